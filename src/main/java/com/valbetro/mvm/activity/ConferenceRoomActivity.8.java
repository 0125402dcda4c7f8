package com.valbetro.mvm.activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telbelio.RtpManager;

/**
 * Conference room screen. It owns the menu toggle buttons and their overlay fragments, the camera
 * send state, CPS reconnection and orientation updates to the RTP manager.
 */
public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener{
    private static final String[] MANDATORY_PERMISSIONS = {"android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"};

    private ViewGroup mConfMenuLayer;
    private ToggleButton mBtnSetting;				// 환경설정 버튼
    private ToggleButton mBtnCallInfo; 			// 통화정보보기 버튼
    private ToggleButton mBtnInvite;					// 초대버튼
    private ToggleButton mBtnMore;
    private ToggleButton mBtnChat;				// 채팅버튼
    private ToggleButton mBtnSettingStatusbar;

    private RelativeLayout mLocalVideoView;

    private StatusBarLayer mStatusBarLayer;

    private MvLibManager mMvManager;
    private ReqConfWebParam mReqConfParam;
    private Setting mSetting;

    /**
     * -1 until setCameraMode picks camera 0 or 1.
     */
    private int mCameraRemoteReserve = -1;
    private boolean mOnPause = false;    // 멈춤상태인지 확인
    private int mLayoutType;
    private boolean mCameraRestartReserve = false;

    private LinearLayout mVideoLayoutPhone; // 모바일 뷰어 레이아웃
    private Thread mVideoRotateThread;

    // Fragments
    private WebShareFragment mWebShareFragment;

    private DeviceSettingFragment    mDeviceSettingFragment;
    private CallInfoFragment         mCallInfoFragment;
    private InviteFragment           mInviteFragment;
    private MenuMoreFragment         mMenuMoreFragment;

    private AuthInfo mAuthInfo = new AuthInfo();

    private boolean mIsFinished = false;						//종료예약 플래그
    private boolean mIsShowMenu = false;						//메뉴 펼쳐진 상태인 경우 true
    private Handler mMixerHandler = new Handler();
    /**
     * A null timer means hide-title rescheduling is skipped in the option save callbacks.
     */
    private Timer mHideSubLayerTimer;

    private int mWebOnmAutoMicOnOptionRoomAuth = 0;			//웹의 자동마이크on 방의 권한 옵션
    private int mWebOnmAutoMicOnOptionAuth = 0;				//웹의 자동마이크on 유저의 권한 옵션
    /** 폰 통화 상태 (2 이면 영상 송출을 재개하지 않음) */
    private int mPhoneState = 0;
    private boolean mOnRetry = false;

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
        if(!isTablet())
            return;

        // Requires startVideoRotateThread to have run first on tablets, since mVideoRotateThread
        // is only assigned there. join() waits for the current sleep to be interrupted and the
        // loop to exit.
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
                case 0:
                    // A pending camera restart is consumed once, and only mixing mode actually
                    // restarts the camera.
                    if (mCameraRestartReserve == true) {
                        mCameraRestartReserve = false;
                        if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            mMvManager.getRtpManager().restartCamera();
                        }
                    }
                    mCameraRemoteReserve = 0;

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

                case 1:
                    if (mCameraRestartReserve == true) {
                        mCameraRestartReserve = false;
                        if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            mMvManager.getRtpManager().restartCamera();
                        }
                    }

                    mCameraRemoteReserve = 1;

                    if (mOnPause == false && mPhoneState != 2) {
                        mMvManager.pauseSendVideo(false);
                    }
                    mMvManager.changeCameraDirection(true);
                    if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        hidePreview(false);
                    }
                    break;

                case 2:
                    mMvManager.pauseSendVideo(true);
                    if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                        hidePreview(true);
                    }
                    break;
            }

            // Child 0 of the local video view is the RTP holder. Alpha 0 hides it without removing
            // it from the layout. Any index other than 2, including values the switch ignores,
            // makes it fully visible.
            View rtpHolderView = (View) mLocalVideoView.getChildAt(0);
            if (rtpHolderView != null) {

                if (cameraIndex == 2) {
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
                    // One-shot task that sends message 10000 after the chosen delay. TIME_VALUE
                    // holds seconds, so a value of 5 gives 5 * 1000 = 5000 ms.
                    mHideSubLayerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This locks the TimerTask instance itself, not the activity.
                            synchronized (this) {
                                mHandler.sendEmptyMessage(10000);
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
                                mHandler.sendEmptyMessage(10000);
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
                    requestPermissions(MANDATORY_PERMISSIONS, 101);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 101);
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
                    requestPermissions(MANDATORY_PERMISSIONS, 101);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 101);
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

    private OptionFragment mOptionFragment;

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
}
