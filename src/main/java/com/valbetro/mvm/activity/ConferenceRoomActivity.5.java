package com.valbetro.mvm.activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.StringUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.ReqConfWebParam;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    private ReqConfWebParam mReqConfParam;
    private AuthInfo mRoomAuth = new AuthInfo();
    private CpsInfo mMyCpsInfo;
    private DocListDialog mDocListDialog;
    private ConfUserListAdapter mConfUserListAdapter;
    private DataUpDownDialog mDataUpDownDialog;

    private String mCurrentRemoteUserID;
    private int mMaxChannel = 0;

    public ConferenceUser getConferenceUserByUserID(String userID) {
        return mConferenceUserMapByUserID.get(userID);
    }

    public ConferenceUser getConferenceUserByChannel(int channel) {
        return mConferenceUserMapByChannel.get(channel);
    }

    public ConferenceUser getConferenceUserByUserIndex(int userIndex) {
        return mConferenceUserMapByUserIndex.get(userIndex);
    }

    private CanvasFragmenet mCanvasFragment;
    private boolean mIsDoc = false;
    ReconnectDialog mReconnectDialog;

    private String mSelectedAgenda;
    private String mLastAgenda;
    private String mCurrentAgenda;
    private String mWhiteBoardAgenda;
    private boolean mIsUnlocked = false;

    private MvLibManager mMvManager;

    private int mMvConfType;

    private int mLayoutType;

    private NotifyDialog mAlertPPT;

    private int mLastAgendaZoomInt = 0;

    private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();

    /**
     * This map is static, so it is shared by all instances and outlives the activity. The channel
     * and index maps belong to each instance.
     */
    public static Map<String, ConferenceUser> mConferenceUserMapByUserID = new HashMap<String, ConferenceUser>();
    public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<ConferenceUser>();
    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<ConferenceUser>();

    public ConferenceUser mMyConfUser;

    private boolean mConfOpenFlag = false;
    private RelativeLayout mMediaView;
    private RelativeLayout mLocalVideoView;
    private RelativeLayout mRemoteVideoView;
    private Map<String, BoardData> mAgendaMap = new Hashtable<String, BoardData>();

    private long mConferenceJoinTime;
    private boolean mIsMyUpload = false;

    private void procBoardData(String data) {
        BoardData boardData = MVUtil.parseJsonData(data, BoardData.class);
        int eventType = boardData.getEventType();
        logD("procBoardData : " + data);

        if (eventType == 13) {
            new NotifyDialog(this, getString(R.string.msg_upload_denied)).show();
        }

        if (eventType == 0) {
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

        if (eventType == 7) {
            if (boardData.getTitle() != null && boardData.getFolder() != null) {
                mDocListDialog.deleteDocList(boardData.getAgenda());
            }
            setDocControllBoxPageInfo();
        }

        if (eventType == 8) {
            mDataUpDownDialog.dismiss();
        }

        if (eventType == 10) {
            // With an empty title, the folder name is used and the third argument is true.
            if (boardData.getTitle().length() == 0) {
                mDocListDialog.renameDocList(boardData.getAgenda(), boardData.getFolder(), true);
            } else {
                mDocListDialog.renameDocList(boardData.getAgenda(), boardData.getTitle(), false);
            }
            mDocListDialog.notifyDataSetChanged();

        }

        if (eventType == 11) {
            // The zoom value is stored for the handler that processes message 20006.
            mLastAgendaZoomInt = boardData.zoom();
            mHandler.sendEmptyMessage(20006);
        }
    }

    private void procCmdExtend(int dataType, int syncTime, int channelId, int extendCode, int sessionID, int operationCode, byte[] operationData) {
        // Only extend code 12 is handled, and all other codes are ignored.
        if (extendCode == 12) {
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

        // The pointer is drawn on mLastAgenda, the greatest agenda key, not on the selected one.
        data.setAgenda(mLastAgenda);
        data.setDrawType(172);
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
        // The real work runs in setAgendaImageAct through message 20001, 100 ms later. Both
        // methods repeat the same early-return checks.
        mHandler.sendEmptyMessageDelayed(20001, 100);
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

}
