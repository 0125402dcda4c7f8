package com.valbetro.mvlib.model;

import android.widget.RelativeLayout;

/**
 * MvLib common parameter . Thread Unsafe.
 */
public class MvLibParam {

    // CPS server adress (SIP adress)
    public String mCpsAddress;

    // RCPS(Redundancy CPS) server adress
    public String mRCpsAddress;

    // CPS port (SIP Port)
    public int mCpsPort;

    // Login user id
    public String mUserID;

    // Login user password
    public String mPasswd;

    // Capture width of camera
    public int mCaptureWidth;

    // Capture height of camera
    public int mCaptureHeight;

    // Max width of conference
    public int mEncWidth;

    // Max height of conference
    public int mEncHeight;

    // Conference frame rate
    public int mFrameRate;

    // Video encoding bitrate
    public int mBitrate;

    // Use front camera or rear camera
    public boolean mFrontCamUse = true;

    // Preview mirror mode
    public boolean mPreviewMirror = true;

    // Full screen of preview view
    public boolean mPreviewFullScreen = false;

    // Full screen of peer view
    public boolean mPeerViewFullScreen = false;

    // Full screen of media view
    public boolean mMediaViewFullScreen = false;

    // Video mixer param
    public VideoMixerParam mVideoMixerParam = new VideoMixerParam();

    // Local preview view parent. Thread unsafe.
    public RelativeLayout mLocalViewParent;

    // Peer view parent. Thread unsafe.
    public RelativeLayout mPeerViewParent;

    // Media view parent. Thread unsafe.
    public RelativeLayout mMediaViewParent;

    // Use Echo cancelation
    public boolean mUseEchoCancel = false;

    // Disable the white noise
    public boolean mDisableWhiteNoise = false;

    // Set max encoding size
    public boolean mFixEncVideoSize = false;

    // Use voice call mode
    public boolean mUseVoiceCallMode = false;

    // Pause mic or speaker when starts conference
    public boolean mPauseStartMic = false;
    /**
     * Speaker counterpart of mPauseStartMic. Both default to false, so the mic and speaker run at
     * start unless set.
     */
    public boolean mPauseStartSpk = false;

    /**
     * Defaults to false. Leave it unset unless the caller needs the other behaviour.
     */
    public boolean mNoRtp = false;

    /**
     * Video mixer parameter . Thread Unsafe.
     */
    public class VideoMixerParam {
        /**
         * VideoMixerParam is a non-static inner class. Each instance holds its enclosing
         * MvLibParam and can only be created through one, as the mVideoMixerParam initializer
         * does.
         */
        public String mNoCamFilePath;
        public String mStopCampFilePath;
        public String mBgFilePath;
        public String mAppBgCamFilePath;
        public boolean mNoVideoMix = false;
        /**
         * mLayoutType and mLayoutParam have no initializer, so both default to 0.
         */
        public int mLayoutType;
        public int mLayoutParam;
        /**
         * Defaults to false like every other boolean here without an initializer.
         */
        public boolean mUsePhoneLayout;
        public String mSizeType;
        /**
         * Separate from the outer mFrameRate. Setting one does not change the other.
         */
        public int mFrameRate;
    }
}
