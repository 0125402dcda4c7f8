package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.VideoSettingInfo;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, View.OnTouchListener , RadioGroup.OnCheckedChangeListener
{

	private MvLibManager mMvManager = null;

	private EditText mChat = null;
	private View mUserListLayer;
	private ViewGroup mInviteLayer;
	private ToggleButton mBtnInvite;

	private ReqConfWebParam mReqConfParam = null;

	private ViewGroup mConfMenuLayer;
	private ViewGroup mConfTopLayer;
	private ViewGroup mDocListController;

	private ToggleButton mBtnChat;
	private ToggleButton mBtnMore;
	private View mChatLayer;
	private EditText mUserSearchBox;
	private CheckBox mVideoToggleBtn;
	public ConferenceUser mMyConfUser;
	
	private CheckBox mPresenterBtn;
	
	private ViewGroup mOptionLayer;
	private ViewGroup mCallStatusLayer;
	private ViewGroup mDeviceSettingLayer;
	private ViewGroup mMenuMoreLayer;

	private ConferenceUser mPresenter;
	private CpsInfo mMyCpsInfo;

	private ConfUserListAdapter mConfUserListAdapter;

	private InviteFragment mInviteFragment;
	private CallInfoFragment mCallInfoFragment;
	private OptionFragment mOptionFragment;
	private DeviceSettingFragment mDeviceSettingFragment;
	private MenuMoreFragment mMenuMoreFragment;

	private ToggleButton mBtnSetting;
	private ToggleButton mBtnCallInfo;
	private ToggleButton mBtnSettingStatusbar;
	private ConfConfigDialog mConfConfigDialog;
	private ConfLayoutDialog mConfLayoutDialog;
	private boolean mIsPresider = false;

	private int mCpsVersion = -1;

	private Animation mUserListToggleOnAnim;
	private Animation mUserListToggleOffAnim;
	/**
	 * Conference users keyed by their user index, the same index sent in presenter messages.
	 */
	private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<ConferenceUser>();
	private AuthInfo mAuthInfo = new AuthInfo();
	
	private int mMode = -1;
	private boolean mIsShowMenu = false;

	private int mPresenterMethodType;

	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();
	private int mWebOnmSecureOption = -1;

	private ConfConfig mConfConfig = new ConfConfig();

	private boolean mIsPresenter = false;
	
	private boolean mIsPresenterChange = false;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Every menu toggle records its own checked state here, including toggles turned off by
		// another menu's handler below.
		mIsShowMenu = isChecked;
		View layer = null;
		// Starts as the new checked state. Chat sets it to null so the shared show/hide block at
		// the end skips the chat layer.
		Boolean showLayer = isChecked;

		switch (buttonView.getId())
		{
		case R.id.conf_btn_chat:
			
			logD("change menu : chat / " + isChecked);
			
			// Chat and the device setting panel are never open together, on any device.
			mBtnSetting.setChecked(false);
			
			// On tablets the menus share one area, so opening chat closes every other menu. Each
			// setChecked(false) re-enters this listener, and that call hides its own layer.
			if (isTablet())
			{
				mBtnChat.setBackgroundResource(R.drawable.selector_confmenu_chat);
				mBtnInvite.setChecked(false);
				mBtnSettingStatusbar.setChecked(false);
				mBtnCallInfo.setChecked(false);
				mBtnSetting.setChecked(false);

			}
			else
			{
				findViewById(R.id.conf_newov).setVisibility(View.GONE);
				mMenuMoreFragment.showNewOverlayOnChatBtn(false);
			}
			
			mConfMenuLayer.setVisibility(View.GONE);
			if (isChecked)
			{
				mChatLayer.setVisibility(View.VISIBLE);

				// The keyboard is forced open only when the user has text chat rights. Otherwise
				// the chat layer shows with no input focus.
				if (mAuthInfo.isText_chat())
				{
					mChat.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);

				}

				// On phones, chat takes the screen, so the sub layer and top bar are hidden while
				// it is open.
				if (!isTablet())
				{
					hideSubLayer();
					mConfTopLayer.setVisibility(View.GONE);
				}
				else
				{
					mConfTopLayer.getVisibility();
				}
			}
			else
			{
				// Closing chat hides the keyboard before the layer goes away, then restores the
				// sub layer and video.
				InputMethodManager imm1 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
				mChatLayer.setVisibility(View.GONE);
				showSubLayer();
				addVideo(0);
			}
			// Chat has already set its own layer's visibility above, so the generic block must not
			// touch it.
			showLayer = null;
			break;
		case R.id.conf_btn_option:
			
			logD("change menu : statusbar setting / " + isChecked);
			
			layer = mOptionLayer;
			mOptionFragment.init();
			if (isChecked)
			{
				showSubLayer();

			}
			else
			{
				showSubLayer();
			}

			if (isTablet())
			{
				// Other tablet menus are closed only when this one opens. Closing it leaves the
				// others as they are.
				if ( (showLayer != null) && (showLayer == true) ) 
				{
					mBtnInvite.setChecked(false);
					mBtnSetting.setChecked(false);
					mBtnCallInfo.setChecked(false);
				}
			}

			break;
		case R.id.conf_btn_setting:
			
			logD("change menu : setting / " + isChecked);
			
			layer = mDeviceSettingLayer;

			if (isChecked)
			{
				showSubLayer();

			}
			else
			{
				showSubLayer();
			}

			if (isTablet())
			{
				if ( (showLayer != null) && (showLayer == true) ) 
				{
					mBtnInvite.setChecked(false);
					mBtnSettingStatusbar.setChecked(false);
					mBtnCallInfo.setChecked(false);
				}
			}


			break;
		case R.id.conf_btn_more:
			
			logD("change menu : buttonMore / " + isChecked);
			
			layer = mMenuMoreLayer;

			if (isChecked)
			{
				showSubLayer();
			}
			else
			{
				showSubLayer();
			}

			break;
		case R.id.conf_btn_invite:
			layer = mInviteLayer;

			if (isTablet())
			{
				if ( (showLayer != null) && (showLayer == true) ) 
				{
					mBtnCallInfo.setChecked(false);
					mBtnSetting.setChecked(false);
					mBtnSettingStatusbar.setChecked(false);
				}
			}

			break;
		case R.id.conf_btn_callinfo:
			layer = mCallStatusLayer;

			// Call info data is cleared whenever the panel closes, so stale figures are not shown
			// on the next open.
			if (!isChecked)
			{
				mCallInfoFragment.clearData();
			}

			if (isTablet())
			{
				if ( (showLayer != null) && (showLayer == true) ) 
				{
					mBtnInvite.setChecked(false);
					mBtnSetting.setChecked(false);
					mBtnSettingStatusbar.setChecked(false);
				}
			}

			break;

		default:
			break;
		}


		if (showLayer != null)
		{
			if (layer != null)
			{
				if (showLayer)
				{
					layer.setVisibility(View.VISIBLE);
					layer.requestFocus();

					float pivotX = 0f;

					// Each panel pops up from its fragment's arrow position. The option layer has
					// no case, so it appears without animation.
					switch (layer.getId())
					{
					case R.id.conf_callInfoLayer:
						mMvManager.setCallStatusInfo(true);
						pivotX = mCallInfoFragment.getArrowPosition();
						scaleView(mCallInfoFragment.getView(), 0f, 1f, pivotX);
						break;
					case R.id.conf_deviceSettingLayer:
						pivotX = mDeviceSettingFragment.getArrowPosition();
						scaleView(mDeviceSettingFragment.getView(), 0f, 1f, pivotX);
						break;
					case R.id.conf_inviteLayer:
						pivotX = mInviteFragment.getArrowPosition();
						scaleView(mInviteFragment.getView(), 0f, 1f, pivotX);
						break;
					case R.id.conf_moreLayer:
						pivotX = mMenuMoreFragment.getArrowPosition();
						scaleView(mMenuMoreFragment.getView(), 0f, 1f, pivotX);
						break;
					}

				}
				else
				{
					layer.setVisibility(View.GONE);
				}
			}
		}

	}
	
	/**
	 * Scales both axes from startScale to endScale over 300 ms. pivotX is a fraction of the view's
	 * width and the pivot Y is its bottom edge. For example, pivotX 0.5 with 0 to 1 grows the view
	 * from its bottom centre.
	 */
	public void scaleView(View v, float startScale, float endScale, float pivotX) 
	{
		Animation anim = new ScaleAnimation(
				startScale, endScale, startScale, endScale, 
				Animation.RELATIVE_TO_SELF, pivotX, 
				Animation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(300);
		v.startAnimation(anim);
	}

	private void hideChat()
	{
		addVideo(0);
		mBtnChat.setChecked(false);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
		mChatLayer.setVisibility(View.GONE);
		showSubLayer();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.conf_btn_layout:
			if (mIsPresider)
			{
				if (isTablet())
				{
					mConfLayoutDialog.show();
				}
				else
				{
					// On phones the dialog gets the display rotation; tablets use the dialog's
					// default layout.
					mConfLayoutDialog.show(getWindowManager().getDefaultDisplay().getRotation());
				}
			}
			break;
		case R.id.conf_btn_layer_leave:
			showLeaveDialog();
			break;
		case R.id.conf_btn_layer_setting:
			mBtnCallInfo.setChecked(false);
			// The new state is read before unCheckMenus, so the toggle is based on the state
			// before the other menus were cleared.
			boolean isChecked = !mBtnSetting.isChecked();
			if(!isTablet())
			{
				unCheckMenus();
			}
			mBtnSetting.setChecked(isChecked);
			break;
		case R.id.conf_btn_layer_setting_statusbar:
			mBtnCallInfo.setChecked(false);
			mBtnSetting.setChecked(false);
			mBtnSettingStatusbar.setChecked(!mBtnSettingStatusbar.isChecked());
			break;
		case R.id.conf_btn_layer_callinfo:
			mBtnSetting.setChecked(false);
			mBtnCallInfo.setChecked(!mBtnCallInfo.isChecked());
			break;
		case R.id.conf_btn_layer_more:
			isChecked = !mBtnMore.isChecked();
			if(!isTablet())
			{
				unCheckMenus();
			}
			mBtnMore.setChecked(isChecked);
			break;
		case R.id.conf_btn_layer_invite:
			mBtnInvite.setChecked(!mBtnInvite.isChecked());

			break;
		case R.id.conf_btn_layer_doc:
			// already in document mode
			if (mMode == 1)
			{
				return;
			}
			
			// When the secure option covers document mode, switching is refused with an alert and
			// the menus stay as they are.
			if (checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.DOC))
			{
				showSecureAlert();
				return;
			}
			else
			{
				setVisibleVideoToggleBtn(View.VISIBLE);
				unCheckMenus();
				modeChange(true);
			}

			break;
		case R.id.conf_btn_layer_video:
			// already in video mode
			if (mMode == 0)
			{
				return;
			}
			setVisibleVideoToggleBtn(View.INVISIBLE);
			unCheckMenus();
			modeChange(false);
			break;
		case R.id.conf_btn_layer_chat:
			mBtnSetting.setChecked(false);
			mBtnCallInfo.setChecked(false);
			isChecked = !mBtnChat.isChecked();
			if(!isTablet())
			{
				unCheckMenus();
			}
			mBtnChat.setChecked(isChecked);
			mDocListController.setVisibility(View.GONE);
			break;
		case R.id.conf_btn_userList:
			if (mUserListLayer.getVisibility() == View.VISIBLE)
			{
				hideUserListLayer();
				showSubLayer();
			}
			else
			{
				if(!isTablet())
				{
					// On phones the user list is raised above the other layers so it is not
					// covered.
					mUserListLayer.bringToFront();
				}
				mUserListLayer.startAnimation(mUserListToggleOnAnim);
				showUserListLayer();
				showSubLayer();
			}
			break;
		case R.id.conf_chat_sendBtn:
			sendChatMessage();
			break;
		case R.id.conf_chat_btn_close:
			mBtnChat.setChecked(false);
			break;
		case R.id.conf_userlist_search_clear:
			mUserSearchBox.setText("");
			break;
		case R.id.conf_btn_closeUserList:
			mUserListLayer.startAnimation(mUserListToggleOffAnim);
			break;
		case R.id.conf_btn_config:
			if (mIsPresider)
			{
				// The dialog shows the current video settings, so they are copied into the config
				// before it opens.
				mConfConfig.setCaptureSize(mVideoSettingInfo.getCaptureSize());
				mConfConfig.setQuality(mVideoSettingInfo.getQuality());
				mConfConfig.setFramerate(mVideoSettingInfo.getFramerate());

				mConfConfigDialog.setMaxUserText(mConfConfig.getMaxuser());
				mConfConfigDialog.setCpsVersion(mCpsVersion);
				// The dialog gets a new ConfConfig built from mConfConfig rather than the field
				// itself.
				mConfConfigDialog.show(new ConfConfig(mConfConfig));
			}

			break;
		case R.id.conf_title:
			showSubLayer();
			showBaseToast(mReqConfParam.getConftitle(), true);
			break;
		case R.id.ravish_president_btn:
			// Only the user whose ID matches the opener ID can hand over the presider role.
			if (mMyConfUser != null && mMvManager.getOpenerID().equals(mMyConfUser.getUserID()))
			{
				mPresiderDialogListener.onChangedPresider(mMyConfUser);
			}
			break;
		case R.id.conf_btn_presenter:
			if (mIsPresenter)
			{
				// The toast uses the presenter's name before mPresenter is cleared, so this order
				// must stay.
				String releasePresenterMsg = String.format(getString(R.string.msg_release_presenter), mPresenter.getUserName());
				showConferenceToast(releasePresenterMsg);
				
				mPresenter.setPresenter(false);
				mConfUserListAdapter.notifyDataSetChanged();
				mPresenter = null;
				mIsPresenter = false;
				mIsPresenterChange = true;
				// 권한 해제
				mMvManager.sendPresenterMsg(3,0xFFFF);
			}
			else
			{
				String toastMessage = "";
				// Method type 2 takes the role at once. Type 3 takes it only while nobody holds
				// it, and otherwise sends a request (code 0). Any other type always sends a
				// request.
				if (mPresenterMethodType == 2)
				{
					mPresenter = mConferenceUserMapByUserIndex.get(mMyCpsInfo.getUserIndex());
					mIsPresenter = true;
					mIsPresenterChange = true;
					mMvManager.sendPresenterMsg(2,mMyCpsInfo.getUserIndex());
					toastMessage = String.format(getString(R.string.msg_set_presenter), mPresenter.getUserName());
				}
				else if (mPresenterMethodType == 3)
				{
					if (mPresenter == null)
					{
						mPresenter = mConferenceUserMapByUserIndex.get(mMyCpsInfo.getUserIndex());
						mIsPresenter = true;
						mIsPresenterChange = true;
						mMvManager.sendPresenterMsg(2,mMyCpsInfo.getUserIndex());
						toastMessage = String.format(getString(R.string.msg_set_presenter), mPresenter.getUserName());
					}
					else
					{
						// Requesting does not grant the role, so the button is unchecked until the
						// grant arrives.
						mPresenterBtn.setChecked(false);
						mMvManager.sendPresenterMsg(0,mMyCpsInfo.getUserIndex());
						toastMessage = String.format(getString(R.string.auth_req_me), getString(R.string.auth_presenter));
					}
				}
				else
				{
					mPresenterBtn.setChecked(false);
					mMvManager.sendPresenterMsg(0,mMyCpsInfo.getUserIndex());
					toastMessage = String.format(getString(R.string.auth_req_me), getString(R.string.auth_presenter));
				}
				showConferenceToast(toastMessage);
			}
			break;
		case R.id.conf_userlist_cam_btn: 
			if (mIsPresider)
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(getString(R.string.notice));
				alertBuilder.setMessage(getString(R.string.cam_off_all));
				alertBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The presider flag is checked again because the role may change
								// while the dialog is open.
								if (mIsPresider)
								{
									// turn the camera off for all users
									mMvManager.sendAuthControl(65535, 0, false);
								}
							}
						});
				alertBuilder.setNegativeButton(R.string.cancel, null);
				alertBuilder.show();

			}
			break;
		case R.id.conf_userlist_mic_btn:
			if (mIsPresider)
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(getString(R.string.notice));
				alertBuilder.setMessage(getString(R.string.mic_off_all));
				alertBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (mIsPresider)
								{
									// turn the microphone off for all users
									mMvManager.sendAuthControl(65535, 1, false);
								}
							}
						});
				alertBuilder.setNegativeButton(R.string.cancel, null);
				alertBuilder.show();
			}
			break;
		}
	}
	
	
	/**
	 * Only tablets show the video toggle. On phones the call is ignored.
	 */
	private void setVisibleVideoToggleBtn(int visible){
		if(!isTablet()){
			return;
		}
		
		mVideoToggleBtn.setVisibility(visible);
	}
	
}
