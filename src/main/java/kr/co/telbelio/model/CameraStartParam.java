package kr.co.telbelio.model;

/**
 * Camera start parameters. A capture size of 0 means the camera's own preview size.
 */
public class CameraStartParam {
    public boolean mFrontCameraUse;
    public int mEncWidth;
    public int mEncHeight;
    public int mCaptureWidth;
    public int mCaptureHeight;
}
