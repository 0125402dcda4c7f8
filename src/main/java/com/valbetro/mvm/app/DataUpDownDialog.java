/*
 * Shows a full-screen, non-cancelable progress dialog for uploading or converting conference data.
 * The constructor inflates the layout right away, so the setters work even before show.
 * show(boolean) and defaultShow set the message and which counters are visible, and hide the close
 * button. updateCurrentPage counts pages against the total from setTotPage. setProgressPercent
 * shows the percentage and reveals the close button, which cancels the dialog.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbetro.Multiview.R;

public class DataUpDownDialog extends Dialog
{
	private Context mContext;
	private TextView mPercent, mPages;
	private int mTotPage;
	private int mCurrentPage = 0;
	private ImageButton mCloseBtn;
	private TextView mMessageTextView;

	public DataUpDownDialog(Context context) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		// The back key cannot close the dialog; only the close button does, once progress has made
		// it visible.
		setCancelable(false);
		setContentView(R.layout.dialog_data_updown);
		
		mCloseBtn = findViewById(R.id.dialog_close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();		
			}
		});
		
		mPercent = findViewById(R.id.dialog_progress);
		mPages = findViewById(R.id.dialog_page);
		
		mMessageTextView = findViewById(R.id.message_textview);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		
	}

	/**
	 * Only the cancelable flag is applied from these arguments.
	 */
	public void setDialogAttr(String title, boolean isCancelable, int type)
	{
		setCancelable(isCancelable);
	}
	
	public void initPage() {
		mTotPage = 0;
		mCurrentPage = 0;
		mPages.setText("");
	}
	
	public void setTotPage(int total) {
		mTotPage = total;
	}
	
	/**
	 * The counter is incremented before it is shown, so with a total of 5 the first call displays
	 * "(1/5)".
	 */
	public void updateCurrentPage() {
		mPages.setVisibility(View.VISIBLE);
		mCurrentPage++;
		mPages.setText("(" + mCurrentPage + "/" + mTotPage + ")");
	}
	
	/**
	 * A value of -1 blanks the percentage. Any other value is shown as-is, e.g. 42 gives "42%".
	 */
	public void setProgressPercent(int percent) {
		mCloseBtn.setVisibility(View.VISIBLE);
		if(percent == -1) {
			mPercent.setText("");
		} else {
			mPercent.setText(percent + "%");
		}
	}
	
	public void show(boolean isConversion) {
		super.show();
		
		mCloseBtn.setVisibility(View.GONE);
		// A conversion has no measurable progress, so the percentage and page counter are hidden;
		// an upload shows both.
		if(isConversion) {
			mMessageTextView.setText(mContext.getString(R.string.msg_conversion_conference_data));
			mPercent.setVisibility(View.GONE);
			mPages.setVisibility(View.GONE);
		} else {
			mMessageTextView.setText(mContext.getString(R.string.msg_upload_conference_data));
			mPercent.setVisibility(View.VISIBLE);
			mPages.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the upload message with the percentage, but keeps the page counter hidden until
	 * updateCurrentPage makes it visible.
	 */
	public void defaultShow() {
		super.show();
		
		mMessageTextView.setText(mContext.getString(R.string.msg_upload_conference_data));
		mPercent.setVisibility(View.VISIBLE);
		mPages.setVisibility(View.GONE);
		mCloseBtn.setVisibility(View.GONE);
		
	}
}
