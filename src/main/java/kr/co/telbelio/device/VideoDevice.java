/*
 * Shows one video channel in an Android view and keeps that view in step with the frame size. At
 * construction it takes a render buffer from RtpManager and registers it with the native RTP
 * layer. It then creates, resizes, hides, shows, moves and removes a RenderDeviceGL view inside a
 * RelativeLayout parent. Public calls post messages to mHandler, which does the view work in the
 * order the calls were made; putMediaRenderSize and onDrawRender do it directly when already on
 * the main looper. The flags mRemovedGL, mHideGL and mRenderCreateProgress decide whether a create
 * may run, and updateRederer draws only after startDec.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class VideoDevice {

	public static final int MAX_RENDER_HEIGHT = 1080;
	/**
	 * Division runs before the multiplication: 1080/9 = 120, and 120*16 = 1920, so the largest
	 * frame is 1920x1080.
	 */
	public static final int MAX_RENDER_WIDTH = (MAX_RENDER_HEIGHT/9) * 16;

	private RtpManager mRtpManager;
	private long		mRtpHandler;
	private Context		mContext;
	private RelativeLayout	mParent;
	private RenderDeviceGL	mRenderDevice;
	/**
	 * Set by HANDLER_REMOVE_VIDEO and cleared by HANDLER_ADD_VIDEO; while it is set, every create
	 * request except a parent change is skipped.
	 */
	private boolean 	mRemovedGL = false;
	/**
	 * While hidden, the view stays attached but has zero width, and create requests are skipped.
	 */
	private boolean 	mHideGL = false;
	private boolean 	mKeepDecSizeRatio = true;
	private int			mOpenGLRenderWidth = 0;
	private int			mOpenGLRenderHeight = 0;
	private boolean 	mRendererFullScreen = false;
	private boolean 	mStartVideoRecv = true;
	private int 		mRotateDegree;
	private int			mRenderParentWidth = 0;
	private int			mRenderParentHeight = 0;
	private boolean 	mRenderCreateProgress = false;
	public int			mChannelIndex;
	public int			mMixerID = -1;

	/**
	 * Shared by the native layer, which is given it at construction, and by each RenderDeviceGL
	 * built from it.
	 */
	private ByteBuffer 	mRenderBuffer;

	private final int HANDLER_CREATE_RENDER_DEVICE = 1000;
	private final int HANDLER_DELETE_RENDER_DEVICE = 1001;
	private final int HANDLER_REMOVE_BACKGROUND = 1002;
	private final int HANDLER_CHANGE_PARENT = 1003;
	private final int HANDLER_HIDE_VIDEO = 1004;
	private final int HANDLER_SHOW_VIDEO = 1005;
	private final int HANDLER_REMOVE_VIDEO = 1006;
	private final int HANDLER_ADD_VIDEO = 1007;
	private final int HANDLER_FIT_RENDER_DEVICE = 1009;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, and
	 * it handles messages in the order they were sent.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch(msg.what) {

			case HANDLER_REMOVE_BACKGROUND:
				if (mParent != null) {
					ImageView image = (ImageView) msg.obj;
					mParent.removeView(image);
				}
				break;

			case HANDLER_CREATE_RENDER_DEVICE:
				// The create is skipped while removed or hidden, but the pending flag is still
				// cleared so that a later putMediaRenderSize can queue again.
				if (mRemovedGL || mHideGL) {
				} else {
					createRenderDevice(msg.arg1, msg.arg2);
				}
				mRenderCreateProgress = false;
				break;

			case HANDLER_CHANGE_PARENT:
				printLog("VideoControl. HANDLER_CHANGE_PARENT. obj:" + msg.obj);
				// The view must be removed from the old parent before mParent is replaced, because
				// removeView has to run on the layout that holds it.
				if (mParent != null && mRenderDevice != null) {
					mParent.removeView(mRenderDevice);
					mRenderDevice = null;
					if (mIRenderDeviceListener != null) {
						mIRenderDeviceListener.onRemoved(mChannelIndex);
					}
				}

				mParent = (RelativeLayout)msg.obj;
				if (mParent != null && !mRemovedGL) {
					createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
					// Hidden state survives the move: the new view gets zero width, and listeners
					// get a one-pixel-wide rect.
					if (mHideGL && mRenderDevice != null) {
						mRenderDevice.setLayoutParams(new RelativeLayout.LayoutParams(0, mRenderViewHeight));
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft+1, mRenderViewTop+mRenderViewHeight));
						}
					}
				}
				break;

			case HANDLER_HIDE_VIDEO:
				{
					printLog("VideoControl. HANDLER_HIDE_VIDEO");

					if (mRenderDevice != null && mParent != null) {
						// Hiding shrinks the view instead of removing it, so the GL view is kept
						// and showVideo can restore it without a rebuild.
						mRenderDevice.setLayoutParams(new RelativeLayout.LayoutParams(0, mRenderViewHeight));
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft+1, mRenderViewTop+mRenderViewHeight));
						}
					}
					mHideGL = true;
				}
				break;

			case HANDLER_SHOW_VIDEO:
				{
					// Show restores the last geometry held in mRenderView*, which
					// createRenderDevice or fitRenderDevice computed.
					if (mRenderDevice != null && mParent != null) {
						printLog("VideoControl. HANDLER_SHOW_VIDEO " + mRenderViewLeft + " " + mRenderViewTop + " " + mRenderViewWidth + " " + mRenderViewHeight);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
						params.leftMargin = mRenderViewLeft;
						params.topMargin = mRenderViewTop;
						mRenderDevice.setLayoutParams(params);
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft+mRenderViewWidth, mRenderViewTop+mRenderViewHeight));
						}
					}
					else {
						printLog("VideoControl. HANDLER_SHOW_VIDEO. but not prepared.");
					}

					// Cleared even when no view exists yet, so the next create request is no
					// longer skipped.
					mHideGL = false;
				}
				break;

			case HANDLER_REMOVE_VIDEO:
				{
					printLog("VideoControl. HANDLER_REMOVE_VIDEO");

					// Repeated removes do nothing. Resetting mStartVideoRecv makes the next
					// updateRederer after a re-add fire onStartRecvVideo again.
					if (!mRemovedGL) {
						if (mRenderDevice != null && mParent != null) {

							mParent.removeView(mRenderDevice);
							mRenderDevice = null;
							mStartVideoRecv = true;
							if (mIRenderDeviceListener != null) {
								mIRenderDeviceListener.onRemoved(mChannelIndex);
							}
						}
						mRemovedGL = true;
					}
				}
				break;

			case HANDLER_ADD_VIDEO:
				printLog("VideoControl. HANDLER_ADD_VIDEO");

				// The view is rebuilt at the last known render size; mRemovedGL is cleared even
				// without a parent, so a later putMediaRenderSize can create it.
				if (mRemovedGL) {

					if (mParent != null) {
						createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
						mRemovedGL = false;
					}

					mRemovedGL = false;
				}
				break;

			case HANDLER_DELETE_RENDER_DEVICE:
				synchronized(this) {
					if (mRenderDevice != null) {
						mParent.removeView(mRenderDevice);
						mRenderDevice = null;
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onRemoved(mChannelIndex);
						}
					}
				}
				break;

			case HANDLER_FIT_RENDER_DEVICE:
				{
					// A full-screen view fills the parent through MATCH_PARENT, so it never needs
					// refitting.
					if (mRendererFullScreen) break;

					if (mParent != null && mRenderDevice != null && mRenderParentWidth > 0 && mRenderParentHeight > 0) {
						// The view is refit only when the parent's size differs from the size
						// recorded by the last fitRenderDevice.
						if (mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight) {
							fitRenderDevice();
							if (mIRenderDeviceListener != null) {
								mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft+mRenderViewWidth, mRenderViewTop+mRenderViewHeight));
							}
						}
					}
				}
				break;

			default:
					break;

			}

		};

	};

	native boolean nativeRequestRenderBuffer(long rtpHandler, int channelIndex);
	native void nativeReadRenderBufferAsNV21(long rtpHandler, int channelIndex, ByteBuffer buffer);
	native void nativeSetRenderBuffer(long rtpHandler, int channelIndex, ByteBuffer buffer, int length);
	native void nativeAddMixerRenderer(long rtpHandler, int channelIndex, int id, ByteBuffer buffer, int length);
	native void nativeRemoveMixerRenderer(long rtpHandler, int channelIndex, int id);
	native void nativeAddVideoDecodeSizeWeight(long rtpHandler, int channelIndex, int width, int height, int weighN, int weightD);
	native void nativeSetVideoDecodeSizeCount(long rtpHandler, int channelIndex, int width, int height);

	private IVideoListener mIVideoListener;
	private IRenderDeviceListener mIRenderDeviceListener;

	/**
	 * Fired from updateRederer on the first update after construction or after a remove.
	 */
	public interface IVideoListener {
		public void onStartRecvVideo(int channelIndex, int width, int height);
	}

	/**
	 * Rects are in parent pixel coordinates; onRemoved follows each detach of the view.
	 */
	public interface IRenderDeviceListener {
		public void onSizeChanged(int channelIndex, Rect rect);
		public void onRemoved(int channelIndex);

	}

	public void setVideoListener(IVideoListener listener) {
		mIVideoListener = listener;
	}

	public void setRenderDeviceListener(IRenderDeviceListener listener) {
		mIRenderDeviceListener = listener;
	}

	public VideoDevice(RtpManager rtpManager, int channelIndex, long rtpHandler, Context context, RelativeLayout parent, int rotateDegree, boolean rendererFullScreen) {
		this(rtpManager, channelIndex, rtpHandler, context, parent, rotateDegree, rendererFullScreen, -1);
	}

	/**
	 * This only registers the buffer; no view is created until startDec or a size call. A mixerID
	 * of 0 or more registers the buffer as a mixer renderer. Otherwise it becomes the channel's
	 * render buffer. Either way the length given is capacity minus one.
	 */
	public VideoDevice(RtpManager rtpManager, int channelIndex, long rtpHandler, Context context, RelativeLayout parent, int rotateDegree, boolean rendererFullScreen, int mixerID) {
		printLog("VideoDevice. channel:" + channelIndex + ", rendererFullScreen:" + rendererFullScreen);
		printLog("this:" + this);

		mRtpManager = rtpManager;
		mIRenderDeviceListener = null;
		mChannelIndex = channelIndex;
		mRtpHandler = rtpHandler;
		mContext = context;
		mParent = parent;
		mRotateDegree = rotateDegree;
		mRendererFullScreen = rendererFullScreen;
		mRenderBuffer = mRtpManager.allocateRenderBuffer();
		mMixerID = mixerID;
		if (mMixerID >= 0) {
			nativeAddMixerRenderer(mRtpHandler, mChannelIndex, mMixerID, mRenderBuffer, mRenderBuffer.capacity()-1);
		} else {
			nativeSetRenderBuffer(mRtpHandler, mChannelIndex, mRenderBuffer, mRenderBuffer.capacity()-1);
		}
	}

	/**
	 * With the default mixerID of -1 this does nothing.
	 */
	public void removeMixerRenderer() {
		if (mMixerID >= 0) {
			nativeRemoveMixerRenderer(mRtpHandler, mChannelIndex, mMixerID);
		}
	}

	/**
	 * keep=false means full screen (MATCH_PARENT), and keep=true fits the view with its aspect
	 * ratio. Because messages are handled in order, the delete runs before the create. The create
	 * therefore finds mRenderDevice null and rebuilds the view at the current size.
	 */
	public void setKeepDecSizeRatio(boolean keep) {
		boolean fullScreen = !keep;

		printLog("setKeepDecSizeRatio. fullScreen:" + fullScreen);

		if (mRendererFullScreen != fullScreen) {

			mRendererFullScreen = fullScreen;

			mHandler.sendEmptyMessage(HANDLER_DELETE_RENDER_DEVICE);

			Message msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}

	}

	public void putOnTouchEvent(MotionEvent motionEvent) {
		if (mRenderDevice == null) return;

		mRenderDevice.putOnTouchEvent(motionEvent);
	}

	/**
	 * mStartedDec must be set before updateRederer will draw. Before any frame size has arrived
	 * the queued create uses 0x0, which passes the size check.
	 */
	public void startDec() {

		mStartedDec = true;

		if (mRenderDevice == null) {
			Message msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Only the view is removed; mStartedDec stays set, so a later create resumes drawing.
	 */
	public void stopDec() {
		mHandler.sendEmptyMessage(HANDLER_DELETE_RENDER_DEVICE);
	}

	public void onRecvNV21RtpVideo(int index, int pt, int mediaTime, byte[] data, int dataLen, int width, int height, int flag) {
	}

	/**
	 * Returns false when there is no view, before startDec, or after destroyBuffer. The local copy
	 * keeps a concurrent handler from nulling mRenderDevice between the check and updateRequest.
	 */
	public boolean updateRederer() {

		RenderDeviceGL renderDevice = mRenderDevice;
		if (renderDevice == null || mStartedDec == false) return false;
		if (mRenderBuffer == null) return false;

		if (mStartVideoRecv) {
			mStartVideoRecv = false;
			if (mIVideoListener != null) {
				mIVideoListener.onStartRecvVideo(mChannelIndex, mOpenGLRenderWidth, mOpenGLRenderHeight);
			}
		}

		// Only a message is posted here; the refit itself runs on the handler thread.
		if (!mRendererFullScreen && mParent != null && mRenderParentWidth > 0 && mRenderParentHeight > 0) {
			if (mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight) {
				RtpDbgMsg.printDbgMsg(8192, "VideoControl. render parent size changing detected.");
				mHandler.sendEmptyMessage(HANDLER_FIT_RENDER_DEVICE);
			}
		}

		renderDevice.updateRequest();
		return true;

	}

	/**
	 * Runs a create only when the view is missing or the size has changed. On the main looper it
	 * creates directly; from other threads it queues one message.
	 */
	public void putMediaRenderSize(int width, int height) {

		// The flag stops callers off the main thread from queueing a create for every frame while
		// one is pending. It is cleared once the queued create has been handled, so until then
		// every call here is ignored.
		if (mRenderCreateProgress) {
			return;
		}

		if (mRenderDevice == null || mOpenGLRenderWidth != width || mOpenGLRenderHeight != height) {

			if (Looper.myLooper() == Looper.getMainLooper()) {
				// Removed or hidden: the size is ignored until add or show.
				// mOpenGLRenderWidth/Height stay as they were, so the next call still detects the
				// change.
				if (mRemovedGL || mHideGL) {
				} else {
					createRenderDevice(width, height);
				}
			} else {
				mRenderCreateProgress = true;
				Message msg = new Message();
				msg.what = HANDLER_CREATE_RENDER_DEVICE;
				msg.arg1 = width;
				msg.arg2 = height;
				mHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * On a size mismatch the view is rebuilt and this frame is not drawn. For example, with
	 * 640x480 stored and 1280x720 passed, a create is posted and the method returns. No pending
	 * flag is set here, so each mismatched call queues a message. Creates after the first one find
	 * the sizes equal and do nothing.
	 */
	public void onDrawRender(int width, int height) {

		if (width == mOpenGLRenderWidth && height == mOpenGLRenderHeight) {
		} else {
			printLog("size mis-matched. width:" + width + ", height:" + height + ", mOpenGLRenderWidth:" + mOpenGLRenderWidth + ", mOpenGLRenderHeight:" + mOpenGLRenderHeight);
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (mRemovedGL || mHideGL) {
				} else {
					createRenderDevice(width, height);
				}
			} else {
				Message msg = new Message();
				msg.what = HANDLER_CREATE_RENDER_DEVICE;
				msg.arg1 = width;
				msg.arg2 = height;
				mHandler.sendMessage(msg);
			}
			return;
		}

		updateRederer();
	}

	private ByteBuffer mDecoderBitmapBuffer = null;
	/**
	 * Last computed position and size of the view within the parent, in pixels.
	 */
	private int mRenderViewLeft, mRenderViewTop, mRenderViewWidth, mRenderViewHeight;
	private ISizeChangedListener mISizeChangedListener;
	public interface ISizeChangedListener {
		public void onVideoSizeChanged(int channelIndex, int width, int height);
	}

	public void setSizeChangedListener(ISizeChangedListener listener) {
		mISizeChangedListener = listener;
	}

	private void createRenderDevice(int width, int height) {
		printLog("VideoControl. createRenderDevice. width:" + width + ", height:" + height + ", mRenderDevice:" + (mRenderDevice == null ? "null" : "not null"));
		printLog("this:" + this);

		// Refuse negative render sizes and those whose YUV420 frame exceeds the largest supported frame.
		if (width < 0 || height < 0
				|| (((long) width * (long) height * 3L) >> 1) > (((long) MAX_RENDER_WIDTH * (long) MAX_RENDER_HEIGHT * 3L) >> 1)) {
			// Reached for 2560x1440, because 2560*1440*3/2 = 5529600 exceeds 1920*1080*3/2 =
			// 3110400. Only the pixel count is compared, so 3840x540 passes. An early return
			// leaves mRenderCreateProgress as it was, and the handler clears it after the call.
			printLog("VideoControl. createRendererDevice. too big render size input.");
			return;
		}

		// With no parent nothing is created and the pending flag is not cleared here.
		if (mParent != null) {

			// Locks this VideoDevice, so the check-remove-create sequence is not interleaved with
			// another call to this method.
			synchronized(this) {

				// An existing view already at this size is kept unchanged.
				if (mRenderDevice == null || width != mOpenGLRenderWidth || height != mOpenGLRenderHeight) {

					if (mRenderDevice != null) {
						mParent.removeView(mRenderDevice);
						mRenderDevice = null;
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onRemoved(mChannelIndex);
						}
					}

					// init mOpenGLRenderWidth and mOpenGLRenderHeight before create RenderDevice!
					if ((width > 0 && width != mOpenGLRenderWidth) || (height > 0 && height != mOpenGLRenderHeight)) {
						// The listener fires only for a positive dimension that changed. Going
						// from 640x480 to 640x360 fires it; going to 0x0 does not.
						if (mISizeChangedListener != null) {
							mISizeChangedListener.onVideoSizeChanged(mChannelIndex, width, height);
						}
					}
					mOpenGLRenderWidth = width;
					mOpenGLRenderHeight = height;

					mRenderDevice = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);

					// The geometry starts as the whole parent, which is what full screen reports;
					// fitRenderDevice overwrites it otherwise. The parent may still measure 0x0 if
					// it has not been laid out.
					mRenderViewTop = mRenderViewLeft = 0;
					mRenderViewWidth = mParent.getWidth();
					mRenderViewHeight = mParent.getHeight();

					if (mRendererFullScreen) {
						mRenderDevice.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					} else {
						fitRenderDevice();
					}

					mRenderDevice.setZOrderMediaOverlay(false);

					mParent.addView(mRenderDevice);
					// The listener is notified only after the view is added, so the rect describes
					// an attached view.
					if (mIRenderDeviceListener != null) {
						mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft+mRenderViewWidth, mRenderViewTop+mRenderViewHeight));
					}

				}
			}

			mRenderCreateProgress = false;
		}

	}

	/**
	 * Letterboxes the video inside the parent and centres it; mParent and mRenderDevice must be
	 * non-null. For example, a 1080x1920 parent and a 640x480 video give ratio 1.333. Since
	 * 1080/1.333 = 810 is not above 1920, width is 1080, height is 810, left is 0 and top is
	 * (1920-810)>>1 = 555.
	 */
	private void fitRenderDevice() {
		if (mRendererFullScreen) return;

		float width, height;

		// The parent size is recorded so that updateRederer and HANDLER_FIT_RENDER_DEVICE can
		// detect a later resize.
		mRenderParentWidth = mParent.getWidth();
		mRenderParentHeight = mParent.getHeight();

		height = (float)mOpenGLRenderHeight;
		width = (float)mOpenGLRenderWidth;
		float ratio = width / height;
		if ((int)(mParent.getWidth() / ratio) > mParent.getHeight()) {
			mRenderViewWidth = (int)(mParent.getHeight() * ratio);
		} else {
			mRenderViewWidth = mParent.getWidth();
		}

		// This clamp keeps the height inside the parent when the width/ratio rounding comes out
		// one pixel too tall.
		if ((int)(mRenderViewWidth / ratio) > mParent.getHeight()) {
			mRenderViewHeight = mParent.getHeight();
		} else {
			mRenderViewHeight = (int)(mRenderViewWidth/ratio);
		}

		mRenderViewLeft = (mParent.getWidth()-mRenderViewWidth) >> 1;
		mRenderViewTop = (mParent.getHeight()-mRenderViewHeight) >> 1;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
		params.leftMargin = mRenderViewLeft;
		params.topMargin = mRenderViewTop;

		mRenderDevice.setLayoutParams(params);
	}

	private void printLog(String msg) {
		Log.d("telbelio", "VideoDevice. [" + mChannelIndex + "] " + msg);
		RtpDbgMsg.printDbgMsg(65536, "VideoDevice. [" + mChannelIndex + "] " + msg);
	}

	/**
	 * Converts planar YUV420 (a full Y plane, then U, then V) into NV21, which is the Y plane
	 * followed by interleaved V,U pairs. data must hold width*height*3/2 bytes. For 4x2: Y fills
	 * 0..7, and bytes 8..11 become V0 U0 V1 U1.
	 */
	private void readFromYUV420toNV21(ByteBuffer buffer, int width, int height, byte[] data) {

		buffer.rewind();

		// read y value
		int pos = 0;
		int count = width * height;
		buffer.get(data, 0, count);
		pos += count;

		// read u value
		count = width * height / 4;
		byte[] u = new byte[count];
		buffer.get(u, 0, count);

		// read v value
		byte[] v = new byte[count];
		buffer.get(v, 0, count);

		// write vu value (NV21)
		for (int i=0 ; i<count ; i++) {
			data[pos++] = v[i];
			data[pos++] = u[i];
		}

	}

	/**
	 * After this, updateRederer and getDecoderBitmap return early because mRenderBuffer is null.
	 */
	public void destroyBuffer() {
		mRtpManager.freeRenderBuffer(mRenderBuffer);
		mRenderBuffer = null;
		if (mDecoderBitmapBuffer != null) {
			mRtpManager.freeRenderBuffer(mDecoderBitmapBuffer);
			mDecoderBitmapBuffer = null;
		}
	}

	/**
	 * The native layer fills a separate NV21 buffer, which is copied to a heap array. That array
	 * is wrapped as a YuvImage at the current render size, compressed to JPEG at quality 100 and
	 * decoded into a Bitmap. Returns null after destroyBuffer.
	 */
	public Bitmap getDecoderBitmap() {
		Bitmap bitmap = null;

		if (mRenderBuffer == null) return null;

		byte[] data = new byte[mRenderBuffer.capacity()];

		if (mDecoderBitmapBuffer == null) {
			mDecoderBitmapBuffer = mRtpManager.allocateRenderBuffer();
		} else if (mDecoderBitmapBuffer.capacity() != mRenderBuffer.capacity()) {
			mRtpManager.freeRenderBuffer(mDecoderBitmapBuffer);
			mDecoderBitmapBuffer = mRtpManager.allocateRenderBuffer();
		}

		nativeReadRenderBufferAsNV21(mRtpHandler, mChannelIndex, mDecoderBitmapBuffer);

		// Rewinding makes get read from the start of the buffer whatever its position was.
		mDecoderBitmapBuffer.rewind();
		mDecoderBitmapBuffer.get(data);

		YuvImage image = new YuvImage(data, ImageFormat.NV21, mOpenGLRenderWidth, mOpenGLRenderHeight, null);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, mOpenGLRenderWidth, mOpenGLRenderHeight), 100, stream);

		Bitmap newImage = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
		bitmap = newImage;

		return bitmap;
	}

	/**
	 * The hide and show calls below are handled on the handler thread in call order, so hide then
	 * show leaves the view shown.
	 */
	public void hideVideo() {
		mHandler.sendEmptyMessage(HANDLER_HIDE_VIDEO);
	}

	public void showVideo() {
		mHandler.sendEmptyMessage(HANDLER_SHOW_VIDEO);
	}

	public void removeVideo() {
		mHandler.sendEmptyMessage(HANDLER_REMOVE_VIDEO);
	}

	public void addVideo() {
		mHandler.sendEmptyMessage(HANDLER_ADD_VIDEO);
	}

	/**
	 * The swap runs on the handler thread; a null layout detaches the view and creates nothing.
	 */
	public void changeParent(RelativeLayout layout) {
		Message msg = new Message();
		msg.what = HANDLER_CHANGE_PARENT;
		msg.obj = layout;
		mHandler.sendMessage(msg);
	}

	public void resetTouch() {
		if (mRenderDevice == null) return;

		mRenderDevice.resetTouch();
	}

	private boolean mStartedDec = false;

	/**
	 * Both messages are queued back to back, so the remove always runs first. The add then
	 * rebuilds the view at the last size, and onStartRecvVideo fires again on the next update.
	 */
	public void restartVideo() {
		mHandler.sendEmptyMessage(HANDLER_REMOVE_VIDEO);
		mHandler.sendEmptyMessage(HANDLER_ADD_VIDEO);
	}

}
