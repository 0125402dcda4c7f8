package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Parameters of RtpManager.startPreview. mParent holds the camera preview.
 */
public class RtpStartPreviewParam {
    public RelativeLayout mParent;
    public CameraStartParam mCameraStartParam;
    public int mFrameRate;
    public boolean mPreviewFullScreen;
    public boolean mPreviewMirror;
    public boolean mHide;
}
