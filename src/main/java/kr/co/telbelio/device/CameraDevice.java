/*
 * Streams Android camera preview frames to native RTP video code, with a single background thread
 * doing the sending. startCamera places a fresh TextureView under the preview parent. When its
 * texture becomes available, _startCamera opens a camera, picks a preview size, derives the
 * capture size, scales the view and starts the preview. Each NV21 frame from the preview callback
 * goes into a bounded queue that the send thread drains into a direct buffer shared with native
 * code; while encoding is paused, a prepared substitute image is sent instead. View changes run
 * through a Handler, a one-shot timer restarts a camera that delivers no frame, and stopCamera
 * tears everything down.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.CameraStartParam;

public  class CameraDevice implements TextureView.SurfaceTextureListener {
    /**
     * Capture size handed to native code; stays -1 until _startCamera or the size getters fill it
     * in.
     */
    public int mCaptureWidth = -1;
    public int mCaptureHeight = -1;

    private int mRtpHandler;
    private Thread mSendVideoThread;
    private BlockingQueue<byte[]> mSendVideoQueue;
    /**
     * True while the send thread is processing a frame; the preview callback drops frames during
     * that time, so the queue does not back up behind a slow send.
     */
    private boolean mSendVideoFlag;
    /**
     * Armed by a retrying start and cancelled by the first preview frame; if it fires first, the
     * camera is restarted.
     */
    private Timer mTimerRestartCamera = null;
    private boolean mPauseEnc = false;
    private boolean mPausePreview = false;
    /**
     * One-shot request: the next frame sent by procPreview is sent as an I-frame, and the flag is
     * then cleared.
     */
    private boolean mReserveIFrame = false;
    private boolean mKeepPreviewSizeRatio = true;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private byte[] mByteSubstituteImage = null;
    private int[] mIntSubstituteImage = null;
    private ByteBuffer mRtpVideoBuffer = null;
    private Bitmap mSubstituteImage;

    /**
     * Raw preview size chosen by _getCameraSize, unrotated; procPreview checks incoming frames
     * against it and sends frames at this size.
     */
    int mCameraWidth;
    int mCameraHeight;

    private SurfaceTexture mPreviewSurface;
    private TextureView mPreviewView;
    private RelativeLayout mPreviewParent;
    private RelativeLayout.LayoutParams mPreviewLayoutParams;
    private Context mContext;
    private Camera mCamera;
    private CameraStartParam mCameraStartParam;
    private boolean mPreviewFullScreen = false;
    private boolean mStartedEncoder = false;

    native void nativeDisablePreview(int aHandle, boolean aDisable);

    native void nativeSendRtpVideoPtr(int aHandle, int aLive, ByteBuffer aPtr, int aLen);

    native void nativeSendRtpVideo(int aHandle, int aLive, int aLen, int aWidth, int aHeight);

    native void nativeSendRtpVideoIFrame(int aHandle, int aLive, int aLen, int aWidth, int aHeight);

    native void nativeSetFrontCamUse(int aHandle, boolean aUse);

    native void nativeSetCameraCaptureSize(int aHandle, int aWidth, int aHeight);

    native void nativeSetPreviewBuffer(int aHandle, ByteBuffer aBuffer, int aSize);

    native void nativeSetVideoEncStart(int aHandle, boolean aStart);

    native void nativeSetPreviewRotateDegree(int aHandle, int aDegree);

    native void nativeHidePreview(int aHandle, boolean aHide);

    native void nativeDisableCutImage(int aHandle, boolean aDisable);

    native void nativeSetEncRotateInfo(int aHandle, int aDegree, boolean aUseFlip);

    native void nativeSetPreviewMirror(int aHandle, boolean aEnable);

    native void nativeSendSubstituteData(int aHandle, int aLive, byte[] aData, int aWidth,
            int aHeight);

    private final int HANDLER_CREATE_PREVIEW_DEVICE = 1000;
    private final int HANDLER_DELETE_PREVIEW_DEVICE = 1001;
    private final int HANDLER_START_CAMERA = 1002;
    private final int HANDLER_CHANGE_PREVIEW_PARENT = 1004;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructed this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces any existing view; a new view is added only when both message arguments
                // are positive, and it gets no texture listener here.
                case HANDLER_CREATE_PREVIEW_DEVICE:
                    RtpDbgMsg.printDbgMsg(8192,
                            "HANDLER_CREATE_PREVIEW_DEVICE.mPreviewParent:" + mPreviewParent);
                    if (mPreviewParent != null) {
                        if (mPreviewView != null) {
                            mPreviewParent.removeView(mPreviewView);
                            mPreviewView = null;
                        }
                        // With a zero or negative size the old view is removed and none replaces
                        // it.
                        if (msg.arg1 > 0 && msg.arg2 > 0) {
                            mPreviewView = new TextureView(mContext);
                            mPreviewView.setLayoutParams(mPreviewLayoutParams);
                            mPreviewParent.addView(mPreviewView);
                        }
                    }
                    break;
                case HANDLER_DELETE_PREVIEW_DEVICE:
                    if (mPreviewView != null) {
                        mPreviewParent.removeView(mPreviewView);
                        mPreviewView.setSurfaceTextureListener(null);
                        mPreviewView = null;
                    }
                    break;
                case HANDLER_START_CAMERA:
                    _startCamera(msg.arg1 == 1);
                    break;
                // Moves the existing view to the parent in msg.obj; a null parent simply detaches
                // it.
                case HANDLER_CHANGE_PREVIEW_PARENT:
                    if (mPreviewView == null)
                        break;

                    // Keep the view so it can be attached to the new parent
                    TextureView previewView = mPreviewView;
                    if (mPreviewParent != null) {
                        mPreviewParent.removeView(mPreviewView);
                        mPreviewView.setSurfaceTextureListener(null);
                        mPreviewView = null;
                    }

                    // The listener is set again after re-adding, because it was cleared on removal
                    // above.
                    mPreviewParent = (RelativeLayout) msg.obj;
                    if (mPreviewParent != null) {
                        mPreviewView = previewView;
                        mPreviewView.setLayoutParams(mPreviewLayoutParams);
                        mPreviewParent.addView(mPreviewView);
                        mPreviewView.setSurfaceTextureListener(CameraDevice.this);
                    }
                    break;
            }
        }
    };

    /**
     * Runs for each preview frame and queues it for the send thread instead of sending it on the
     * camera callback.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] aData, Camera aCamera) {
            if (aData == null || aCamera == null) {
                return;
            }

            // Any arriving frame proves the camera works, so a pending restart is cancelled.
            if (mTimerRestartCamera != null) {
                mTimerRestartCamera.cancel();
                mTimerRestartCamera = null;
            }

            if (mCamera == null || mCameraStartParam == null || mCaptureWidth <= 0
                    || mCaptureHeight <= 0) {
                return;
            }

            // Frames that arrive while the send thread is busy are dropped rather than queued.
            if (mSendVideoFlag) {
                return;
            }

            try {
                // put waits while the 5-slot queue is full.
                mSendVideoQueue.put(aData);
            } catch (Exception e) {
                RtpDbgMsg.printDbgErrMsg(4096,
                        "sendVideoQueue put error");
            }
        }
    };

    /**
     * Display orientation passed to the camera; 90 or 270 makes _startCamera swap width and
     * height.
     */
    private int mCameraPreviewRoteateDegree = 90;

    public CameraDevice(int aRtpHandler, Context aContext, RelativeLayout aPreviewParent,
                        boolean aPreviewFullScreen) {
        this(aRtpHandler, aContext, aPreviewParent, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                aPreviewFullScreen);
    }

    /**
     * Native preview starts disabled.
     */
    public CameraDevice(int aRtpHandler, Context aContext, RelativeLayout aPreviewParent,
                        RelativeLayout.LayoutParams aLayoutParams, boolean aPreviewFullScreen) {
        mRtpHandler = aRtpHandler;
        RtpDbgMsg.printDbgMsg(8192, "    CameraDevice.layoutParams:"
                + aLayoutParams);

        mContext = aContext;
        mPreviewParent = aPreviewParent;
        mPreviewLayoutParams = aLayoutParams;
        mPreviewFullScreen = aPreviewFullScreen;
        nativeDisablePreview(mRtpHandler, true);
    }

    private int _convertEncRotationDegree(int aDegree) {
        return aDegree;
    }

    /**
     * Maps 90 to 180, 180 to 270 and 270 to 0; any other value, 0 included, gives 90.
     */
    private int _convertPreviewRotationDegree(int aDegree) {
        int ret = 90;
        switch (aDegree) {
            case 90:
                ret = 180;
                break;
            case 180:
                ret = 270;
                break;
            case 270:
                ret = 0;
                break;
        }

        return ret;
    }

    /**
     * Requires mPreviewSurface, mCameraStartParam and mPreviewView to be set; a retrying start
     * also arms the restart timer.
     */
    private void _startCamera(boolean aRetry) {
        if (mPreviewSurface == null) {
            RtpDbgMsg.printDbgMsg(65536,
                    "_startCamera. surfaceView not created.");
            return;
        }

        // The send thread is restarted before the camera opens, so it keeps running even if
        // opening fails below.
        startSendThread();

        RtpDbgMsg.printDbgMsg(65536, "_startCamera. frontCameraUse:"
                + mCameraStartParam.mFrontCameraUse + ", captureWidth:"
                + mCameraStartParam.mCaptureWidth
                + ", captureHeight:" + mCameraStartParam.mCaptureHeight
                + ", canRetry:" + aRetry);

        // Tries the front camera when asked, then falls back to the back camera; the parameter
        // records which one actually opened.
        if (mCameraStartParam.mFrontCameraUse) {
            try {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                mCameraStartParam.mFrontCameraUse = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                mCamera = null;
            }
        }

        if (mCamera == null) {
            try {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                mCameraStartParam.mFrontCameraUse = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
                mCamera = null;
            }
        }

        if (mCamera == null) {
            RtpDbgMsg.printDbgErrMsg(65536,
                    "startCamera. Cannot open the camera.");
            return;
        }

        // With a 90 or 270 rotation the preview is shown turned, so the requested width and height
        // are compared against the camera's swapped axes.
        boolean changedSize = mCameraPreviewRoteateDegree == 90 || mCameraPreviewRoteateDegree == 270;
        Camera.Size size = _getCameraSize(mCamera, changedSize, mCameraStartParam.mCaptureWidth, mCameraStartParam.mCaptureHeight);
        if (size == null) {
            mCamera.release();
            mCamera = null;
            return;
        }

        RtpDbgMsg.printDbgMsg(65536, "startCamera. front camera:"
                + mCameraStartParam.mFrontCameraUse);
        nativeSetFrontCamUse(mRtpHandler, mCameraStartParam.mFrontCameraUse);

        // Available size is expressed in displayed orientation, e.g. a 1280x720 preview under
        // rotation 90 gives 720 wide by 1280 high.
        int availWidth = size.width;
        int availHeight = size.height;
        if (changedSize) {
            availWidth = size.height;
            availHeight = size.width;
        }

        // Fits the requested aspect ratio inside the available size: full width first, else full
        // height.
        if (mCameraStartParam.mCaptureWidth > 0 && mCameraStartParam.mCaptureHeight > 0) {
            mCaptureWidth = availWidth;
            // Example: request 640x480, available 720x1280 gives width 720 and height 480*720/640
            // = 540, which fits under 1280, so the height branch below is skipped.
            mCaptureHeight = (int) ((float) mCameraStartParam.mCaptureHeight * mCaptureWidth / mCameraStartParam.mCaptureWidth);
            if (mCaptureHeight > availHeight) {
                mCaptureWidth = (int) ((float) mCameraStartParam.mCaptureWidth * availHeight / mCameraStartParam.mCaptureHeight);
                mCaptureHeight = availHeight;
            }
        } else {
            mCaptureWidth = availWidth;
            mCaptureHeight = availHeight;
        }

        // The axis that is cropped more gets the larger scale, normalised so the other axis stays
        // at 1; in the example scaleX = 1 and scaleY = 1280/540, about 2.37.
        float base = 1.0F;
        float scaleX = base * availWidth / (float) mCaptureWidth;
        float scaleY = base * availHeight / (float) mCaptureHeight;
        float targetRatio = scaleY / scaleX;
        float ratioX = 1.0F;
        if (targetRatio < 1) {
            ratioX = scaleX / scaleY;
            targetRatio = 1.0F;
        }

        Matrix m = new Matrix();
        // Each pivot simplifies to half the surface size, so the scale is applied about the center
        // of the view.
        m.setScale(ratioX, targetRatio, mCaptureWidth
                / (mCaptureWidth / (float) mSurfaceWidth * 2), mCaptureHeight
                / (mCaptureHeight / (float) mSurfaceHeight * 2));
        mPreviewView.setTransform(m);

        // Only the dimension across the rotated axis is rounded down to a multiple of 16, e.g. 540
        // becomes 528.
        if (changedSize) {
            mCaptureHeight = mCaptureHeight / 16 * 16;
        } else {
            mCaptureWidth = mCaptureWidth / 16 * 16;
        }

        RtpDbgMsg.printDbgMsg(65536, "    mCaptureWidth:" + mCaptureWidth
                + ", mCaptureHeight:" + mCaptureHeight);
        RtpDbgMsg.printDbgMsg(65536, "    camSize width:" + availWidth
                + ", height:" + availHeight);

        // The substitute image is rebuilt for the new capture size, so paused frames match what
        // native code expects.
        nativeSetCameraCaptureSize(mRtpHandler, mCaptureWidth, mCaptureHeight);
        // getNV21 may recycle sendBitmap, so its pixels are read into mIntSubstituteImage before
        // the conversion.
        if (mSubstituteImage != null) {
            Bitmap sendBitmap = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth,
                    mCaptureHeight, true);

            mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
            sendBitmap.getPixels(mIntSubstituteImage, 0, mCaptureWidth, 0, 0, mCaptureWidth,
                    mCaptureHeight);

            mByteSubstituteImage = getNV21(sendBitmap.getWidth(), sendBitmap.getHeight(),
                    sendBitmap);
        }

        mCameraWidth = size.width;
        mCameraHeight = size.height;

        // The preview stays at the full camera size; the capture size is told to native code
        // separately.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFrameRate(15);
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);

        // Orientation and texture must be set before startPreview; a failing setPreviewTexture is
        // only logged.
        mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
        try {
            mCamera.setPreviewTexture(mPreviewSurface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(mPreviewCallback);

        mCamera.startPreview();

        if (mTimerRestartCamera != null) {
            mTimerRestartCamera.cancel();
            mTimerRestartCamera = null;
        }

        // Restarts requested through restartCamera pass false, so the timer can trigger at most
        // one automatic restart per retrying start.
        if (aRetry) {
            mTimerRestartCamera = new Timer();
            mTimerRestartCamera.schedule(new TimerTask() {
                @Override
                public void run() {
                    restartCamera();
                }
            }, 2000);
        }
    }

    private void _stopCamera() {
        _stopCamera(true);
    }

    /**
     * With isClear false the view and its surface stay, letting the restart path start the camera
     * again on the same texture.
     */
    private void _stopCamera(boolean isClear) {
        if (isClear) {
            mHandler.sendEmptyMessage(HANDLER_DELETE_PREVIEW_DEVICE);
        }
        if (mTimerRestartCamera != null) {
            mTimerRestartCamera.cancel();
            mTimerRestartCamera = null;
        }
        // The send thread is joined before the camera is released, so no frame is being processed
        // while the camera goes away.
        stopSendThread();

        RtpDbgMsg.printDbgMsg(65536, "CameraDevice. _stopCamera");

        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Writes a full-resolution Y plane, then one V and one U byte for each 2x2 block; the buffer
     * must hold width*height*3/2 bytes.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is written on even rows only, and for even widths the index parity equals
                // the column parity.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index++;
            }
        }
    }

    /**
     * Example: a 720x528 bitmap gives a 570240-byte NV21 array.
     */
    private byte[] getNV21(int width, int height, Bitmap scaled) {

        int[] argb = new int[width * height];

        scaled.getPixels(argb, 0, width, 0, 0, width, height);

        // Y takes width*height bytes and the interleaved VU plane half as many again.
        byte[] yuv = new byte[width * height * 3 / 2];
        encodeYUV420SP(yuv, argb, width, height);

        // The bitmap passed in is recycled unless it is the stored substitute image, so callers
        // must read it before this call.
        if (scaled != mSubstituteImage) {
            scaled.recycle();
        }

        return yuv;
    }

    private void printLog(String aLog) {
        Log.d("telbelio", "CameraDevice. " + aLog);
    }

    /**
     * Runs on the send thread; copies one frame into the shared direct buffer and asks native code
     * to send it.
     */
    private void procPreview(byte[] aData) {
        // Here, the aData is in NV21 format.
        if (mPauseEnc) {
            // While paused, camera data is discarded, and the substitute image is sent at the
            // capture size when one has been prepared.
            if (mByteSubstituteImage != null) {
                nativeSendSubstituteData(mRtpHandler, 0, mByteSubstituteImage, mCaptureWidth,
                        mCaptureHeight);
            }
            return;
        }

        if (mCameraWidth <= 0 || mCameraHeight <= 0)
            return;
        // NV21 size of the camera preview, e.g. 1280x720 gives 1382400 bytes; frames of any other
        // length are rejected.
        int sendSize = mCameraWidth * mCameraHeight * 3 / 2;
        if (sendSize != aData.length) {
            RtpDbgMsg.printDbgErrMsg(4096,
                    "onPreviewFrame. invalid capture size detected. [" + sendSize + ":"
                            + aData.length);
            return;
        }

        // The buffer is reallocated only when it is too small, and native code is given its
        // address only then, with one byte of spare capacity kept out of the reported length.
        if (mRtpVideoBuffer == null || mRtpVideoBuffer.capacity() < sendSize) {
            mRtpVideoBuffer = RtpManager.allocateByteBuffer(mRtpVideoBuffer, sendSize + 1);
            nativeSendRtpVideoPtr(mRtpHandler, 0, mRtpVideoBuffer, mRtpVideoBuffer.capacity() - 1);
        }
        ((Buffer) mRtpVideoBuffer).rewind();
        mRtpVideoBuffer.put(aData);

        try {
            // The I-frame request is consumed by the first frame that reaches this point.
            if (mReserveIFrame) {
                mReserveIFrame = false;
                nativeSendRtpVideoIFrame(mRtpHandler, 0, aData.length, mCameraWidth, mCameraHeight);
            } else {
                nativeSendRtpVideo(mRtpHandler, 0, aData.length, mCameraWidth, mCameraHeight);
            }
        } catch (Exception e) {
            RtpDbgMsg.printDbgErrMsg(4096, "sendVideoQueue put error");
        }
    }

    /**
     * Synchronized with stopSendThread, and any previous thread is stopped first, so only one send
     * thread runs at a time.
     */
    private synchronized void startSendThread() {
        stopSendThread();

        // Holds at most 5 frames; the thread keeps its own reference so it can detect that it has
        // been replaced.
        mSendVideoQueue = new ArrayBlockingQueue<byte[]>(5);
        final BlockingQueue<byte[]> queue = mSendVideoQueue;

        mSendVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once stopSendThread has dropped this thread's queue.
                // Other errors are logged, and the thread waits 500 ms before taking again.
                while (mSendVideoQueue == queue) {
                    try {
                        byte[] data = queue.take();
                        // Set before processing so the preview callback skips frames until the
                        // finally block clears it.
                        mSendVideoFlag = true;
                        procPreview(data);
                    } catch (Exception e) {
                        // An interrupt from stopSendThread lands here after the field was nulled,
                        // which ends the loop without the 500 ms wait.
                        if (mSendVideoQueue != queue)
                            break;

                        RtpDbgMsg.printDbgMsg(8192, Thread.currentThread().getName()
                                + " thread send error : "
                                + e);

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                        }
                    } finally {
                        mSendVideoFlag = false;
                    }
                }
                RtpDbgMsg.printDbgMsg(8192, Thread.currentThread().getName()
                        + " thread destroyed.");
            }
        });
        mSendVideoThread.setPriority(Thread.MAX_PRIORITY);
        mSendVideoThread.setName("SendRtpVideo");
        mSendVideoThread.start();
    }

    /**
     * When no thread has been started yet, both fields are null and the resulting exceptions are
     * caught, so a first call does nothing.
     */
    private synchronized void stopSendThread() {
        try {
            mSendVideoQueue.clear();
        } catch (Exception e) {
        }

        // Nulling the queue field before interrupting is what makes the thread's loop condition
        // fail.
        Thread sendThread = mSendVideoThread;
        mSendVideoQueue = null;
        mSendVideoThread = null;

        try {
            // join waits for the current frame to finish, so callers may then free resources the
            // thread uses.
            synchronized (sendThread) {
                sendThread.interrupt();
            }
            sendThread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the smallest supported preview size that covers the request, or null when none does.
     */
    public Camera.Size _getCameraSize(Camera aCamera, boolean aReverse, int aCaptureWidth, int aCaptureHeight) {
        boolean closeCamera = false;
        // Without a camera, one is opened just to read the size list (front unless the start
        // parameter says back) and released at once.
        if (aCamera == null) {
            if (mCameraStartParam == null || mCameraStartParam.mFrontCameraUse) {
                try {
                    aCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    aCamera = null;
                }
            }

            if (aCamera == null) {
                try {
                    aCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    aCamera = null;
                }
            }

            if (aCamera == null) {
                RtpDbgMsg.printDbgErrMsg(65536,
                        "_getCameraSize. Cannot open the camera.");
                return null;
            }

            closeCamera = true;
        }

        List<Camera.Size> supportedPreviewSizes = aCamera.getParameters().getSupportedPreviewSizes();

        if (closeCamera) {
            aCamera.release();
        }

        RtpDbgMsg.printDbgMsg(65536, "getPreviewSize");
        RtpDbgMsg.printDbgMsg(65536, "    Reverse size is " + aReverse);
        RtpDbgMsg.printDbgMsg(65536, "    Supported preview size count:"
                + supportedPreviewSizes.size() + ", capture width:" + aCaptureWidth + ", height:"
                + aCaptureHeight);

        for (int i = supportedPreviewSizes.size() - 1; i >= 0; i--) {
            Camera.Size size = supportedPreviewSizes.get(i);
            RtpDbgMsg.printDbgMsg(65536, "    [" + i + "] width:"
                    + size.width + ", height:" + size.height);
        }

        // Swapping makes a rotated request comparable with the camera's unrotated sizes, e.g.
        // 640x480 is checked as width 480, height 640.
        if (aReverse) {
            int temp = aCaptureWidth;
            aCaptureWidth = aCaptureHeight;
            aCaptureHeight = temp;
        }

        // The list order is inferred from the first and last widths, so both branches walk from
        // the smallest size upward.
        Camera.Size firstSize = supportedPreviewSizes.get(0);
        Camera.Size lastSize = supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
        // A request width of 0 or less makes the first size walked, the smallest, the result.
        if (firstSize.width < lastSize.width) {
            for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                Camera.Size size = supportedPreviewSizes.get(i);
                if (aCaptureWidth <= 0
                        || (size.width >= aCaptureWidth && size.height >= aCaptureHeight)) {
                    return size;
                }
            }
        }
        else {
            for (int i = supportedPreviewSizes.size() - 1; i >= 0; i--) {
                Camera.Size size = supportedPreviewSizes.get(i);
                if (aCaptureWidth <= 0
                        || (size.width >= aCaptureWidth && size.height >= aCaptureHeight)) {
                    return size;
                }
            }
        }

        // Reached when no supported size is at least as large as the request on both axes.
        return null;
    }

    public void addPreview() {
        printLog("VideoControl. addPreview");
    }

    public void changePreviewParent(RelativeLayout aParent) {
        Message m = new Message();
        m.what = HANDLER_CHANGE_PREVIEW_PARENT;
        m.obj = aParent;
        mHandler.sendMessage(m);
    }

    public void disableCutImage(boolean aDisable) {
        nativeDisableCutImage(mRtpHandler, aDisable);
    }

    /**
     * Before a capture size exists this opens a camera briefly and caches the smallest supported
     * preview height.
     */
    public int getCaptureHeight() {
        if (mCaptureHeight <= 0) {
            Camera.Size size = _getCameraSize(null, true, 0, 0);
            if (size == null)
                return -1;
            mCaptureHeight = size.height;
        }

        return mCaptureHeight;
    }

    /**
     * Same lazy lookup as getCaptureHeight, caching the smallest supported preview width.
     */
    public int getCaptureWidth() {
        if (mCaptureWidth <= 0) {
            Camera.Size size = _getCameraSize(null, true, 0, 0);
            if (size == null)
                return -1;
            mCaptureWidth = size.width;
        }

        return mCaptureWidth;
    }

    public boolean getPauseEnc() {
        return mPauseEnc;
    }

    public void hidePreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.INVISIBLE);
        }

        nativeHidePreview(mRtpHandler, true);
    }

    public void jniDrawOpenGLPreview(int aWidth, int aHeight) {
    }

    public void jniDrawPreview(byte[] aData, int aWidth, int aHeight) {
    }

    public void removePreview() {
        printLog("VideoControl. removePreview");
    }

    public void reserveIFrame() {
        RtpDbgMsg.printDbgMsg(65536, "CameraDevice. reserveIFrame");
        mReserveIFrame = true;
    }

    /**
     * Also called from the restart timer's thread; the start itself is posted to the Handler.
     */
    public void restartCamera() {
        RtpDbgMsg.printDbgMsg(65536, "CameraDevice. restartCamera. mCamera:"
                + mCamera);

        if (mCamera != null) {
            // The preview view and surface are kept, so _startCamera can reuse the existing
            // texture.
            _stopCamera(false);
        }

        Message m = new Message();
        m.what = HANDLER_START_CAMERA;
        // arg1 0 means no retry timer for this start.
        m.arg1 = 0;
        mHandler.sendMessage(m);
    }

    /**
     * Stores the requested degree plus 90, e.g. 0 becomes 90 and 270 becomes 0; the width and
     * height swap in _startCamera uses it only on the next start.
     */
    public void setCameraPreviewRotate(int aDegree) {
        mCameraPreviewRoteateDegree = (aDegree + 90) % 360;
        if (mCamera != null) {
            mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
        }

    }

    public void setEncRotateInfo(int aDegree, boolean aUseFlip) {
        nativeSetEncRotateInfo(mRtpHandler, aDegree, aUseFlip);
    }

    /**
     * Needs an open camera; it turns the torch on or off through the camera parameters.
     */
    public void setFlash(boolean open) {
        Camera.Parameters params = mCamera.getParameters();
        // 改变配置
        params.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
    }

    /**
     * Only a real change of facing triggers a restart, which opens the newly chosen camera.
     */
    public void setFrontCamUse(boolean aUse) {
        if (mCameraStartParam != null && mCameraStartParam.mFrontCameraUse != aUse) {
            mCameraStartParam.mFrontCameraUse = aUse;
            restartCamera();
        }
    }

    public void setKeepPreviewSizeRatio(boolean value) {
        mKeepPreviewSizeRatio = value;
    }

    public void setPauseEnc(boolean aPause) {
        RtpDbgMsg.printDbgMsg(65536, "CameraDevice. setPauseEnc. pause:" + aPause);
        mPauseEnc = aPause;
    }

    /**
     * Stopping the preview also stops preview frames, so nothing is queued or sent until it
     * resumes.
     */
    public void setPausePreview(boolean aPause) {
        RtpDbgMsg.printDbgMsg(65536, "CameraDevice. setPausePreview. pause:"
                + aPause);

        mPausePreview = aPause;
        if (mCamera != null) {
            if (mPausePreview) {
                mCamera.stopPreview();
            }
            else {
                mCamera.startPreview();
            }
        }
    }

    public void setPreviewMirror(boolean aEnable) {
        nativeSetPreviewMirror(mRtpHandler, aEnable);
    }

    public void setPreviewRotateDegree(int aDegree) {
        nativeSetPreviewRotateDegree(mRtpHandler, aDegree);
    }

    /**
     * The NV21 copy is rebuilt only when a camera is open; otherwise _startCamera builds it once
     * the capture size is known.
     */
    public void setSubstituteImage(Bitmap aBitmap) {
        mSubstituteImage = aBitmap;

        if (mCamera != null && mCaptureWidth >= 0 && mCaptureHeight >= 0 && mSubstituteImage != null) {
            // When the source already has the target size the scaled bitmap can be the same
            // object, which getNV21 then leaves unrecycled.
            Bitmap sendBitmap = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth,
                    mCaptureHeight, true);

            mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
            sendBitmap.getPixels(mIntSubstituteImage, 0, mCaptureWidth, 0, 0, mCaptureWidth,
                    mCaptureHeight);

            // Unpack each ARGB pixel into four bytes, lowest byte first
            byte[] argbBytes = new byte[mCaptureWidth * mCaptureHeight * 4];
            // This array holds 4 bytes per pixel; procPreview sends the NV21 array built below
            // to native code while paused.
            int srcIndex = 0;
            int dstIndex = 0;
            for (int j = 0; j < mCaptureHeight; j++) {
                for (int i = 0; i < mCaptureWidth; i++) {
                    argbBytes[srcIndex++] = (byte) ((mIntSubstituteImage[dstIndex] >> 0) & 0xFF);
                    argbBytes[srcIndex++] = (byte) ((mIntSubstituteImage[dstIndex] >> 8) & 0xFF);
                    argbBytes[srcIndex++] = (byte) ((mIntSubstituteImage[dstIndex] >> 16) & 0xFF);
                    argbBytes[srcIndex++] = (byte) ((mIntSubstituteImage[dstIndex] >> 24) & 0xFF);

                    dstIndex++;
                }
            }

            // This NV21 array is what procPreview sends while encoding is paused.
            mByteSubstituteImage = getNV21(sendBitmap.getWidth(), sendBitmap.getHeight(),
                    sendBitmap);
        }
    }

    public void showPreview() {
        if (mPreviewView != null)
            mPreviewView.setVisibility(View.VISIBLE);

        nativeHidePreview(mRtpHandler, false);
    }

    /**
     * Entry point for capture: a null parameter is replaced by defaults, and the camera opens
     * later, when the new view's texture becomes available.
     */
    public void startCamera(CameraStartParam aParam) {
        mCameraStartParam = aParam;
        if (mCameraStartParam == null) {
            mCameraStartParam = new CameraStartParam();
        }

        if (mPreviewParent != null) {
            if (mPreviewView != null) {
                mPreviewParent.removeView(mPreviewView);
                mPreviewView.setSurfaceTextureListener(null);
                mPreviewView = null;
            }

            // Clearing the surface makes the next onSurfaceTextureAvailable start the camera.
            mPreviewSurface = null;
            mPreviewView = new TextureView(mContext);
            mPreviewView.setLayoutParams(mPreviewLayoutParams);
            mPreviewParent.addView(mPreviewView);
            mPreviewView.setSurfaceTextureListener(CameraDevice.this);
        }
    }

    /**
     * Calls after the first are ignored until stopCamera clears the flag; the id is not used.
     */
    public void startEncoder(int aId) {
        if (mStartedEncoder == true)
            return;
        mStartedEncoder = true;
        nativeSetVideoEncStart(mRtpHandler, true);
    }

    /**
     * Order matters: the send thread is joined inside _stopCamera before the shared buffer is
     * destroyed below.
     */
    public void stopCamera() {
        mStartedEncoder = false;
        _stopCamera();

        nativeSetVideoEncStart(mRtpHandler, false);

        RtpManager.destroyBuffer(mRtpVideoBuffer);
        mRtpVideoBuffer = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface size is recorded first because _startCamera uses it for the scale pivot.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // Only the first texture after startCamera starts the camera; later calls update only the
        // surface size.
        if (null == mPreviewSurface) {
            mPreviewSurface = surfaceTexture;
            _startCamera(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Stops the camera and removes the view; returning false tells TextureView not to release the
     * texture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        _stopCamera();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
