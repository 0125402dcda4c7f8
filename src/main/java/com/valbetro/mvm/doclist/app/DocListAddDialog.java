/*
 * Shows a two-choice add dialog. The image row closes the dialog and opens the system content
 * picker for any image type through the hosting activity. The PDF row closes the dialog and asks
 * the registered listener to show its explorer list, so the listener must be set before that row
 * is tapped.
 */
package com.valbetro.mvm.doclist.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.app.BaseDialog;

public class DocListAddDialog extends BaseDialog implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout mImg, mPdf;
	private DocListAddListener mListener;
	
	public DocListAddDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_doclist_add);
		
		mImg = findViewById(R.id.doclist_add_img);
		mPdf = findViewById(R.id.doclist_add_pdf);
		
		mImg.setOnClickListener(this);
		mPdf.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doclist_add_img : {
				dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				((Activity)mContext).startActivityForResult(intent, 1);
				break;
			}
			case R.id.doclist_add_pdf : {
				dismiss();
				mListener.onShowExplorerList();
				break;
			}
		}
	}
	
	public void setDocListAddListener(DocListAddListener listener){
        mListener = listener;
    }
	
	public interface DocListAddListener { 
    	public void onShowExplorerList();  
    }

}
