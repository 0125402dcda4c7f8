package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import java.util.ArrayList;
import java.util.List;
import kr.co.telbelio.device.VideoDevice;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private AlertDialog.Builder mErrMsgDialog;

    private MvLibManager mMvManager;

    private DeviceSettingFragment mDeviceSettingFragment;

    private PresiderDialog mPresiderDialog;

    private AuthInfo mRoomAuth = new AuthInfo();

    private int mUnitCount;

    private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();

    private ConfUserListAdapter mConfUserListAdapter;

    private Setting mSetting;

    private boolean mShouldCh1Refresh = false;

    private boolean mOnPause = false;

    private EditText mUserSearchBox;

    /**
     * Stays -1 until read, which happens only in the room-open branch of onLoad.
     */
    private int mCpsVersion = -1;

    private boolean mIsUnlocked = false;

    private int mPhoneState = TelephonyManager.CALL_STATE_IDLE;


    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<ConferenceUser>();

    private CheckBox mMicBtn;


    private boolean mIsPresider = false;

    private CpsInfo mMyCpsInfo;

    private LinearLayout mRightLayer;

    private CheckBox mVideoToggleBtn;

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
            mMvManager.sendAuthControl(user.getUserIndex(), 0, !isChecked);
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

    private long mWebOnmAudioOption = 0;

    ConfUserListAdapter.ConfUserListAdapterListener mConfUserListAdapterListener = new ConfUserListAdapter.ConfUserListAdapterListener() {
        @Override
        public void onClickCamera(ConferenceUser user) {
            // The presider cannot act on their own entry. mMyCpsInfo must be set whenever
            // mIsPresider is true.
            if (mIsPresider && user.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                int deviceState = user.getUserDeviceInfo()[0].getDeviceState();
                if (deviceState == 0) {
                    mMvManager.sendAuthControl(user.getUserIndex(), 0, false);
                } else if (deviceState == 1) {
                    mMvManager.sendAuthControl(user.getUserIndex(), 0, true);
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
                        if (deviceState == 0) {
                            mMvManager.sendAuthControl(user.getUserIndex(), 1, false);
                        } else {  //deviceState가 0이 아닌 모든 경우
                            mMvManager.sendAuthControl(user.getUserIndex(), 1, true);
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

    AdapterView.OnItemSelectedListener onUserListAlignTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            alignUserList();
        }

        public void onNothingSelected(AdapterView<?> parent) {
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
            if(isTablet() && (mMode == 2 || mMode == 4) && mRightLayer.getVisibility() == View.VISIBLE) {
                if (mShouldCh1Refresh) {
                    refreshVideo(0);
                    refreshVideo(1);
                } else if (index == 0){
                    refreshVideo(1);
                }
                mShouldCh1Refresh = false;
            } else if(isTablet() && index == 1 && mMode == 4 ) {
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
            if (MvConstants.CODE_LOGIN == 0 || mReqConfParam.getIsScheme() == 1 || mReqConfParam.isGuest() == 1) {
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
                if (mRoomOpenType == 0) {
                    confOpen();
                } else if (mRoomOpenType == 1) {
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

    /**
     * The video callbacks compare this against modes 2 and 4. It is -1 until set.
     */
    private int mMode = -1;

    private void showErrDialog(String msg){
        mErrMsgDialog.setMessage(msg);
        mErrMsgDialog.show();
    }



    private ReqConfWebParam mReqConfParam;

    private int mRoomOpenType = -1;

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

}
