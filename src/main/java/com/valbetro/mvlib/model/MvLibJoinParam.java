package com.valbetro.mvlib.model;

/**
 * Conference join parameter . Thread Unsafe.
 */
public class MvLibJoinParam extends MvLibParam {

    // Room index to join (from onRoomIndex)
    public int mRoomIndex;
}
