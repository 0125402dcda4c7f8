/*
 * Shows video frames on an Android surface by turning raw RGB pixel arrays or NV21 byte frames
 * into bitmaps, then mirroring, rotating, scaling and placing each one on the locked canvas. The
 * last bitmap drawn stays in mBitmap, so gestures and updateRequest can redraw it without a new
 * frame. putOnTouchEvent stores drag offsets and pinch zoom in fields that _drawBitmap reads on
 * every draw. While a finger is down, incoming frames are dropped and only gesture redraws reach
 * the surface. Nothing is drawn until surfaceChanged has recorded a positive surface size.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;

import kr.co.telbelio.RtpDbgMsg;

public class RenderDevice extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder;
	private Bitmap mBitmap;
	
	private int mRotateDegree;
	private boolean mKeepSizeRatio = true;
	/**
	 * Both stay at -1 until surfaceChanged reports the size, and _drawBitmap skips drawing while
	 * either is not positive.
	 */
	private int mSurfaceWidth = -1;
	private int mSurfaceHeight = -1;
	private boolean mMirror = false;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private float mOldDist = 1f;
	/**
	 * While true, drawBitmap drops incoming frames, and every redraw first clears the canvas to
	 * black.
	 */
	private boolean mLockCanvas = false;
	private int mClearCanvasCount = 0;
	private PointF mMotionStartPoint = new PointF();
	/**
	 * Static, so all instances share one touch mode.
	 */
	static int mTouchMode;
	private float mZoomScale = 1f;
	private float mDrawPointX = 0;
	private float mDrawPointY = 0;
	
	public RenderDevice(Context context, int renderDegree) {
		super(context);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mRotateDegree = renderDegree;
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// note. surfaceChanged is invoked after surfaceCreated. (to check surfaceSize)
    	mSurfaceWidth = width;
    	mSurfaceHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
	
	/**
	 * A null argument redraws the cached mBitmap, and a non-null one replaces it and recycles the
	 * previous bitmap. Fit example with no rotation: a 1280x720 surface and a 640x480 bitmap give
	 * dw=720*640/480=960 and dh=720, so startx=(1280-960)/2=160, starty=0 and the scale is 1.5.
	 */
	private void _drawBitmap(Bitmap bm) {
		
		if (mSurfaceWidth <= 0 || mSurfaceHeight <= 0)
			return;
		
		Canvas canvas = mSurfaceHolder.lockCanvas();
		
		if (canvas != null) {
			
			if (bm == null) {
				bm = mBitmap;
				// The canvas must still be unlocked and posted when there is nothing to draw.
				if (bm == null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
					return;
				}
			}
			else {
				if (mBitmap != null)
					mBitmap.recycle();
				mBitmap = bm;
			}

			try {
				Matrix matrix = new Matrix();
				
				if (mMirror) {
					// Scaling x by -1 flips the image, and the translate moves it back into
					// positive coordinates.
					matrix.setScale(-1, 1);
					matrix.postTranslate(bm.getWidth(), 0);
				}
				
				if (mRotateDegree > 0)
					matrix.postRotate(mRotateDegree);
				
				float bw = bm.getWidth();
				float bh = bm.getHeight();
				int startx = 0;
				int starty = 0;
				
				// For quarter turns the displayed width and height swap, so the fit uses the
				// rotated sizes. At 90 degrees the same 640x480 bitmap gives dw=720*480/640=540
				// and startx=370.
				if (mRotateDegree == 90 ||
					mRotateDegree == 270) {
					bw = bm.getHeight();
					bh = bm.getWidth();
				}
				
				if (mKeepSizeRatio) {
					
					int dw = (int)((mSurfaceHeight * bw) / bh);
					int dh = mSurfaceHeight;
					
					if (dw > mSurfaceWidth) {
						dw = mSurfaceWidth;
						dh = (int)((mSurfaceWidth * bh) / bw);
					}
					
					startx = (mSurfaceWidth - dw) / 2;
					starty = (mSurfaceHeight - dh) / 2;
					
					matrix.postScale(
							mZoomScale * (dw / bw) , 
							mZoomScale * (dh / bh));
				}
				else {
					matrix.postScale(
							mZoomScale * (mSurfaceWidth / bw), 
							mZoomScale * (mSurfaceHeight / bh));
				}
				
				Bitmap transBm = Bitmap.createBitmap(
						bm, 
						0, 
						0, 
						bm.getWidth(), 
						bm.getHeight(), 
						matrix, 
						true);
				
				// Clearing to black wipes image leftovers after the picture moves or shrinks.
				if (mLockCanvas || mClearCanvasCount > 0) {
					if (mClearCanvasCount > 0)
						mClearCanvasCount--;
					canvas.drawColor(Color.BLACK);
				}
				
				// keep at least 10 pixels of the image inside the surface
				if (mDrawPointX + startx > mSurfaceWidth - 10)
					mDrawPointX = mSurfaceWidth - 10 - startx;
				
				if (mDrawPointX + startx + transBm.getWidth() < 10)
					mDrawPointX = 10 - (startx + transBm.getWidth());
				
				if (mDrawPointY + starty > mSurfaceHeight - 10)
					mDrawPointY = mSurfaceHeight - 10 - starty;
				
				if (mDrawPointY + starty + transBm.getHeight() < 10)
					mDrawPointY = 10 - (starty + transBm.getHeight());
				
				canvas.drawBitmap(transBm, startx + mDrawPointX, starty + mDrawPointY, null);
				
				transBm.recycle();
			}
			catch (OutOfMemoryError e) {
				RtpDbgMsg.printDbgErrMsg(4096, 
						"drawBitmap. OutOfMemoryError.");
				e.printStackTrace();
			}
			
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	private void drawBitmap(Bitmap bitmap) {
		if (mLockCanvas)
			return;
		_drawBitmap(bitmap);
	}
	
	public void drawBitmap(int[] data, int width, int height) {
		
		// The array must hold exactly one int per pixel, so 320x240 needs 76800 entries.
		if (width * height != data.length) {
			RtpDbgMsg.printDbgErrMsg(4096, 
					"drawBitmap. invalid data size detected. data:" + 
					data.length + ", want size:" + (width * height));
			return;
		}
		
		Bitmap bitmap = Bitmap.createBitmap(
				data, 
				0, 
				width, 
				width, 
				height, 
				Bitmap.Config.RGB_565);
		
		drawBitmap(bitmap);
		
		// the bitmap is kept for redraws when it was taken as the current one
		if (bitmap != mBitmap)
			bitmap.recycle();
	}

	public void drawNV21(byte[] data, int width, int height) {

		// NV21 uses 12 bits per pixel, so a 320x240 frame must be 115200 bytes.
		if (width * height * 3 / 2 != data.length) {
			RtpDbgMsg.printDbgErrMsg(4096, 
					"drawNV21. invalid data size detected. data:" + 
					data.length + ", want size:" + (width * height * 3 / 2));
			return;
		}
		
		YuvImage yuvImage = new YuvImage(
				data, 
				ImageFormat.NV21, 
				width, 
				height, 
				null);
		
		Rect rect = new Rect(0, 0, width, height);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		// The frame goes through a quality-100 JPEG and is then decoded back into a Bitmap.
		yuvImage.compressToJpeg(rect, 100, byteArrayOutputStream);
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(
				byteArrayOutputStream.toByteArray(), 
				0, 
				byteArrayOutputStream.size());
		
		drawBitmap(bitmap);
		
		// the bitmap is kept for redraws when it was taken as the current one
		if (bitmap != mBitmap)
			bitmap.recycle();
	}

	private float spacing(MotionEvent event) {
		// Needs at least two pointers in the event, which the ZOOM mode ensures.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	public void putOnTouchEvent(MotionEvent event) {
		if(mBitmap == null) {
			return;
		}
		
		// The mask removes the pointer index bits, so secondary pointer actions match the cases
		// below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			android.util.Log.d("###", "ACTION_DOWN");
			mLockCanvas = true;
			mMotionStartPoint.set(event.getX(), event.getY());
			mTouchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:			
			android.util.Log.d("###", "ACTION_POINTER_DOWN");
			mLockCanvas = true;
			mOldDist = spacing(event);
			mTouchMode = ZOOM;
			break;
		case MotionEvent.ACTION_UP:
			android.util.Log.d("###", "ACTION_UP");
		// ACTION_UP falls through and takes the same reset as a secondary pointer lifting.
		case MotionEvent.ACTION_POINTER_UP:
			// clear the canvas on the next three draws
			mClearCanvasCount = 3;
			android.util.Log.d("###", "ACTION_POINTER_UP");
			mTouchMode = NONE;
			mLockCanvas = false;
			break;
		case MotionEvent.ACTION_MOVE:
			android.util.Log.d("###", "ACTION_MOVE. mode DRAG");
			if (mTouchMode == DRAG) {				
				// Each move adds only the distance since the last event, then resets the start
				// point so the offsets build up step by step.
				mDrawPointX += (event.getX() - mMotionStartPoint.x);
				mDrawPointY += (event.getY() - mMotionStartPoint.y);
				mMotionStartPoint.set(event.getX(), event.getY());
			}
			else if (mTouchMode == ZOOM) {
				float newDist = spacing(event);
				float dd = mOldDist - newDist;
				
				int startx = (int)(mSurfaceWidth * mZoomScale);
				int starty = (int)(mSurfaceHeight * mZoomScale);
				
				// The change in pinch distance is scaled by the surface width. On a
				// 1000-pixel-wide surface, spreading the fingers by 100 pixels gives dd=-100 and
				// raises the zoom by 0.1. The result is clamped to 0.5 to 2.0.
				mZoomScale -= (dd / mSurfaceWidth);
				if(mZoomScale < 0.5f) {
					mZoomScale = 0.5f;
				} else if(mZoomScale > 2.0f) {
					mZoomScale = 2.0f;
				}
				
				int dw = (int)(mSurfaceWidth * mZoomScale);
				int dh = (int)(mSurfaceHeight * mZoomScale);
				
				// shift the draw point so the zoom stays centred
				startx -= dw;
				// Example: width 1000, zoom going from 1.0 to 1.1 gives (1000-1100)/2=-50, so the
				// image moves 50 pixels left.
				startx /= 2;
				starty -= dh;
				starty /= 2;
				
				mDrawPointX += startx;
				mDrawPointY += starty;
				mOldDist = newDist;
			}

			// Calls _drawBitmap directly, so the cached frame is redrawn even while mLockCanvas
			// blocks new frames.
			_drawBitmap(null);
			break;
		}
	}
	
	/**
	 * Restores the unzoomed, unshifted view without redrawing. The next frame or updateRequest
	 * shows the change.
	 */
	public void resetTouch() {
		mTouchMode = 0;
		mOldDist = 1f;
		mLockCanvas = false;
		mClearCanvasCount = 0;
		mMotionStartPoint = new PointF();
		mZoomScale = 1f;
		mDrawPointX = 0;
		mDrawPointY = 0;
	}
	
	public void setKeepSizeRatio(boolean ratio) {
		mKeepSizeRatio = ratio;
	}

	public void setMirror(boolean value) {
		mMirror = value;
	}

	public void setRotateDegree(int degree) {
		// Takes effect on the next draw. Only values above zero are applied, and only 90 and 270
		// swap the fit dimensions.
		mRotateDegree = degree;
	}
	
	/**
	 * Redraws the last frame with the current settings and ignores mLockCanvas.
	 */
	public void updateRequest() {
		_drawBitmap(null);
	}

	private native void nativeSetSurface(Surface surface);

	private native void nativeDestroySurface();
}
