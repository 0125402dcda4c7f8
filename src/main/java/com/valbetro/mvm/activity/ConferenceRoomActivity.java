package com.valbetro.mvm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.common.util.StringUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerListAdapter;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.doclist.model.BoardOrderAgendaSet;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.draw.DrawDefines;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.CallInfo;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.DeviceInfo;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.LayoutSettingInfo;
import com.valbetro.mvm.model.LoginResult;
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.MVSize;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.model.UserAliasInfo;
import com.valbetro.mvm.model.UserDeviceInfo;
import com.valbetro.mvm.model.UsiResult;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.net.MvRequest;
import com.valbetro.mvm.net.callback.AsyncCallBack;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;
import com.valbetro.mvm.widget.StatusBarLayer;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.core.DecodeServiceBase;
import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Conference screen that places participant video, menu layers and the user list. Tablets get a
 * right side layer with its own slide animations.
 * Conference room screen. It owns the menu toggle buttons and their overlay fragments, the camera
 * send state, CPS reconnection and orientation updates to the RTP manager.
 */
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
	 * An authority request or refusal from another user. authType selects the permission, and
	 * isReject == 1 marks a refusal.
	 */
	private class AuthRequstMessage{
		int isReject;
		int userIndex;
		int authType;
	}
	private enum MixingReserveType { NOT_SET, NON_MIXING }
	// CPS 및 MVSERVER 설정 정보
	// 설정값
	private Setting mSetting;
	private MvLibManager mMvManager;
	private int mMvConfType;
	// *************************
	// CPS 처리
	// *************************
	private int mMvRetryCount;
	// 수신 흐름 제어 - 수신 흐름 제어 토스트 재알림 주기
	private int mReNotiPeriod;

	// Remote 영상
	/**
	 * 비디오뷰 레이어
	 */
	private RelativeLayout mRemoteVideoView;
	// Local 영상
	private RelativeLayout mLocalVideoView;
	private RelativeLayout mMediaView; // For ScreenShare
	private LinearLayout mIvPauseCover; // For ScreenShare
	private RelativeLayout mMediaLayout; // For ScreenShare
	private FrameLayout mVideoLayer;
	private TextView mMediaMultiplierTv;
	private TextView mRunningTimeView;
	// 회의 진행 시간 텍스트 쓰레드
	private Thread mRunningTimeThread;
	private Thread mVideoRotateThread;
	private ImageButton mLayoutBtn;

	// 상태바 레이어
	private StatusBarLayer mStatusBarLayer;
	//action bar & status bar
	private boolean mIsStatusBarAdded = false;
	private String mCurrentRemoteUserID;
	private String mConfTitle;
	private String mConfPwd;

	private boolean isCallBackViewMode;
	private CountDownTimer mToastCountDownTimer;
	private AlertDialog.Builder mErrMsgDialog;
	private NotifyDialog mAlertPPT;

	// *************************
	// 인터페이스 / 정보 변수
	// *************************
	// top menu
	//top layer
	private ViewGroup mConfTopLayer;
	// Layer
	//menu layer
	private ViewGroup mConfMenuLayer;
	private ViewGroup mCallStatusLayer;
	
	private ToggleButton mBtnSetting;				// 환경설정 버튼
	private ToggleButton mBtnSettingStatusbar;
	
	private CheckBox mVideoToggleBtn;
	private CheckBox mMicBtn;
	private CheckBox mPresenterBtn;

	private ImageButton mBtnUserList;
	private ToggleButton mBtnMore;
	private ToggleButton mBtnChat;				// 채팅버튼
	// 채팅 레이어
	private View mChatLayer;
	// 채팅 대화내용 레이아웃
	private LinearLayout mChatContentsLayer;
	private EditText mChat;
	private View mUserListLayer;
	private ListView mUserListView;
	private EditText mUserSearchBox;
	//userlist
	private Spinner mUserListAlignType;
	private ConfUserListAdapter mConfUserListAdapter;

	private ImageButton mConfigBtn;
	private ConfConfigDialog mConfConfigDialog;
	// 이전 회의실 인증 정보
	private AuthInfo mOldRoomAuthInfo;
	/**
	 * Indexed by video channel number, not by position in the user list.
	 */
	private List<VideoPosition> mVideoPositionList = new ArrayList<>();
	
	private ViewGroup mInviteLayer;
	private ToggleButton mBtnInvite;					// 초대버튼
	private InviteFragment mInviteFragment;
	
	private ToggleButton mBtnCallInfo; 			// 통화정보보기 버튼
	private CallInfoFragment mCallInfoFragment;

	private ViewGroup mMenuMoreLayer;
	// 기타 메뉴
	private MenuMoreFragment mMenuMoreFragment;

	private ViewGroup mWebShareLayer;
	// 웹 공유
	// Fragments
	private WebShareFragment mWebShareFragment;

	// 옵션 레이어
	private ViewGroup mOptionLayer;
	private OptionFragment mOptionFragment;
	private ReqConfWebParam mReqConfParam;        //화상 채팅방 접속을 위해 서버에서 전달받은 파라미터 객체
	private String mWhiteBoardAgenda;
	private RadioButton mShowRemoteUser;
	private String mCurrentAgenda;
	private String mSelectedAgenda;
	private String mLastAgenda;
	// 수신 흐름 제어 - 토스트 표시를 위한 부분
	private int mReceiveToastRemainTime;
	// 수신 흐름 제어 - 상태값
	private int mReceiveState;// 네트워크 수신 상태
	// 전송 흐름 제어 - 상태값
	private int mTransmitState;// 네트워크상태
	// 전송 흐름 제어 - 토스트 표시를 위한 부분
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
	 * Static, so it is shared by all instances and outlives a finished activity.
	 * This map is static, so it is shared by all instances and outlives the activity. The channel
	 * and index maps belong to each instance.
	 */
	public static Map<String, ConferenceUser> mConferenceUserMapByUserID = new HashMap<String, ConferenceUser>();

	private static final int REQUEST_CODE_SETTING_ACTIVITY = 10;
	private static final int CONVERT_PDF_DONE = 300;
	private static final int UPDATE_PDF_TOTAL_PAGE = 400;
	// Timer for hiding the sub layer
	/**
	 * A null timer means hide-title rescheduling is skipped in the option save callbacks.
	 */
	private Timer mHideSubLayerTimer;
	private Timer mSendViewModeTimer;
	
	private int mScreenWidth;
	private int mScreenHeight;
	private int mRightViewWidth;
	
	// flow control
	private ImageView mFlowControlAntennaIV;
	
	// Fragment
	// 장치 설정 및 상태
	// 장치설정 프래그먼트
	private DeviceSettingFragment mDeviceSettingFragment;
	private ViewGroup mDeviceSettingLayer;

	private ConferenceUser mAuthRequestUser;
	private ConferenceUser mPresenterAuthRequestUser;
	private ConferenceUser mPresenter;
	private int mPresenterMethodType;
	private RoomExtraInfo mExtraInfo;
	private LinearLayout mVideoLayoutPhone; // 모바일 뷰어 레이아웃
	private FrameLayout mRootLayout;
	private int mRoomIndex;
	private long mConferenceJoinTime;
	// configuration
	private boolean mIsKeyboardShown = false;
	private boolean mForceLogin = false;
	private AuthRequstMessage mAuthRequstMessage;

	// 서버시간 동기화 - My CpsInfo
	// 내 정보
	private CpsInfo mMyCpsInfo;
	private int mLayoutType;
	private ConfLayoutDialog mConfLayoutDialog;
	// 데이터 업다운로드 다이얼로그
	private DataUpDownDialog mDataUpDownDialog;
	private DocListDialog mDocListDialog;
	/**
	 * Set on tablets in share modes so channel 1 can be refreshed later.
	 */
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
	private int mUnitCount;// 하나의 unit이 표현하는 방의 갯수.
	private boolean mIsAliasMode;
	// 전송 흐름 제어 - 전송 흐름 제어 옵션
	private boolean mUseFlowControl;
	/**
	 * Keyed by user index. An entry showing flow control blocks switching to that user's single
	 * video.
	 */
	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
	// Conference USER
	// 회의 사용자 목록.
	private List<ConferenceUser> mConfUserList = new ArrayList<>();
	// 서버시간 동기화 - 타임스탬프
	private boolean mIsTimeInit = false;
	private boolean mIsFirstViewMode = true;
	private float mTotalBandWidthUp = 0.0f;
	private float mTotalBandWidthDown = 0.0f;
	// 서버시간 동기화 - CPS와 접속해 있는 동안 고정된 값으로 사용 ( mServerTimeDiff = 밀리세컨드 단위 현재 시각 – cps의 joinTime 밀리세컨드 단위 시각)
	// : My Join 시간 정보로 부터 얻은 시간값
	private long mServerTimeDiff = 0;
	/**
	 * -1 means no remote camera change is reserved.
	 * -1 means no camera status was saved by a remote pause.
	 * -1 until setCameraMode picks camera 0 or 1.
	 */
	private int mCameraRemoteReserve = -1;
	private DocListPageInfo mDocListPageInfo;
	private TextView mDocPageTextView;
	private boolean mOnPause = false;    // 멈춤상태인지 확인
	private boolean mCameraRestartReserve = false;
	// Local variable
	private boolean mIsPresider = false;
	/**
	 * -1 until a version has been received.
	 * -1 until the server reports its version.
	 * Stays -1 until read, which happens only in the room-open branch of onLoad.
	 */
	private int mCpsVersion = -1;
	private String mScreenShareUserID;
	private Toast mBadSignalToast;
	/**
	 * Three states: null means not yet initialised; true and false are the set values.
	 */
	private Boolean mIsSelInit = null;
	private long mStartTime = 0;
	// 로그인 후 처리 방식 - 0: 회의 개설, 1: 룸 인덱스 조회 후 참여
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
	// DOCLIST Controller
	private ViewGroup mDocListController;
	// 그리기 레이어
	private ViewGroup mCanvasLayer;                //화이트보드와 TtoF 레이어
	// 자료 및 필기
	// 화이트보드 그리기 프레그먼트
	private CanvasFragmenet mCanvasFragment;
	private ImageButton mDoclistButton;
	//animation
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
	private boolean mIsUnlocked = true;
	private boolean mConfOpenFlag = false;
	// 면접이용자 목록
	/**
	 * Keyed by channel number. mConferenceUserMapByUserIndex below holds the same kind of entries
	 * keyed by user index.
	 */
	public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<>();
	/**
	 * Conference users keyed by their user index, the same index sent in presenter messages.
	 */
	private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<>();
	private int mMaxChannel = 0;
	// 유일한 권한 객체 : 유저별 권한 setting
	// 자신의 채널의 [유저 권한 정보]를 할당받는다
	// 회의실 인증 정보
	private AuthInfo mAuthInfo = new AuthInfo();
	private boolean mIsFinished = false;						//종료예약 플래그
	//right layer
	private LinearLayout mRightLayer;
	//modeByButton
	private ImageView mVideoImage;

	/**
	 * Authority control kinds, numbered 0 to 3.
	 */
	public static final int AUTH_CONTROL_CAMERA = 0;
	public static final int AUTH_CONTROL_MIC = 1;
	public static final int AUTH_CONTROL_SPEAKER = 2;
	public static final int AUTH_CONTROL_SECOND = 3;

	public ConferenceUser mMyConfUser;
	// Screen Share
	private boolean mScreenShareStart = false;
	private int mBadSignalCnt = 0;
	private boolean mIsMediaMode = true;
	// For ScreenShare
	private int mMediaState = 0;
	private boolean mShowMedia = false;
	private boolean mIsCameraOff = false;
	// 모니터링 모드
	// 현재 미디어 모드
	//default
	/**
	 * -1 until a mode has been chosen.
	 * Starts at -1 so the first onViewMode is never skipped as a repeat.
	 * The video callbacks compare this against modes 2 and 4. It is -1 until set.
	 * -1 means no mode has been chosen yet. Mode 0 is handled apart from the others in the
	 * right-layer and status-bar logic.
	 */
	private int mMode = -1;			//채팅, 설정, 화이트보드 UI와 영상 UI를 VISIBLE여부 판단
	private boolean mIsDoc = false;
	//toggle button
	private boolean mIsShowToggleVideo = false;
	private boolean mIsShowMenu = false;						//메뉴 펼쳐진 상태인 경우 true
	//tablet configuration
	private boolean mSetShowUserVideo = false;
	/**
	 * Set together with mSetShowUserVideo, and null whenever no single user is shown.
	 */
	private ConferenceUser mShowingUser = null;
	private ConferenceUser mShowingNonMixingUser = null;
	private int mShowUserVideoWidth = 0;
	private int mShowUserVideoHeight = 0;
	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();

	/**
	 * Stays NOT_SET in mixing deployments; onCreate sets NON_MIXING in non-mixing ones.
	 */
	private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;

	/**
	 * Its pending callbacks are cleared when the conference closes with finish.
	 */
	private Handler mMixerHandler = new Handler();
	private long mPrevTime = 0;
	private int mMinInterval = 100;
	// 자동 마이크 온 옵션 관련 값
	private long mWebOnmAudioOption = 0;
	// 자동 마이크 온 옵션 관련값
	private int mWebOnmAutoMicOnOptionRoomAuth = 0;			//웹의 자동마이크on 방의 권한 옵션
	private int mWebOnmAutoMicOnOptionAuth = 0;				//웹의 자동마이크on 유저의 권한 옵션
	// 권한
	// 호스트 권한 - 대화방 지정 관리자 권한 옵션
	private int mWebOnmHostAuth = 0;
	// 보안 - 보안 접속 옵션
	/**
	 * -1 until a secure option has been received.
	 */
	private int mWebOnmSecureOption = -1;
	// 권한 - 초기 로그인 타임 구분
	private boolean mIsFirstJoin = false;
	// 권한 - [대화방 전체 권한]에 대한 AuthInfo, 대화방 전체 권한이란 호스트가 설정한 권한이다.
	private AuthInfo mRoomAuth = new AuthInfo();

	/**
	 * -1 while no user list item is being dragged.
	 * -1 means no user-list drag is in progress; otherwise it holds the dragged list position.
	 */
	private int dragUserListPosition = -1;

	private boolean mIsCaptureStarted = false;
	boolean mIsCaptureImageDrag = false;
	private ConfConfig mConfConfig = new ConfConfig();
	/**
	 * The referenced bitmap can be collected at any time, so get() may return null even after it
	 * has been set.
	 * Held weakly, so the bitmap may be collected while the dialog still refers to it.
	 * Held weakly, so get() can return null at any time once the bitmap is no longer strongly
	 * referenced.
	 */
	private WeakReference<Bitmap> mPreviewBitmap;
	Bitmap mDragBitmap;
	private ConferenceUser mDragUser;
	MvUserListDragEventListener mDragListener = new MvUserListDragEventListener();
	private String mExplorerPreviewTitle;
	private Toast mFlowControlToast = null;
	/**
	 * 0 equals TelephonyManager.CALL_STATE_IDLE. Only the IDLE and OFFHOOK states are stored here.
	 * 폰 통화 상태 (2 이면 영상 송출을 재개하지 않음)
	 */
	private int mPhoneState = 0;
	private PhoneStateListener mPhoneListener;
	private boolean mIsVadMode = false;
	private boolean mIsDataForPreview = false;
	private boolean mIsMyUpload = false; // myUpload action mode (true:preview
	// mode)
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
						case MvConstants.VIEW_MODE_DOC:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.DOC);
							// Only a controller that is already visible is changed here; a hidden
							// one stays hidden whatever the secure option says.
							if(mDocListController.getVisibility() == View.VISIBLE){
								mDocListController.setVisibility(isRestrict ? View.GONE : View.VISIBLE);
							}
							break;
						case MvConstants.VIEW_MODE_MEDIA:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.MEDIA);
							break;
						case MvConstants.VIEW_MODE_VIDEO_SECOND:
							isRestrict = checkSequreOptionTarget(mWebOnmSecureOption, MvConstants.SecureOptionTargetMode.SCREEN_SHARE);
							break;
						case MvConstants.VIEW_MODE_WEB:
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

    // mMvListener 접속 처리 콜백 리스너
    IMvLibListener mMvListener = new IMvLibListener() {

        @Override
        public void openConnection(boolean success) {
            logD("SHCONNECT cps onOpenConnection : " + success);
            if (success) {
                // A successful connection resets the retry counter.
                mMvRetryCount = 0;

                boolean isServerMixing = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE;

                // Tablets and phones pass different client types at login.
                int clientType = (isTablet()) ? MvLibManager.CLIENT_TYPE_TABLET : MvLibManager.CLIENT_TYPE_PHONE;

                // Guests log in with their user ID as both ID and name and an empty password.
                if (mReqConfParam.isGuest() == 1) {
                    mMvManager.login(mReqConfParam.getUserid(), "", mReqConfParam.getUserid(), "", Integer.parseInt(mReqConfParam.getGroupcode()), true, isServerMixing, clientType, true);

                } else {
                    if (MvConstants.CODE_LOGIN != MvConstants.LOGIN_DEFAULT && !mOnRetry && mReqConfParam.getIsScheme() != 1) {
                        mOnRetry = false;
                        mMvManager.sendServerMixInfo(isServerMixing, true);
                    } else {
                        if (!"65535".equals(mReqConfParam.getGroupcode())) {
                            // 그룹 코드로 로그인
                            mMvManager.login(mReqConfParam.getUserid(), mReqConfParam.getUserpwd(), "", "", Integer.parseInt(mReqConfParam.getGroupcode()), true, isServerMixing, clientType, false);
                        } else {
                            mMvManager.login(mReqConfParam.getUserid(), mReqConfParam.getUserpwd(), "", "", 65535, true, isServerMixing, clientType, false);
                        }
                    }
                }
            } else {
                showErrDialog(getString(R.string.err_dialog_cps_connect_fail));
            }
        }

        @Override
        public void onLogin(String data) {
            LoginResult result = MVUtil.parseJsonData(data, LoginResult.class);

            boolean success = result.isSuccess();
            logD("SHCONNECT cps onLogin : " + success + ", " + mRoomOpenType);
            if (success) {
                mMvRetryCount = 0;
                // getRoomIndex 또는 openConf 실행
                if (mRoomOpenType == MvConstants.ROOM_OPEN_TYPE_CREATE) {
                    //개설
                    confOpen();
                } else if (mRoomOpenType == MvConstants.ROOM_OPEN_TYPE_JOIN) {
                    // 룸 인덱스 조회
                    mMvManager.getRoomIndex(mReqConfParam.getConfcode());
                } else {
                    showErrDialog(getString(R.string.err_dialog_invalid_open_type));
                }
            } else {
                showErrDialog(getString(R.string.err_dialog_cps_login_fail));
            }
        }

        @Override
        public void onConfOpen(boolean success, String data) {
            logD("SHCONNECT cps onConfOpen : " + success + " " + data);

            mMyCpsInfo = MVUtil.parseJsonData(data, CpsInfo.class);
            if (success && mMyCpsInfo.isSuccess()) {

                mConfOpenFlag = true;
                setConferenceJoin();

                // 서버시간 동기화
                mServerTimeDiff = System.currentTimeMillis() - parseTime(mMyCpsInfo.getJoinTime());

                // 미리보기 설정
                mMvManager.getRtpManager().setKeepPreviewSizeRatio(false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceRoomActivity.this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.conf_open_fail));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setResult(100);
                        conferenceClose(true);
                    }
                });
                builder.show();
            }
        }

        @Override
        public void onConfJoin(boolean success, String data) {
            logD("SHCONNECT cps onConfJoin : " + success + " " + data);
            mMyCpsInfo = MVUtil.parseJsonData(data, CpsInfo.class);
            if (success && mMyCpsInfo.isSuccess()) {
                setConferenceJoin();
                // 서버시간 동기화
                mServerTimeDiff = System.currentTimeMillis() - parseTime(mMyCpsInfo.getJoinTime());
                // 미리보기 설정
                mMvManager.getRtpManager().setKeepPreviewSizeRatio(false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceRoomActivity.this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.conf_join_fail));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setResult(100);
                        conferenceClose(true);
                    }
                });
                builder.show();
            }
        }

        @Override
        public void onRoomIndex(boolean success, int roomIndex) {
            logD("SHCONNECT cps getRoomIndex : " + success + " / " + roomIndex);
            // The room index is stored even when the lookup fails.
            mRoomIndex = roomIndex;
            if (success) {
                // An index of -1 or 65535 is reported as no room.
                if (roomIndex == -1 || roomIndex == 65535) {
                    showErrDialog(getString(R.string.err_dialog_no_room));
                } else {
                    confJoin(roomIndex);
                }
            } else {
                showErrDialog(getString(R.string.err_dialog_cps_get_roomindex_fail));
            }
        }

        // 회의에 접속 중 서버에서 접속이 끊긴 경우, 접속 끊김 사실을 안내하고 회의를 종료한다.
        @Override
        public void onClosed() {
            logD("SHCONNECT cps onClosed");

            // A forced-login banishment already shows its own dialog and closes the room, so the
            // disconnect dialog is not shown.
            if (mForceLogin) {
                return;
            }

            AlertDialog.Builder builder = getAlertDialogBuilder();
            builder.setMessage(R.string.msg_network_disconnected).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (isTablet()) {
                        stopVideoRotateThread();
                    }

                    // Result -99 marks a server disconnect, unlike the 100 used for other exits.
                    setResult(-99);
                    // OnCanvas 종료
                    mCanvasFragment.close();
                    // When CODE_LOGIN is 0 the whole session logs out; otherwise only the call is
                    // hung up.
                    if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT) {
                        MvManagerSingleton.logout();
                    } else {
                        mMvManager.hangup();
                    }
                    // Pending mixer callbacks are removed before finishing so none run afterwards.
                    mMixerHandler.removeCallbacksAndMessages(null);
                    // ConferenceRoomActivity 종료
                    finish();
                    ProcessManager.getInstance().allEndActivity();
                }
            }).show();
        }

        @Override
        public void onBoardData(boolean success, String data) {
            procBoardData(data);
        }

        @Override
        public void onDrawData(boolean success, String data) {
            logD("cps onDrawData : " + data);
            DrawData drawData = MVUtil.parseDrawData(data);
            if (drawData == null) {
                return;
            }

            // The last agenda zoom is applied before drawing, so strokes line up with the zoomed
            // image.
            drawData.setZoomScaleInt(mLastAgendaZoomInt);

            mCanvasFragment.drawProc(drawData);

            // The last point of the stroke is kept as the scroll point. An empty stroke leaves the
            // previous point.
            List<int[]> points = drawData.getPoints();
            if (points.size() > 0) {
                mLastScrollPoint = points.get(points.size() - 1);
            }

        }

        @Override
        public void onAuthInfo(boolean success, String data) {
            procAuthInfo(data, false);

        }

        // 대화방 화면 변경 시 변경된 화면 모드 알림
        @Override
        public void onViewMode(boolean success, int mode) {
            logD("cps onViewMode mode : " + mode + " ,  " + mCpsVersion);
            // A repeated mode is ignored entirely, so the secure option is re-read and views
            // rebuilt only when the mode changes.
            if (mMode == mode) {
                return;
            }
            mMode = mode;
            mWebOnmSecureOption = (int) mMvManager.getWebOption(MvConstants.CONFIGURATION_MOBILE_DRM_TYPE);
            // 개별 영상 해제
            if (mode != MvConstants.VIEW_MODE_VIDEO && mSetShowUserVideo && mShowingUser != null) {
                mSetShowUserVideo = false;
                mShowingUser = null;

                mMvManager.setVideoChannelSelect(4096);
                mStatusBarLayer.setVisibility(View.INVISIBLE); //상태바 숨김
                mHandler.post(new Runnable() {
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

            // 전문회의 - bottom
            if (!isTablet()) {
                if (mMode != MvConstants.VIEW_MODE_VIDEO) {
                    // The flag guards against adding the status bar twice. Android throws
                    // IllegalStateException when adding a view that already has a parent.
                    if (mIsStatusBarAdded) {
                        mVideoLayer.removeView(mStatusBarLayer);
                        mIsStatusBarAdded = false;
                    }
                    hideVideo(0, true);
                } else {
                    if (!mIsStatusBarAdded) {
                        mVideoLayer.addView(mStatusBarLayer);
                        mIsStatusBarAdded = true;
                    }
                }
            }

            // 전문회의 - right
            if (isTablet()) {
                if (mMode == MvConstants.VIEW_MODE_VIDEO) {
                    setVisibleVideoToggleBtn(View.GONE);
                } else {
                    if (mLayoutType == 100) {
                        setVisibleVideoToggleBtn(View.INVISIBLE);
                    } else {
                        setVisibleVideoToggleBtn(View.VISIBLE);
                    }
                }
            }

            if (mMode != MvConstants.VIEW_MODE_VIDEO) {
                findViewById(R.id.conf_btn_userList).setVisibility(View.GONE);
            }

            mMediaLayout.setVisibility(View.INVISIBLE);
            if (mMediaLayout.getChildCount() > 2) {
                mMediaLayout.removeView(mMediaView);
            }
            mWebShareLayer.setVisibility(View.GONE);

            if (mode == MvConstants.VIEW_MODE_VIDEO) {
                setVideoMode();

            } else if (mode == MvConstants.VIEW_MODE_DOC) {
                setDocMode();

            } else if (mMode == MvConstants.VIEW_MODE_MEDIA) {
                setMediaView();

            } else if (mode == MvConstants.VIEW_MODE_WEB) {
                setWebView();
            } else if (mode == MvConstants.VIEW_MODE_VIDEO_SECOND) {
                setVideoSecondView();
            }

            if (isTablet()) {
                if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                    if (mMode != MvConstants.VIEW_MODE_VIDEO && !mVideoToggleBtn.isChecked()) {
                        hidePreview(true);
                    }
                }
                // The status bar follows the remote view to its place in the new mode.
                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
            }

            mIsFirstViewMode = false;

            //보안접속옵션
            if (mWebOnmSecureOption != 0) {
                Message msg = new Message();
                msg.what = CHECK_SECURE_MODE;
                msg.arg1 = mode;
                mHandler.sendMessage(msg);
            }

        }

        @Override
        public void onImageData(boolean success, Map<String, Object> data) {
            logD("cps onImageData : " + data.get("agenda"));

            // An image goes either to the canvas or to the document preview. The preview flag is
            // cleared after one use.
            if (!mIsDataForPreview) {
                mCanvasFragment.changeImage((byte[]) data.get("data"), (String) data.get("agenda"));
                if (mLastAgendaZoomInt > 0) {
                    mCanvasFragment.setZoomScaleInt(mLastAgendaZoomInt);
                }
                // Draw data for the agenda is requested only after its image has been set.
                mMvManager.getAgendaImageDrawData((String) data.get("agenda"));
            } else {
                mIsDataForPreview = false;
                changeDataToPreviewBitmap((byte[]) data.get("data"));
                mDocListDialog.setPreviewBitmap(mPreviewBitmap);
            }
        }

        @Override
        public void onAgendaImageDrawData(boolean success, String data) {
            List<DrawData> drawData = MVUtil.parseDrawDataMulti(data);
            logD("cps onAgendaImageDrawData parse : " + drawData.size());
            mCanvasFragment.drawAgendaAll(drawData);
        }

        // 전체 참여자 정보
        @Override
        public void onInfoRoomUser(boolean success, String data) {
            final ConferenceUser confUser = MVUtil.parseJsonData(data, ConferenceUser.class);

            // userDeviceInfo 생성
            final UserDeviceInfo udiCamera = new UserDeviceInfo();
            udiCamera.setChannel(confUser.getChannel());
            udiCamera.setDeviceType(MvConstants.DEVICE_TYPE_CAMERA);
            udiCamera.setDeviceState(confUser.getVideoState());

            final UserDeviceInfo udiMicrophone = new UserDeviceInfo();
            udiMicrophone.setChannel(confUser.getChannel());
            udiMicrophone.setDeviceType(MvConstants.DEVICE_TYPE_MIC);
            udiMicrophone.setDeviceState(confUser.getAudioState());

            final UserDeviceInfo udiWeb = new UserDeviceInfo();
            udiWeb.setChannel(confUser.getChannel());
            udiWeb.setDeviceType(2);
            udiWeb.setDeviceState(1);

            final UserDeviceInfo udiCamera2 = new UserDeviceInfo();
            udiCamera2.setChannel(confUser.getChannel());
            udiCamera2.setDeviceType(MvConstants.DEVICE_TYPE_SECOND);
            udiCamera2.setDeviceState(confUser.getSecondVideoState()); // 2차 카메라 정보

            // The user's own device array is overwritten in slots 0 to 3, so it must hold at least
            // four entries.
            final UserDeviceInfo[] udiArray = confUser.getUserDeviceInfo();
            udiArray[0] = udiCamera;
            udiArray[1] = udiMicrophone;
            udiArray[2] = udiWeb;
            udiArray[3] = udiCamera2; //카메라2 정보

            try {
                // 자리수가 고정되지 않은 joinTime 을 파싱해 고정 자리수 형식으로 바꾼다
                Date dateTemp = FastDateFormat.getInstance("yyyy/M/d-H:m:s").parse(confUser.getJoinTime());
                confUser.setJoinTime(FastDateFormat.getInstance("yyyy/MM/dd-HH:mm:ss").format(dateTemp));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE == true || mSetShowUserVideo) {
                // 논믹싱 모드이거나 개별 영상 표시 중에는 상태바에 유저를 추가/제거하지 않는다
            } else {
                if (confUser.isEnter()) {
                    mStatusBarLayer.addUser(confUser);
                } else {
                    mStatusBarLayer.rmUser(confUser);
                }
            }
            /*
             * 참여자 들어왔을 떄 처리
             */
            if (confUser.isEnter()) {
                joinConferenceUser(confUser);

                // Once more than one entry is in the user-ID map, any reserved mixing state is
                // cleared and the remote view is shown again.
                if (mMixingReserve != MixingReserveType.NOT_SET && mConferenceUserMapByUserID.size() > 1) {
                    mMixingReserve = MixingReserveType.NOT_SET;
                    mRemoteVideoView.setVisibility(View.VISIBLE);
                }
            } else {
                /*
                 * 참여자 나갔을 떄 처리
                 */
                ConferenceUser leaveUser = getConferenceUserByUserIndex(confUser.getUserIndex());

                // A leave for an unknown user index changes nothing but the status bar refresh and
                // count below.
                if (leaveUser != null) {
                    if (leaveUser.isScreenShare()) {
                        mScreenShareStart = false;
                    }
                    leaveConferenceUser(leaveUser);

                    // In non-mixing mode, dropping back to a single entry hides the remote view
                    // and reserves the non-mixing state until someone joins.
                    if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && mConferenceUserMapByUserID.size() == 1) {
                        mMixingReserve = MixingReserveType.NON_MIXING;
                        mRemoteVideoView.setVisibility(View.INVISIBLE);
                    }

                    // If the user who left is the one shown alone, the view returns to the
                    // combined video.
                    if (mSetShowUserVideo && mShowingUser != null && mShowingUser.equals(leaveUser)) {
                        mSetShowUserVideo = false;
                        mShowingUser = null;

                        mMvManager.setVideoChannelSelect(4096);
                        mStatusBarLayer.revalidate(null);
                    }
                }
            }

            try {
                notifyStatusBarChange();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 태블릿에서 미디어/화면 공유 중이면 영상을 갱신한다
            if (isTablet() && (mMode == MvConstants.VIEW_MODE_MEDIA || mMode == MvConstants.VIEW_MODE_VIDEO_SECOND)) {
                if (mRightLayer.getVisibility() == View.VISIBLE && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                    refreshVideo(0);
                    refreshVideo(1);
                }
                mShouldCh1Refresh = true;
            }

            TextView currUserCnt = findViewById(R.id.current_user_cnt);
            currUserCnt.setText(Integer.toString(mConferenceUserMapByChannel.size()));
        }

        @Override
        public void onChannelChanged(boolean success, int before, int after) {
            logI("cps onChannelChanged : " + before + " -> " + after);

            // The channel map is also the lock object, and onChangedAlias takes the same lock.
            // Changes to users in this map should stay inside it.
            synchronized (mConferenceUserMapByChannel) {
                ConferenceUser left = mConferenceUserMapByChannel.get(before);
                ConferenceUser right = mConferenceUserMapByChannel.get(after);

                // 두 채널의 사용자를 맞바꾼다
                mConferenceUserMapByChannel.remove(before);
                mConferenceUserMapByChannel.remove(after);
                if (left != null) {
                    left.setChannel(after);
                    mConferenceUserMapByChannel.put(after, left);
                }
                if (right != null) {
                    right.setChannel(before);
                    mConferenceUserMapByChannel.put(before, right);
                }
                // mMaxChannel only ever grows: it becomes the largest channel index seen in any
                // swap.
                mMaxChannel = Math.max(mMaxChannel, before);
                mMaxChannel = Math.max(mMaxChannel, after);

                // Our own channel index follows the swap, so later lookups by my channel still
                // find me.
                if (before == mMyCpsInfo.getChannelIndex()) {
                    mMyCpsInfo.setChannelIndex(after);
                } else if (after == mMyCpsInfo.getChannelIndex()) {
                    mMyCpsInfo.setChannelIndex(before);
                }

                mStatusBarLayer.channelChange(!mSetShowUserVideo, before, after);

                mStatusBarLayer.revalidate(null);

                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mConfUserListAdapter != null) {
                    mConfUserListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onTextChat(boolean success, String data) {

            logD("onTextChat : " + data);

            ChatMessage chatMessage = MVUtil.parseJsonData(data, ChatMessage.class);
            addChatMessage(chatMessage);
        }

        @Override
        public void onConfQuit() {
            logD("cps onConfQuit");

            conferenceClose(false);

            getAlertDialogBuilder().setMessage(R.string.msg_conf_close).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(100);
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                }
            }).show();
        }

        // 스크린 공유 세션의 시작/종료 알림.
        // CPS 버전이 5900 미만(0 제외)이면 공유자 정보만 갱신하고, 그 외에는 공유 화면을 표시한다.
        @Override
        public void onScreenShareInfo(boolean success, boolean isStart, int userIndex) {
            logD("cps onScreenShareInfo : " + mCpsVersion + ", " + success + ", " + isStart + ", " + userIndex);
            if (!success) {
                return;
            }
            mScreenShareStart = isStart;
            if (isStart) {
                if (mAuthInfo.isBoard()) {
                    disableModeSetting();
                }
                // Version 0 or 5900 and above shows the shared screen. Before any version arrives
                // mCpsVersion is -1, so that case, like 1 to 5899, only marks the sharer.
                if (mCpsVersion == 0 || mCpsVersion >= 5900) {

                    // Reuses the view-mode handler with mode 2. It returns early when the mode is
                    // already 2, so the view rebuild happens only on an actual change; the steps
                    // below still run either way.
                    onViewMode(success, MvConstants.VIEW_MODE_MEDIA);

                    mIvPauseCover.setVisibility(View.GONE);

                    // The media layout holds two fixed children. A count of 2 means the media view
                    // is detached and more than 2 means it is attached, and every add and remove
                    // here relies on that.
                    if (mMediaLayout.getChildCount() == 2) {
                        mMediaLayout.addView(mMediaView);
                    }

                    if (isTablet()) {
                        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            hidePreview(!(mRightLayer.getVisibility() == View.VISIBLE));
                        } else {
                            hideVideo(0, !(mRightLayer.getVisibility() == View.VISIBLE));
                        }
                    }
                    refreshVideo(1);
                } else {
                    ConferenceUser shareUser = getConferenceUserByUserIndex(userIndex);
                    if (shareUser != null) {
                        mScreenShareUserID = shareUser.getUserID();
                        ConferenceUser me = getConferenceUserByUserID(mScreenShareUserID);
                        me.setScreenShare(true);
                        ConferenceUser user = getConferenceUserByChannel(shareUser.getChannel());
                        user.setScreenShare(true);
                        shareUser.setScreenShare(true); // UserList 공유 아이콘
                    }
                }

            } else {
                if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
                    mDocImage.setAlpha(1.0f);
                    mVideoImage.setAlpha(1.0f);
                    findViewById(R.id.conf_btn_doc_title).setAlpha(1.0f);
                    findViewById(R.id.conf_btn_video_title).setAlpha(1.0f);
                }

                // 미디어 공유 멈춤 화면 처리
                if (mMediaState == 0) {
                    if (mMediaLayout.getChildCount() > 2) {
                        mMediaLayout.removeView(mMediaView);
                    }
                    mIvPauseCover.setVisibility(View.VISIBLE);
                }
                mScreenShareUserID = null;
            }
        }

        @Override
        public void onConfBanish() {
            logD("cps onConfBanish");

            conferenceClose(false);

            getAlertDialogBuilder().setMessage(R.string.msg_conf_banish).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (isTablet()) {
                        stopVideoRotateThread();
                    }

                    mCanvasFragment.close();
                    if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT) {
                        MvManagerSingleton.logout();
                    } else {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                    // 게스트는 activity 모두 finish
                    if (mReqConfParam.isGuest() == 1) {
                        ProcessManager.getInstance().allEndActivity();
                    }
                }
            }).show();
        }

        @Override
        public void onPresiderChannel(int channel) {
            logD("cps onPresiderChannel : " + channel);

            if (mMyConfUser == null) {
                for (int i = 0; i < mConfUserList.size(); i++) {
                    if (mConfUserList.get(i).getChannel() == mMyCpsInfo.getChannelIndex()) {
                        mMyConfUser = mConfUserList.get(i);
                    }
                }
            }
            // Expects the presider's channel to be present in the channel map, and compares by
            // user ID with our own login ID.
            boolean myChannelIsPresider = getConferenceUserByChannel(channel).getUserID().equals(mReqConfParam.getUserid());
            // Only the last decimal digit of the low byte of the user level is used. For example,
            // 261 % 256 = 5 and 5 % 10 = 5; 300 % 256 = 44 and 44 % 10 = 4.
            int level = mMyCpsInfo.getUserLevel() % 256 % 10;
            boolean amIManager = false;

            // Host auth 1 makes levels 0 and 1 managers, 2 makes level 4 a manager, and 3 covers
            // all three levels. Any other value gives no manager rights.
            if ((mWebOnmHostAuth == 1) && (level == 0 || level == 1)) amIManager = true;
            else if ((mWebOnmHostAuth == 2) && (level == 4)) amIManager = true;
            else if ((mWebOnmHostAuth == 3) && (level == 0 || level == 1 || level == 4)) amIManager = true;

            mIsPresider = myChannelIsPresider || amIManager;

            logD("cps onPresiderChannel === mMyCpsInfo.getUserLevel:" + mMyCpsInfo.getUserLevel() + " , level:" + level + " , mWebOnmHostAuth: " + mWebOnmHostAuth);
            logD("cps onPresiderChannel === mIsPresider:" + mIsPresider + " , myChannelIsPresider:" + myChannelIsPresider + " , amIManager: " + amIManager);

            mDeviceSettingFragment.setIsPresider(mIsPresider);
            if (getConferenceUserByChannel(mMyCpsInfo.getChannelIndex()) != null) {
                mAuthInfo = getConferenceUserByChannel(mMyCpsInfo.getChannelIndex()).getAuthInfo();
            }

            if (!MvConstants.ENABLE_PRESIDER) {
                mIsPresider = false;
            }
            logD("cps onPresiderChannel : " + channel + " " + mIsPresider);
            if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
                compareModeMenuVisible();
            } else {
                disableModeSetting();
            }

            // 프리젠터로 변경된 대해서 대화방 전체에 알림
            String msg = String.format(getString(R.string.msg_conf_change_presider), getConferenceUserByChannel(channel).getUserName());
            showConferenceToast(msg);

            // The presider gets a copy of their auth with presider rights set, stored back on that
            // user.
            AuthInfo authInfo = new AuthInfo(getConferenceUserByChannel(channel).getAuthInfo(), channel);
            authInfo.setPresiderAuth();

            // 프리젠터 권한정보 업데이트
            getConferenceUserByChannel(channel).setAuthInfo(authInfo);

            // 권한정보 판단
            // 프리젠터인경우
            if (mIsPresider) {

                // Presider permissions are applied from the presider's auth.
                procPermission(authInfo, true, false);

                if (mConfTopLayer.getVisibility() == View.VISIBLE) {
                    if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        mLayoutBtn.setVisibility(View.VISIBLE);
                    }
                    mConfigBtn.setVisibility(View.VISIBLE);
                }

                mCamOffAllBtn.setVisibility(View.VISIBLE);
                mMicOffAllBtn.setVisibility(View.VISIBLE);
                mRavishPresidentBtn.setVisibility(View.GONE);
                // 프리젠터 권한 영역
                mCanvasFragment.setAuthEraseAll(true);

            }
            // 일반 회의원 권한
            else {

                if (mPresiderDialog != null) {
                    mPresiderDialog.dismiss();
                }
                if (mConfConfigDialog != null) {
                    if (mConfConfigDialog.isShowing()) {
                        mConfConfigDialog.dismiss();
                    }
                }
                if (mConfLayoutDialog != null) {
                    if (mConfLayoutDialog.isShowing()) {
                        mConfLayoutDialog.dismiss();
                    }
                }
                // 프리젠터 권한 영역
                mCanvasFragment.setAuthEraseAll(mRoomAuth.isErase_all());
                // 관리 버튼 사용 불가 처리
                mLayoutBtn.setVisibility(View.GONE);
                mConfigBtn.setVisibility(View.GONE);
                mCamOffAllBtn.setVisibility(View.GONE);
                mMicOffAllBtn.setVisibility(View.GONE);

                if (MvConstants.SHOW_USERLIST_PRESIDER_BTN) {
                    // 회의 개설자에게만 프리젠터 지명 버튼 표시
                    if (mMyConfUser != null && mMvManager.getOpenerID().equals(mMyConfUser.getUserID())) {
                        mRavishPresidentBtn.setVisibility(View.VISIBLE);
                    } else {
                        mRavishPresidentBtn.setVisibility(View.GONE);
                    }
                } else {
                    mRavishPresidentBtn.setVisibility(View.GONE);
                }
            }

            if (MvConstants.ENABLE_REQUEST_PRESENTER) {
                if (mPresenterMethodType == PRESENTER_METHOD_NO) {
                    mPresenterBtn.setVisibility(View.GONE);
                } else {
                    if (mIsPresider) {
                        mPresenterBtn.setVisibility(View.GONE);
                    } else {
                        mPresenterBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            setUserListPresider(channel);
            if (mConfUserListAdapter != null) {
                mConfUserListAdapter.setIsPresider(mIsPresider);
            }
            alignUserList();
        }

        @Override
        public void onLoginBanish() {
            logD("cps onLoginBanish");
            mForceLogin = true;
            conferenceClose(false);

            getAlertDialogBuilder().setMessage(R.string.msg_login_banish).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    setResult(100);
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                }
            }).show();
        }

        @Override
        public void onMediaShareInfo(boolean success, String data) {
            logD("onMediaShareInfo");
            MediaShareInfo mediaShareInfo = (MediaShareInfo) MVUtil.parseMediaJson(data);
            if (mediaShareInfo == null) {
                return;
            }

            mMediaState = mediaShareInfo.getPlayState();

            // The video flag is taken only from messages whose state flag is false.
            if (!mediaShareInfo.isState()) {
                mShowMedia = mediaShareInfo.isVideo();
            }

            // The play state and video flag are recorded before these returns, so a later mode
            // change can use them.
            if (mScreenShareStart) {
                return;
            }

            if (mMode == MvConstants.VIEW_MODE_VIDEO_SECOND) {
                return;
            }

            if (mMode == MvConstants.VIEW_MODE_VIDEO || mMode == MvConstants.VIEW_MODE_DOC) {
                return;
            }

            // Play state 0 shows the pause cover. States 1 and 2 show the media view only when
            // video is to be shown.
            if (mediaShareInfo.getPlayState() != 0) {
                if (mShowMedia) {
                    if (mediaShareInfo.getPlayState() == 2 || mediaShareInfo.getPlayState() == 1) {
                        if (mMediaLayout.getChildCount() == 2) {
                            mMediaLayout.addView(mMediaView);
                            refreshVideo(1);
                        }

                        if (isTablet()) {
                            hideVideo(0, !(mRightLayer.getVisibility() == View.VISIBLE));
                            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                                hidePreview(!(mRightLayer.getVisibility() == View.VISIBLE));
                            }
                        }

                        // Speed arrives scaled by 100 and is shown with one decimal. For example,
                        // 150 becomes "x 1.5" and 100 becomes "x 1.0".
                        mMediaMultiplierTv.setText(String.format("%s%.1f", "x ", ((float) mediaShareInfo.getSpeed() / 100f)));
                        mMediaMultiplierTv.bringToFront();
                        mIvPauseCover.setVisibility(View.GONE);
                    }
                } else {
                    if (mMediaLayout.getChildCount() > 2) {
                        mMediaLayout.removeView(mMediaView);
                    }
                    mIvPauseCover.setVisibility(View.VISIBLE);
                }

            } else {
                if (mMediaLayout.getChildCount() > 2) {
                    mMediaLayout.removeView(mMediaView);
                }
                mIvPauseCover.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCheckForceLogin() {
            showForceLoginDialog();
        }

        // 최초 데이터 수신 후
        @Override
        public void onRecvFirstRtpVideo(int channel, int width, int height) {
            logD("onRecvFirstRtpVideo channel : " + channel);
            RtpManager rtpManager = mMvManager.getRtpManager();

            rtpManager.setVideoListener(mIvideoListener);
            setPhoneRtpOrientation();

            // Outside media mode, two messages are queued 100 ms later, the second carrying the
            // current camera status.
            if (!mIsMediaMode) {
                Message msg = Message.obtain(mHandler, HD_VIDEO_UI_INIT);
                msg.arg1 = 0;
                mHandler.sendMessageDelayed(msg, 100);

                Message msg2 = Message.obtain(mHandler, HD_CAMERA_CHANGE);
                msg2.arg1 = mSetting.getCameraStatus();
                mHandler.sendMessageDelayed(msg2, 100);
            }
        }

        //Network 상태를 알려줌
        @Override
        public void onNetworkState(int state) {
            logE("onNetworkState(수신 불량) : " + state);

            // With flow control off, network reports only reach the log.
            if (!mUseFlowControl) {
                return;
            }
            mReceiveState = RECEIVE_STATE_BAD;
            setFlowControlAntennaIV();

            // The receive toast lifetime is the re-notify period plus 5. For example, a period of
            // 10 gives 15. The same value is reused later to resume this toast after a transmit
            // toast ends.
            mReceiveToastRemainTime = mReNotiPeriod + 3 + 2;
            if (mFlowControlToast != null) {
                mFlowControlToast.cancel();
                // A toast and its countdown timer are always cancelled together before a new one
                // starts.
                mToastCountDownTimer.cancel();
            }
            showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, RECEIVE_TOAST);
        }

        //Network 상태를 알려줌
        @Override
        public void onFlowSendState(int state) {
            logE("onFlowSendState(송신 불량) : " + state);

            if (!mUseFlowControl) {
                return;
            }
            switch (state) {
                case TRANSMIT_STATE_NONE:
                    mTransmitState = TRANSMIT_STATE_NONE;
                    setFlowControlAntennaIV();

                    // On transmit states 0 and 1, any transmit toast is cancelled, and a receive
                    // toast with time left is shown again.
                    if (mIsTransmitToastOn) {
                        mIsTransmitToastOn = false;
                        if (mFlowControlToast != null) {
                            mFlowControlToast.cancel();
                            mToastCountDownTimer.cancel();
                            //Receive Toast 나오고 있었음 계속 출력
                            if (mReceiveToastRemainTime >= 0)
                                showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, RECEIVE_TOAST);
                        }
                    }
                    break;

                case TRANSMIT_STATE_GOOD:
                    mTransmitState = TRANSMIT_STATE_GOOD;
                    setFlowControlAntennaIV();

                    if (mIsTransmitToastOn) {
                        mIsTransmitToastOn = false;
                        if (mFlowControlToast != null) {
                            mFlowControlToast.cancel();
                            mToastCountDownTimer.cancel();
                            //Receive Toast 나오고 있었음 계속 출력
                            if (mReceiveToastRemainTime >= 0)
                                showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, RECEIVE_TOAST);
                        }
                    }
                    break;

                case TRANSMIT_STATE_BAD:
                    mTransmitState = TRANSMIT_STATE_BAD;
                    setFlowControlAntennaIV();
                    mIsTransmitToastOn = true;
                    if (mFlowControlToast != null) {
                        mFlowControlToast.cancel();
                        mToastCountDownTimer.cancel();
                    }
                    // Transmit warnings use a lifetime of 60 and a value of 200, unlike the
                    // receive toast's 100.
                    showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_transmit), 60, TRANSMIT_TOAST);
                    break;

                case TRANSMIT_STATE_WORST:
                    mTransmitState = TRANSMIT_STATE_WORST;
                    setFlowControlAntennaIV();
                    mIsTransmitToastOn = true;
                    if (mFlowControlToast != null) {
                        mFlowControlToast.cancel();
                        mToastCountDownTimer.cancel();
                    }
                    showFlowControlToast(getString(R.string.msg_conf_flowcontrol_worst_transmit), 60, TRANSMIT_TOAST);
                    break;

                default:
                    break;
            }

        }

        /**
         * 대화창 레이아웃(타입)이 변경되었을 때 호출된다.
         */
        @Override
        public void onLayoutTypeChanged(int layoutType, int mvConfType) {
            Log.d("mvm", "onLayoutTypeChanged " + layoutType + " / mvConfType " + mvConfType);
            mLayoutType = layoutType;
            // Layout type carries the unit count in its ten-thousands place, so integer division
            // keeps only that part. For example, 40100 / 10000 gives 4, and 100 / 10000 gives 0.
            mUnitCount = layoutType / 10000;
            mMvConfType = mvConfType;
            mConfUserListAdapter.setUnitCnt(mUnitCount);

            if (mConfUserListAdapter != null) {
                mConfUserListAdapter.notifyDataSetChanged();
            }

            if (mConfLayoutDialog != null) {
                mConfLayoutDialog.setLayoutType(mMvConfType);
            }

            mStatusBarLayer.setLayoutType(layoutType);

            // 개별 영상 표시시 상태바 뷰를 표시하지 않도록 한다.
            if (mShowingUser == null) {
                // The status bar stays hidden and is refreshed 500 ms later, only when no single
                // user is shown.
                mStatusBarLayer.setVisibility(View.INVISIBLE); //상태바 숨김
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            notifyStatusBarChange();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }

            if (isTablet() && (mMode == MvConstants.VIEW_MODE_MEDIA || mMode == MvConstants.VIEW_MODE_VIDEO_SECOND)) {
                if (mRightLayer.getVisibility() == View.VISIBLE) {
                    refreshVideo(1);
                }
                mShouldCh1Refresh = true;
            }

            if (isTablet()) {
                // Layout 100 hides the toggle and the right area and unchecks the toggle.
                if (layoutType == 100) {
                    setVisibleVideoToggleBtn(View.INVISIBLE);
                    setRightAreaVisibility(View.GONE);
                    mVideoToggleBtn.setChecked(false);
                } else {
                    if (mMode != MvConstants.VIEW_MODE_VIDEO) {
                        setVisibleVideoToggleBtn(View.VISIBLE);
                        if (mVideoToggleBtn.isChecked()) {
                            setRightAreaVisibility(View.VISIBLE);
                        } else {
                            setRightAreaVisibility(View.GONE);
                        }
                    }
                }
            }

            // 프리젠터이면 모드 메뉴 표시를 갱신한다
            if (mIsPresider) {
                compareModeMenuVisible();
            }

            calcEachUserVideoPosition(layoutType);
        }

        /**
         * CPS 에서 수신한 콜 정보로 대역폭과 해상도 정보를 갱신한다.
         *
         * @param data - 콜 정보 JSON
         */
        @Override
        public void onCallStatusInfo(String data) {

            CallInfo callInfo = MVUtil.parseJsonData(data, CallInfo.class);

            float upBandwidth = Float.parseFloat(callInfo.getAudioSendBandwidth())
                    + Float.parseFloat(callInfo.getShareAudioSendBandwidth())
                    + Float.parseFloat(callInfo.getVideoSendBandwidth())
                    + Float.parseFloat(callInfo.getShareVideoSendBandwidth());
            float downBandwidth = Float.parseFloat(callInfo.getAudioRecvBandwidth())
                    + Float.parseFloat(callInfo.getShareAudioRecvBandwidth())
                    + Float.parseFloat(callInfo.getVideoRecvBandwidth())
                    + Float.parseFloat(callInfo.getShareVideoRecvBandwidth());

            // Bandwidth figures are divided by 8 and then by 1024 before being added to the
            // running totals. For example, 819200 adds 100. The totals grow with every status
            // report and are never reset here.
            mTotalBandWidthUp = mTotalBandWidthUp + upBandwidth / 8 / 1024; //UP:kbyte, Down:kbyte, Sum:kbyte
            mTotalBandWidthDown = mTotalBandWidthDown + downBandwidth / 8 / 1024;

            if (mCallInfoFragment != null && mBtnCallInfo.isChecked()) {
                String recvVideoSize = "";
                String codecName = callInfo.getVideoCodecName();
                if (mMode != MvConstants.VIEW_MODE_MEDIA && mMode != MvConstants.VIEW_MODE_VIDEO_SECOND) {
                    mCallInfoFragment.setvalue(codecName, callInfo.getAudioCodecName(), upBandwidth, downBandwidth, mTotalBandWidthUp, mTotalBandWidthDown);
                    try {
                        // Outside share modes, non-mixing reads the channel 0 receive size and
                        // mixing reads the mixer size. Share modes read channel 1.
                        recvVideoSize = (MvConstants.DEPLOY_IS_NON_MIXING_MODE) ? getMvLibManager().getRtpManager().getRecvVideoSize(0) : getMvLibManager().getRtpManager().getVideoMixerSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCallInfoFragment.setvalue(codecName, callInfo.getAudioCodecName(), upBandwidth, downBandwidth, mTotalBandWidthUp, mTotalBandWidthDown);
                    try {
                        recvVideoSize = getMvLibManager().getRtpManager().getRecvVideoSize(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MVSize resolution = MVUtil.parseJsonData(recvVideoSize, MVSize.class);

                // The upload resolution shown is the fixed 640x480, not a measured value.
                String videoUp = String.format("Up: %dx%d", 640, 480);
                String videoDown = String.format("Down: %sx%s", resolution.getWidth(), resolution.getHeight());
                mCallInfoFragment.setResolution(videoUp, videoDown);
            }
        }

        @Override
        public void onBoardUrl(String data) {
            // WEB_SHARE_ENABLE 설정이 켜져 있을 때만 동작
            if (!MvConstants.WEB_SHARE_ENABLE) {
                return;
            }
            mWebShareFragment.changeUrl(data);

            if (mMode == MvConstants.VIEW_MODE_WEB) {
                mWebShareLayer.setVisibility(View.VISIBLE);
                setTopMenuVisible(View.VISIBLE);
            }
        }

        @Override
        public void onUserDeviceInfo(String data) {
            Log.i("mvm", "onUserDeviceInfo : " + data);
            UserDeviceInfo result = MVUtil.parseJsonData(data, UserDeviceInfo.class);

            ConferenceUser user = mConferenceUserMapByChannel.get(result.getChannel());
            if (user == null) return;

            UserDeviceInfo[] sourceUserDeviceInfoArray = user.getUserDeviceInfo();
            // The incoming info replaces the slot at its device type index. Slots 0 to 3 are
            // camera, microphone, web and second camera, as filled in onInfoRoomUser. A device
            // type past the array length throws.
            sourceUserDeviceInfoArray[result.getDeviceType()] = result;

            if (mConfUserListAdapter != null) {
                mConfUserListAdapter.notifyDataSetChanged();
            }

            // 카메라 디바이스 정보는 FlowControl 에도 반영
            if (result.getDeviceType() == MvConstants.DEVICE_TYPE_CAMERA || result.getDeviceType() == MvConstants.DEVICE_TYPE_MIC) {
                Integer userIndex = user.getUserIndex();

                FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(userIndex);
                if (flowInfo == null) {
                    flowInfo = new FlowInfo();
                    mFlowInfoMapByUserIndex.put(userIndex, flowInfo);
                }

                switch (result.getDeviceType()) {
                    case MvConstants.DEVICE_TYPE_CAMERA:
                        user.setVideoState(result.getDeviceState());
                        // Any non-zero camera state counts as video stopped for flow control.
                        flowInfo.setVideoStop(result.getDeviceState() != MvConstants.DEVICE_ON);
                        break;
                    case MvConstants.DEVICE_TYPE_MIC:
                        user.setAudioState(result.getDeviceState());
                        if (user.getChannel() == mMyCpsInfo.getChannelIndex()) {
                            mSetting.setMicOn(result.getDeviceState() == MvConstants.DEVICE_ON);
                            if (mDeviceSettingFragment != null) {
                                mDeviceSettingFragment.loadSettingsWithOutListener();
                            }
                        }
                        break;
                    case 2:
                        user.setSecondVideoState(result.getDeviceState());
                        break;
                }

                if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                    // In mixing mode the status bar is never told that video is stopped.
                    mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex), flowInfo.getShowFlowControl(), flowInfo.isVideoStop());
                } else {
                    mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex), flowInfo.getShowFlowControl(), false);
                }
            }

            if (result.getDeviceType() == MvConstants.DEVICE_TYPE_CAMERA) {//비디오 menu and away
                // Camera state 3 marks the user as away; any other state clears it.
                if (result.getDeviceState() == 3) {
                    mConferenceUserMapByChannel.get(result.getChannel()).setAwayUser(true);
                } else {
                    mConferenceUserMapByChannel.get(result.getChannel()).setAwayUser(false);
                }
                mConfUserListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRemoteSetting(String data) {

            // 일시정지 중에는 처리하지 않는다
            if (mOnPause) {
                return;
            }

            DeviceInfo dInfo = MVUtil.parseJsonData(data, DeviceInfo.class);
            int msgType = dInfo.getMsgType();
            RtpManager rtpManager = mMvManager.getRtpManager();

            if (rtpManager != null) {
                if (msgType == 0) {
                    // A query (type 0) is answered with the current volumes. The on flags are
                    // inverted into pause flags, and the camera counts as paused only when its
                    // status is 2.
                    mMvManager.sendRemoteSetting(dInfo.getControlUserIndex(), dInfo.getTargetUserIndex(), rtpManager.getSpkVolume(), rtpManager.getMicVolume(), !mSetting.isSpeakerOn(), !mSetting.isMicOn(), mSetting.getCameraStatus() == Setting.CAMERA_OFF, 10);
                } else if (msgType == 2) {
                    int micVolume = dInfo.getMicVolume();
                    int spkVolume = dInfo.getSpkVolume();
                    boolean pauseMic = dInfo.isPauseMic();
                    boolean pauseSpk = dInfo.isPauseSpk();
                    boolean pauseCam = dInfo.isPauseVideo();

                    // remote control 오면 mic, spk, camera 제어한다.
                    rtpManager.setMicVolume(micVolume);
                    rtpManager.setSpkVolume(spkVolume);
                    mMvManager.pauseSendAudio(pauseMic);
                    mMvManager.pauseRecvAudio(pauseSpk);
                    mMvManager.pauseSendVideo(pauseCam);

                    // setting에도 반영한다.
                    mSetting.setMicVolume(micVolume + 4);
                    mSetting.setSpeakerVolume(spkVolume + 4);
                    mSetting.setMicOn(!pauseMic);
                    mSetting.setSpeakerOn(!pauseSpk);

                    // Pausing remembers the camera status in effect before it is forced to 2.
                    // Resuming restores that status, or 1 if none was ever saved. The saved value
                    // is not cleared, so a later resume reuses it.
                    if (pauseCam) {
                        mCameraRemoteReserve = mSetting.getCameraStatus();
                        mSetting.setCameraStatus(Setting.CAMERA_OFF);
                    } else {
                        mSetting.setCameraStatus(mCameraRemoteReserve != -1 ? mCameraRemoteReserve : Setting.CAMERA_FRONT);
                    }

                    if (mDeviceSettingFragment != null) {
                        mDeviceSettingFragment.loadSettings();
                    }
                }
            }
        }

        @Override
        public void onVideoSecureLock(int channel, boolean secure) {
        }

        @Override
        public void onReconnectTry(int retryCount, String reason) {
            try {
                // A count of 65535 reports success and schedules RECONNECT_SUCCESS after 3 seconds.
                // Otherwise 60 or more attempts closes the conference, and fewer shows the
                // reconnect dialog.
                if (retryCount != 65535) {
                    if (retryCount >= 60) {
                        setResult(100);
                        conferenceClose(true);
                    } else {
                        mReconnectDialog.setMessage(getString(R.string.cps_reconnect_msg));
                        mReconnectDialog.show();
                    }
                } else {
                    mReconnectDialog.setMessage(reason + " " + getString(R.string.cps_reconnect_success_msg));
                    mHandler.sendEmptyMessageDelayed(RECONNECT_SUCCESS, 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfCreateTime(String data) {
            // 최초 한 번만 회의 시작 시간을 설정한다
            if (!mIsTimeInit) {
                mIsTimeInit = true;
                mStartTime = parseTime(data);
            }
        }

        @Override
        public void onCpsVersion(int data) {
            mCpsVersion = data;
        }

        @Override
        public void onRecvVideoSizeChanged(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                // Channel, width and height arrive as JSON strings and are cast before parsing.
                // Only channel 0 updates the single-user size, and only mixing mode applies it.
                int ch = Integer.parseInt((String) jsonObject.get("channel"));
                int width = Integer.parseInt((String) jsonObject.get("width"));
                int height = Integer.parseInt((String) jsonObject.get("height"));

                if (ch == 0) {
                    mShowUserVideoWidth = width;
                    mShowUserVideoHeight = height;
                    if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        setIndividualVideo();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTitlePwdChanged(String data) {
            try {
                JSONObject jObject = new JSONObject(data);
                mConfTitle = (String) jObject.get("title");
                mConfPwd = (String) jObject.get("pwd");
                // An empty title leaves the shown title as it is, but the config still stores the
                // empty value.
                if (!mConfTitle.equals("")) {
                    TextView confTitle = findViewById(R.id.conf_title);
                    confTitle.setText(mConfTitle);
                }
                mConfConfig.setTitle(mConfTitle);
                mConfConfig.setPassword(mConfPwd);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAuthControl(String data) {
            try {
                JSONObject jObject = new JSONObject(data);
                int deviceType = jObject.getInt("deviceType");
                switch (deviceType) {
                    case AUTH_CONTROL_CAMERA:
                        // isOn is a string. Anything other than "true" (ignoring case) counts as
                        // off, which sets camera status 2. The status is saved before the camera
                        // mode changes.
                        String strCam = (String) jObject.get("isOn");
                        boolean isOnCam = Boolean.parseBoolean(strCam);

                        if (!isOnCam) {
                            mSetting.setCameraStatus(Setting.CAMERA_OFF);
                            mSetting.save();
                            setCameraMode(Setting.CAMERA_OFF);
                        } else {
                            mSetting.setCameraStatus(Setting.CAMERA_FRONT);
                            mSetting.save();
                            setCameraMode(Setting.CAMERA_FRONT);
                        }
                        break;

                    case AUTH_CONTROL_MIC:
                        String strMic = (String) jObject.get("isOn");
                        // Only the mic setting and the settings screen change here; nothing is
                        // saved.
                        boolean isOnMic = Boolean.parseBoolean(strMic);

                        mSetting.setMicOn(isOnMic);

                        if (mDeviceSettingFragment != null) {
                            mDeviceSettingFragment.loadSettings();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFlowInfo(int userIndex, boolean showFlowControl) {
            FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(userIndex);
            if (flowInfo == null) {
                flowInfo = new FlowInfo();
                mFlowInfoMapByUserIndex.put(userIndex, flowInfo);
            }
            flowInfo.setShowFlowControl(showFlowControl);

            mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex), flowInfo.getShowFlowControl(), flowInfo.isVideoStop());
        }

        @Override
        public void onPresenterMethod(int presenterMethod, int presenterIndex) {
            // presenterMethod $$ 0: 프리젠터 요청 불가능

            mPresenterMethodType = presenterMethod;

            if (MvConstants.ENABLE_REQUEST_PRESENTER) {
                if (mPresenterMethodType == PRESENTER_METHOD_NO) {
                    mPresenterBtn.setVisibility(View.GONE);
                } else {
                    if (mIsPresider) {
                        mPresenterBtn.setVisibility(View.GONE);
                    } else {
                        mPresenterBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPresenterMsg(int presenterMsg, int presenterIndex) {
//        0 프리젠터 요청
//        1 프리젠터 요청 거절
//        2 프리젠터 설정
//        3 프리젠터 해지
            switch (presenterMsg) {
                case PRESENTER_MSG_REQUEST: // 프리젠터 요청
                    // 같은 사용자의 요청이 처리 중이면 무시
                    if (mPresenterAuthRequestUser != null && mPresenterAuthRequestUser.getUserIndex() == presenterIndex) {
                        return;
                    }
                    mPresenterAuthRequestUser = mConferenceUserMapByUserIndex.get(presenterIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceRoomActivity.this);

                    String msg = String.format(getString(R.string.auth_req_yesno), mPresenterAuthRequestUser.getUserName(), getString(R.string.auth_presenter));
                    builder.setTitle(getString(R.string.auth_request));
                    builder.setMessage(msg);

                    // 요청 허가
                    builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMvManager.sendPresenterMsg(PRESENTER_MSG_SET, mPresenterAuthRequestUser.getUserIndex());
                            mPresenter = mPresenterAuthRequestUser;
                            mPresenter.setPresenter(true);
                            mPresenterAuthRequestUser = null;
                        }
                    });

                    // 요청 거부
                    builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMvManager.sendPresenterMsg(PRESENTER_MSG_REJECT, mPresenterAuthRequestUser.getUserIndex());
                            mPresenterAuthRequestUser = null;
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();

                    break;
                case PRESENTER_MSG_REJECT: // 프리젠터 요청 거부
                    String msg1 = String.format(getString(R.string.auth_req_deny), getString(R.string.auth_presenter));
                    showConferenceToast(msg1);
                    break;
                case PRESENTER_MSG_SET: // 프리젠터 설정
                    // Marks a presenter change whenever this client gains the role or held it
                    // before.
                    if (mIsPresenter || presenterIndex == mMyCpsInfo.getUserIndex()) {
                        mIsPresenterChange = true;
                    }

                    // 기존의 프리젠터 정보 해지
                    if (mPresenter != null) {
                        mPresenter.setPresenter(false);
                    }

                    // The new presenter index must exist in the user-index map.
                    mPresenter = mConferenceUserMapByUserIndex.get(presenterIndex);
                    mPresenter.setPresenter(true);

                    // 프리젠터가 본인인 경우
                    if (presenterIndex == mMyCpsInfo.getUserIndex()) {
                        mIsPresenter = true;
                        mPresenterBtn.setChecked(true);
                    } else {
                        mIsPresenter = false;
                        mPresenterBtn.setChecked(false);
                    }
                    String msg2 = String.format(getString(R.string.msg_set_presenter), mPresenter.getUserName());
                    showConferenceToast(msg2);
                    break;
                case PRESENTER_MSG_RELEASE: // 프리젠터 해지
                    // A release expects a current presenter; mPresenter is cleared after the toast
                    // uses its name.
                    mPresenter.setPresenter(false);
                    if (mIsPresenter) {
                        mIsPresenter = false;
                        mPresenterBtn.setChecked(false);
                        mIsPresenterChange = true;
                    }
                    String msg3 = String.format(getString(R.string.msg_release_presenter), mPresenter.getUserName());
                    showConferenceToast(msg3);
                    mPresenter = null;
                    break;
            }
            mConfUserListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onVadUser(int userindex) {
            if (!mIsVadMode) {
                return;
            }
            // The VAD speaker is shown as a copy moved to the VAD channel. The original entry
            // keeps its own channel and is handed to the status bar separately.
            mVadUserOriginalInfo = mConferenceUserMapByUserIndex.get(userindex);

            mStatusBarLayer.setVadUserOriginalInfo(mVadUserOriginalInfo);

            mVadUser = new ConferenceUser(mVadUserOriginalInfo);
            mVadUser.setChannel(mVadChannel);
            mStatusBarLayer.addUser(mVadUser);
            mStatusBarLayer.setVadBoxVisibility(View.VISIBLE);

            try {
                notifyStatusBarChange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVadMode(boolean isOn, int channel) {
            mIsVadMode = isOn;
            mVadChannel = channel;

            mStatusBarLayer.setVadMode(isOn);
            mStatusBarLayer.setVadChannel(channel);

            // Turning VAD off removes only the copy; original users stay in the status bar.
            if (!isOn && mVadUser != null) {
                mStatusBarLayer.setVadUserOriginalInfo(null);
                mStatusBarLayer.rmUser(mVadUser);
                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 대화방 전체 권한 갱신 처리
        @Override
        public void onRoomAuthInfo(boolean isSuccess, String data) {
            AuthInfo temp = MVUtil.parseJsonData(data, AuthInfo.class);
            mRoomAuth = temp;
            Log.d("mvm", "cps RoomAuthInfo : " + mRoomAuth.toString());
            procAuthInfo(data, true);

            mConfConfig.setAudio(mRoomAuth.isAudio());
            mConfConfig.setBoard(mRoomAuth.isBoard());
            mConfConfig.setTextChat(mRoomAuth.isText_chat());
            mConfConfig.setEraseAll(mRoomAuth.isErase_all());
            mConfConfig.setRecord(mRoomAuth.isRecord());
            mConfConfig.setScreenShare(mRoomAuth.isShare());
            mConfConfig.setSaveAndPrint(mRoomAuth.isDoc_save_print());
            mConfConfig.setShareOption(mRoomAuth.isMedia());

            if (mIsPresider) {
                mCanvasFragment.setAuthEraseAll(true);
            } else {
                mCanvasFragment.setAuthEraseAll(mRoomAuth.isErase_all());
            }

            // Keeps the room auth just received as the previous one.
            mOldRoomAuthInfo = mRoomAuth;

            // The first-join state is cleared on the first room auth received after joining.
            if (mIsFirstJoin) {
                mIsFirstJoin = false;
                mDeviceSettingFragment.setIsFirstJoin(mIsFirstJoin);
            }
        }

        @Override
        public void onNoticeMsg(String data) {
            Log.d("mvm", "onNoticeMsg " + data);
            AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceRoomActivity.this);
            builder.setTitle(getString(R.string.room_notice));
            builder.setMessage(data);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        @Override
        public void onCpsVersions(int v1, int v2, int v3, int v4) {
            String strVersion = "";
            strVersion = strVersion + Integer.toString(v1);
            strVersion = strVersion + Integer.toString(v2);
            strVersion = strVersion + Integer.toString(v3);
            strVersion = strVersion + Integer.toString(v4);

            // The four parts are joined as decimal text, not weighted. For example, 5,9,0,0 gives
            // "5900", which is the 5900 that onScreenShareInfo compares against, while 5,10,0,0
            // gives 51000. Text longer than int range makes parseInt throw NumberFormatException.
            mCpsVersion = Integer.parseInt(strVersion);
        }

        @Override
        public void onWebOptionRecv() {
            mWebOnmAudioOption = mMvManager.getWebOption(MvConstants.CONFIGURATION_USERLIST_AUDIO_BTN);
            mReNotiPeriod = (int) mMvManager.getWebOption(MvConstants.ADVENCED_BAD_NETWORK_RE_NOTI_PERIOD);
            mConfConfig.setmediaAuthOption((int) mMvManager.getWebOption(MvConstants.ROOM_MEDIA_AUTH_SETTING));
            mUseFlowControl = (int) mMvManager.getWebOption(MvConstants.USE_FLOWCONTROL) == 1;
            mMvManager.setUseFlowControl(mUseFlowControl);
            mWebOnmAutoMicOnOptionRoomAuth = (int) mMvManager.getWebOption(MvConstants.CONFIGURATION_AUTO_MICON);
            mWebOnmAutoMicOnOptionAuth = (int) mMvManager.getWebOption(MvConstants.CONFIGURATION_AUTO_MICON_AUTHGET);
            mWebOnmHostAuth = (int) mMvManager.getWebOption(MvConstants.CONF_HOST_AUTH);
        }

        @Override
        public void onSupportMvConfType(String data) {
            Object[] mvConfTypeList = MVUtil.parseJsonArrayData(data, LayoutSettingInfo.class);
            // Collects the supported conference types in the order received for the layout dialog.
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < mvConfTypeList.length; i++) {
                list.add(((LayoutSettingInfo) mvConfTypeList[i]).getMvConfType());
            }
            mConfLayoutDialog.setLayoutList(list);
        }

        @Override
        public void onReqAuth(String data) {
            AuthRequstMessage requestMsg = MVUtil.parseJsonData(data, AuthRequstMessage.class);

            showRequsetAuthDialog(requestMsg);
        }

        @Override
        public void onBoardOrder(boolean success, String data) {
            BoardOrder boardOrder = MVUtil.parseJsonData(data, BoardOrder.class);
            // While locked, the order is parsed but dropped, and the page info below is not
            // refreshed either. An agenda count of 0 or less still refreshes page info without
            // processing anything.
            if (!mIsUnlocked) {
                return;
            }
            // agenda 가 하나인 경우
            if (boardOrder.getAgendaCount() == 1) {
                mDocListDialog.procBoardOrder(boardOrder);
            } else if (boardOrder.getAgendaCount() > 1) {
                for (int i = 0; i < boardOrder.getAgendaCount(); i++) {

                    if (i == 0) {
                        BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                        agendaSets[0] = new BoardOrderAgendaSet(boardOrder.getAgendaSet()[i].getAgenda());
                        // A multi-agenda order is split into single-agenda orders. The first keeps
                        // the original base agenda and level. When the source level is 1, every
                        // level used is 1; otherwise levels come from the document list dialog.
                        int sourceLevel = boardOrder.getSourceLevel() == 1 ? 1 : mDocListDialog.getSourceLevelOfAgenda(boardOrder.getAgendaSet()[i].getAgenda());

                        BoardOrder processedBoardOrder = new BoardOrder(boardOrder.getBaseAgenda(), boardOrder.getBaseLevel(), sourceLevel, boardOrder.isNext(), 1, agendaSets);
                        mDocListDialog.procBoardOrder(processedBoardOrder);
                    } else {
                        // 이전 agenda 와 같으면 건너뛴다
                        if (i > 0 && boardOrder.getAgendaSet()[i].getAgenda().equals(boardOrder.getAgendaSet()[i - 1].getAgenda())) {
                            continue;
                        }
                        BoardOrderAgendaSet[] agendaSets = new BoardOrderAgendaSet[1];
                        agendaSets[0] = new BoardOrderAgendaSet(boardOrder.getAgendaSet()[i].getAgenda());

                        int currentSourceLevel, sourceLevel;
                        if (boardOrder.getSourceLevel() == 1) {
                            sourceLevel = currentSourceLevel = 1;
                        } else {
                            currentSourceLevel = mDocListDialog.getSourceLevelOfAgenda(boardOrder.getAgendaSet()[i].getAgenda());
                            sourceLevel = mDocListDialog.getSourceLevelOfAgenda(boardOrder.getAgendaSet()[i - 1].getAgenda());
                        }

                        BoardOrder processedBoardOrder = new BoardOrder(boardOrder.getAgendaSet()[i - 1].getAgenda(), sourceLevel, currentSourceLevel, true, 1, agendaSets);
                        mDocListDialog.procBoardOrder(processedBoardOrder);
                    }
                }
            }

            setDocControllBoxPageInfo();
        }

        @Override
        public void onChangedAlias(String data) {
            UserAliasInfo userAliasInfo = MVUtil.parseJsonData(data, UserAliasInfo.class);

            ConferenceUser conferenceUser = mConferenceUserMapByUserIndex.get(userAliasInfo.getUserIndex());
            synchronized (mConferenceUserMapByChannel) {
                // The alias is written to the same user in all three maps under the channel-map
                // lock.
                mConferenceUserMapByUserID.get(conferenceUser.getUserID()).setUserAlias(userAliasInfo.getAlias());
                mConferenceUserMapByChannel.get(conferenceUser.getChannel()).setUserAlias(userAliasInfo.getAlias());
                mConferenceUserMapByUserIndex.get(conferenceUser.getUserIndex()).setUserAlias(userAliasInfo.getAlias());
            }

            try {
                notifyStatusBarChange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChangeMixerInfo(int mixerLevel) {
            mConfConfig.setMixerLevel(mixerLevel);
        }

        @Override
        public void onBanishForce(int type, String data) {
        }

        @Override
        public void onRoomExtraInfo(String data) {
            Log.i("mvm", "onRoomExtraInfo : " + data);
            mExtraInfo = MVUtil.parseJsonData(data, RoomExtraInfo.class);
            TextView maxUserCnt = findViewById(R.id.max_user_cnt);
            // The max user count is shown as received and must also parse as an int for the
            // config.
            maxUserCnt.setText(mExtraInfo.getMaxUserCount());
            mConfConfig.setMaxuser(Integer.parseInt(mExtraInfo.getMaxUserCount()));
            mConfConfig.setMaxSelectUserCount(Integer.parseInt(mExtraInfo.getMaxSelectUserCount()));
            mConfConfig.setHostClose(mExtraInfo.isCloseWithHost());
            mIsAliasMode = mExtraInfo.isUseAlias();
            mStatusBarLayer.setAliasMode(mIsAliasMode);
        }

        @Override
        public void onRoomVideoSettingInfo(String data) {
            Log.i("mvm", "onRoomVideoSettingInfo : " + data);

            mVideoSettingInfo = MVUtil.parseJsonData(data, VideoSettingInfo.class);

            // A capture size outside 0 to 6 is replaced with "1". A non-numeric value makes
            // parseInt throw.
            int captureSize = Integer.parseInt(mVideoSettingInfo.getCaptureSize());
            switch (captureSize) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    Log.i("mvm", "onRoomVideoSettingInfo : " + "inRangeValue");
                    break;
                default:
                    Log.i("mvm", "onRoomVideoSettingInfo : " + "outRangeValue");
                    mVideoSettingInfo.setCaptureSize("1");
                    break;
            }

            int frameRate = Integer.parseInt(mVideoSettingInfo.getQuality());
            switch (frameRate) {
                case 0:
                case 1:
                case 2:
                    Log.i("mvm", "onRoomVideoSettingInfo : " + "inRangeValue");
                    break;
                default:
                    Log.i("mvm", "onRoomVideoSettingInfo : " + "outRangeValue");
                    mVideoSettingInfo.setQuality("0");
                    break;
            }
        }

        @Override
        public void onTransMsg(String data) {

        }

        @Override
        public void onRecordMsg(String data) {

        }

        @Override
        public void onInviteMsg(int roomIndex, int channelIndex) {

        }

        @Override
        public void onInviteMsgAnswer(int channelIndex, boolean isAllowed) {

        }

        @Override
        public void onConfState(int state, int error) {

        }

        @Override
        public void onConfState(String data) {

        }

        @Override
        public void onCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData) {
            Log.i("mvm",
                    "IMvLibListener onCmdExtend kind : " + kind + ", size : " + size + ", reserved : " + reserved + ", cmdData : " + cmdData);
            procCmdExtend(roomIndex, recvUserIndex, sendUserIndex, kind, size, reserved, cmdData);
        }

        @Override
        public void onRecvFirstRtpAudio(int channel, int sampleRate) {

        }

        @Override
        public void onRecvVideoChannel(int channel) {

        }

        @Override
        public void onChangeUserOption(String data) {

        }

        @Override
        public void onPeakmeterInfo(int channelIndex, byte[] peakMeter) {

        }

        @Override
        public void onAudioDeviceError(int error) {

        }

        @Override
        public void onCameraDeviceError(int error) {

        }

        @Override
        public void onCameraStarted() {

        }

        @Override
        public void onFixedSeatInfo(String data) {

        }
    };

    PresiderDialog.PresiderDialogListener mPresiderDialogListener = new PresiderDialog.PresiderDialogListener() {
        @Override
        public void onChangedPresider(final ConferenceUser user) {
            if (user != null) {
                mMvManager.setPresiderChannelSelect(user.getChannel());
                mDeviceSettingFragment.setAuthInfo(mRoomAuth);
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onChangedStopVideo(final ConferenceUser user, final boolean isChecked) {
            mMvManager.sendAuthControl(user.getUserIndex(), AUTH_CONTROL_CAMERA, !isChecked);
        }

        @Override
        public void onClickRemoveVideo(final ConferenceUser user) {
            // The user's video is moved to a blank channel index computed from the current list
            // and unit count.
            int rsContent = MVUtil.getBlankChannelIndex(mConfUserList, mUnitCount);
            mMvManager.sendChannelChange(user.getChannel(), rsContent);
            if (mPresiderDialog!= null) {
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onClickKick(final ConferenceUser user) {
            mMvManager.sendConfBanish(user.getUserIndex(), user.getChannel());
            if (mPresiderDialog != null) {
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onChangedBoard(final ConferenceUser user, final boolean isChecked) {
            // sendAuthInfo carries the whole permission set, so every flag except the changed one
            // is copied from the user's current auth info, in the same argument order.
            mMvManager.sendAuthInfo(user.getChannel(), user.getAuthInfo().isAudio(), isChecked, user.getAuthInfo().isShareControl(), user.getAuthInfo().isShare(), user.getAuthInfo().isMedia(), user.getAuthInfo().isText_chat());
        }

        @Override
        public void onChangedAudio(final ConferenceUser user, boolean isChecked) {
            mMvManager.sendAuthInfo(user.getChannel(), isChecked, user.getAuthInfo().isBoard(), user.getAuthInfo().isShareControl(), user.getAuthInfo().isShare(), user.getAuthInfo().isMedia(), user.getAuthInfo().isText_chat());
        }
    };

    ConfUserListAdapter.ConfUserListAdapterListener mConfUserListAdapterListener = new ConfUserListAdapter.ConfUserListAdapterListener() {
        @Override
        public void onClickCamera(ConferenceUser user) {
            // The presider cannot act on their own entry. mMyCpsInfo must be set whenever
            // mIsPresider is true.
            if (mIsPresider && user.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                int deviceState = user.getUserDeviceInfo()[0].getDeviceState();
                if (deviceState == MvConstants.DEVICE_ON) {
                    mMvManager.sendAuthControl(user.getUserIndex(), AUTH_CONTROL_CAMERA, false);
                } else if (deviceState == MvConstants.DEVICE_OFF) {
                    mMvManager.sendAuthControl(user.getUserIndex(), AUTH_CONTROL_CAMERA, true);
                }
            }
        }

        @Override
        public void onClickPen(ConferenceUser user) {
            if (mIsPresider && user.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                mMvManager.sendAuthInfo(user.getChannel(), user.getAuthInfo().isAudio(), !user.getAuthInfo().isBoard(), user.getAuthInfo().isShareControl(), user.getAuthInfo().isShare(), user.getAuthInfo().isMedia(), user.getAuthInfo().isText_chat());
            }
        }

        @Override
        public void onClickMic(ConferenceUser user) {
            if (mIsPresider) {
                if (user.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                    // Option 0 toggles the user's audio permission. Option 1 toggles the mic
                    // device (device info slot 1, control type 1), and only for users who hold
                    // audio permission. Any other option sends nothing but still refreshes the
                    // list.
                    if (mWebOnmAudioOption == 0) {
                        mMvManager.sendAuthInfo(user.getChannel(), !user.getAuthInfo().isAudio(), user.getAuthInfo().isBoard(), user.getAuthInfo().isShareControl(), user.getAuthInfo().isShare(), user.getAuthInfo().isMedia(), user.getAuthInfo().isText_chat());
                    } else if (mWebOnmAudioOption == 1){
                        if (!user.getAuthInfo().isAudio()) {
                            //!!! 오디어 권한 단어 제정리 필요!!!
                            return;
                        }
                        int deviceState = user.getUserDeviceInfo()[1].getDeviceState();
                        if (deviceState == MvConstants.DEVICE_ON) {
                            mMvManager.sendAuthControl(user.getUserIndex(), AUTH_CONTROL_MIC, false);
                        } else {  //deviceState가 0이 아닌 모든 경우
                            mMvManager.sendAuthControl(user.getUserIndex(), AUTH_CONTROL_MIC, true);
                        }
                    }
                }
                mConfUserListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClickMore(ConferenceUser user) {
            if (mIsPresider) {
                if (user.getUserIndex() != mMyCpsInfo.getUserIndex()){
                    // The dialog shows the other-user actions only for entries that are not the
                    // presider's own.
                    mPresiderDialog.show(true);
                } else {
                    mPresiderDialog.show(false);
                }
                mPresiderDialog.setConfUser(user);
            }
        }
    };

    TextWatcher mOnUserListSearchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if ( mConfUserListAdapter == null) {
                return;
            }
            mConfUserListAdapter.clear();

            String keyword = mUserSearchBox.getText().toString().trim();

            // The list is rebuilt in user-index key order. An empty keyword shows everyone. The
            // match is a case-sensitive substring test, and alignUserList re-sorts the result
            // afterwards.
            for (int i=0; i<mConferenceUserMapByUserIndex.size(); i++) {
                int key = mConferenceUserMapByUserIndex.keyAt(i);
                ConferenceUser user = mConferenceUserMapByUserIndex.get(key);
                if( keyword.length() == 0 ) {
                    mConfUserListAdapter.add(user);
                } else {
                    if( user.getUserName().contains(keyword) )
                        mConfUserListAdapter.add(user);
                }
            }
            alignUserList();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    // 비디오 생성 완료 신호
    VideoDevice.IVideoListener mIvideoListener = new VideoDevice.IVideoListener() {
        @Override
        public void onStartRecvVideo(int index, int width, int height) {
            // In modes 2 and 4 with the right area visible, a pending refresh redraws both
            // channels. Otherwise the start of channel 0 redraws channel 1. Either way the pending
            // flag is cleared.
            if(isTablet() && (mMode == MvConstants.VIEW_MODE_MEDIA || mMode == MvConstants.VIEW_MODE_VIDEO_SECOND) && mRightLayer.getVisibility() == View.VISIBLE) {
                if (mShouldCh1Refresh) {
                    refreshVideo(0);
                    refreshVideo(1);
                } else if (index == 0){
                    refreshVideo(1);
                }
                mShouldCh1Refresh = false;
            } else if(isTablet() && index == 1 && mMode == MvConstants.VIEW_MODE_VIDEO_SECOND ) {
                if (!mVideoToggleBtn.isChecked()) {
                    hideVideo(0, true);
                }
            }

        }


    };

    CompoundButton.OnCheckedChangeListener mVideoToggleChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
            Log.d("mvm", "Toggle Right Layer; lock " + mIsUnlocked + " check " + isChecked);

            setVisibleVideoToggleBtn(View.INVISIBLE);

            if ( isChecked ){
                setRightAreaVisibility(View.VISIBLE);
            } else {
                setRightAreaVisibility(View.GONE);
            }

            // Channel 0 is hidden whenever the right area is collapsed.
            hideVideo(0, !isChecked);

            // The local preview is toggled only in the non-mixing deployment mode.
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                hidePreview(!isChecked);
            }

            refreshVideo(0);
            refreshVideo(1);

            // Both channels were just redrawn, so a following video start does not need to redraw
            // them again.
            mShouldCh1Refresh = false;
        }
    };

    OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void onLoad() {

            logD("SHCONNECT openConnection request : " + mReqConfParam);

            setPhoneOrientationLayout();
            // With CODE_LOGIN 0, scheme launches or guests, the activity connects straight to the
            // CPS addresses. Otherwise it opens the room according to mRoomOpenType.
            if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT || mReqConfParam.getIsScheme() == 1 || mReqConfParam.isGuest() == 1) {
                mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
                mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());
                String firstCps = mSetting.getFirstCps();
                String secondCps = mSetting.getSecondCps();

                logE("SHCONNECT openConnection saved CPS : " + firstCps + " , " + secondCps);

                // A non-empty saved first CPS decides the order of the two addresses. If the
                // request's CPS equals it, the order is (request CPS, saved second). Otherwise the
                // saved second CPS goes first. For example, request "B" with saved first "A" and
                // saved second "C" gives ("C", "B").
                if (mSetting.getFirstCps() != null && !"".equals(mSetting.getFirstCps()) ) {                 // 마지막에 성공한 접속 내역이 있으면 마지막 접속했던 cps를 놔두고 그것으로 접속 시도한다.
                    if (mReqConfParam.getCpsip().equals(firstCps)) {
                        // Integer.parseInt throws NumberFormatException if the requested CPS port
                        // is empty or not numeric.
                        mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                    } else {
                        mMvManager.openConnection(secondCps, mReqConfParam.getCpsip(), Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                    }
                } else {
                    mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                }
            }
            else {
                mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
                mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());
                // Type 0 opens the conference at once. Type 1 first asks for the room index by
                // conference code. Any other value only shows an error dialog.
                if (mRoomOpenType == MvConstants.ROOM_OPEN_TYPE_CREATE) {
                    confOpen();
                } else if (mRoomOpenType == MvConstants.ROOM_OPEN_TYPE_JOIN) {
                    mMvManager.getRoomIndex(mReqConfParam.getConfcode());
                } else {
                    showErrDialog(getString(R.string.err_dialog_invalid_open_type));
                }
                mCpsVersion = MvManagerSingleton.getCpsVersion();
            }

            mMvManager.setLogPath(MVUtil.getNativeLogFilename());


            if (mMvManager != null) {
                // Sending of audio starts paused once the connection is set up.
                mMvManager.pauseSendAudio(true);
            }
        }


    };

    private void showErrDialog(String msg){
        mErrMsgDialog.setMessage(msg);
        mErrMsgDialog.show();
    }

    DeviceSettingFragment.OnDeviceChangeListener onDeviceChangeListener = new DeviceSettingFragment.OnDeviceChangeListener() {

        @Override
        public void onSpeakerChanged(boolean enabled) {
            // Going by the code, a false value resumes received audio only when the activity is
            // not paused, no call is off-hook and the speaker setting is on. A true value always
            // pauses it.
            if (enabled == false) {
                if (mOnPause == false && mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK && mSetting.isSpeakerOn() == true) {
                    mMvManager.pauseRecvAudio(enabled);
                }
            } else {
                mMvManager.pauseRecvAudio(enabled);
            }
        }

        @Override
        public void onMicChanged(boolean enabled) {
            // The mic button is synced from the saved setting before the pause decision is made.
            mMicBtn.setChecked(mSetting.isMicOn());
            if (enabled == false) {
                if (mOnPause == false && mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK && mSetting.isMicOn() == true) {
                    mMvManager.pauseSendAudio(enabled);
                }
            } else {
                mMvManager.pauseSendAudio(enabled);
            }
        }

        @Override
        public void onCameraChanged(int camera) {
            setCameraMode(camera);
        }

        @Override
        public void onFlash(boolean onOff) {
            try {
                mMvManager.getRtpManager().setCameraFlash(onOff);
            } catch (Exception e) {
                // If setting the flash throws, the flash option is unchecked again so the UI
                // matches the camera.
                mDeviceSettingFragment.flashCheckOff();
            }
        }

        @Override
        public void onMicVolumeChanged(int volume) {
            // The UI volume is shifted down by 4, so 4 maps to 0, 0 to -4 and 8 to 4.
            mMvManager.getRtpManager().setMicVolume(volume - 4);
        }

        @Override
        public void onSpeakerVolumeChanged(int volume) {
            mMvManager.getRtpManager().setSpkVolume(volume - 4);
        }
    };

	/**
	 * Maps each mixer unit rectangle into view pixels, scaled to fit the container while keeping
	 * the mixer's aspect ratio and centred in it. Example: a 1280x720 mixer in a 1920x1200 root
	 * gives wRate 0.667 and hRate 0.6, so rate is 1.5, the frame is 1920x1080 and it starts at x
	 * 0, y 60.
	 */
	private void calcEachUserVideoPosition(int cnt) {

		// Non-mixing mode returns before the clear, so the list keeps whatever it held before.
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			return;
		}

		// The list is cleared before the null check, so a missing RtpManager leaves it empty
		// rather than stale.
		mVideoPositionList.clear();
		RtpManager rtpManager = mMvManager.getRtpManager();
		if(rtpManager == null) {
			Log.i("Translate589","calcEachUserVideoPosition, rtpManager.getVideoMixerSize()가 null");
			return;
		}
		Rect lastMixerSize = MVUtil.parseRect(rtpManager.getVideoMixerSize());
		double wRate = lastMixerSize.width() / (double)mRootLayout.getWidth();
		double hRate = lastMixerSize.height() / (double) mRootLayout.getHeight();

		if (isTablet() && (mMode != MvConstants.VIEW_MODE_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_DOC_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_SEMINAR_VIDEO)) {
			wRate = lastMixerSize.width() / (double) mRightLayer.getWidth();
			hRate = lastMixerSize.height() / (double) mRightLayer.getHeight();

		}
		// Taking the larger ratio means the scaled frame fits the container on both axes, leaving
		// bars on the other axis. If the container has not been laid out yet and its width or
		// height is 0, the rate becomes 0 and every position collapses to zero size.
		double rate = 1 / Math.max(wRate, hRate);

		double mixingWidth = lastMixerSize.width() * rate;
		double mixingHeight = lastMixerSize.height() * rate;

		double mixingCenterStartPointX = (mRootLayout.getWidth() - mixingWidth) / 2;
		double mixingCenterStartPointY = (mRootLayout.getHeight() - mixingHeight) / 2;

		if (isTablet() && (mMode != MvConstants.VIEW_MODE_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_DOC_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_SEMINAR_VIDEO)) {
			mixingWidth = lastMixerSize.width() * rate;
			mixingHeight = lastMixerSize.height() * rate;

			mixingCenterStartPointX = (mRightLayer.getWidth() - mixingWidth) / 2;
			mixingCenterStartPointY = (mRightLayer.getHeight() - mixingHeight) / 2;
		}

		// One entry per channel from 0 to mUnitCount - 1, stored in channel order.
		for (int i = 0; i < mUnitCount; i++) {
			// 셋팅
			MVRect unitRect = MVUtil.parseJsonData(rtpManager.getMixerUnitPositionFromCH(i), MVRect.class);
			VideoPosition videoPosition = new VideoPosition();
			videoPosition.setChannel(i);

			videoPosition.setWidth(unitRect.getWidth() * rate);
			videoPosition.setHeight(unitRect.getHeight() * rate);
			videoPosition.setLeft((unitRect.getLeft() * rate) + mixingCenterStartPointX);
			videoPosition.setTop((unitRect.getTop() * rate) + mixingCenterStartPointY);

			if (isTablet() && (mMode != MvConstants.VIEW_MODE_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_DOC_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_SEMINAR_VIDEO)) {
				// On tablets the frame is fitted to mRightLayer. The root width minus the right
				// layer width is added so the left edge counts from the root, as if the right
				// layer sits flush with the root's right edge.
				videoPosition.setLeft( (mRootLayout.getWidth() - mRightLayer.getWidth())
						+ ((unitRect.getLeft() - lastMixerSize.left)* rate)
						+ mixingCenterStartPointX);
				videoPosition.setTop((unitRect.getTop() * rate) + mixingCenterStartPointY);
			}

			mVideoPositionList.add(videoPosition);
		}

	}

	private void compareModeMenuVisible() {
		if (mMvConfType == ConfLayoutDialog.CONFTYPE_SEMINAR_VIDEO || mMvConfType == ConfLayoutDialog.CONFTYPE_DOC_VIDEO) {
			disableModeSetting();
		} else {
			mDocImage.setAlpha(1.0f);
			mVideoImage.setAlpha(1.0f);
			findViewById(R.id.conf_btn_doc_title).setAlpha(1.0f);
			findViewById(R.id.conf_btn_video_title).setAlpha(1.0f);
			findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
			findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
		}
	}


	private void procAuthInfo(String status, boolean isRoomAuth) {
		AuthInfo authInfo = MVUtil.parseJsonData(status, AuthInfo.class);

		logD("cps authInfo " + authInfo.toString());
		logD("cps authInfo isRoomAuth : " + isRoomAuth);
		
		// Room permissions are merged into every non-presider user. The presider's stored
		// permissions are left as they are.
		if (isRoomAuth) {
			AuthInfo oldAuthInfo = mOldRoomAuthInfo;
			
			AuthInfo diffRoomAuth = makeMaskAuthInfo(oldAuthInfo, mRoomAuth);
			
			for (int i = 0; i < mConferenceUserMapByChannel.size(); i++) {
				int channel = mConferenceUserMapByChannel.keyAt(i);
				ConferenceUser conferenceUser = mConferenceUserMapByChannel.get(channel);
				if (!conferenceUser.isPresider()) {
					AuthInfo userAuthInfo = conferenceUser.getAuthInfo();
					AuthInfo tempAuthInfo = diffAuthInfo(userAuthInfo, mRoomAuth, diffRoomAuth);
					conferenceUser.setAuthInfo(new AuthInfo(tempAuthInfo, channel));
				}
			}
			
			// The presider's own permissions are not touched by a room-level change.
			if(!mIsPresider) {
				procPermission(authInfo, false, true);						
			}
			
		} else {

			logD("cps authInfo channel : " + authInfo.getChannel() + "," +mMyCpsInfo.getChannelIndex());
			
			// The channel must already be in the map; get returns null for an unknown channel and
			// the next line would throw.
			ConferenceUser conferenceUser = mConferenceUserMapByChannel.get(authInfo.getChannel());
			conferenceUser.setAuthInfo(authInfo);
			
			// Only a change to this client's own channel updates local permissions. The mode menu
			// comes back only for a presider when CHANGE_MODE_ENABLE is set.
			if (authInfo.getChannel() == mMyCpsInfo.getChannelIndex()) {
				procPermission(authInfo, false, false);
				mIsPresenterChange = false;
				if (conferenceUser.isPresider() && MvConstants.CHANGE_MODE_ENABLE) {
					compareModeMenuVisible();
				} else {
					disableModeSetting();
				}
			}
		}		
		// Runs after either branch so the user list reflects the new permissions.
		mConfUserListAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects "year/month/day-hour:minute:second" with a 1-based month, read in the default time
	 * zone. A missing part or a non-number throws. Milliseconds are not cleared, so the result
	 * keeps the clock's current millisecond.
	 */
	private long parseTime(String agenda_date_time) {

		String[] array = agenda_date_time.split("-");

		StringTokenizer tokenizer = new StringTokenizer(array[0], "/");
		int year = Integer.parseInt(tokenizer.nextToken());
		// Calendar months are 0-based.
		int month = Integer.parseInt(tokenizer.nextToken()) - 1;
		int day = Integer.parseInt(tokenizer.nextToken());

		tokenizer = new StringTokenizer(array[1], ":");
		int hour = Integer.parseInt(tokenizer.nextToken());
		int minute = Integer.parseInt(tokenizer.nextToken());
		int second = Integer.parseInt(tokenizer.nextToken());

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	/**
	 * 화면 회전 상태에 따라 레이아웃 변경이 필요한 작업 수행
	 */
	private void setPhoneOrientationLayout() {
		// Only phones in non-mixing mode use this, always with the non-split layout.
		if (!isTablet() && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			setPhoneOrientationLayout(false);
		}
	}

	/**
	 * Rotation 0 or 2 stacks the videos vertically, with height 0 and the space split by weight.
	 * Rotation 1 or 3 places them side by side, with width 0. Split gives the remote view all the
	 * weighted space and the local parent none. Otherwise each view gets an equal weight.
	 */
	private void setPhoneOrientationLayout(boolean isSplit) {
		Display display = getWindowManager().getDefaultDisplay();
		int orientationIndex = display.getRotation();

		if (isSplit) {
			((LinearLayout) findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
			if (orientationIndex == 0 || orientationIndex == 2) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 100;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 0;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
			} else { //orientationIndex == 1 || orientationIndex == 3
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 1;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 0;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
			}
		} else {
			if (orientationIndex == 0 || orientationIndex == 2) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 49;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 49;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
				((LinearLayout) findViewById(R.id.conf_video_divide_line)).setVisibility(View.VISIBLE);
			} else { //orientationIndex == 1 || orientationIndex == 3
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 1;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 1;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
				((LinearLayout) findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
			}
		}
	}

	private void setConferenceJoin() {
		// 설정에 저장된 스피커/마이크 상태 반영
		onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
		onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
		mConferenceJoinTime = System.currentTimeMillis();
		// The stored volume is shifted down by 4 before it is passed on, so a stored 6 becomes 2.
		mMvManager.getRtpManager().setMicVolume(mSetting.getMicVolume() - 4);
		mMvManager.getRtpManager().setSpkVolume(mSetting.getSpeakerVolume() - 4);

		addOptionFragment();
		addSettingFragment();
		addCallInfoFragment();
		addInviteFragment();

		// 75 dp converted to pixels, for example 150 px at density 2.0. The menu height is 0 if
		// the layer has not been laid out yet.
		float marginLeft = getResources().getDisplayMetrics().density * 75.0f;
		mWebShareFragment.setMargin((int) marginLeft, mConfMenuLayer.getHeight());

		addStatusbarSettingFragment();
		if (!isTablet()) {
			addMenuMoreFragment();
		}
		if (isTablet()) {
			mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
		}
		mRootLayout.setVisibility(View.VISIBLE);

		mMvManager.getRtpManager().setSizeChangedListener(new VideoDevice.ISizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int channel, int width, int height) {
				if (!isTablet()) {
					return;
				}
				// Only modes 2 and 4 refresh on a size change. Channel 0 is hidden again whenever
				// the right layer is not visible.
				if (mMode == MvConstants.VIEW_MODE_MEDIA || mMode == MvConstants.VIEW_MODE_VIDEO_SECOND) {
					hideVideo(channel, false);
					refreshVideo(channel);
					if (isTablet() && mRightLayer.getVisibility() != View.VISIBLE && channel == 0) {
						hideVideo(0, true);
					}
				}
			}
		});

		if (mConfLayoutDialog != null) {
			mConfLayoutDialog.setLayoutType(mMvConfType);
		}
		if (isTablet()) {
			mVideoToggleBtn.setChecked(true);
		}
		// Set last, after the fragments and listeners exist, then passed to the device settings
		// fragment.
		mIsFirstJoin = true;
		mDeviceSettingFragment.setIsFirstJoin(mIsFirstJoin);
	}
	
	/**
	 * mAuthInfo is replaced before anything is applied. Later calls compare against the value
	 * stored here.
	 */
	private void procPermission(AuthInfo authInfo, boolean force, boolean isRoomAuth) {

		AuthInfo oldAuthInfo = mAuthInfo;
		mAuthInfo = authInfo;
		
		boolean isBoardChanged = false;

		// Room-level changes act only on the capabilities whose room mask changed. Only this path
		// sets isBoardChanged, so showSubLayer runs only for room board changes.
		if (isRoomAuth) {
			AuthInfo diffRoomAuth = makeMaskAuthInfo(mOldRoomAuthInfo, mRoomAuth);
			
			if(diffRoomAuth.isAudio()) {
				if (mDeviceSettingFragment != null) {
					mDeviceSettingFragment.setAuthInfo(mAuthInfo);
				}
				setAudioAuth(force, authInfo.isAudio());
			}

			if(diffRoomAuth.isBoard()) {
				isBoardChanged = true;
				setBoardAuth(force, authInfo.isBoard());
			}
			
			if(diffRoomAuth.isMedia()) {
				authInfo.isMedia();
			}

			if(diffRoomAuth.isShare()) {
				authInfo.isShare();
			}

			if(diffRoomAuth.isShareControl()) {
				authInfo.isShareControl();
			}
			
			if(diffRoomAuth.isText_chat()) {
				setChatAuth(force, authInfo.isText_chat());
			}
		} else {
			// A user-level change is applied on the first call, when old is null, or when the flag
			// flips. Audio is also reapplied every time for the presider.
			if (oldAuthInfo == null || (oldAuthInfo.isAudio() != authInfo.isAudio()) || mIsPresider) {
				if (mDeviceSettingFragment != null) {
					mDeviceSettingFragment.setAuthInfo(mAuthInfo);
				}
				setAudioAuth(force, authInfo.isAudio());
			}

			if (oldAuthInfo == null || (oldAuthInfo.isBoard() != authInfo.isBoard())) {
				setBoardAuth(force, authInfo.isBoard());
			}
			
			if (oldAuthInfo == null || (oldAuthInfo.isMedia() != authInfo.isMedia())) {
				authInfo.isMedia();
			}

			if (oldAuthInfo == null || (oldAuthInfo.isShare() != authInfo.isShare())) {
				authInfo.isShare();
			}

			if (oldAuthInfo == null || (oldAuthInfo.isShareControl() != authInfo.isShareControl())) {
				authInfo.isShareControl();
			}

			if (oldAuthInfo == null || (oldAuthInfo.isText_chat() != authInfo.isText_chat())) {
				setChatAuth(force, authInfo.isText_chat());
			}
		}

		
		if (isBoardChanged) {
			showSubLayer();
		}
	}



	/**
	 * The stroke is sent first and then kept in the canvas fragment's list. If sending throws, it
	 * is not recorded.
	 */
	public void sendDrawData(SendDrawData sendDrawData) {
		mMvManager.sendDrawData(sendDrawData.getAgenda(), sendDrawData.getDrawType(), sendDrawData.isBrush(),
				sendDrawData.getThickness(), sendDrawData.getPointCount(), sendDrawData.getColor(),
				sendDrawData.getFigureType(), sendDrawData.getPoints(), sendDrawData.getFontSize(),
				sendDrawData.getText(), "",  false, false, false);
		mCanvasFragment.mDrawDataList.add(sendDrawData.toDrawData());
	}

    public ConferenceUser getConferenceUserByUserID(String userID) {
        return mConferenceUserMapByUserID.get(userID);
    }

    public ConferenceUser getConferenceUserByChannel(int channel) {
        return mConferenceUserMapByChannel.get(channel);
    }

    public ConferenceUser getConferenceUserByUserIndex(int userIndex) {
        return mConferenceUserMapByUserIndex.get(userIndex);
    }

    private void procBoardData(String data) {
        BoardData boardData = MVUtil.parseJsonData(data, BoardData.class);
        int eventType = boardData.getEventType();
        logD("procBoardData : " + data);

        if (eventType == 13) {
            new NotifyDialog(this, getString(R.string.msg_upload_denied)).show();
        }

        if (eventType == MvLibManager.BOARD_EVENT_SEL) {
            // mConfOpenFlag lets only the first type-0 event after opening record the whiteboard
            // agenda and add it to the document list as file type 8.
            if (mConfOpenFlag) {
                mWhiteBoardAgenda = boardData.getAgenda();
                putAgendaData(boardData);

                mConfOpenFlag = false;
                boardData.setFileType(8);
                mDocListDialog.createDocList(boardData);
            }
            selectBoardProcess(boardData.getAgenda());
        }

        if (eventType == 2) {
            mDataUpDownDialog.setProgressPercent(0);
            String tempStr = getString(R.string.msg_download_conference_data);
            if (!MvConstants.CONFERENCE_TEXT) {
                tempStr = getString(R.string.msg_download_class_data);
            }
        }

        if (eventType == 1) {
            String tempStr = getString(R.string.msg_upload_conference_data);
            if (!MvConstants.CONFERENCE_TEXT) {
                tempStr = getString(R.string.msg_upload_class_data);
            }


            mIsUnlocked = false;
            mIsMyUpload = true;

        }

        if (eventType == 3) {
            // File type 15 only raises the alert and is not stored. Every other type is stored,
            // and type 8 also becomes the whiteboard agenda.
            if (boardData.getFileType() == 15) {
                if (!mAlertPPT.isShowing()) {
                    mAlertPPT.show();
                }
            } else {
                putAgendaData(boardData);
                if (boardData.getFileType() == 8) {
                    mWhiteBoardAgenda = boardData.getAgenda();
                }
            }
            mDocListDialog.createDocList(boardData);
        }

        if (eventType == 4 || eventType == 9) {
            mDataUpDownDialog.setProgressPercent(boardData.getDataLen());
        }

        if (eventType == 5) {
            mDataUpDownDialog.updateCurrentPage();
            mDocListDialog.notifyDataSetChanged();
            setDocControllBoxPageInfo();
        // Auto-selects the board only when file index 1 arrives.
        if (boardData.getFileIndex() == 1) {
            selectBoardProcess(boardData.getAgenda());
        }
        }

        if (eventType == 6) {
            putAgendaData(boardData);
            mDataUpDownDialog.dismiss();

            mDocListDialog.uploadDone();
            // mIsUnlocked is false only between a type-1 event and this one. A blank agenda during
            // that window redraws the selected image once.
            if (!mIsUnlocked && (boardData.getAgenda() == null || boardData.getAgenda().trim().length() == 0)) {
                setAgendaImage();
            }
            mIsUnlocked = true;

            // Only a titled single-file entry is added and selected here. Other completions just
            // refresh the list.
            if (boardData.getTitle().length() != 0 && boardData.getFileCount() == 1) {
                mDocListDialog.createDocList(boardData);

                selectBoardProcess(boardData.getAgenda());
            }
            mDocListDialog.notifyDataSetChanged();
            setDocControllBoxPageInfo();
        }

        if (eventType == MvLibManager.BOARD_EVENT_DEL) {
            if (boardData.getTitle() != null && boardData.getFolder() != null) {
                mDocListDialog.deleteDocList(boardData.getAgenda());
            }
            setDocControllBoxPageInfo();
        }

        if (eventType == 8) {
            mDataUpDownDialog.dismiss();
        }

        if (eventType == MvLibManager.BOARD_EVENT_RENAME) {
            // With an empty title, the folder name is used and the third argument is true.
            if (boardData.getTitle().length() == 0) {
                mDocListDialog.renameDocList(boardData.getAgenda(), boardData.getFolder(), true);
            } else {
                mDocListDialog.renameDocList(boardData.getAgenda(), boardData.getTitle(), false);
            }
            mDocListDialog.notifyDataSetChanged();

        }

        if (eventType == 11) {
            // The zoom value is stored for the handler that processes HD_BOARD_ZOOM.
            mLastAgendaZoomInt = boardData.zoom();
            mHandler.sendEmptyMessage(HD_BOARD_ZOOM);
        }
    }

    private void procCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int extendCode, int size, int operationCode, byte[] operationData) {
        // Only extend code 12 is handled, and all other codes are ignored.
        if (extendCode == MvConstants.CMD_EXT_LASER_POINTER) {
            procLaserPointer(operationCode, operationData);
        }
    }

    private void procLaserPointer(int operationCode, byte[] operationData) {

        // Operation code 0 draws nothing. Code 1 needs at least four bytes: x from bytes 0–1 and y
        // from bytes 2–3. Any other code draws the fixed point (-10, -10) without reading the
        // data.
        if (operationCode == 0) {
            return;
        }
        int[] point = new int[2];

        if (operationCode == 1) {
            byte[] x = new byte[]{operationData[0], operationData[1]};
            byte[] y = new byte[]{operationData[2], operationData[3]};
            point[0] = MVUtil.getLaserPointerCoordi(x);
            point[1] = MVUtil.getLaserPointerCoordi(y);
        } else {
            point[0] = -10;
            point[1] = -10;
        }

        Log.e("mvm", "coord : " + point[0] + "," + point[1]);

        List<int[]> points = new ArrayList<int[]>();
        points.add(point);

        DrawData data = new DrawData();

        data.setAgenda(mSelectedAgenda);
        data.setDrawType(DrawDefines.DRAW_TYPE_LASER_POINTER);
        data.setShow(true);
        data.setPoints(points);

        mCanvasFragment.drawProc(data);
    }

    private void showConferenceToast(String string) {
        // Toasts are dropped for 3000 ms after mConferenceJoinTime. When that time is 0, the
        // difference is always large, so every toast shows.
        if(System.currentTimeMillis() - mConferenceJoinTime < 3000L){
            return;
        }
        showBaseToast(string, true);


    }

    protected void joinConferenceUser(ConferenceUser conferenceUser) {
        logI("join user : " + conferenceUser.getUserID() + ", ch : " + conferenceUser.getChannel() + ", index : " + conferenceUser.getUserIndex());
        synchronized (mConferenceUserMapByChannel) {
            mConferenceUserMapByUserID.put(conferenceUser.getUserID(), conferenceUser);
            mConferenceUserMapByChannel.put(conferenceUser.getChannel(), conferenceUser);
            mConferenceUserMapByUserIndex.put(conferenceUser.getUserIndex(), conferenceUser);
        }

        // mMaxChannel is the upper bound for the channel scans in leaveConferenceUser.
        mMaxChannel = Math.max(mMaxChannel, conferenceUser.getChannel());

        // The first user who is not the local user becomes the current remote user, and later
        // joins don't replace them.
        if (mCurrentRemoteUserID == null) {
            if (!mReqConfParam.getUserid().equals(conferenceUser.getUserID())) {
                mCurrentRemoteUserID = conferenceUser.getUserID();
            }
        }
        addConfUser(conferenceUser);

        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            if (!conferenceUser.equals(mMyConfUser)) {
                if (conferenceUser.getUserID().equals(mCurrentRemoteUserID)) {
                    changeNonMixingScreen(mConfUserListAdapter.getPosition(conferenceUser));
                }
            }
        }
    }

    protected void leaveConferenceUser(ConferenceUser conferenceUser) {
        logI("leave user : " + conferenceUser.getUserID() + ", ch : " + conferenceUser.getChannel());

        ConferenceUser confUser;
        // The joining code takes the same lock, so the three maps are always updated together. The
        // channel and index come from the stored user, not from the argument.
        synchronized (mConferenceUserMapByChannel) {
            confUser = mConferenceUserMapByUserID.remove(conferenceUser.getUserID());
            mConferenceUserMapByChannel.remove(confUser.getChannel());
            mConferenceUserMapByUserIndex.remove(confUser.getUserIndex());

            if (confUser.getUserID().equals(mCurrentRemoteUserID)) {
                mCurrentRemoteUserID = null;
                int chan;
                // Picks the lowest-channel user that changeRemoteUser accepts as the new remote.
                // The local user and empty channels are skipped. If no one qualifies,
                // mCurrentRemoteUserID stays null.
                for (chan = 0; chan <= mMaxChannel; chan++) {
                    ConferenceUser tempConfUser = mConferenceUserMapByChannel.get(chan);
                    if (tempConfUser != null) {
                        if (changeRemoteUser(tempConfUser)) {
                            break;
                        }
                    }
                }
            }

            if (confUser.getChannel() == mMaxChannel) {
                int chan;
                // The leaving user is already removed, so this finds the next highest occupied
                // channel. If every channel is empty, mMaxChannel keeps its old value.
                for (chan = mMaxChannel; chan >= 0; chan--) {
                    ConferenceUser tempConfUser = mConferenceUserMapByChannel.get(chan);
                    if (tempConfUser != null) {
                        mMaxChannel = tempConfUser.getChannel();
                        break;
                    }
                }
            }


        }
        // The adapter is updated before the position search below, so the index matches the list
        // without the departed user.
        removeConfUser(confUser);
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            if (mCurrentRemoteUserID == null) {
                refreshVideo(0);
            }

            for (int i = 0; i < mConfUserListAdapter.getCount(); i++) {
                if (mConfUserListAdapter.getItem(i).getUserID().equals(mCurrentRemoteUserID)) {
                    changeNonMixingScreen(i);
                    break;
                }
            }
        }
    }

    private void setUserListPresider(int channelIndex) {
        for (int i = 0; i < mConfUserList.size(); i++) {
            ConferenceUser conferenceUser = mConfUserList.get(i);
            if (!conferenceUser.isPresider()) {
                continue;
            }

            // First pass: the first user still flagged as presider gets a fresh AuthInfo built
            // from the room authority. If that user is the local user, the permissions are applied
            // again.
            AuthInfo authInfo = new AuthInfo(mRoomAuth, conferenceUser.getChannel());
            conferenceUser.setAuthInfo(authInfo);

            if (conferenceUser.getChannel() == mMyCpsInfo.getChannelIndex()) {
                procPermission(authInfo, true, false);
            }
            break;
        }

        ConferenceUser presider = mConferenceUserMapByChannel.get(channelIndex);

        // Second pass: only the user on channelIndex stays presider. If that channel is empty,
        // every flag is left as it was.
        if (presider != null) {
            for (int i = 0; i < mConfUserList.size(); i++) {
                ConferenceUser conferenceUser = mConfUserList.get(i);
                if (conferenceUser.getChannel() == presider.getChannel()) {
                    conferenceUser.setPresider(true);
                    continue;
                } else {
                    conferenceUser.setPresider(false);
                }
            }
        }

    }


    // Keeps the greatest agenda key seen so far in mLastAgenda.
    private void putAgendaData(BoardData boardData) {
        mAgendaMap.put(boardData.getAgenda(), boardData);
        if (mLastAgenda == null) {
            mLastAgenda = boardData.getAgenda();
        } else {
            // Agendas compare as strings, not numbers, so "doc_010" beats "doc_009" but "doc_9"
            // beats "doc_10". Once mLastAgenda is set, a null agenda cannot be compared and makes
            // the sort throw.
            List<String> agendas = Arrays.asList(mLastAgenda, boardData.getAgenda());
            Collections.sort(agendas);
            mLastAgenda = agendas.get(1);
        }
    }

    public void changeRemoveUser(int channelIndex) {
        changeRemoteUser(mConferenceUserMapByChannel.get(channelIndex));
    }

    public void changeRemoveUser(String userid) {
        changeRemoteUser(mConferenceUserMapByUserID.get(userid));
    }

    public boolean changeRemoteUser(ConferenceUser conferenceUser) {
        if (conferenceUser == null) {
            return false;
        }

        // Returns true only when the current remote user actually changes. A null user, the local
        // user, or the user already selected all return false.
        if (mReqConfParam.getUserid().equals(conferenceUser.getUserID())) {
            return false;
        }

        if (conferenceUser.getUserID().equals(mCurrentRemoteUserID)) {
            return false;
        }

        mCurrentRemoteUserID = conferenceUser.getUserID();
        return true;
    }

    public String createNextAgenda() {
        // Everything after the last underscore is the counter, padded to its old width. For
        // example, "doc_009" gives "doc_010", "doc_" gives "doc_1", and "7" (no underscore) gives
        // "8". A non-numeric suffix makes parseInt throw, and mLastAgenda must already be set.
        int lastIndex = mLastAgenda.lastIndexOf("_") + 1;
        String nextAgenda = mLastAgenda.substring(0, lastIndex);
        String lastStr = mLastAgenda.substring(lastIndex);
        if (lastStr.trim().equals("")) {
            lastStr = "0";
        }
        String nextAgendaIndex = "" + (Integer.parseInt(lastStr, 10) + 1);
        return nextAgenda + StringUtil.lPad(nextAgendaIndex, lastStr.length(), "0");
    }

    private void setAgendaImage() {
        if (mSelectedAgenda == null || !mIsDoc) {
            return;
        }

        if (mCurrentAgenda != null && mSelectedAgenda.equals(mCurrentAgenda)) {
            return;
        }
        // The real work runs in setAgendaImageAct through HD_SET_AGENDA_IMAGE, 100 ms later. Both
        // methods repeat the same early-return checks.
        mHandler.sendEmptyMessageDelayed(HD_SET_AGENDA_IMAGE, 100);
    }

    private void setAgendaImageAct() {
        String selectedAgenda = mSelectedAgenda;
        if (selectedAgenda == null || !mIsDoc) {
            return;
        }

        // Locks the agenda string that was read on entry, but the checks below read the field
        // again.
        synchronized (selectedAgenda) {
            if (mCurrentAgenda != null && mSelectedAgenda.equals(mCurrentAgenda)) {
                return;
            }
            logD("setAgendaImage mIsUnlocked : " + mIsUnlocked + ", " + mWhiteBoardAgenda);
            // On the first display, the whiteboard image and its drawings are loaded before any
            // other agenda.
            if (mCurrentAgenda == null) {
                logD("setAgendaImage first whiteboard " + mWhiteBoardAgenda);
                mCanvasFragment.changeImage(R.drawable.whiteboard, mWhiteBoardAgenda);
                if (mWhiteBoardAgenda != null) {
                    mMvManager.getAgendaImageDrawData(mWhiteBoardAgenda);
                }
            }

            if (mSelectedAgenda.equals(mWhiteBoardAgenda)) {
                logD("setAgendaImage whiteboard ");
                mCanvasFragment.changeImage(R.drawable.whiteboard, mSelectedAgenda);
                mMvManager.getAgendaImageDrawData(mSelectedAgenda);

            } else {
                logD("setAgendaImage : " + mSelectedAgenda);
                mMvManager.getImageData(mSelectedAgenda);
            }
            // This is set last, so a second request for the same agenda returns early at the
            // checks above.
            mCurrentAgenda = mSelectedAgenda;

        }
    }


    private void confOpen() {
        // The open request is sent 300 ms later on the handler, not immediately.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                logD("SHCONNECT confOpen request");
                MvLibOpenParam openParam = new MvLibOpenParam();
                openParam.mCaptureWidth = 640;
                openParam.mCaptureHeight = 480;
                openParam.mFrameRate = 10;
                openParam.mLocalViewParent = mLocalVideoView;
                if (!"65535".equals(mReqConfParam.getGroupcode())) {
                    String value = "";
                    openParam.mPasswd = value;
                } else {
                    openParam.mPasswd = mReqConfParam.getConfpwd();
                }
                openParam.mPasswd = mReqConfParam.getConfpwd();

                openParam.mPeerViewParent = mRemoteVideoView;
                openParam.mRoomPasswd = mReqConfParam.getConfpwd();
                openParam.mCpsAddress = mReqConfParam.getCpsip();
                openParam.mCpsPort = Integer.parseInt(mReqConfParam.getCpsport());
                openParam.mConfCode = mReqConfParam.getConfcode();
                openParam.mMediaViewParent = mMediaView;
                if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                    openParam.mPreviewFullScreen = true;
                    openParam.mPeerViewFullScreen = true;
                    mLocalVideoView.setPadding(1, 1, 1, 1);
                } else {
                    openParam.mVideoMixerParam.mLayoutParam = 6;
                    openParam.mVideoMixerParam.mLayoutType = 0;
                    openParam.mVideoMixerParam.mSizeType = "VGAM";
                }
                openParam.mVideoMixerParam.mLayoutType = 0;

                // A missing or non-numeric conference type leaves mMvConfType at its default. A
                // non-numeric CPS port is not caught and throws.
                try {
                    if (mReqConfParam.getConftype() != null) {
                        openParam.mMvConfType = Integer.parseInt(mReqConfParam.getConftype());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    openParam.mTitle = new String(mReqConfParam.getConftitle().getBytes(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                openParam.mUserID = mReqConfParam.getUserid();
                openParam.mVideoMixerParam.mBgFilePath = MvConstants.MIXER_BG_PATH;
                openParam.mUseVoiceCallMode = true;
                openParam.mUseEchoCancel = false;
                openParam.mPauseStartMic = true;
                mMvManager.confOpen(openParam);
            }
        }, 300);

    }

    private void confJoin(int roomIndex) {
        logD("SHCONNECT confJoin request : " + roomIndex);
        MvLibJoinParam joinParam = new MvLibJoinParam();
        joinParam.mCaptureWidth = 640;
        joinParam.mCaptureHeight = 480;
        joinParam.mFrameRate = 10;
        joinParam.mLocalViewParent = mLocalVideoView;
        // Only group code "65535" sends the conference password, and every other group joins with
        // an empty one.
        if (!"65535".equals(mReqConfParam.getGroupcode())) {
            String value = "";
            joinParam.mPasswd = value;
        } else {
            joinParam.mPasswd = mReqConfParam.getConfpwd();
        }

        joinParam.mPeerViewParent = mRemoteVideoView;
        joinParam.mRoomIndex = roomIndex;
        joinParam.mCpsAddress = mReqConfParam.getCpsip();
        joinParam.mCpsPort = Integer.parseInt(mReqConfParam.getCpsport());
        joinParam.mUserID = mReqConfParam.getUserid();
        joinParam.mMediaViewParent = mMediaView;

        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            joinParam.mPreviewFullScreen = true;
            joinParam.mPeerViewFullScreen = true;
            mLocalVideoView.setPadding(1, 1, 1, 1);
        } else {
            joinParam.mVideoMixerParam.mLayoutParam = 6;
            joinParam.mVideoMixerParam.mLayoutType = 0;
            joinParam.mVideoMixerParam.mSizeType = "VGAM";
        }
        joinParam.mVideoMixerParam.mFrameRate = 0;

        joinParam.mUseVoiceCallMode = true;
        joinParam.mUseEchoCancel = false;
        joinParam.mPauseStartMic = true;

        joinParam.mVideoMixerParam.mBgFilePath = MvConstants.MIXER_BG_PATH;

        mMvManager.confJoin(joinParam);
    }

    private void createReconnectDialog() {
        mReconnectDialog = new ReconnectDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    }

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

		mConferenceUserMapByUserID.clear();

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

			mVideoLayoutPhone = findViewById(R.id.video_layout_phone);
		}

		mRootLayout = findViewById(R.id.coference_room_layout);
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
		TextView confTitle = findViewById(R.id.conf_title);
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
		mVideoLayer = findViewById(R.id.conf_videoLayer);
		mCanvasLayer = findViewById(R.id.conf_canvasLayer);

		mCanvasFragment = CanvasFragmenet.newInstance(mReqConfParam);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.conf_canvasLayer, mCanvasFragment);
		transaction.commit();

		mMediaLayout = findViewById(R.id.conf_mediaLayer);
		mMediaView = findViewById(R.id.conf_mediaView);
		mMediaMultiplierTv = mMediaLayout.findViewById(R.id.conf_mediaView_multiplier);

        mIvPauseCover = findViewById(R.id.iv_pause_cover);

        mDeviceSettingLayer = findViewById(R.id.conf_deviceSettingLayer);
        mOptionLayer = findViewById(R.id.conf_optionLayer);
        mMenuMoreLayer = findViewById(R.id.conf_moreLayer);
		mCallStatusLayer = findViewById(R.id.conf_callInfoLayer);
        mInviteLayer = findViewById(R.id.conf_inviteLayer);

		mWebShareLayer = findViewById(R.id.conf_webShareLayer);

        mCanvasFragment.setOnLoadListener(onLoadListener);

  		mLocalVideoView = findViewById(R.id.conf_local_video);

		// On tablets in mixing mode, the local video parent is kept in the layout but shrunk to 1
		// x 1 px. The params are changed before the first layout pass.
		if(isTablet() && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			FrameLayout mLocalVideoView2 = findViewById(R.id.conf_local_video_parent);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLocalVideoView2.getLayoutParams();
			params.width = 1;
			params.height = 1;
		}

		mRemoteVideoView = findViewById(R.id.conf_remote_video);

		mStatusBarLayer = null;
		mStatusBarLayer = StatusBarLayer.createView(this);
		mStatusBarLayer.setParent(this);
		mVideoLayer.addView(mStatusBarLayer);
		mIsStatusBarAdded = true;
		mStatusBarLayer.setLocalID(mReqConfParam.getUserid());

        mConfTopLayer = findViewById(R.id.conf_top);
        mRunningTimeView = findViewById(R.id.conf_runningTime);

		mConfMenuLayer = findViewById(R.id.conf_layout_menu);

		mWebShareLayer = findViewById(R.id.conf_webShareLayer);
		addWebShareFragment();

		mDocImage = findViewById(R.id.conf_btn_doc);
		mVideoImage = findViewById(R.id.conf_btn_video);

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

		mBtnChat = findViewById(R.id.conf_btn_chat);
		mBtnSetting = findViewById(R.id.conf_btn_setting);
		mBtnMore = findViewById(R.id.conf_btn_more);
		mBtnCallInfo = findViewById(R.id.conf_btn_callinfo);
        mBtnInvite = findViewById(R.id.conf_btn_invite);
         
        mBtnSettingStatusbar = findViewById(R.id.conf_btn_option);
        
         
        mChatLayer = findViewById(R.id.conf_chatLayer);
        mChatContentsLayer = findViewById(R.id.conf_chat_contentsLayer);
        mChat = findViewById(R.id.conf_chat_et);
        mChat.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    	mBtnUserList = findViewById(R.id.conf_btn_userList);
			mUserListLayer = findViewById(R.id.conf_userListLayer);
        mUserListLayer.bringToFront();
		mUserListLayer.invalidate();
        mUserListAlignType = findViewById(R.id.conf_userlist_align_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.userlist_order_arr));
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
        mUserListAlignType.setAdapter(adapter);
        mUserListAlignType.setOnItemSelectedListener(onUserListAlignTypeSelectedListener);

        mUserListView = findViewById(R.id.conf_userlist_view);
        mUserSearchBox = findViewById(R.id.conf_userlist_searchbox);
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
					if (mIsPresider && mMvConfType != ConfLayoutDialog.CONFTYPE_DOC_VIDEO) {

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
					if (layoutType == ConfLayoutDialog.CONFTYPE_SEMINAR_VIDEO || layoutType == ConfLayoutDialog.CONFTYPE_DOC_VIDEO) {
						if (mLayoutType == 1 || mLayoutType == 8) {
							mMvManager.sendVideoLayout(layoutType, mMode);
						}
						else if (mMode != MvConstants.VIEW_MODE_DOC) {
							mMvManager.sendVideoLayout(layoutType, MvConstants.VIEW_MODE_DOC);
						}
					}
					else {
						mMvManager.sendVideoLayout(layoutType, MvConstants.VIEW_MODE_VIDEO);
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

		mCamOffAllBtn = findViewById(R.id.conf_userlist_mic_btn);
		mMicOffAllBtn = findViewById(R.id.conf_userlist_cam_btn);
		mRavishPresidentBtn = findViewById(R.id.ravish_president_btn);
		mCamOffAllBtn.setOnClickListener(this);
		mMicOffAllBtn.setOnClickListener(this);
		mRavishPresidentBtn.setOnClickListener(this);
		mRootLayout.setOnDragListener(mDragListener);
        mMicBtn = findViewById(R.id.conf_btn_mic);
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

		mConfigBtn = findViewById(R.id.conf_btn_config);
		mLayoutBtn = findViewById(R.id.conf_btn_layout);
		mConfigBtn.setOnClickListener(this);
		mLayoutBtn.setOnClickListener(this);
		mLayoutBtn.bringToFront();
		mConfigBtn.bringToFront();

        mPresenterBtn = findViewById(R.id.conf_btn_presenter);
        mPresenterBtn.setChecked(false);
        mPresenterBtn.setOnClickListener(this);

        TextView tv = findViewById(R.id.conf_userListTv);
        tv.setText(R.string.msg_userlist);
        
        if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
        	tv = findViewById(R.id.conf_select_user_Tv);
        	tv.setVisibility(View.GONE);
        }
        else if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
        	tv = findViewById(R.id.conf_select_user_Tv);
        	tv.setText(R.string.msg_selectShowUser);
        	tv.setVisibility(View.VISIBLE);
        }

		if (isTablet()) {
			mVideoToggleBtn = findViewById(R.id.video_show_toggle_btn);
			mVideoToggleBtn.setOnCheckedChangeListener(mVideoToggleChangeListener);
		}

		mRightLayer = findViewById(R.id.conf_video_rightLayer);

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
					if (mMode == MvConstants.VIEW_MODE_VIDEO
							|| mMode != MvConstants.VIEW_MODE_VIDEO && mRightLayer.getVisibility() == View.VISIBLE) {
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
					if (!mSetShowUserVideo && mMode == MvConstants.VIEW_MODE_VIDEO) {
						if (confUser.getVideoState() != MvConstants.DEVICE_ON) {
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

		mFlowControlAntennaIV = findViewById(R.id.conf_network_antenna);
		// The flow-control starting state is receive 0 and transmit 1, with no transmit toast
		// showing. A remaining receive-toast time of -1 means no receive toast is pending.
		mReceiveState = RECEIVE_STATE_GOOD;
		mTransmitState = TRANSMIT_STATE_GOOD;
		mIsTransmitToastOn = false;
		mReceiveToastRemainTime = -1;

		mToastInflater = getLayoutInflater();
		// With a non-null root, inflate attaches the toast layout to that root and returns the
		// root. With a null root, the detached layout is returned. Either way, the message view is
		// looked up inside the returned view.
		mToastLayout = mToastInflater.inflate(R.layout.toast_flowcontrol, (ViewGroup)findViewById(R.id.toast_layout_flowcontrol));
		mToastText = mToastLayout.findViewById(R.id.toast_msg_flowcontrol);

		mDocListController = findViewById(R.id.doclist_controller_box);


		if(MvConstants.ENABLE_DOCLIST){
			mDocListController.setVisibility(View.VISIBLE);
		}
		else{
			mDocListController.setVisibility(View.GONE);
		}

		mDoclistButton = findViewById(R.id.btn_doc_list);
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

		ImageButton imageBtn = findViewById(R.id.btn_doc_left);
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

		imageBtn = findViewById(R.id.btn_doc_right);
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
		mDocPageTextView = findViewById(R.id.tv_docpage);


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

		mPhoneListener = new PhoneStateListener() {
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
		telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void captureUserImage(final ConferenceUser cu) {
		//로컬이미지 생성
		mIsCaptureImageDrag =true;
		//buffer layout: width(4) | height(4) | data length(4) | NV21 data, little endian
		byte[] dataBuffer = mMvManager.getRtpManager().getMixerUnitDataFromCH(cu.getChannel());

		if(dataBuffer == null || dataBuffer.length < 12){
			mIsCaptureImageDrag = false;
			return;
		}

		// Header fields are little endian, so byte 0 is the lowest. The top byte needs no 0xFF
		// mask because its sign bits are shifted out.
		int width = ((dataBuffer[3] << 24)  | ((dataBuffer[2] & 0xFF) << 16) | ((dataBuffer[1] & 0xFF) << 8) | (dataBuffer[0] & 0xFF));
		int height =((dataBuffer[7] << 24)  | ((dataBuffer[6] & 0xFF) << 16) | ((dataBuffer[5] & 0xFF) << 8) | (dataBuffer[4] & 0xFF));
		// Despite its name, this is the third header field, the payload length in bytes, not a row
		// stride.
		int stride = ((dataBuffer[11] << 24)  | ((dataBuffer[10] & 0xFF) << 16) | ((dataBuffer[9] & 0xFF) << 8) | (dataBuffer[8] & 0xFF));

		//data length must fit in the buffer and hold a full NV21 frame
		if(width <= 0 || height <= 0 || stride < 0 || stride > dataBuffer.length - 12
				|| ((long) width * (long) height * 3L) / 2L > (long) stride){
			// Every early return clears the drag flag that was set on entry. Otherwise the
			// activity would stay in the capture-drag state with no drag running.
			mIsCaptureImageDrag = false;
			return;
		}

		// Copies only the declared payload, skipping the 12-byte header. For 320x240, a full NV21
		// frame needs 320*240*3/2 = 115200 bytes. The check above uses long math so a large
		// width*height cannot wrap around and pass.
		byte[] data = new byte[stride];
		System.arraycopy(dataBuffer, 12, data, 0, stride);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 50, baos);

		byte[] rawImage = baos.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

		// Positions are indexed by channel number, so the list must hold an entry for this user's
		// channel.
		VideoPosition mp = mVideoPositionList.get(cu.getChannel());
		
		final ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((int)mp.getWidth(), (int) mp.getHeight());
		
		fp.leftMargin = (int) mp.getLeft();
		fp.topMargin = (int) mp.getTop();
		
		imageView.setLayoutParams(fp);
		imageView.setAlpha(0.5f);		
		imageView.setBackground(new BitmapDrawable(getResources(),bitmap));

		mDragBitmap =bitmap;
		
		mRootLayout.addView(imageView);
		// The drag starts 100 ms after the overlay is added. The overlay is removed right after
		// startDrag, so it shows only long enough to act as the drag shadow's source view.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ClipData.Item item = new ClipData.Item(cu.getUserID());

				String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};

				ClipData dragData = new ClipData("" + cu.getUserID(), clipDescription, item);
				// Instantiate the drag shadow builder.
				View.DragShadowBuilder myShadow = new MvDragShadowBuilder(imageView);
								
				// The user ID is passed as local state so the drop target can tell which
				// participant was dragged.
				imageView.startDrag(dragData,myShadow,cu.getUserID(),0);
				mRootLayout.removeView(imageView);
			}
		}, 100);
	}

	private void alignUserList(){
		int uselistAlign = mUserListAlignType.getSelectedItemPosition();

		switch(uselistAlign){
		case 0: //by join time
			// Collections.sort is stable, so users with equal keys keep their previous relative
			// order.
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() { 
				@Override
				public int compare(ConferenceUser cu1, ConferenceUser cu2) {
					return cu1.getJoinTime().compareTo(cu2.getJoinTime());
				}
			});

			break;
		case 1: //A-Z
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() { 
				@Override
				public int compare(ConferenceUser cu1, ConferenceUser cu2) {
					return cu1.getUserName().compareTo(cu2.getUserName());
				}
			});
			break;
		case 2: //Z-A
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() { 
				@Override
				public int compare(ConferenceUser cu1, ConferenceUser cu2) {
					return cu2.getUserName().compareTo(cu1.getUserName());
				}
			});
			break;
		default:
			break;

		}

		//get Presider
		if(mConfUserList.size()==0){
			return;
		}

		int idx = 0;
		for (idx = 0; idx < mConfUserList.size(); idx++) {
			if(mConfUserList.get(idx).isPresider()){
				break;
			}
		}
		//no presider: keep the first user on top
		if(idx >= mConfUserList.size()){
			idx = 0;
		}

		// Moves the presider, or the first user if there is none, to the top. The rest keep their
		// sorted order, so sorting must run before this step.
		ConferenceUser cu = mConfUserList.get(idx);
		mConfUserList.remove(cu);
		mConfUserList.add(0, cu);

		mConfUserListAdapter.notifyDataSetChanged();
	}


	private void setTopMenuVisible(int visibility) {
		if(mConfTopLayer == null){
			return;
		}

		// Skips repeated calls with the same visibility so the slide animation does not replay on
		// a view already in that state.
		if(mConfTopLayer.getVisibility()==visibility){
			return;
		}
		mConfTopLayer.setVisibility(visibility);

		//set Anim for Top Layer
		if(mTopMenuToggleOnAnim != null && mTopMenuToggleOffAnim !=null){
			switch(visibility){
			case View.VISIBLE:
				mConfTopLayer.startAnimation(mTopMenuToggleOnAnim);
				break;
			default:
				mConfTopLayer.startAnimation(mTopMenuToggleOffAnim);
				break;
			}
		}
	}

	private void setMenuVisible(int visibility) {
		if(mConfMenuLayer == null){
			return;
		}

		if(mConfMenuLayer.getVisibility()==visibility){
			return;
		}

		boolean isChecked = mBtnChat.isChecked();
		
		// While chat is checked, the bottom menu keeps its current visibility and is not animated.
		// The side buttons below are still animated either way.
		if(!isChecked)
			mConfMenuLayer.setVisibility(visibility);

		//set Anim for Bottom Layer
		if(mBottomMenuToggleOnAnim != null && mBottomMenuToggleOffAnim !=null){
			switch(visibility){
			case View.VISIBLE:
				if(!isChecked)
					mConfMenuLayer.startAnimation(mBottomMenuToggleOnAnim);
				
				if(mUserListBtnShowAnim != null&& mBtnUserList.getVisibility()==View.VISIBLE){
					mBtnUserList.startAnimation(mUserListBtnShowAnim);
				}

				if(mMicBtn !=null&& mMicBtn.getVisibility()==View.VISIBLE){
					mMicBtn.startAnimation(mUserListBtnShowAnim);
				}

				if(mConfigBtn != null && mConfigBtn.getVisibility()==View.VISIBLE){
					mConfigBtn.startAnimation(mRightPresiderShowAnim);
				}

				if(mLayoutBtn != null && mLayoutBtn.getVisibility()==View.VISIBLE){
					mLayoutBtn.startAnimation(mRightPresiderShowAnim);
				}

				if(mPresenterBtn != null && mPresenterBtn.getVisibility()==View.VISIBLE){
					mPresenterBtn.startAnimation(mRightPresiderShowAnim);
				}

				if(mDocListController != null && mDocListController.getVisibility()==View.VISIBLE){
					mDocListController.startAnimation(mBottomMenuToggleOnAnim);
				}

				break;
			default:
				if(!isChecked)
					mConfMenuLayer.startAnimation(mBottomMenuToggleOffAnim);
				
				if(mUserListBtnHideAnim != null&&mBtnUserList.getVisibility()==View.VISIBLE){
					mBtnUserList.startAnimation(mUserListBtnHideAnim);
				}

				if(mMicBtn !=null&& mMicBtn.getVisibility()==View.VISIBLE){
					mMicBtn.startAnimation(mUserListBtnHideAnim);
				}

				if(mConfigBtn != null && mConfigBtn.getVisibility()==View.VISIBLE){
					mConfigBtn.startAnimation(mRightPresiderHideAnim);
				}

				if(mLayoutBtn != null&& mLayoutBtn.getVisibility()==View.VISIBLE){
					mLayoutBtn.startAnimation(mRightPresiderHideAnim);
				}

				if(mPresenterBtn != null&& mPresenterBtn.getVisibility()==View.VISIBLE){
					mPresenterBtn.startAnimation(mRightPresiderHideAnim);
				}

				if(mDocListController !=null&& mDocListController.getVisibility()==View.VISIBLE){
					mDocListController.startAnimation(mBottomMenuToggleOffAnim);
				}

				
				break;
			}
		}
	}
	
	//for TABLET : always visible or not
	private void setRightAreaVisibility(int visibility){ //Right Layer
		logD("setRightAreaVisibility : " + visibility);
		
		if(!isTablet()){ //return only for tablet
			return;
		}
		if(mRightLayer == null){
			return;
		}
		
		// Even with no visibility change, the video is refreshed so callers can rely on this to
		// resize it.
		if(mRightLayer.getVisibility() == visibility){ //return if same state
			refreshVideo(0);
			return;
		}

		mRightLayer.setVisibility(visibility);

		if(mMode != MvConstants.VIEW_MODE_VIDEO){

			if(mRightLayerToggleOnAnim == null || mRightLayerToggleOffAnim == null){
				return;
			}

			switch(visibility){

			case View.VISIBLE:
				setVideoToggleBtnMargin(true);
				setVisibleVideoToggleBtn(View.VISIBLE);

				mStatusBarLayer.setVisibility(View.VISIBLE);
				
				break;
			default:
				setVideoToggleBtnMargin(false);
				setVisibleVideoToggleBtn(View.VISIBLE);
				mStatusBarLayer.setVisibility(View.INVISIBLE);
				break;
			}

			// Layout type 100 overrides whatever the switch above set. The toggle button, right
			// layer and status bar all end up hidden.
			if(mLayoutType == 100){
				setVisibleVideoToggleBtn(View.INVISIBLE);
				mRightLayer.setVisibility(View.INVISIBLE);
				mStatusBarLayer.setVisibility(View.INVISIBLE);
			}

		}

		//layout tune
		keepRatioContentView(mMode);
		refreshVideo(0); //current position's width, height
	}


	private void setAnimation() {

		//setup animation
		if(isTablet()){ //for tablet
			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);
			mRightLayerToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_visible);
			mRightLayerToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_invisible);

			mRightLayerToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					// Video 0 is removed while the right layer slides in and added back when it
					// ends, so the video is not drawn under the moving layer.
					removeVideo(0);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(mMode != MvConstants.VIEW_MODE_VIDEO){
						setVisibleVideoToggleBtn(View.VISIBLE);

						setVideoToggleBtnMargin(true);
					}

					mStatusBarLayer.setVisibility(View.VISIBLE);
					addVideo(0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			mRightLayerToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(mMode != MvConstants.VIEW_MODE_VIDEO){
						setVisibleVideoToggleBtn(View.VISIBLE);

						setVideoToggleBtnMargin(false);
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

		}else{ //for mobile 

			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);

		}

		//common setup animation
		mTopMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_visible);
		mTopMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_invisible);
		mBottomMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
		mBottomMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);

		mUserListBtnShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
		mUserListBtnHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);

		mDrawToolUpAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up);
		mDrawToolDownAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down);

		mRightPresiderHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_invisible);
		mRightPresiderShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_visible);

		mUserListToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The open button is disabled for the length of the animation so a second tap
				// cannot start it again mid-slide.
				ImageButton btn = findViewById(R.id.conf_btn_userList);
				btn.setClickable( false );

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ImageButton btn = findViewById(R.id.conf_btn_userList);
				btn.setClickable( true );

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mUserListToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Button btn = findViewById(R.id.conf_btn_closeUserList);

				btn.setClickable( false );

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Button btn = findViewById(R.id.conf_btn_closeUserList);

				btn.setClickable( true );

				// The user list is hidden only after the slide-out finishes, then the sub layer
				// returns.
				hideUserListLayer();
				showSubLayer();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	private void setVideoToggleBtnMargin(boolean isShowToggleVideo) {
		if(!isTablet()){
			return;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();

		if(isShowToggleVideo){
			//leave room for the right layer (320dp)
			btnParams.rightMargin = (int) (metrics.density * 320.0f);
			FrameLayout.LayoutParams statusParams = (FrameLayout.LayoutParams) mStatusBarLayer.getLayoutParams();
			if(mMode != MvConstants.VIEW_MODE_VIDEO){
				// Centers the status bar inside the 320dp strip. For example, (640 - 200) / 2 =
				// 220 px for a 200 px wide bar. This needs statusParams.width to be a pixel size.
				statusParams.rightMargin = (int) ((metrics.density * 320.0f - statusParams.width) / 2.0f);
				statusParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			}
			mStatusBarLayer.setVisibility(View.VISIBLE);
		}else{
			btnParams.rightMargin = 0;
			btnParams.gravity = Gravity.RIGHT;
			if(mMode != MvConstants.VIEW_MODE_VIDEO){
				mStatusBarLayer.setVisibility(View.INVISIBLE);
			}else{
				mStatusBarLayer.setVisibility(View.VISIBLE);
			}
		}

		mIsShowToggleVideo = isShowToggleVideo;
		mVideoToggleBtn.setLayoutParams(btnParams);
	}

	private void conferenceClose(boolean finish) {
		// Set first, so the finished state is already recorded when hangup or logout runs.
		mIsFinished = true;

		stopVideoRotateThread();

		if(MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT){
			MvManagerSingleton.logout();
		}else{
			mMvManager.hangup();
		}

		// The flag keeps the status bar from being removed twice on repeated close calls.
		if(mIsStatusBarAdded){
			mVideoLayer.removeView(mStatusBarLayer);
			mIsStatusBarAdded = false;
		}

		if(finish){
			// Drops pending mixer work before finishing so none of it runs against a closed
			// activity. Nothing is cleared when finish is false.
			mMixerHandler.removeCallbacksAndMessages(null);
			finish();
		}
	}

	void rotateMedia() {
		// Only modes 2 and 4 need the video refreshed on rotation.
		if(mMode == MvConstants.VIEW_MODE_MEDIA || mMode == MvConstants.VIEW_MODE_VIDEO_SECOND){
			refreshVideo(1);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSIONS_REQUEST_RESULT:
			Log.d("mvm", "Permission , "+ Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
			// One toast is shown for each denied permission in the result.
			boolean granted = grantResults.length > 0;
			for (int res :  grantResults) {
				if(res == PackageManager.PERMISSION_DENIED){
					granted = false;
					Toast.makeText(this, "해당 메뉴 이용시 권한을 해제해 주십시오.", Toast.LENGTH_SHORT).show();
				}
			}
			// Once granted, the contact picker opens as it does without the permission check.
			if (granted) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE), CONTACT_PICKER);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(isTablet()){

			// Tablets skip setPhoneRtpOrientation in landscape. Every other orientation reaches
			// it.
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				return;
			}   

		}else{
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				// On phones, mConfLayoutDialog must already exist before any configuration change.
				if(mConfLayoutDialog.isShowing()){ 
					mConfLayoutDialog.setLandscapeMode();
				}

			}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

				if(mConfLayoutDialog.isShowing()){ 
					mConfLayoutDialog.setPortraitMode();
				}

			}
		}


		setPhoneRtpOrientation();
	}

    private void startVideoRotateThread() {

        // 폰일경우에는 함수 빠져나간다.
        if(!isTablet())
            return;

        mVideoRotateThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Polls the rotation once per second on tablets only. Ticks are skipped while
                // paused or before the manager exists.
                while(!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // sleep() clears the interrupt flag when it throws, so returning here is
                        // what actually ends the loop after interrupt().
                        return;
                    }

                    if(mOnPause) {
                        continue;
                    }

                    if(mMvManager == null) {
                        continue;
                    }

                    // Exceptions are swallowed so that one failed orientation update does not kill
                    // the polling thread.
                    try {
                        setPhoneRtpOrientation();
                    } catch(Exception e) {

                    }
                }
            }
        });
        // Daemon, so this thread alone never keeps the process alive.
        mVideoRotateThread.setDaemon(true);
        mVideoRotateThread.start();
    }

    private void stopVideoRotateThread() {

        // 폰일경우에는 함수 빠져나간다.
        if(!isTablet() || mVideoRotateThread == null)
            return;

        // Returns early when the thread was never started or has already been stopped. join()
        // waits for the current sleep to be interrupted and the loop to exit.
        mVideoRotateThread.interrupt();
        try {
            mVideoRotateThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mVideoRotateThread = null;
    }

    /** Orientation 변화 감지 */
    private synchronized void setPhoneRtpOrientation() {

        // Display rotation is 0..3 for 0, 90, 180 and 270 degrees. Each branch below maps it to
        // the RTP orientation sent to the far end.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        // Tablets only report landscape left or right to the RTP manager. The phone layout is
        // never touched on this path, which is the one the background rotate thread uses.
        if(isTablet() == true) {
            if (rotation == 0 || rotation == 1) {
                // These two models get the mirrored mapping. Rotations 0/1 become LandscapeLeft
                // here instead of LandscapeRight, and rotations 2/3 the reverse.
                if(android.os.Build.MODEL.equals("HL105") || android.os.Build.MODEL.contains("TB3-X70F")) {
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
                } else {
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
                }
            } else if (rotation == 2 || rotation == 3) {
                if(android.os.Build.MODEL.equals("HL105") || android.os.Build.MODEL.contains("TB3-X70F")) {
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
                } else {
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
                }
            }
        } else {
            try {
                // On phones, portrait rotations (0, 2) stack the video layout vertically.
                // Rotations 1 and 3 lay it out horizontally with opposite landscape sides.
                if (rotation == 0 || rotation == 2) {                               //Portrait
                    mVideoLayoutPhone.setOrientation(LinearLayout.VERTICAL);
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationPortrait);
                } else if(rotation == 1) {                                          //Landscape(1)
                    mVideoLayoutPhone.setOrientation(LinearLayout.HORIZONTAL);
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
                } else if(rotation == 3) {                                          //Landscape(3)
                    mVideoLayoutPhone.setOrientation(LinearLayout.HORIZONTAL);
                    mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
                }

                setPhoneOrientationLayout();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Positions are recalculated 200 ms later on mHandler, after the new orientation has been
        // applied.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                calcEachUserVideoPosition(mLayoutType);
            }
        }, 200);
    }


    /**
     * 수동CPS일경우에 CPS접속을 실행한다.
     */
    private void cpsLogin() {

        mOnRetry = true;

        // The old session is logged out before a new MvLibManager is fetched, so the retry starts
        // from the same state as a first login.
        MvManagerSingleton.logout();

        // 다시접속을 위해서 새로운 MvLibManager를 받아 처음 로그인을 시작할때와 동일상태로 만들어준다.

        mMvManager = MvManagerSingleton.getInstance(this, mMvListener);
        mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());

        String firstCps = mSetting.getFirstCps();
        String secondCps = mSetting.getSecondCps();
        // CPS ordering. If a first CPS is configured and the current CPS equals it, the current
        // CPS is tried first with the second as fallback. Otherwise the second CPS goes first.
        // With no first CPS configured, the current CPS always goes first.
        if(mSetting.getFirstCps() != null && !"".equals(mSetting.getFirstCps())) {
            if(mReqConfParam.getCpsip().equals(firstCps)) {
                // The port comes from a string; a non-numeric value throws NumberFormatException
                // here.
                mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps,
                        Integer.parseInt(mReqConfParam.getCpsport()),
                        MvConstants.DUAL_CPS_RETRY_CONNECT, false);
            } else {
                mMvManager.openConnection(secondCps, mReqConfParam.getCpsip(),
                        Integer.parseInt(mReqConfParam.getCpsport()),
                        MvConstants.DUAL_CPS_RETRY_CONNECT, false);
            }
        } else {
            mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps,
                    Integer.parseInt(mReqConfParam.getCpsport()),
                    MvConstants.DUAL_CPS_RETRY_CONNECT, false);
        }

        // Call status info is turned on for the new session and turned off again when the
        // call-info fragment closes.
        mMvManager.setCallStatusInfo(true);
        mMvManager.getRoomIndex(mReqConfParam.getConfcode());
    }

    /**
     * 0, 1 : 카메라 방향 전환 후 영상 송출
     * 2 : 영상 송출 중지
     * @param cameraIndex : 처리할 cameraIndex
     */
    private synchronized void setCameraMode(int cameraIndex) {

        // When finish is reserved, pending mixer callbacks are dropped and the activity finishes.
        // The camera is not touched.
        if(mIsFinished) {
            //종료 예약인 경우
            mMixerHandler.removeCallbacksAndMessages(null);
            finish();
        } else {

            // Receiving video is always resumed, whatever the camera index.
            mMvManager.pauseRecvVideo(false);

            Log.d("mvm", "mLocalVideoView = " + mLocalVideoView.getChildCount() + ", cameraIndex = " + cameraIndex);

            switch (cameraIndex) {
                case Setting.CAMERA_BACK:
                    // A pending camera restart is consumed once, and only mixing mode actually
                    // restarts the camera.
                    if (mCameraRestartReserve == true) {
                        mCameraRestartReserve = false;
                        if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            mMvManager.getRtpManager().restartCamera();
                        }
                    }
                    mCameraRemoteReserve = Setting.CAMERA_BACK;

                    // Sending resumes only while the activity is not paused and the phone state is
                    // not 2.
                    if (mOnPause == false && mPhoneState != 2) {
                        mMvManager.pauseSendVideo(false);
                    }
                    // false selects camera 0 and true selects camera 1, matching the index
                    // recorded in mCameraRemoteReserve.
                    mMvManager.changeCameraDirection(false);
                    if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        hidePreview(false);
                    }

                    break;

                case Setting.CAMERA_FRONT:
                    if (mCameraRestartReserve == true) {
                        mCameraRestartReserve = false;
                        if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            mMvManager.getRtpManager().restartCamera();
                        }
                    }

                    mCameraRemoteReserve = Setting.CAMERA_FRONT;

                    if (mOnPause == false && mPhoneState != 2) {
                        mMvManager.pauseSendVideo(false);
                    }
                    mMvManager.changeCameraDirection(true);
                    if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        hidePreview(false);
                    }
                    break;

                case Setting.CAMERA_OFF:
                    mMvManager.pauseSendVideo(true);
                    if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        hidePreview(true);
                    }
                    break;
            }

            // Child 0 of the local video view is the RTP holder. Alpha 0 hides it without removing
            // it from the layout. Any index other than 2, including values the switch ignores,
            // makes it fully visible.
            View rtpHolderView = mLocalVideoView.getChildAt(0);
            if (rtpHolderView != null) {

                if (cameraIndex == Setting.CAMERA_OFF) {
                    rtpHolderView.setAlpha(0);
                    if(mStatusBarLayer != null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), true);
                    }
                } else {
                    rtpHolderView.setAlpha(1.0f);
                    if(mStatusBarLayer != null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), false);
                    }
                }
            }
        }
    }

    /**
     * 메뉴버튼의 onCheck상태를 해제해주기.
     */
    private void unCheckMenus() {
        try {
            mBtnSetting.setChecked(false);
            mBtnCallInfo.setChecked(false);
            mBtnInvite.setChecked(false);
            mBtnSettingStatusbar.setChecked(false);
            // The more button is only unchecked on phones. The chat button is never unchecked
            // here. If any call throws, mIsShowMenu keeps its old value.
            if(!isTablet()) {
                mBtnMore.setChecked(false);
            }
            mIsShowMenu = false;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 웹공유 기능
     */
    private void addWebShareFragment() {

        // Fragment transactions are skipped while paused.
        if(mOnPause)
            return;

        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();

        // 75 dp converted to pixels, e.g. density 2.0 gives 150 px. The height copies the menu
        // layer and is 0 if that layer is not yet laid out.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (75 * density);
        int height = mConfMenuLayer.getHeight();
        mWebShareFragment = new WebShareFragment(width, height);
        fragTrans.add(R.id.conf_webShareLayer, mWebShareFragment);
        fragTrans.commit();
    }

    /**
     * StatusBar설정 기능.
     */
    private void addStatusbarSettingFragment() {

        if(mOnPause)
            return;

        // Only registers a static listener; no fragment is added here. Values go to
        // "pref_statusbar" under "pos", "disable" and "font_size".
        StatusbarSettingFragment.setOnSettingChangedListener(new StatusbarSettingFragment.OnSettingChangedListener() {

            @Override
            public void onModeChanged(int mode) {

            }

            @Override
            public void onLocChanged(int loc) {

                SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar",
                        Context.MODE_PRIVATE).edit();
                editor.putInt("pos", loc);
                // commit() writes synchronously, so notifyStatusBarChange sees the new value.
                editor.commit();

                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheckChanged(boolean checked) {

                SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar",
                        Context.MODE_PRIVATE).edit();
                editor.putBoolean("disable", checked);
                editor.commit();

                if(mStatusBarLayer != null) {
                    mStatusBarLayer.updateNameViewVisibility();
                }
            }

            @Override
            public void onNameSizeChanged(float size) {

                SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar",
                        Context.MODE_PRIVATE).edit();
                editor.putFloat("font_size", size);
                editor.commit();

                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 타이틀바 설정기능.
     */
    private void addOptionFragment() {

        if(mOnPause)
            return;

        mOptionFragment = new OptionFragment();
        mOptionFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {

            @Override
            public boolean close() {
                unCheckMenus();
                return true;
            }
        });
        mOptionFragment.setOnSettingSaveListener(new OptionFragment.OnSettingSaveListener() {

            @Override
            public void onSaveUseHideTitle(boolean use) {
                MvConstants.SETTING_HIDETITLE_USE = use;
                SharedPreferences pref = getSharedPreferences("pref_setting",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("hidetitle_use", use);
                editor.commit();

                // 타이머 초기화
                if(mHideSubLayerTimer == null)
                    return;

                if(MvConstants.SETTING_HIDETITLE_USE) {
                    // One-shot task that sends HD_HIDE_SUBLAYER after the chosen delay. TIME_VALUE
                    // holds seconds, so a value of 5 gives 5 * 1000 = 5000 ms.
                    mHideSubLayerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This locks the TimerTask instance itself, not the activity.
                            synchronized (this) {
                                mHandler.sendEmptyMessage(HD_HIDE_SUBLAYER);
                            }
                        }
                    }, MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
                } else {
                    // A cancelled Timer can never schedule again, so a fresh one is created here.
                    // That lets a later enable call schedule on it without an
                    // IllegalStateException.
                    mHideSubLayerTimer.cancel();
                    mHideSubLayerTimer = new Timer();
                }
            }

            @Override
            public void onSaveHideTitleTime(int index) {
                MvConstants.SETTING_HIDETITLE_TIME = index;
                SharedPreferences pref = getSharedPreferences("pref_setting",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("hidetitle_time", index);
                editor.commit();

                // 타이머 초기화
                if(mHideSubLayerTimer == null)
                    return;

                if(MvConstants.SETTING_HIDETITLE_USE) {
                    // Cancel and recreate so that only the task using the new delay stays pending.
                    // Without this, the old delay would still fire the hide message.
                    mHideSubLayerTimer.cancel();
                    mHideSubLayerTimer = new Timer();
                    mHideSubLayerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (this) {
                                mHandler.sendEmptyMessage(HD_HIDE_SUBLAYER);
                            }
                        }
                    }, MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
                }
            }

            @Override
            public void onModeChanged(int type) {

            }
        });

        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
        fragTrans.add(R.id.conf_optionLayer, mOptionFragment);
        fragTrans.commit();
    }

    /**
     * DeviceSetting
     */
    private void addSettingFragment() {

        if(mOnPause)
            return;

        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
        mDeviceSettingFragment = DeviceSettingFragment.newInstance(1);
        mDeviceSettingFragment.setAuthInfo(mAuthInfo);
        mDeviceSettingFragment.setOnDeviceChangeListener(onDeviceChangeListener);
        // Density is truncated to int, e.g. 1.5 becomes 1 and 2.75 becomes 2.
        mDeviceSettingFragment.relocation((int) getResources().getDisplayMetrics().density);
        mDeviceSettingFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {

            @Override
            public boolean close() {
                unCheckMenus();
                return true;
            }
        });
        //DeviceSetting의 자동마이크on 관련해서 옵션 설정.
        mDeviceSettingFragment.setAutoMicOnOption(mWebOnmAutoMicOnOptionRoomAuth, mWebOnmAutoMicOnOptionAuth);
        fragTrans.add(R.id.conf_deviceSettingLayer, mDeviceSettingFragment);
        fragTrans.commit();
    }

    /**
     * 통화 정보
     */
    private void addCallInfoFragment() {

        if(mOnPause)
            return;

        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
        mCallInfoFragment = new CallInfoFragment();
        mCallInfoFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {

            @Override
            public boolean close() {
                mMvManager.setCallStatusInfo(false);
                unCheckMenus();
                return true;
            }
        });
        fragTrans.add(R.id.conf_callInfoLayer, mCallInfoFragment);
        fragTrans.commit();
    }

    /**
     * 초대하기 fragment
     */
    private void addInviteFragment() {

        if(mOnPause)
            return;

        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
        mInviteFragment = new InviteFragment();
        mInviteFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {

            @Override
            public boolean close() {
                unCheckMenus();
                return true;
            }
        });
        mInviteFragment.setOnItemSelectEventListener(new InviteFragment.OnItemSelectEventListener() {
            @Override
            public void selectSms() {

                // With permission checks on and API 23 or later, permissions are requested first
                // with code 101. Otherwise the phone contact picker opens directly with the same
                // code 101.
                if(MvConstants.CHECK_PERMISSION && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestPermissions(MANDATORY_PERMISSIONS, PERMISSIONS_REQUEST_RESULT);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, CONTACT_PICKER);
                }
            }

            @Override
            public void selectEmail() {

                // The invite uses the conference user name, falling back to the user id when the
                // user or the name is missing.
                ConferenceUser user = getConferenceUserByUserID(mReqConfParam.getUserid());
                String userName = "";
                if(user != null && user.getUserName() != null) {
                    userName = user.getUserName();
                } else {
                    userName = mReqConfParam.getUserid();
                }

                makeInviteMsg(null, userName, false);
                unCheckMenus();
            }
        });
        fragTrans.add(R.id.conf_inviteLayer, mInviteFragment);
        fragTrans.commit();
    }

    private void addMenuMoreFragment() {

        if(mOnPause)
            return;

        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();
        mMenuMoreFragment = new MenuMoreFragment();
        mMenuMoreFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {

            @Override
            public boolean close() {
                unCheckMenus();
                return true;
            }
        });
        mMenuMoreFragment.setOnItemSelectEventListener(new MenuMoreFragment.ItemSelectEventListener() {

            @Override
            public void onStatusbarSettingSelect() {
                unCheckMenus();
                mBtnSettingStatusbar.setChecked(true);
            }

            @Override
            public void onChattingSelect() {
                // Only the more button is unchecked here; other open menus stay checked.
                mBtnChat.setChecked(true);
                mBtnMore.setChecked(false);
            }

            @Override
            public void onCallInfoSelect() {
                unCheckMenus();
                mBtnCallInfo.setChecked(true);
            }

            @Override
            public void onExitApplication() {
                showApplicationExitDialog();

            }

            @Override
            public void onSMSInviteSelect() {
                if(MvConstants.CHECK_PERMISSION && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestPermissions(MANDATORY_PERMISSIONS, PERMISSIONS_REQUEST_RESULT);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, CONTACT_PICKER);
                }
            }

            @Override
            public void onEmailInviteSelect(int index) {

                ConferenceUser user = getConferenceUserByUserID(mReqConfParam.getUserid());
                String userName = "";
                if(user != null && user.getUserName() != null) {
                    userName = user.getUserName();
                } else {
                    userName = mReqConfParam.getUserid();
                }

                makeInviteMsg(null, userName, false);
                unCheckMenus();
            }
        });

        fragTrans.add(R.id.conf_moreLayer, mMenuMoreFragment);
        fragTrans.commit();
    }

    /**
     * cpsLogin replaces this instance, so callers should fetch it again rather than keep a
     * reference.
     */
    public MvLibManager getMvLibManager() {
        return mMvManager;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * In mode 1 the sub layer is never toggled by touch, so the top layer keeps whatever
     * visibility it already has.
     */
    void toggleSubLayer() {
        if (mMode == MvConstants.VIEW_MODE_DOC) return;
        if (mConfTopLayer.getVisibility() == View.VISIBLE) {
            hideSubLayer();
        } else {
            showSubLayer();
        }
    }

    void showSubLayer() {
        // On a phone with the chat open, nothing is shown and no auto-hide timer is scheduled.
        if (isTablet() == false && mBtnChat.isChecked())
            return;
        setTopMenuVisible(View.VISIBLE);
        mBtnUserList.setVisibility(View.VISIBLE);
        mMicBtn.setVisibility(View.VISIBLE);
        if (mMode == MvConstants.VIEW_MODE_DOC) {
            if (mBtnChat.isChecked() == false && MvConstants.ENABLE_DOCLIST)
                mDocListController.setVisibility(View.VISIBLE);
        } else {
            mDocListController.setVisibility(View.GONE);
        }
        if (mIsPresider) {
            mConfigBtn.setVisibility(View.VISIBLE);
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
                mLayoutBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mConfigBtn.setVisibility(View.GONE);
            mLayoutBtn.setVisibility(View.GONE);
        }
        if (MvConstants.ENABLE_REQUEST_PRESENTER) {
            if (mPresenterMethodType == PRESENTER_METHOD_NO) {
                mPresenterBtn.setVisibility(View.GONE);
            } else {
                if (mIsPresider) {
                    mPresenterBtn.setVisibility(View.GONE);
                } else {
                    mPresenterBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        // On a phone the menu is shown only while the chat is closed; a tablet always shows it.
        if (isTablet() || mBtnChat.isChecked() == false) {
            setMenuVisible(View.VISIBLE);
        }
        // A cancelled Timer cannot schedule again, so it is replaced with a fresh one; this also
        // drops any pending hide from an earlier call.
        if (mHideSubLayerTimer != null) {
            mHideSubLayerTimer.cancel();
            mHideSubLayerTimer = new Timer();
        }
        mCanvasFragment.disableClick(true);
        if (MvConstants.SETTING_HIDETITLE_USE) {
            // The timer thread cannot touch views, so the hide is handed to the handler as
            // HD_HIDE_SUBLAYER.
            mHideSubLayerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (this) {
                        mHandler.sendEmptyMessage(HD_HIDE_SUBLAYER);
                    }
                }
            }, MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
        }
    }

    void hideSubLayer() {
        mUserListToggleOnAnim.cancel();
        mUserListToggleOffAnim.cancel();

        mUserListLayer.clearAnimation();
        setTopMenuVisible(View.GONE);
        setMenuVisible(View.GONE);
        mCanvasFragment.disableClick(false);
        mBtnUserList.setVisibility(View.GONE);
        mMicBtn.setVisibility(View.GONE);
        mConfigBtn.setVisibility(View.GONE);
        mLayoutBtn.setVisibility(View.GONE);
        mDocListController.setVisibility(View.GONE);
        mPresenterBtn.setVisibility(View.GONE);
    }

    void setConferenceRunningTime() {
        // The first call only starts the ticker thread, and later calls format the elapsed time.
        if (mRunningTimeThread == null) {
            synchronized (this) {
                // The start time is kept if already set, so a restarted ticker continues from the
                // same origin.
                if (mStartTime == 0L) mStartTime = System.currentTimeMillis();
                mRunningTimeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!mRunningTimeThread.isInterrupted()) {
                            mHandler.sendEmptyMessage(HD_SET_RUNNINGTIME);
                            try {
                                // An interrupt during sleep throws and clears the interrupt flag,
                                // so the loop would never end without the break.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                });
                mRunningTimeThread.setName("ConferenceRunningTimer");
                // As a daemon, the ticker does not keep the process alive.
                mRunningTimeThread.setDaemon(true);
                mRunningTimeThread.start();
            }
        } else {
            // Elapsed seconds, corrected by the server clock offset. Example: 3725 s gives
            // 01:02:05. Hours do not wrap at 24, so 90000 s gives 25:00:00.
            int val = (int) ((System.currentTimeMillis() - mServerTimeDiff - mStartTime) / 1000L);
            int hour = val / 3600;
            int min = (val / 60) % 60;
            int sec = val % 60;
            mRunningTimeView.setText(StringUtil.lPad(hour + "", 2, "0") + ":" +
                    StringUtil.lPad(min + "", 2, "0") + ":" +
                    StringUtil.lPad(sec + "", 2, "0"));
        }
    }

    private void changeChannelByDrag(float x, float y, boolean isUserList) {
        // Only the presider may move channels by dragging.
        if (mIsPresider == false) return;
        VideoPosition drawVP;
        for (int i = 0; i < mVideoPositionList.size(); i++) {
            VideoPosition videoPosition;
            videoPosition = mVideoPositionList.get(i);
            // The first video position containing the point wins, and the rest are not checked.
            if (MVUtil.isTouchInside(videoPosition, x, y)) {
                drawVP = videoPosition;
                // A drag from the user list is resolved through dragUserListPosition; otherwise
                // mDragUser is the source.
                if (isUserList) {
                    mMvManager.sendChannelChange(mConfUserList.get(dragUserListPosition).getChannel(), drawVP.getChannel());
                } else {
                    mMvManager.sendChannelChange(mDragUser.getChannel(), drawVP.getChannel());
                }
                break;
            }
        }
    }

    void showUserListLayer() {
        mUserListLayer.setVisibility(View.VISIBLE);
        showSubLayer();
    }

    void hideUserListLayer() {
        if (isTablet()) {
            mBtnUserList.setVisibility(View.VISIBLE);
            mMicBtn.setVisibility(View.VISIBLE);
            if (mIsPresider) {
                mConfigBtn.setVisibility(View.VISIBLE);
                if (MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
                    mLayoutBtn.setVisibility(View.VISIBLE);
                }
            }
        }
        // The keyboard is hidden before the layer goes away, while its window token is still
        // attached.
        if (mUserSearchBox.isFocused()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mUserListLayer.getWindowToken(), 0);
        }
        mUserListLayer.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {

        final RadioButton checkboxRemote = findViewById(id);
        if (checkboxRemote == null) return;
        // During screen share the shown user is locked: any other pick re-checks the current
        // button and shows a toast.
        if (mScreenShareStart) {
            if (mShowRemoteUser == checkboxRemote) return;
            if (mShowRemoteUser != null) {
                mShowRemoteUser.setChecked(true);
                showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
                return;
            }
        }
        String key = getDynamicViewKey(id);
        if (key == null) {
            logW("dynamic key 없음 : " + id);
            return;
        }
        // Dynamic keys carry the "_confUser_" prefix; what remains is the user ID.
        key = key.replace("_confUser_", "");
        final ConferenceUser cu = getConferenceUserByUserID(key);
        if (cu == null) {
            logW("ConferenceUser is null : " + key);
            return;
        }
        // The user's own video cannot be picked, so the previous selection is restored.
        if (mReqConfParam.getUserid().equals(cu.getUserID())) {
            if (mShowRemoteUser != null) {
                mShowRemoteUser.setChecked(true);
            }
            showBaseToast(getString(R.string.msg_select_my_video));
            return;
        }
        System.currentTimeMillis();
        // The channel is selected before the same-button check, so re-picking the current user
        // still sends it.
        mMvManager.setVideoChannelSelect(cu.getChannel());
        if (mShowRemoteUser != null) {
            if (mShowRemoteUser.getId() == id) return;
            if (cu.getUserID().equals(mReqConfParam.getUserid()) == false)
                setStatusBarForPIPMode(cu, true);

            mShowRemoteUser.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mShowRemoteUser.setTextColor(Color.parseColor("#A1A1A1"));
        } else {
            // On the first pick, the status bar update is posted to the handler rather than run at
            // once.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStatusBarForPIPMode(cu, true);
                }
            });
        }
        checkboxRemote.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_press, 0);
        checkboxRemote.setTextColor(Color.parseColor("#0095F0"));
        mShowRemoteUser = checkboxRemote;
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            refreshVideo(0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int id = v.getId();
        switch (id) {
            // Touches on these views are consumed so they do not reach the layers below.
            case R.id.conf_chat_view:
            case R.id.conf_layout_menu:
            case R.id.conf_title:
                // 아무 이벤트 안받게
                return true;
            case R.id.conf_videoLayer:
                toggleSubLayer();
                // 이벤트 계속 전달
                return false;
        }
        return false;
    }

    private void addConfUser(ConferenceUser tmp) {
        // In non-mixing mode each user gets a selection state: 0 for self, 1 for the remote user
        // being shown, and 2 for the rest.
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            if (tmp.getUserID().equals(mReqConfParam.getUserid())) {
                tmp.setSelected(USER_ME);
            } else if (mCurrentRemoteUserID != null && mCurrentRemoteUserID.equals(tmp.getUserID())) {
                tmp.setSelected(USER_SELECTED);
                mShowingNonMixingUser = tmp;
            } else {
                tmp.setSelected(USER_UNSELECTED);
            }
        }
        mConfUserListAdapter.add(tmp);
    }

    private void removeConfUser(ConferenceUser tmp) {
        // If the user being shown leaves, the shown user is cleared and its status bar entry is
        // switched off before removal.
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && mShowingNonMixingUser != null && mShowingNonMixingUser.equals(tmp)) {
            mShowingNonMixingUser = null;
            mStatusBarLayer.changeRemoteUserStatus(tmp, false);
            Integer userIndex = tmp.getUserIndex();
            FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(userIndex);
            // Flow control is turned off only for users that have flow info recorded under their
            // index.
            if (flowInfo != null) {
                ConferenceUser cu = mConferenceUserMapByUserIndex.get(userIndex.intValue());
                mStatusBarLayer.setFlowcontrolEnabledByCU(cu, false, false);
            }
        }
        mConfUserListAdapter.remove(tmp);
    }

    private void modeChange(boolean doc) {
        mIsDoc = doc;
        View doclayer = mCanvasLayer;
        logD("change menu : doc / " + mIsDoc + " / " + !isCallBackViewMode + ", mMediaLayout.getChildCount() = " + mMediaLayout.getChildCount());
        if (mMediaLayout.getVisibility() == View.VISIBLE) {
            mMediaLayout.setVisibility(View.INVISIBLE);
        }
        // More than two children means the media view is still attached, so it is detached when
        // leaving media mode.
        if (mMediaLayout.getChildCount() > 2) {
            mMediaLayout.removeView(mMediaView);
        }

        // A pending view-mode callback is cancelled and consumed instead of sending a new view
        // mode. Only the presider sends view mode otherwise.
        if (isCallBackViewMode) {
            sendViewModeCancel();
            isCallBackViewMode = false;
        } else if (mIsPresider) {
            sendViewMode();
        }

        if (isTablet()) {
            if (mIsDoc) {
                setTabletVideoUI(false);
            } else {
                setTabletVideoUI(true);
            }
        } else {
            // The phone layout expects three children. If they are missing, the remote view goes
            // back in at index 0 and the local view is stretched to full width.
            if (mVideoLayoutPhone.getChildCount() != 3) {
                mVideoLayoutPhone.addView(mRemoteVideoView, 0);
                mLocalVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // This is cleared before showSubLayer so the layer is laid out for the non-media state.
        mIsMediaMode = false;
        showSubLayer();
        if (mIsDoc) {
            if (isTablet() == false) {
                hideUserListLayer();
            }
            // In doc mode the top menu is hidden again after showSubLayer made it visible.
            setTopMenuVisible(View.GONE);
            setAgendaImage();
        }
        if (doclayer != null) {
            if (mIsDoc) {
                doclayer.setVisibility(View.VISIBLE);
                doclayer.requestFocus();
            } else {
                doclayer.setVisibility(View.GONE);
            }
        }
    }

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
			if (mMode == MvConstants.VIEW_MODE_DOC)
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
			if (mMode == MvConstants.VIEW_MODE_VIDEO)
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
				mMvManager.sendPresenterMsg(PRESENTER_MSG_RELEASE,0xFFFF);
			}
			else
			{
				String toastMessage = "";
				// Method type 2 takes the role at once. Type 3 takes it only while nobody holds
				// it, and otherwise sends a request (code 0). Any other type always sends a
				// request.
				if (mPresenterMethodType == PRESENTER_METHOD_NEEDLESSCONFIRM)
				{
					mPresenter = mConferenceUserMapByUserIndex.get(mMyCpsInfo.getUserIndex());
					mIsPresenter = true;
					mIsPresenterChange = true;
					mMvManager.sendPresenterMsg(PRESENTER_MSG_SET,mMyCpsInfo.getUserIndex());
					toastMessage = String.format(getString(R.string.msg_set_presenter), mPresenter.getUserName());
				}
				else if (mPresenterMethodType == PRESENTER_METHOD_IFNOTUSE)
				{
					if (mPresenter == null)
					{
						mPresenter = mConferenceUserMapByUserIndex.get(mMyCpsInfo.getUserIndex());
						mIsPresenter = true;
						mIsPresenterChange = true;
						mMvManager.sendPresenterMsg(PRESENTER_MSG_SET,mMyCpsInfo.getUserIndex());
						toastMessage = String.format(getString(R.string.msg_set_presenter), mPresenter.getUserName());
					}
					else
					{
						// Requesting does not grant the role, so the button is unchecked until the
						// grant arrives.
						mPresenterBtn.setChecked(false);
						mMvManager.sendPresenterMsg(PRESENTER_MSG_REQUEST,mMyCpsInfo.getUserIndex());
						toastMessage = String.format(getString(R.string.auth_req_me), getString(R.string.auth_presenter));
					}
				}
				else
				{
					mPresenterBtn.setChecked(false);
					mMvManager.sendPresenterMsg(PRESENTER_MSG_REQUEST,mMyCpsInfo.getUserIndex());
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
									mMvManager.sendAuthControl(65535, AUTH_CONTROL_CAMERA, false);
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
									mMvManager.sendAuthControl(65535, AUTH_CONTROL_MIC, false);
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

	/**
	 * Rearranges the tablet video layout; phones return at once. isFull puts the remote video in
	 * mVideoLayer; otherwise it goes back into mRightLayer at 320x240 dp. In document mode the
	 * full layout is skipped entirely, including the decoder rebind at the end.
	 */
	void setTabletVideoUI(boolean isFull) {
		if (isTablet() == false) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
			
		if (isFull) {
			if (mIsDoc) {
				return;
			}
			//full
			setRightAreaVisibility(View.VISIBLE);
			findViewById(R.id.conf_video_line).setVisibility(View.VISIBLE);
			
			//right layer
			mRightLayer.removeView(mRemoteVideoView);
			
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) { //Non Mixing Mode
				if (MvConstants.DEPLOY_IS_PIP_MODE) { //PIP
					ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
					lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					mRemoteVideoView.setLayoutParams(lp);
					
					// Removing it from mVideoLayer first lets a repeated full call re-add it
					// without failing on an existing parent.
					mVideoLayer.removeView(mRemoteVideoView);
					// Index 0 puts the remote video at the bottom of the FrameLayout, so the right
					// layer is drawn over it.
					mVideoLayer.addView(mRemoteVideoView, 0);

					LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
					// 320x240 dp picture-in-picture. For example, at density 2.0 this is 640 px
					// wide and the local view is 480 px high.
					rightLayer.getLayoutParams().width = (int)(320 * dm.density);
					
					mLocalVideoView.getLayoutParams().height = (int)(240 *dm.density);
					rightLayer.setPadding(0, 0, 10, 10);
					rightLayer.setGravity(Gravity.BOTTOM);
				} else {
					findViewById(R.id.conf_video_line).setVisibility(View.GONE);
					mRightLayer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					mRightLayer.setGravity(Gravity.CENTER_VERTICAL);
					
					ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
					lp.width =  mScreenWidth / 2;
					// Half the screen width and the height divided by 1.6. For example, a 1280x800
					// screen gives 640x500.
					lp.height = (int)(mScreenHeight / 1.6);
					
					mVideoLayer.removeView(mRemoteVideoView);				
					mVideoLayer.addView(mRemoteVideoView, 0);
					
					((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

					LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
					rightLayer.getLayoutParams().width = mScreenWidth / 2;
					
					mLocalVideoView.getLayoutParams().height = (int)(mScreenHeight / 1.6);
					rightLayer.setPadding(0,  0, 0, 0);
					rightLayer.setGravity(Gravity.CENTER_VERTICAL);
				}
			} else { //Mixing Mode
				findViewById(R.id.conf_video_line).setVisibility(View.GONE);
				mRightLayer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				mRightLayer.setGravity(Gravity.CENTER_VERTICAL);
				
				
				ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
				lp.width =  RelativeLayout.LayoutParams.MATCH_PARENT;
				lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				mVideoLayer.removeView(mRemoteVideoView);				
				mVideoLayer.addView(mRemoteVideoView, 0);
				
				((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

				LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
				rightLayer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				rightLayer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
				
				rightLayer.setPadding(0,  0, 0, 0);
				rightLayer.setGravity(Gravity.CENTER_VERTICAL);
			}
		} else {
			if (mVideoToggleBtn.isChecked())
				setRightAreaVisibility(View.VISIBLE);
			else
				setRightAreaVisibility(View.GONE);
			
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) { //Non Mixing Mode
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVideoToggleBtn.getLayoutParams();
				lp.rightMargin = (int)(320 * dm.density);
				findViewById(R.id.conf_video_line).setVisibility(View.GONE);
				
				ViewGroup.LayoutParams rlp = mRemoteVideoView.getLayoutParams();
				rlp.width =  (int)(dm.density * 320);
				rlp.height = (int)(dm.density * 240);
				
				mRemoteVideoView.setLayoutParams(rlp);
				
				LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
				rightLayer.getLayoutParams().width = (int)(320 * dm.density);
				mLocalVideoView.getLayoutParams().height = (int)(240 * dm.density);
				rightLayer.setPadding(0, 0, 0, 0);
				rightLayer.setGravity(Gravity.CENTER);
				
				// When the view already sits in mRightLayer, this returns before the decoder
				// rebind, so only sizes change.
				if (mRemoteVideoView.getParent() == mRightLayer) //already in the right layer
					return;
			} else {	//Mixing Mode
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVideoToggleBtn.getLayoutParams();
				lp.rightMargin = (int)(320 * dm.density);
				findViewById(R.id.conf_video_line).setVisibility(View.GONE);
				
				ViewGroup.LayoutParams rlp = mRemoteVideoView.getLayoutParams();
				rlp.width =  (int)(dm.density * 320);
				// The full screen height less 1 dp. For example, 800 px at density 2.0 gives 798.
				rlp.height = mScreenHeight - (int)(1 * dm.density);
				
				mRightLayer.getLayoutParams().height = rlp.height;
				mRemoteVideoView.setLayoutParams(rlp);
				
				LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
				rightLayer.getLayoutParams().width = (int)(320 * dm.density);
				mLocalVideoView.getLayoutParams().height = (int)(240 * dm.density);
				rightLayer.setPadding(0, 0, 0, 0);
				rightLayer.setGravity(Gravity.CENTER);
				
				if (mRemoteVideoView.getParent() == mRightLayer) //already in the right layer
					return;
			}
			// move the remote video view back into the right layer
			mVideoLayer.removeView(mRemoteVideoView);				
			mRightLayer.addView(mRemoteVideoView, 0);
		}
		// Runs after every move of the remote view, so the decoder draws into its new position.
		mMvManager.getRtpManager().changeDecLayout(0, mRemoteVideoView);
	}

	void showRequsetAuthDialog(AuthRequstMessage msg) {
		mAuthRequstMessage = msg;
		String auth = null;
		switch(msg.authType) {
			case MvLibManager.REQ_AUTH_TYPE_BOARD:
				auth = getString(R.string.auth_doc);
				break;
			case MvLibManager.REQ_AUTH_TYPE_AUDIO:
				auth = getString(R.string.auth_audioshare);
				break;
			case MvLibManager.REQ_AUTH_TYPE_SHARE:
				auth = getString(R.string.auth_screenshare);
				break;
			case MvLibManager.REQ_AUTH_TYPE_SHARE_CONTROL:
				auth = getString(R.string.auth_doc);
				break;
			case MvLibManager.REQ_AUTH_TYPE_MEDIASHARE:
				auth = getString(R.string.auth_mediashare);
				break;
			case MvLibManager.REQ_AUTH_TYPE_CHATTING:
				auth = getString(R.string.auth_chat);
				break;
			case MvLibManager.REQ_AUTH_TYPE_SUBPRESIDER:
				auth = getString(R.string.auth_subpresider);
				break;
            default:
                break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		String message;
		// isReject == 1 means this is a notice that our own request was refused, so only a toast
		// is shown.
		if (msg.isReject != 1) {
			for (int i = 0; i < mConfUserList.size(); i++) {
				if (mConfUserList.get(i).getUserIndex() == msg.userIndex) {
					mAuthRequestUser = mConfUserList.get(i);
					break;
				}
			}
			title = getString(R.string.auth_request);
			message = String.format(getString(R.string.auth_req_yesno), mAuthRequestUser.getUserName(), auth);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepting sends the user's current permissions with exactly one flag
					// inverted, chosen by authType. Any other type sends nothing.
					switch(mAuthRequstMessage.authType) {
						case MvLibManager.REQ_AUTH_TYPE_BOARD:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), !mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case MvLibManager.REQ_AUTH_TYPE_AUDIO:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), !mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case MvLibManager.REQ_AUTH_TYPE_SHARE:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), !mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case MvLibManager.REQ_AUTH_TYPE_SHARE_CONTROL:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), !mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case MvLibManager.REQ_AUTH_TYPE_MEDIASHARE:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), !mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case MvLibManager.REQ_AUTH_TYPE_CHATTING:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									!mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						default:
							break;
					}
				}
			});
			builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The final true sends this request back as rejected.
					mMvManager.sendReqAuth(mAuthRequstMessage.userIndex, mAuthRequstMessage.authType, true);
				}
			});
			builder.show();
		} else {
			message = String.format(getString(R.string.auth_req_deny), auth);
			showConferenceToast(message);
		}
	}

	void showLeaveDialog() {
		unCheckMenus();
		// The dialog is built once and reused, so the message is fixed at first show.
		if (mExitDialog == null) {
			String message = getString(MvConstants.CONFERENCE_TEXT ? R.string.msg_confirmConfLeave : R.string.msg_confirmClassLeave);
			mExitDialog = new ExitDialog(this, message);
			mExitDialog.changeBtn2Text(R.string.confmenu_leave);
			mExitDialog.setOnOkListener(new ExitDialog.OnOkListener() {
				// On every exit path the order is: stop rotation, close the canvas, log out or
				// hang up, then drop queued mixer callbacks so none runs after finish.
				@Override
				public void onOk(DialogInterface dlg) {
					if (isTablet()) {
						stopVideoRotateThread();
					}
					
					mCanvasFragment.close();
					
					// With CODE_LOGIN == 0 the whole shared session logs out. Otherwise only this
					// call is hung up.
					if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT)
						MvManagerSingleton.logout();
					else
						mMvManager.hangup();
					
					mMixerHandler.removeCallbacksAndMessages(null);
					ConferenceRoomActivity.this.finish();
					// Guests have nothing to return to, so all activities are ended.
					if (mReqConfParam.isGuest() == 1)
						ProcessManager.getInstance().allEndActivity();
				}

				@Override
				public void onOk2() {
					if (isTablet()) {
						stopVideoRotateThread();
					}
					setResult(-99);
					
					mCanvasFragment.close();
					
					if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT) {
						MvManagerSingleton.logout();
					} else {
						mMvManager.hangup();
					}
					mMixerHandler.removeCallbacksAndMessages(null);
					
					Runnable task = new Runnable() {
						@Override
						public void run() {
							ConferenceRoomActivity.this.finish();
							ProcessManager.getInstance().allEndActivity();
						}
					};
					mHandler.postDelayed(task, 1000);
				}
			});
		}
		mExitDialog.show();
	}
	void showApplicationExitDialog() {
		if (mLeaveDialog == null) {
			String message = getString(R.string.msg_confirmExitApp);
			mLeaveDialog = new ConfirmDialog(this, message);
			mLeaveDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
				@Override
				public void onOk(DialogInterface dlg) {
					if (isTablet()) {
						stopVideoRotateThread();
					}
					setResult(-99);
					
					mCanvasFragment.close();
					
					if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT)
						MvManagerSingleton.logout();
					else
						mMvManager.hangup();
					
					mMixerHandler.removeCallbacksAndMessages(null);
					ConferenceRoomActivity.this.finish();
				}
			});
		}
		mLeaveDialog.show();
	}
	
	void showForceLoginDialog() {
		if (mForceLoginDialog == null) {
			String message = getString(R.string.msg_confirmForceLogin);
			mForceLoginDialog = new ConfirmDialog(this, message);
			mForceLoginDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
				@Override
				public void onOk(DialogInterface dlg) {
					mMvManager.forceLogin();
				}
			});
			mForceLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dlg) {
					// Declining the forced login leaves the room with result 100.
					setResult(100);
					
					mCanvasFragment.close();
					
					if (MvConstants.CODE_LOGIN == MvConstants.LOGIN_DEFAULT) {
						MvManagerSingleton.logout();
					} else {
						mMvManager.hangup();
					}
					
					mMixerHandler.removeCallbacksAndMessages(null);
					ConferenceRoomActivity.this.finish();
				}
			});
		}
		mForceLoginDialog.show();
	}

	
	private void sendViewModeCancel() {
		if (mSendViewModeTimer == null)
			return;
		
		// Cancelling a timer that has already fired or been cancelled is harmless; any exception
		// is ignored.
		try {
			mSendViewModeTimer.cancel();
		}catch(Exception e){}
	}
	/**
	 * Debounces view-mode updates: each call cancels the pending timer, so only the last call
	 * within 200 ms is sent. mIsDoc is read when the timer fires, not when the call is made.
	 */
	private void sendViewMode() {
		sendViewModeCancel();
		
		// A daemon timer, so a pending send never keeps the process alive. The send runs on the
		// timer thread, not the UI thread.
		mSendViewModeTimer = new Timer(true);
		mSendViewModeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (this) {
					mMvManager.sendViewMode(mIsDoc ? MvConstants.VIEW_MODE_DOC : MvConstants.VIEW_MODE_VIDEO);
				}
			}
		}, 200);
	}
	
	void sendChatMessage() {
		logD("sendChatMessage");
		String msg = mChat.getText().toString();
		// Only empty text is skipped; whitespace-only text is still sent.
		if (msg.isEmpty())
			return;
		mMvManager.sendTextChat(msg);
		mChat.setText("");
		ConferenceUser user = getConferenceUserByUserID(mReqConfParam.getUserid());
		ChatMessage chatMessage = new ChatMessage();
		// The local echo uses index -1 when our own user is not in mConfUserList.
		if (user != null) {
			chatMessage.setUserIndex(user.getUserIndex());
		} else {
			chatMessage.setUserIndex(-1);
		}
		chatMessage.setText(msg);
		addChatMessage(chatMessage);
	}

	/**
	 * 채팅 글 쌓기
	 * @param pChatmessage
	 */
	void addChatMessage(ChatMessage pChatmessage) {
		logD("add chat : " + pChatmessage);
		ConferenceUser cuReceiver = getConferenceUserByUserIndex(pChatmessage.getUserIndex());		// 글 보낸 사람
		ConferenceUser cuMine = getConferenceUserByUserID(mReqConfParam.getUserid());		// 나
		
		// 사용자 아이디가 null이면 시스템 메시지로 판단함.
		if ( (cuMine == null && cuReceiver == null && pChatmessage.getUserIndex() == -1)	// 시스템 메시지
				|| (cuMine != null && cuReceiver != null && cuReceiver.getUserID().equals(cuMine.getUserID()) ) // 내 글 일 때
				) {

			// 채팅 대화창 쓸 대 - 시스템메시지 또는 내 글.
			LinearLayout systemMsgLayer = new LinearLayout(this);
			systemMsgLayer.setGravity(Gravity.RIGHT);
			systemMsgLayer.setOrientation(LinearLayout.HORIZONTAL);
			systemMsgLayer.setPadding(0, 0, 5, 0);
			LinearLayout.LayoutParams systemMsgLayerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			systemMsgLayerLp.setMargins(0, 2, 0, 0);
			
			LinearLayout contentsWrapLayer = new LinearLayout(this);
			contentsWrapLayer.setGravity(Gravity.RIGHT);
			contentsWrapLayer.setOrientation(LinearLayout.HORIZONTAL);
			// A width of 0 with weight 80 lets the bubble wrapper take the remaining row width.
			LinearLayout.LayoutParams systemMsgWrapLayerLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 80);
			systemMsgWrapLayerLp.setMargins(0, 0, 10, 0);
			
			systemMsgLayer.addView(contentsWrapLayer, systemMsgWrapLayerLp);

			TextView systemChatTv = new TextView(this);
			systemChatTv.setBackgroundResource(R.drawable.bg_roundcorner_01skyblue);
			systemChatTv.setTextSize(12 * (isTablet() ? 1.1f : 1));
			systemChatTv.setTypeface(null, Typeface.BOLD);
			systemChatTv.setTextColor(Color.WHITE);
			systemChatTv.setText(pChatmessage.getText());
			
			LinearLayout.LayoutParams layerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layerLp.setMargins(0, 0, 5, 0);
			contentsWrapLayer.addView(systemChatTv, layerLp);
			
			mChatContentsLayer.addView(systemMsgLayer, systemMsgLayerLp);
		
		} else {
			String senderName = (cuReceiver != null) ? cuReceiver.getUserName() : "";
			// 채팅이 off일 때 새글 추가
			if (!mBtnChat.isChecked()) {
				if (isTablet()) {
					
					mBtnChat.setBackgroundResource(R.drawable.icon_chat_new);
					
				} else {
					findViewById(R.id.conf_newov).setVisibility(View.VISIBLE);
					mMenuMoreFragment.showNewOverlayOnChatBtn(true);
				}
				// 채팅탭으로 표시
				showSubLayer();
				String receivedChatMessage = pChatmessage.getText();
				if (receivedChatMessage != null) {
					if (receivedChatMessage.length() > 30) {
						// Messages longer than 30 characters are cut to the first 28 plus "..", so
						// a 40-character message shows as 30 characters in the toast.
						receivedChatMessage = receivedChatMessage.substring(0, 28) + "..";
					}
					showBaseToast(senderName + " : "+ receivedChatMessage, true);
				}
			}
			
			// 채팅 대화창 쓸 대.
			LinearLayout chatWholeLayer = new LinearLayout(this);
			chatWholeLayer.setOrientation(LinearLayout.HORIZONTAL);
			chatWholeLayer.setPadding(10, 0, 0, 0);
			
			LinearLayout.LayoutParams chatMsgLayerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			chatMsgLayerLp.setMargins(0, 2, 0, 0);
			
		
			// 채팅 글의 유저명
			TextView userNameTv = new TextView(this);
			userNameTv.setGravity(Gravity.CENTER_VERTICAL);
			userNameTv.setTextSize(14 * (isTablet() ? 1.1f : 1));
			userNameTv.setTypeface(null, Typeface.BOLD);
			userNameTv.setTextColor(Color.WHITE);
			userNameTv.setText(senderName);
			
			LinearLayout.LayoutParams userNameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			userNameLp.setMargins(0, 0, 10, 0);
			chatWholeLayer.addView(userNameTv, userNameLp);
			
			// 채팅 글
			LinearLayout msgWrapLayer = new LinearLayout(this);
			LinearLayout.LayoutParams chatMsgWrapLayerLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 80);
			chatMsgWrapLayerLp.setMargins(0, 0, 5, 0);
			
			chatWholeLayer.addView(msgWrapLayer, chatMsgWrapLayerLp);
			
			TextView chatTv = new TextView(this);
			chatTv.setBackgroundResource(R.drawable.bg_roundcorner_01white);
			chatTv.setTextSize(12 * (isTablet() ? 1.1f : 1));
			chatTv.setTypeface(null, Typeface.BOLD);
			// The message color arrives in BGR order and is converted to RGB before use.
			chatTv.setTextColor(MVUtil.bgrToRgbInt(pChatmessage.getColor()));
			chatTv.setText(pChatmessage.getText());
			
			LinearLayout.LayoutParams chatMsgLayerLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			msgWrapLayer.addView(chatTv, chatMsgLayerLp2);
			
			mChatContentsLayer.addView(chatWholeLayer, chatMsgLayerLp);
		}
		
		// autoscroll
		CountDownTimer timer = new CountDownTimer(50, 25) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				((ScrollView) mChatContentsLayer.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
			}
		};
		timer.start();
	}

	/**
	 * 파일 회전
	 * @param pPath : 파일 절대경로
	 * @param pOriPath : 원본 파일 절대경로
	 */
	private void rotateImage(final String pPath, final String pOriPath) {
		mDataUpDownDialog.defaultShow();
		getString(R.string.msg_conversion_conference_data);
		if (!MvConstants.CONFERENCE_TEXT) {
			getString(R.string.msg_conversion_class_data);
		}


		new Thread(new Runnable() {
			public void run() {
				Bitmap bmp = null;

				int[] sizeInfo = MVUtil.getBitmapSize(pPath);

				int imgWidth = sizeInfo[0];
				int imgHeight = sizeInfo[1];
				int maxBmpSize = DrawState.IMG_WIDTH * DrawState.IMG_HEIGHT;
				int curBmpSize = imgWidth * imgHeight;
				// The image is shrunk only when its pixel count exceeds the whiteboard image area.
				// Smaller images are decoded at full size and only rotated.
				if (curBmpSize > maxBmpSize) {
					Log.e("Flow", "리사이즈 하고 보냄");
					// Both sides are scaled by the square root of the area ratio. For example, an
					// image with 4 times the allowed pixels gets ratio 0.25, and each side is
					// multiplied by 0.5.
					float bmpRation = ((float) maxBmpSize / (float) curBmpSize);

					float newWidth = (float) imgWidth;
					float newHeight = (float) imgHeight;
					newWidth = (float) Math.sqrt(bmpRation) * newWidth;
					newHeight = (float) Math.sqrt(bmpRation) * newHeight;

					int wScaleRatio = Math.round((float)imgWidth / newWidth);
					int hScaleRatio = Math.round((float)imgHeight / newHeight);
					// The smaller of the two rounded ratios is used, so sampling never shrinks
					// either side below its target. With each side halved, both ratios round to 2
					// and inSampleSize is 2.
					int scaleRatio = (hScaleRatio >= wScaleRatio) ? wScaleRatio : hScaleRatio;

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = scaleRatio;
					opt.inPurgeable = true;
					opt.inDither = true;
					bmp = BitmapFactory.decodeFile(pPath, opt);
					if (bmp == null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDataUpDownDialog.dismiss();
							}
						});
						return;
					}

					int angle = MVUtil.getExifOrientation(pPath);

					// When rotating, the sampled bitmap keeps its sampled size. Only the unrotated
					// path is scaled to the exact target width and height.
					if (angle != 0){
						Matrix m = new Matrix();
						m.setRotate(angle, ((float) bmp.getWidth() / 2), ((float) bmp.getHeight() / 2));
						bmp = Bitmap.createBitmap(bmp, 0, 0,
								bmp.getWidth(), bmp.getHeight() ,m ,true);
					}else {
						bmp = Bitmap.createScaledBitmap(bmp, (int) newWidth, (int) newHeight, true);
					}
				} else {
					bmp = BitmapFactory.decodeFile(pPath);
					// A file that cannot be decoded ends the thread here, and no result message is
					// sent to the handler.
					if (bmp == null) {
						return;
					}
					int angle = MVUtil.getExifOrientation(pPath);
					if (angle != 0) {
						Matrix m = new Matrix();
						m.setRotate(angle, ((float) bmp.getWidth() / 2), ((float) bmp.getHeight() / 2));

						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

					}
				}

				File fsrc = new File(pPath);
				// The result is written under the conference's agenda folder and keeps the source
				// file's name.
				String fileRoot = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + fsrc.getName();

				MVUtil.saveImage(fileRoot, bmp, Bitmap.CompressFormat.JPEG);
				Map<String, String> map = new HashMap<String, String>();
				map.put("rotatedPath", fileRoot);
				// "path" holds the path the user picked when one was given, not the re-encoded
				// temporary copy. "rotatedPath" always holds the file written above.
				if (pOriPath != null) {
					map.put("path", pOriPath);
				} else {
					map.put("path", pPath);
				}
				Message m = new Message();
				m.what = IMAGE_ROTATE_JOB_DONE;
				m.obj = map;
				mHandler.sendMessage(m);
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the option layer, then open menus, then the phone chat layer. The
		// leave dialog appears only when none of these is showing.
		if (mOptionLayer.getVisibility() == View.VISIBLE) {
			mOptionFragment.back();
		} else if (mIsShowMenu) {
			unCheckMenus();
			if (isTablet() && mChatLayer.getVisibility() == View.VISIBLE) {
				mBtnChat.setChecked(false);
			}
		} else if (!isTablet() && mChatLayer.getVisibility() == View.VISIBLE) {
			mBtnChat.setChecked(false);
		} else {
			showLeaveDialog();
		}
	}

	/**
	 * 초대 url을 요청한 뒤 초대 메시지를 보냄<br>
	 * @param phoneNumber 전화번호
	 * @param name 이름
	 * @param isSms sms 전송 여부
	 */
	private void makeInviteMsg(final String phoneNumber, final String name, final boolean isSms) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mReqConfParam.getUserid()));
		params.add(new BasicNameValuePair("confcode", mReqConfParam.getConfcode()));
		// The invitee number is sent to the server only for SMS invites.
		if (isSms) {
			params.add(new BasicNameValuePair("inviteUser", phoneNumber));
		}
		MvRequest.getInstance().request(mSetting.getWebServerUrl(), "usi.json", params, new AsyncCallBack<Object>() {
			public void call(Object obj) {
				UsiResult result = (UsiResult)obj;
				// Only the first invite result's short URL is used.
				String shortUrl = result.getInviteResult()[0].getShortUrl();
				sendInvite(phoneNumber, name, shortUrl, isSms);
			}
			@Override
			public void onError(Object obj) {
				// The failure dialog is built inside a runnable posted through mHandler rather
				// than directly in the callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(ConferenceRoomActivity.this);
						alertDialog.setCancelable(true);
						alertDialog.setMessage("초대\u00a0작업이\u00a0실패했습니다.\u00a0잠시\u00a0후\u00a0다시시도해주세요.");
						alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						alertDialog.show();
					}
				});
			}
		}, UsiResult.class);
	}

	/**
	 * 초대 전송 메소드 (sms, email)
	 * @param phoneNumber
	 * @param name
	 * @param urlStr
	 * @param isSms
	 */
	private void sendInvite(String phoneNumber, String name, String urlStr, boolean isSms) {

		StringBuffer inviteStr = new StringBuffer();
		ConferenceUser cu = getConferenceUserByUserID(mReqConfParam.getUserid());
		inviteStr.append("[");
		// The sender is shown by user name when the current user is found in the conference,
		// otherwise by user ID.
		if (cu != null && cu.getUserName() != null) {
			inviteStr.append(cu.getUserName());
		} else {
			inviteStr.append(mReqConfParam.getUserid());
		}
		inviteStr.append("] ");
		inviteStr.append(getString(R.string.from) + " ");
		inviteStr.append(getString(R.string.invite_msg));
		// Without a short URL, an invite link is built from the web server URL, the conference
		// code and the phone number with dashes removed. This path reads phoneNumber, so it must
		// not be null here.
		if (urlStr == null) {
			inviteStr.append(Setting.getInstance(this).getWebServerUrl());
			inviteStr.append("/m/invite.do?p1=");
			inviteStr.append(mReqConfParam.getConfcode());
			inviteStr.append("&p2=" + phoneNumber.replaceAll("-", ""));
		} else {
			inviteStr.append(urlStr);
		}

		if (isSms) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("exit_on_sent", true);
			intent.putExtra("sms_body", inviteStr.toString());
			intent.putExtra("subject", "Multiview");
			startActivity(intent);
		} else {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_EMAIL,
					"");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					inviteStr.toString());
			startActivity(Intent.createChooser(sendIntent, "Send SNS"));
		}
		unCheckMenus();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request 101 is the contact pick. It is handled and returned before the null-data check
		// and before super.onActivityResult.
		if (requestCode == CONTACT_PICKER) {
			if (data != null) {
				Uri uri = data.getData();
				Cursor c = getContentResolver().query(uri, null, null, null, null);
				if (c.moveToFirst()) {
					final String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					makeInviteMsg(phoneNumber, name, true);
				}
				c.close();
			}
			return;
		}

		// Every other request requires data. A cancelled pick returns here.
		if (data == null) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		// 갤러리 선택
		if (data.getData().getScheme().toString().equals("file")) { // 파일선택이면 사이즈를 줄임
			String expName = MVUtil.fileTypeName(data.getData().getPath());
			if (!expName.equals("gif") && !expName.equals("jpeg") && !expName.equals("jpg") && !expName.equals("bmp") && 
					!expName.equals("png") && !expName.equals("bm")) {
				Toast.makeText(this, getString(R.string.unsupported_file_format), Toast.LENGTH_LONG).show();
				return;
			}
			rotateImage(data.getData().getPath(), null);
		} else {
			boolean isDriveDoc = false;
			String filePath;
			boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
			if (isKitKat && isImgDocument(data.getData())) {
				filePath = getImagePath(getContentResolver(), data.getData());
			} else if (isKitKat && isDownloadsDocument(data.getData())) {
				filePath = getDownloadsImagePath(getContentResolver(), data.getData());
			} else if (isKitKat && isDriveDocument(data.getData())) {
				// Drive documents have no file path. The bitmap is read straight from the content
				// resolver further down.
				isDriveDoc = true;
				filePath = null;
			} else {
				filePath = getImageRealPath(data.getData());
			}

			// The original path is kept before filePath may be replaced by a re-encoded JPEG copy,
			// so rotateImage can report the user's file.
			String pOriPath = filePath != null ? new String(filePath) : null;
			OutputStream fOut = null;
			Bitmap bmp = null;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			String mimeType = options.outMimeType;
			// 형식을 알 수 없거나 png 이면 JPEG 파일로 다시 저장
			if (mimeType == null || (!mimeType.equals("image/gif") && !mimeType.equals("image/jpeg") && !mimeType.equals("image/jpg") &&
					!mimeType.equals("image/bmp") && mimeType.equals("image/png"))) {
				options.inJustDecodeBounds = false;
				bmp = isDriveDoc ? getDriveImagePath(getContentResolver(), data.getData()) : BitmapFactory.decodeFile(filePath, options);

				// The re-encoded copy is named by the current time in milliseconds under the
				// conference's agenda folder.
				String path = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + System.currentTimeMillis();

				File f = new File(path);

				try {
					f.createNewFile();
					fOut = new FileOutputStream(f);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (!(fOut == null)) {
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				filePath = path;
			}
			rotateImage(filePath, pOriPath);
			mCanvasFragment.setHand();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mPhoneListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			mPhoneListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The running-time thread is interrupted inside a try because it may already be null.
		mOnPause = true;

		try {
			mRunningTimeThread.interrupt();
		} catch (Exception e) {}
		mRunningTimeThread = null;
		
		// Media is paused only after the activity has resumed at least once and the RTP manager
		// exists. Nothing is paused once the activity is finishing.
		if (!mIsFinished && getResumeCount() > 0 && mMvManager != null && mMvManager.getRtpManager() != null) {
			mMvManager.getRtpManager().pauseDevice(true);
			mDeviceSettingFragment.setFlashOff();
			
			mMvManager.pauseRecvAudio(true);
			mMvManager.pauseSendAudio(true);
			// Servers reporting a version of 61616 or higher are told the app went to the
			// background. Older ones instead have outgoing video paused. onResume reverses the
			// same choice.
			if (mCpsVersion >= 61616) {
				mMvManager.sendAppBackground(true);
			} else {
				mMvManager.pauseSendVideo(true);
			}
		}
		// Both the flow-control toast and its timer are cancelled together, and only when both
		// exist.
		if (mFlowControlToast != null && mToastCountDownTimer != null) {
			mFlowControlToast.cancel();
			mToastCountDownTimer.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mOnPause = false;

		super.onResume();
		
		Log.d("TTT", "mSetting.getCameraStatus() = " + mSetting.getCameraStatus());
		if (getResumeCount() > 0 && mMvManager != null && mMvManager.getRtpManager() != null) {
			mMvManager.getRtpManager().pauseDevice(false);
			// With camera status 2 the camera is not restarted now. The restart is only reserved
			// through mCameraRestartReserve.
			if (mSetting.getCameraStatus() != Setting.CAMERA_OFF) {
				mMvManager.getRtpManager().restartCamera();
			} else {
				mCameraRestartReserve = true;
			}

			// During an off-hook phone call, audio and video stay paused even when the speaker or
			// mic setting is on.
			if (mSetting.isSpeakerOn() && mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
				mMvManager.pauseRecvAudio(false);
			}

			if (mSetting.isMicOn() && mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
				mMvManager.pauseSendAudio(false);
			}
			
			if (mPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
				if (mCpsVersion >= 61616) {
					mMvManager.sendAppBackground(false);
				} else {
					mMvManager.pauseSendVideo(false);
				}
			}

			// The running-time display is restarted here, matching the thread stopped in onPause.
			setConferenceRunningTime();
		}
	}

	@Override
	public void onOrientationChange(int orientation) {
		if (mMvManager.getRtpManager() == null) return;
		// Mode 0 refreshes video with 0, and modes 2 and 4 refresh with 1. Other modes skip the
		// refresh but still reset the canvas.
		if (mMode == MvConstants.VIEW_MODE_VIDEO) {
			refreshVideo(0);
		} else if (mMode == MvConstants.VIEW_MODE_MEDIA ||
				mMode == MvConstants.VIEW_MODE_VIDEO_SECOND) {
			refreshVideo(1);
		}
		
		// 그리기 공간 재설정
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = mCanvasLayer.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.FILL_PARENT;
				lp.height = ViewGroup.LayoutParams.FILL_PARENT;
				mCanvasLayer.setLayoutParams(lp);
				mCanvasFragment.reDraw();
			}
		});
		
		if (!isTablet()) {
			if (mSetShowUserVideo) {
				// 개별영상인 경우에는 주요소처리.
				setIndividualVideo();
			} else {			
				// On phones the status bar is hidden first and updated in a later posted runnable.
				// Exceptions from that update are only printed.
				mStatusBarLayer.setVisibility(View.INVISIBLE);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							notifyStatusBarChange();
						} catch (Exception e) { e.printStackTrace(); }
					}
				});
			}
		}
	}	

	/**
	 * 비핍티핍 상태바 설정.<br/>
	 * 뭉치회의와 핍티핍회의를 구분하여 상태바 배치.
	 */
	private void notifyStatusBarChange() throws Exception {
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

			if (isTablet()) {
				// Runs after 500 ms and reads the view bounds inside the runnable, so the
				// rectangles reflect the layout at that moment rather than at call time.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Rect videoLayerRect = new Rect(mVideoLayer.getLeft(), mVideoLayer.getTop(), mVideoLayer
								.getRight(), mVideoLayer.getBottom());
						Rect localVideoRect = new Rect(mLocalVideoView.getLeft(), mLocalVideoView.getTop(),
								mLocalVideoView.getRight(), mLocalVideoView.getBottom());
						Rect remoteVideoRect = new Rect(mRemoteVideoView.getLeft(), mRemoteVideoView.getTop(),
								mRemoteVideoView.getRight(), mRemoteVideoView.getBottom());

						if (mMode == MvConstants.VIEW_MODE_VIDEO) {

							if (MvConstants.DEPLOY_IS_PIP_MODE) {
								// Mode 0 places the local rectangle against the remote view. The
								// PIP variant uses a 10 px offset, and the other variant starts at
								// the remote view's right edge with the same top.
								localVideoRect.left = mRemoteVideoView
										.getRight() - mLocalVideoView.getRight() - 10;
								localVideoRect.top = mRemoteVideoView.getBottom() - mLocalVideoView.getBottom()
										- 10;
								localVideoRect.right = localVideoRect.left + localVideoRect.right;
								localVideoRect.bottom = localVideoRect.top + localVideoRect.bottom;
							} else {
								localVideoRect.left = mRemoteVideoView.getLeft()
										+ mRemoteVideoView.getWidth();
								localVideoRect.top = mRemoteVideoView.getTop();
								localVideoRect.right = localVideoRect.left + localVideoRect.right;
								localVideoRect.bottom = localVideoRect.top + localVideoRect.bottom;
							}

						}

						Log.d("mvm", "modeSwitch::: " + videoLayerRect.toString() + " " + localVideoRect.toString());

						mStatusBarLayer.initPIPLayoutParams(videoLayerRect, localVideoRect, remoteVideoRect,
								(int) (displayMetrics.density * 0), mMode == MvConstants.VIEW_MODE_VIDEO);
                        setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
						mStatusBarLayer.setLocalConferenceUser(getConferenceUserByUserID(mReqConfParam.getUserid()));

                        if (mStatusBarLayer != null) {
                            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                                // A camera status of 2 is treated as local video stopped.
                                boolean isVideoStop = mSetting.getCameraStatus() == Setting.CAMERA_OFF;
                                mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(),
                                        isVideoStop);
                            }
                        }

					}

				}, 500);

			} else {
				if (mMode == MvConstants.VIEW_MODE_VIDEO) {
					// Phones size the PIP layout from the display minus the status bar height,
					// with a 20 dp value.
					mStatusBarLayer.initPIPLayoutParams_P(getWindowManager().getDefaultDisplay().getWidth(),
							getWindowManager().getDefaultDisplay().getHeight() - MVUtil.getStatusBarHeight(),
							(int) (displayMetrics.density * 20));
					mStatusBarLayer.setLocalConferenceUser(getConferenceUserByUserID(mReqConfParam.getUserid()));
					mStatusBarLayer.setVisibility(View.VISIBLE);

                    if (mStatusBarLayer != null) {
                        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            boolean isVideoStop = mSetting.getCameraStatus() == Setting.CAMERA_OFF;
                            mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(),
                                    isVideoStop);
                        }
                    }
				}
			}

		} else {
			Log.d("mvm", "modeSwitch mUnitCount : : " + mUnitCount);
			// An mUnitCount of -1 leaves the status bar untouched.
			if (mUnitCount == -1) {
				return;
			}

			mStatusBarLayer.setRtpManager(mMvManager.getRtpManager());

			// A detached remote view has no parent layout params to copy, so nothing is laid out.
			if (mRemoteVideoView.getParent() == null) {
				return;
			}

			// The class check is exact, so a subclass of LinearLayout or FrameLayout matches
			// neither branch and the status bar keeps its current layout params.
			if (mRemoteVideoView.getParent().getClass().equals(LinearLayout.class)) {
				LinearLayout.LayoutParams layoutParams =
						(LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				mStatusBarLayer.setLayoutParams(layoutParams);

			} else if (mRemoteVideoView.getParent().getClass().equals(FrameLayout.class)) {
				FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				mStatusBarLayer.copyAndSetLayoutParams(layoutParams);
			}

			mStatusBarLayer.setPadding(mRemoteVideoView.getPaddingLeft(), mRemoteVideoView.getPaddingTop(),
					mRemoteVideoView.getPaddingRight(), mRemoteVideoView.getPaddingBottom());

			// Stays hidden until the posted runnable has revalidated it against the mixer size.
			// Only a phone in mode 0 makes it visible again here.
			mStatusBarLayer.setVisibility(View.INVISIBLE);

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						mStatusBarLayer.revalidate(mMvManager.getRtpManager().getVideoMixerSize());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (isTablet()) {
                        setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());

					} else if (mMode == MvConstants.VIEW_MODE_VIDEO) {
						mStatusBarLayer.setVisibility(View.VISIBLE);
					}

					if (!isTablet()) {
		                int rotation = getWindowManager().getDefaultDisplay().getRotation();

		                // On phones, names are hidden above 36 units in portrait or above 49 in
		                // landscape. Otherwise the status bar decides for itself.
		                if (mUnitCount > 36 && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
		                    mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);

		                } else if (mUnitCount > 49 && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
		                    mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);

		                } else {
							mStatusBarLayer.updateNameViewVisibility();
						}
					}
				}
			});
		}
	}

	/**
	 * Without flow info for the user index, flow control is shown as disabled and video as not
	 * stopped.
	 */
	private void setStatusBarForPIPMode(ConferenceUser conferenceUser, boolean isSelected) {
		mStatusBarLayer.changeRemoteUserStatus(conferenceUser, isSelected);
        Integer integer = conferenceUser.getUserIndex();
        FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(integer);

        if (flowInfo != null) {
            mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(integer), flowInfo.getShowFlowControl(), flowInfo.isVideoStop());
        } else {
            mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(integer), false, false);
        }
	}

    /**
     * Fits the shown user's video into the screen area inside the status bar padding, keeping its
     * aspect ratio and anchoring it at 0,0. Example: for a 1000x500 area and 1920x1080 video, the
     * ratios are 1.92 and 2.16, so the height is limited: bottom = 500 and right = 1920 / 2.16 =
     * 888.
     */
    private void setIndividualVideo() {
        if (mShowingUser != null && mMode == MvConstants.VIEW_MODE_VIDEO) {
            int w = getWindowManager().getDefaultDisplay().getWidth()
                    - mStatusBarLayer.getPaddingLeft()
                    - mStatusBarLayer.getPaddingRight();
            int h = getWindowManager().getDefaultDisplay().getHeight()
                    - MVUtil.getStatusBarHeight()
                    - mStatusBarLayer.getPaddingTop()
                    - mStatusBarLayer.getPaddingBottom();
            double widthRatio = (double) mShowUserVideoWidth / w;
            double heightRatio = (double) mShowUserVideoHeight / h;
            Rect videoRect = new Rect();

            if (widthRatio > heightRatio) {
                videoRect.left = 0;
                videoRect.right = w;

                double processed = 1 * mShowUserVideoHeight;
                videoRect.top = 0;
                videoRect.bottom = (int) (processed / widthRatio);

            } else {
                videoRect.top = 0;
                videoRect.bottom = h;

                double processed = 1 * mShowUserVideoWidth;
                videoRect.left = 0;
                videoRect.right = (int) (processed / heightRatio);
            }

            mStatusBarLayer.setShowUserVideo(mShowingUser, videoRect);
        }
    }

    @Override
    public void finish() {
        // The status bar state is cleared before the activity finishes.
        mStatusBarLayer.clearAll();

        super.finish();
    }

    /**
     * During screen share only one remote user may be shown, so picking a different one while
     * someone is shown only raises a toast. Picking the same user again does nothing.
     */
    private void changeNonMixingScreen(int poisition) {
        ConferenceUser item = mConfUserListAdapter.getItem(poisition);
        if (item == null) {
            return;
        }

        if (mScreenShareStart) {
            if (mShowingNonMixingUser == item) {
                return;
            }
            if (mShowingNonMixingUser != null) {
                showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
                return;
            }
        }

        final ConferenceUser cu = mConfUserListAdapter.getItem(poisition);

        if (cu == null) {
            logW("ConferenceUser is null");

            return;
        }

        // The local user's own video cannot be selected.
        if (mReqConfParam.getUserid().equals(cu.getUserID())) {
            showBaseToast(getString(R.string.msg_select_my_video));

            return;
        }

        mMvManager.setVideoChannelSelect(cu.getChannel());

        if (mShowingNonMixingUser != null) {
            setStatusBarForPIPMode(cu, true);

            if (mShowingNonMixingUser.getUserID() == mConfUserList.get(poisition).getUserID()) {
                return;
            }

            // The previously shown user is marked 2 and the new one 1 before the list is redrawn.
            mShowingNonMixingUser.setSelected(USER_UNSELECTED);

        } else {
            // With no user shown yet, the status bar update is posted to run after the current
            // message.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    setStatusBarForPIPMode(cu, true);
                }
            });
        }

        refreshVideo(0);

        mShowingNonMixingUser = cu;
        mShowingNonMixingUser.setSelected(USER_SELECTED);
        mConfUserListAdapter.notifyDataSetChanged();
    }

    /**
     * Share type 1 resizes the document canvas, 2 and 4 the media view, and 5 the web view. Other
     * types change nothing.
     */
    private void keepRatioContentView(int shareType) {
        switch (shareType) {
            case MvConstants.VIEW_MODE_DOC:
                keepRatioDocView();
                break;

            case MvConstants.VIEW_MODE_MEDIA:
            case MvConstants.VIEW_MODE_VIDEO_SECOND:
                keepRatioMediaView();
                break;
            case MvConstants.VIEW_MODE_WEB:
                keepRatioWebView();
                break;

            default:
                break;
        }
    }

    /**
     * DOC 공유시의 캔버스
     */
    private void keepRatioDocView() {
        // Phones always use the full screen width. Tablets subtract the right panel width only
        // while that panel is visible.
        int rightWidthTotal = 0;

        if (isTablet()) {
            rightWidthTotal = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
            // In non-mixing mode with no current remote user, the remote view is made INVISIBLE,
            // so it keeps its space instead of collapsing.
            if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                mRemoteVideoView.setVisibility(View.INVISIBLE);
            } else {
                mRemoteVideoView.setVisibility(mRightLayer.getVisibility() == View.VISIBLE ? View.VISIBLE
                        : View.GONE);
            }

        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mCanvasLayer.getLayoutParams();
        // Both margins are zeroed first, so containerVerticalMargin is always 0 and the canvas
        // gets the full screen height.
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;

        int containerVerticalMargin = layoutParams.bottomMargin + layoutParams.topMargin;

        mCanvasFragment.resizeCanvas(mScreenWidth - rightWidthTotal, mScreenHeight
                - containerVerticalMargin);
    }

    /**
     * 미디어 공유시의 캔버스(비디오뷰)
     */
    private void keepRatioMediaView() {
        if (!isTablet()) {
            return;
        }

        int rightWidthTotal = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(mScreenWidth - rightWidthTotal, lp.height);

        // The media area sits 75 dp below the top and above the menu, reusing the web share
        // layer's height.
        layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 75);
        layoutParams.bottomMargin = mConfMenuLayer.getHeight();

        mMediaLayout.setLayoutParams(layoutParams);

        mRemoteVideoView.setVisibility(mRightLayer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void keepRatioWebView() {
        if (!isTablet()) {
            return;
        }

        int rightWidthTotal = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();

        mWebShareFragment.resize(mScreenWidth - rightWidthTotal, lp.height);

        mRemoteVideoView.setVisibility(mRightLayer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }


    // -------------------------------------------------------
    // flow control 표시
    // -------------------------------------------------------
    // 앞으로 Toast 는 Android Dev 의 권장사항과 유사하게
    // 스타일을 가미하여 toastLayout 을 사용하기로 결정.
    // 이 set 의 toast메시지들의 공통 특징은 일정시간동안 지속되는 특징이 있다.
    // 따라서, CountDownTimer를 이용해서 시간을 체크하고 이에 따라 show/cancel
    // 하는 방식을 취한다.
    // 또한 이 set 의 메시지는 toastLayout을 사용하여, 발현과 종료 방식 모두
    // Activity 의 커스터마이징이 필요하다.

    /**
     * Shows the flow-control message in the shared toast layout and returns without effect while
     * paused or when SHOW_FLOW_TOAST is off. The timer runs for showingSeconds at one-second
     * ticks, so 5 seconds gives 5000 ms and about five ticks. Each tick shows the toast again to
     * keep a LENGTH_SHORT toast on screen.
     */
    private void showFlowControlToast(final String message, final int showingSeconds,
                                      final int type) {
        if (mOnPause) {
            return;
        }
        if (!MvConstants.SHOW_FLOW_TOAST) {
            return;
        }

        mToastText.setText(message);

        mFlowControlToast = new Toast(getApplicationContext());

        mFlowControlToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));

        mFlowControlToast.setDuration(Toast.LENGTH_SHORT);

        mFlowControlToast.setView(mToastLayout);

        // 100: transmit toast, 200: receive toast
        mToastCountDownTimer = new CountDownTimer(showingSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (type == RECEIVE_TOAST) {
                    if (mIsTransmitToastOn) {
                        mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
                    } else {
                        mToastText.setText(message);
                    }
                    mReceiveToastRemainTime--;

                } else if (type == TRANSMIT_TOAST) {
                    // While the shared receive countdown is still zero or more, the combined "bad
                    // all" text wins. Once it goes negative, the receive state resets to 0, the
                    // antenna is redrawn and this toast's own message is shown.
                    if (mReceiveToastRemainTime >= 0) {
                        mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
                        mReceiveToastRemainTime--;
                    } else {
                        mReceiveState = RECEIVE_STATE_GOOD;
                        setFlowControlAntennaIV();
                        mToastText.setText(message);
                    }
                }

                mFlowControlToast.show();
            }

            @Override
            public void onFinish() {
                mFlowControlToast.cancel();

                if (type == RECEIVE_TOAST) {
                    // Ending a transmit toast sets the receive countdown to -1, so a later receive
                    // toast shows its own text from the first tick.
                    mReceiveToastRemainTime = -1;
                }

                mReceiveState = RECEIVE_STATE_GOOD;
                setFlowControlAntennaIV();

                // With the transmit flag set, a transmit state of 2 or 3 starts a follow-up toast
                // of type 200 for the same duration. Other states end the chain.
                if (mIsTransmitToastOn) {
                    if (mTransmitState == TRANSMIT_STATE_BAD) {
                        showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_transmit),
                                showingSeconds, TRANSMIT_TOAST);

                    } else if (mTransmitState == TRANSMIT_STATE_WORST) {
                        showFlowControlToast(getString(R.string.msg_conf_flowcontrol_worst_transmit),
                                showingSeconds, TRANSMIT_TOAST);
                    }
                }
            }
        };

        mFlowControlToast.show();
        mToastCountDownTimer.start();
    }

    // -------------------------------------------------------
    // flow control antenna
    // -------------------------------------------------------
    public void setFlowControlAntennaIV() {
        if (mReceiveState == RECEIVE_STATE_GOOD) {
            switch (mTransmitState) {
                case TRANSMIT_STATE_NONE:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network00);
                    break;

                case TRANSMIT_STATE_GOOD:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network00);
                    break;

                case TRANSMIT_STATE_BAD:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network01);
                    break;

                case TRANSMIT_STATE_WORST:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network02);
                    break;
            }
        } else {
            switch (mTransmitState) {
                case TRANSMIT_STATE_NONE:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network03);
                    break;

                case TRANSMIT_STATE_GOOD:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network03);
                    break;

                case TRANSMIT_STATE_BAD:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network04);
                    break;

                case TRANSMIT_STATE_WORST:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network05);
                    break;
            }
        }
    }

	/**
	 * Only a presider, and only with CHANGE_MODE_ENABLE, gets a listener. It goes on the button of
	 * the mode not currently shown, so tapping the active mode does nothing.
	 */
	private void changeModeSetting() {
		
		if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
			
			Log.i("Translate589", "changeModeSetting, " + mIsDoc);
			
			if (mIsDoc) { // 교안 시점
				mDocImage.setAlpha((float)1.0);
				mVideoImage.setAlpha((float)1.0);
				findViewById(R.id.conf_btn_doc_title).setAlpha((float)1.0);
				findViewById(R.id.conf_btn_video_title).setAlpha((float)1.0);
				
				findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
				findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
			}
			else { // 비디오 시점
				mDocImage.setAlpha((float)1.0);
				mVideoImage.setAlpha((float)1.0);
				findViewById(R.id.conf_btn_doc_title).setAlpha((float)1.0);
				findViewById(R.id.conf_btn_video_title).setAlpha((float)1.0);
				
				findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
				findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Dims both mode buttons and removes their listeners. Only changeModeSetting puts them back.
	 */
	private void disableModeSetting() {
		mDocImage.setAlpha((float)0.3);			
		mVideoImage.setAlpha((float)0.3);
		findViewById(R.id.conf_btn_doc_title).setAlpha((float)0.3);
		findViewById(R.id.conf_btn_video_title).setAlpha((float)0.3);
		
		findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
		findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
	}
	
	/**
	 * 비디오 추가
	 */
	private void addVideo(int type) {
		// Failures from the RTP manager are printed and swallowed, so a mode switch carries on
		// even if a video call fails.
		try {
			mMvManager.getRtpManager().addVideo(type, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void removeVideo(int type) {
		try {
			mMvManager.getRtpManager().addVideo(type, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes and then re-adds the same video type. The order matters, since addVideo with false
	 * is the removal.
	 */
	private void refreshVideo(int type) {
		removeVideo(type);
		addVideo(type);
	}
	
	private void hideVideo(int type, boolean enable) {
		try {
			mMvManager.getRtpManager().hideVideo(type, enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hidePreview(boolean enable) {
		try {
			mMvManager.getRtpManager().hidePreview(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setVideoMode() {
		if (!isTablet()) {
			// The phone layout holds the remote view only when it has 3 children. The media and
			// web modes remove it, and it is put back at index 0 here.
			if (mVideoLayoutPhone.getChildCount() != 3) {
				mVideoLayoutPhone.addView(mRemoteVideoView, 0);
				
				if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					setPhoneOrientationLayout();
				}
			}
		}
		
		// Set Button
		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu_press);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		// Only this branch skips modeChange. Every path ends with mIsMediaMode cleared.
		if (mIsMediaMode && !mIsDoc) { // For Media - If Already Activated & First Visiting Video Mode
			showSubLayer();
			setTabletVideoUI(true);
		}
		else { // If Do Not Already Activated
			if (mIsDoc) { // For Board - If Video Mode From Document Mode
    			modeChange(false);
    		}
			else {
				if (mIsFirstViewMode) { // First Activation
					modeChange(false);
				}
				isCallBackViewMode = false;
			}
			
			showSubLayer();
		}
		changeModeSetting();
		
		mIsMediaMode = false;
		
		hideVideo(0, false);
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			hidePreview(false);	
		}

		refreshVideo(0);
		
		removeVideo(1);
		
		// In non-mixing mode with no remote user selected, the remote view stays INVISIBLE, so it
		// keeps its space in the layout.
		if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mRemoteVideoView.setVisibility(View.INVISIBLE);
		}
		else {
			mRemoteVideoView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setDocMode() {
		Log.i("Translate589", "setDocMode");
		
		// Doc View
		mCanvasLayer.setVisibility(View.VISIBLE);
		
		if (mIsDoc) { // For Board - If Not Video Mode
			//다시 교안 눌렀을 때
			isCallBackViewMode = false;
		}
		else {
			modeChange(true); // For Board - If Document Mode From Video Mode
		}
		changeModeSetting();
		
		mIsMediaMode = false;
		
		hideSubLayer();
		showSubLayer();
		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu_press);
		
		if (isTablet()) {
			// On a tablet the user list is hidden only when neither the list nor its button is
			// visible.
			if (mUserListLayer.getVisibility() != View.VISIBLE && mBtnUserList.getVisibility() != View.VISIBLE) {
				hideUserListLayer();
				mBtnUserList.setVisibility(View.GONE);
			}
			if (mVideoToggleBtn.isChecked()) {
				mRightLayer.setVisibility(View.VISIBLE);
			} else {
				mRightLayer.setVisibility(View.INVISIBLE);		
			}
		}
		else {
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
				hidePreview(true);
			}
		}
		
		// The redraw runs on the handler 100 ms later, after the visibility changes made above.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mCanvasFragment.reDraw();
			}
		}, 100);
		
		
		View menu = mCanvasFragment.getDrawToolMenu();
		// The draw tool menu is shown with board permission but is never hidden here.
		if (mAuthInfo.isBoard()) {
			menu.setVisibility(View.VISIBLE);
		}
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			hidePreview(false);	
			
			if (mCurrentRemoteUserID == null) {
				hideVideo(0, true);				
				hideVideo(1, true);
			}
		}
		else {
			hideVideo(0, false);
		}
		
		keepRatioDocView();
		
		// Only a presider broadcasts the current page, and only once page info exists.
		if (mIsPresider && mDocListPageInfo != null) {
			mMvManager.sendBoardData(mDocListPageInfo.getCurrentPageAgenda(), 0, "", "");
		}
	}

	
	private void setMediaView() {
		addVideo(1);
		if (!isTablet()) {
			if (mVideoLayoutPhone.getChildCount() == 3) {
				mVideoLayoutPhone.removeView(mRemoteVideoView);
				mLocalVideoView.getLayoutParams().width = 1;
				mLocalVideoView.getLayoutParams().height = 1;
			}
			
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
				hidePreview(true);
			}
		}
		
		// Set Button
		if (mAuthInfo.isBoard()) {
			disableModeSetting();
		}
		
		// Doc View Hide
		mCanvasLayer.setVisibility(View.GONE);
		
        // PcScreenSharing
        if (mMediaLayout.getChildCount() == 2 && mMediaState != 0 && mShowMedia) {
        	mMediaLayout.addView(mMediaView);
        	
        	try {
				mMvManager.getRtpManager().addVideo(1, false);
				mMvManager.getRtpManager().addVideo(1, true);
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
        }
        else if (mMediaState == 0) {
        	if (mMediaLayout.getChildCount() > 2) {
        		mMediaLayout.removeView(mMediaView);
        	}

        	mIvPauseCover.setVisibility(View.VISIBLE);
        }
        else {
        	mIvPauseCover.setVisibility(View.VISIBLE);
        }
        
        mMediaLayout.setVisibility(View.VISIBLE);

		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		mIsMediaMode = true;
		
		if (mUserListLayer.getVisibility() != View.VISIBLE) {
			hideSubLayer();
		}
		showSubLayer();
		setTabletVideoUI(false);
		
		keepRatioMediaView();
	}
	
	/**
	 * Web 시점 전환
	 */
	private void setWebView() {
		if (!isTablet() && mVideoLayoutPhone.getChildCount() == 3) {
			mVideoLayoutPhone.removeView(mRemoteVideoView);
			mLocalVideoView.getLayoutParams().width = 1;
			mLocalVideoView.getLayoutParams().height = 1;
		}
		
		// Set Button
		if (mAuthInfo.isBoard()) {
			disableModeSetting();
		}
		
		// Doc View Hide
		mCanvasLayer.setVisibility(View.GONE);
		
		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		mIsMediaMode = true;
		
		if (mUserListLayer.getVisibility() != View.VISIBLE) {
			hideSubLayer();
		}
		showSubLayer();
		setTabletVideoUI(false);
		mWebShareLayer.setVisibility(View.VISIBLE);

        setTopMenuVisible(View.VISIBLE);
		keepRatioWebView();
	}
	
	/**
	 * Video Control
	 */
	private void setVideoSecondView() {
		// PcScreenSharing
		mIvPauseCover.setVisibility(View.INVISIBLE);
		
		// Set Button
		if (mAuthInfo.isBoard()) {
			disableModeSetting();
		}
		
		// Doc View Hide
		mCanvasLayer.setVisibility(View.GONE);
		
        // PcScreenSharing
        if (mMediaLayout.getChildCount() == 2) {
        	mMediaLayout.addView(mMediaView);
        	addVideo(1);
        }
        
        mMediaLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		mIsMediaMode = true;
		
		if (mUserListLayer.getVisibility() != View.VISIBLE) {
			hideSubLayer();
		}
		showSubLayer();
		setTabletVideoUI(false);
		
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
			hidePreview(true);
		}
		keepRatioMediaView();  
	}

	/**
	 * Copies a flag from diffAuth into authInfo only where the two differ and the same flag in mask
	 * is true. It changes authInfo in place and returns that same object. Erase_all is never
	 * copied.
	 */
	private AuthInfo diffAuthInfo(AuthInfo authInfo, AuthInfo diffAuth, AuthInfo mask) {
		if (authInfo.isAudio() != diffAuth.isAudio()) {
			if (mask.isAudio() == true) {
				authInfo.setAudio(diffAuth.isAudio());
			}
		}
		if (authInfo.isBoard() != diffAuth.isBoard()) {
			if (mask.isBoard() == true) {
				authInfo.setBoard(diffAuth.isBoard());
			}
		}
		if (authInfo.isMedia() != diffAuth.isMedia()) {
			if (mask.isMedia() == true) {
				authInfo.setMedia(diffAuth.isMedia());
			}
		}
		if (authInfo.isShare() != diffAuth.isShare()) {
			if (mask.isShare() == true) {
				authInfo.setShare(diffAuth.isShare());
			}
		}
		if (authInfo.isText_chat() != diffAuth.isText_chat()) {
			if (mask.isText_chat() == true) {
				authInfo.setText_chat(diffAuth.isText_chat());
			}
		}
		
		return authInfo;
	}
	
	private AuthInfo initMaskAuthInfo(boolean isMask) {
		AuthInfo mask = new AuthInfo();
		mask.setAudio(isMask);
		mask.setBoard(isMask);
		mask.setMedia(isMask);
		mask.setShare(isMask);
		mask.setText_chat(isMask);
		return mask;
	}
	
	/**
	 * Builds a mask with true for each flag that differs. A null authInfo yields an all-true mask,
	 * so every flag counts as changed. A non-null authInfo requires a non-null diffAuth.
	 */
	private AuthInfo makeMaskAuthInfo(AuthInfo authInfo, AuthInfo diffAuth) {
		AuthInfo mask = new AuthInfo();
		if (authInfo == null) {
			return initMaskAuthInfo(true);
		}
		if (authInfo.isAudio() != diffAuth.isAudio()) {
			mask.setAudio(true);
		}
		if (authInfo.isBoard() != diffAuth.isBoard()) {
			mask.setBoard(true);
		}
		if (authInfo.isText_chat() != diffAuth.isText_chat()) {
			mask.setText_chat(true);
		}
		if (authInfo.isMedia() != diffAuth.isMedia()) {
			mask.setMedia(true);
		}
		if (authInfo.isShare() != diffAuth.isShare()) {
			mask.setShare(true);
		}
		authInfo.isErase_all();
		diffAuth.isErase_all();
		return mask;
	}
	
	/**
	 * The toast is skipped for replies to this user's own request and during a presenter change.
	 * The mic alpha is updated in every case.
	 */
	private void setAudioAuth(boolean isAudioReq, boolean isAudio) {

		if(!isAudioReq && !mIsPresenterChange){

			if(isAudio){	//마이크 사용 권한을 얻었을 때
				showConferenceToast(getString(R.string.msg_conf_grant_mic_function));
			}else{	//마이크 사용 권한을 잃었을 때
				showConferenceToast(getString(R.string.msg_conf_revoke_mic_function));
			}
		}

		if (isAudio) {	//마이크 사용 권한이 있을 때
			mMicBtn.setAlpha((float)0.8);
		}else{	//마이크 사용 권한이 없을 때
			mMicBtn.setAlpha((float)0.5);
		}
	}
	
	private void setBoardAuth(boolean isBoardReq, boolean isBoard) {

		// Same rule as audio: toast only when the change was not requested and no presenter change
		// is running. Permission, auth state and the dialog are updated regardless.
		if(!isBoardReq && !mIsPresenterChange){
			if(isBoard){	//화이트보드 사용 권한을 얻었을 때
				showConferenceToast(getString(R.string.msg_conf_grant_doc_function));
			}else{	//화이트보드 사용 권한을 잃었을 때
				showConferenceToast(getString(R.string.msg_conf_revoke_doc_function));
			}
		}

		mCanvasFragment.setDrawPermission(isBoard);
		if (isTablet() && mBtnUserList.getVisibility() != View.VISIBLE && mUserListLayer.getVisibility() != View.VISIBLE) {
			if (mMode != MvConstants.VIEW_MODE_DOC)
				hideUserListLayer();
		}
		
		mAuthInfo.setBoard(isBoard);
		mDocListDialog.notifyDataSetChanged();
		mDocListDialog.invalidateBtnUI();
	}

	private void setChatAuth(boolean isChatReq, boolean isText_chat) {
		if (!isChatReq && !mIsPresenterChange) {
			if (isText_chat) {
				showConferenceToast(getString(R.string.msg_conf_grant_chat_function));
			} else {
				showConferenceToast(getString(R.string.msg_conf_revoke_chat_function));
			}
		}
		
		if (isText_chat) {
			mChat.setEnabled(true);
			mChat.setHint("");
			Button chaBtn = findViewById(R.id.conf_chat_sendBtn);
			chaBtn.setText(getString(R.string.send));
			chaBtn.setTextColor(getResources().getColorStateList(R.color.text_horver_01));
			chaBtn.setBackgroundResource(R.drawable.selector_btn_bg04);
			if (isTablet()) {
				chaBtn.setPadding(30, 5, 30, 5);
			}
			chaBtn.setOnClickListener(this);
			// The keyboard is only shown or hidden while the chat toggle is checked.
			if (mBtnChat.isChecked()) {
				mChat.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);
			}
		}
		else {
			mChat.setEnabled(false);
			mChat.setHint(getString(R.string.msg_conf_no_chat_function));
			Button chaBtn = findViewById(R.id.conf_chat_sendBtn);
			chaBtn.setText(getString(R.string.auth_request));
			chaBtn.setTextColor(Color.GRAY);
			chaBtn.setBackgroundResource(R.drawable.corner_rounded_box_gray);
			
			if (isTablet()) {
				chaBtn.setPadding(10, 5, 10, 5);
			}
			// Without chat permission the send button becomes a request button. Its listener is
			// replaced here and set back to this activity when permission returns.
			chaBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String msg = String.format(getString(R.string.auth_req_me), getString(R.string.auth_chat));
					showConferenceToast(msg);
					mMvManager.sendReqAuth(mMyCpsInfo.getUserIndex(), MvLibManager.REQ_AUTH_TYPE_CHATTING, false);
				}
			});
			if (mBtnChat.isChecked()) {
				mChat.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
			}
		}
	}
	
	private void setDocControllBoxPageInfo() {
		mDocListPageInfo = mDocListDialog.getDocListPageInfo();
		// Refreshes the cached page info from the dialog first. The text reads like "(3/10)page".
		mDocPageTextView.setText("(" + mDocListPageInfo.getCurrentPage() + "/" + mDocListPageInfo.getTotalPage() + ")page");
	}
	
	/**
	 * Decodes image bytes into mPreviewBitmap, scaled by a power of two to fit DrawState.IMG_WIDTH
	 * x IMG_HEIGHT.
	 */
	private void changeDataToPreviewBitmap(byte[] b) {
		ByteArrayInputStream byteArrayIs = null;
		
		try {
			// Recycles the previous preview before decoding a new one, so at most one is held. The
			// weak reference may already be cleared, so get() is checked first.
			if (mPreviewBitmap != null) {
				if (mPreviewBitmap.get() != null && !mPreviewBitmap.get().isRecycled()) {
					mPreviewBitmap.get().recycle();
				}
				mPreviewBitmap.clear();
			}

			mPreviewBitmap = null;

			System.gc();
			
			// The stream is used up by the bounds pass. The real decodes below read the byte array
			// directly, so the stream is never rewound.
			byteArrayIs = new ByteArrayInputStream(b);
            BitmapFactory.Options tempOption = new BitmapFactory.Options();
            // This bounds-only pass allocates no pixels and returns null. It only fills outWidth,
            // outHeight and outMimeType, which the ratio below depends on.
            tempOption.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(byteArrayIs, null, tempOption);
            
            int width = tempOption.outWidth;
            int height = tempOption.outHeight;
            float widthRatio = (float) width / DrawState.IMG_WIDTH;
            float heightRatio = (float) height / DrawState.IMG_HEIGHT;
            float maxRatio = Math.max(widthRatio, heightRatio);
            // smallest power-of-two sample size that fits the image into the drawing area
            int scale = (int) Math.pow(2, Math.ceil(Math.log(maxRatio)
                    / Math.log(2)));
            
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inPurgeable = true;
            options.inDither = true;

            // A GIF larger than the target is first decoded at full size, saved as JPEG to a fixed
            // temp path and read back with the real sample size. Any other type is decoded once,
            // subsampled.
            if ("image/gif".equals(tempOption.outMimeType) && scale > 1) {
            	options.inSampleSize = 1;
				mPreviewBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(b, 0, b.length, options));
                String orgPath = MvConstants.AGENDA_PATH + "temp.jpg";
            	MVUtil.saveImage(orgPath, mPreviewBitmap.get(), Bitmap.CompressFormat.JPEG);
                
            	// readImage
            	options.inSampleSize = scale;
            	mPreviewBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(orgPath, options));
            } else {
            	mPreviewBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(b, 0, b.length, options));
            }
		} catch (NullPointerException e) {
            Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
        } finally {
            if (byteArrayIs != null) {
                try {
                	byteArrayIs.close();
                } catch (IOException e) {
                    Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
                }
            }
		}
	}
	
	private int makeAgendaKey(String agendaName) {
		// Parses the digits after the last underscore, so "doc_42" gives 42. A name without "_" is
		// parsed whole, because lastIndexOf returns -1. A non-numeric tail throws
		// NumberFormatException.
		return Integer.parseInt(agendaName.substring(agendaName.lastIndexOf("_") + 1));
	}

	/**
	 * convert pdf to image
	 * 
	 * @param filePath
	 *            : pdf file path
	 * @param isforPreview
	 *            : upload image or convert for Preview
	 */
	private void convertPdf(final String filePath, final String fileName,
			final boolean isforPreview) {

		// The lock covers only creating and starting the thread; the rendering and upload run
		// outside it, and each call starts its own thread.
		synchronized (this) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					File pdfFile = new File(filePath);
					DecodeServiceBase decodeService = new DecodeServiceBase(
							new PdfContext());
					decodeService
							.setContentResolver(ConferenceRoomActivity.this
									.getContentResolver());
					decodeService.open(Uri.fromFile(pdfFile));
					int pageCount = decodeService.getPageCount();
					ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
					ArrayList<String> savePathList = new ArrayList<String>();

					for (int i = 0; i < pageCount; i++) {
						PdfPage page = decodeService.getPage(i);
						RectF rectF = new RectF(0, 0, 1, 1);

						int width = page.getWidth();
						int height = page.getHeight();

						// Index i always equals the list size here, so this appends and list
						// position matches page number. Every page stays in memory until the loop
						// ends.
						bitmapList.add(i,
								page.renderBitmap(width, height, rectF));

						if (!isforPreview) {
							// fileName must contain a '.', since the name is cut at its last one;
							// "plan.v2.pdf", page 0, saves as
							// AGENDA_PATH/<confcode>/plan.v2_0.jpeg.
							savePathList
									.add(i,
											MvConstants.AGENDA_PATH
													+ "/"
													+ mReqConfParam
															.getConfcode()
													+ "/"
													+ fileName
															.substring(
																	0,
																	fileName.lastIndexOf('.'))
													+ "_" + i + ".jpeg");
						}

					}

					if (isforPreview) {

						// The title is set before the message is sent, so the CONVERT_PDF_DONE handler can
						// read it.
						mExplorerPreviewTitle = fileName;

						Message msg = new Message();
						msg.what = CONVERT_PDF_DONE;
						msg.obj = bitmapList;
						mHandler.sendMessage(msg);
					} else {
						String[] urlArray = new String[savePathList.size()];
						for (int i = 0; i < savePathList.size(); i++) {
							MVUtil.saveImage(savePathList.get(i), bitmapList.get(i),
									Bitmap.CompressFormat.JPEG);
							urlArray[i] = savePathList.get(i);
						}

						mMvManager.uploadDocument(createNextAgenda(),
								fileName,
								4,
								urlArray);

						Message msg = new Message();
						msg.what = UPDATE_PDF_TOTAL_PAGE;
						// UPDATE_PDF_TOTAL_PAGE carries the page count, not the paths.
						msg.obj = savePathList.size();
						mHandler.sendMessage(msg);
					}
				}

			}).start();
		}

	}

	private void selectBoardProcess(String agendaCode) {

		mSelectedAgenda = agendaCode;
		setAgendaImage();
		if (MvConstants.ENABLE_DOCLIST) {
			mDocListDialog.notifySelectedFile(agendaCode);
			setDocControllBoxPageInfo();
			// The preview page is reset only once after the user's own upload, then the mode is
			// cleared.
			if (mIsMyUpload) {
				mDocListDialog.initTabletPreviewPage();
				mIsMyUpload = false;
			}
		}

	}

	/**
	 * 통합 기능 대응 : 보안모드 값 체크.
	 */

	private boolean checkSequreOptionTarget(int secureOption,
			MvConstants.SecureOptionTargetMode target) {
		boolean isEnable = false;
		// The enum ordinal is the bit position: ordinal 2 tests mask 4, so secureOption 5 (binary
		// 101) enables ordinals 0 and 2. Reordering the enum constants changes which bit each
		// target reads.
		int targetCode = 1 << target.ordinal();
		if ((secureOption & targetCode) != 0) {
			isEnable = true;
		}

		return isEnable;
	}

	private void showSecureAlert() {
		String message = "화상회의";
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setTitle(message)
				.setMessage(R.string.default_secure_toast)
				.setNeutralButton("확인", null).create();
		alert_confirm.show();
	}

	private class MvDragShadowBuilder extends View.DragShadowBuilder {

		// The drag shadow image, defined as a drawable object.
		private Drawable shadow;

		// Constructor
		public MvDragShadowBuilder(View v) {
			// Stores the View parameter passed to constructor.
			super(v);

			// Uses the captured image, or else a snapshot of the current view.
			if (mIsCaptureImageDrag) {

				// mDragBitmap must already hold the captured image when a capture drag builds its
				// shadow.
				shadow = new BitmapDrawable(getApplicationContext()
						.getResources(), mDragBitmap);
			} else {
				Bitmap resultBitmap = Bitmap.createBitmap(v.getWidth(),
						v.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(resultBitmap);
				v.draw(c);
				shadow = new BitmapDrawable(getApplicationContext()
						.getResources(), resultBitmap);
			}

		}

		// Defines a callback that sends the drag shadow dimensions and touch
		// point back to the
		// system.
		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {

			// Defines local variables
			int width, height;

			if (mIsCaptureImageDrag) {
				width = getView().getWidth();
				height = getView().getHeight();
			} else {
				if (isTablet()) {
					width = getView().getWidth();
					height = getView().getHeight();
				} else {
					// On phones the snapshot shadow is half size: a 400x300 view gives a 200x150
					// shadow, touched at 100,75.
					width = (int) (getView().getWidth() * 0.5);
					height = (int) (getView().getHeight() * 0.5);
				}
			}

			shadow.setBounds(0, 0, width, height);
			size.set(width, height);
			touch.set(width / 2, height / 2);
		}

		// Defines a callback that draws the drag shadow in a Canvas that the
		// system constructs
		// from the dimensions passed in onProvideShadowMetrics().
		@Override
		public void onDrawShadow(Canvas canvas) {

			// Draws the shadow drawable in the Canvas passed in from the system.
			shadow.draw(canvas);
		}
	}

	protected class MvUserListDragEventListener implements View.OnDragListener {

		/**
		 * Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
		 * receiving the later drag events.
		 */
		public boolean onDrag(View v, DragEvent event) {

			// Defines a variable to store the action type for the incoming
			// event
			final int action = event.getAction();

			// Handles each of the expected events
			switch (action) {
			
			// ACTION_DRAG_EXITED event is signaled when the drag point moves
			// outside the bounds of the View
			// that is representing the current potential drop target. This
			// action can occur when a drag
			// point moves outside the bounds of the target View after an
			// ACTION_DRAG_ENTERED event has occurred.
			case DragEvent.ACTION_DRAG_EXITED:

				mIsCaptureStarted = false;
				break;

			case DragEvent.ACTION_DROP:

				if (mIsCaptureImageDrag) {

					changeChannelByDrag(event.getX(), event.getY(), false);

				} else {

					changeChannelByDrag(event.getX(), event.getY(), true);
					showUserListLayer();
				}

				// Resetting the flag makes the next drag a user-list drag unless capture is set
				// again.
				mIsCaptureImageDrag = false;
				mIsCaptureStarted = false;

				break;

			case DragEvent.ACTION_DRAG_ENDED:

				mIsCaptureStarted = false;
				break;
			default:
				break;
			}
			// Returns true to indicate to the system that the event was
			// successfully handled
			return true;
		}
	}
}
