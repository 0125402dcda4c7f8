package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerListAdapter;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class ConferenceRoomActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener {

	private LayoutInflater mToastInflater;
	private View mToastLayout;
	private TextView mToastText;

	// configuration
	private boolean mIsKeyboardShown = false;
	private boolean mIsStatusBarAdded = false;
	private boolean mIsTransmitToastOn;

	private FrameLayout mRootLayout;
	private CanvasFragmenet mCanvasFragment;
	private ViewGroup mWebShareLayer;

	private ViewGroup mConfMenuLayer, mDeviceSettingLayer, mOptionLayer, mCallStatusLayer, mInviteLayer;
	private ViewGroup mConfTopLayer, mCanvasLayer;
	private View mChatLayer;

	private LinearLayout mChatContentsLayer;
	private EditText mChat;

	private View mUserListLayer;
	private ListView mUserListView;

	private RelativeLayout mLocalVideoView, mRemoteVideoView;
	private LinearLayout mRightLayer;
	private ViewGroup mMenuMoreLayer;

	private int mScreenWidth;
	private int mScreenHeight;
	private int mRightViewWidth;

	private int mMode = -1;			//채팅, 설정, 화이트보드 UI와 영상 UI를 VISIBLE여부 판단
	private DeviceSettingFragment mDeviceSettingFragment;

	private MvLibManager mMvManager;
	private ReqConfWebParam mReqConfParam;
	private String mConfTitle;
	private int mRoomOpenType = -1;
	private int mCpsVersion = -1;
	private int mMvConfType;
	private CpsInfo mMyCpsInfo;
	private boolean mIsPresider = false;
	private AuthInfo mAuthInfo = new AuthInfo();
	private RoomExtraInfo mExtraInfo;
	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();
	/**
	 * Stays NOT_SET in mixing deployments; onCreate sets NON_MIXING in non-mixing ones.
	 */
	private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;
	/**
	 * -1 means no user-list drag is in progress; otherwise it holds the dragged list position.
	 */
	private int dragUserListPosition = -1;
	/**
	 * 0 equals TelephonyManager.CALL_STATE_IDLE. Only the IDLE and OFFHOOK states are stored here.
	 */
	private int mPhoneState = 0;

	// flow control
	private ImageView mFlowControlAntennaIV;
	/**
	 * Keyed by user index. An entry showing flow control blocks switching to that user's single
	 * video.
	 */
	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
	private int mReceiveState;
	private int mTransmitState;
	private int mReceiveToastRemainTime;

	//tablet configuration
	private boolean mSetShowUserVideo = false;
	/**
	 * Set together with mSetShowUserVideo, and null whenever no single user is shown.
	 */
	private ConferenceUser mShowingUser = null;
	private int mShowUserVideoWidth = 0;
	private int mShowUserVideoHeight = 0;

	private boolean mIsCaptureStarted = false;

	// DOCLIST Controller
	private ViewGroup mDocListController;
	private ImageButton mDoclistButton;
	private TextView mDocPageTextView;
	private DocListDialog mDocListDialog;
	private String mCurrentAgenda;
	private DataUpDownDialog mDataUpDownDialog;
	private DocListPageInfo mDocListPageInfo;
	private boolean mIsDataForPreview = false;

	// Conference USER
	private List<ConferenceUser> mConfUserList = new ArrayList<>();
	MvUserListDragEventListener mDragListener = new MvUserListDragEventListener();

	private ImageView mDocImage;
	private ImageView mVideoImage;


	private Setting mSetting;

	private NotifyDialog mAlertPPT;

	private RelativeLayout mMediaLayout, mMediaView;
	private TextView mMediaMultiplierTv;
	private LinearLayout mIvPauseCover;

	private TextView mRunningTimeView;

	private ConfConfig mConfConfig = new ConfConfig();

	private PresiderDialog mPresiderDialog;
	private ConfConfigDialog mConfConfigDialog;
	private ConfLayoutDialog mConfLayoutDialog;

	private boolean mOnPause = false;

	private ConferenceUser mDragUser;

	private int mLayoutType;

	private AlertDialog.Builder mErrMsgDialog;

	private ImageButton mConfigBtn, mLayoutBtn;
	private CheckBox mMicBtn, mPresenterBtn;
	private CheckBox mVideoToggleBtn;
	private Button mCamOffAllBtn, mMicOffAllBtn, mRavishPresidentBtn;
	private ConfUserListAdapter mConfUserListAdapter;

	private StatusBarLayer mStatusBarLayer;

	private ImageButton mBtnUserList;

	private EditText mUserSearchBox;

	private ToggleButton mBtnChat, mBtnSetting, mBtnMore, mBtnCallInfo, mBtnInvite, mBtnSettingStatusbar;
	private LinearLayout mVideoLayoutPhone;
	private Spinner mUserListAlignType;

	// Timer for hiding the sub layer
	private Timer mHideSubLayerTimer;

	private FrameLayout mVideoLayer;

	/**
	 * Any selection re-sorts the user list. A Spinner also reports its initial selection once
	 * after the adapter is set.
	 */
	AdapterView.OnItemSelectedListener onUserListAlignTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			alignUserList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mConfUserListAdapter != null) mConfUserListAdapter.notifyDataSetChanged();
		mHideSubLayerTimer = new Timer();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// The right panel is 320 dp converted to pixels. At a density of 2.0 that is 640 px.
		mRightViewWidth = (int) (320 * dm.density);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (isTablet()) {
			setContentView(R.layout.activity_conferenceroom_tablet);
		} else {
			// Only phones resize the window for the soft keyboard; tablets keep their layout.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(R.layout.activity_conferenceroom_phone);

			mVideoLayoutPhone = (LinearLayout) findViewById(R.id.video_layout_phone);
		}

		mRootLayout = (FrameLayout) findViewById(R.id.coference_room_layout);
		// The first size comes from the display metrics. After that, the root view's actual size
		// replaces it whenever it changes, for example on rotation or, on phones, when
		// ADJUST_RESIZE shrinks the window for the keyboard.
		mRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				int oldScreenWidth = mScreenWidth;
				int oldScreenHeight = mScreenHeight;

				int newScreenWidth = v.getWidth();
				int newScreenHeight = v.getHeight();

				if (oldScreenWidth != newScreenWidth || oldScreenHeight != newScreenHeight) {
					mScreenWidth = v.getWidth();
					mScreenHeight = v.getHeight();
					logD("SCREEN : " + mScreenWidth + " , " + mScreenHeight);
				}
			}
		});
		mRootLayout.setVisibility(View.INVISIBLE);

		mSetting = Setting.getInstance(getApplicationContext());

        // intent data
		mRoomOpenType = getIntent().getIntExtra("roomOpenType", -1);
		logI("SHCONNECT mRoomOpenType : " + mRoomOpenType);

		mReqConfParam = getIntent().getParcelableExtra("reqConfParam");
		// The intent must carry "reqConfParam". A missing extra comes back as null, and this line,
		// the title lookup and the user ID reads further down would all throw.
		logI("SHCONNECT mReqConfParam : " + mReqConfParam.toString());

		mConfTitle = mReqConfParam.getConftitle();
		TextView confTitle = (TextView) findViewById(R.id.conf_title);
		// On phones the title is cut to fit a fixed width of textNum * 30 = 540 px, measured with
		// the title view's text size. The loop finds the first prefix of i characters wider than
		// that, keeps i - 1 characters and appends "..". For example, if the first 20 characters
		// measure 560 px, 19 characters plus ".." are shown. The loop never measures the full
		// string, so a title that only overflows on its last character stays whole. Tablets always
		// show the full title.
		int textNum = 0;
		if(!isTablet()) {
			textNum = 18;
			int length = mConfTitle.length();
			Paint paint = new Paint();

			paint.setTextSize(confTitle.getTextSize());
			for (int i = 1; i < length; ++i) {
				if (paint.measureText(mConfTitle, 0, i) > textNum * 30) {
					length = i - 1;
					break;
				}
			}
			if (length < mConfTitle.length()) {
				mConfTitle = mConfTitle.substring(0, length) + "..";
			}
		}
		confTitle.setText(mConfTitle);

		// reconnect
		createReconnectDialog();

		// initialize ui
		mVideoLayer = (FrameLayout) findViewById(R.id.conf_videoLayer);
		mCanvasLayer = (ViewGroup) findViewById(R.id.conf_canvasLayer);

		mCanvasFragment = CanvasFragmenet.newInstance(mReqConfParam);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.conf_canvasLayer, mCanvasFragment);
		transaction.commit();

		mMediaLayout = (RelativeLayout) findViewById(R.id.conf_mediaLayer);
		mMediaView = (RelativeLayout) findViewById(R.id.conf_mediaView);
		mMediaMultiplierTv = (TextView) mMediaLayout.findViewById(R.id.conf_mediaView_multiplier);

        mIvPauseCover = (LinearLayout) findViewById(R.id.iv_pause_cover);

        mDeviceSettingLayer = (ViewGroup) findViewById(R.id.conf_deviceSettingLayer);
        mOptionLayer = (ViewGroup) findViewById(R.id.conf_optionLayer);
        mMenuMoreLayer = (ViewGroup) findViewById(R.id.conf_moreLayer);
		mCallStatusLayer = (ViewGroup) findViewById(R.id.conf_callInfoLayer);
        mInviteLayer = (ViewGroup) findViewById(R.id.conf_inviteLayer);

		mWebShareLayer = (ViewGroup) findViewById(R.id.conf_webShareLayer);

        mCanvasFragment.setOnLoadListener(onLoadListener);

  		mLocalVideoView = (RelativeLayout) findViewById(R.id.conf_local_video);

		// On tablets in mixing mode, the local video parent is kept in the layout but shrunk to 1
		// x 1 px. The params are changed before the first layout pass.
		if(isTablet() && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			FrameLayout mLocalVideoView2 = (FrameLayout) findViewById(R.id.conf_local_video_parent);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLocalVideoView2.getLayoutParams();
			params.width = 1;
			params.height = 1;
		}

		mRemoteVideoView = (RelativeLayout) findViewById(R.id.conf_remote_video);

		mStatusBarLayer = null;
		mStatusBarLayer = StatusBarLayer.createView(this);
		mStatusBarLayer.setParent(this);
		mVideoLayer.addView(mStatusBarLayer);
		mIsStatusBarAdded = true;
		mStatusBarLayer.setLocalID(mReqConfParam.getUserid());

        mConfTopLayer = (ViewGroup) findViewById(R.id.conf_top);
        mRunningTimeView = (TextView) findViewById(R.id.conf_runningTime);

		mConfMenuLayer = (ViewGroup) findViewById(R.id.conf_layout_menu);

		mWebShareLayer = (ViewGroup) findViewById(R.id.conf_webShareLayer);
		addWebShareFragment();

		mDocImage = (ImageView) findViewById(R.id.conf_btn_doc);
		mVideoImage = (ImageView) findViewById(R.id.conf_btn_video);

		if (MvConstants.CONFERENCE_TEXT) {
			((TextView) findViewById(R.id.conf_btn_doc_title)).setText(R.string.confmenu_doc);
			((TextView) findViewById(R.id.conf_btn_video_title)).setText(R.string.confmenu_video);
		}
		else {
			((TextView) findViewById(R.id.conf_btn_doc_title)).setText(R.string.classmenu_doc);
			((TextView) findViewById(R.id.conf_btn_video_title)).setText(R.string.classmenu_video);
		}
		findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
		findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);

		mBtnChat = (ToggleButton) findViewById(R.id.conf_btn_chat);
		mBtnSetting = (ToggleButton) findViewById(R.id.conf_btn_setting);
		mBtnMore = (ToggleButton) findViewById(R.id.conf_btn_more);
		mBtnCallInfo = (ToggleButton) findViewById(R.id.conf_btn_callinfo);
        mBtnInvite = (ToggleButton) findViewById(R.id.conf_btn_invite);
         
        mBtnSettingStatusbar = (ToggleButton) findViewById(R.id.conf_btn_option);
        
         
        mChatLayer = (View) findViewById(R.id.conf_chatLayer);
        mChatContentsLayer = (LinearLayout) findViewById(R.id.conf_chat_contentsLayer);
        mChat = (EditText) findViewById(R.id.conf_chat_et);
        mChat.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    	mBtnUserList = (ImageButton) findViewById(R.id.conf_btn_userList);
			mUserListLayer = (View) findViewById(R.id.conf_userListLayer);
        mUserListLayer.bringToFront();
		mUserListLayer.invalidate();
        mUserListAlignType = (Spinner) findViewById(R.id.conf_userlist_align_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.userlist_order_arr));
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
        mUserListAlignType.setAdapter(adapter);
        mUserListAlignType.setOnItemSelectedListener(onUserListAlignTypeSelectedListener);

        mUserListView = (ListView) findViewById(R.id.conf_userlist_view);
        mUserSearchBox = (EditText) findViewById(R.id.conf_userlist_searchbox);
        mUserSearchBox.addTextChangedListener(mOnUserListSearchListener);
        findViewById(R.id.conf_userlist_search_clear).setOnClickListener(this);
        mConfUserListAdapter = new ConfUserListAdapter(this, R.layout.item_conf_userlist, mConfUserList);
        mUserListView.setAdapter(mConfUserListAdapter);
     
        // In non-mixing mode a tap picks the user whose screen is shown. In mixing mode users are
        // arranged by dragging instead.
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
        	mConfUserListAdapter.setConfUserListAdapterListener(mConfUserListAdapterListener);
        	mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
					changeNonMixingScreen(pos);
				}
			});
        }
        else {
        	mConfUserListAdapter.setConfUserListAdapterListener(mConfUserListAdapterListener);
        	mUserListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
					// Only the presider can drag a user, and not when mMvConfType is 8. The list
					// position travels as plain text in the ClipData and is also kept in
					// dragUserListPosition for the drop handler on the root layout. Returning true
					// always consumes the long press, even when no drag starts.
					if (mIsPresider && mMvConfType != 8) {

						dragUserListPosition = pos;
						ClipData.Item item = new ClipData.Item("" + pos);
						String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
						ClipData dragData = new ClipData("" + pos, mimeTypes, item);
						MvDragShadowBuilder shadowBuilder = new MvDragShadowBuilder(view);
						view.startDrag(dragData, shadowBuilder, "" + pos, 0);

						hideUserListLayer();
					}
					return true;
				}
			});
        }
        
        mPresiderDialog = new PresiderDialog(this);
        mPresiderDialog.setOnPresiderDialogListener(mPresiderDialogListener);
		mPresiderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Clearing the flag lets the next drag start a new capture.
				mIsCaptureStarted = false;
			}
		});

		mConfLayoutDialog = new ConfLayoutDialog(this);
		if (isTablet()) mConfLayoutDialog.setCols(5);
		else mConfLayoutDialog.setCols(3);
		mConfLayoutDialog.setConfLayoutDialogListener(new ConfLayoutDialog.ConfLayoutDialogListener() {
			@Override
			public void onConfirm(int layoutType) {
				// Only the presider sends layouts. When layout 1 or 8 is chosen while 1 or 8 is
				// already active, the current mMode is kept. When switching to it from another
				// layout, mode 1 is sent unless mMode is already 1, and then nothing is sent.
				// Every other layout is sent with mode 0.
				if (mIsPresider) {
					Log.i("Translate589", "sendVideoLayout : " + layoutType);
					if (layoutType == 1 || layoutType == 8) {
						if (mLayoutType == 1 || mLayoutType == 8) {
							mMvManager.sendVideoLayout(layoutType, mMode);
						}
						else if (mMode != 1) {
							mMvManager.sendVideoLayout(layoutType, 1);
						}
					}
					else {
						mMvManager.sendVideoLayout(layoutType, 0);
					}
				}
			}
		});

		mConfConfigDialog = new ConfConfigDialog(this);
		mConfConfigDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConfConfigDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mConfConfigDialog.setConfConfigDialogListener(new ConfConfigDialog.ConfConfigDialogListener() {
			@Override
			public void onConfirm(ConfConfig confConfig) {
				// Auth flags are sent on every confirm. Title/password, video settings, extra info
				// and mixer level are each sent only when they differ from the held values.
				// Integer.parseInt throws NumberFormatException on a non-numeric size, quality,
				// framerate or max-user string. mExtraInfo must already be set before the first
				// confirm.
				mMvManager.sendRoomAuthInfo(confConfig.isAudio(), confConfig.isBoard(), confConfig.isScreenShare(), confConfig.isShareOption(), confConfig.isTextChat(), confConfig.isRecord(), confConfig.isSaveAndPrint(), confConfig.isEraseAll());
				if (!mConfConfig.getTitle().equals(confConfig.getTitle()) || !mConfConfig.getPassword().equals(confConfig.getPassword())) {
					mMvManager.sendConfTitlePwd(confConfig.getTitle(), confConfig.getPassword());
				}
				if (!mVideoSettingInfo.getCaptureSize().equals(confConfig.getCaptureSize()) || !mVideoSettingInfo.getQuality().equals(confConfig.getQuality()) || !mVideoSettingInfo.getFramerate().equals(confConfig.getFramerate())) {
					// The local copy is updated before sending, so the next confirm compares
					// against the values just sent.
					mVideoSettingInfo.setCaptureSize(confConfig.getCaptureSize());
					mVideoSettingInfo.setQuality(confConfig.getQuality());
					mVideoSettingInfo.setFramerate(confConfig.getFramerate());
					mMvManager.sendRoomVideoSettingInfo(Integer.parseInt(confConfig.getCaptureSize()), Integer.parseInt(confConfig.getQuality()), Integer.parseInt(confConfig.getFramerate()));
				}
				if (Integer.parseInt(mExtraInfo.getMaxUserCount()) != confConfig.getMaxuser() || mExtraInfo.isCloseWithHost() != confConfig.isHostClose()) {
					mMvManager.sendRoomExtraInfo(confConfig.getMaxuser(), mExtraInfo.getLeftWindowVisible(),
							mExtraInfo.isFullScreenMode(), confConfig.isHostClose(), mExtraInfo.isHostIsCreator(), mExtraInfo.isNoticeChatting());
				}

				if (mConfConfig.getMixerLevel() != confConfig.getMixerLevel()) {
					mMvManager.sendChangeMixerInfo(confConfig.getMixerLevel());
				}
			}
		});

		mCamOffAllBtn = (Button) findViewById(R.id.conf_userlist_mic_btn);
		mMicOffAllBtn = (Button) findViewById(R.id.conf_userlist_cam_btn);
		mRavishPresidentBtn = (Button) findViewById(R.id.ravish_president_btn);
		mCamOffAllBtn.setOnClickListener(this);
		mMicOffAllBtn.setOnClickListener(this);
		mRavishPresidentBtn.setOnClickListener(this);
		mRootLayout.setOnDragListener(mDragListener);
        mMicBtn = (CheckBox) findViewById(R.id.conf_btn_mic);
		mMicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAuthInfo.isAudio()) {
					// The new state is saved first, then reloaded into the device settings panel
					// so both stay in step.
					mSetting.setMicOn(((CheckBox)v).isChecked());
					mDeviceSettingFragment.loadSettings();
					if (mSetting.isMicOn()) {
						Toast.makeText(ConferenceRoomActivity.this, getString(R.string.toast_msg_mic_on), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ConferenceRoomActivity.this, getString(R.string.toast_msg_mic_off), Toast.LENGTH_LONG).show();
					}
				} else {
					// The checkbox has already toggled by the time onClick runs. Without audio
					// authority it is forced back to unchecked, and the mic setting is left
					// untouched.
					mMicBtn.setChecked(false);
					Toast.makeText(ConferenceRoomActivity.this, getString(R.string.toast_msg_mic_not_authorized), Toast.LENGTH_LONG).show();
				}
			}
		});

		mConfigBtn = (ImageButton) findViewById(R.id.conf_btn_config);
		mLayoutBtn = (ImageButton) findViewById(R.id.conf_btn_layout);
		mConfigBtn.setOnClickListener(this);
		mLayoutBtn.setOnClickListener(this);
		mLayoutBtn.bringToFront();
		mConfigBtn.bringToFront();

        mPresenterBtn = (CheckBox) findViewById(R.id.conf_btn_presenter);
        mPresenterBtn.setChecked(false);
        mPresenterBtn.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.conf_userListTv);
        tv.setText(R.string.msg_userlist);
        
        if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
        	tv = (TextView) findViewById(R.id.conf_select_user_Tv);
        	tv.setVisibility(View.GONE);
        }
        else if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
        	tv = (TextView) findViewById(R.id.conf_select_user_Tv);
        	tv.setText(R.string.msg_selectShowUser);
        	tv.setVisibility(View.VISIBLE);
        }

		if (isTablet()) {
			mVideoToggleBtn = (CheckBox) findViewById(R.id.video_show_toggle_btn);
			mVideoToggleBtn.setOnCheckedChangeListener(mVideoToggleChangeListener);
		}

		mRightLayer = (LinearLayout) findViewById(R.id.conf_video_rightLayer);

		mVideoLayer.setOnTouchListener(this);

		mConfMenuLayer.setOnTouchListener(this);
		mUserListLayer.setOnTouchListener(this);
		mConfTopLayer.setOnTouchListener(this);

		if (MvConstants.CONFERENCE_TEXT) {
			((TextView) findViewById(R.id.conf_btn_doc_title)).setText(R.string.confmenu_doc);
			((TextView) findViewById(R.id.conf_btn_video_title)).setText(R.string.confmenu_video);
		}
		else {
			((TextView) findViewById(R.id.conf_btn_doc_title)).setText(R.string.classmenu_doc);
			((TextView) findViewById(R.id.conf_btn_video_title)).setText(R.string.classmenu_video);
		}
		findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_chat).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_setting).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_setting_statusbar).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_leave).setOnClickListener(this);
		findViewById(R.id.conf_btn_chat_title).setOnClickListener(this);

		if(!isTablet()){
			findViewById(R.id.conf_btn_layer_more).setOnClickListener(this);
		}
		findViewById(R.id.conf_btn_layer_callinfo).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_invite).setOnClickListener(this);

		mBtnChat.setOnCheckedChangeListener(this);
		mBtnSetting.setOnCheckedChangeListener(this);
		mBtnSettingStatusbar.setOnClickListener(this);


		if(!isTablet()){
			mBtnMore.setOnCheckedChangeListener(this);
		}

		mBtnCallInfo.setOnCheckedChangeListener(this);

		mBtnSettingStatusbar.setOnCheckedChangeListener(this);
		mBtnInvite.setOnCheckedChangeListener(this);

		findViewById(R.id.conf_chat_btn_close).setOnClickListener(this);
		findViewById(R.id.conf_chat_sendBtn).setOnClickListener(this);

		mBtnUserList.setOnClickListener(this);
		findViewById(R.id.conf_btn_closeUserList).setOnClickListener(this);

		mErrMsgDialog = new AlertDialog.Builder(this);
		mErrMsgDialog.setTitle(getString(R.string.notice));
		mErrMsgDialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Result code 100 is set before closing, so the caller sees why the room
						// ended.
						setResult(100);
						conferenceClose(true);
					}
				});

		setSoftKeyboardDetector(new SoftKeyboardDetectorView.OnSoftKeyboardListener() {
			@Override
			public void onShow() {

				// bring to chat text
				ScrollView sv = (ScrollView) mChatContentsLayer.getParent();
				sv.fullScroll(ScrollView.FOCUS_DOWN);
				// hide status

				if (isTablet() && mStatusBarLayer != null) {
					mIsKeyboardShown = true;
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onHidden() {

				if (isTablet() && mStatusBarLayer != null) {

					// The status bar comes back after the keyboard closes only in mode 0 or while
					// the right layer is visible. Otherwise it stays hidden.
					if (mMode == 0
							|| mMode != 0 && mRightLayer.getVisibility() == View.VISIBLE) {
						mIsKeyboardShown = false;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									notifyStatusBarChange();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		});

		mDataUpDownDialog = new DataUpDownDialog(this);
		mDataUpDownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog also cancels the upload in the library, not just
				// the dialog.
				mMvManager.cancelImageUpload();
				showConferenceToast(getString(R.string.msg_conf_cancel_upload));
			}
		});

		setAnimation();

		mAlertPPT = new NotifyDialog(this, getString(R.string.filetype_ppt_alert));

		mFlowInfoMapByUserIndex = new HashMap<Integer, FlowInfo>();

		MVUtil.setContext(this);

		// finally, set view z-index

		mConfTopLayer.bringToFront();
		mBtnUserList.bringToFront();
		mMicBtn.bringToFront();
		mUserListLayer.bringToFront();
		if(!isTablet()){
			mMenuMoreLayer.bringToFront();
		}

		mDeviceSettingLayer.bringToFront();
		mCallStatusLayer.bringToFront();
		mConfMenuLayer.bringToFront();
		mOptionLayer.bringToFront();

		// On tablets the invite button exists only when JSP_WEB is set.
		if(isTablet()){
			if (!MvConstants.JSP_WEB) {
				findViewById(R.id.conf_btn_layer_invite).setVisibility(View.GONE);
			}
		}

		// consumes clicks so they don't reach the views below the chat layer
		mChatLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Non-mixing deployments fix the reservation type to NON_MIXING and never show the remote
		// video view.
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mMixingReserve = MixingReserveType.NON_MIXING;
			mRemoteVideoView.setVisibility(View.GONE);
		}

		mStatusBarLayer.setOnSingleVideoTapListener(new StatusBarLayer.OnSingleVideoTapListener() {
			@Override
			public void onVideoDoubleTap(ConferenceUser confUser) {

				if (mReqConfParam.getUserid().equals(confUser.getUserID())) return;
				int channel = confUser.getChannel();

				// Double-tap only acts in mixing mode, and never on the local user's own tile. The
				// first branch switches to a single remote user. It runs only when no user is
				// singled out and mMode is 0. It also requires that the user's video state is 0
				// and that the user shows no flow-control indicator. Any other double-tap returns
				// to the shared view.
				if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					if (!mSetShowUserVideo && mMode == 0) {
						if (confUser.getVideoState() != 0) {
							return;
						}

						Integer i = confUser.getUserIndex();
						FlowInfo info = mFlowInfoMapByUserIndex.get(i);
						if (info != null && info.getShowFlowControl()) {
							return;
						}

						mSetShowUserVideo = true;
						mMvManager.setVideoChannelSelect(channel);
						mShowingUser = confUser;
						// The individual view is laid out now only when a positive video size is
						// already known.
						if (mShowUserVideoWidth > 0 && mShowUserVideoHeight > 0) {
							setIndividualVideo();
						}
					} else {
						mSetShowUserVideo = false;
						mShowingUser = null;
						// Channel 4096 is what is sent when leaving the single-user view.
						// mShowingUser and mSetShowUserVideo are cleared together with it.
						mMvManager.setVideoChannelSelect(4096);
						mStatusBarLayer.setVisibility(View.INVISIBLE);

						// The status bar is rebuilt in a posted task, after this tap callback has
						// returned. An exception there is logged and not rethrown.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									mStatusBarLayer.removeAllViews();
									notifyStatusBarChange();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}

			@Override
			public void onSingleTapEvent() {
				mIsCaptureStarted = false;
				toggleSubLayer();
			}

			@Override
			public void onLongTouchEvent(ConferenceUser confUser) {
				hideSubLayer();

				if (mIsPresider && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) { // if presider
					if (mIsPresider) {
						if (confUser.getUserIndex() != mMyCpsInfo.getUserIndex()) {
							// The presider gets the full dialog for other users and the reduced
							// one for their own tile.
							mPresiderDialog.show(true);
						} else {
							mPresiderDialog.show(false);
						}
						mPresiderDialog.setConfUser(confUser);
					}
				}
			}

			@Override
			public void onDragStart(ConferenceUser confUser) {
				// Only one user image is captured per drag cycle. mIsCaptureStarted is cleared
				// again when the presider dialog is dismissed or on a single tap.
				if (mIsPresider && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					if (!mIsCaptureStarted) {
						mDragUser = confUser;
						hideSubLayer();
						captureUserImage(confUser);
					}
				}
			}
		});

		mFlowControlAntennaIV = (ImageView) findViewById(R.id.conf_network_antenna);
		// The flow-control starting state is receive 0 and transmit 1, with no transmit toast
		// showing. A remaining receive-toast time of -1 means no receive toast is pending.
		mReceiveState = 0;
		mTransmitState = 1;
		mIsTransmitToastOn = false;
		mReceiveToastRemainTime = -1;

		mToastInflater = getLayoutInflater();
		// With a non-null root, inflate attaches the toast layout to that root and returns the
		// root. With a null root, the detached layout is returned. Either way, the message view is
		// looked up inside the returned view.
		mToastLayout = mToastInflater.inflate(R.layout.toast_flowcontrol, (ViewGroup)findViewById(R.id.toast_layout_flowcontrol));
		mToastText = (TextView)mToastLayout.findViewById(R.id.toast_msg_flowcontrol);

		mDocListController = (ViewGroup)findViewById(R.id.doclist_controller_box);


		if(MvConstants.ENABLE_DOCLIST){
			mDocListController.setVisibility(View.VISIBLE);
		}
		else{
			mDocListController.setVisibility(View.GONE);
		}

		mDoclistButton = (ImageButton) findViewById(R.id.btn_doc_list);
		mDoclistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mDocListDialog is only created further down in onCreate. This is safe only
				// because the click cannot arrive before onCreate returns.
				mDocListDialog.show();
				mDocListDialog.invalidateBtnUI();
				if( ConferenceRoomActivity.this.isTablet()){
					mDocListDialog.initTabletPreviewPage();
				}
			}
		});

		ImageButton imageBtn = (ImageButton)findViewById(R.id.btn_doc_left);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( !mAuthInfo.isBoard()){
					showBaseToast(getString(R.string.msg_no_control_auth));
					return;
				}

				// Pages are 1-based, so page 1 has no previous page. For example, page 3 of 5
				// moves to page 2's agenda. mDocListPageInfo must already be assigned when the
				// button is pressed.
				if(mDocListPageInfo.getCurrentPage()-1 > 0) {
					mMvManager.sendBoardData(mDocListPageInfo.getPreviousPageAgenda(), 0, "", "");
					selectBoardProcess(mDocListPageInfo.getPreviousPageAgenda());
				}
				else{
					showBaseToast(getString(R.string.msg_first_page));
				}
			}
		});

		imageBtn = (ImageButton)findViewById(R.id.btn_doc_right);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( !mAuthInfo.isBoard()){
					showBaseToast(getString(R.string.msg_no_control_auth));
					return;
				}
				// Moving forward is allowed while the next page number is at most the total. On
				// page 5 of 5 the last-page toast is shown instead.
				if(mDocListPageInfo.getCurrentPage()+1 <= mDocListPageInfo.getTotalPage()) {
					mMvManager.sendBoardData(mDocListPageInfo.getNextPageAgenda(), 0, "", "");
					selectBoardProcess(mDocListPageInfo.getNextPageAgenda());
				}
				else{
					showBaseToast(getString(R.string.msg_last_page));
				}
			}
		});
		mDocPageTextView = (TextView)findViewById(R.id.tv_docpage);


		// create doclist dialog
		mDocListDialog = new DocListDialog(this);
		mDocListDialog.setDragAndDropListener(new DocListDialog.DocListDragAndDropListener() {
			@Override
			public void onBoardOrder(BoardOrder fireData) {

				String baseAgenda = fireData.getBaseAgenda();
				boolean parentOrder = fireData.isNext();
				int baseLevel = fireData.getBaseLevel();
				int sourceLevel = fireData.getSourceLevel();

				// only the first agenda of the set is sent
				String[] agendaList = { fireData.getAgendaSet()[0].getAgenda() };
				mMvManager.sendBoardOrder(baseAgenda, parentOrder, baseLevel, sourceLevel, agendaList);
			}
		});
		mDocListDialog.setDocListAdapterListener(new DocListAdapter.DocListAdapterListener() {
			@Override
			public void onExpand(int position, boolean collapsed) {

			}

			@Override
			public void onShareFile(String agenda) {
				if( !mAuthInfo.isBoard()){
					return;
				}

				mMvManager.sendBoardData(agenda, 0, "", "");
				selectBoardProcess(agenda);
			}

			@Override
			public void onShowPreview(final String agenda, String path) {

				mIsDataForPreview = true;

				mDocListDialog.setPreviewElement(agenda, path);
				// Agenda key 0 is previewed locally as a whiteboard, and the preview flag is
				// cleared at once. For any other key the image is requested and the flag stays
				// set.
				int agendaKey = makeAgendaKey(agenda);
				if (agendaKey == 0) {
					mDocListDialog.showWhiteBoardPreviewPage();
					mIsDataForPreview = false;
				} else {
					mMvManager.getImageData(agenda);
				}
			}

			@Override
			public void onDeleteFile(String agenda) {
				if (!mAuthInfo.isBoard()) {
					return;
				}

				// when the shown document is deleted, select another one first:
				// the previous page if it is the last page, otherwise the next page
				if(agenda.equals(mCurrentAgenda)){
					String prevAgenda = mDocListDialog.getDocListPageInfo().getPreviousPageAgenda();
					String nextAgenda = mDocListDialog.getDocListPageInfo().getNextPageAgenda();
					String currentAgenda = agenda;

					if(currentAgenda.equals(mDocListDialog.getDocListPageInfo().getLastPageAgenda())){
						mMvManager.sendBoardData(prevAgenda, 0, "", "");
						selectBoardProcess(prevAgenda);
						mDocListDialog.notifySelectedFile(prevAgenda);
					}
					else{
						mMvManager.sendBoardData(nextAgenda, 0, "", "");
						selectBoardProcess(nextAgenda);
						mDocListDialog.notifySelectedFile(nextAgenda);
					}
				}
				mMvManager.sendBoardData(agenda, 7, "", "");
				mDocListDialog.deleteDocList(agenda);
				mDocListDialog.notifyDataSetChanged();
				setDocControllBoxPageInfo();
			}

			@Override
			public void onRenameFile(String agenda, String newName , boolean isFolder) {
				if( !mAuthInfo.isBoard()){
					return;
				}

				// Folders carry the new name in the last argument, and files carry it in the
				// third.
				if(isFolder) {
					mMvManager.sendBoardData(agenda, 10, "", newName);
				}else
				{
					mMvManager.sendBoardData(agenda, 10, newName, "");
				}
			}

			@Override
			public boolean getMyCurrentBoardAuthInfo() {
				if( mAuthInfo.isBoard()){
					return true;
				}
				return false;
			}

			@Override
			public void onShowBaseToast(String content) {
				showConferenceToast(content);
			}
		});


		mDocListDialog.setExplorerAdapterListener(new ExplorerListAdapter.ExplorerAdapterListener() {
			@Override
			public void onShowPreview(String path, String name) {

				// The progress dialog is shown through the handler. Conversion starts right away,
				// and its failures are only logged.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDataUpDownDialog.show(true);
					}
				});

				try {
					convertPdf(path, name, true);
				} catch (Exception e) {
					Log.e("mvm", e.toString());
				}
			}

			@Override
			public void onShareFile(String path, String name) {

				try {

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDataUpDownDialog.setProgressPercent(0);
							mDataUpDownDialog.initPage();
							mDataUpDownDialog.show(false);
						}
					});


					convertPdf(path, name, false);
				} catch (Exception e) {
					Log.e("mvm", e.toString());
				}
			}

			@Override
			public boolean getMyCurrentBoardAuthInfo() {
				if( mAuthInfo.isBoard() ){
					return true;
				}
				return false;
			}
		});


		setConferenceRunningTime();
		showSubLayer();
		startVideoRotateThread();

		PhoneStateListener phoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Leaving a call restores audio only as far as the saved speaker and mic settings
				// allow. While the activity is paused, the new state is recorded and nothing is
				// resumed.
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					mPhoneState = state;
					if (mOnPause) return;
					if (mSetting.isSpeakerOn()) mMvManager.pauseRecvAudio(false);
					if (mSetting.isMicOn()) mMvManager.pauseSendAudio(false);

					// At a CPS version of 61616 or higher, the call state is reported with
					// sendAppBackground; below it, video sending is paused directly. The same
					// split is used when the call ends at 1004 and when it goes off-hook at 1030.
					if (mCpsVersion >= 61616) {
						mMvManager.sendAppBackground(false);
					}
					else {
						mMvManager.pauseSendVideo(false);
					}

				} else if (state == TelephonyManager.CALL_STATE_RINGING) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceRoomActivity.this);
								builder.setTitle(getString(R.string.notice));
								builder.setMessage("통화중에는 화상회의가 제한됩니다.");
								builder.setPositiveButton(R.string.ok, null);
								builder.show();
							}
						}
					}, 500);
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					// Off-hook always pauses both audio directions, whatever the settings. As at
					// IDLE, a paused activity only records the state.
					mPhoneState = state;
					if (mOnPause) return;
					mMvManager.pauseRecvAudio(true);
					mMvManager.pauseSendAudio(true);

					if (mCpsVersion >= 61616) {
						mMvManager.sendAppBackground(true);
					}
					else {
						mMvManager.pauseSendVideo(true);
					}
				}
			}
		};
		// Tapping the cover toggles the sub layers, using the top layer's visibility as the
		// current state.
		findViewById(R.id.secure_cover_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mConfTopLayer.getVisibility() == View.VISIBLE){
					hideSubLayer();
				}else{
					showSubLayer();
				}
			}
		});
		// The call-state listener is registered last, after every view and field it uses has been
		// set up.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
