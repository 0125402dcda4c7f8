/*
 * Shows a yes/no confirmation with an optional title, and lets callers attach separate callbacks
 * for each button. Both callbacks use the OnOkListener interface. Yes calls its callback and then
 * dismisses; No calls its callback and then cancels. The title and the Yes button's visibility are
 * stored first and applied in onCreate, so they must be set before the first show.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbetro.Multiview.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener 
{
	private OnOkListener onOkListener;
	private OnOkListener onCancelListener;
	private String title;
	
	protected Context mContext;
	/**
	 * Visibility for the Yes button; the default of 0 equals View.VISIBLE.
	 */
	private int mOkVisible;
	
	public interface OnOkListener {
		void onOk(DialogInterface dialog);
	}
	
	/**
	 * Leaves the title null, so onCreate keeps the layout's own title text.
	 */
	private ConfirmDialog(Context context)
	{
		super(context);
		mContext = context;
	}

	public ConfirmDialog(Context context, String title) 
	{
		super(context);
		mContext = context;
		this.title = title;
		// Touching outside does not close the dialog, so it ends only through one of the two
		// buttons.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_confirm);
		
		if(title != null) {
			TextView textview = findViewById(R.id.dialog_title);
			textview.setText(title);
		}
		
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
		findViewById(R.id.btn_yes).setVisibility(mOkVisible);
	}

	public void setOnOkListener(OnOkListener listener) {
		onOkListener = listener;
	}
	/**
	 * Uses the same callback type as Yes; onClick tells them apart by which field holds the
	 * listener.
	 */
	public void setOnCancelListener(OnOkListener listener) {
		onCancelListener = listener;
	}
	public void setOkVisible(int visibility) {
		mOkVisible = visibility;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes :
			if(onOkListener != null)
				onOkListener.onOk(this);
			dismiss();
			break;
		case R.id.btn_no :
			if(onCancelListener != null)
				onCancelListener.onOk(this);
			// cancel() rather than dismiss() marks the close as a cancellation for any cancel
			// handling in the dialog framework.
			cancel();
			break;
		}		
	}
}
