package com.valbetro.mvm.activity;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.StringUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private ReqConfWebParam mReqConfParam;        //화상 채팅방 접속을 위해 서버에서 전달받은 파라미터 객체
    private MvLibManager mMvManager;
    private ViewGroup mCanvasLayer;                //화이트보드와 TtoF 레이어
    private CanvasFragmenet mCanvasFragment;
    private ViewGroup mDocListController;

    private RelativeLayout mMediaLayout;
    private RelativeLayout mMediaView;
    private RelativeLayout mLocalVideoView;
    private RelativeLayout mRemoteVideoView;
    private RadioButton mShowRemoteUser;
    private TextView mRunningTimeView;

    private StatusBarLayer mStatusBarLayer;

    private Timer mHideSubLayerTimer;

    private ToggleButton mBtnChat;
    private ImageButton mBtnUserList;
    private ImageButton mConfigBtn;
    private ImageButton mLayoutBtn;
    private Animation mUserListToggleOnAnim;
    private Animation mUserListToggleOffAnim;
    private View mUserListLayer;

    private CheckBox mMicBtn;
    private ConfUserListAdapter mConfUserListAdapter;
    private List<ConferenceUser> mConfUserList = new ArrayList<>();
    private long mServerTimeDiff = 0L;
    private boolean mIsPresider = false;
    private CheckBox mPresenterBtn;
    private LinearLayout mVideoLayoutPhone;
    private long mStartTime = 0L;
    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<ConferenceUser>();
    private boolean mScreenShareStart = false;
    private boolean mIsMediaMode = true;
    private ConferenceUser mShowingNonMixingUser = null;
    private String mCurrentRemoteUserID;
    private int mPresenterMethodType;
    private boolean isCallBackViewMode;

    private ViewGroup mConfTopLayer;
    private EditText mUserSearchBox;
    private int mMode = -1;
    private boolean mIsDoc = false;
    private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
    private Thread mRunningTimeThread;
    private List<VideoPosition> mVideoPositionList = new ArrayList<>();
    private ConferenceUser mDragUser;
    private int dragUserListPosition = -1;

    /**
     * In mode 1 the sub layer is never toggled by touch, so the top layer keeps whatever
     * visibility it already has.
     */
    void toggleSubLayer() {
        if (mMode == 1) return;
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
        if (mMode == 1) {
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
            // The timer thread cannot touch views, so the hide is handed to the handler as message
            // 10000.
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
                            mHandler.sendEmptyMessage(10001);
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

        final RadioButton checkboxRemote = (RadioButton) findViewById(id);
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
                tmp.setSelected(0);
            } else if (mCurrentRemoteUserID != null && mCurrentRemoteUserID.equals(tmp.getUserID())) {
                tmp.setSelected(1);
                mShowingNonMixingUser = tmp;
            } else {
                tmp.setSelected(2);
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
}
