/*
 * Plain public-field holder; any field the caller leaves unset keeps its Java default, so ints are
 * 0, booleans false, and mPeerAddress null.
 */
package kr.co.telbelio.model;

/**
 * Parameters of RtpManager.startRtpApp (application data over RTP).
 */
public class RtpStartAppParam {
    public int mCodecType;
    public int mSampleRate;
    public int mPayloadIndex;
    public int mLocalRtpPort;
    public int mLocalRtcpPort;
    public int mPeerRtpPort;
    public int mPeerRtcpPort;
    public String mPeerAddress;
    public int mKeepAliveTimeout;
    public boolean mHolePunchingUse;
    public boolean mExternalMode;
    public int mExternalRtp;
    public int mExternalRtcp;
    public boolean mUsePacketReordering;
    public int mTransportMode;
    public int mRtcpSenderReportDuration;
    public int mRtcpReceiverReportDuration;
}
