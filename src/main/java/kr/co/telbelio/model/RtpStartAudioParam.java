/*
 * Public-field holder; mEnableEnc and mEnableDec start true, while every other boolean starts
 * false and every int 0, so a caller must clear a flag explicitly to turn that direction off.
 */
package kr.co.telbelio.model;

/**
 * Parameters of RtpManager.startRtpAudio, passed on to the native session.
 */
public class RtpStartAudioParam {
    public boolean mLoopback;
    public int mCodecType;
    public int mSampleRate;
    public int mPayloadIndex;
    public int mDtmfPayloadType;
    // packet time in ms
    public int mPTime;
    public int mLocalRtpPort;
    public int mLocalRtcpPort;
    public int mPeerRtpPort;
    public int mPeerRtcpPort;
    /**
     * Stays null unless the caller sets it.
     */
    public String mPeerAddress;
    public int mKeepAliveTime;
    public boolean mHolePunchingUse;
    // send and receive
    public boolean mEnableEnc = true;
    public boolean mEnableDec = true;
    public boolean mExternalMode;
    public int mExternalRtp;
    public int mExternalRtcp;
    public boolean mMvConfigUse;
    public boolean mUsePacketReordering;
    public int mTransportMode;
    public int mSendSSRC;
    public boolean mDisableWhiteNoise;
    public int mRtcpSenderReportDuration;
    public int mRtcpReceiverReportDuration;
}
