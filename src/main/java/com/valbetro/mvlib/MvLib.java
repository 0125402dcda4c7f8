/*
 * Wraps a native conferencing library behind one object that owns a single native handle, created
 * by mvLibCreate and released by mvLibDelete. Most public commands check that handle and forward
 * their arguments to private native methods; when the handle is 0 they log and return instead.
 * Native callbacks enter through the jni-prefixed methods, and each packs its data into a Message
 * posted to mHandler. mHandler then calls the matching IMvLibListener method on the Looper thread
 * that built the object. mvLibLogin also starts the native main loop on its own thread, and an
 * optional constructor thread reports one native signal to an IMvLibSignalListener.
 */
package com.valbetro.mvlib;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 멀티뷰미팅 MvLib C++ 라이브러리에 대한 native method 접근을 담당합니다.
 *
 * NativeMethod를 control하기 위한 목적으로만 쓰입니다.
 *
 * Native 콜백은 Handler를 통해 비동기로 전달합니다.
 */
public class MvLib {
    // C++ NativeMethod interface
    private native void nativeMainThread(long handler);
    /**
     * Returns the native handle that the other handle-taking natives receive as their first
     * argument; mvLibCreate stores it in mMvLibHandler, and the wrappers treat 0 as meaning no
     * native object exists.
     */
    private native long nativeMvLibCreate(boolean useFlowControl);
    private native void nativeMvLibSetLogPath(String logPath);
    /**
     * Releases the native object; mvLibDelete calls it only while the handle is non-zero and
     * zeroes the field immediately afterwards, so the same handle is never passed here twice by
     * this class.
     */
    private native void nativeMvLibDelete(long handler);
    /**
     * getUserIndex forwards to this without checking the handle, so before mvLibCreate or after
     * mvLibDelete the lookup receives 0 as its handle.
     */
    private native int nativeMvLibConvertUserIndexFromUserID(long handler, String userID);
    /**
     * mvLibOpenConnection passes its iplist argument into the serverIP slot unchanged and its
     * serverName into serverDomain; nothing is returned to Java here.
     */
    private native void nativeMvLibOpenConnection(long handler, String serverIP, String serverDomain, int port, boolean reconnect, boolean disableCachedServerInfo);
    /**
     * mvLibLogin always passes true for disableTls1, so this argument cannot be varied through the
     * public API of this class.
     */
    private native void nativeMvLibLogin(long handler, boolean disableTls1, String userId, String password, String userName, String alias, int groupCode, boolean audioMixing, boolean videoMixing, boolean usePrivateCmd, int clientType, boolean isGuest);
    private native void nativeMvLibLogout(long handler);
    private native void nativeMvLibHangUp(long handler);
    private native void nativeMvLibForceLogin(long handler);
    private native void nativeMvLibTestKill(long handler);
    private native void nativeMvLibTextChat(long handler, String text);
    private native void nativeMvLibSendChannelChange(long handler, int oldChannel, int newChannel);
    private native void nativeMvLibSendAppBackground(long handler, boolean isBackground);
    private native void nativeMvLibSendAuthControl(long handler, int authControlType, int userIndex, boolean state);
    private native void nativeMvLibSendAuthInfo(long handler, int roomIndex, boolean playAudio, boolean playVideo, boolean allowAudioChannel, boolean openVideoChannel, boolean sendImageAuth, boolean sharedGroBoard);
    private native void nativeMvLibSendBanishForce(long handler, int roomIndex, String resonBanish);
    private native void nativeMvLibSendBoardData(long handler, String conferenceCode, int roomIndex, String name, String message);
    private native void nativeMvLibSendBoardEbook(long handler, String title, int pageno, int pageCount, int interval, String basicPath);
    private native void nativeMvLibSendBoardUrl(long handler, String url);
    /**
     * urlArray crosses as a Java String array; mvLibSendBoardOrder passes it straight through with
     * no null or length check, and pageCount is not compared against its length.
     */
    private native void nativeMvLibSendBoardOrder(long handler, String conferenceCode, boolean isEbooK, int pageno, int pageCount, String[] urlArray);
    private native void nativeMvLibSendConfBanish(long handler, int resonBanish, int roomIndex);
    private native void nativeMvLibSendConfDelete(long handler, int roomIndex, int userIndex);
    private native void nativeMvLibSendConfState(long handler, int userIndex, int newConfRoomIndex);
    private native void nativeMvLibSendConfTitlePwd(long handler, String title, String password);
    private native void nativeMvLibSendExternalInvite(long handler, String filter, boolean enableFilter);
    private native void nativeMvLibSendInviteMsg(long handler, int userIndex);
    private native void nativeMvLibSendInviteMsgAnswer(long handler, int userIndex, boolean answer);
    private native void nativeMvLibSendLeftVideoType(long handler, int videoType);
    private native void nativeMvLibSendNoticeMsg(long handler, int roomIndex, int configRoomIndex, int channel, String userCode, String userEmail);
    private native void nativeMvLibSendPresenterMsg(long handler, int userIndex, int methodHand);
    private native void nativeMvLibSendPresiderPosition(long handler, int layoutIndex);
    private native void nativeMvLibSendRejectRecvAudio(long handler, boolean reject);
    private native void nativeMvLibSendRejectRecvVideo(long handler, boolean reject);
    private native void nativeMvLibSendRemoteSetting(long handler, int userIndex, int packingMode, int videoSize, int videoQuality, boolean videoCodec, boolean showLog, boolean closeEncryptCrc, int encryptMode);
    private native void nativeMvLibSendReqAuth(long handler, int roomIndex, int authControlType, boolean state);
    private native void nativeMvLibSendRoomAuthInfo(long handler, boolean mobileGuest, boolean guest, boolean recvAudio, boolean sendAudio, boolean sendVideo, boolean useSharedBoard, boolean restrainUser, boolean strongAudioMlnr);
    private native void nativeMvLibSendServerMixInfo(long handler, boolean recvMixingAudio, boolean sendPcmAudioMixing);
    private native void nativeMvLibSendViewMode(long handler, int roomIndex);
    private native void nativeMvLibSendTransMsg(long handler, int msgType, int roomIndex, String userEmail);
    private native void nativeMvLibSendRecordMsg(long handler, boolean recordingStatus, int roomIndex);
    private native void nativeMvLibSendChangeMixerInfo(long handler, int micVolume);
    private native void nativeMvLibSendChangeUserOption(long handler, int userIndex, boolean isOperator);
    private native long nativeMvLibGetWebOption(long handler, int type);
    private native void nativeMvLibSendUserAgendaKey(long handler, String key);
    private native void nativeChangeCameraDirection(long handler, boolean isFrontCamera);
    private native void nativeMvLibSetUseFlowControl(long handler, boolean use);
    private native void nativeMvLibSetPeakmeterInfo(long handler, boolean usePeakmeterInfo);
    private native int nativeGetPeakmeter(long handler, int userIndex);
    private native void nativeMvLibSendVideoLayout(long handler, int layoutIndex, int presenterHand);
    private native void nativeSetVideoChannelSelect(long handler, int channel);
    private native void nativeAddPrivateVideoReceiver(long handler, int channel);
    private native void nativeRemovePrivateVideoReceiver(long handler, int channel);
    private native void nativeResetPrivateVideoReceiver(long handler);
    /**
     * getPrivateVideoReceiver always passes the caller's array length as maxShorts, so the native
     * side is told the full capacity of the buffer it receives.
     */
    private native int nativeGetPrivateVideoReceiver(long handler, short[] shorts, int maxShorts);
    private native void nativeAddPrivateAudioReceiver(long handler, int channel);
    private native void nativeRemovePrivateAudioReceiver(long handler, int channel);
    private native void nativeResetPrivateAudioReceiver(long handler);
    /**
     * Audio counterpart of the video receiver query; getPrivateAudioReceiver also passes
     * shorts.length as maxShorts and returns the native int unchanged.
     */
    private native int nativeGetPrivateAudioReceiver(long handler, short[] shorts, int maxShorts);
    private native void nativeSetPresiderChannelSelect(long handler, int channel);
    private native void nativeMvLibConfJoin(long handler, int roomIndex, boolean hideVideoChannel, boolean hideAudioChannel);
    /**
     * Link and unlink take a second raw pointer next to the library handle; their wrappers
     * linkMvLibNRtp and unlinkMvLibNRtp pass mMvLibHandler without checking it for 0.
     */
    private native void nativeLinkMvLibNRtp(long handler, long ptr_nrtp);
    private native void nativeUnlinkMvLibNRtp(long handler, long ptr_nrtp);
    /**
     * The drawing payload crosses as mixed arrays, a byte[] and a two-dimensional int[] with an
     * explicit length; mvLibDrawData maps its own named parameters onto r, g, bytes, a, shorts,
     * s1, s2 and b1 to b3 purely by position.
     */
    private native void nativeMvLibDrawData(long handler, String conferenceCode, int roomIndex, boolean undo, int r, int g, byte[] bytes, int a, int[][] shorts, int shortsLength, String s1, String s2, boolean b1, boolean b2, boolean b3);
    private native void nativeMvLibUploadImage(long handler, String focus, String sendnext, String disconnect);
    private native void nativeMvLibUploadImageCancel(long handler);
    /**
     * The first parameter is named nativeptr here but receives the same mMvLibHandler value as
     * every other native call.
     */
    private native void nativeMvLibUploadDocument(long nativeptr, String fileAddress, String full_name, int fileSize, String[] fileHashes);
    private native void nativeMvLibConfOpen(long handler, String confCode, String title, String password, boolean pauseStartAudio, boolean convertPw, int mvConfType, int maxConfUserCount);
    private native void nativeMvLibRequestRoomIndex(long nativeptr, String full_name);
    private native String nativeMvLibGetOpenerID(long handler);
    private native int nativeMvLibSetMTSServer(long handler, String mtsIP, int mtsPort, boolean useMTSHeader);
    /**
     * Takes the path as raw bytes plus a separate size rather than as a String; mvLibSetAgendaPath
     * supplies a default-charset encoding and that encoding's byte length.
     */
    private native void nativeMvLibSetAgendaPath(long nativeptr, byte[] agendaPath, int size);
    private native void nativeMvLibSetAgendaImageEncrypt(long nativeptr, boolean isencrypt);
    private native void nativeGetAgendaDrawData(long nativeptr, String agendaCode);
    private native String nativeMvLibGetMMSInfo(long nativeptr);
    private native void nativeMvLibSetCallStatusInfo(long handler, boolean flag);
    /**
     * Takes no handle: the signal thread started in the constructor polls it every 10 ms and
     * treats any value greater than 0 as a caught signal.
     */
    private native int nativeMvLibCheckSignal();
    /**
     * Called once by the signal thread, with the listener's boolean answer, right after
     * nativeMvLibCheckSignal has returned a positive value.
     */
    private native void nativeMvLibResetSignal(boolean signal);

    /**
     * mvGetAgendaImageData only reaches this with a non-null, non-empty agendaID and a non-zero
     * handle.
     */
    private native void nativeGetAgendaImageData(long nativeptr, String agendaID);
    private native void nativePauseSendAudio(long mvLibNative, boolean pause);
    private native void nativePauseSendVideo(long mvLibNative, boolean pause);
    private native void nativePauseRecvAudio(long mvLibNative, boolean pause);
    private native void nativePauseRecvVideo(long mvLibNative, boolean pause);
    /**
     * requestIFrame reaches this without a handle check and passes its channel argument into the
     * userIndex slot.
     */
    private native void nativeRequestIFrame(long mvLibNative, int userIndex);
    private native void nativeSetStopKeyFrameRequest(long mvLibNative);
    /**
     * The payload travels as a byte array with its size given separately; jniOnCmdExtend takes the
     * same seven values in the same order for the incoming direction.
     */
    private native void nativeSendCmdExtend(long handler, int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData);
    private native void nativeMvLibSendChangeAlias(long handler, int userIndex, String alias);
    private native void nativeMvLibSendRoomVideoSettingInfo(long handler, int videoQuality, int videoSpeedLimit, int videoFps);
    private native void nativeMvLibSendRoomExtraInfo(long handler, int cuId, int delay, boolean isRemote, boolean sendLog, boolean userRemoteCtrl, boolean agendaViewerUseToolBar);

    /**
     * call the native mvLibCreate
     */
    public void mvLibCreate(boolean useFlowControl){
        // Creation is idempotent on the Java side: while a handle is held, a second call only logs
        // and keeps the existing native object, so the useFlowControl value of the later call is
        // not applied.
        String logString = "mvLibCreate. ";
        if(mMvLibHandler == 0) {
            mMvLibHandler = nativeMvLibCreate(useFlowControl);
            logString = logString + mMvLibHandler + ", useFlowControl:" + useFlowControl;
        }
        else{
            logString = logString + "already been created.";
        }
        log(logString);
    }


    /**
     * There is no handle check here because the native call takes no handle, so the log path can
     * be set before mvLibCreate has run.
     */
    public void mvLibSetLogPath(String logPath){
        nativeMvLibSetLogPath(logPath);
    }
    /**
     * call the native mvLibDelete
     */
    public void mvLibDelete(){
        String logString;
        // With the handle already 0 a delete only logs, so calling mvLibDelete twice reaches
        // native code at most once.
        if(mMvLibHandler == 0) {
            logString = "mvLibDelete. not created.";
        }
        else {
            nativeMvLibDelete(mMvLibHandler);
            // Zeroing the handle right after the native delete makes every guarded command that
            // follows log and return rather than pass a released handle, and lets a later
            // mvLibCreate build a fresh native object.
            mMvLibHandler = 0;
            logString = "mvLibDelete";
        }
        log(logString);
    }

    /**
     * No handle check: before mvLibCreate or after mvLibDelete this passes 0 to the native lookup,
     * and whatever int comes back is returned as is.
     */
    public int getUserIndex(String userId){
        return nativeMvLibConvertUserIndexFromUserID(mMvLibHandler, userId);
    }

    /**
     * requests the room index of a conference.
     * @param confCode conference code.
     */
    public void mvLibGetRoomIndex(String confCode){
        if(mMvLibHandler == 0) {
            log("mvLibRoomIndex. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibRoomIndex. confcode:" + confCode);
        // The conference code goes into the native full_name parameter; the method returns
        // nothing, so no room index is produced here.
        nativeMvLibRequestRoomIndex(mMvLibHandler, confCode);
    }

    /**
     *
     * call the native mvLibOpenConnection() for socket connection
     * @param iplist
     * @param serverName host domain name
     * @param port
     * @param reconnect
     * @param disableCachedServerInfo
     */
    public void mvLibOpenConnection(String iplist, String serverName, int port, boolean reconnect, boolean disableCachedServerInfo){
        // The guard used by most commands: a 0 handle means mvLibCreate has not run or mvLibDelete
        // has, so the call is logged and dropped without reaching native code.
        if(mMvLibHandler == 0) {
            log("mvLibOpenConnection. mvLib not created. call mvLibCreate first.");
            return;
        }

        // serverName and disableCachedServerInfo are forwarded but left out of the log line.
        log("mvLibOpenConnection. server:" + iplist + ", port:" + port + ", reconnect:" + reconnect);
        nativeMvLibOpenConnection(mMvLibHandler, iplist, serverName, port, reconnect, disableCachedServerInfo);
    }

    /**
     *
     * @param userId
     * @param password
     * @param userName
     * @param alias
     * @param groupCode
     * @param audioMixing
     * @param videoMixing
     * @param usePrivateCmd
     * @param clientType
     * @param isGuest
     */
    public void mvLibLogin(String userId, String password, String userName, String alias, int groupCode, boolean audioMixing, boolean videoMixing, boolean usePrivateCmd, int clientType, boolean isGuest){
        if(mMvLibHandler == 0) {
            log("mvLibLogin. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The password is never written to the log; a fixed mask stands in its place, while every
        // other login field is logged in clear text.
        log("mvLibLogin. userId:" + userId + ", passwd:****" + ", userName:" + userName + ", alias:"
                + alias + ", groupCode:" + groupCode + ", audioMixing:" + audioMixing
                + ", videoMixing:" + videoMixing + ", usePrivateCmd:" + usePrivateCmd
                + ", clientType:" + clientType + ", isGuest:" + isGuest);

        // Disabling TLS 1 is fixed at true, so the native disableTls1 argument has the same value
        // on every login made through this class.
        final boolean disableTLS1 = true;
        // Login is issued before the main-loop thread starts, so the native login call runs on the
        // caller's thread and the loop thread is created only after it returns.
        nativeMvLibLogin(mMvLibHandler, disableTLS1, userId, password, userName, alias, groupCode, audioMixing, videoMixing, usePrivateCmd, clientType, isGuest);

        //main thread
        final Thread thread = new Thread(){
            // The thread body only runs the native main loop, reading mMvLibHandler when run
            // executes; it holds no Java state of its own and ends when nativeMainThread returns.
            @Override
            public void run(){
                nativeMainThread(mMvLibHandler);

            }
        };
        // Each login call starts a new thread at the highest Java priority; no reference to it is
        // kept, so this class can neither join nor interrupt it.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Native code calls these jni methods directly; each one only converts its arguments into a
     * Message, so whichever thread the native side uses, the listener runs later on mHandler's
     * Looper thread.
     */
    public void jniOpenConnection(boolean ok){
        log("jniOpenConnection. " + ok);

        Message message = new Message();
        message.what = HANDLER_OPEN_CONNECTION;
        // Message has only two int slots, so booleans travel as 1 or 0 and handleMessage restores
        // them with arg1 == 1; for example ok false gives arg1 0 and openConnection(false).
        message.arg1 = ok ? 1 : 0;
        mHandler.sendMessage(message);
    }

    public void jniOnClosed(){
        log("jniOnClosed.");
        // An event with no data needs only its what code, so sendEmptyMessage is enough and obj,
        // arg1 and arg2 stay at their defaults.
        mHandler.sendEmptyMessage(HANDLER_ON_CLOSED);
    }

    public void jniOnLogin(byte[] jsonBytes){
        log("jniOnLogin.");
        Message message = new Message();
        message.what = HANDLER_ON_LOGIN;
        // The JSON bytes are decoded with the platform default charset before posting, so the
        // listener receives a String; a null array would throw NullPointerException here, on the
        // native caller's thread, and no message would be sent.
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }

    //Conference
    public void jniOnConfOpen(boolean ok, byte[] jsonBytes){
        log("jniOnConfOpen. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_CONF_OPEN;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }

    public void jniOnConfJoin(boolean ok, byte[] jsonBytes){
        log("jniOnConfJoin. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_CONF_JOIN;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }

    public void jniOnRoomIndex(boolean ok, int roomindex){
        log("jniOnRoomIndex. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_ROOM_INDEX;
        message.arg1 = ok ? 1 : 0;
        // The room index rides in arg2 because arg1 already holds the ok flag; handleMessage
        // passes both to onRoomIndex.
        message.arg2 = roomindex;
        mHandler.sendMessage(message);
    }

    public void jniOnBoardData(boolean ok, byte[] jsonBytes){
        log("jniOnBoardData. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_BOARD_DATA;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }

    public void jniOnDrawData(boolean ok, byte[] jsonBytes){
        // Logs the calling thread's name, which shows which thread delivered the draw data before
        // it is moved onto the handler thread.
        log("jniOnDrawData. " + ok + " / " + Thread.currentThread().getName());
        Message message = new Message();
        message.what = HANDLER_ON_DRAW_DATA;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);

        mHandler.sendMessage(message);
    }

    public void jniOnViewMode(boolean ok, int viewmode){
        log("jniOnViewMode. " + ok);

        Message message = new Message();
        message.what = HANDLER_ON_VIEW_MODE;
        message.arg1 = ok ? 1 : 0;
        // The view mode rides in arg2 beside the ok flag and reaches onViewMode as a plain int.
        message.arg2 = viewmode;
        mHandler.sendMessage(message);
    }

    /**
     * No log line is written for image data, and the data array is stored by reference rather than
     * copied, so the listener receives the same array object this callback was given.
     */
    public void jniOnAgendaImageData(boolean ok, byte[] agenda, byte[] data, int Length){
        // Three values do not fit in a Message's int slots, so they go into a map under the keys
        // data, length and agenda; handleMessage casts it back to HashMap for onImageData.
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("data", data);
        value.put("length", Length);
        // Only the agenda identifier is decoded to a String; the image stays as bytes and Length
        // is stored as a boxed Integer.
        value.put("agenda", new String(agenda));

        Message message = new Message();
        message.what = HANDLER_ON_IMAGE_DATA;
        message.arg1 = ok ? 1 : 0;
        message.obj = value;
        mHandler.sendMessage(message);
    }
    public void jniOnAgendaDrawData(boolean ok, byte[] jsonBytes){
        log("jniOnAgendaDrawData. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_AGENDA_DRAW_DATA;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnAuthInfo(boolean ok, byte[] jsonBytes){
        log("jniOnAuthInfo. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_AUTH_INFO;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnInfoRoomUser(boolean ok, byte[] jsonBytes){
        log("jniOnInfoRoomUser. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_INFO_ROOMUSER;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnChannelChanged(boolean bSuccess, int channel1, int channel2){
        Message message = new Message();
        message.what = HANDLER_ON_CHANNEL_CHANGED;
        message.arg1 = bSuccess ? 1 : 0;
        // arg1 is taken by the success flag, so the two channel numbers are packed into an int
        // array; handleMessage reads them back as elements 0 and 1.
        message.obj = new int[]{channel1, channel2};

        mHandler.sendMessage(message);
    }
    public void jniOnTextChat(boolean ok, byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_TEXT_CHAT;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnConfQuit(){
        log("jniOnConfQuit.");
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_QUIT);
    }

    public void jniOnScreenShareInfo(boolean ok, boolean started, int userindex){
        Message message = new Message();
        message.what = HANDLER_ON_SCREEN_SHARE_INFO;
        message.arg1 = ok ? 1 : 0;
        message.arg2 = userindex;
        // started goes into obj as a boxed Boolean because arg1 holds the ok flag and arg2 the
        // user index; handleMessage unboxes it with a boolean cast.
        message.obj = started;
        mHandler.sendMessage(message);
    }
    /**
     * Banish carries no payload; jniOnLoginBanish and jniOnCheckForceLogin below follow the same
     * empty-message pattern.
     */
    public void jniOnConfBanish(){
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_BANISH);
    }
    public void jniOnPresiderChannel(int channel){
        // Message.obtain takes a pooled Message and sets its target to mHandler; it is then sent
        // like the others, so delivery is the same as with new Message.
        Message message = Message.obtain(mHandler, HANDLER_ON_PRESIDER_CHANNEL);
        message.arg1 = channel;
        mHandler.sendMessage(message);
    }
    public void jniOnLoginBanish(){
        mHandler.sendEmptyMessage(HANDLER_ON_LOGIN_BANISH);
    }
    public void jniOnMediaShareInfo(boolean ok, byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_MEDIA_SHARE_INFO;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);

        mHandler.sendMessage(message);
    }
    public void jniOnCheckForceLogin(){
        mHandler.sendEmptyMessage(HANDLER_ON_CHECK_FORCE_LOGIN);
    }
    /**
     * The network state value is passed through as an int without mapping, and onNetworkState
     * receives exactly the number native code supplied.
     */
    public void jniOnNetworkState(int NetworkState){
        Message message = new Message();
        message.what = HANDLER_ON_NETWORK_STATE;
        message.arg1 = NetworkState;

        mHandler.sendMessage(message);
    }
    /**
     * Both values are logged and then sent in arg1 and arg2 without conversion.
     */
    public void jniOnLayoutTypeChanged(int type, int mvConfType){
        log("jniOnLayoutTypeChanged. layoutType:" + type + ", mvConfType:" + mvConfType);
        Message message = Message.obtain(mHandler, HANDLER_ON_LAYOUT_TYPE_CHANGED);
        message.arg1 = type;
        message.arg2 = mvConfType;
        mHandler.sendMessage(message);
    }
    public void jniOnCallStatusInfo(byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_CALL_STATUS_INFO;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnInviteMsg(int userindex, int kind){
        log("jniOnInviteMsg.");
        Message message = new Message();
        message.what = HANDLER_ON_INVITE_MSG;
        // The user index goes in arg1 and kind in arg2, and onInviteMsg receives both exactly as
        // given.
        message.arg1 = userindex;
        message.arg2 = kind;
        mHandler.sendMessage(message);
    }
    public void jniOnInviteMsgAnswer(int userindex, boolean result){
        log("jniOnInviteMsgAnswer.");
        Message message = new Message();
        message.what = HANDLER_ON_INVITE_MSG_ANSWER;
        message.arg1 = userindex;
        // The answer becomes 1 or 0 in arg2, and handleMessage turns it back into a boolean with
        // arg2==1 before calling onInviteMsgAnswer.
        message.arg2 = result ? 1 : 0;
        mHandler.sendMessage(message);
    }
    public void jniOnBoardUrl(byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_BOARD_URL;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnUserDeviceInfo(byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_DEVICE_INFO;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    /**
     * Download and upload rates go into arg1 and arg2 exactly as received.
     */
    public void jniOnFlowInfo(int mDownBPS, int mUpBPS){
        Message message = new Message();
        message.what = HANDLER_ON_FLOW_INFO;
        message.arg1 = mDownBPS;
        message.arg2 = mUpBPS;
        mHandler.sendMessage(message);
    }
    public void jniOnRemoteSetting(byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_REMOTE_SETTING;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    /**
     * The retry count travels in arg1 next to the decoded JSON, and onReconnectTry receives both.
     */
    public void jniOnReconnectTrying(int count, byte[] jsonBytes){
        Message message = new Message();
        message.what = HANDLER_ON_RECONNECT_TRY;
        message.arg1 = count;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }

    public void jniOnConfCreateTime(byte[] jsonBytes){
        log("jniOnConfCreateTime. " + jsonBytes);
        Message message = new Message();
        message.what = HANDLER_ON_CONF_CREATE_TIME;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    /**
     * The single-version callback; jniOnCpsVersions delivers four values under its own message
     * code.
     */
    public void jniOnCpsVersion(int cpsVer){
        log("jniOnCpsVersion. " + cpsVer);
        Message message = new Message();
        message.what = HANDLER_ON_CPS_VERSION;
        message.arg1 = cpsVer;
        mHandler.sendMessage(message);
    }

    public void jniOnTitlePwdChanged(byte[] jsonBytes){
        log("jniOnTitlePwdChanged. " + jsonBytes);
        Message message = new Message();
        message.what = HANDLER_ON_TITLE_PWD_CHANGED;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    public void jniOnAuthControl(byte[] json){
        log("jniOnAuthControl. " + json);
        Message message = new Message();
        message.what = HANDLER_ON_AUTH_CONTROL;
        message.obj = new String(json);
        mHandler.sendMessage(message);
    }
    public void jniOnVadUser(int userIndex){
        log("jniOnVadUser. " + userIndex);
        Message message = new Message();
        message.what = HANDLER_ON_VAD_USER;
        message.arg1 = userIndex;
        mHandler.sendMessage(message);
    }

    public void jniOnVadMode(boolean bVadStatus, int microWait){
        log("jniOnVadMode. " + bVadStatus);
        Message message = new Message();
        message.what = HANDLER_ON_VAD_MODE;
        // The VAD flag becomes 1 or 0 in arg1 while microWait rides in arg2, and onVadMode gets
        // them back as a boolean and an int.
        message.arg1 = bVadStatus ? 1 : 0;
        message.arg2 = microWait;
        mHandler.sendMessage(message);
    }
    public void jniOnRecvVideoChannel(int channel){
        log("jniOnRecvVideoChannel. " + channel);
        Message message = new Message();
        message.what = HANDLER_ON_RECV_VIDEO_CHANNEL;
        message.arg1 = channel;
        mHandler.sendMessage(message);
    }
    public void jniOnPresenterMethod(int methodHand, int layoutIndex){
        log("jniOnPresenterMethod. methodType:" + methodHand + ", positionType:" + layoutIndex);
        Message message = new Message();
        message.what = HANDLER_ON_PRESENTER_METHOD;
        message.arg1 = methodHand;
        message.arg2 = layoutIndex;
        mHandler.sendMessage(message);
    }
    public void jniOnPresenterMsg(int msgType, int userIndex){
        log("jniOnPresenterMsg. msgType:" + msgType + ", userIndex:" + userIndex);
        Message message = new Message();
        message.what = HANDLER_ON_PRESENTER_MSG;
        message.arg1 = msgType;
        message.arg2 = userIndex;
        mHandler.sendMessage(message);
    }

    public void jniOnRecvVideoSizeChanged(byte[] jsonBytes){
        // The JSON is decoded once, and the same String is used for both the log line and the
        // message.
        String jsonString = new String(jsonBytes);
        log("jniOnRecvVideoSizeChanged. data:" + jsonString);
        Message message = new Message();
        message.what = HANDLER_ON_RECV_VIDEO_SIZE_CHANGED;
        message.obj = jsonString;
        mHandler.sendMessage(message);
    }

    public void jniOnRoomAuthInfo(boolean ok, byte[] jsonBytes){
        log("jniOnRoomAuthInfo. " + ok);
        Message message = new Message();
        message.what = HANDLER_ON_ROOM_AUTH_INFO;
        message.arg1 = ok ? 1 : 0;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }
    /**
     * isLocking arrives as an int and is stored unchanged in arg2; handleMessage passes arg2 == 1
     * to the listener, so only the value 1 counts as locked, and for example 2 arrives as false.
     */
    public void jniOnVideoSecureLock(int userIndex, int isLocking){
        log("jniOnVideoSecureLock. userIndex:" + userIndex + ", isLock:" + isLocking);
        Message message = new Message();
        message.what = HANDLER_ON_VIDEO_SECURE_LOCK;
        message.arg1 = userIndex;
        message.arg2 = isLocking;
        mHandler.sendMessage(message);
    }

    public void jniOnNoticeMsg(byte[] jsonBytes){
        log("jniOnNoticeMsg.");
        Message message = new Message();
        message.what = HANDLER_ON_NOTICE_MSG;
        message.obj = new String(jsonBytes);
        mHandler.sendMessage(message);
    }

    public void jniOnBanishForce(int roomIndex, byte[] message){
        log("jniOnBanishForce.");
        Message msg = new Message();
        msg.what = HANDLER_ON_BANISH_FORCE;
        // The room index goes in arg1 and the decoded reason text in obj; the incoming byte array
        // is named message, so the Message itself is called msg here.
        msg.arg1 = roomIndex;
        msg.obj = new String(message);
        mHandler.sendMessage(msg);
    }

    /**
     * Seven values exceed what a Message holds, so they are gathered into a CmdExtend object that
     * handleMessage unpacks field by field for onCmdExtend.
     */
    public void jniOnCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData){
        log("jniOnCmdExtend. roomIndex:" + roomIndex
                + ", recvUserIndex:" + recvUserIndex
                + ", sendUserIndex:" + sendUserIndex
                + ", kind:" + kind
                + ", size:" + size);
        Message msg = new Message();
        msg.what = HANDLER_ON_CMD_EXTEND;

        CmdExtend cmdExtend = new CmdExtend();
        cmdExtend.mRoomIndex = roomIndex;
        cmdExtend.mRecvUserIndex = recvUserIndex;
        cmdExtend.mSendUserIndex = sendUserIndex;
        cmdExtend.mKind = kind;
        cmdExtend.mSize = size;
        cmdExtend.mReserved = reserved;

        // The payload is copied into a new array of exactly size bytes, so the message does not
        // share the array native code supplied; when size is 0 or negative no array is created
        // here.
        if(size > 0){
            cmdExtend.mCmdData = new byte[size];
            // If size is larger than cmdData.length, arraycopy throws IndexOutOfBoundsException on
            // the calling thread and no message is sent; for example size 16 with a 10-byte array
            // fails here, and a null cmdData with a positive size throws NullPointerException.
            System.arraycopy(cmdData, 0, cmdExtend.mCmdData, 0, size);
        }

        msg.obj = cmdExtend;
        mHandler.sendMessage(msg);
    }


    public void jniOnCpsVersions(int cpsVer, int displayPixelSizeX, int vadMode, int cpsVerSub){
        log("jniOnCpsVersion. " + cpsVer + "." + displayPixelSizeX + "." + vadMode + "." + cpsVerSub);

        // Four ints do not fit in arg1 and arg2, so they are sent as an array in the order cpsVer,
        // displayPixelSizeX, vadMode, cpsVerSub, which handleMessage reads as elements 0 to 3.
        int[] argv = new int[]{cpsVer, displayPixelSizeX, vadMode, cpsVerSub};
        Message msg = new Message();
        msg.what = HANDLER_ON_CPS_VERSIONS;
        msg.obj = argv;
        mHandler.sendMessage(msg);
    }

    public void jniOnConfState(int userIndex, int newConfRoomIndex){
        log("jniOnConfState. confState:" + userIndex + ", roomIndex:" + newConfRoomIndex);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_STATE;
        // arg1 carries the user index and arg2 the new conference room index, matching the two-int
        // form of onConfState.
        msg.arg1 = userIndex;
        msg.arg2 = newConfRoomIndex;
        mHandler.sendMessage(msg);
    }

    public void jniOnFlowSendState(int sendState){
        log("jniOnFlowSendState. " + sendState);
        Message msg = new Message();
        msg.what = HANDLER_ON_FLOW_SEND_STATE;
        msg.arg1 = sendState;
        mHandler.sendMessage(msg);
    }

    public void jniOnRoomExtraInfo(byte[] jsonString){
        log("jniOnRoomExtraInfo.");
        Message msg = new Message();
        msg.what = HANDLER_ON_ROOM_EXTRA_INFO;
        msg.obj = new String(jsonString);
        mHandler.sendMessage(msg);
    }

    public void jniOnWebOptionRecv(){
        log("jniOnWebOptionRecv.");
        Message msg = new Message();
        msg.what = HANDLER_ON_WEB_OPTION_RECV;
        mHandler.sendMessage(msg);
    }

    public void jniOnRoomVideoSettingInfo(byte[] data){
        log("jniOnRoomVideoSettingInfo.");
        Message msg = new Message();
        msg.what = HANDLER_ON_ROOM_VIDEO_SETTING_INFO;
        msg.obj = new String(data);
        mHandler.sendMessage(msg);
    }

    public void jniOnSupportMvConfType(byte[] mvConfTypeInfo){
        log("jniOnSupportMvConfType.");
        Message msg = new Message();
        msg.what = HANDLER_ON_SUPPORT_MV_CONF_TYPE;
        msg.obj = new String(mvConfTypeInfo);
        mHandler.sendMessage(msg);
    }

    public void jniOnReqAuth(byte[] jsonString){
        log("jniOnReqAuth.");
        Message msg = new Message();
        msg.what = HANDLER_ON_REQ_AUTH;
        msg.obj = new String(jsonString);
        mHandler.sendMessage(msg);
    }

    public void jniOnFixedSeatInfo(byte[] data){
        log("jniOnFixedSeatInfo.");
        Message msg = new Message();
        msg.what = HANDLER_ON_FIXED_SEAT_INFO;
        msg.obj = new String(data);
        mHandler.sendMessage(msg);
    }

    public void jniOnBoardOrder(boolean ok,byte[] jsonBytes){
        log("jniOnBoardOrder. " + ok);
        Message msg = new Message();
        msg.what = HANDLER_ON_BOARD_ORDER;
        msg.arg1 = ok ? 1 : 0;
        msg.obj = new String(jsonBytes);
        mHandler.sendMessage(msg);
    }

    public void jniOnTransMsg(byte[] jsonBytes){
        log("jniOnTransMsg.");
        Message msg = new Message();
        msg.what = HANDLER_ON_TRANS_MSG;
        msg.obj = new String(jsonBytes);
        mHandler.sendMessage(msg);
    }

    public void jniOnChangeUserOption(byte[] jsonBytes){
        log("jniOnChangeUserOption.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGE_USER_OPTION;
        msg.obj = new String(jsonBytes);
        mHandler.sendMessage(msg);
    }

    public void jniOnRecordMsg(byte[] jsonBytes){
        log("jniOnRecordMsg.");
        Message msg = new Message();
        msg.what = HANDLER_ON_RECORD_MSG;
        msg.obj = new String(jsonBytes);
        mHandler.sendMessage(msg);
    }

    /**
     * The JSON form of conference state uses its own code, HANDLER_ON_CONF_STATE2, so it is not
     * confused with the two-int jniOnConfState message.
     */
    public void jniOnConfState2(byte[] jsonString){
        log("jniOnConfState2.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_STATE2;
        msg.obj = new String(jsonString);
        mHandler.sendMessage(msg);
    }

    /**
     * Unlike most callbacks, this one does not always post: the message is built first but sent
     * only when the JSON array has content.
     */
    public void jniOnPeakmeterInfo(int userIndex, byte[] jsonBytes){
        log("jniOnPeakmeterInfo.");
        Message msg = new Message();
        msg.what = HANDLER_ON_PEAKMETER_INFO;
        msg.arg1 = userIndex;

        // An empty array sends nothing at all, so the listener sees no peakmeter event for that
        // user; a non-empty one is copied, so the listener gets an array the native side no longer
        // holds.
        if(jsonBytes.length > 0){
            msg.obj = new byte[jsonBytes.length];
            // System.arraycopy accepts msg.obj because its parameters are typed Object; the
            // runtime type is byte[], which handleMessage casts back before calling
            // onPeakmeterInfo.
            System.arraycopy(jsonBytes, 0, msg.obj, 0, jsonBytes.length);
            mHandler.sendMessage(msg);
        }
    }

    public void jniOnChangedAlias(byte[] jsonBytes){
        log("jniOnChangedAlias.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGED_ALIAS;
        msg.obj = new String(jsonBytes);
        mHandler.sendMessage(msg);
    }

    /**
     * The mixer level arrives as an int in arg1; sendChangeMixerLevel is the outgoing method that
     * calls nativeMvLibSendChangeMixerInfo.
     */
    public void jniOnChangeMixerInfo(int mixerLevel){
        log("jniOnChangeMixerInfo. mixerLevel:" + mixerLevel);
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGE_MIXER_INFO;
        msg.arg1 = mixerLevel;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns null rather than calling native code when the library is not created, so callers
     * must accept a null opener ID.
     */
    public String getOpenerID(){
        if(mMvLibHandler == 0) {
            log("getOpenerID. mvLib not created. call mvLibCreate first.");
            return null;
        }

        return nativeMvLibGetOpenerID(mMvLibHandler);
    }

    /* send commands, not callback */

    /**
     * call the native mvLibHangUp.
     */
    public void mvLibHangUp(){
        String logString;
        if(mMvLibHandler == 0){
            logString = "mvLibHangUp. mvLib not created. call mvLibCreate first.";
        }
        else{
            // Hang-up logs once before and once after the native call, so a missing end line in
            // the log shows the native call has not returned.
            log("mvLibHangUp. trying.");
            nativeMvLibHangUp(mMvLibHandler);
            logString = "mvLibHangUp. end.";
        }
        log(logString);
    }

    public void mvLibForceLogin()
    {
        if(mMvLibHandler == 0){
            log("mvLibForceLogin. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibForceLogin.");
        nativeMvLibForceLogin(mMvLibHandler);
    }

    public void mvLibLogout(){
        String logString;
        if(mMvLibHandler == 0){
            logString = "mvLibLogout. mvLib not created. call mvLibCreate first.";
        }
        else{
            log("mvLibLogout. trying.");
            nativeMvLibLogout(mMvLibHandler);
            logString = "mvLibLogout. end.";
        }
        log(logString);
    }

    public void mvLibTestKill(){
        if(mMvLibHandler == 0){
            log("mvLibTestKill. mvLib not created. call mvLibCreate first.");
            return;
        }
        nativeMvLibTestKill(mMvLibHandler);
    }

    /**
     * stopVideoChannel and stopAudioChannel are passed by position into the native
     * hideVideoChannel and hideAudioChannel parameters.
     */
    public void mvLibConfJoin(int roomIndex, boolean stopVideoChannel, boolean stopAudioChannel) {
        if(mMvLibHandler == 0) {
            log("mvLibConfJoin. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibConfOpen. roomIndex:" + roomIndex + ", pauseStartAudio:" + stopVideoChannel);
        nativeMvLibConfJoin(mMvLibHandler, roomIndex, stopVideoChannel, stopAudioChannel);
    }

    /**
     * The stroke and curves arrays are forwarded as given, with no copy or checks, and
     * polygonLength reaches native code as the shortsLength argument.
     */
    public void mvLibDrawData(final String conferenceCode, final int roomIndex, final boolean undo, final int r, final int g, byte[] stroke, final int a, final int[][] curves, final int polygonLength, final String color, final String title, final boolean hasConfigKey,final boolean hasHisAPI, final boolean playSound) {
        if(mMvLibHandler == 0) {
            log("mvLibDrawData. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibDrawData(mMvLibHandler, conferenceCode, roomIndex, undo, r, g, stroke, a, curves, polygonLength, color, title, hasConfigKey, hasHisAPI, playSound);
    }

    public void mvLibSendBoardData(String conferenceCode, int roomIndex, String name, String message) {
        if(mMvLibHandler == 0) {
            log("mvLibSendBoardData. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendBoardData(mMvLibHandler, conferenceCode, roomIndex, name, message);
    }

    public void mvLibSendBoardOrder(String conferenceCode, boolean isEbook, int pageNo, int pageCount, String[] urlArray) {
        if(mMvLibHandler == 0) {
            log("mvLibSendBoardOrder. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendBoardOrder(mMvLibHandler, conferenceCode, isEbook, pageNo, pageCount, urlArray);
    }

    public void mvLibUploadImage(String focuscolor, String sendnext, String disconnect) {
        if(mMvLibHandler == 0) {
            log("mvGetAgendaImageData. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibUploadImage(mMvLibHandler, focuscolor, sendnext, disconnect);
    }

    public void mvLibCancelUploadImage() {
        if(mMvLibHandler == 0) {
            log("mvLibCancelUploadImage. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibUploadImageCancel(mMvLibHandler);
    }

    public void mvLibUploadDocument(String fileAddress, String fullName, int fileSize, String[] fileHashes) {
        if(mMvLibHandler == 0) {
            log("mvLibUploadDocument. mvLib not created. call mvLibCreate first.");
            return;
        }

        // A null fileAddress is replaced with an empty String before the native call, while
        // fullName and fileHashes are passed as given, null included.
        nativeMvLibUploadDocument(mMvLibHandler, fileAddress == null ? "" : fileAddress, fullName, fileSize, fileHashes);
    }


    /**
     * Returns null when the library is not created; otherwise the String comes straight from the
     * native GetMMSInfo call.
     */
    public String getMixingServerInfo() {
        if(mMvLibHandler == 0) {
            log("getMixingServerInfo. mvLib not created. call mvLibCreate first.");
            return null;
        }

        return nativeMvLibGetMMSInfo(mMvLibHandler);
    }

    public void mvLibSendBoardEbook(final String title, int page, int count, int ebookInterval, final String basicPath) {

        if(mMvLibHandler == 0) {
            log("mvLibSendBoardEbook. mvLib not created. call mvLibCreate first.");
            return;
        }

        // A null or empty title stops the call with a log line; basicPath has no such check and
        // can reach native code as null.
        if(title == null || title.isEmpty()){
            log("mvLibSendBoardEbook. title is null or empty.");
            return;
        }
        nativeMvLibSendBoardEbook(mMvLibHandler, title, page, count, ebookInterval, basicPath);
    }

    public void mvLibSendBoardUrl(String url) {

        if(mMvLibHandler == 0) {
            log("mvLibSendBoardUrl. mvLib not created. call mvLibCreate first.");
            return;
        }
        // A null or empty url is rejected, so native code only receives a non-empty URL through
        // this method.
        if(url == null || url.isEmpty()){
            log("mvLibSendBoardUrl. url is null or empty.");
            return;
        }
        nativeMvLibSendBoardUrl(mMvLibHandler, url);
    }

    /**
     * The native call returns an int that this wrapper discards, so callers of mvLibSetMTSServer
     * cannot see the native result.
     */
    public void mvLibSetMTSServer(String mtsHost, int mtsPort, boolean useMTSHeader) {
        if(mMvLibHandler == 0){
            log("mvLibCreate. not created yet.");
            return;
        }
        log("mvLibSetMTSServer. " + mMvLibHandler + ", mtsAddress:" + mtsHost + ", mtsPort:" + mtsPort + ", useMTSHeader:" + useMTSHeader);
        nativeMvLibSetMTSServer(mMvLibHandler, mtsHost, mtsPort, useMTSHeader);
    }

    public void sendChangeMixerLevel(int level) {
        if(mMvLibHandler == 0) {
            log("sendChangeMixerLevel. mvLib not created. call mvLibCreate first.");
            return;
        }
        nativeMvLibSendChangeMixerInfo(mMvLibHandler, level);
    }

    public long getWebOption(int idx){
        if(mMvLibHandler == 0){
            log("getWebOption. mvLib not created. call mvLibCreate first.");
            // Without a handle this returns 0xFFFF, which is 65535, instead of querying native
            // code, so callers see that value whenever the library is not created.
            return 0xFFFF;
        }

        return nativeMvLibGetWebOption(mMvLibHandler, idx);
    }

    public void mvGetAgendaImageData(final String agendaId){

        if(mMvLibHandler == 0) {
            log("mvGetAgendaImageData. mvLib not created. call mvLibCreate first.");
            return;
        }
        // A null or empty agenda ID stops here; otherwise the request is logged and sent, and no
        // value is returned.
        if(agendaId == null || agendaId.isEmpty()){
            log("mvGetAgendaImageData. agenda is null or empty.");
            return;
        }
        log("mvGetAgendaImageData. agenda:" + agendaId);
        nativeGetAgendaImageData(mMvLibHandler, agendaId);
    }

    public void mvGetAgendaDrawData(final String agendaCode)
    {

        if(mMvLibHandler == 0) {
            log("mvLibGetAgendaDrawData. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Applies the same null-or-empty rule as mvGetAgendaImageData, here to the agenda code.
        if(agendaCode == null || agendaCode.isEmpty()){
            log("mvGetAgendaDrawData. agenda is null or empty.");
            return;
        }

        log("mvGetAgendaDrawData. agenda:" + agendaCode);
        nativeGetAgendaDrawData(mMvLibHandler, agendaCode);
    }

    /**
     * Takes no argument, so every call makes the same native request; it is logged before being
     * forwarded.
     */
    public void mvLibSetStopKeyFrameRequest(){
        if(mMvLibHandler == 0){
            log("mvLibSetStopKeyFrameRequest. mvLib not created. call mvLibCreate first.");
            return;
        }
        log("mvLibSetStopKeyFrameRequest.");
        nativeSetStopKeyFrameRequest(mMvLibHandler);
    }

    /**
     * Flow control is also chosen at creation through mvLibCreate; this call passes a new value
     * for an existing handle.
     */
    public void mvLibSetUseFlowControl(boolean use){
        if(mMvLibHandler == 0){
            log("mvLibSetUseFlowControl. mvLib not created. call mvLibCreate first.");
            return;
        }
        log("mvLibSetUseFlowControl.");
        nativeMvLibSetUseFlowControl(mMvLibHandler, use);
    }

    public void mvLibSetPeakmeterInfo(boolean usePeakmeterInfo){
        if(mMvLibHandler == 0){
            log("mvLibSetPeakmeterInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetPeakmeterInfo(mMvLibHandler, usePeakmeterInfo);
    }

    public void mvLibSetCallStatusInfo(boolean flag){
        if(mMvLibHandler == 0){
            log("mvLibSetCallStatusInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetCallStatusInfo(mMvLibHandler, flag);
    }

    public void mvLibTextChat(final String message) {

        if(mMvLibHandler == 0) {
            log("mvLibTextChat. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The text check runs after the handle check, so a missing handle is reported first even
        // for empty input, and empty text never reaches native code.
        if(message == null || message.isEmpty()){
            log("mvLibTextChat. text is null or empty.");
            return;
        }
        nativeMvLibTextChat(mMvLibHandler, message);
    }

    /**
     * call the native mvLibPauseRecvAudio
     * @param pauseRecvAudio if true, not receive audio packet.
     */
    public void mvLibPauseRecvAudio(boolean pauseRecvAudio) {
        // When not created the pause request is dropped rather than stored, so a pause asked for
        // before mvLibCreate has no effect later.
        if(mMvLibHandler == 0){
            log("mvLibPauseRecvAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseRecvAudio(mMvLibHandler, pauseRecvAudio);
    }

    /**
     * call the native mvLibPauseRecvVideo
     * @param pauseRecvVideo if true, not receive video packet.
     */
    public void mvLibPauseRecvVideo(boolean pauseRecvVideo) {
        if(mMvLibHandler == 0){
            log("mvLibPauseRecvVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseRecvVideo(mMvLibHandler, pauseRecvVideo);
    }

    public void mvLibSendPresiderPosition(int layoutIndex){
        if(mMvLibHandler == 0)
        {
            log("mvLibSendPresiderPosition. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendPresiderPosition(mMvLibHandler, layoutIndex);
    }

    public void mvLibSendPresenterMsg(int userIndex, int methodHand){
        if(mMvLibHandler == 0){
            log("mvLibSendPresenterMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendPresenterMsg(mMvLibHandler, userIndex, methodHand);
    }

    public void mvLibSendConfTitlePwd(String title, String password) {
        if(mMvLibHandler == 0) {
            log("mvLibSendConfTitlePwd. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfTitlePwd(mMvLibHandler, title, password);
    }

    /**
     * reason comes before roomIndex here, matching the native order, while mvLibSendBanishForce
     * takes the room first and a String reason.
     */
    public void mvLibSendConfBanish(int reason, int roomIndex) {
        if(mMvLibHandler == 0) {
            log("mvLibSendConfBanish. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfBanish(mMvLibHandler, reason, roomIndex);
    }

    public void mvLibSendBanishForce(int roomIndex, String reason) {
        if(mMvLibHandler == 0) {
            log("mvLibSendBanishForce. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendBanishForce(mMvLibHandler, roomIndex, reason);
    }

    public void mvLibSendInviteMsg(int userIndex) {
        if(mMvLibHandler == 0) {
            log("mvLibSendInviteMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendInviteMsg(mMvLibHandler, userIndex);
    }

    public void mvLibSendInviteMsgAnswer(int userIndex, boolean answer) {
        if(mMvLibHandler == 0) {
            log("mvLibSendInviteMsgAnswer. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendInviteMsgAnswer(mMvLibHandler, userIndex, answer);
    }

    public void mvLibSendNoticeMsg(int roomIndex, int configRoomIndex, int channel, String userCode, String userEmail) {
        if(mMvLibHandler == 0) {
            log("mvLibSendNoticeMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendNoticeMsg(mMvLibHandler, roomIndex, configRoomIndex, channel, userCode, userEmail);
    }

    /**
     * All eight settings are forwarded in the same order as the native signature, with no range
     * checks on the int values.
     */
    public void mvLibSendRemoteSetting(int userIndex, int packingMode, int videoSize, int videoQuality, boolean videoCodec, boolean showLog, boolean closeEncryptCrc, int encryptMode) {
        if(mMvLibHandler == 0) {
            log("mvLibSendRemoteSetting. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRemoteSetting(mMvLibHandler, userIndex, packingMode, videoSize, videoQuality, videoCodec, showLog, closeEncryptCrc, encryptMode);
    }

    /**
     * roomIndex comes first here, while mvLibSendAuthControl below puts the control type first and
     * addresses a user index instead of a room.
     */
    public void mvLibSendReqAuth(int roomIndex, int authControlType, boolean state) {
        if(mMvLibHandler == 0) {
            log("mvLibSendReqAuth. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendReqAuth(mMvLibHandler, roomIndex, authControlType, state);
    }

    public void mvLibSendAuthControl(int authControlType, int userIndex, boolean state) {
        if(mMvLibHandler == 0) {
            log("mvLibSendAuthControl. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendAuthControl(mMvLibHandler, authControlType, userIndex, state);
    }

    public void mvLibSendAuthInfo(int roomIndex, boolean playAudio, boolean playVideo, boolean allowAudioChannel, boolean openVideoChannel, boolean sendImageAuth, boolean sharedGroBoard) {
        if(mMvLibHandler == 0) {
            log("mvLibSendAuthInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendAuthInfo(mMvLibHandler, roomIndex, playAudio, playVideo, allowAudioChannel, openVideoChannel, sendImageAuth, sharedGroBoard);
    }

    public void mvLibSendServerMixInfo(boolean recvMixingAudio, boolean sendPcmAudioMixing) {
        if(mMvLibHandler == 0) {
            log("mvLibSendServerMixInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendServerMixInfo(mMvLibHandler, recvMixingAudio, sendPcmAudioMixing);
    }

    // conf state

    public void sendConfState(int userIndex, int newConfRoomIndex) {
        if(mMvLibHandler == 0) {
            log("sendConfState. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfState(mMvLibHandler, userIndex, newConfRoomIndex);
    }

    public void sendConfDelete(int roomIndex, int userIndex) {
        if(mMvLibHandler == 0) {
            log("sendConfDelete. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfDelete(mMvLibHandler, roomIndex, userIndex);
    }

    public void sendRejectRecvAudio(boolean rejectRecvAudio) {
        if(mMvLibHandler == 0) {
            log("sendRejectRecvAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRejectRecvAudio(mMvLibHandler, rejectRecvAudio);
    }

    public void sendRejectRecvVideo(boolean rejectRecvVideo) {
        if(mMvLibHandler == 0) {
            log("sendRejectRecvVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRejectRecvVideo(mMvLibHandler, rejectRecvVideo);
    }

    public void sendRoomVideoSettingInfo(int videoQuality, int videoSpeedLimit, int videoFps){
        if(mMvLibHandler == 0) {
            log("sendRoomVideoSettingInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRoomVideoSettingInfo(mMvLibHandler, videoQuality, videoSpeedLimit, videoFps);
    }

    public void sendRoomExtraInfo(int cuId, int delay, boolean isRemote, boolean sendLog, boolean userRemoteCtrl, boolean agendaViewerUseToolBar){
        if(mMvLibHandler == 0) {
            log("sendRoomExtraInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRoomExtraInfo(mMvLibHandler, cuId, delay, isRemote, sendLog, userRemoteCtrl, agendaViewerUseToolBar);
    }

    public void sendTransMsg(int msgType, int roomIndex, String userEmail){
        if(mMvLibHandler == 0) {
            log("sendTransMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendTransMsg(mMvLibHandler, msgType, roomIndex, userEmail);
    }

    public void sendRecordMsg(boolean recordingStatus, int roomIndex){
        if(mMvLibHandler == 0) {
            log("sendRecordMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRecordMsg(mMvLibHandler, recordingStatus, roomIndex);
    }

    public void sendVideoLayout(int layoutIndex, int presenterHand){
        if(mMvLibHandler == 0) {
            log("sendVideoLayout. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendVideoLayout(mMvLibHandler, layoutIndex, presenterHand);
    }

    /**
     * 영상(VIDEO_PAUSE) 송신 on/off
     * @param pause
     */
    public void mvLibPauseSendVideo(boolean pause) {
        if(mMvLibHandler == 0) {
            log("mvLibPauseSendVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseSendVideo(mMvLibHandler, pause);
    }

    /**
     * Clearing and per-channel add or remove are separate native calls; nothing on the Java side
     * records which channels have been added.
     */
    public void resetPrivateVideoReceiver() {
        if(mMvLibHandler == 0) {
            log("resetPrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeResetPrivateVideoReceiver(mMvLibHandler);
    }

    public void addPrivateVideoReceiver(int channel) {
        if(mMvLibHandler == 0) {
            log("addPrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeAddPrivateVideoReceiver(mMvLibHandler, channel);
    }



    public void removePrivateVideoReceiver(int channel) {
        if(mMvLibHandler == 0) {
            log("removePrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeRemovePrivateVideoReceiver(mMvLibHandler, channel);
    }

    /**
     * No handle check: linking or unlinking before mvLibCreate passes 0 as the library handle
     * together with the receiver pointer.
     */
    public void unlinkMvLibNRtp(long ptr_rtpreceiver) {
        nativeUnlinkMvLibNRtp(mMvLibHandler, ptr_rtpreceiver);
    }

    public void linkMvLibNRtp(long ptr_rtpreceiver) {
        nativeLinkMvLibNRtp(mMvLibHandler, ptr_rtpreceiver);
    }

    /**
     * call the native getPrivateVideoReceiver
     * @param dataBuf is buffer of data
     * @return data size
     */
    public int getPrivateVideoReceiver(short[] dataBuf) {
        // When not created this returns 0 without touching dataBuf, so a null buffer is not
        // dereferenced in that case.
        if(mMvLibHandler == 0){
            log("getPrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        // dataBuf.length is read here, so a null buffer throws NullPointerException once a handle
        // exists; the returned count comes straight from native code.
        return nativeGetPrivateVideoReceiver(mMvLibHandler, dataBuf, dataBuf.length);
    }

    /**
     * The argument named max is passed into the native userIndex slot; 0 is returned when the
     * library is not created.
     */
    public int getPeakmeter(int max) {
        if(mMvLibHandler == 0){
            log("getPeakmeter. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeGetPeakmeter(mMvLibHandler, max);
    }

    /**
     * call the native getPrivateAudioReceiver
     * @param dataBuf is buffer of data
     * @return data size
     */
    public int getPrivateAudioReceiver(short[] dataBuf) {
        if(mMvLibHandler == 0){
            log("getPrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        // Same rules as the video query: 0 without a handle, NullPointerException for a null
        // buffer once a handle exists, and the native count returned unchanged.
        return nativeGetPrivateAudioReceiver(mMvLibHandler, dataBuf, dataBuf.length);
    }

    /**
     * call the native changeCameraDirection
     * @param direction camera direction
     */
    public void mvLibChangeCameraDirection(final boolean direction){
        // direction is passed as the native isFrontCamera flag.
        if(mMvLibHandler == 0){
            log("mvLibChangeCameraDirection. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeChangeCameraDirection(mMvLibHandler, direction);
    }

    /**
     * 음성(AUDIO_PAUSE) 송신 on/off
     * @param pause
     */
    public void mvLibPauseSendAudio(final boolean pause){
        if(mMvLibHandler == 0){
            log("mvLibPauseSendAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseSendAudio(mMvLibHandler, pause);
    }

    public void addPrivateAudioReceiver(int postion) {
        if(mMvLibHandler == 0){
            log("addPrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }

        // postion is forwarded as the native channel argument.
        nativeAddPrivateAudioReceiver(mMvLibHandler, postion);
    }

    /**
     * call the native removePrivateAudioReceiver
     * @param userIndex
     */
    public void removePrivateAudioReceiver(int userIndex) {
        if(mMvLibHandler == 0){
            log("removePrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeRemovePrivateAudioReceiver(mMvLibHandler, userIndex);
    }

    /**
     * call the native resetPrivateAudioReceiver.
     */
    public void resetPrivateAudioReceiver() {
        if(mMvLibHandler == 0){
            log("resetPrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeResetPrivateAudioReceiver(mMvLibHandler);
    }


    /**
     * call the native mvLibSetVideoChannelSelect
     */
    public void mvLibSetVideoChannelSelect(int channel){
        // The channel is forwarded without any range check.
        if(mMvLibHandler == 0){
            log("mvLibSetVideoChannelSelect. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeSetVideoChannelSelect(mMvLibHandler, channel);
    }

    /**
     * No handle check here: before mvLibCreate the native request receives handle 0 along with the
     * channel.
     */
    public void requestIFrame(int channel){
        nativeRequestIFrame(mMvLibHandler, channel);
    }

    public void mvLibSetAgendaPath(String foldPath) {
        if(mMvLibHandler == 0) {
            log("mvLibSetAgendaPath. mvLib not created. call mvLibCreate first.");
            return;
        }
        // The path is encoded twice with the default charset, and the second encoding supplies the
        // length; for example "abc" gives 3 bytes and size 3, while characters outside ASCII make
        // size larger than the character count. A null path throws NullPointerException here.
        nativeMvLibSetAgendaPath(mMvLibHandler, foldPath.getBytes(), foldPath.getBytes().length);
    }

    public void mvLibSendRoomAuthInfo(boolean banWebcam, boolean banVoice, boolean resVoice, boolean useEar, boolean speech, boolean useAgen, boolean useZoom, boolean emoticon) {
        if(mMvLibHandler == 0){
            log("mvLibSendRoomAuthInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The arguments map by position onto the native names, so banWebcam fills mobileGuest,
        // banVoice fills guest, and so on until emoticon fills strongAudioMlnr.
        nativeMvLibSendRoomAuthInfo(mMvLibHandler, banWebcam, banVoice, resVoice, useEar, speech, useAgen, useZoom, emoticon);
    }

    public void sendUserAgendaKey(String string) {
        if(mMvLibHandler == 0){
            log("sendUserAgendaKey. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendUserAgendaKey(mMvLibHandler, string);
    }

    public void mvLibSetPresiderChannelSelect(int channel){
        if(mMvLibHandler == 0){
            log("mvLibSetPresiderChannelSelect. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeSetPresiderChannelSelect(mMvLibHandler, channel);
    }



    public void mvLibSetAgendaImageEncrypt(boolean encrypt) {
        if(mMvLibHandler == 0){
            log("mvLibSetAgendaImageEncrypt. mvLib not created. call mvLibCreate first.");
            return;
        }
        nativeMvLibSetAgendaImageEncrypt(mMvLibHandler, encrypt);
    }

    /**
     * 송신자 상태 변경
     * @param oldChannel old channel
     * @param newChannel new channel
     */
    public void sendChannelChange(int oldChannel, int newChannel) {
        // Both channels are passed in old, new order, exactly as given.
        if(mMvLibHandler == 0) {
            log("sendChannelChange. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendChannelChange(mMvLibHandler, oldChannel, newChannel);
    }


    public void mvLibSendViewMode(int roomIndex) {
        if(mMvLibHandler == 0){
            log("mvLibSendViewMode. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendViewMode(mMvLibHandler, roomIndex);
    }

    /**
     * 컨퍼런스를 생성한다.
     */
    public void mvLibConfOpen(String confCode, String title, String confPassword, boolean pauseStartAudio, boolean convertPw, int mvConfType, int maxConfUserCount){
        // The conference password is masked in the log just as the login password is; convertPw is
        // forwarded but not logged.
        if(mMvLibHandler == 0) {
            log("mvLibLogin. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibConfOpen. confCode:" + confCode + ", title:" + title + ", passwd:****" + ", pauseStartAudio:" + pauseStartAudio
                + ", mvConfType:" + mvConfType + ", maxConfUserCount:" + maxConfUserCount);
        nativeMvLibConfOpen(mMvLibHandler, confCode, title, confPassword, pauseStartAudio, convertPw, mvConfType, maxConfUserCount);
    }

    /**
     * The background flag is forwarded as a command; this class keeps no copy of it.
     */
    public void sendAppBackground(boolean mIsInBackground) {
        if(mMvLibHandler == 0){
            log("sendAppBackground. mvLib not created. call mvLibCreate first.");
            return;
        }
        nativeMvLibSendAppBackground(mMvLibHandler, mIsInBackground);
    }

    public void sendChangeUserOption(int userindex, boolean video)
    {
        if(mMvLibHandler == 0){
            log("sendChangeUserOption. mvLib not created. call mvLibCreate first.");
            return;
        }

        // video is passed as the native isOperator flag.
        nativeMvLibSendChangeUserOption(mMvLibHandler, userindex, video);
    }

    public void sendLeftVideoType(int viewMode) {
        if(mMvLibHandler == 0){
            log("sendLeftVideoType. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendLeftVideoType(mMvLibHandler, viewMode);
    }

    public void sendExternalInvite(String addr, boolean microMute) {
        if(mMvLibHandler == 0){
            log("sendExternalInvite. mvLib not created. call mvLibCreate first.");
            return;
        }

        // addr becomes the native filter string and microMute the enableFilter flag, matched by
        // position.
        nativeMvLibSendExternalInvite(mMvLibHandler, addr, microMute);
    }

    public void sendCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData){

        if(mMvLibHandler == 0){
            log("mvLibTestKill. mvLib not created. call mvLibCreate first.");
            return;
        }
        // cmdData and size are passed separately and never compared here, so keeping them
        // consistent is up to the caller.
        nativeSendCmdExtend(mMvLibHandler, roomIndex, recvUserIndex, sendUserIndex, kind, size, reserved, cmdData);
    }

    public void sendChangeAlias(int userIndex, String newName) {
        if(mMvLibHandler == 0){
            log("sendChangeAlias. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendChangeAlias(mMvLibHandler, userIndex, newName);
    }


    /**
     * Native handle for the library object, where 0 means none exists; mvLibCreate sets it,
     * mvLibDelete clears it, and most public methods read it to decide whether to call native code
     * at all.
     */
    private long mMvLibHandler = 0;
    /**
     * Receives every dispatched event; while it is null, handleMessage drops every message.
     */
    private IMvLibListener mIMvLibManagerListener;


    /**
     * The listener is stored first; the signal thread starts only when a signal listener is given,
     * so passing null skips native signal polling entirely.
     */
    public MvLib(IMvLibListener listener, final IMvLibSignalListener mvLibSignalListener){
        mIMvLibManagerListener = listener;
        if(mvLibSignalListener != null) {
            // polls the native layer for a caught signal and hands it to the listener once
            new Thread() {
                @Override
                public void run() {
                    // Polls until the first positive value; 0 and negative values mean nothing has
                    // been caught yet and lead to another sleep.
                    while (true) {
                        int sig = nativeMvLibCheckSignal();
                        if (sig > 0) {
                            // The listener's return value goes back to native code as the reset
                            // argument.
                            boolean ret = (mvLibSignalListener != null) ? mvLibSignalListener.CatchSignal(sig) : true;
                            nativeMvLibResetSignal(ret);
                            // The loop ends after one signal, so later signals are not polled by
                            // this thread.
                            break;
                        }
                        else {
                            try {
                                // A 10 ms sleep between checks gives at most about 100 native
                                // checks per second.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed and polling goes on, so
                                // interrupting this thread does not stop it.
                                e.printStackTrace();
                            }
                        }


                    }
                }
            }.start();
        }
    }
    private void log(String s){
        // Every message from this class is logged at debug level under the mvlib tag.
        Log.d(TAG, s);
    }
    /**
     * callback의 대상이 된 Event(onLogin, onConfOpen, ...)들에 대한 Message 중계 handler
     */
    private Handler mHandler = new Handler(){
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // and the constructor throws if that thread has none; every listener call below runs on
        // that thread, in the order the messages were posted.
        @Override
        public void handleMessage(Message msg) {
            // A missing listener returns before the switch and before super.handleMessage, so
            // queued events are discarded rather than held for later.
            if(mIMvLibManagerListener == null) {
                return;
            }


            // Each case undoes the packing done by the matching jni method, restoring booleans
            // with == 1 and casting obj back to String, int array, map or CmdExtend; a code with
            // no case only reaches super.handleMessage.
            switch(msg.what) {
                case HANDLER_OPEN_CONNECTION:
                    mIMvLibManagerListener.openConnection( msg.arg1 == 1);
                    break;
                case HANDLER_ON_CLOSED:
                    mIMvLibManagerListener.onClosed();
                    break;
                case HANDLER_ON_LOGIN:
                    mIMvLibManagerListener.onLogin((String) msg.obj);
                    break;
                case HANDLER_ON_CONF_OPEN:
                    mIMvLibManagerListener.onConfOpen(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_CONF_JOIN:
                    mIMvLibManagerListener.onConfJoin(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_ROOM_INDEX:
                    mIMvLibManagerListener.onRoomIndex(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_BOARD_DATA:
                    mIMvLibManagerListener.onBoardData(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_DRAW_DATA:
                    mIMvLibManagerListener.onDrawData(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_VIEW_MODE:
                    mIMvLibManagerListener.onViewMode(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_IMAGE_DATA:
                    // The unchecked cast holds because jniOnAgendaImageData is the only sender of
                    // this code and it always stores a HashMap.
                    mIMvLibManagerListener.onImageData(msg.arg1 == 1,  (HashMap<String, Object>)msg.obj);
                    break;
                case HANDLER_ON_AGENDA_DRAW_DATA:
                    mIMvLibManagerListener.onAgendaImageDrawData(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_AUTH_INFO:
                    mIMvLibManagerListener.onAuthInfo(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_INFO_ROOMUSER:
                    mIMvLibManagerListener.onInfoRoomUser(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_CHANNEL_CHANGED:
                    int[] numbers = (int[]) msg.obj;
                    mIMvLibManagerListener.onChannelChanged(msg.arg1 == 1, numbers[0], numbers[1]);
                    break;
                case HANDLER_ON_TEXT_CHAT:
                    mIMvLibManagerListener.onTextChat(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_CONF_QUIT:
                    mIMvLibManagerListener.onConfQuit();
                    break;
                case HANDLER_ON_SCREEN_SHARE_INFO:
                    // The cast unboxes the Boolean that jniOnScreenShareInfo, the only sender of
                    // this code, always stores in obj.
                    mIMvLibManagerListener.onScreenShareInfo(msg.arg1 == 1, (boolean)msg.obj, msg.arg2);
                    break;
                case HANDLER_ON_CONF_BANISH:
                    mIMvLibManagerListener.onConfBanish();
                    break;
                case HANDLER_ON_PRESIDER_CHANNEL:
                    mIMvLibManagerListener.onPresiderChannel(msg.arg1);
                    break;
                case HANDLER_ON_LOGIN_BANISH:
                    mIMvLibManagerListener.onLoginBanish();
                    break;
                case HANDLER_ON_MEDIA_SHARE_INFO:
                    mIMvLibManagerListener.onMediaShareInfo(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_CHECK_FORCE_LOGIN:
                    mIMvLibManagerListener.onCheckForceLogin();
                    break;
                case HANDLER_ON_NETWORK_STATE:
                    mIMvLibManagerListener.onNetworkState(msg.arg1);
                    break;
                case HANDLER_ON_LAYOUT_TYPE_CHANGED:
                    mIMvLibManagerListener.onLayoutTypeChanged(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_CALL_STATUS_INFO:
                    mIMvLibManagerListener.onCallStatusInfo((String) msg.obj);
                    break;
                case HANDLER_ON_INVITE_MSG:
                    mIMvLibManagerListener.onInviteMsg(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_INVITE_MSG_ANSWER:
                    mIMvLibManagerListener.onInviteMsgAnswer(msg.arg1, msg.arg2==1);
                    break;
                case HANDLER_ON_BOARD_URL:
                    mIMvLibManagerListener.onBoardUrl((String) msg.obj);
                    break;
                case HANDLER_ON_DEVICE_INFO:
                    mIMvLibManagerListener.onUserDeviceInfo((String) msg.obj);
                    break;
                case HANDLER_ON_FLOW_INFO:
                    mIMvLibManagerListener.onFlowInfo(msg.arg1, msg.arg2 == 1);
                    break;
                case HANDLER_ON_REMOTE_SETTING:
                    mIMvLibManagerListener.onRemoteSetting((String) msg.obj);
                    break;
                case HANDLER_ON_RECONNECT_TRY:
                    mIMvLibManagerListener.onReconnectTry(msg.arg1, (String) msg.obj);
                    break;
                case HANDLER_ON_CONF_CREATE_TIME:
                    mIMvLibManagerListener.onConfCreateTime((String) msg.obj);
                    break;
                case HANDLER_ON_CPS_VERSION:
                    mIMvLibManagerListener.onCpsVersion(msg.arg1);
                    break;
                case HANDLER_ON_TITLE_PWD_CHANGED:
                    mIMvLibManagerListener.onTitlePwdChanged((String) msg.obj);
                    break;
                case HANDLER_ON_AUTH_CONTROL:
                    mIMvLibManagerListener.onAuthControl((String) msg.obj);
                    break;
                case HANDLER_ON_VAD_USER:
                    mIMvLibManagerListener.onVadUser(msg.arg1);
                    break;
                case HANDLER_ON_VAD_MODE:
                    mIMvLibManagerListener.onVadMode(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_RECV_VIDEO_CHANNEL:
                    mIMvLibManagerListener.onRecvVideoChannel(msg.arg1);
                    break;
                case HANDLER_ON_PRESENTER_METHOD:
                    mIMvLibManagerListener.onPresenterMethod(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_PRESENTER_MSG:
                    mIMvLibManagerListener.onPresenterMsg(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_RECV_VIDEO_SIZE_CHANGED:
                    mIMvLibManagerListener.onRecvVideoSizeChanged((String) msg.obj);
                    break;
                case HANDLER_ON_ROOM_AUTH_INFO:
                    mIMvLibManagerListener.onRoomAuthInfo(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_VIDEO_SECURE_LOCK:
                    // arg2 == 1 turns the int lock value into a boolean, so any value other than 1
                    // arrives as false.
                    mIMvLibManagerListener.onVideoSecureLock(msg.arg1, msg.arg2 == 1);
                    break;
                case HANDLER_ON_NOTICE_MSG:
                    mIMvLibManagerListener.onNoticeMsg((String) msg.obj);
                    break;
                case HANDLER_ON_BANISH_FORCE:
                    mIMvLibManagerListener.onBanishForce(msg.arg1, (String) msg.obj);
                    break;
                case HANDLER_ON_CMD_EXTEND:
                    CmdExtend cmd = (CmdExtend)msg.obj;
                    // cmd.mCmdData is assigned by jniOnCmdExtend only when size is positive;
                    // otherwise it keeps whatever value CmdExtend gives it by default.
                    mIMvLibManagerListener.onCmdExtend(cmd.mRoomIndex,cmd.mRecvUserIndex,cmd.mSendUserIndex,cmd.mKind,cmd.mSize,cmd.mReserved,cmd.mCmdData);
                    break;
                case HANDLER_ON_CPS_VERSIONS:
                    int[] nums = (int[])msg.obj;
                    // Indexes 0 to 3 follow the order jniOnCpsVersions used when it built the
                    // array.
                    mIMvLibManagerListener.onCpsVersions(nums[0], nums[1],nums[2],nums[3]);
                    break;
                case HANDLER_ON_CONF_STATE:
                    mIMvLibManagerListener.onConfState(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_FLOW_SEND_STATE:
                    mIMvLibManagerListener.onFlowSendState(msg.arg1);
                    break;
                case HANDLER_ON_ROOM_EXTRA_INFO:
                    mIMvLibManagerListener.onRoomExtraInfo((String)msg.obj);
                    break;
                case HANDLER_ON_WEB_OPTION_RECV:
                    mIMvLibManagerListener.onWebOptionRecv();
                    break;
                case HANDLER_ON_ROOM_VIDEO_SETTING_INFO:
                    mIMvLibManagerListener.onRoomVideoSettingInfo((String)msg.obj);
                    break;
                case HANDLER_ON_SUPPORT_MV_CONF_TYPE:
                    mIMvLibManagerListener.onSupportMvConfType((String)msg.obj);
                    break;
                case HANDLER_ON_REQ_AUTH:
                    mIMvLibManagerListener.onReqAuth((String)msg.obj);
                    break;
                case HANDLER_ON_FIXED_SEAT_INFO:
                    mIMvLibManagerListener.onFixedSeatInfo((String)msg.obj);
                    break;
                case HANDLER_ON_BOARD_ORDER:
                    mIMvLibManagerListener.onBoardOrder(msg.arg1 == 1, (String) msg.obj);
                    break;
                case HANDLER_ON_TRANS_MSG:
                    mIMvLibManagerListener.onTransMsg((String)msg.obj);
                    break;
                case HANDLER_ON_CHANGE_USER_OPTION:
                    mIMvLibManagerListener.onChangeUserOption((String)msg.obj);
                    break;
                case HANDLER_ON_RECORD_MSG:
                    mIMvLibManagerListener.onRecordMsg((String)msg.obj);
                    break;
                case HANDLER_ON_CONF_STATE2:
                    // The JSON form goes to the String overload of onConfState, while
                    // HANDLER_ON_CONF_STATE uses the two-int overload.
                    mIMvLibManagerListener.onConfState((String) msg.obj);
                    break;
                case HANDLER_ON_PEAKMETER_INFO:
                    // The array is the copy made in jniOnPeakmeterInfo, not the array the native
                    // side passed in.
                    mIMvLibManagerListener.onPeakmeterInfo(msg.arg1, (byte[])msg.obj);
                    break;
                case HANDLER_ON_CHANGED_ALIAS:
                    mIMvLibManagerListener.onChangedAlias((String) msg.obj);
                    break;
                case HANDLER_ON_CHANGE_MIXER_INFO:
                    mIMvLibManagerListener.onChangeMixerInfo(msg.arg1);
                    break;
            }
            // Runs after every case as well as for unknown codes, unless the null-listener check
            // returned earlier.
            super.handleMessage(msg);
        }
    };

    /**
     * Message codes shared by the jni methods and handleMessage; each must stay distinct, since a
     * duplicate would route one event to another listener method.
     */
    private final int HANDLER_OPEN_CONNECTION                   = 1000;
    private final int HANDLER_ON_CLOSED                         = 1001;
    private final int HANDLER_ON_LOGIN                          = 1002;
    private final int HANDLER_ON_CONF_OPEN                      = 1003;
    private final int HANDLER_ON_CONF_JOIN                      = 1004;
    private final int HANDLER_ON_ROOM_INDEX                     = 1005;
    private final int HANDLER_ON_BOARD_DATA                     = 1006;
    private final int HANDLER_ON_DRAW_DATA                      = 1007;
    private final int HANDLER_ON_VIEW_MODE                      = 1008;
    private final int HANDLER_ON_IMAGE_DATA                     = 1009;
    private final int HANDLER_ON_AGENDA_DRAW_DATA               = 1010;
    private final int HANDLER_ON_AUTH_INFO                      = 1011;
    private final int HANDLER_ON_INFO_ROOMUSER                  = 2011;
    private final int HANDLER_ON_CHANNEL_CHANGED                = 2012;
    private final int HANDLER_ON_TEXT_CHAT                      = 2013;
    private final int HANDLER_ON_CONF_QUIT                      = 2014;
    private final int HANDLER_ON_SCREEN_SHARE_INFO              = 2015;
    private final int HANDLER_ON_CONF_BANISH                    = 2016;
    private final int HANDLER_ON_PRESIDER_CHANNEL               = 2017;
    private final int HANDLER_ON_LOGIN_BANISH                   = 2018;
    private final int HANDLER_ON_MEDIA_SHARE_INFO               = 2019;
    private final int HANDLER_ON_CHECK_FORCE_LOGIN              = 2020;
    private final int HANDLER_ON_NETWORK_STATE                  = 2021;
    private final int HANDLER_ON_LAYOUT_TYPE_CHANGED            = 2022;
    private final int HANDLER_ON_CALL_STATUS_INFO               = 2023;
    private final int HANDLER_ON_INVITE_MSG                     = 2024;
    private final int HANDLER_ON_INVITE_MSG_ANSWER              = 2025;
    private final int HANDLER_ON_BOARD_URL                      = 2026;
    private final int HANDLER_ON_DEVICE_INFO                    = 2027;
    private final int HANDLER_ON_FLOW_INFO                      = 2028;
    private final int HANDLER_ON_REMOTE_SETTING                 = 2029;
    private final int HANDLER_ON_RECONNECT_TRY                  = 2030;
    private final int HANDLER_ON_CONF_CREATE_TIME               = 2031;
    private final int HANDLER_ON_CPS_VERSION                    = 2032;
    private final int HANDLER_ON_TITLE_PWD_CHANGED              = 2033;
    private final int HANDLER_ON_AUTH_CONTROL                   = 2034;
    private final int HANDLER_ON_VAD_USER                       = 2035;
    private final int HANDLER_ON_VAD_MODE                       = 2036;
    private final int HANDLER_ON_RECV_VIDEO_CHANNEL             = 2037;
    private final int HANDLER_ON_PRESENTER_METHOD               = 2038;
    private final int HANDLER_ON_PRESENTER_MSG                  = 2039;
    private final int HANDLER_ON_RECV_VIDEO_SIZE_CHANGED        = 2040;
    private final int HANDLER_ON_ROOM_AUTH_INFO                 = 2041;
    private final int HANDLER_ON_VIDEO_SECURE_LOCK              = 2042;
    private final int HANDLER_ON_NOTICE_MSG                     = 2043;
    private final int HANDLER_ON_BANISH_FORCE                   = 2044;
    private final int HANDLER_ON_CMD_EXTEND			            = 2045;
    private final int HANDLER_ON_CPS_VERSIONS                   = 2046;
    private final int HANDLER_ON_CONF_STATE                     = 2047;
    private final int HANDLER_ON_FLOW_SEND_STATE                = 2048;
    private final int HANDLER_ON_ROOM_EXTRA_INFO                = 2049;
    private final int HANDLER_ON_WEB_OPTION_RECV                = 2050;
    private final int HANDLER_ON_ROOM_VIDEO_SETTING_INFO        = 2051;
    private final int HANDLER_ON_SUPPORT_MV_CONF_TYPE           = 2052;
    private final int HANDLER_ON_REQ_AUTH                       = 2053;
    private final int HANDLER_ON_FIXED_SEAT_INFO                = 2054;
    private final int HANDLER_ON_BOARD_ORDER                    = 2056;
    private final int HANDLER_ON_TRANS_MSG                      = 2057;
    private final int HANDLER_ON_CHANGE_USER_OPTION             = 2058;
    private final int HANDLER_ON_RECORD_MSG                     = 2059;
    private final int HANDLER_ON_CONF_STATE2                    = 2060;
    private final int HANDLER_ON_PEAKMETER_INFO                 = 2061;
    private final int HANDLER_ON_CHANGED_ALIAS                  = 2062;
    private final int HANDLER_ON_CHANGE_MIXER_INFO              = 2063;



    /**
     * Log tag used by log for every message from this class.
     */
    private static final String TAG = "mvlib";

    static{
        // Loads the native library when the class initializes, before any constructor runs, so the
        // native methods above can bind; if the library cannot be found, class initialization
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("mv_lib");
    }
}
