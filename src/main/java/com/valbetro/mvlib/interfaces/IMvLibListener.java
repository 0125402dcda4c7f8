/*
 * Declares the callback methods through which events are handed to a client, most carrying either
 * a result flag with a String payload or plain integer codes, indexes and channels. Every method
 * is abstract with no default body, so an implementation must define each one, even when it
 * ignores that event. The String, byte array and Map payloads are passed as they are, so their
 * layout is set by whoever calls these methods and not by this interface.
 */
package com.valbetro.mvlib.interfaces;

import java.util.Map;

public interface IMvLibListener {
    void onUserDeviceInfo(String userDeviceInfo);

    void onInfoRoomUser(boolean result, String userList);

    void onRoomExtraInfo(String extraInfo);

    void onPresiderChannel(int channel);

    void onCallStatusInfo(String callInfo);

    /**
     * Overloaded by onConfState(String) further down. The two are separate methods, chosen by
     * argument type at the call site, and an implementation has to define both.
     */
    void onConfState(int confCode, int userIdx);

    void onFixedSeatInfo(String fixedSeatInfo);

    void onAgendaImageDrawData(boolean result, String drawData);

    void onChangeMixerInfo(int mixerLevel);

    void onRoomVideoSettingInfo(String roomVideoInfo);

    void onLoginBanish();

    void onNoticeMsg(String noticeMsg);

    void onConfBanish();

    void onRoomIndex(boolean result, int roomIndex);

    void onMediaShareInfo(boolean result, String mediaShareInfo);

    void onTitlePwdChanged(String titlePwdInfo);

    void onReconnectTry(int curCount, String desc);

    void onPresenterMsg(int cmd, int arg);

    void onLayoutTypeChanged(int layoutType, int mvConfType);

    void onFlowSendState(int sendState);

    void onInviteMsgAnswer(int inviteId, boolean approval);

    void onScreenShareInfo(boolean success, boolean started, int userIndex);

    void onTextChat(boolean result, String chatInfo);

    void onConfQuit();

    void onBanishForce(int force, String desc);

    void onVadUser(int userIndex);

    void openConnection(boolean result);

    void onRemoteSetting(String res);

    void onRecordMsg(String recordMsg);

    void onCpsVersion(int version);

    void onChangedAlias(String aliasInfo);

    void onClosed();

    void onAuthControl(String authInfo);

    void onDrawData(boolean result, String reportDraw);

    void onAuthInfo(boolean result, String authInfo);

    void onReqAuth(String authReqInfo);

    void onBoardOrder(boolean result, String orderInfo);

    /**
     * This is the one callback that delivers a Map rather than a String. The interface fixes
     * neither its keys nor the types behind Object, so a handler must check or cast each value
     * itself.
     */
    void onImageData(boolean result, Map<String, Object> imageData);

    void onLogin(String joinUser);

    void onConfJoin(boolean result, String joinUser);

    void onConfCreateTime(String createTime);

    void onConfState(String stateInfo);

    void onInviteMsg(int inviteId, int userId);

    void onCheckForceLogin();

    void onCameraStarted();

    void onAudioDeviceError(int errorCode);

    void onCameraDeviceError(int errorCode);

    void onNetworkState(int connCnt);

    void onViewMode(boolean result, int viewMode);

    void onFlowInfo(int flag, boolean speakerMode);

    void onPeakmeterInfo(int userId, byte[] regInfo);

    void onBoardUrl(String boardUrl);

    void onRoomAuthInfo(boolean result, String authInfo);

    /**
     * Delivers a raw command as a byte array along with room, receiver and sender indexes and
     * kind, size and reserved fields. Nothing in the signature ties size to cmdData.length, so a
     * handler should not assume they match.
     */
    void onCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData);

    void onBoardData(boolean result, String boardData);

    void onRecvVideoChannel(int userId);

    void onSupportMvConfType(String result);

    void onTransMsg(String msg);

    void onPresenterMethod(int userId, int flag);

    void onWebOptionRecv();

    void onConfOpen(boolean result, String requesterId);

    void onChangeUserOption(String optionInfo);

    void onVideoSecureLock(int UserId, boolean protect);

    void onCpsVersions(int brokerVersion, int cpsVersion, int pvscVerion, int fwVerion);

    void onChannelChanged(boolean success, int fromChannel, int toChannel);

    void onRecvVideoSizeChanged(String info);

    void onRecvFirstRtpVideo(int channelIndex, int width, int height);

    void onRecvFirstRtpAudio(int channelIndex, int sampleRate);

    void onVadMode(boolean useVad, int vadChannel);
}
