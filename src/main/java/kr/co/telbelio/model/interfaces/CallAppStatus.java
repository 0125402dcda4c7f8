package kr.co.telbelio.model.interfaces;

/**
 * Call status of one application data channel, filled from the native status JSON.
 */
public class CallAppStatus {
    public float mSendBandwidth;
    public float mRecvBandwidth;
    public int mRecvTotalPacket;
    public int mRecvLossPacket;
    public float mRecvRateOfPacketLoss;
    public String mSendCodec;
    public String mRecvCodec;
}
