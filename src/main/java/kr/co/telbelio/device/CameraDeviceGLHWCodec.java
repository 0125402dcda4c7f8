/*
 * Captures camera frames and sends them as video through a native RTP handle, while showing a
 * preview in an OpenGL view inside a caller-supplied layout. The view itself is a SurfaceView that
 * receives the camera preview, and its surface callbacks decide when the camera may start and when
 * it must stop. Work that touches views goes through mHandler, on the thread that built the
 * object. Raw NV21 frames from the preview callback pass through a two-slot queue to a send
 * thread, which hands them to native code. Separately, jniDrawOpenGLPreview renders the GL preview
 * and feeds the shared NV21 buffer to a MediaCodec AVC encoder, whose output goes back to native
 * code. startCamera, startEncoder and stopCamera drive the life cycle, and a retrying start
 * restarts the camera when no frame arrives within two seconds.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

// CameraDevice 에 Encoding 처리 기능 추가
public class CameraDeviceGLHWCodec extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Called through jniDrawOpenGLPreview. Returns false only when no GL preview view exists;
	 * otherwise it returns true even when encoding fails, because any exception in the encode
	 * block is caught and dropped. It requests a GL redraw, then pushes one frame into the encoder
	 * and drains whatever output is ready. The encode step runs under the object lock that
	 * _startCamera and _stopCamera also take around the codec.
	 */
	public boolean updatePreview() {
		if(mPreviewDeviceGL == null) return false;

		// Compares the parent size with the one recorded by the last fitPreviewDevice. A change
		// only posts HANDLER_FIT_PREVIEW_DEVICE, because layout must change on mHandler's thread,
		// and that handler checks the sizes again before refitting.
		if(!mPreviewFullScreen && mPreviewParent != null && mPreviewParentWidth > 0 && mPreviewParentHeight > 0) {
			if(mPreviewParent.getWidth() != mPreviewParentWidth || mPreviewParent.getHeight() != mPreviewParentHeight) {
				printLog("VideoControl. preview parent size changing detected.");
				mHandler.sendEmptyMessage(HANDLER_FIT_PREVIEW_DEVICE);
			}
		}

		mPreviewDeviceGL.requestRender();

		// Encoding 부분
		synchronized(this) {
			if(mMediaCodec != null) {
				try {
					// These are the arrays that the index-based dequeue calls below refer to, and
					// both are fetched again on every call.
					ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
					ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

					// A timeout of 0 returns at once when the encoder has no free input buffer, so
					// the lock that _stopCamera needs to take the codec is never held waiting.
					int index = mMediaCodec.dequeueInputBuffer(0);
					if(index < 0) {    //no input buffer is there
						printLog("################ no input buffer queue is there.");
					} else {
						ByteBuffer inputBuffer = inputBuffers[index];
						inputBuffer.clear();

						// The duplicate has its own position, so put copies from the duplicate's
						// position up to its limit and leaves the shared buffer's own position
						// untouched.
						ByteBuffer renderData = mNV21BufferPtr.duplicate();
						inputBuffer.put(renderData);

						// The length queued is the buffer's full capacity, width*height*3/2 from
						// _startCamera (460800 bytes for 480x640). Presentation time and flags are
						// both zero.
						mMediaCodec.queueInputBuffer(index, 0, renderData.capacity(), 0, 0);

						MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
						// Output is polled with a zero timeout right after queueing, so frames the
						// encoder finishes later are collected on a later call. The loop also ends
						// once mCamera is cleared by a stop or a restart.
						int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
						while(outputBufferIndex >= 0 && mCamera != null) {
							ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
							// Each output buffer is copied into the fixed 1,000,000-byte mOutData
							// before it is handed on, and its index is released only after the
							// native send.
							outputBuffer.get(mOutData, 0, bufferInfo.size);

							// The header is captured once, from the first output that begins with
							// the four-byte value 1. The eight bytes after that prefix are kept as
							// SPS, and everything past a further four bytes is kept as PPS. For a
							// 24-byte output the PPS is 24 - (4+4+8) = 8 bytes, copied from offset
							// 16. If an output lacks the prefix, the check repeats on later
							// outputs.
							if(mSps == null || mPps == null) {
								ByteBuffer wrapBuffer = ByteBuffer.wrap(mOutData);
								if(wrapBuffer.getInt() == 0x01) {	// sps , pps
									mSps = new byte[8];
									System.arraycopy(mOutData, 4, mSps, 0, mSps.length);
									mPps = new byte[bufferInfo.size - (4 + 4 + mSps.length)];
									System.arraycopy(mOutData, 4 + 4 + mSps.length, mPps, 0, mPps.length);
									nativeSetH264Header(mRtpHandler, 0, mSps, mSps.length, mPps, mPps.length);
								} else {
									printLog("#### no sps, pps");
								}
							}
							// Every output, including the one that carried the header, is sent
							// with a zero sample count and isKeyFrame set to false.
							nativeSendH264Data(mRtpHandler, 0, false, mOutData, bufferInfo.size);

							mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
							outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
						}
					}
				} catch (Exception e) {
				}
			}
		}

		return true;
	}
    private void printLog(String msg) {
        Log.d("telbelio", "CameraDeviceGL. " + msg);
    }
    /**
     * Throws before anything else if previewParent is null. The view is attached to the parent at
     * 1x1 straight away so that its surface gets created. surfaceCreated then lets _startCamera
     * proceed, and _startCamera changes the size later.
     */
    public CameraDeviceGLHWCodec(int rtpHandler, Context context,
			RelativeLayout previewParent, boolean fullScreen) throws Exception {
		super(context);
		if(previewParent == null) {
			throw new Exception("CameraDeviceGL. previewParent is null.");
		}
		
		mRtpHandler = rtpHandler;
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// Push-buffer type is the surface type that older platform versions require for a camera
		// preview display.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		printLog("previewParent:"+previewParent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
		setLayoutParams(params);
		previewParent.addView(this);
				
		mContext = context;
		mPreviewParent = previewParent;
		mPreviewFullScreen = fullScreen;
	}

    /**
     * Preview Parent 에 다른 RelativeLayout 을 할당한다.
     * @param previewParent
     */
    public void changePreviewParent(RelativeLayout previewParent) {
    	// The swap runs on mHandler because it removes and adds views. It moves only the GL
    	// preview, not this SurfaceView.
    	Message msg = new Message();
    	msg.what = HANDLER_CHANGE_PREVIEW_PARENT;
    	msg.obj = previewParent;
    	mHandler.sendMessage(msg);
    }
    /**
     * Capacity of the frame queue between the preview callback and the send thread, so at most
     * this many raw frames wait.
     */
    private static final int ARRAY_BLOCK_QUEUE_COUNT = 2;
    
	private BlockingQueue<byte[]> mSendVideoQueue;
    private Thread mSendVideoThread;
	private int mRtpHandler;
	private Context mContext;
	private RelativeLayout mPreviewParent;
	/**
	 * Encoded frame size after aspect fitting and 16-alignment in _startCamera. It stays -1 until
	 * known, which setSubstituteImage treats as not ready.
	 */
	public int mCaptureWidth = -1, mCaptureHeight = -1;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private Timer mTimerRestartCamera = null;
	/**
	 * Raw camera preview size, unswapped. procPreview uses it to check that each frame holds
	 * width*height*3/2 bytes.
	 */
	int mCameraWidth, mCameraHeight;
	private boolean mPauseEnc = false;
	private boolean mPausePreview = false;
	private Bitmap mSubstituteImage;
	/**
	 * When set, the next frame that procPreview sends goes out through the I-frame call, and the
	 * flag then clears.
	 */
	private boolean mReserveIFrame = false;
	private boolean mSurfaceHolderCreated = false;
	private boolean mReserveStartPreview = false;	// start preview before surface view created
	private boolean mKeepPreviewSizeRatio = true;		// preview 출력 시 가로, 세로 비율을 유지시킬 것인가? Default 는 true 이다.
	private byte[] mByteSubstituteImage = null;
	private int[] mIntSubstituteImage = null;
	private ByteBuffer mRtpVideoBuffer = null;
	/**
	 * Set by startCamera when no capture size is requested. _startCamera then shows this
	 * SurfaceView at full size and hides the GL preview.
	 */
	private boolean mPreviewUse = false;
	private boolean mPreviewFullScreen = false;
	private boolean mHidePreview = false;
	
	private CameraStartParam mCameraStartParam;
	private boolean mEncoderStarted = false;
	/**
	 * Parent size recorded by the last fitPreviewDevice. It is zero until the first fit, which
	 * keeps the size-change checks off.
	 */
	private int mPreviewParentWidth = 0, mPreviewParentHeight = 0;
	private ByteBuffer mRenderBuffer;
	private int mOpenGLRenderWidth, mOpenGLRenderHeight;
	/**
	 * NV21 buffer registered with native code in _startCamera and read by updatePreview as encoder
	 * input, sized width*height*3/2.
	 */
	private ByteBuffer mNV21BufferPtr = null;
	
	private static final int HANDLER_CREATE_PREVIEW_DEVICE = 1000;
	private static final int HANDLER_DELETE_PREVIEW_DEVICE = 1001;
	private static final int HANDLER_START_CAMERA = 1002;
	private static final int HANDLER_RESTART_CAMERA = 1003;
	private static final int HANDLER_CHANGE_PREVIEW_PARENT = 1004;
	private static final int HANDLER_FIT_PREVIEW_DEVICE = 1005;
	private RenderDeviceGL mPreviewDeviceGL;
	private MediaCodec mMediaCodec;
	/**
	 * Created without a Looper argument, so its messages run on the thread that constructed this
	 * view. Each case below changes the view hierarchy or starts the camera on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case HANDLER_CREATE_PREVIEW_DEVICE:
				printLog("HANDLER_CREATE_PREVIEW_DEVICE.mPreviewParent:"+mPreviewParent);
				if(mPreviewParent != null) {
					if(mPreviewDeviceGL != null) {
						mPreviewParent.removeView(mPreviewDeviceGL);
						mPreviewDeviceGL = null;
					}
					
					// A new GL view is created only for positive sizes; otherwise the old one is
					// just removed.
					if(msg.arg1 > 0 && msg.arg2 > 0) {
						_createRenderView(msg.arg1, msg.arg2);
					}
				}
				break;
				
			case HANDLER_DELETE_PREVIEW_DEVICE:
				if(mPreviewDeviceGL != null) {
					// Native code is told to drop the preview buffer before the view goes.
					// stopCamera posts the buffer destruction after this message, so the buffer is
					// freed only once it is no longer registered.
					nativeSetPreviewBuffer(mRtpHandler, null, 0);
					if(mPreviewParent != null) mPreviewParent.removeView(mPreviewDeviceGL);
					mPreviewDeviceGL = null;
				}	
				break;
					
			case HANDLER_START_CAMERA:
				_startCamera(msg.arg1 == 1);
				break;
				
			case HANDLER_RESTART_CAMERA:
				printLog("HANDLER_RESTART_CAMERA");
				// Removing and re-adding this SurfaceView makes its surface go through destroy and
				// create again. The camera is stopped by surfaceDestroyed, and the flag set below
				// lets surfaceCreated post a fresh start with retry. The GL view is rebuilt with
				// the render size from the last start.
				if(mPreviewParent != null) {
					mPreviewParent.removeView(CameraDeviceGLHWCodec.this);
					mPreviewParent.addView(CameraDeviceGLHWCodec.this);
					
					if(mPreviewDeviceGL != null) {
						mPreviewParent.removeView(mPreviewDeviceGL);
						mPreviewDeviceGL = null;
					}
					
					_createRenderView(mOpenGLRenderWidth, mOpenGLRenderHeight);
				}
				mReserveStartPreview = true;
				break;
				
			case HANDLER_CHANGE_PREVIEW_PARENT:
				// Does nothing while no GL view exists, so a parent given before the first start
				// is not stored.
				if(mPreviewDeviceGL == null) break;;

				if(mPreviewParent != null) {
					mPreviewParent.removeView(mPreviewDeviceGL);
				}

				// A null parent is stored as is, leaving the GL view detached until another parent
				// is given.
				mPreviewParent = (RelativeLayout) msg.obj;
				if(mPreviewParent != null) {
					mPreviewParent.addView(mPreviewDeviceGL);
				}
				break;

			case HANDLER_FIT_PREVIEW_DEVICE:
				// The conditions are checked again here because several posts can queue for one
				// change, and the first fit already records the new size.
				if(!mPreviewFullScreen && mPreviewParent != null && mPreviewParentWidth > 0 && mPreviewParentHeight > 0) {
					if(mPreviewParent.getWidth() != mPreviewParentWidth || mPreviewParent.getHeight() != mPreviewParentHeight) {
						fitPreviewDevice();
					}
				}
				break;
			}		
		}
	};
	/**
	 * Runs for each camera preview frame and only queues it. The size checks and native sending
	 * happen in procPreview on the send thread.
	 */
	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || camera == null) return;
            
            // Any frame at all shows the camera is delivering, so it cancels the retry restart
            // that _startCamera scheduled.
            if (mTimerRestartCamera != null) {
                mTimerRestartCamera.cancel();
                mTimerRestartCamera = null;
            }

    		// 가로 세로폭이 의도대로 설정될 수 없을 수 있으므로, 콜백 함수에서 체크한다.
    		if(mCamera == null || mCameraStartParam == null || mCaptureWidth <= 0 || mCaptureHeight <= 0) return;

			// After stopSendThread the queue field is null, and the resulting NullPointerException
			// is caught silently, so frames arriving during a stop are dropped.
			try {
				// 큐가 가득 차 있으면 가장 오래된 프레임을 버린다.
				if(mSendVideoQueue.size() >= ARRAY_BLOCK_QUEUE_COUNT) {
					mSendVideoQueue.take();
				}
				mSendVideoQueue.put(data);
			} catch(NullPointerException npe) {

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	};
	private long access = 0;
	private int frame = 0;
	/**
	 * Counts calls and, once 1000 ms or more have passed since the last report, logs the count and
	 * starts counting again. The reporting call itself is counted in the new window.
	 */
	private void checkFrameRate() {
		if(System.currentTimeMillis() - access >= 1000) {
			access = System.currentTimeMillis();
			Log.d("###", "########## request frame:" + frame);
			frame = 0;
		}
		frame++;
	}

	/**
	 * Holds one encoder output buffer at a time; updatePreview copies into it from offset zero.
	 */
	private byte[] mOutData = new byte[1000000];
	private byte[] mSps, mPps;
	private boolean mAutoFocus = false;
	/**
	 * Completion marks autofocus as idle again whatever the result, so the sensor listener may
	 * start the next one.
	 */
	private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			printLog("onAutoFocus. success:" + success);
			mAutoFocus = true;
		}
	};
	
	/**
	 * Orientation readings drive refocusing. When any axis moves more than 0.5 from the previous
	 * reading and no autofocus is running, a new autofocus starts. The last values are updated on
	 * every event, so only changes between consecutive readings count.
	 */
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
		private float mLastX = 0;
		private float mLastY = 0;
		private float mLastZ = 0;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			float dx = Math.abs(mLastX - x);
			float dy = Math.abs(mLastY - y);
			float dz = Math.abs(mLastZ - z);

			// Read once into a local, so the check and the call use the same reference even if
			// mCamera is cleared meanwhile.
			Camera camera = mCamera;
			if(mAutoFocus && camera != null && (dx > 0.5 || dy > 0.5 || dz > 0.5)) {
				mAutoFocus = false;
				try {
					camera.autoFocus(mAutoFocusCallback);
				} catch(RuntimeException e) {
					e.printStackTrace();
					// On failure the flag is restored so the next movement tries again.
					mAutoFocus = true;
				}
			}
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	native void nativeSetH264Header(int rtpHandle, int level, byte[] sps, int spsLength, byte[] pps, int ppsLength);
	native void nativeSendH264Data(int rtpHandle, int audioSampleCount, boolean isKeyFrame, byte[] data, int dataLength);
	native void nativeSetCameraCaptureSize(int rtpHandle, int width, int height);
	native void nativeSetUseNativeVideoEncoder(int rtpHandle, boolean useNativeVideoEncoder);
	native void nativeSetNV21EncodeBuffer(int rtpHandle, ByteBuffer encodeBuffer);
	native void nativeSendRtpVideoIFrame(int rtpHandle, int audioSampleCount, int dataSize, int width, int height);
	native void nativeSendRtpVideo(int rtpHandle, int audioSampleCount, int dataSize, int width, int height);
	native void nativeSendRtpVideoPtr(int rtpHandle, int audioSampleCount, ByteBuffer data, int dataSize);
	native void nativeSetFrontCamUse(int rtpHandle, boolean frontCameraUse);
	native void nativeSetPreviewBuffer(int rtpHandle, ByteBuffer previewBuffer, int imageSize);
	native void nativeSendSubstituteData(int rtpHandle, int audioSampleCount, byte[] imageData, int width, int height);
	native void nativeDisableCutImage(int rtpHandle, boolean disable);
	native void nativeHidePreview(int rtpHandle, boolean hide);
	native void nativeSetPreviewMirror(int rtpHandle, boolean mirror);
	native void nativeSetPreviewRotateDegree(int rtpHandle, int degree);
	native void nativeSetEncRotateInfo(int rtpHandle, int degree, boolean rotate);
	native void nativeSetVideoEncStart(int rtpHandle, boolean encStart);
	/**
	 * Preview 화면을 숨긴다.
	 */
	public void hidePreview() {
		printLog("hidePreview");
		mHidePreview = true;
		if(mPreviewDeviceGL != null) {
			mPreviewDeviceGL.setVisibility(View.INVISIBLE);
		}
		nativeHidePreview(mRtpHandler, true);
	}
	
	public void showPreview() {
		printLog("showPreview");
		mHidePreview = false;
		if(mPreviewDeviceGL != null) {
			mPreviewDeviceGL.setVisibility(View.VISIBLE);
		}
		nativeHidePreview(mRtpHandler, false);
	}

	public void setKeepPreviewSizeRatio(boolean keep) {
		mKeepPreviewSizeRatio = keep;
	}

	public void disableCutImage(boolean disable) {
		nativeDisableCutImage(mRtpHandler, disable);
	}
	
	/**
	 * Only sets the flag; procPreview acts on it with the next frame it sends.
	 */
	public void reserveIFrame() {
		printLog("reserveIFrame");
		mReserveIFrame = true;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}
	/**
	 * Reads the bitmap's pixels and returns an NV21 frame of inputWidth*inputHeight*3/2 bytes. The
	 * scaled bitmap is recycled unless it is the stored substitute image itself, which
	 * createScaledBitmap returns when no scaling is needed.
	 */
	private byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
		
		int [] argb = new int[inputWidth * inputHeight];
		
		scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte [] yuv = new byte[inputWidth*inputHeight*3/2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

        if(scaled != mSubstituteImage) scaled.recycle();
        
        return yuv;
    }
	/**
	 * Fills an NV21 layout: a full-resolution Y plane followed by interleaved V,U bytes, one pair
	 * per 2x2 block, using integer BT.601 limited-range formulas. A white pixel (255,255,255)
	 * gives Y=((220*255+128)>>8)+16=235 and U=V=128.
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
	            B = argb[index] & 0xff;
	            Y = ( ( 66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
	            U = ( ( -38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
	            V = ( ( 112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
	            yuv420sp[yIndex++] = (byte) ( (Y < 0) ? 0 : ( (Y > 255) ? 255 : Y));
	            // index is the running pixel count, and on even rows j*width is even, so index%2
	            // matches the column's parity. A chroma pair is therefore written for each even
	            // column of each even row.
	            if (j % 2 == 0 && index % 2 == 0) {
	                yuv420sp[uvIndex++] = (byte)((V<0) ? 0 : ((V > 255) ? 255 : V));
	                yuv420sp[uvIndex++] = (byte)((U<0) ? 0 : ((U > 255) ? 255 : U));
	                }
	 
	        index++;
	        }
	    }
	}
	public boolean getPauseEnc() { return mPauseEnc; }
	/**
	 * Before a camera start, this opens a camera briefly through _getCameraSize and caches the
	 * width of the size picked with no request, the smallest by that method's ordering rule.
	 * Returns -1 when no camera can be opened. _startCamera later overwrites the cached value.
	 */
	public int getCaptureWidth() {
		if(mCaptureWidth <= 0) {
			Camera.Size size = _getCameraSize(null, true, 0, 0);
			if(size == null) return -1;
			
			mCaptureWidth = size.width;
		}
		return mCaptureWidth;
	}
	/**
	 * Same as getCaptureWidth but for the height; the two calls may each open a camera.
	 */
	public int getCaptureHeight() {
		if(mCaptureHeight <= 0) {
			Camera.Size size = _getCameraSize(null, true, 0, 0);
			if(size == null) return -1;
			
			mCaptureHeight = size.height;
		}
		return mCaptureHeight;
	}
	
	public void jniDrawOpenGLPreview(int width, int height){
		updatePreview();
	}

	public void jniDrawPreview(byte[] imageData, int w, int h) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		printLog("surfaceCreated. mReserveStartPreview:" + mReserveStartPreview);
		mSurfaceHolderCreated = true;
		
		if(mReserveStartPreview) {
			mReserveStartPreview = false;
			Message msg = new Message();
			msg.what = HANDLER_START_CAMERA;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		printLog("surfaceDestroyed");
		_stopCamera();
	}
	
	public void setPauseEnc(boolean pause) {
		printLog("setPauseEnc. pause:" + pause);
		mPauseEnc = pause;
	}
	
	/**
	 * Stops or restarts the running camera preview; with no camera open, only the flag changes.
	 */
	public void setPausePreview(boolean pause) {
		printLog("setPausePreview. pause:" + pause);
		mPausePreview = pause;
		if(mCamera != null) {
			if(pause) mCamera.stopPreview();
			else mCamera.startPreview();
		}
	}
	
	/**
	 * The stored degree is offset by 90, so rotate 0 gives 90 and 270 gives 0. _startCamera swaps
	 * width and height when this value is 90 or 270, so sizes change only at the next start.
	 */
	public void setCameraPreviewRotate(int rotate) {
		printLog("setCameraPreviewRotate. camera:" + mCamera + ", degree:" + rotate);
		mCameraPreviewRoteateDegree = (rotate + 90) % 360;
		if(mCamera != null) {
			mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
		}
	}
	
	/**
	 * Ignored before startCamera. Otherwise a change restarts the camera, which reopens the facing
	 * stored here.
	 */
	public void setFrontCamUse(boolean useFrontCam) {
		if(mCameraStartParam == null) return;
		
		if(mCameraStartParam.mFrontCameraUse != useFrontCam) {
			mCameraStartParam.mFrontCameraUse = useFrontCam;
			restartCamera();
		}
	}
	
	/**
	 * Needs an open camera, since mCamera is used directly.
	 */
	public void setFlash(boolean on) {
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
	}
	
	public void setPreviewMirror(boolean mirror) {
		nativeSetPreviewMirror(mRtpHandler, mirror);
	}
	
	public void setPreviewRotateDegree(int degree) {
		nativeSetPreviewRotateDegree(mRtpHandler, degree);
	}
	
	public void setEncRotateInfo(int rotate, boolean start) {
		nativeSetEncRotateInfo(mRtpHandler, rotate, start);
	}
	
	/**
	 * Stores the image and, once a camera is open with a known capture size, converts it to an
	 * NV21 frame at capture size. procPreview sends that frame while encoding is paused; with no
	 * camera yet, _startCamera does the conversion later.
	 */
	public void setSubstituteImage(Bitmap image) {
		mSubstituteImage = image;
		if(mCamera == null || mCaptureWidth < 0 || mCaptureHeight < 0 || mSubstituteImage == null) return;
		
		Bitmap scaled = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth, mCaptureHeight, true);
		mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
		scaled.getPixels(mIntSubstituteImage, 0, mCaptureWidth, 0, 0, mCaptureWidth, mCaptureHeight);
		mByteSubstituteImage = new byte[mCaptureWidth * mCaptureHeight * 4];
		int j = 0, k = 0;
		
		// Bitmap 정보를 byte 형식으로 변환
		for(int y = 0; y < mCaptureHeight; y++) {
			for(int x = 0; x < mCaptureWidth; x++) {
				mByteSubstituteImage[j++] = (byte)((mIntSubstituteImage[k] >> 0) & 0xff);
				mByteSubstituteImage[j++] = (byte)((mIntSubstituteImage[k] >> 8) & 0xff);
				mByteSubstituteImage[j++] = (byte)((mIntSubstituteImage[k] >> 16) & 0xff);
				mByteSubstituteImage[j++] = (byte)((mIntSubstituteImage[k] >> 24) & 0xff);
				k++;
			}
		}
		mByteSubstituteImage = getNV21(mCaptureWidth, mCaptureHeight, scaled);
	}

	private int _convertEncRotationDegree(int degree) {
		return degree;
	}

	/**
	 * Maps 90 to 180, 270 to 0, 180 to 270 and any other value to 90.
	 */
	private int _convertPreviewRotationDegree(int degree) {
		int converted = 270;
		if(degree == 90) converted = 180;
		else if(degree == 270) converted = 0;
		else if(degree != 180) converted = 90;
		return converted;
	}

	/**
	 * Builds the GL preview over mRenderBuffer at the render size set by _startCamera, sizes it to
	 * fill or fit the parent, and attaches it. mPreviewParent must be non-null.
	 */
	private void _createRenderView(int width,int height) {
		mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);

		if (mPreviewFullScreen) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPreviewDeviceGL.setLayoutParams(params);
		} else {
			// fitPreviewDevice also records the parent size that the size-change checks compare
			// against.
			fitPreviewDevice();
		}
		mPreviewParent.addView(mPreviewDeviceGL);
		printLog("HANDLER_CREATE_PREVIEW_DEVICE. mHidePreview:"+mHidePreview);
		if (mHidePreview) {
			mPreviewDeviceGL.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Preview size 를 구한다.
	 */
	public Camera.Size _getCameraSize(Camera targetCamera, boolean isReverseSize, int wWidth, int wHeight) {
		Camera tmpCamera = null;

		if(targetCamera == null) {
			// A start parameter asking for the back camera skips the front attempt; with no
			// parameter, the front camera is tried first.
			if(mCameraStartParam != null && !mCameraStartParam.mFrontCameraUse) {
				tmpCamera = null;
			} else {
				try {
					tmpCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				} catch(RuntimeException e) {
					e.printStackTrace();
					tmpCamera = null;
				}
			}

			if(tmpCamera == null) {
				// 전면. 후면,  둘다 한번씩 체크해서 적어도 카메라 없는 건 아니라는 사실 체크
				try {
					tmpCamera = Camera.open(0);
				} catch(RuntimeException e) {
					e.printStackTrace();
					tmpCamera = null;
				}
			}

			if(tmpCamera == null) {
				RtpDbgMsg.printDbgErrMsg(65536, "_getCameraSize. Cannot open the camera.");
				return null;
			}
		} else {
			tmpCamera = targetCamera;
		}

		Camera.Parameters cp = tmpCamera.getParameters();
		List<Camera.Size> sizes = cp.getSupportedPreviewSizes();
		// 임시로 연 카메라만 해제한다.
		if(targetCamera == null) tmpCamera.release();

		printLog("getPreviewSize");
		printLog("    Reverse size is " + isReverseSize);
		printLog("    Supported preview size count:" + sizes.size()+", capture width:"+wWidth+", height:"+wHeight);
		for(int i=sizes.size()-1;i>=0;i--) {
			Camera.Size size = sizes.get(i);
			printLog("    ["+i+"] width:" + size.width + ", height:" + size.height);
		}

		// After the swap, the requested height is compared against each listed width and the
		// requested width against each listed height.
		if(isReverseSize) {
			int swap = wWidth;
			wWidth = wHeight;
			wHeight = swap;
		}
		Camera.Size retSize = null;

		// 일반적으로 sizes.get(0) 가 높은 해상도, sizes.get(sizes.size()-1) 이 낮은 해상도이다. 예외사항은 없는지 확인해야 할 듯.
		int firstWidth = sizes.get(0).width;
		int lastWidth = sizes.get(sizes.size()-1).width;

		// The list order is inferred from the first and last widths, so the walk always runs from
		// small to large. The first size at least as large as the request in both dimensions wins,
		// and a non-positive requested width takes the smallest. A rotated request of 480x640
		// becomes 640x480, so from 320x240, 640x480 and 1280x720 the pick is 640x480.
		if(firstWidth < lastWidth) {
			for(int i=0;i<sizes.size();i++) {
				Camera.Size item = sizes.get(i);
				if(wWidth <= 0 || (item.width >= wWidth && item.height >= wHeight)) {
					retSize = item;
					break;
				}
			}
		} else {
			for(int i=sizes.size()-1;i>=0;i--) {
				Camera.Size item = sizes.get(i);
				if(wWidth <= 0 || (item.width >= wWidth && item.height >= wHeight)) {
					retSize = item;
					break;
				}
			}
		}

		return retSize;
	}
	
	/**
	 * Runs on mHandler and needs mCameraStartParam, which startCamera sets before posting. It
	 * opens a camera, derives the capture size, sets up the AVC encoder and the preview buffers,
	 * and posts creation of the GL view. It then configures and starts the camera preview,
	 * registers the orientation listener and starts the send thread.
	 */
	private void _startCamera(boolean retry) {	
		// 상대방 기기 정보가 전송될 때 부르는 로직이 실행된다. 따라서 surfaceView 가 생성되지 않을 수 있다.
		if(mPreviewParent != null) {
			if(!mSurfaceHolderCreated) {
				printLog("_startCamera. surfaceView not created.");
				mReserveStartPreview = true;
				return;
			}
		}
		
		printLog("_startCamera. frontCameraUse:" + mCameraStartParam.mFrontCameraUse +
				", captureWidth:" + mCameraStartParam.mCaptureWidth + ", captureHeight:" + mCameraStartParam.mCaptureHeight +
				", canRetry:" + retry);

		// The front camera is tried only when asked for, and any failure falls back to the back
		// camera. mFrontCameraUse is rewritten to the facing actually opened, so native code and
		// later restarts see it.
		if(mCameraStartParam.mFrontCameraUse) {
			try {
				mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				mCameraStartParam.mFrontCameraUse = true;
			} catch(RuntimeException e) {
				e.printStackTrace();
				mCamera = null;
			}
		}

		if(mCamera == null) {
			try {
				mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				mCameraStartParam.mFrontCameraUse = false;
			} catch(RuntimeException e) {
				e.printStackTrace();
				mCamera = null;
			}
		}
        
        if(mCamera == null){
			RtpDbgMsg.printDbgErrMsg(65536, "_startCamera. Cannot open the camera.");
        	return;
        }

		// Preview degrees 90 and 270 mean the frame is used rotated. The request is therefore
		// matched swapped, and the chosen size's dimensions are swapped back below.
		boolean reverseSize = mCameraPreviewRoteateDegree == 90 || mCameraPreviewRoteateDegree == 270;
		Camera.Size size = _getCameraSize(mCamera, reverseSize, mCameraStartParam.mCaptureWidth, mCameraStartParam.mCaptureHeight);
		if(size == null) {
			mCamera.release();
			mCamera = null;
			return;
		}
        
		printLog("_startCamera. front camera:" + mCameraStartParam.mFrontCameraUse);
		nativeSetFrontCamUse(mRtpHandler, mCameraStartParam.mFrontCameraUse);
        
        int camWidth = size.width;
        int camHeight = size.height;
        if(reverseSize) {
        	camWidth = size.height;
        	camHeight = size.width;
        }
		// The capture area keeps the requested aspect ratio inside the camera size, using the full
		// width first and otherwise the full height. For a 480x640 camera frame and a 360x640
		// request, the height 640*480/360=853 exceeds 640, so the result is 360x640.
		if(mCameraStartParam.mCaptureWidth > 0 && mCameraStartParam.mCaptureHeight > 0) {
			mCaptureWidth = camWidth;
			mCaptureHeight = (int) (((float) mCameraStartParam.mCaptureHeight * (float)camWidth) / (float) mCameraStartParam.mCaptureWidth);

			if(mCaptureHeight > camHeight) {
				mCaptureWidth = (int) (((float) mCameraStartParam.mCaptureWidth * (float)camHeight) / (float) mCameraStartParam.mCaptureHeight);
				mCaptureHeight = camHeight;
			}
		} else {
			mCaptureWidth = camWidth;
			mCaptureHeight = camHeight;
		}
        
		// 16 배수로 맞춘다.
		if(reverseSize) mCaptureHeight = mCaptureHeight >> 4 << 4;
		else mCaptureWidth = mCaptureWidth >> 4 << 4;
		
		printLog("    mCaptureWidth:"+mCaptureWidth+", mCaptureHeight:"+mCaptureHeight);
		printLog("    camSize width:"+camWidth+", height:"+camHeight);
		// Native code gets the size after the 16-alignment above. That step rounds down only the
		// dimension taken from the camera's row width, so 1000 becomes 992.
		nativeSetCameraCaptureSize(mRtpHandler, mCaptureWidth, mCaptureHeight);

		// The codec is created under the lock that updatePreview holds while using it. A failure
		// here is only logged, and the camera start carries on.
		synchronized(this) {
			try {
				nativeSetUseNativeVideoEncoder(mRtpHandler, false);
				mNV21BufferPtr = RtpManager.allocateByteBuffer(mNV21BufferPtr, mCaptureWidth * mCaptureHeight * 3 / 2);
				nativeSetNV21EncodeBuffer(mRtpHandler, mNV21BufferPtr);

				MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mCaptureWidth, mCaptureHeight);
				// Bitrate tiers are in kilobits scaled by 1024: up to 320x240 gives 256, up to
				// 640x480 gives 512, and anything else gives 1024. A 480x640 capture falls in the
				// top tier because its height exceeds 480.
				int bitrate = 256;
				if(mCaptureWidth <= 320 && mCaptureHeight <= 240) bitrate = 256;
				else if(mCaptureWidth <= 640 && mCaptureHeight <= 480) bitrate = 512;
				else bitrate = 1024;
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate * 1024);
				// mFrameRate comes from startEncoder, so only a rate set before this start reaches
				// the codec, and zero or less means 15. The input is declared as YUV420
				// semi-planar, and a key frame is requested every 5 seconds.
				mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate <= 0 ? 15 : mFrameRate);
				mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
				mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
				mMediaCodec = MediaCodec.createEncoderByType("video/avc");
				mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mMediaCodec.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The GL render size and buffer follow the capture size. The render buffer is registered
		// with native code before mHandler creates the GL view from it.
		mOpenGLRenderWidth = mCaptureWidth;
		mOpenGLRenderHeight = mCaptureHeight;
		mRenderBuffer = RtpManager.allocateByteBuffer(mRenderBuffer, mOpenGLRenderWidth * mOpenGLRenderHeight * 3 / 2);
		nativeSetPreviewBuffer(mRtpHandler, mRenderBuffer, mRenderBuffer.capacity());

		Message msg = new Message();
		msg.what = HANDLER_CREATE_PREVIEW_DEVICE;
		msg.arg1 = mCaptureWidth;
		msg.arg2 = mCaptureHeight;
		mHandler.sendMessage(msg);

        // A substitute image set before the camera opened is converted now that the capture size
        // is known.
        if(mSubstituteImage != null) {
			Bitmap scaled = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth, mCaptureHeight, true);
			mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
			scaled.getPixels(mIntSubstituteImage, 0, mCaptureWidth, 0, 0, mCaptureWidth, mCaptureHeight);
            mByteSubstituteImage = getNV21(scaled.getWidth(), scaled.getHeight(), scaled);
        }

		// camSize 에서 가져오는 width, height 와 사용자가 지정한 width, height 가 다를 수 있다.(Phone size)
		mCameraWidth = size.width;
		mCameraHeight = size.height;
        // The camera itself is set to the unswapped chosen size, in NV21 at 15 frames per second,
        // whatever the encoder frame rate is.
        Camera.Parameters params = mCamera.getParameters(); 
        params.setPreviewSize(size.width, size.height);
        params.setPreviewFrameRate(15);  
        params.setPreviewFormat(ImageFormat.NV21);  

        mCamera.setParameters(params);
		mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
        try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams lp;
		// While the preview is hidden or the GL preview is in use, this SurfaceView stays 1x1.
		// When mPreviewUse is set and the preview is not hidden, the GL view is hidden and this
		// SurfaceView fills the parent to show the camera directly.
		if (mHidePreview) {
			hidePreview();
			lp = new RelativeLayout.LayoutParams(1, 1);
		} else {
			if(mPreviewUse) {
				hidePreview();
				lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				showPreview();
				lp = new RelativeLayout.LayoutParams(1, 1);
			}
		}
		setLayoutParams(lp);
		
        // The callback is set before startPreview so the first frame reaches the queue.
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
		SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Autofocus is marked idle before the listener registers, so the first movement may
		// trigger focusing.
		mAutoFocus = true;
		sm.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);

		// startSendThread replaces any earlier thread and queue.
		startSendThread();
		
		if(mTimerRestartCamera != null) {
            mTimerRestartCamera.cancel();
            mTimerRestartCamera = null;
		}
		
		// With retry, the camera restarts after 2000 ms unless onPreviewFrame cancels the timer on
		// the first frame. The restart goes through HANDLER_RESTART_CAMERA and surfaceCreated and
		// comes back here with retry again.
		if(retry) {
			mTimerRestartCamera = new Timer();
			mTimerRestartCamera.schedule(new TimerTask() {
				@Override
				public void run() {
					restartCamera();
				}
			}, 2000);
		}
	}
	
	/**
	 * Stops the send thread, posts the GL view deletion and removes the sensor listener before
	 * releasing the camera. The encoder is detached under the object lock that updatePreview uses,
	 * so an encode step in progress completes first and later steps see null. The encoder is then
	 * released outside the lock.
	 */
	private void _stopCamera() {
		if(mTimerRestartCamera != null) {
			mTimerRestartCamera.cancel();
			mTimerRestartCamera = null;
		}
		stopSendThread();
		mHandler.sendEmptyMessage(HANDLER_DELETE_PREVIEW_DEVICE);

		SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(mSensorEventListener);
		
		printLog("_stopCamera");
		if(mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				mCamera = null;
			}
		}

		MediaCodec mediaCodec;
		synchronized(this) {
			mediaCodec = mMediaCodec;
			mMediaCodec = null;
		}
		if(mediaCodec != null) {
			try {
				mediaCodec.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called only from the send thread while the encoder is started. With encoding paused, it
	 * sends the substitute image if one exists and nothing otherwise. Otherwise, a frame whose
	 * length differs from cameraWidth*cameraHeight*3/2 (460800 for 640x480) is logged and dropped.
	 */
	private void procPreview(byte[] data) {
		if(mPauseEnc) {
			if(mByteSubstituteImage != null) {
				nativeSendSubstituteData(mRtpHandler, 0, mByteSubstituteImage, mCaptureWidth, mCaptureHeight);
			}
		} else if(mCameraWidth > 0 && mCameraHeight > 0) {
			int size = mCameraWidth * mCameraHeight * 3 / 2;
			if(size != data.length) {
				RtpDbgMsg.printDbgErrMsg(4096, "onPreviewFrame. invalid capture size detected. [" + size + ":" + data.length);
				return;
			}

			// 버퍼가 부족하면 다시 할당하고 native 에 새 버퍼를 알려준다.
			if(mRtpVideoBuffer == null || mRtpVideoBuffer.capacity() < size) {
				// One spare byte is allocated and native code is given the capacity minus one, so
				// it sees exactly size bytes. The buffer is replaced only when it is too small.
				mRtpVideoBuffer = RtpManager.allocateByteBuffer(mRtpVideoBuffer, size + 1);
				nativeSendRtpVideoPtr(mRtpHandler, 0, mRtpVideoBuffer, mRtpVideoBuffer.capacity() - 1);
			}
			((Buffer) mRtpVideoBuffer).rewind();
			mRtpVideoBuffer.put(data);

			if(mReserveIFrame) {
				mReserveIFrame = false;
				nativeSendRtpVideoIFrame(mRtpHandler, 0, data.length, mCameraWidth, mCameraHeight);
			} else {
				nativeSendRtpVideo(mRtpHandler, 0, data.length, mCameraWidth, mCameraHeight);
			}
		}
	}

	/**
	 * The loop polls rather than blocks: it takes a frame only when one is queued and sleeps 1 ms
	 * after every pass. Frames taken before startEncoder are discarded. It ends on interruption or
	 * when stopSendThread nulls the queue. Any other exception waits 500 ms and continues, but a
	 * null queue hit mid-pass ends the loop through the same check.
	 */
	private void startSendThread() {
		stopSendThread();
		printLog("startSendThread");
		mSendVideoQueue = new ArrayBlockingQueue<byte[]>(ARRAY_BLOCK_QUEUE_COUNT);
		mSendVideoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(mSendVideoQueue != null && !Thread.currentThread().isInterrupted()) {
					try {
						synchronized(this) {
							if(mSendVideoQueue.size() > 0) {
								byte[] data = mSendVideoQueue.take();
								if(mEncoderStarted) {
									procPreview(data);
								}
							}
						}
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {
						if(mSendVideoQueue == null || Thread.currentThread().isInterrupted()) break;
						try {
							Thread.sleep(500);
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
						}
					} finally {
						try {
							Thread.sleep(1);
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		});
		mSendVideoThread.setPriority(Thread.MAX_PRIORITY);
		mSendVideoThread.setName("VideoCamera");
		mSendVideoThread.start();
	}

	/**
	 * Runs under the object lock, so it waits for an encode step in updatePreview or a codec setup
	 * in _startCamera to finish. Clearing both fields ends the send loop and makes onPreviewFrame
	 * drop frames.
	 */
	private void stopSendThread() {
		printLog("stopSendThread");
		synchronized(this) {
			// 쓰레드나 큐가 아직 없으면 무시한다.
			try {
				synchronized(mSendVideoThread) {
					mSendVideoThread.interrupt();
				}
			} catch (Exception e) {
			}
			try {
				mSendVideoQueue.clear();
			} catch (Exception e) {
			}
			mSendVideoQueue = null;
			mSendVideoThread = null;
		}
	}
	
	/**
	 * 카메라를 해제하고 Handler 를 통해 카메라 재시작을 요청한다.
	 */
	public void restartCamera() {
		printLog("restartCamera. mCamera:" + mCamera);
		if(mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				mCamera = null;
			}
		}
		
    	Message msg = new Message();
    	msg.what = HANDLER_RESTART_CAMERA;
    	mHandler.sendMessage(msg);
	}
	
	/**
	 * The default of 90 means sizes are matched swapped until setCameraPreviewRotate changes it.
	 */
	private int mCameraPreviewRoteateDegree = 90;
	/**
	 * 카메라 동작을 시작시킨다. 카메라 화상과 관련된 정보를 설정해준다.
	 * @param startParam
	 */
	public void startCamera(CameraStartParam startParam) {
		mCameraStartParam = startParam;
		if(mCameraStartParam == null) {
			mCameraStartParam = new CameraStartParam();
		}
		
		if(mCameraStartParam.mCaptureWidth <= 0 || mCameraStartParam.mCaptureHeight <= 0) {
			// 디바이스 크기에 대한 처리는 카메라 콜백 처리 과정에서, 크기가 올바른 경우에 진행된다.
			hidePreview();
			mPreviewUse = true;
		}
		
    	Message msg = new Message();
    	msg.what = HANDLER_START_CAMERA;
    	msg.arg1 = 1;	// retry
    	mHandler.sendMessage(msg);
	}

	/**
	 * Also lets procPreview run, through mEncoderStarted. The frame rate is read only when
	 * _startCamera configures the codec.
	 */
	public void startEncoder(int frameRate) {
		printLog("startEncoder. frameRate:" + frameRate);
		mFrameRate = frameRate;
		mEncoderStarted = true;
		nativeSetVideoEncStart(mRtpHandler, true);
	}
	private int mFrameRate;

	/**
	 * Unlike losing the surface, this also tells native code that encoding has stopped and frees
	 * the three buffers shared with native code.
	 */
	public void stopCamera() {
        printLog("stopCamera");
        _stopCamera();
		nativeSetVideoEncStart(mRtpHandler, false);
		// The buffers are destroyed on mHandler, after the preview delete posted by _stopCamera.
		final ByteBuffer renderBuffer = mRenderBuffer, nv21Buffer = mNV21BufferPtr, rtpVideoBuffer = mRtpVideoBuffer;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RtpManager.destroyBuffer(renderBuffer);
				RtpManager.destroyBuffer(nv21Buffer);
				RtpManager.destroyBuffer(rtpVideoBuffer);
			}
		});
		// The fields are cleared at once, so a later _startCamera hands null to
		// RtpManager.allocateByteBuffer rather than a buffer queued for destruction.
		mRenderBuffer = null;
		mNV21BufferPtr = null;
		mRtpVideoBuffer = null;

    }

	/**
	 * Fits the GL view inside the parent with the render aspect ratio, centers it, and records the
	 * parent size. For a 1080x1920 parent and a 480x640 render the ratio is 0.75. Width 1080 gives
	 * height 1440, which fits within 1920, so the view is 1080x1440 at left 0, top 240.
	 */
	private void fitPreviewDevice() {
		if(mPreviewFullScreen) return;
		
		int dstWidth, dstHeight, goalWidth, goalHeight;
		mPreviewParentWidth = mPreviewParent.getWidth();
		mPreviewParentHeight = mPreviewParent.getHeight();
		
		float ratio = (float)mOpenGLRenderWidth / (float)mOpenGLRenderHeight;
		int goalSizeW = mPreviewParentWidth;
		int goalSizeH = mPreviewParentHeight;
		goalWidth = goalSizeW;
		goalHeight = (int)(goalWidth / ratio);
		
		if(goalHeight > goalSizeH) {
			goalHeight = goalSizeH;
			goalWidth = (int)(goalHeight * ratio);
		}
		dstWidth = goalWidth;
		dstHeight = (int)(dstWidth / ratio);
		if(dstHeight > goalSizeH) {
			dstHeight = goalSizeH;
		}
		
		int left = (mPreviewParentWidth - dstWidth) >> 1;
		int top = (mPreviewParentHeight - dstHeight) >> 1;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dstWidth, dstHeight);
		params.leftMargin = left;
		params.topMargin = top;
		mPreviewDeviceGL.setLayoutParams(params);
	}
}
