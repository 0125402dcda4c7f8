package com.valbetro.mvm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener{
	private static final int PERMISSIONS_REQUEST_RESULT = 101;
	private static final int CONTACT_PICKER = 101;

	private static final String[] MANDATORY_PERMISSIONS = {
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS
	};

	/**
	 * Fields of one pending authority request. isReject is kept as an int flag, not a boolean.
	 */
	private class AuthRequstMessage{
		int isReject;
		int userIndex;
		int authType;
	}
	private Setting mSetting;
	private MvLibManager mMvManager;
	private int mMvConfType;
	private int mMvRetryCount;
	private int mReNotiPeriod;

	private RelativeLayout mRemoteVideoView;
	private RelativeLayout mLocalVideoView;
	private RelativeLayout mMediaView;
	private LinearLayout mIvPauseCover;
	private RelativeLayout mMediaLayout;
	private FrameLayout mVideoLayer;
	private TextView mMediaMultiplierTv;
	private TextView mRunningTimeView;
	private Thread mRunningTimeThread;
	private Thread mVideoRotateThread;
	private ImageButton mLayoutBtn;

	private StatusBarLayer mStatusBarLayer;
	private boolean mIsStatusBarAdded = false;
	private String mCurrentRemoteUserID;
	private String mConfTitle;
	private String mConfPwd;

	private boolean isCallBackViewMode;
	private CountDownTimer mToastCountDownTimer;
	private AlertDialog.Builder mErrMsgDialog;
	private NotifyDialog mAlertPPT;

	private ViewGroup mConfTopLayer;
	private ViewGroup mConfMenuLayer;
	private ViewGroup mCallStatusLayer;
	
	private ToggleButton mBtnSetting;
	private ToggleButton mBtnSettingStatusbar;
	
	private CheckBox mVideoToggleBtn;
	private CheckBox mMicBtn;
	private CheckBox mPresenterBtn;

	private ImageButton mBtnUserList;
	private ToggleButton mBtnMore;
	private ToggleButton mBtnChat;
	private View mChatLayer;
	private LinearLayout mChatContentsLayer;
	private EditText mChat;
	private View mUserListLayer;
	private ListView mUserListView;
	private EditText mUserSearchBox;
	private Spinner mUserListAlignType;
	private ConfUserListAdapter mConfUserListAdapter;

	private ImageButton mConfigBtn;
	private ConfConfigDialog mConfConfigDialog;
	private AuthInfo mOldRoomAuthInfo;
	private List<VideoPosition> mVideoPositionList = new ArrayList<>();
	
	private ViewGroup mInviteLayer;
	private ToggleButton mBtnInvite;
	private InviteFragment mInviteFragment;
	
	private ToggleButton mBtnCallInfo;
	private CallInfoFragment mCallInfoFragment;

	private ViewGroup mMenuMoreLayer;
	private MenuMoreFragment mMenuMoreFragment;

	private ViewGroup mWebShareLayer;
	private WebShareFragment mWebShareFragment;

	private ViewGroup mOptionLayer;
	private OptionFragment mOptionFragment;
	private ReqConfWebParam mReqConfParam;
	private String mWhiteBoardAgenda;
	private RadioButton mShowRemoteUser;
	private String mCurrentAgenda;
	private String mSelectedAgenda;
	private String mLastAgenda;
	private int mReceiveToastRemainTime;
	private int mReceiveState;
	private int mTransmitState;
	private boolean mIsTransmitToastOn;
	/**
	 * Message codes for mHandler. They share one switch with CONVERT_PDF_DONE,
	 * UPDATE_PDF_TOTAL_PAGE and CHECK_SECURE_MODE, so every code sent to it must stay distinct
	 * from those.
	 */
	public static final int HANDLE_ZOOM_TOGGLE = 30000;
	public static final int HD_HIDE_SUBLAYER = 10000;
	public static final int HD_SET_RUNNINGTIME = 10001;
	public static final int HD_VIDEO_UI_INIT = 20000;
	public static final int HD_SET_AGENDA_IMAGE = 20001;
	public static final int HD_CAMERA_CHANGE = 20002;
	public static final int HD_SPEAKER_CHANGE = 20003;
	public static final int HD_MIC_CHANGE = 20004;
	public static final int IMAGE_ROTATE_JOB_DONE = 20005;
	public static final int HD_BOARD_ZOOM = 20006;
	public static final int RECONNECT_SUCCESS = 40000;
	private static final int CHECK_SECURE_MODE = 500;
	public static final int MAX_BUFFERING_TIME = 3;
	public static final int FLEXIBLE_TIME = 2;

	/**
	 * Receive state has two levels. Transmit state has four, ordered from none to worst, and the
	 * toast and antenna code use these values.
	 */
	public static final int RECEIVE_STATE_GOOD = 0;
	public static final int RECEIVE_STATE_BAD = 1;
	public static final int TRANSMIT_STATE_NONE = 0;
	public static final int TRANSMIT_STATE_GOOD = 1;
	public static final int TRANSMIT_STATE_BAD = 2;
	public static final int TRANSMIT_STATE_WORST = 3;
	public static final int RECEIVE_TOAST = 100;
	public static final int TRANSMIT_TOAST = 200;

	/**
	 * The method, message and position groups are separate value sets that reuse 0 to 3, so a
	 * value from one group must not be compared with another group.
	 */
	public static final int PRESENTER_METHOD_NO = 0;
	public static final int PRESENTER_METHOD_CONFIRM = 1;
	public static final int PRESENTER_METHOD_NEEDLESSCONFIRM = 2;
	public static final int PRESENTER_METHOD_IFNOTUSE = 3;
	public static final int PRESENTER_MSG_REQUEST = 0;
	public static final int PRESENTER_MSG_REJECT = 1;
	public static final int PRESENTER_MSG_SET = 2;
	public static final int PRESENTER_MSG_RELEASE = 3;
	public static final int PRESENTER_POSITION_1ST = 0;
	public static final int PRESENTER_POSITION_2ND = 1;
	public static final int PRESENTER_POSITION_3TH = 2;
	public static final int PRESENTER_POSITION_NOCHANGE = 3;

	public static final int USER_ME = 0;
	public static final int USER_SELECTED = 1;
	public static final int USER_UNSELECTED = 2;

	/**
	 * Static, so entries outlive any single activity instance until they are removed.
	 */
	public static Map<String, ConferenceUser> mConferenceUserMapByUserID = new HashMap<String, ConferenceUser>();

	private static final int REQUEST_CODE_SETTING_ACTIVITY = 10;
	private static final int CONVERT_PDF_DONE = 300;
	private static final int UPDATE_PDF_TOTAL_PAGE = 400;
	private Timer mHideSubLayerTimer;
	private Timer mSendViewModeTimer;
	
	private int mScreenWidth;
	private int mScreenHeight;
	private int mRightViewWidth;
	
	private ImageView mFlowControlAntennaIV;
	
	private DeviceSettingFragment mDeviceSettingFragment;
	private ViewGroup mDeviceSettingLayer;

	private ConferenceUser mAuthRequestUser;
	private ConferenceUser mPresenterAuthRequestUser;
	private ConferenceUser mPresenter;
	private int mPresenterMethodType;
	private RoomExtraInfo mExtraInfo;
	private LinearLayout mVideoLayoutPhone;
	private FrameLayout mRootLayout;
	private int mRoomIndex;
	private long mConferenceJoinTime;
	private boolean mIsKeyboardShown = false;
	private boolean mForceLogin = false;
	private AuthRequstMessage mAuthRequstMessage;

	private CpsInfo mMyCpsInfo;
	private int mLayoutType;
	private ConfLayoutDialog mConfLayoutDialog;
	private DataUpDownDialog mDataUpDownDialog;
	private DocListDialog mDocListDialog;
	private boolean mShouldCh1Refresh = false;
	ConfirmDialog mRetryDialog;
	ReconnectDialog mReconnectDialog;
	private ExitDialog mExitDialog;
	private ConfirmDialog mLeaveDialog;
	private ConfirmDialog mSmsInviteDialog;
	private ConfirmDialog mForceLoginDialog;
	private PresiderDialog mPresiderDialog;
	private ConferenceUser mVadUser;
	private ConferenceUser mVadUserOriginalInfo;
	private int mVadChannel;
	private Button mMicOffAllBtn;
	private Button mRavishPresidentBtn;
	private Button mCamOffAllBtn;
	private int mUnitCount;
	private boolean mIsAliasMode;
	private boolean mUseFlowControl;
	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
	private List<ConferenceUser> mConfUserList = new ArrayList<>();
	private boolean mIsTimeInit = false;
	private boolean mIsFirstViewMode = true;
	private float mTotalBandWidthUp = 0.0f;
	private float mTotalBandWidthDown = 0.0f;
	private long mServerTimeDiff = 0;
	/**
	 * -1 means no remote camera change is reserved.
	 */
	private int mCameraRemoteReserve = -1;
	private DocListPageInfo mDocListPageInfo;
	private TextView mDocPageTextView;
	private boolean mOnPause = false;
	private boolean mCameraRestartReserve = false;
	private boolean mIsPresider = false;
	/**
	 * -1 until a version has been received.
	 */
	private int mCpsVersion = -1;
	private String mScreenShareUserID;
	private Toast mBadSignalToast;
	/**
	 * Three states: null means not yet initialised; true and false are the set values.
	 */
	private Boolean mIsSelInit = null;
	private long mStartTime = 0;
	/**
	 * -1 until an open type has been set.
	 */
	private int mRoomOpenType = -1;
	private LayoutInflater mToastInflater;
	private View mToastLayout;
	private TextView mToastText;
	private Map<String, BoardData> mAgendaMap = new Hashtable<String, BoardData>();
	private int mLastAgendaZoomInt = 0;
	private int[] mLastScrollPoint;
	private ImageView mDocImage;
	private ViewGroup mDocListController;
	private ViewGroup mCanvasLayer;
	private CanvasFragmenet mCanvasFragment;
	private ImageButton mDoclistButton;
	private Animation mUserListToggleOnAnim;
	private Animation mUserListToggleOffAnim;
	private Animation mBottomMenuToggleOnAnim;
	private Animation mBottomMenuToggleOffAnim;
	private Animation mRightLayerToggleOnAnim;
	private Animation mRightLayerToggleOffAnim;
	private Animation mUserListBtnShowAnim;
	private Animation mUserListBtnHideAnim;
	private Animation mTopMenuToggleOnAnim;
	private Animation mTopMenuToggleOffAnim;
	private Animation mDrawToolUpAnim;
	private Animation mDrawToolDownAnim;
	private Animation mRightPresiderShowAnim;
	private Animation mRightPresiderHideAnim;
	private boolean mIsUnlocked = false;
	private boolean mConfOpenFlag = false;
	/**
	 * Keyed by channel number. mConferenceUserMapByUserIndex below holds the same kind of entries
	 * keyed by user index.
	 */
	public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<>();
	private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<>();
	private int mMaxChannel = 0;
	private AuthInfo mAuthInfo = new AuthInfo();
	private boolean mIsFinished = false;
	private LinearLayout mRightLayer;
	private ImageView mVideoImage;

	/**
	 * Authority control kinds, numbered 0 to 3.
	 */
	public static final int AUTH_CONTROL_CAMERA = 0;
	public static final int AUTH_CONTROL_MIC = 1;
	public static final int AUTH_CONTROL_SPEAKER = 2;
	public static final int AUTH_CONTROL_SECOND = 3;

	public ConferenceUser mMyConfUser;
	private boolean mScreenShareStart = false;
	private int mBadSignalCnt = 0;
	private boolean mIsMediaMode = true;
	private int mMediaState = 0;
	private boolean mShowMedia = false;
	private boolean mIsCameraOff = false;
	/**
	 * -1 until a mode has been chosen.
	 */
	private int mMode = -1;
	private boolean mIsDoc = false;
	private boolean mIsShowToggleVideo = false;
	private boolean mIsShowMenu = false;
	private boolean mSetShowUserVideo = false;
	private ConferenceUser mShowingUser = null;
	private ConferenceUser mShowingNonMixingUser = null;
	private int mShowUserVideoWidth = 0;
	private int mShowUserVideoHeight = 0;
	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();

	private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;

	private Handler mMixerHandler = new Handler();
	private long mPrevTime = 0;
	private int mMinInterval = 100;
	private long mWebOnmAudioOption = 0;
	private int mWebOnmAutoMicOnOptionRoomAuth = 0;
	private int mWebOnmAutoMicOnOptionAuth = 0;
	private int mWebOnmHostAuth = 0;
	/**
	 * -1 until a secure option has been received.
	 */
	private int mWebOnmSecureOption = -1;
	private boolean mIsFirstJoin = false;
	private AuthInfo mRoomAuth = new AuthInfo();

	/**
	 * -1 while no user list item is being dragged.
	 */
	private int dragUserListPosition = -1;

	private boolean mIsCaptureStarted = false;
	boolean mIsCaptureImageDrag = false;
	private ConfConfig mConfConfig = new ConfConfig();
	/**
	 * The referenced bitmap can be collected at any time, so get() may return null even after it
	 * has been set.
	 */
	private WeakReference<Bitmap> mPreviewBitmap;
	Bitmap mDragBitmap;
	private ConferenceUser mDragUser;
	MvUserListDragEventListener mDragListener = new MvUserListDragEventListener();
	private String mExplorerPreviewTitle;
	private Toast mFlowControlToast = null;
	private int mPhoneState = 0;
	private boolean mIsVadMode = false;
	private boolean mIsDataForPreview = false;
	private boolean mIsMyUpload = false;
	private boolean mIsPresenter = false;
	private boolean mIsPresenterChange = false;
	/**
	 * Built from a Callback, so messages run on the looper of the thread that creates the
	 * activity. The callback always returns false, which also passes each message to the Handler's
	 * own handleMessage; a plain Handler does nothing there.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case CONVERT_PDF_DONE:
					// obj is the list of converted preview pages. The progress dialog is dismissed
					// only after the preview is handed over.
					mDocListDialog.showExplorerPreviewBitmap((ArrayList) msg.obj, mExplorerPreviewTitle);
					mDataUpDownDialog.dismiss();
					break;
				case UPDATE_PDF_TOTAL_PAGE:
					if (mDataUpDownDialog != null) {
						// obj must be an Integer total page count. The message is dropped while no
						// progress dialog exists.
						mDataUpDownDialog.setTotPage((Integer) msg.obj);
					}
					break;
				case CHECK_SECURE_MODE: {
					// Any arg1 other than 1, 2, 4 or 5 leaves this false, so the secure cover is
					// hidden.
					boolean isRestrict = false;
					// arg1 selects the kind of shared content to check against the secure option
					switch(msg.arg1){
						case 1:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.DOC);
							// Only a controller that is already visible is changed here; a hidden
							// one stays hidden whatever the secure option says.
							if(mDocListController.getVisibility() == View.VISIBLE){
								mDocListController.setVisibility(isRestrict ? View.VISIBLE : View.GONE);
							}
							break;
						case 2:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.MEDIA);
							break;
						case 4:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.SCREEN_SHARE);
							break;
						case 5:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.WEB);
							break;
					}
					// Applied after the switch, so the cover follows the latest check for every
					// content kind.
					findViewById(R.id.secure_cover_layout).setVisibility(isRestrict ? View.VISIBLE : View.GONE);
					break;
				}
				case HANDLE_ZOOM_TOGGLE: {
					// The sub layers are toggled from the top layer's visibility, so repeated
					// messages alternate between showing and hiding them.
					mCanvasFragment.getDrawToolMenu();
					if (mConfTopLayer.getVisibility() == View.VISIBLE) {
						hideSubLayer();
					} else {
						showSubLayer();
					}
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasLayer.getLayoutParams();
					if (mCanvasLayer.getTop() != 0) {
						layoutParams.topMargin = 0;
						layoutParams.bottomMargin = 0;
					} else {
						layoutParams.topMargin = 0;
						layoutParams.bottomMargin = 0;
					}
					// On tablets the right layer's width comes off the canvas only while that
					// layer is visible, e.g. a 1920 wide canvas layer with a 400 wide right layer
					// gives 1520.
					if (isTablet()) {
						mCanvasFragment.resizeCanvas(mCanvasLayer.getWidth()
								- (mRightLayer.getVisibility() == View.VISIBLE ? mRightLayer.getWidth() : 0),
								mCanvasLayer.getHeight());
					} else {
						mCanvasFragment.resizeCanvas(layoutParams.width, layoutParams.height);
					}
					break;
				}
				// Both link states are reset to good before the antenna icon is redrawn, so the
				// icon shows the new connection and not the signal from before it dropped.
				case RECONNECT_SUCCESS:
					mReconnectDialog.dismiss();
					mReceiveState = RECEIVE_STATE_GOOD;
					mTransmitState = TRANSMIT_STATE_GOOD;
					setFlowControlAntennaIV();
					break;
				case HD_HIDE_SUBLAYER:
					hideSubLayer();
					break;
				case HD_SET_RUNNINGTIME:
					setConferenceRunningTime();
					break;
				case HD_VIDEO_UI_INIT:
					if (isTablet()) {
						// arg1 == 0 becomes the boolean flag. Phones ignore this message.
						setTabletVideoUI(msg.arg1 == 0);
					}
					break;
				case HD_SET_AGENDA_IMAGE:
					setAgendaImageAct();
					break;
				case HD_CAMERA_CHANGE:
					setCameraMode(msg.arg1);
					break;
				case HD_SPEAKER_CHANGE:
					// Passes the opposite of the stored speaker setting, so each message flips the
					// speaker.
					onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
					break;
				case HD_MIC_CHANGE:
					// Same pattern as the speaker: each message flips the stored mic setting.
					onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
					break;
				case IMAGE_ROTATE_JOB_DONE: {
					mDataUpDownDialog.dismiss();
					// obj maps "path" to the source file and "rotatedPath" to the rotated copy.
					// The upload sends the rotated file under the source file's name.
					Map obj = (HashMap) msg.obj;
					String path = (String) obj.get("path");
					// "/sdcard/a/b.jpg" gives "b.jpg". A path with no slash makes lastIndexOf
					// return -1, so the whole path is kept as the name.
					String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
					mMvManager.uploadImage(createNextAgenda(), (String) obj.get("rotatedPath"), fileName);
					break;
				}
				case HD_BOARD_ZOOM:
					// Reapplies the last stored zoom level. The scroll is reset to the origin only
					// when a scroll point has been recorded.
					mCanvasFragment.setZoomScaleInt(mLastAgendaZoomInt);
					if (mLastScrollPoint != null) {
						mCanvasFragment.setImageScroll(0, 0);
					}
					break;
			}
			return false;
		}
	});
	private boolean mOnRetry = false;
}
