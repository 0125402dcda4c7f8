/*
 * Shows a device settings panel for camera, microphone, speaker, flash and the two volume bars,
 * and positions a pointer arrow over it. Each control change goes to the shared Setting store,
 * which is saved, and is reported to the OnDeviceChangeListener. Creating the view loads the
 * stored settings into the controls and then applies the audio rules from setAuthInfo. The
 * auto-mic options, first-join flag and presider flag must be set before setAuthInfo for that call
 * to use them. changeOrientation lays the panel out horizontally or vertically and places the
 * arrow from the screen sizes captured in onCreateView.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.setting.Setting;

public class DeviceSettingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Display types stored under the "type" argument by newInstance.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TRANSPARENT = 1;
	public static final int TYPE_TRANSPARENT2 = 2;

	/**
	 * Values of the two auto-mic options that setAuthInfo compares against; TYPE_USE_PRESIDER only
	 * counts for a presider on first join.
	 */
	public static final int TYPE_USE = 1;
	public static final int TYPE_NOT_USE = 0;
	public static final int TYPE_USE_PRESIDER = 2;
	
	private View mView;
	private View mAnimView;
	private Setting mSetting;
	private AuthInfo mAuthInfo;
	private CheckBox btn_mic;
	private RadioGroup rg_camera;
	private RadioButton rb_cameraFront;
	private RadioButton rb_cameraBack;
	private RadioButton rb_cameraOff;
	private CheckBox btn_speaker;
	private CheckBox btn_flash;
	private SeekBar mMicVolume;
	private SeekBar mSpeakerVolume;
	private LinearLayout mArrow;
	private LinearLayout mSettingLayout;
	
	/**
	 * On phones mScreenWidth holds the short side and mScreenHeight the long side, whatever the
	 * orientation was when the view was created.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	private OnDeviceChangeListener mDeviceChangeListener;
	private LinearLayout mCameraFrontLayout;
	private LinearLayout mCameraBackLayout;
	private LinearLayout mCameraOffLayout;
	private ImageView mCameraFrontImage;
	private ImageView mCameraBackImage;
	private ImageView mCameraOffImage;
	private TextView mCameraFrontText;
	private TextView mCameraBackText;
	private TextView mCameraOffText;

	/**
	 * Room-level option, used on first join; the field below is the screen-level option, used
	 * afterwards.
	 */
	private int mWebOnmAutoMicOnOptionRoomAuth = 0;
	private int mWebOnmAutoMicOnOptionAuth = 0;

	private boolean mIsFirstJoin = false;
	private boolean mIsPresider = false;

	/**
	 * Lets a tap anywhere on a camera row select its radio button; the check goes through
	 * rg_camera, so onCheckedChanged(RadioGroup) persists it and notifies the listener.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_camera_back_layout:
				rg_camera.check(R.id.deviceSetting_camera_back);
				break;
			case R.id.setting_camera_front_layout:
				rg_camera.check(R.id.deviceSetting_camera_front);
				break;
			case R.id.setting_camera_off_layout:
				rg_camera.check(R.id.deviceSetting_camera_off);
				break;
			}
		}
	};

	/**
	 * onMicChanged and onSpeakerChanged receive the negation of the box state, so true means the
	 * device was just turned off.
	 */
	public interface OnDeviceChangeListener {
		public void onCameraChanged(int type);
		public void onMicChanged(boolean isChecked);
		public void onSpeakerChanged(boolean isChecked);
		public void onFlash(boolean isChecked);
		public void onMicVolumeChanged(int volume);
		public void onSpeakerVolumeChanged(int volume);
	}
	
	public static DeviceSettingFragment newInstance(int type) {
		DeviceSettingFragment frag = new DeviceSettingFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		frag.setArguments(args);
		return frag;
	}
	
	public DeviceSettingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so the auth info and auto-mic fields are
		// kept while onCreateView runs again for the new view.
		setRetainInstance(true);
	}

	public void setAuthInfo(AuthInfo auth) {
		// A null argument leaves the stored value alone; when the view is not attached the value
		// is only stored, and init applies it once onCreateView runs.
		if(auth == null) return;
		mAuthInfo = auth;
		if(!isAdded()) return;

		// A matching option turns the mic on and enables it; with no audio right the mic and its
		// volume bar are turned off and disabled; otherwise the state from loadSettings stays.
		// Example: a presider on first join with room option 2 gets the mic on, while a
		// non-presider with the same option keeps the stored state. setChecked reaches
		// onCheckedChanged when the state changes, so the result is saved and reported.
		if(mIsPresider) {
			if(mAuthInfo.isAudio()) {
				if(mIsFirstJoin) {
					if(mWebOnmAutoMicOnOptionRoomAuth == TYPE_USE || mWebOnmAutoMicOnOptionRoomAuth == TYPE_USE_PRESIDER) {
						btn_mic.setChecked(true);
						btn_mic.setEnabled(true);
					}
				} else {
					if(mWebOnmAutoMicOnOptionAuth == TYPE_USE) {
						btn_mic.setChecked(true);
						btn_mic.setEnabled(true);
					}
				}
			} else {
				btn_mic.setChecked(false);
				btn_mic.setEnabled(false);
				mMicVolume.setEnabled(false);
			}
		} else {
			if(mIsFirstJoin) {
				if(mAuthInfo.isAudio()) {
					if(mWebOnmAutoMicOnOptionRoomAuth == TYPE_USE) {
						btn_mic.setChecked(true);
						btn_mic.setEnabled(true);
					}
				} else {
					btn_mic.setChecked(false);
					btn_mic.setEnabled(false);
					mMicVolume.setEnabled(false);
				}
			} else {
				if(mAuthInfo.isAudio()) {
					if(mWebOnmAutoMicOnOptionAuth == TYPE_USE) {
						btn_mic.setChecked(true);
						btn_mic.setEnabled(true);
					}
				} else {
					btn_mic.setChecked(false);
					btn_mic.setEnabled(false);
					mMicVolume.setEnabled(false);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		// A phone opened in landscape, say 2340x1080, is stored as width 1080 and height 2340;
		// tablets keep the raw values.
		if(mScreenWidth > mScreenHeight && !isTablet()) {
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		
		if(isTablet()) {
			mView = inflater.inflate(R.layout.fragment_device_setting_tablet, container, false);
		}else {
			mView = inflater.inflate(R.layout.fragment_device_setting, container, false);
		}

		mAnimView = mView.findViewById(R.id.deviceSetting_anim_layout);
		mSetting = Setting.getInstance(getActivity());
		
		getArguments().getInt("type", TYPE_NORMAL);
		
		rg_camera = mView.findViewById(R.id.deviceSetting_camera);
		rb_cameraFront = mView.findViewById(R.id.deviceSetting_camera_front);
		rb_cameraBack = mView.findViewById(R.id.deviceSetting_camera_back);
		rb_cameraOff = mView.findViewById(R.id.deviceSetting_camera_off);
		
		btn_mic = mView.findViewById(R.id.deviceSetting_mic);
		btn_speaker = mView.findViewById(R.id.deviceSetting_speaker);
		btn_flash = mView.findViewById(R.id.deviceSetting_flash);
		mSettingLayout = mView.findViewById(R.id.deviceSetting_parent_layout);
		// The listener makes the panel clickable so taps on it are consumed by the panel itself;
		// they stay consumed after setEnabled(false), but nothing fires.
		mSettingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// eat event
			}
		});
		mSettingLayout.setEnabled(false);
		
		mCameraFrontLayout = mView.findViewById(R.id.setting_camera_front_layout);
		mCameraBackLayout = mView.findViewById(R.id.setting_camera_back_layout);
		mCameraOffLayout = mView.findViewById(R.id.setting_camera_off_layout);
		
		mCameraFrontLayout.setOnClickListener(mOnClickListener);
		mCameraBackLayout.setOnClickListener(mOnClickListener);
		mCameraOffLayout.setOnClickListener(mOnClickListener);
		
		mCameraFrontImage = mView.findViewById(R.id.setting_camera_front_image);
		mCameraBackImage = mView.findViewById(R.id.setting_camera_back_image);
		mCameraOffImage = mView.findViewById(R.id.setting_camera_off_image);
		
		mCameraFrontText = mView.findViewById(R.id.setting_camera_front_text);
		mCameraBackText = mView.findViewById(R.id.setting_camera_back_text);
		mCameraOffText = mView.findViewById(R.id.setting_camera_off_text);
		
		mArrow = mView.findViewById(R.id.setting_arrow);
		
		rg_camera.setOnCheckedChangeListener(this);
		btn_mic.setOnCheckedChangeListener(this);
		btn_speaker.setOnCheckedChangeListener(this);
		btn_flash.setOnCheckedChangeListener(this);
		
		mMicVolume = mView.findViewById(R.id.devicesetting_mic_control);
		mSpeakerVolume = mView.findViewById(R.id.devicesetting_speaker_control);

		// Only the released position is stored, saved and reported, not the values seen while
		// dragging.
		mMicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSetting.setMicVolume(seekBar.getProgress());
				if(mDeviceChangeListener!= null ) mDeviceChangeListener.onMicVolumeChanged(seekBar.getProgress());
				mSetting.save();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		mSpeakerVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSetting.setSpeakerVolume(seekBar.getProgress());
				if(mDeviceChangeListener!= null ) mDeviceChangeListener.onSpeakerVolumeChanged(seekBar.getProgress());
				mSetting.save();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});

		// A tap on this outer layout asks the host to close the fragment through the BaseFragment
		// close listener.
		mView.findViewById(R.id.deviceSetting_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCloseFragmentListener != null) onCloseFragmentListener.close();
			}
		});

		// Needs every view above to be looked up first, since loadSettings and setAuthInfo touch
		// the controls directly.
		init();
		
		return mView;
	}
	
	private void init() {
		// Stored settings go first so the auth rules in setAuthInfo can override the mic state.
		loadSettings();
		setAuthInfo(mAuthInfo);
	}
	
	public void loadSettings() {
		int cameraStatusType = mSetting.getCameraStatus();
		// Any stored value other than back or off falls through to the front camera.
		int id = R.id.deviceSetting_camera_front;
		if( cameraStatusType == Setting.CAMERA_BACK ) {
			id = R.id.deviceSetting_camera_back;
		} else if(cameraStatusType == Setting.CAMERA_OFF ) {
			id = R.id.deviceSetting_camera_off;
		} else {
			id = R.id.deviceSetting_camera_front;
		}
		rg_camera.check(id );
		// RadioGroup.check calls the group listener only when the selection changes, so this
		// explicit call also covers an id that was already checked; in the first case
		// setCameraButton runs twice.
		setCameraButton(id, true);
		btn_mic.setChecked(mSetting.isMicOn());
		btn_speaker.setChecked(mSetting.isSpeakerOn() );
		mMicVolume.setProgress(mSetting.getMicVolume());
		// Each volume bar is enabled only while its device is on.
		mMicVolume.setEnabled(mSetting.isMicOn());
		mSpeakerVolume.setProgress(mSetting.getSpeakerVolume());
		mSpeakerVolume.setEnabled(mSetting.isSpeakerOn());
	}

	/**
	 * Same camera, mic and speaker restore as loadSettings, but the listeners are detached first,
	 * so no change callbacks run and the mic and speaker states are not saved again; the volume
	 * bars are not touched.
	 */
	public void loadSettingsWithOutListener() {
		rg_camera.setOnCheckedChangeListener(null);
		btn_mic.setOnCheckedChangeListener(null);
		btn_speaker.setOnCheckedChangeListener(null);
		btn_flash.setOnCheckedChangeListener(null);

		int cameraStatusType = mSetting.getCameraStatus();
		int id = R.id.deviceSetting_camera_front;
		if( cameraStatusType == Setting.CAMERA_BACK ) {
			id = R.id.deviceSetting_camera_back;
		} else if(cameraStatusType == Setting.CAMERA_OFF ) {
			id = R.id.deviceSetting_camera_off;
		} else {
			id = R.id.deviceSetting_camera_front;
		}
		rg_camera.check(id );
		// sync false skips onCameraChanged, though the camera status is still written and saved.
		setCameraButton(id, false);
		btn_mic.setChecked(mSetting.isMicOn());
		btn_speaker.setChecked(mSetting.isSpeakerOn() );

		// All four listeners must be put back, otherwise later user taps would be ignored.
		rg_camera.setOnCheckedChangeListener(this);
		btn_mic.setOnCheckedChangeListener(this);
		btn_speaker.setOnCheckedChangeListener(this);
		btn_flash.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A user selection syncs, so the listener is told of the new camera.
		setCameraButton(checkedId, true);
	}
	
	void setCameraButton(int checkedId, boolean sync ) {
		// camera status: 0 = back, 1 = front, 2 = off
		int type = Setting.CAMERA_FRONT;

		rb_cameraFront.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rb_cameraBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		rb_cameraOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		// Every check mark is cleared first so that only the selected button ends up marked.
		RadioButton rg = mView.findViewById(checkedId);
		rg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_press, 0);

		// All rows are reset to the default icon and grey text, then the switch highlights the
		// selected row in blue.
		mCameraFrontImage.setBackgroundResource(R.drawable.ico_video_front_def);
		mCameraBackImage.setBackgroundResource(R.drawable.ico_video_back_def);
		mCameraOffImage.setBackgroundResource(R.drawable.ico_video_off_def);
		
		mCameraFrontText.setTextColor(Color.parseColor("#333333"));
		mCameraBackText.setTextColor(Color.parseColor("#333333"));
		mCameraOffText.setTextColor(Color.parseColor("#333333"));
		
		switch (checkedId) {
		case R.id.deviceSetting_camera_front:
			type = Setting.CAMERA_FRONT;
			
			mCameraFrontImage.setBackgroundResource(R.drawable.ico_video_front_on);
			mCameraFrontText.setTextColor(Color.parseColor("#0074EB"));
			
			// Flash is turned off when leaving for the front camera or for camera off; the
			// setChecked call also passes through onCheckedChanged.
			if (btn_flash.isChecked() ) {
				mDeviceChangeListener.onFlash(false);
				btn_flash.setChecked(false);
			}
			break;
		case R.id.deviceSetting_camera_back:
			type = Setting.CAMERA_BACK;

			mCameraBackImage.setBackgroundResource(R.drawable.ico_video_back_on);
			mCameraBackText.setTextColor(Color.parseColor("#0074EB"));
			
			break;

		case R.id.deviceSetting_camera_off:
			type = Setting.CAMERA_OFF;
			
			mCameraOffImage.setBackgroundResource(R.drawable.ico_video_off_on);
			mCameraOffText.setTextColor(Color.parseColor("#0074EB"));
			
			if(btn_flash.isChecked()) {
				mDeviceChangeListener.onFlash(false);
				btn_flash.setChecked(false);
			}
			break;
		}
		// type stays CAMERA_FRONT if checkedId matches none of the three buttons.
		mSetting.setCameraStatus(type);
		mSetting.save();
		if(mDeviceChangeListener != null && sync ) mDeviceChangeListener.onCameraChanged(type);
	}
	
	public void setFlashOff() {
		if(btn_flash.isChecked() ) {
			// performClick toggles the checked box, so the change runs through onCheckedChanged
			// and reports onFlash(false).
			btn_flash.performClick();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.deviceSetting_mic:
			mSetting.setMicOn(isChecked);
			// Reloads the stored volume into the bar and locks it while the device is off.
			mMicVolume.setProgress(mSetting.getMicVolume());
			mMicVolume.setEnabled(isChecked);
			if(mDeviceChangeListener != null ) mDeviceChangeListener.onMicChanged(!isChecked);
			break;
		case R.id.deviceSetting_speaker:
			mSetting.setSpeakerOn(isChecked);
			mSpeakerVolume.setProgress(mSetting.getSpeakerVolume());
			mSpeakerVolume.setEnabled(isChecked);
			if(mDeviceChangeListener != null ) mDeviceChangeListener.onSpeakerChanged(!isChecked);
			break;

		case R.id.deviceSetting_flash:
			if(mDeviceChangeListener != null ){
				if(isChecked) {
					// Reads the persisted camera status, which setCameraButton keeps current,
					// rather than the radio buttons.
					int cameraStatusType = Setting.getInstance(getActivity()).getCameraStatus();
					// flash is only available with the back camera
					if(cameraStatusType == Setting.CAMERA_FRONT || cameraStatusType == Setting.CAMERA_OFF) {
						String str = getString(R.string.msg_flash_mode_msg_conf);
						// MvConstants.CONFERENCE_TEXT selects conference or class wording for the
						// message.
						if(!MvConstants.CONFERENCE_TEXT) {
							str = getString(R.string.msg_flash_mode_msg_class);
						}
						Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
						// Undoing the check calls this method again with isChecked false.
						btn_flash.setChecked(false);
					}else {
						mDeviceChangeListener.onFlash(isChecked);
					}
				}else {
					mDeviceChangeListener.onFlash(isChecked);
				}
			}else {
				String str = getString(R.string.msg_flash_mode_msg_conf);
				Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
				btn_flash.setChecked(false);
			}
			break;
		}
		// Runs for every box change, including the forced unchecks above.
		mSetting.save();
	}
	
	public void setOnDeviceChangeListener(OnDeviceChangeListener deviceChangeListener) {
		this.mDeviceChangeListener = deviceChangeListener;
	}

	/**
	 * Arrow 위치를 조정한다
	 */
	public void setArrowPosition(int px) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mArrow.getLayoutParams() ;
		// px is the left edge of the arrow within its FrameLayout; the existing params object is
		// changed in place.
		param.leftMargin = px;
	}

	/**
	 * Phones reuse the portrait sizes captured in onCreateView; tablets read the current width again.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeOrientation();
	}

	private void changeOrientation() {
		// The arrow is measured unconstrained so its natural width can be used to center it.
		mArrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int arrowWidth = mArrow.getMeasuredWidth();

		try {
			int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

			final DisplayMetrics dm = getResources().getDisplayMetrics();
			if (isTablet()) {
				mScreenWidth = dm.widthPixels;
			}

			LinearLayout parent = mView.findViewById(R.id.deviceSetting_main);
			FrameLayout.LayoutParams param22 = (FrameLayout.LayoutParams) mSettingLayout.getLayoutParams();

			int leftMargin = 0;
			// Only phones in 90 or 270 degree rotation get the side-by-side layout with the
			// divider and a 280dp panel; tablets and upright phones get the stacked 485dp panel.
			if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 && !isTablet()) {
				parent.setOrientation(LinearLayout.HORIZONTAL);
				mView.findViewById(R.id.setting_divide_layout).setVisibility(View.VISIBLE);

				param22.height = (int) (280 * dm.density);

				if (getActivity() instanceof MainActivity) {
					// In landscape the arrow moves along the long side, so mScreenHeight is used;
					// activities other than the two listed leave leftMargin at 0.
					leftMargin = mScreenHeight / 5;
				} else if (getActivity() instanceof ConferenceRoomActivity) {
					leftMargin = mScreenHeight / 5;
				}

			} else {
				parent.setOrientation(LinearLayout.VERTICAL);
				mView.findViewById(R.id.setting_divide_layout).setVisibility(View.GONE);

				param22.height = (int) (485 * dm.density);
				if (getActivity() instanceof MainActivity) {
					leftMargin = mScreenWidth / 5;
				} else if (getActivity() instanceof ConferenceRoomActivity) {
					if (!isTablet()) {
						leftMargin = mScreenWidth / 5;

					} else {
						// Tablets in ConferenceRoomActivity use a seventh of the width, or an
						// eighth when MvConstants.JSP_WEB is set.
						if (!MvConstants.JSP_WEB) {
							leftMargin = mScreenWidth / 7;
						} else {
							leftMargin = mScreenWidth / 8;
						}
					}
				}
			}

			int center = leftMargin;

			// The arrow center lands at 2.5 times leftMargin, with integer division. Example:
			// width 1080 gives leftMargin 216, center 432 + 108 = 540, and an arrow 40px wide gets
			// left edge 520. With the fifth split this is the middle of the screen.
			center = center * 2 + center / 2;

			center = center - arrowWidth / 2;

			setArrowPosition(center);

			if (isTablet()) {
				LinearLayout l = mView.findViewById(R.id.deviceSetting_parent_layout);

				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) l.getLayoutParams();
				l.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// Centers the tablet panel under the arrow: arrow center minus half the panel's
				// measured width.
				param.leftMargin = center - l.getMeasuredWidth() / 2 + arrowWidth / 2;

			}
		}catch (Exception e ){
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs once the view exists, so the first layout matches the current rotation.
		changeOrientation();
	}

	/**
	 * Created with the fragment, so the retries below run on the Looper of the thread that
	 * constructed it.
	 */
	Handler mHandler = new Handler();

	public void relocation(final int offsetHeight ) {
		// Retries every 100ms until onCreateView has assigned both views.
		if(mSettingLayout == null || mArrow == null) {
			// views not ready yet, retry later
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					relocation(offsetHeight);
				}
			}, 100);
			return;
		}

		final ViewGroup.MarginLayoutParams param1 = (ViewGroup.MarginLayoutParams) mSettingLayout.getLayoutParams();
		final ViewGroup.MarginLayoutParams param2 = (ViewGroup.MarginLayoutParams) mArrow.getLayoutParams();
		// Adds the bottom menu height to the current bottom margin of the panel and the arrow,
		// lifting both above the menu; each call adds it again.
		param1.setMargins(param1.leftMargin, param1.topMargin, param1.rightMargin, (int) (param1.bottomMargin + getResources().getDimension(R.dimen.bottom_menu_height)));
		param2.setMargins(param2.leftMargin, param2.topMargin, param2.rightMargin, (int) (param2.bottomMargin + getResources().getDimension(R.dimen.bottom_menu_height)));
	}

	public float getArrowPosition() {
		FrameLayout.LayoutParams v = (FrameLayout.LayoutParams)mArrow.getLayoutParams();
		int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

		// Only phones count as landscape here, matching the axis changeOrientation used for the
		// arrow.
		boolean isLandScape = !( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet() );
		// The arrow's left margin as a fraction of the axis it moves along, e.g. 520 / 1080 ≈ 0.48
		// on an upright phone.
		return isLandScape ? (float) v.leftMargin / (float) mScreenHeight : (float) v.leftMargin / (float) mScreenWidth;
	}

	@Override
	public View getView() {
		return mAnimView;
	}

	public void flashCheckOff() {
		btn_flash.setChecked(false);
	}

	/**
	 * Stores the options only; they take effect at the next setAuthInfo call.
	 */
	public void setAutoMicOnOption(int roomOption, int screenOption) {
		mWebOnmAutoMicOnOptionRoomAuth = roomOption;
		mWebOnmAutoMicOnOptionAuth = screenOption;
	}

	/**
	 * Selects between the room and screen option in setAuthInfo; like setIsPresider, it only takes
	 * effect at the next setAuthInfo call.
	 */
	public void setIsFirstJoin(boolean first) {
		mIsFirstJoin = first;
	}

	public void setIsPresider(boolean presider) {
		mIsPresider = presider;
	}
}
