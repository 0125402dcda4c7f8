package com.valbetro.mvlib.model;

/**
 * Conference open or join parameter . Thread Unsafe.
 */
public class MvLibOpenParam extends MvLibParam {

    // Conference code
    public String mConfCode;

    // Conference room password
    public String mRoomPasswd;

    // Conference open title
    public String mTitle;

    /**
     * Stays 0 unless the caller assigns a conference type.
     */
    public int mMvConfType = 0;

    // Max conference user counts
    public int mMaxConfUserCount= 0;
}
