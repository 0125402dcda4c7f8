/*
 * Public-field holder read by the video start call; it holds a RelativeLayout reference, so a kept
 * instance keeps that view reachable.
 */
package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Parameters of RtpManager.startRtpVideo. mParent holds the received video.
 */
public class RtpStartVideoParam {
    public RelativeLayout mParent;
    public int mRotateDegree;
    public int mDecRotateDegree;
    public boolean mPauseEnc;
    public boolean mPauseDec;
    public boolean mLoopback;
    public int mCodecType;
    public int mClockRate;
    public int mPayloadIndex;
    public int mLocalRtpPort;
    public int mLocalRtcpPort;
    public int mPeerRtpPort;
    public int mPeerRtcpPort;
    public String mPeerAddress;
    public int mPacketizationMode;
    public boolean mSearchKeyFrameInPacketLoss;
    public int mKeepAliveTimeout;
    public boolean mHolePunching;
    public int mGopPeriod;
    public int mBitrate;
    /**
     * A String that stays null unless the caller sets it, like mPeerAddress.
     */
    public String mSpropParameterSets;
    // send and receive
    public boolean mEnableEnc = true;
    /**
     * Both enable flags start true, unlike every other boolean here, which starts false; unset
     * ints, including the ports and mBitrate, are 0.
     */
    public boolean mEnableDec = true;
    public boolean mExternalMode;
    public int mExternalRtp;
    public int mExternalRtcp;
    public boolean mUsePacketReordering;
    public int mTransportMode;
    public int mKeyFrameRequestInterval;
    public int mRtcpSenderReportDuration;
    public int mRtcpReceiverReportDuration;
    public boolean mFixEncSize;
    public boolean mRendererFullScreen;
    public boolean mNoVideoMix;
}
