/*
 * Captures camera frames and streams them to a native RTP encoder, while showing a GL-rendered
 * preview inside a RelativeLayout. startCamera posts a start message to mHandler; _startCamera
 * waits for this SurfaceView's surface if needed, opens a front or back camera, picks a preview
 * size with _getCameraSize, derives the capture size, registers buffers with native code and posts
 * creation of the RenderDeviceGL view. Each NV21 preview frame goes into a two-slot queue that the
 * sender thread drains into procPreview, which copies it into a buffer shared with native code and
 * calls a native send; nothing is sent before startEncoder. View changes go through mHandler so
 * they run in posting order, and stopCamera cancels the watchdog, joins the sender thread, posts
 * removal of the render view, releases the camera and then frees the buffers.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.CameraStartParam;

/**
 * The constructor adds this view to the given parent at once, so it must be built on a thread
 * allowed to change that layout; a null parent is rejected with an exception.
 */
public class CameraDeviceGL extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Returning true means the receiver has placed the render view itself; false, or no callback
	 * at all, makes _createRenderView size the view and add it to the preview parent.
	 */
	public interface PreviewRenderCallback {
		boolean	onCreatePreviewRender(RenderDeviceGL renderDevice);
	}
	
	/**
	 * Codes passed by this class: 1 when no camera could be opened, 2 when no frame arrived within
	 * 5 seconds of a retryable start, 3 when preview setup threw, and -1 after a successful start.
	 */
	public interface CameraErrorCallback {
		void	onCameraError(int errorCode);
	}
	// ********************************************************************
	
	private final	int			ARRAY_BLOCK_QUEUE_COUNT	= 2;
	
	/** camera **/
	private Camera 			mCamera;
	/**
	 * Holder of this SurfaceView; the camera preview is attached to it, and its callbacks drive
	 * the deferred start.
	 */
	private SurfaceHolder 	mSurfaceHolder;
	/**
	 * Size handed to the native encoder, derived in _startCamera from the requested size and the
	 * chosen preview size; -1 until the first start, and onPreviewFrame drops frames while it is
	 * not positive.
	 */
	public int				mCaptureWidth			= -1;
	public int				mCaptureHeight			= -1;
	/**
	 * Raw preview size as the camera delivers it, never swapped for portrait; procPreview uses it
	 * to check each NV21 frame's length.
	 */
	int						mCameraWidth;
	int						mCameraHeight;
	/**
	 * Watchdog armed by a retryable start; the first preview frame cancels it, otherwise it
	 * reports error 2.
	 */
	private	Timer			mTimerRestartCamera		= null;
	/**
	 * When true and a frame rate is set, onPreviewFrame drops frames that arrive sooner than 80%
	 * of the frame period after the last kept one.
	 */
	public	boolean			mIsSkipFrame			= true;
	// ********************************************************************
	private	boolean		mPauseEnc				= false;
	private	boolean		mPausePreview			= false;
	/**
	 * When set, the next camera frame goes out through the native I-frame call and the flag is
	 * cleared.
	 */
	private	boolean		mReserveIFrame			= false;
	
	/**
	 * Tracks whether the surface exists; _startCamera postpones itself while it is false.
	 */
	private	boolean		mSurfaceHolderCreated	= false;
	/**
	 * Set when a start had to wait for the surface (or after a restart); surfaceCreated consumes
	 * it and posts the start.
	 */
	private	boolean		mReserveStartPreview	= false;
	private boolean		mKeepPreviewSizeRatio	= true;
	/**
	 * Requested facing and capture size; _startCamera writes back which facing was actually
	 * opened.
	 */
	private	CameraStartParam	mCameraStartParam;
	
	/**
	 * Render size equals the capture size, rounded down to even values in _createRenderView.
	 */
	private	int						mOpenGLRenderWidth;
	private	int						mOpenGLRenderHeight;
	/**
	 * YUV 4:2:0 buffer shared by native code (via nativeSetPreviewBuffer) and the RenderDeviceGL
	 * view.
	 */
	private	ByteBuffer				mRenderBuffer;
	/**
	 * Source bitmap sent while encoding is paused; it is rescaled to the capture size and held as
	 * NV21 in mByteSubstituteImage.
	 */
	private	Bitmap					mSubstituteImage		= null;
	private	byte[]					mByteSubstituteImage	= null;
	private	int[]					mIntSubstituteImage		= null;

	/**
	 * Buffer registered with native code through nativeSendRtpVideoPtr; each outgoing frame is
	 * copied into it before the send call.
	 */
	private	ByteBuffer					mRtpVideoBuffer		= null;
	private	PreviewRenderCallback		mPreviewRenderCallback;
	private	CameraErrorCallback			mCameraErrorCallback;

	// ********************************************************************
	private	RelativeLayout			mPreviewParent;
	/**
	 * True when startCamera got no capture size; then this SurfaceView itself fills the parent as
	 * the visible preview.
	 */
	private	boolean					mPreviewUse		= false;
	/**
	 * Remembered so render views created later start invisible too.
	 */
	private	boolean					mHidePreview	= false;
	private	RenderDeviceGL			mPreviewDeviceGL;
	/**
	 * Set by startEncoder; until then the sender thread takes frames off the queue and discards
	 * them.
	 */
	private	boolean					mEncoderStarted	= false;
	/**
	 * Parent size recorded at the last fit; a different current size triggers a refit.
	 */
	private	int				mPreviewParentWidth		= 0;
	private	int				mPreviewParentHeight	= 0;

	/**
	 * Frames per second from startEncoder; drives frame skipping and the preview FPS range.
	 */
	private	int			mFrameRate;

	/** rtp **/
	private BlockingQueue<byte[]> mSendVideoQueue;
	private Thread mSendVideoThread;
	/**
	 * Native handle passed to every native call.
	 */
	private long mRtpHandler;
	private Context mContext;
	
	// ********************************************************************
	private			final	int		HANDLER_CREATE_PREVIEW_DEVICE		= 1000;
	private			final	int		HANDLER_DELETE_PREVIEW_DEVICE		= 1001;
	private			final	int		HANDLER_START_CAMERA				= 1002;
	private			final	int		HANDLER_RESTART_CAMERA				= 1003;
	private			final	int		HANDLER_CHANGE_PREVIEW_PARENT		= 1004;
	private			final	int		HANDLER_FIT_PREVIEW_DEVICE			= 1005;
	private			final	int		HANDLER_ADD_PREVIEW_FROM_VIEW		= 1006;
	private			final	int		HANDLER_REMOVE_PREVIEW_FROM_VIEW	= 1007;
	
	/**
	 * A Handler built with no Looper binds to the constructing thread's looper, so every case
	 * below, and the camera start, run there in the order posted.
	 */
	private			Handler			mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case	HANDLER_CREATE_PREVIEW_DEVICE:
				{
					printLog("HANDLER_CREATE_PREVIEW_DEVICE.mPreviewParent:" + mPreviewParent);
					// Any old render view is removed first, so the parent holds at most one.
					if(mPreviewParent != null) {
						if(mPreviewDeviceGL != null) {
							mPreviewParent.removeView(mPreviewDeviceGL);
							mPreviewDeviceGL = null;
						}
						
						_createRenderView();
					}
				}
				break;
				
			case	HANDLER_DELETE_PREVIEW_DEVICE:
				{
					printLog("HANDLER_DELETE_PREVIEW_DEVICE.mPreviewParent:" + mPreviewParent);
					if(mPreviewDeviceGL != null) {
						// Native code is handed a null preview buffer of size 0 before the render
						// view is dropped.
						nativeSetPreviewBuffer(mRtpHandler, null, 0);
						if(mPreviewParent != null)
							mPreviewParent.removeView(mPreviewDeviceGL);
						mPreviewDeviceGL = null;
					}
				}
				break;
				
			case	HANDLER_START_CAMERA:
				{
					// arg1 of 1 allows a retry, which arms the 5-second watchdog in _startCamera.
					_startCamera(msg.arg1 == 1 ? true : false);
				}
				break;

			case	HANDLER_RESTART_CAMERA:
				{
					printLog("HANDLER_RESTART_CAMERA");
					// Removing and re-adding this SurfaceView recreates its surface;
					// surfaceCreated then sees mReserveStartPreview, set below, and posts a
					// retryable start.
					if(mPreviewParent != null) {
						mPreviewParent.removeView(CameraDeviceGL.this);
						setZOrderMediaOverlay(true);
						mPreviewParent.addView(CameraDeviceGL.this);
						
						if(mPreviewDeviceGL != null) {
							mPreviewParent.removeView(mPreviewDeviceGL);
							mPreviewDeviceGL = null;
						}
						_createRenderView();
					}
					mReserveStartPreview = true;
				}
				break;
				
			case	HANDLER_CHANGE_PREVIEW_PARENT:
				{
					printLog("HANDLER_CHANGE_PREVIEW_PARENT. OLD:" + mPreviewParent + ", NEW:" + (RelativeLayout)msg.obj);
					// Nothing moves unless a render view exists; a null new parent leaves it
					// detached and makes later add or remove requests no-ops.
					if(mPreviewDeviceGL == null) {
						// 현재 선언된 Renderer가 없으면 리턴
						break;
					}
					if(mPreviewParent != null) {
						mPreviewParent.removeView(mPreviewDeviceGL);
					}
					mPreviewParent = (RelativeLayout)msg.obj;
					if(mPreviewParent == null) {
						break;
					}
					mPreviewDeviceGL.setZOrderMediaOverlay(true);
					mPreviewParent.addView(mPreviewDeviceGL);
				}
				break;
				
			case	HANDLER_FIT_PREVIEW_DEVICE:
				{
					// Refits only when the ratio is kept, a size was recorded earlier and the
					// parent has since changed size.
					if(mKeepPreviewSizeRatio == true    &&
						mPreviewParent != null   &&
						mPreviewParentWidth > 0  &&
						mPreviewParentHeight > 0 &&
						(mPreviewParent.getWidth() != mPreviewParentWidth || mPreviewParent.getHeight() != mPreviewParentHeight)) {
						
						fitPreviewDevice();
					}
				}
				break;
				
			case HANDLER_ADD_PREVIEW_FROM_VIEW:
				{
					// Re-attaches the existing render view without rebuilding it; the remove case
					// below is its counterpart.
					if(mPreviewParent == null   ||
						mPreviewDeviceGL == null)
						break;
					mPreviewDeviceGL.setZOrderMediaOverlay(true);
					mPreviewParent.addView(mPreviewDeviceGL);
				}
				break;
				
			case HANDLER_REMOVE_PREVIEW_FROM_VIEW:
				{
					if(mPreviewParent == null   ||
						mPreviewDeviceGL == null)
						break;
						
					mPreviewParent.removeView(mPreviewDeviceGL);
				}
				break;
			}
		}
	};
	// ********************************************************************
	private			long			lastAccess			= 0;
	private			int				frameTime			= 0;
	/**
	 * Camera callbacks arrive on the looper of the thread that opened the camera, here mHandler's
	 * thread, so this shares that thread with the view cases above.
	 */
	private	Camera.PreviewCallback	mPreviewCallback	= new Camera.PreviewCallback() {
		
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if(data == null ||
			   camera == null) {
				return;
			}

			// 프리뷰가 오는 것 확인
			if(mTimerRestartCamera != null) {
				mTimerRestartCamera.cancel();
				mTimerRestartCamera = null;
				printLog("Capture started. Recv First Frame.");
			}

			if(mCamera == null ||
			   mCameraStartParam == null ||
			   mCaptureWidth <= 0 ||
			   mCaptureHeight <= 0) {
				return;
			}
			
			if(mIsSkipFrame == true &&
			   mFrameRate > 0) {
				// Integer division comes first: at 15 fps, 1000 / 15 = 66, times 0.8 gives 52 ms;
				// a rate above 1000 yields 0 and falls back to 1000 ms.
				frameTime = (int) ((1000 / mFrameRate) * 0.8);
				
				if(frameTime == 0)
					frameTime = 1000;
				
				long currentTime = System.currentTimeMillis();
				if(currentTime - lastAccess < frameTime)
					return;
				lastAccess = currentTime;
			}
			try {
				// Drops the oldest frame when both slots are full, so the queue keeps the newest
				// frames and the sender never lags far behind the camera.
				if (mSendVideoQueue.size() >= ARRAY_BLOCK_QUEUE_COUNT)
					mSendVideoQueue.take();
				
				mSendVideoQueue.put(data);
			} catch(NullPointerException nullpointerexception) {
				// 전송 스레드가 정지되어 큐가 없음
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Camera errors are only logged; no error code is passed to mCameraErrorCallback from here.
	 */
	private	Camera.ErrorCallback	mErrorCallback	= new Camera.ErrorCallback() {
		
		@Override
		public void onError(int error, Camera camera) {
			
			printLog("Camera Error:" + error);
		}
	};
		
	// ********************************************************************
	private			long			access		= 0;
	private			int				frame		= 0;
	/**
	 * True once an autofocus pass completes; the sensor listener starts another pass only while it
	 * is true, so passes never overlap.
	 */
	private			boolean			mAutoFocus	= false;
	private	final	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			printLog("onAutoFocus. success:" + success);
			mAutoFocus = true;
		}
	};
	
	/**
	 * Compares each axis with the previous event; a change above 0.5 on any axis, for example x
	 * going from 0.1 to 0.7, requests a new autofocus when the previous one has finished.
	 */
	private	SensorEventListener		mSensorEventListener = new SensorEventListener() {
		private	float		mLastX = 0;
		private	float		mLastY = 0;
		private	float		mLastZ = 0;
	     
	    public void onSensorChanged (SensorEvent event)
	    {
	          float x = event.values[0];
	          float y = event.values[1];
	          float z = event.values[2];

	          float x_diff = Math.abs(mLastX - x);
	          float y_diff = Math.abs(mLastY - y);
	          float z_diff = Math.abs(mLastZ - z);
	          if((x_diff > 0.5 ||
	                  y_diff > 0.5 ||
	                  z_diff > 0.5) && mAutoFocus) {
	              mAutoFocus = false;
	              mCamera.autoFocus(mAutoFocusCallback);
	          }

	          mLastX = x;
	          mLastY = y;
	          mLastZ = z;
	    }
	    
	    public void onAccuracyChanged(Sensor sensor, int accuracy)
	    {
	 
	    }
	};
	
	// ********************************************************************
	
	private	int		mCameraPreviewRoteateDegree	= 90;
	/**
	 * When true, the camera's width and height are swapped in _startCamera and _getCameraSize
	 * rewrites the requested size.
	 */
	private	boolean	mReverseCamera				= true;
	
	// ********************************************************************

	public CameraDeviceGL(long rtpHandler, Context context, RelativeLayout previewParent, boolean keepRatio) throws Exception {
		super(context);
		
		// The view must be attached to a parent at once so its surface is created; without a
		// parent the deferred start could not happen.
		if(previewParent == null)
			throw new Exception("CameraDeviceGL. previewParent is null.");
		
		mRtpHandler = rtpHandler;

		/** nv21 캡처시 **/
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// Push-buffer surfaces are what older Android versions need for a camera preview; newer
		// versions set this automatically.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		printLog("previewParent:" + previewParent);
		
		setLayoutParams(new RelativeLayout.LayoutParams(1, 1)); // surfaceView가 제대로 생성될려면 꼭 1이상으로 해야함.
		previewParent.addView(this);
		
		mContext = context;
		mPreviewParent = previewParent;
		mKeepPreviewSizeRatio = keepRatio;
	}
	
	public RenderDeviceGL	getPreviewRender()	{
		return	mPreviewDeviceGL;
	}
	
	private	int		_convertEncRotationDegree(int degree)	{
		return	degree;
	}
	
	/**
	 * Adds 90 degrees modulo 360 for right angles: 90 gives 180, 270 gives 0, and any other value,
	 * including 0, gives 90.
	 */
	private	int		_convertPreviewRotationDegree(int degree)	{
		int		result;
		
		switch(degree) {
		case	90:		result = 180;	break;
		case	180:	result = 270;	break;
		case	270:	result = 0;		break;
		default:		result = 90;	break;
		}
		
		return	result;
	}
	
	/**
	 * Rounds an odd size down to even, for example 175 to 174. Expects mPreviewParent non-null and
	 * mRenderBuffer already set, since the new view reads that buffer.
	 */
	private	void	_createRenderView()	{
		if(mOpenGLRenderWidth % 2 == 1||
			 mOpenGLRenderHeight % 2 == 1)
		{
			printLog("odd size entered. mOpenGLRenderWidth:" + mOpenGLRenderWidth + ", height:" + mOpenGLRenderHeight);
			mOpenGLRenderWidth = (mOpenGLRenderWidth / 2) * 2;
			mOpenGLRenderHeight = (mOpenGLRenderHeight / 2) * 2;
		}
		
		// The new view renders from mRenderBuffer, the same buffer native code was given in
		// _startCamera.
		mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);

		boolean		preDefinedPreview = true;
		if(mPreviewRenderCallback != null) {
			preDefinedPreview = !mPreviewRenderCallback.onCreatePreviewRender(mPreviewDeviceGL);
		}
		if(preDefinedPreview) {
			if(mKeepPreviewSizeRatio == false) {
				mPreviewDeviceGL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			else {
				fitPreviewDevice();
			}
			mPreviewDeviceGL.setZOrderMediaOverlay(true);
			mPreviewParent.addView(mPreviewDeviceGL);
			
			printLog("_createRenderView. mHidePreview:" + mHidePreview);
			if(mHidePreview)
				mPreviewDeviceGL.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs on mHandler's thread. Opens the camera, derives the capture size, sets up native
	 * buffers and camera parameters, starts preview and the sender thread, and reports the result
	 * through mCameraErrorCallback.
	 */
	private void _startCamera(boolean retry) {
		if(mPreviewParent != null &&
		   mSurfaceHolderCreated == false) {
			printLog("_startCamera. surfaceView not created.");
			mReserveStartPreview = true;
			return;
		}
		printLog("_startCamera. frontCameraUse:" + mCameraStartParam.mFrontCameraUse + ", captureWidth:" + mCameraStartParam.mCaptureWidth + ", captureHeight:" + mCameraStartParam.mCaptureHeight + ", canRetry:" + retry);
		
		// A front-camera failure falls through to the back camera below, and mFrontCameraUse is
		// rewritten to match whichever one opened.
		if (mCameraStartParam.mFrontCameraUse)	{
			try {
				mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				mCameraStartParam.mFrontCameraUse = true;
			}
			catch(RuntimeException exception)	{
				exception.printStackTrace();
				
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
			}
		}
		
        if (mCamera == null) {
		  	try {
        	
		  		mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
		  		mCameraStartParam.mFrontCameraUse = false;
		  	}
		  	catch(RuntimeException exception)	{
		  		exception.printStackTrace();
		  	
		  		if(mCamera != null)	{
		  			mCamera.release();
		  			mCamera = null;
		  		}
		  	}
        }
	  	
        if(mCamera == null) {
        	RtpDbgMsg.printDbgErrMsg(65536, "ERROR. _startCamera. Cannot open the camera.");
        	if(mCameraErrorCallback != null) {
	            mCameraErrorCallback.onCameraError(1);
	        }
        	// 카메라가 열리지 않음
		  	return;
		}

        mCamera.setErrorCallback(mErrorCallback);

		// A null size releases the camera and returns without any error callback.
		Camera.Size camSize = _getCameraSize(mCamera, mCameraStartParam.mCaptureWidth, mCameraStartParam.mCaptureHeight);
		if(camSize == null)	{
			RtpDbgMsg.printDbgErrMsg(65536, "CameraDeviceGL. camSize is null. " + mCameraStartParam.mCaptureWidth + ":" + mCameraStartParam.mCaptureHeight);
			mCamera.release();
			mCamera = null;
			return;
		}
		
		printLog("_startCamera. front camera:" + mCameraStartParam.mFrontCameraUse + ", cam width:" + camSize.width + ", height:"+camSize.height);
		
		nativeSetFrontCamUse(mRtpHandler, mCameraStartParam.mFrontCameraUse);
		
        int		camWidth = camSize.width;
        int		camHeight = camSize.height;
        
        if(mReverseCamera) {
        	camWidth = camSize.height;
        	camHeight = camSize.width;
        }
          
        // Keeps the full camera size when no size was requested or the requested orientation does
        // not oppose the camera's; otherwise it crops to the requested aspect ratio.
        if(mCameraStartParam.mCaptureWidth <= 0   ||
           mCameraStartParam.mCaptureHeight <= 0  ||
           ((mCameraStartParam.mCaptureWidth <= mCameraStartParam.mCaptureHeight || camWidth >= camHeight)  &&
            (mCameraStartParam.mCaptureWidth >= mCameraStartParam.mCaptureHeight || camWidth <= camHeight))) {
        	mCaptureWidth = camWidth;
        	mCaptureHeight = camHeight;  
        }
        else {
        	if(mCameraStartParam.mCaptureWidth <= 0 		||
        	   mCameraStartParam.mCaptureHeight <= 0)	{
            	mCaptureWidth = camWidth; 
            	mCaptureHeight = camHeight;  
        	}
        	else {
        		// Example: camera 480x640 after the swap and a 640x480 request give height 480 *
        		// 480 / 640 = 360, which fits, so 480x360; the rounding below makes it 480x352.
        		mCaptureWidth = camWidth;
        		mCaptureHeight = (int)((float)mCameraStartParam.mCaptureHeight * camWidth / mCameraStartParam.mCaptureWidth);
        		if(mCaptureHeight > camHeight) {
        			mCaptureWidth = (int)((float)mCameraStartParam.mCaptureWidth * camHeight / mCameraStartParam.mCaptureHeight);
        			mCaptureHeight = camHeight;
        		}
        	} 
        	
	        // Only the dimension that may have been reduced is rounded down to a multiple of 16.
	        if(mReverseCamera) {
	        	  mCaptureHeight = (mCaptureHeight / 16) * 16;
	        }
	        else {
	        	  mCaptureWidth = (mCaptureWidth / 16) * 16; 
	        }
        }
		
        printLog("    mCaptureWidth:" + mCaptureWidth + ", mCaptureHeight:" + mCaptureHeight);
        printLog("    camSize width:" + camWidth + ", height:" + camHeight);
        
        nativeSetCameraCaptureSize(mRtpHandler, mCaptureWidth, mCaptureHeight);
        
        // YUV420 버퍼 크기 (width * height * 3 / 2)
        mOpenGLRenderWidth = mCaptureWidth;
        mOpenGLRenderHeight = mCaptureHeight;
        // For 480x352 this requests 480 * 352 * 3 / 2 = 253440 bytes, reusing the old buffer when
        // RtpManager allows.
        mRenderBuffer = RtpManager.allocateByteBuffer(mRenderBuffer, mOpenGLRenderWidth * mOpenGLRenderHeight * 3 / 2);
        
        // Native code gets the buffer before the render view is created, so both refer to the same
        // memory.
        nativeSetPreviewBuffer(mRtpHandler, mRenderBuffer, mRenderBuffer.capacity());
        
        // Posted rather than called, so the view is built after this method returns on the same
        // thread.
        mHandler.sendEmptyMessage(HANDLER_CREATE_PREVIEW_DEVICE);
        
        // getNV21 recycles the scaled copy unless createScaledBitmap returned the original bitmap,
        // which it does when the sizes already match.
        if (mSubstituteImage != null) {
			Bitmap scaled = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth, mCaptureHeight, true);

			mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
			scaled.getPixels(mIntSubstituteImage, 0, mCaptureWidth,
					0, 0, mCaptureWidth, mCaptureHeight);

			mByteSubstituteImage = getNV21(scaled.getWidth(), scaled.getHeight(), scaled);
		}
        
		mCameraWidth = camSize.width;
		mCameraHeight = camSize.height;
        
        // Picture size is set to an exact match of the preview size, else to the first size with
        // the same ratio, else left unchanged.
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
    
        Camera.Size sizeVideo = null;
        for(Camera.Size temp : sizes) {
            if(camSize.equals(temp)) {
                sizeVideo = temp;
                break;
            }
        }
        
        if(sizeVideo == null) {
        	// 동일한 크기가 없으면 같은 비율의 크기를 찾음
        	double ratio = (double)camSize.width / (double)camSize.height;
        	for(Camera.Size temp : sizes) {            
        		if(ratio == (double)temp.width / (double)temp.height) {
        			sizeVideo = temp;						        	
        			break;
        		}
        	}
        }
              
        if(sizeVideo != null)
        	params.setPictureSize(sizeVideo.width, sizeVideo.height);
        
        printLog("mFrameRate:" + mFrameRate);
        // Android preview FPS ranges are scaled by 1000, so 15 fps becomes 15000.
        int		frameRate = mFrameRate * 1000;
        List<int[]>		previewFramerates = params.getSupportedPreviewFpsRange();
        printLog("support framerate count:" + previewFramerates.size());
        int		minFramerate = previewFramerates.get(0)[0];
        int		maxFramerate = previewFramerates.get(0)[1];
        // With several ranges, the first one containing the target gives min = max = target; if
        // none does and the first range's minimum is at or above the target, min and max both
        // become that minimum.
        if(previewFramerates.size() > 1) {
        	boolean		found = false;
        	for(int i = 0;i < previewFramerates.size();i++) {
        		int min = previewFramerates.get(i)[0];
        		int max = previewFramerates.get(i)[1];
        		
        		printLog("support framerate. [" + i + "] min:" + min + ", max:" + max);
        		
        		if(!found) {
	        		if(min <= frameRate && max >= frameRate) {
	        			minFramerate = maxFramerate = frameRate;
	        			found = true;
	        		}
        		}
        	}
        	if(!found && minFramerate >= frameRate)
        		maxFramerate = minFramerate;
        }
        printLog("select framerate. min:" + minFramerate + ", max:" + maxFramerate);
        // setParameters fails on a range the camera does not list, so only a listed one is set.
        for(int[] range : previewFramerates) {
        	// Example: ranges [15000,30000] and [30000,30000] with target 15000 select 15000 to
        	// 15000, which is not listed, so the camera keeps its default range.
        	if(range[0] == minFramerate && range[1] == maxFramerate) {
        		params.setPreviewFpsRange(minFramerate, maxFramerate);
        		break;
        	}
        }
        
        params.setPreviewSize(camSize.width, camSize.height);
        // NV21 is what procPreview and the native sender expect, at width * height * 3 / 2 bytes
        // per frame.
        params.setPreviewFormat(ImageFormat.NV21);
        
        List<String>	focusModes = params.getSupportedFocusModes();
        for(int i = 0;i < focusModes.size();i++)
        	printLog("support focusMode: [" + i + "] " + focusModes.get(i));
        
        for(int i=0; i<focusModes.size(); i++) {
        	if(focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
		        // Continuous video focus is requested only if listed; the raw "focus-mode" key has
		        // the same effect as setFocusMode.
		        params.set("focus-mode", Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		        break;
        	}
        }

        mCamera.setParameters(params);
        // Display orientation turns only the on-screen SurfaceView preview; the frame bytes sent
        // to native code are not rotated.
        mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
        
        try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        RelativeLayout.LayoutParams		prm;
        // Three layouts: hidden keeps both previews out of sight, mPreviewUse shows this
        // SurfaceView full size and hides the GL view, otherwise the GL view is shown and this
        // SurfaceView stays 1x1.
        if(mHidePreview) {
        	hidePreview();
        	prm = new RelativeLayout.LayoutParams(1, 1);	// 0으로 설정하면 surfaceCreated 호출안됨
        }
        else if(mPreviewUse == true) {
        	// default preview
        	hidePreview();
        	prm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }
        else	{
        	// hide surfaceview
        	showPreview();
        	prm = new RelativeLayout.LayoutParams(1, 1);	// 0으로 설정하면 surfaceCreated 호출안됨
        }
        setLayoutParams(prm);
		
		try	{
			// The callback is set before startPreview and the sender thread started right after,
			// so the queue exists by the time frames are expected.
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			printLog("_startCamera. startPreview " + mCamera);
	        
			// 비디오 캡처용 스레드 시작
			startSendThread();
			
			if(mTimerRestartCamera != null) {
				mTimerRestartCamera.cancel();
				mTimerRestartCamera = null;
			}
			
			// The TimerTask runs on the Timer's own thread, so error 2 reaches
			// mCameraErrorCallback off mHandler's thread.
			if(retry) {
				// 5초안에 캡처 프레임이 들어오지 않으면 메시지 발생 시킴
				mTimerRestartCamera = new Timer();
				mTimerRestartCamera.schedule(new TimerTask() {
					@Override
					public void run() {
						if(mCameraErrorCallback != null) {
							printLog("_startCamera. error. not captured frame.");
							mCameraErrorCallback.onCameraError(2);
						}
					}
				}, 5000);
			}
		}
		catch(Exception exception)	{
			exception.printStackTrace();
			printLog(exception.toString());
			if(mCameraErrorCallback != null) {
				printLog("_startCamera. error. startPreview Failed.");
				mCameraErrorCallback.onCameraError(3);
	        }
        	// 프리뷰가 시작되지 않음
			return;
		}
		
		// The first frame after a successful start goes out as an I-frame.
		mReserveIFrame = true;
		
		if(mCameraErrorCallback != null) {
			printLog("_startCamera. Start Camera Success.");
			mCameraErrorCallback.onCameraError(-1);
        }
	}
	
	/**
	 * Order matters: the sender thread is joined before the camera is released, and the render
	 * view delete is posted so native code stops receiving the preview buffer before stopCamera
	 * frees it.
	 */
	private void _stopCamera() {
		if(mTimerRestartCamera != null) {
			mTimerRestartCamera.cancel();
			mTimerRestartCamera = null;
		}
		
		stopSendThread();
		mHandler.sendEmptyMessage(HANDLER_DELETE_PREVIEW_DEVICE);
		
		printLog("_stopCamera. " + mCamera);
		if(mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setErrorCallback(null);
				mCamera.release();
				mCamera = null;
		        // Removing the holder callback stops later surface events from triggering a
		        // deferred start.
		        if(mSurfaceHolder != null)
		        	mSurfaceHolder.removeCallback(this);
			} catch(Exception e)	{
				e.printStackTrace();
			} finally {
				mCamera = null;
			}
		} else	{
			// With no camera open, every pending message is dropped, including the delete just
			// posted, and the delete alone is posted again.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(HANDLER_DELETE_PREVIEW_DEVICE);
		}
	}
	
	public void jniDrawPreview(byte[] data, int width, int height) {
	}
	
	/**
	 * Ignores its arguments and asks the current render view to redraw.
	 */
	public void jniDrawOpenGLPreview(int tex, int format) {
		updatePreview();
	}

	/**
	 * Runs on the sender thread. While encoding is paused, the substitute NV21 image goes out in
	 * place of camera data; with no substitute nothing is sent.
	 */
	private void procPreview(byte[] data) {		
		if(mPauseEnc == true) {
			// 인코딩 일시정지 중에는 대체 이미지를 전송
			if(mByteSubstituteImage != null)
				nativeSendSubstituteData(mRtpHandler, 0, mByteSubstituteImage, mCaptureWidth, mCaptureHeight);
		} else	{
			if(mCameraWidth <= 0 || mCameraHeight <= 0)
				return;
			// NV21 프레임 크기 (Y + 1/2 UV)
			int		dataSize = (mCameraWidth * mCameraHeight * 3) / 2;
			if(dataSize != data.length)	{
				RtpDbgMsg.printDbgErrMsg(4096, "onPreviewFrame. invalid capture size detected. [" + dataSize + ":" + data.length);
				return;
			}
			
			if(mRtpVideoBuffer == null	||
			   mRtpVideoBuffer.capacity() < dataSize)	{
				// One spare byte is allocated and native code is told the capacity minus one; the
				// buffer is re-registered only when a larger frame needs a bigger one.
				mRtpVideoBuffer = RtpManager.allocateByteBuffer(mRtpVideoBuffer, dataSize + 1);
				nativeSendRtpVideoPtr(mRtpHandler, 0, mRtpVideoBuffer, mRtpVideoBuffer.capacity() - 1); 
			}
			// Rewinding first makes each frame overwrite the buffer from position 0.
			mRtpVideoBuffer.rewind();
			mRtpVideoBuffer.put(data);
			if(mReserveIFrame) {
				mReserveIFrame = false;
				nativeSendRtpVideoIFrame(mRtpHandler, 0, data.length, mCameraWidth, mCameraHeight);
			}
			else {
				nativeSendRtpVideo(mRtpHandler, 0, data.length, mCameraWidth, mCameraHeight);
			}			
		} 
	}

	/**
	 * Stops any previous sender first, so at most one thread drains the queue.
	 */
	private void startSendThread() {
		stopSendThread();
		
		printLog("startSendThread");
		mSendVideoQueue = new ArrayBlockingQueue<byte[]>(ARRAY_BLOCK_QUEUE_COUNT); // 길이 2의 큐를 만듬
		mSendVideoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop also ends once stopSendThread sets mSendVideoQueue to null. An
				// interrupt caught by the sleeps below is restored on the thread, so the
				// interrupt check ends the thread in that case.
				while (mSendVideoQueue != null && !Thread.currentThread().isInterrupted()) {
					try {
						// Here this is the anonymous Runnable, so the lock is held only by the
						// sender thread and does not exclude stopSendThread, which locks the view.
						synchronized (this) {
							// Checking the size first keeps take from blocking on an empty queue;
							// the 1 ms sleep in finally paces the polling.
							if(mSendVideoQueue.size() > 0) {
								byte[] data = mSendVideoQueue.take(); // 이미지 값을 달라고 BlockingQueue를 호출함.
								if(mEncoderStarted == true) {
									procPreview(data);
								}
							}
						}
					} catch(InterruptedException e) {
						// interrupted while waiting: stop the thread
						break;
					} catch (Exception e) {
						// Any other exception, including the queue going null mid-pass, pauses the
						// loop 500 ms unless a stop is in progress.
						if (mSendVideoQueue != null && !Thread.currentThread().isInterrupted()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
                        }
					} finally {
						try {
							Thread.sleep(1);
						} catch(InterruptedException p) { Thread.currentThread().interrupt(); }
					}
				}
			}
		});
		mSendVideoThread.setPriority(Thread.MAX_PRIORITY);
		mSendVideoThread.setName("VideoCamera");
		mSendVideoThread.start();
	}

	/**
	 * Interrupts the sender and joins it, so the thread has ended when this returns; with no
	 * thread yet, the null-pointer exception is swallowed and the fields are simply cleared.
	 */
	private void stopSendThread() {
		printLog("stopSendThread");
		synchronized (this)
		{
			try {synchronized (mSendVideoThread) {mSendVideoThread.interrupt();} mSendVideoThread.join();}catch(Exception e) {}
			try { mSendVideoQueue.clear();} catch(Exception e) {}
			mSendVideoQueue = null;
			mSendVideoThread = null;
		}
	}

	// 1초마다 프레임 카운트를 초기화
	private void checkFrameRate() {
		// Counts frames in a 1-second window; once 1000 ms have passed the count restarts at 0
		// before this frame is added.
		long now = System.currentTimeMillis();
		if((now - access) >= 1000) {
			access = System.currentTimeMillis();
			frame = 0;
		}

		frame++;
	}

	// convert Bitmap to NV21, a format for Android Preview
	private byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
		// Convert Android Bitmap to NV21 (YUV420SP) bytes
		int[] argb = new int[inputWidth * inputHeight];
		// The result holds width * height Y bytes followed by interleaved V/U bytes, so a 640x480
		// image yields 460800 bytes.
		scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
		byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
		encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
		// Only a scaled copy is recycled; the caller's original bitmap stays usable.
		if(scaled != mSubstituteImage)
			scaled.recycle();
		return yuv;
	}

	/*
	 * Compute RGB to YUV420SP (NV21) color space conversion.
	 * NV21 is 3/2 times the pixel count of the original image:
	 * all Y values first, then interleaved V and U values (YYYYYYYYVUVU).
	 */
	private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width,	int height) {
		// Chroma is written once per 2x2 block, after all Y bytes: a 4x2 image gives 8 Y bytes and
		// 4 V/U bytes, 12 in all.
		final int frameSize = width * height;	//변환할 이미지의 전체 픽셀 수

		int yIndex = 0;
		int uvIndex = frameSize;

		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				R = (argb[index] & 0xff0000) >> 16;	// 비트 옵셋 
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;
				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16; //비트 쉬프트에 의한 2의거듭제곱 치환
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
				
				// Y YUV420sp
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				// The flat index has the same parity as the column only when width is even, so odd
				// widths sample chroma from shifting columns.
				if (j % 2 == 0 && index % 2 == 0) { // Cr(V), Cb(U)
					yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
					yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
				}
				index++;
			}
		}
	}
	
	/**
	 * Sends each message to both logcat and RtpDbgMsg with the same prefix.
	 */
	private	void	printLog(String log)	{
		Log.d("telbelio", "CameraDeviceGL. " + log);
		RtpDbgMsg.printDbgMsg(65536, "CameraDeviceGL. " + log);
	}

	/**
	 * Uses the given camera or opens a temporary one, front first when no parameters exist or
	 * front is requested, and releases only a camera it opened itself; an empty supported list
	 * makes get(0) throw.
	 */
	public Camera.Size _getCameraSize(Camera camera, int width, int height)	{
		Camera.Size		outsize = null;
		Camera		tmpCamera = camera;
		boolean		cameraGiven = true;
        
        if(tmpCamera == null)	{
			cameraGiven = false;
			
			if(mCameraStartParam == null ||
			   mCameraStartParam.mFrontCameraUse)	{
        		try {
        			tmpCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);			//우선 1Camera를 열어본다.
        		}
        		catch(RuntimeException exception)
        		{
        			exception.printStackTrace();
       	            tmpCamera = null;
       	        }
        	}
        	
        	if(tmpCamera == null)	{
				try {
					tmpCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				}
				catch(RuntimeException exception) {
					exception.printStackTrace();
	    	  
					if(tmpCamera != null) {
						tmpCamera.release();
						tmpCamera = null;
					}
				}
			}
	
			if(tmpCamera == null) {
				RtpDbgMsg.printDbgErrMsg(65536, "ERROR. _getCameraSize. Cannot open the camera.");
				return null;
			}
        }
        
        Camera.Parameters parameters = tmpCamera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        
        // 이 함수에서 직접 연 카메라만 해제
        if(cameraGiven == false) {
    		tmpCamera.release();
    		tmpCamera = null;
        }
        
        printLog("getPreviewSize");
		printLog("    Reverse size is " + mReverseCamera);
		printLog("    Supported preview size count:" + previewSizes.size() + ", capture width:" + width + ", height:" + height);
		Camera.Size		tempSize;
		for(int i=previewSizes.size()-1; i>=0; i--) {
			tempSize = previewSizes.get(i);
			printLog("    [" + i + "] width:" + tempSize.width + ", height:" + tempSize.height);
		}
		
		// In reverse mode a positive request becomes (height, height * 3 / 4): a 640x480 request
		// turns into 480x360.
		if(mReverseCamera) {
			if(width > 0 &&
			   height > 0) {
				int		temp = height;
				width = height;
				height = (temp * 3) / 4;
			}
		}
        
        boolean		horizontal = false;
        if(width > 0 && height > 0)	{
            if(width > height)	{
           	    horizontal = true;
           	    printLog("Requested captureWidth:" + width + ", captureHeight:" + height + ", orientation:horizontal.");
       	    }
            else	{
           	    horizontal = false;
           	    printLog("Requested captureWidth:" + width + ", captureHeight:" + height + ", orientation:vertical.");
        	}
        }
        else {
    		printLog("Requested captureWidth:" + width + ", captureHeight:" + height + ", orientation is zero.");
        }
        
        Camera.Size		selectedSize = null;
        Camera.Size		selectedVirtualSize = null;
        Camera.Size		minSize = previewSizes.get(0);
        Camera.Size		maxSize = previewSizes.get(previewSizes.size() - 1);
        
        // Assumes the list is sorted by width; when the first entry is narrower, the scan runs
        // forward, otherwise backward, and both pick the first size at least as large as the
        // request in both dimensions.
        if(minSize.width < maxSize.width)	{
        	for(int i=0; i< previewSizes.size(); i++) {
        		Camera.Size	cur = previewSizes.get(i);
        		
        		// With no request the scan takes the narrowest end of the list; for sizes 320x240,
        		// 640x480, 1280x720 and a request of 480x360, it picks 640x480.
        		if(width <= 0   ||
        		   (cur.width >= width && cur.height >= height))	{
        			selectedSize = cur;
        			break;
        		}
        	}
        	
        	if(selectedSize == null)	{
        		// When nothing fits, the fallback is the widest end of the list, replaced by a
        		// size whose width equals the requested height if one exists.
        		selectedVirtualSize = maxSize;

	    		for(int i=0; i<previewSizes.size(); i++) {
	    			Camera.Size	cur = previewSizes.get(i);

	    			if(cur.width == height) {
	    				selectedVirtualSize = cur;
	    			}
	    			
	        		if(width <= 0   ||
	        		   (cur.width >= width && cur.height >= height))	{
	        			selectedSize = cur;
	        			break;
	        		}
	        	}
	        }
        }
        else	{
        	for(int i=previewSizes.size()-1; i>=0; i--) {
        		Camera.Size	cur = previewSizes.get(i);
        		
    			if(width <= 0   ||
    			   (cur.width >= width && cur.height >= height))	{
    				selectedSize = cur;
    				break;
    			}
        	}
        	
        	if(selectedSize == null)	{
        		selectedVirtualSize = minSize;
     
        		for(int i=previewSizes.size()-1; i>=0; i--) {
        			Camera.Size	cur = previewSizes.get(i);
        			
        			if(cur.width == height) {
     	        		selectedVirtualSize = cur;
     	        	}
        		
        			if(width <= 0   ||
        			   (cur.width >= width && cur.height >= height))	{
	        			selectedSize = cur;
	    				break;
	    			}
	    		}
        	}
        }
		
		if(selectedSize != null) {
			outsize = selectedSize;        	
		} 
	        	
        if(outsize == null) {
    		printLog("Not found proper capture size. return width:" + selectedVirtualSize.width + ", height:" + selectedVirtualSize.height);
			outsize = selectedVirtualSize;
    	}
			
		return outsize;

	}

	
	// ******************************************************************************
	public	void	setPauseEnc(boolean pause)	{
		printLog("setPauseEnc. pause:" + pause);
		
		mPauseEnc = pause;
	}

	public	boolean		getPauseEnc()	{
		return	mPauseEnc;
	}
	
	/**
	 * Starts or stops the preview directly; the sender thread and the watchdog are left as they
	 * are.
	 */
	public	void	setPausePreview(boolean pause)		{
		printLog("setPausePreview. pause:" + pause);
		mPausePreview = pause;
		
		if(mCamera != null) {
			if(pause == true)
				mCamera.stopPreview();
			else
				mCamera.startPreview();
		}
	}
	
	/**
	 * Encodes at once when a camera is open and a capture size is known; otherwise the bitmap is
	 * only stored and _startCamera encodes it on the next start.
	 */
	public	void	setSubstituteImage(Bitmap image)	{
		mSubstituteImage = image;
		
		if (mCamera != null    &&
			mCaptureWidth >= 0 &&
			mCaptureHeight >= 0)  {
		
			if (mSubstituteImage != null) {
				Bitmap scaled = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth, mCaptureHeight, true);
		
				mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
				scaled.getPixels(mIntSubstituteImage, 0, mCaptureWidth,
												0, 0, mCaptureWidth, mCaptureHeight);
				
				
				mByteSubstituteImage = new byte[mCaptureWidth * mCaptureHeight * 4];
				int		index = 0, offset = 0;
				// Unpacks each ARGB int lowest byte first (blue, green, red, alpha); getNV21 below
				// then replaces the array, so procPreview sends NV21 bytes.
				for(int i=0; i<mCaptureHeight; i++)	{
					for(int j=0; j<mCaptureWidth; j++)	{
						mByteSubstituteImage[index++] = (byte)(mIntSubstituteImage[offset] >> 0 & 0x000000ff);
						mByteSubstituteImage[index++] = (byte)(mIntSubstituteImage[offset] >> 8 & 0x000000ff);
						mByteSubstituteImage[index++] = (byte)(mIntSubstituteImage[offset] >> 16 & 0x000000ff);
						mByteSubstituteImage[index++] = (byte)(mIntSubstituteImage[offset] >> 24 & 0x000000ff);
						offset++;
					}
				}
				mByteSubstituteImage = getNV21(mCaptureWidth, mCaptureHeight, scaled);
			}
		}
	}
	
	public	void	setEncRotateInfo(int rotateDegree, boolean rotateFlip)	{
		nativeSetEncRotateInfo(mRtpHandler, rotateDegree, rotateFlip);
	}
	
	public	void	disableCutImage(boolean disable)	{
		nativeDisableCutImage(mRtpHandler, disable);
	}
	
	public	void	setPreviewRotateDegree(int degree)	{
		nativeSetPreviewRotateDegree(mRtpHandler, degree);
	}
	
	/**
	 * Reads mCameraStartParam, so it must follow startCamera; the flag is inverted for the back
	 * camera.
	 */
	public	void	setPreviewMirror(boolean mirrorH)	{
		if(mCameraStartParam.mFrontCameraUse)
			nativeSetPreviewMirror(mRtpHandler, mirrorH);
		else
			nativeSetPreviewMirror(mRtpHandler, !mirrorH);
	}
	
	/**
	 * Takes effect at once on an open camera and is kept for the next start.
	 */
	public	void	setCameraRotate(int degree)	{
		printLog("setCameraRotate. camera:" + mCamera + ", degree:" + degree);

		mCameraPreviewRoteateDegree = degree;

		if(mCamera != null)
			mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
	}
	
	public	void	setCameraPreviewRotate(int degree, boolean reverseCamera)	{
		printLog("setCameraPreviewRotate. camera:" + mCamera + ", degree:" + degree + ", reverseCamera:" + reverseCamera);
   
    // Reverse mode adds 90 degrees modulo 360, so 270 becomes 0; the reverse flag also changes the
    // size math of the next start.
    if(reverseCamera)	{
    	degree += 90;
    	degree %= 360;
    }
    
    mCameraPreviewRoteateDegree = degree;
    mReverseCamera = reverseCamera;
    
		if(mCamera != null)
			mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
	}
	
	public	void	setKeepPreviewSizeRatio(boolean keep)	{
		mKeepPreviewSizeRatio = keep;
	}
	
	public	void	setPreviewRenderCallback(PreviewRenderCallback callback)	{
		mPreviewRenderCallback = callback;
	}
	
	public	void	setCameraErrorCallback(CameraErrorCallback callback)	{
		mCameraErrorCallback = callback;
	}
	
	/**
	 * Forces the next camera frame out as an I-frame.
	 */
	public	void	reserveIFrame()	{
		printLog("reserveIFrame");
		mReserveIFrame = true;
	}
	
	/**
	 * Posted so the view reparenting runs on mHandler's thread.
	 */
	public	void	changePreviewParent(RelativeLayout newParent)	{
		printLog("changePreviewParent.");
		
		Message			msg = new Message();
		
		msg.what = HANDLER_CHANGE_PREVIEW_PARENT;
		msg.obj = newParent;
		mHandler.sendMessage(msg);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * The lock keeps the created flag and the deferred start consistent; only a first creation
	 * after a destroy posts a retryable start.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized(this) {
			printLog("surfaceCreated. mSurfaceHolderCreated:" + mSurfaceHolderCreated + ", mReserveStartPreview:" + mReserveStartPreview);
			if(mSurfaceHolderCreated == false) {
				mSurfaceHolderCreated = true;

				if(mReserveStartPreview) {
					mReserveStartPreview = false;
					Message	msg = new Message();
					msg.what = HANDLER_START_CAMERA;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		printLog("surfaceDestroyed");
		mSurfaceHolderCreated = false;
	}
	
	// ******************************************************************************
	
	public	void	startEncoder(int framerate)	{
		// The rate is read when the camera starts, so it should be set before startCamera for
		// skipping and FPS selection to use it.
		mFrameRate = framerate;
		
		mEncoderStarted = true;
		nativeSetVideoEncStart(mRtpHandler, true);
	}
	
	/**
	 * A null parameter is replaced by a default CameraStartParam; a missing capture size switches
	 * to the SurfaceView preview mode.
	 */
	public 	void 	startCamera(CameraStartParam cameraStartParam)		{
		mCameraStartParam = cameraStartParam;
		if(mCameraStartParam == null) {
			mCameraStartParam = new CameraStartParam();
		}
		
		// 캡처 크기가 없으면 기본 프리뷰(SurfaceView)를 사용
		if(mCameraStartParam.mCaptureWidth <= 0 ||
		   mCameraStartParam.mCaptureHeight <= 0)	{
			hidePreview();
	        mPreviewUse = true;
		}
		
		Message			msg = new Message();
		msg.what = HANDLER_START_CAMERA;
		msg.arg1 = 1;	// canRetry
		mHandler.sendMessage(msg);
	}

	public	boolean		updatePreview()		{
		// A local copy keeps a concurrent delete on mHandler's thread from nulling the view
		// between the check and the redraw; the refit itself is posted.
		RenderDeviceGL	previewDeviceGL = mPreviewDeviceGL;
		if(previewDeviceGL == null)
			return	false;
		
		if(mKeepPreviewSizeRatio == true) {
			if(mPreviewParent != null   &&
			   mPreviewParentWidth > 0  &&
			   mPreviewParentHeight > 0 &&
			   (mPreviewParent.getWidth() != mPreviewParentWidth || mPreviewParent.getHeight() != mPreviewParentHeight)) {
				
				printLog("VideoControl. preview parent size changing detected.");
				mHandler.sendEmptyMessage(HANDLER_FIT_PREVIEW_DEVICE);
			}
		}
		previewDeviceGL.updateRequest();
		return	true;
	}
	
	/**
	 * Letterboxes the render view into the parent: with render 640x320 (ratio 2) a 1080x1920
	 * parent gives 1080x540 at top margin 690, and a 1920x600 parent gives 1200x600 at left margin
	 * 360.
	 */
	private	void	fitPreviewDevice()		{
		if(mKeepPreviewSizeRatio == false)
			return;
		
		mPreviewParentWidth = mPreviewParent.getWidth();
		mPreviewParentHeight = mPreviewParent.getHeight();
		
		int		width, height, leftMarin, topMargin;
		float	aspectRatio = (float)mOpenGLRenderWidth / (float)mOpenGLRenderHeight;
		
		width = mPreviewParentWidth;
		height = mPreviewParentHeight;
		if((int)(width / aspectRatio) > height)
			width = (int)(height * aspectRatio);
		
		height = (int)(width / aspectRatio);
		if(height > mPreviewParentHeight)
			height = mPreviewParentHeight;
		
		leftMarin = (mPreviewParentWidth - width) >> 1;
		topMargin = (mPreviewParentHeight - height) >> 1;
		
		RelativeLayout.LayoutParams		prm = new RelativeLayout.LayoutParams(width, height);
		prm.leftMargin = leftMarin;
		prm.topMargin = topMargin;
		mPreviewDeviceGL.setLayoutParams(prm);
	}
	
	/**
	 * Must follow a start for the buffers to exist; the encoder is stopped in native code before
	 * its buffers are destroyed.
	 */
	public void stopCamera() {
		printLog("stopCamera");
		_stopCamera();
		
		nativeSetVideoEncStart(mRtpHandler, false);
		
		// Destroyed on mHandler, after the preview delete posted by _stopCamera.
		final ByteBuffer renderBuffer = mRenderBuffer;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RtpManager.destroyBuffer(renderBuffer);
			}
		});
		mRenderBuffer = null;
		
		// The sender thread was joined in _stopCamera, so no frame can be copied into this buffer
		// any more.
		RtpManager.destroyBuffer(mRtpVideoBuffer);
		mRtpVideoBuffer = null;
	}
	
	/**
	 * Restarts only when the facing actually changes and a start has already happened.
	 */
	public	void	setFrontCamUse(boolean frontCamUse)	{
		if(mCameraStartParam		!= null &&
		   mCameraStartParam.mFrontCameraUse != frontCamUse) {
			mCameraStartParam.mFrontCameraUse = frontCamUse;
			
			restartCamera();
		}
	}
		
	// ******************************************************************************
	
	public void restartCamera()	{
		printLog("restartCamera. mCamera:" + mCamera);
		// The camera is released on the caller's thread while the sender thread keeps running; the
		// start that follows the surface re-creation replaces that thread.
		if(mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setErrorCallback(null);
				mCamera.release();
				mCamera = null;
			} catch(Exception e)	{
				e.printStackTrace();
			} finally {
				mCamera = null;
			}			
		}
		
		Message		msg = new Message();
		msg.what = HANDLER_RESTART_CAMERA;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Posted, so it runs after any pending create or delete of the render view.
	 */
	public		void	addPreviewFromView()	{
		printLog("VideoControl. addPreviewFromView");
		
		mHandler.sendEmptyMessage(HANDLER_ADD_PREVIEW_FROM_VIEW);
	}
	
	public		void	removePreviewFromView()	{
		printLog("VideoControl. removePreviewFromView");
		mHandler.sendEmptyMessage(HANDLER_REMOVE_PREVIEW_FROM_VIEW);
	}
	
	/**
	 * The flag also governs render views created later; native code is told the same state.
	 */
	public	void	showPreview()		{
		printLog("showPreview");
		mHidePreview = false;
		
		if(mPreviewDeviceGL != null) {
			mPreviewDeviceGL.setVisibility(View.VISIBLE);
		}
		
		nativeHidePreview(mRtpHandler, false);
	}
	
	/**
	 * Hides the GL render view; the 1x1 layout applied by _startCamera keeps this SurfaceView out
	 * of sight as well.
	 */
	public	void	hidePreview()		{
		printLog("hidePreview");
		mHidePreview = true;
		
		if(mPreviewDeviceGL != null) {
			mPreviewDeviceGL.setVisibility(View.INVISIBLE);
		}
		
		nativeHidePreview(mRtpHandler, true);
	}
	
	// ************************************************************************

	public	void	setFlash(boolean on)	{
		// Needs an open camera; torch mode keeps the light on while previewing.
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
	}
	
	// NATIVE *****************************************************************************
	
	native	void	nativeSendRtpVideo(long m_RtpHandle, int ssrc, int len, int width, int height);
	/**
	 * nativeSendRtpVideoPtr registers the shared buffer; the send and I-frame calls then pass the
	 * length and raw camera size of the frame just copied into it.
	 */
	native	void	nativeSendRtpVideoIFrame(long m_RtpHandle, int ssrc, int len, int width, int height);
	native	void	nativeSendRtpVideoPtr(long m_RtpHandle, int ssrc, ByteBuffer videoBuff, int len);
	native	void	nativeSendSubstituteData(long rtpHandle, int ssrc, byte[] nv21Data, int width, int height);
	
	native	void	nativeSetCameraCaptureSize(long rtpHandle, int width, int height);
	native	void	nativeSetVideoEncStart(long rtpHandle, boolean startStop);
	native	void	nativeSetFrontCamUse(long rtpHandle, boolean use);
	
	native	void	nativeSetPreviewRotateDegree(long rtpHandle, int degree);
	native	void	nativeSetPreviewMirror(long rtpHandle, boolean mirrorH);
	native	void	nativeSetPreviewBuffer(long rtpHandle, ByteBuffer buff, int bufferSize);
	native	void	nativeSetEncRotateInfo(long rtpHandle, int rotateDegree, boolean rotateFlip);
	native	void	nativeHidePreview(long rtpHandle, boolean hide);
	native	void	nativeDisableCutImage(long rtpHandle, boolean disable);
	
}
