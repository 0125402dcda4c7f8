package kr.co.telbelio.model.interfaces;

/**
 * Call status of one audio channel, filled from the native status JSON.
 */
public class CallAudioStatus {
    public float mSendBandwidth;
    public float mRecvBandwidth;
    public int mRecvTotalPacket;
    public int mRecvLossPacket;
    public float mRecvRateOfPacketLoss;
    public String mSendCodec;
    public String mRecvCodec;
}
