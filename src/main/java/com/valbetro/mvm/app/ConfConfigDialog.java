/*
 * Shows a conference-settings dialog with three tabbed panels, and edits a ConfConfig in place.
 * show(ConfConfig) shows the dialog first, so onCreate has inflated the layout and found every
 * view; only then does setConfInfo load the config into the widgets. The check box and spinner
 * listeners write each change straight into that same ConfConfig object. Title, password, frame
 * rate and mixer level are copied in only when OK is pressed, and then the listener's onConfirm
 * gets the object. setCpsVersion must be called before the first show, because initLayout reads
 * the version only once.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.mvm.model.ConfConfig;

public class ConfConfigDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener 
{
	private Context mContext;
	/**
	 * Config being edited, assigned in setConfInfo. Every widget listener writes into this object,
	 * so it must be set before any check box or spinner changes.
	 */
	private ConfConfig mConfConfig;
	private ConfConfigDialogListener mListener;
	private ArrayAdapter<String> mMaxuserAdapter; 
	
	private Spinner mCaptureSizeSpinner, mVideoDefinitionSpinner, mMaxuserSpinner;
	private CheckBox mMixerLevelCheckBox;
	private SeekBar mFramerateSeekBar;
	private TextView mFramerateTextView;
	private EditText mConfigTitle, mConfigPassword;
	private Button mCancelBtn, mOkBtn;
	private CheckBox mHostCloseChk, mAudioChk, mBoardChk, mChatChk, mEraseAllChk, mShareOptionChk, mRecordChk, mSaveAndPrintChk, mScreenShareChk, mFramerateChk;
	
	private RelativeLayout mDefaultSetting;
	private RelativeLayout mVideoSetting;
	private RelativeLayout mAttendanceAuthSetting;
	private TextView mDefaultSettingTxt;
	private TextView mVideoSettingTxt;
	private TextView mAttendanceAuthSettingTxt;
	private TextView mMaxUserTxT;
	private LinearLayout mDefaultSettingLayout;
	private ScrollView mVideoSettingLayout, mAttendanceAuthLayout;
	private SeekBar mMixerLevelSeekBar;
	private TextView mMixerLevelTextView;
	/**
	 * Labels "1" to "N" for the max-user spinner, rebuilt on each setMaxUser call.
	 */
	private String[] mMaxUserArr = new String[0];
    /**
     * Frame rate kept across check-box toggles and dismissals. Zero means it has not been loaded
     * yet, which makes the frame-rate check handler read it from the config or the seek bar.
     */
    int framerate;
    int maxUser;
    
    /**
     * One-based mixer level that the seek bar snaps back to when the mixer check box is cleared.
     * It is loaded in setConfInfo and updated when OK is pressed.
     */
    private int mMixerLevel;
    
    /**
     * Read once in initLayout to decide whether the mixer-level row is shown, so setting it after
     * the dialog is created has no visible effect.
     */
    private int mCpsVersion; 
    
    /**
     * Shared by the three tab headers. It first resets every header to blue text with no
     * background and hides every panel, then highlights only the tapped tab and shows its panel,
     * so exactly one panel is visible afterwards.
     */
    View.OnClickListener mMenuClickListener = new View.OnClickListener() {
    	@Override 
    	public void onClick(View v) {
    		mDefaultSettingTxt.setBackground(null);
    		mDefaultSettingTxt.setTextColor(Color.rgb(0, 122, 255));
    		mVideoSettingTxt.setBackground(null);
    		mVideoSettingTxt.setTextColor(Color.rgb(0, 122, 255));
    		mAttendanceAuthSettingTxt.setBackground(null);
    		mAttendanceAuthSettingTxt.setTextColor(Color.rgb(0, 122, 255));
    		
    		mDefaultSettingLayout.setVisibility(View.GONE);
    		mVideoSettingLayout.setVisibility(View.GONE);
    		mAttendanceAuthLayout.setVisibility(View.GONE);
    		
    		switch (v.getId()) {
    		case R.id.btn_default_setting :
    			setDefaultSettingMenu();
    			break;
    		case R.id.btn_video_setting :
    			setVideoSettingMenu();
    			break;
    		case R.id.btn_attendance_auth_setting :
    			setAttendanceSettingMenu();
    			break;
    		}
    	}
    };
	
	/**
	 * Receives the edited config after OK; it is not called on cancel.
	 */
	public interface ConfConfigDialogListener {
		public void onConfirm(ConfConfig config);
	}
	
	public ConfConfigDialog(Context context) 
	{
		super(context, android.R.style.Theme_Holo_Light_Dialog);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tablets get the windowed dialog layout. Phones get a separate layout and the window is
		// stretched to fill the screen.
		if (AndroidUtil.isTablet(getContext()))
		{
			setContentView(R.layout.dialog_presider_conf_config);
		}
		else
		{
			setContentView(R.layout.dialog_presider_conf_config_mobile);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		initLayout();			
	}

	private void initLayout() 
	{
		mDefaultSetting = findViewById(R.id.btn_default_setting);
		mVideoSetting = findViewById(R.id.btn_video_setting);
		mAttendanceAuthSetting = findViewById(R.id.btn_attendance_auth_setting);
		
		mDefaultSetting.setOnClickListener(mMenuClickListener);
		mVideoSetting.setOnClickListener(mMenuClickListener);
		mAttendanceAuthSetting.setOnClickListener(mMenuClickListener);
	
		mDefaultSettingTxt = findViewById(R.id.text_default_setting);
		mVideoSettingTxt = findViewById(R.id.text_video_setting);
		mAttendanceAuthSettingTxt = findViewById(R.id.text_attendance_auth_setting);
		mMaxUserTxT = findViewById(R.id.maxuser_text);
		mDefaultSettingLayout = findViewById(R.id.default_setting_layout);
		mVideoSettingLayout = findViewById(R.id.video_setting_layout);
		mAttendanceAuthLayout = findViewById(R.id.attendance_auth_setting_layout);

		mConfigTitle = findViewById(R.id.conf_config_title);
		mConfigPassword = findViewById(R.id.conf_config_password);
		
		mCancelBtn = findViewById(R.id.conf_config_cancel_btn);
		mOkBtn = findViewById(R.id.conf_config_ok_btn);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		
		mAudioChk = findViewById(R.id.conf_config_audio);
		mBoardChk = findViewById(R.id.conf_config_board);
		mChatChk = findViewById(R.id.conf_config_chat);
		mEraseAllChk = findViewById(R.id.conf_config_erase_all);
		mHostCloseChk = findViewById(R.id.conf_config_host_close);
		mRecordChk = findViewById(R.id.conf_config_record);
		mSaveAndPrintChk = findViewById(R.id.conf_config_save_and_print);
		mScreenShareChk = findViewById(R.id.conf_config_screenshare);
		
		mAudioChk.setOnCheckedChangeListener(this);
		mBoardChk.setOnCheckedChangeListener(this);
		mChatChk.setOnCheckedChangeListener(this);
		mEraseAllChk.setOnCheckedChangeListener(this);
		mHostCloseChk.setOnCheckedChangeListener(this);
		mRecordChk.setOnCheckedChangeListener(this);
		mSaveAndPrintChk.setOnCheckedChangeListener(this);
		mScreenShareChk.setOnCheckedChangeListener(this);
		
		mFramerateChk = findViewById(R.id.conf_config_framerate_check);
		mFramerateChk.setOnCheckedChangeListener(this);
		
		mCaptureSizeSpinner = findViewById(R.id.capture_size_spinner);
		// The capture size is stored as the selected index in string form, e.g. position 2 becomes
		// "2"; setConfInfo parses it back to choose the row.
		mCaptureSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mConfConfig.setCaptureSize(Integer.toString(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mVideoDefinitionSpinner = findViewById(R.id.video_definition_spinner);
		mVideoDefinitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mConfConfig.setQuality(Integer.toString(position));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mFramerateTextView = findViewById(R.id.frame_value);
		mFramerateSeekBar = findViewById(R.id.frame_seekbar);
		mFramerateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Seek bar progress is zero-based but the label is one-based, so progress 14 shows
				// a frame rate of 15.
				mFramerateTextView.setText(Integer.toString(progress + 1));
			};
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		
		mMaxuserSpinner = findViewById(R.id.maxuser_spinner);
		mMaxuserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner position 0 holds "1", so position 3 stores a max-user count of 4.
				mConfConfig.setMaxuser(position + 1);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		mMixerLevelCheckBox = findViewById(R.id.conf_config_mixerlevel_check);
		// This uses mMixerLevelSeekBar, which is assigned a few lines later. That works because
		// the callback only runs on a later check change, after initLayout has finished.
		mMixerLevelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mMixerLevelSeekBar.setEnabled(true);
				} else {
					mMixerLevelSeekBar.setEnabled(false);
					// Clearing the check box discards any unsaved move of the slider. For example,
					// a level of 3 puts the progress back at 2, and the label then shows 3.
					mMixerLevelSeekBar.setProgress(mMixerLevel - 1);
				}
			}
		});
		
		mMixerLevelSeekBar = findViewById(R.id.mixerlevel_seekbar);
		mMixerLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mMixerLevelTextView.setText(Integer.toString(progress + 1));
			};
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		mMixerLevelTextView = findViewById(R.id.mixerlevel_value);
		
		Log.e("ConfConfigDialog", "cpsver : " + mCpsVersion);
		// mixer level option is shown only for CPS version 61617 and above
		if(mCpsVersion >= 61617) {
			findViewById(R.id.conf_config_mixerlevel_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.conf_config_mixerlevel_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.conf_config_host_close :
			mConfConfig.setHostClose(isChecked);
			break;
		case R.id.conf_config_audio :
			mConfConfig.setAudio(isChecked);
			break;
		case R.id.conf_config_board :
			mConfConfig.setBoard(isChecked);
			break;
		case R.id.conf_config_chat :
			mConfConfig.setTextChat(isChecked);
			break;
		case R.id.conf_config_erase_all :
			mConfConfig.setEraseAll(isChecked);
			break;
		case R.id.conf_config_share_option :
			mConfConfig.setShareOption(isChecked);
			break;
		case R.id.conf_config_screenshare :
			mConfConfig.setScreenShare(isChecked);
			break;
		case R.id.conf_config_record :
			mConfConfig.setRecord(isChecked);
			break;
		case R.id.conf_config_save_and_print :
			mConfConfig.setSaveAndPrint(isChecked);
			break;
		case R.id.conf_config_framerate_check :
			if(isChecked) {
				// On the first check, the rate is taken from the config. If the config holds 0 or
				// less, the slider's current value is used instead, so the bar never gets a
				// negative progress.
				if (framerate==0)
				{
					framerate = Integer.parseInt(mConfConfig.getFramerate());
					if (framerate <= 0) {
						framerate = mFramerateSeekBar.getProgress() + 1;
					}
				} 
				mFramerateSeekBar.setEnabled(true);
				mFramerateSeekBar.setProgress(framerate - 1);
				mFramerateTextView.setText(Integer.toString(framerate));
			} else {
				mFramerateSeekBar.setEnabled(false);
				// The shown value is remembered when the box is cleared, so checking it again
				// restores the same rate.
				framerate = Integer.parseInt(mFramerateTextView.getText().toString());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.conf_config_ok_btn :
			
			// The dialog's text fields and slider values are copied into the config only when
			// someone is listening. Without a listener, OK just closes the dialog.
			if (mListener != null) 
			{
				mConfConfig.setTitle(mConfigTitle.getText().toString());
				mConfConfig.setPassword(mConfigPassword.getText().toString());
				
				if (mFramerateChk.isChecked()) {
					framerate = Integer.parseInt(mFramerateTextView.getText().toString());
					mConfConfig.setFramerate(mFramerateTextView.getText().toString());
				} else{
					// A frame rate of "0" is how the config marks the frame-rate option as off;
					// setConfInfo leaves the box unchecked for it.
					mConfConfig.setFramerate(Integer.toString(0));
				}
				
				if(mMixerLevelCheckBox.isChecked()) {
					// The level is only parsed when the label has text. Otherwise the config keeps
					// its previous mixer level, but the checked flag below is still saved.
					if(mMixerLevelTextView.getText().toString().length() != 0) {
						mMixerLevel = Integer.parseInt(mMixerLevelTextView.getText().toString());
						mConfConfig.setMixerLevel(mMixerLevel);
					}
				}
				mConfConfig.setMixerLevelChecked(mMixerLevelCheckBox.isChecked());
				
				mListener.onConfirm(mConfConfig);	
			}
			// This runs for OK with or without a listener. The dismiss override then puts the
			// frame-rate slider back to the kept value.
			dismiss();
			break;	
		case R.id.conf_config_cancel_btn :	
			dismiss();
			break;			
		}		
	}
	
	private void setDefaultSettingMenu() {
		mDefaultSettingTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_left);
		mDefaultSettingTxt.setTextColor(Color.WHITE);
		mDefaultSettingLayout.setVisibility(View.VISIBLE);
	}
	
	private void setVideoSettingMenu() {
		mVideoSettingTxt.setBackgroundColor(Color.rgb(0, 122, 255));
		mVideoSettingTxt.setTextColor(Color.WHITE);
		mVideoSettingLayout.setVisibility(View.VISIBLE);
	}
	
	private void setAttendanceSettingMenu() {
		mAttendanceAuthSettingTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_right);
		mAttendanceAuthSettingTxt.setTextColor(Color.WHITE);
		mAttendanceAuthLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the spinner choices from the config's selectable maximum. A maximum of 1 falls back
	 * to the current max-user value. For example, a maximum of 10 gives "1" to "10" and the hint
	 * "(1 ~ 10)".
	 */
	private void setMaxUser() {
		int maxLen = mConfConfig.getMaxSelectUserCount();
		if(maxLen == 1) {
			maxLen = mConfConfig.getMaxuser();
		}
		mMaxUserArr = new String[maxLen];
		for(int i = 1; i <= maxLen; i++ ) {
			mMaxUserArr[i-1] = Integer.toString(i);
		}
		
		mMaxuserAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, mMaxUserArr);
		mMaxuserAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mMaxuserSpinner.setAdapter(mMaxuserAdapter);
		// Selects the current count as a zero-based index, so a max user of 4 selects position 3.
		mMaxuserSpinner.setSelection(mConfConfig.getMaxuser()-1);
		String maxText = Integer.toString(maxLen);
		mMaxUserTxT.setText("(1 ~ " + maxText + ")");
	}

	public void show(ConfConfig confConfig)
	{
		// Must run before setConfInfo, because the views are looked up in onCreate, which the
		// first show triggers.
		super.show();
		setConfInfo(confConfig);
	}

	public void setConfInfo(ConfConfig confConfig) 
	{
		mConfConfig = confConfig;
		// Setting each box fires onCheckedChanged, which writes the same value back into the
		// config that was just assigned.
		mHostCloseChk.setChecked(mConfConfig.isHostClose());
		mAudioChk.setChecked(mConfConfig.isAudio());
		mBoardChk.setChecked(mConfConfig.isBoard());
		mChatChk.setChecked(mConfConfig.isTextChat());
		mEraseAllChk.setChecked(mConfConfig.isEraseAll());
		mConfigTitle.setText(mConfConfig.getTitle());
		mConfigPassword.setText(mConfConfig.getPassword());
		mRecordChk.setChecked(mConfConfig.isRecord());
		mSaveAndPrintChk.setChecked(mConfConfig.isSaveAndPrint());
		mScreenShareChk.setChecked(mConfConfig.isScreenShare());
		
		// An option of 0 hides the whole share-option row. For 3 or 2 the label text changes; any
		// other non-zero value keeps the layout's own text.
		if(mConfConfig.getmediaAuthOption()==0){
			View group = findViewById(R.id.media_share_option_layout);
			group.setVisibility(View.GONE);
		}
		else{
			TextView text = findViewById(R.id.auth_share_option_text);
			mShareOptionChk = findViewById(R.id.conf_config_share_option);
			mShareOptionChk.setOnCheckedChangeListener(this);
			if(mConfConfig.getmediaAuthOption()==3){
				text.setText(R.string.auth_mediashare);
			}
			else if(mConfConfig.getmediaAuthOption()==2){
				text.setText(R.string.auth_audioshare);
			}
			mShareOptionChk.setChecked(mConfConfig.isShareOption());
		}
		
		Resources res = mContext.getResources();
		String[] captureSizeArr = res.getStringArray(R.array.conf_config_capture_size_arr);
		
		ArrayAdapter<String> captureSizeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, captureSizeArr);
		captureSizeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mCaptureSizeSpinner.setAdapter(captureSizeAdapter);
		// The config holds the spinner index as a decimal string, e.g. "1" selects the second
		// capture size.
		mCaptureSizeSpinner.setSelection(Integer.parseInt(mConfConfig.getCaptureSize()));
		
		String[] videoDefinitionArr = res.getStringArray(R.array.conf_config_video_def_arr);
		ArrayAdapter<String> videoDefinitionAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, videoDefinitionArr);
		videoDefinitionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mVideoDefinitionSpinner.setAdapter(videoDefinitionAdapter);
		mVideoDefinitionSpinner.setSelection(Integer.parseInt(mConfConfig.getQuality()));
		
		// A positive stored frame rate turns the option on. The check handler then loads that rate
		// onto the slider.
		if(Integer.parseInt(mConfConfig.getFramerate()) > 0){
			mFramerateChk.setChecked(true);
		}
		else{
			mFramerateChk.setChecked(false);
		}
		
		mMixerLevelCheckBox.setChecked(mConfConfig.isMixerLevelChecked());

		// The one-based level becomes zero-based progress, e.g. level 5 gives progress 4.
		mMixerLevelSeekBar.setProgress(mConfConfig.getMixerLevel() - 1);
		mMixerLevel = mConfConfig.getMixerLevel();
		
		setMaxUser();
	}
	
	public void setConfConfigDialogListener(ConfConfigDialogListener listener) 
	{
		mListener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	
		// Restores the slider and label to the kept frame rate, so the next show starts from the
		// last remembered value.
		mFramerateSeekBar.setProgress(framerate - 1);
		mFramerateTextView.setText(Integer.toString(framerate));
	}

	public void setMaxUserText(int i) {
		maxUser = i;
		
	}
	
	public boolean isTablet() {
		return AndroidUtil.isTablet(mContext);
	}
	
	/**
	 * Must be called before the dialog is first shown, because initLayout reads this value only
	 * once.
	 */
	public void setCpsVersion(int cpsVer) {
		mCpsVersion = cpsVer;
	}
}
