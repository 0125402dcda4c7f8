package com.valbetro.mvlib;

/**
 * Values of one jniOnCmdExtend call, carried to the handler thread in one Message.
 */
public class CmdExtend {
    public int mRoomIndex;
    public int mRecvUserIndex;
    public int mSendUserIndex;
    public int mKind;
    public int mSize;
    public int mReserved;
    public byte[] mCmdData;
}
