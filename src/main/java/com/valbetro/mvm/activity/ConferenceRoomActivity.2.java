package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.doclist.model.BoardOrderAgendaSet;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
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
import com.valbetro.mvm.model.MVSize;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.UserAliasInfo;
import com.valbetro.mvm.model.UserDeviceInfo;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telbelio.RtpManager;

import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceRoomActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Static, so it is shared by all instances and outlives a finished activity.
     */
    public static Map<String, ConferenceUser> mConferenceUserMapByUserID = new HashMap<>();

    private Setting mSetting;
    private MvLibManager mMvManager;
    private RoomExtraInfo mExtraInfo;
    public ConferenceUser mMyConfUser;
    private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;

    private ConfConfig mConfConfig = new ConfConfig();

    private boolean mIsAliasMode;

    private PresiderDialog mPresiderDialog;
    private ConfConfigDialog mConfConfigDialog;
    private ConfLayoutDialog mConfLayoutDialog;
    private DocListDialog mDocListDialog;

    private ConfUserListAdapter mConfUserListAdapter;

    private ReqConfWebParam mReqConfParam;

    // *************************
    // CPS 처리
    // *************************
    private int mMvRetryCount;
    private boolean mForceLogin = false;
    private String mScreenShareUserID;

    // *************************
    // 인터페이스 / 정보 변수
    // *************************

    // top menu
    private ViewGroup mConfTopLayer;
    private ViewGroup mWebShareLayer;
    private ImageButton mConfigBtn;
    private ImageButton mLayoutBtn;

    //modeByButton
    private ImageView mVideoImage;
    private ImageView mDocImage;

    /**
     * Set on tablets in share modes so channel 1 can be refreshed later.
     */
    private boolean mShouldCh1Refresh = false;

    private LinearLayout mIvPauseCover;

    private RelativeLayout mMediaView;
    private RelativeLayout mMediaLayout;
    private RelativeLayout mRemoteVideoView;

    private boolean mIsStatusBarAdded = false;
    private List<ConferenceUser> mConfUserList = new ArrayList<>();

    // 전송 흐름 제어 - 전송 흐름 제어 옵션
    private boolean mUseFlowControl;
    // 수신 흐름 제어 - 수신 흐름 제어 토스트 재알림 주기
    private int mReNotiPeriod;

    // 수신 흐름 제어 - 상태값
    private int mReceiveState;
    // 수신 흐름 제어 - 토스트 표시를 위한 부분
    private int mReceiveToastRemainTime;

    // 전송 흐름 제어 - 상태값
    private int mTransmitState;
    // 전송 흐름 제어 - 토스트 표시를 위한 부분
    private boolean mIsTransmitToastOn;

    private TextView mMediaMultiplierTv;

    // 서버시간 동기화 - My CpsInfo
    private CpsInfo mMyCpsInfo;

    // 서버시간 동기화 - 타임스탬프
    private boolean mIsTimeInit = false;

    // 서버시간 동기화 - CPS와 접속해 있는 동안 고정된 값으로 사용 ( mServerTimeDiff = 밀리세컨드 단위 현재 시각 – cps의 joinTime 밀리세컨드 단위 시각)
    // : My Join 시간 정보로 부터 얻은 시간값
    private long mServerTimeDiff = 0;

    private long mStartTime = 0;

    private Handler mMixerHandler = new Handler();

    ReconnectDialog mReconnectDialog;

    // 자동 마이크 온 옵션 관련 값
    private long mWebOnmAudioOption = 0L;
    // 자동 마이크 온 옵션 관련값
    private int mWebOnmAutoMicOnOptionRoomAuth = 0;
    private int mWebOnmAutoMicOnOptionAuth = 0;

    // 로그인 후 처리 방식 - 0: 회의 개설, 1: 룸 인덱스 조회 후 참여
    private int mRoomOpenType = -1;

    // 보안 - 보안 접속 옵션
    private int mWebOnmSecureOption = -1;

    // 권한
    // 호스트 권한 - 대화방 지정 관리자 권한 옵션
    private int mWebOnmHostAuth = 0;
    // 권한 - 초기 로그인 타임 구분
    private boolean mIsFirstJoin = false;
    // 유일한 권한 객체 : 유저별 권한 setting
    // 자신의 채널의 [유저 권한 정보]를 할당받는다
    private AuthInfo mAuthInfo = new AuthInfo();

    // 권한 - [대화방 전체 권한]에 대한 AuthInfo, 대화방 전체 권한이란 호스트가 설정한 권한이다.
    private AuthInfo mRoomAuth = new AuthInfo();

    private AuthInfo mOldRoomAuthInfo;

    private ToggleButton mBtnCallInfo;
    private CallInfoFragment mCallInfoFragment;
    private Button mCamOffAllBtn;
    private CanvasFragmenet mCanvasFragment;
    private String mConfPwd;
    private String mConfTitle;
    private DeviceSettingFragment mDeviceSettingFragment;
    private int[] mLastScrollPoint;
    private int mLayoutType;
    private Button mMicOffAllBtn;
    private int mMvConfType;
    private ConferenceUser mPresenter;
    private ConferenceUser mPresenterAuthRequestUser;
    private CheckBox mPresenterBtn;
    private int mPresenterMethodType;
    /**
     * Held weakly, so the bitmap may be collected while the dialog still refers to it.
     */
    private WeakReference<Bitmap> mPreviewBitmap;
    private Button mRavishPresidentBtn;
    private LinearLayout mRightLayer;
    private int mRoomIndex;
    private StatusBarLayer mStatusBarLayer;
    private CountDownTimer mToastCountDownTimer;
    private int mUnitCount;
    private int mVadChannel;
    private ConferenceUser mVadUser;
    private ConferenceUser mVadUserOriginalInfo;
    private FrameLayout mVideoLayer;
    private CheckBox mVideoToggleBtn;
    private WebShareFragment mWebShareFragment;
    private boolean mIsFirstViewMode = true;
    private float mTotalBandWidthUp = 0.0F;
    private float mTotalBandWidthDown = 0.0F;
    /**
     * -1 means no camera status was saved by a remote pause.
     */
    private int mCameraRemoteReserve = -1;
    private boolean mOnPause = false;
    private boolean mIsPresider = false;
    /**
     * -1 until the server reports its version.
     */
    private int mCpsVersion = -1;
    private int mLastAgendaZoomInt = 0;
    private boolean mIsUnlocked = false;
    private boolean mConfOpenFlag = false;
    public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<>();
    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<>();
    private int mMaxChannel = 0;
    private boolean mScreenShareStart = false;
    private boolean mIsMediaMode = true;
    private int mMediaState = 0;
    private boolean mShowMedia = false;
    /**
     * Starts at -1 so the first onViewMode is never skipped as a repeat.
     */
    private int mMode = -1;
    private boolean mSetShowUserVideo = false;
    private ConferenceUser mShowingUser = null;
    private int mShowUserVideoWidth = 0;
    private int mShowUserVideoHeight = 0;
    private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();
    private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;

    // mMvListener 접속 처리 콜백 리스너
    IMvLibListener mMvListener = new IMvLibListener() {

        @Override
        public void openConnection(boolean success) {
            logD("SHCONNECT cps onOpenConnection : " + success);
            if (success) {
                // A successful connection resets the retry counter.
                mMvRetryCount = 0;

                boolean isMixing = !MvConstants.DEPLOY_IS_NON_MIXING_MODE;
                boolean isServerMixing = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE;

                // Tablets and phones pass different grades at login.
                int grade = (isTablet()) ? 13 : 7;

                // Guests log in with their user ID as both ID and name and an empty password.
                if (mReqConfParam.isGuest() == 1) {
                    mMvManager.login(mReqConfParam.getUserid(), "", mReqConfParam.getUserid(), "", Integer.parseInt(mReqConfParam.getGroupcode()), true, isServerMixing, grade, true);

                } else {
                    if (MvConstants.CODE_LOGIN != 0 && !mOnRetry && mReqConfParam.getIsScheme() != 1) {
                        mOnRetry = false;
                        mMvManager.sendServerMixInfo(isServerMixing, true);
                    } else {
                        if (!"65535".equals(mReqConfParam.getGroupcode())) {
                            // 그룹 코드로 로그인
                            mMvManager.login(mReqConfParam.getUserid(), mReqConfParam.getUserpwd(), "", "", Integer.parseInt(mReqConfParam.getGroupcode()), true, isServerMixing, grade, false);
                        } else {
                            mMvManager.login(mReqConfParam.getUserid(), mReqConfParam.getUserpwd(), "", "", 65535, true, isServerMixing, grade, false);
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
                if (mRoomOpenType == 0) {
                    //개설
                    confOpen();
                } else if (mRoomOpenType == 1) {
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
                    if (MvConstants.CODE_LOGIN == 0) {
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
            mWebOnmSecureOption = (int) mMvManager.getWebOption(253);
            // 개별 영상 해제
            if (mode != 0 && mSetShowUserVideo && mShowingUser != null) {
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
                if (mMode != 0) {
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
                if (mMode == 0) {
                    setVisibleVideoToggleBtn(View.GONE);
                } else {
                    if (mLayoutType == 100) {
                        setVisibleVideoToggleBtn(View.INVISIBLE);
                    } else {
                        setVisibleVideoToggleBtn(View.VISIBLE);
                    }
                }
            }

            if (mMode != 0) {
                findViewById(R.id.conf_btn_userList).setVisibility(View.GONE);
            }

            mMediaLayout.setVisibility(View.INVISIBLE);
            if (mMediaLayout.getChildCount() > 2) {
                mMediaLayout.removeView(mMediaView);
            }
            mWebShareLayer.setVisibility(View.GONE);

            if (mode == 0) {
                setVideoMode();

            } else if (mode == 1) {
                setDocMode();

            } else if (mMode == 2) {
                setMediaView();

            } else if (mode == 5) {
                setWebView();
            } else if (mode == 4) {
                setVideoSecondView();
            }

            if (isTablet()) {
                if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                    if (mMode != 0 && !mVideoToggleBtn.isChecked()) {
                        hidePreview(true);
                    }
                }
                setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
            }

            mIsFirstViewMode = false;

            //보안접속옵션
            if (mWebOnmSecureOption != 0) {
                Message msg = new Message();
                msg.what = 500;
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
            udiCamera.setDeviceType(0);
            udiCamera.setDeviceState(confUser.getVideoState());

            final UserDeviceInfo udiMicrophone = new UserDeviceInfo();
            udiMicrophone.setChannel(confUser.getChannel());
            udiMicrophone.setDeviceType(1);
            udiMicrophone.setDeviceState(confUser.getAudioState());

            final UserDeviceInfo udiWeb = new UserDeviceInfo();
            udiWeb.setChannel(confUser.getChannel());
            udiWeb.setDeviceType(2);
            udiWeb.setDeviceState(1);

            final UserDeviceInfo udiCamera2 = new UserDeviceInfo();
            udiCamera2.setChannel(confUser.getChannel());
            udiCamera2.setDeviceType(3);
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
            if (isTablet() && (mMode == 2 || mMode == 4)) {
                if (mRightLayer.getVisibility() == View.VISIBLE && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                    refreshVideo(0);
                    refreshVideo(1);
                }
                mShouldCh1Refresh = true;
            }

            TextView currUserCnt = (TextView) findViewById(R.id.current_user_cnt);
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
        public void onScreenShareInfo(boolean success, boolean isStart, int aorIndex) {
            logD("cps onScreenShareInfo : " + mCpsVersion + ", " + success + ", " + isStart + ", " + aorIndex);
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
                    onViewMode(success, 2);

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
                    int userIndex = aorIndex;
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
                    if (MvConstants.CODE_LOGIN == 0) {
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
                if (mPresenterMethodType == 0) {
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

            if (mMode == 4) {
                return;
            }

            if (mMode == 0 || mMode == 1) {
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
        public void onRecvFirstRtpVideo(int channel, int height, int width) {
            logD("onRecvFirstRtpVideo channel : " + channel);
            RtpManager rtpManager = mMvManager.getRtpManager();

            rtpManager.setVideoListener(mIvideoListener);
            setPhoneRtpOrientation();

            // Outside media mode, two messages are queued 100 ms later, the second carrying the
            // current camera status.
            if (!mIsMediaMode) {
                Message msg = Message.obtain(mHandler, 20000);
                msg.arg1 = 0;
                mHandler.sendMessageDelayed(msg, 100);

                Message msg2 = Message.obtain(mHandler, 20002);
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
            mReceiveState = 1;
            setFlowControlAntennaIV();

            // The receive toast lifetime is the re-notify period plus 5. For example, a period of
            // 10 gives 15. The same value is reused later to resume this toast after a transmit
            // toast ends.
            mReceiveToastRemainTime = (int) (mReNotiPeriod + 3 + 2);
            if (mFlowControlToast != null) {
                mFlowControlToast.cancel();
                // A toast and its countdown timer are always cancelled together before a new one
                // starts.
                mToastCountDownTimer.cancel();
            }
            showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, 100);
        }

        //Network 상태를 알려줌
        @Override
        public void onFlowSendState(int state) {
            logE("onFlowSendState(송신 불량) : " + state);

            if (!mUseFlowControl) {
                return;
            }
            switch (state) {
                case 0:
                    mTransmitState = 0;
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
                                showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, 100);
                        }
                    }
                    break;

                case 1:
                    mTransmitState = 1;
                    setFlowControlAntennaIV();

                    if (mIsTransmitToastOn) {
                        mIsTransmitToastOn = false;
                        if (mFlowControlToast != null) {
                            mFlowControlToast.cancel();
                            mToastCountDownTimer.cancel();
                            //Receive Toast 나오고 있었음 계속 출력
                            if (mReceiveToastRemainTime >= 0)
                                showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, 100);
                        }
                    }
                    break;

                case 2:
                    mTransmitState = 2;
                    setFlowControlAntennaIV();
                    mIsTransmitToastOn = true;
                    if (mFlowControlToast != null) {
                        mFlowControlToast.cancel();
                        mToastCountDownTimer.cancel();
                    }
                    // Transmit warnings use a lifetime of 60 and a value of 200, unlike the
                    // receive toast's 100.
                    showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_transmit), 60, 200);
                    break;

                case 3:
                    mTransmitState = 3;
                    setFlowControlAntennaIV();
                    mIsTransmitToastOn = true;
                    if (mFlowControlToast != null) {
                        mFlowControlToast.cancel();
                        mToastCountDownTimer.cancel();
                    }
                    showFlowControlToast(getString(R.string.msg_conf_flowcontrol_worst_transmit), 60, 200);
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

            if (isTablet() && (mMode == 2 || mMode == 4)) {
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
                    if (mMode != 0) {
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
                if (mMode != 2 && mMode != 4) {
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

            if (mMode == 5) {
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
            if (result.getDeviceType() == 0) {
                Integer userIndex = user.getUserIndex();

                FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(userIndex);
                if (flowInfo == null) {
                    flowInfo = new FlowInfo();
                    mFlowInfoMapByUserIndex.put(userIndex, flowInfo);
                }

                switch (result.getDeviceType()) {
                    case 0:
                        user.setVideoState(result.getDeviceState());
                        // Any non-zero camera state counts as video stopped for flow control.
                        flowInfo.setVideoStop(result.getDeviceState() != 0);
                        break;
                    case 1:
                        user.setAudioState(result.getDeviceState());
                        if (user.getChannel() == mMyCpsInfo.getChannelIndex()) {
                            mSetting.setMicOn(result.getDeviceState() == 0);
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

            if (result.getDeviceType() == 0) {//비디오 menu and away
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
                    mMvManager.sendRemoteSetting(dInfo.getControlUserIndex(), dInfo.getTargetUserIndex(), rtpManager.getSpkVolume(), rtpManager.getMicVolume(), !mSetting.isSpeakerOn(), !mSetting.isMicOn(), mSetting.getCameraStatus() == 2, 10);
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
                    mMvManager.pauseRecvVideo(pauseSpk);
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
                        mSetting.setCameraStatus(2);
                    } else {
                        mSetting.setCameraStatus(mCameraRemoteReserve != -1 ? mCameraRemoteReserve : 1);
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
                // A count of 65535 reports success and schedules message 40000 after 3 seconds.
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
                    mHandler.sendEmptyMessageDelayed(40000, 3000);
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
                    TextView confTitle = (TextView) findViewById(R.id.conf_title);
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
                    case 0:
                        // isOn is a string. Anything other than "true" (ignoring case) counts as
                        // off, which sets camera status 2. The status is saved before the camera
                        // mode changes.
                        String strCam = (String) jObject.get("isOn");
                        boolean isOnCam = Boolean.parseBoolean(strCam);

                        if (!isOnCam) {
                            mSetting.setCameraStatus(2);
                            mSetting.save();
                            setCameraMode(2);
                        } else {
                            mSetting.setCameraStatus(1);
                            mSetting.save();
                            setCameraMode(1);
                        }
                        break;

                    case 1:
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
                if (mPresenterMethodType == 0) {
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
                case 0: // 프리젠터 요청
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
                            mMvManager.sendPresenterMsg(2, mPresenterAuthRequestUser.getUserIndex());
                            mPresenter = mPresenterAuthRequestUser;
                            mPresenter.setPresenter(true);
                            mPresenterAuthRequestUser = null;
                        }
                    });

                    // 요청 거부
                    builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMvManager.sendPresenterMsg(1, mPresenterAuthRequestUser.getUserIndex());
                            mPresenterAuthRequestUser = null;
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();

                    break;
                case 1: // 프리젠터 요청 거부
                    String msg1 = String.format(getString(R.string.auth_req_deny), getString(R.string.auth_presenter));
                    showConferenceToast(msg1);
                    break;
                case 2: // 프리젠터 설정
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
                case 3: // 프리젠터 해지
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
            mWebOnmAudioOption = mMvManager.getWebOption(202);
            mReNotiPeriod = (int) mMvManager.getWebOption(234);
            mConfConfig.setmediaAuthOption((int) mMvManager.getWebOption(129));
            mUseFlowControl = (int) mMvManager.getWebOption(236) == 1;
            mMvManager.setUseFlowControl(mUseFlowControl);
            mWebOnmAutoMicOnOptionRoomAuth = (int) mMvManager.getWebOption(102);
            mWebOnmAutoMicOnOptionAuth = (int) mMvManager.getWebOption(205);
            mWebOnmHostAuth = (int) mMvManager.getWebOption(109);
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
                        if (i > 0 && boardOrder.getAgendaSet()[i].getAgenda() == boardOrder.getAgendaSet()[i - 1].getAgenda()) {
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
        public void onChangeMixerInfo(int trafficSize) {
            mConfConfig.setMixerLevel(trafficSize);
        }

        @Override
        public void onBanishForce(int type, String data) {
        }

        @Override
        public void onRoomExtraInfo(String data) {
            Log.i("mvm", "onRoomExtraInfo : " + data);
            mExtraInfo = MVUtil.parseJsonData(data, RoomExtraInfo.class);
            TextView maxUserCnt = (TextView) findViewById(R.id.max_user_cnt);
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
                    mVideoSettingInfo.setCaptureSize("0");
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
        public void onCmdExtend(int commandCode, int ctrlCom, int ctrlMsg, int contDataCom, int contentLength, int reserved, byte[] cmdData) {
            Log.i("mvm",
                    "IMvLibListener onCmdExtend kind : " + contDataCom + ", size : " + contentLength + ", reserved : " + reserved + ", cmdData : " + cmdData);
            procCmdExtend(commandCode, ctrlCom, ctrlMsg, contDataCom, contentLength, reserved, cmdData);
        }

        @Override
        public void onRecvFirstRtpAudio(int channel, int userIndex) {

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

}
