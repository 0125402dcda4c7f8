/*
 * Drives the image matrix of one ImageView. A one-finger drag translates it, a two-finger pinch
 * scales it about the fingers' midpoint, and the fit, scale and scroll calls set it directly. Each
 * path edits mMatrix, runs it through matrixTuning and then gives it to the view. matrixTuning
 * keeps the scaled image covering the view or centred in it, and puts back the last accepted
 * values when the scale leaves the allowed range. The current zoom value is static, so every
 * instance shares it, and two marker values stored in it select width-fit or page-fit instead of a
 * numeric scale. Fitting and tuning read the view's current width and height, so their results
 * depend on the view having been laid out.
 */
package com.valbetro.mvm.draw;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewZoomScroll
{
	  /*   < correct matrix value >
	   *   scale x           skew x         translate x
	   *   skew y           scale y         translate y
	   *   0.0              0.0             1.0
	   * */
	private ImageView mImgView = null;
	/**
	 * The live transform that is pushed to the view. getMatrix returns this same object, and
	 * setMatrix or syncMatrix replace it with the caller's object.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * A snapshot taken when a gesture starts. Each MOVE rebuilds from it, so the drag offset and
	 * pinch ratio are measured from the gesture start rather than added up event by event.
	 */
	private Matrix mSavedMatrix = new Matrix();
	/** 범위를 벗어났을 때 되돌릴 마지막 정상 매트릭스 */
	private Matrix mSavedMatrix2 = new Matrix();
	private PointF mStart = new PointF();
	/**
	 * Pivot for pinch scaling, recorded when the second finger goes down.
	 */
	private PointF mMid = new PointF();
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	/**
	 * In this class both values only act as mode markers, compared with == against
	 * mCurrentZoomScale. They are exact constants, so the float equality is reliable.
	 */
	private static final float WIDTH_FIT = 0x1000 / 100.0f; // matching width
	private static final float PAGE_FIT = 0x2000 / 100.0f; // matching page
	/**
	 * Static, so a newly built instance starts in whatever mode or scale the last instance stored.
	 */
	private static float mCurrentZoomScale = WIDTH_FIT; // 초기값은 화면크기 맞춤
	private static float mCurrentScrollX = 0.0f;
	private static float mCurrentScrollY = 0.0f;
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mMode = NONE;
	/**
	 * Finger spacing when the pinch started. The pinch ratio divides the current spacing by it.
	 */
	private float mOldDist = 1f;
	/**
	 * Used both by the clamp in setImageScale and by the revert checks in matrixTuning.
	 */
	private float mMinZoomScale = 0.25f;
	private float mMaxZoomScale = 25.0f;
	
	public ImageViewZoomScroll (ImageView view)
	{
		mImgView = view;
	}
	
	public int getImageWidth()
	{
		return mImageWidth;
	}
	
	public void setImageWidth(int imageWidth)
	{
		this.mImageWidth = imageWidth;
	}
	
	public int getImageHeight()
	{
		return mImageHeight;
	}
	
	public void setImageHeight(int imageHeight)
	{
		this.mImageHeight = imageHeight;
	}
	
	/**
	 * Always returns true, so the caller treats each event as consumed. matrixTuning and
	 * setImageMatrix run after every action, including DOWN and UP.
	 */
	public boolean onTouch(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				mSavedMatrix.set(mMatrix);
				mStart.set(event.getX(), event.getY());
				mMode = DRAG;
				break;
			// Lifting either finger of a pinch sets NONE, so the finger still down does not drag
			// until a new ACTION_DOWN starts a gesture.
			case MotionEvent.ACTION_POINTER_UP:
				mMode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mOldDist = spacing(event);
				// Spacings of 10 px or less never start a zoom. This keeps the divisor of the
				// later ratio above 10.
				if (mOldDist > 10f)
				{
					mSavedMatrix.set(mMatrix);
					midPoint(mMid, event);
					mMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == DRAG) // 평이동
				{
					mMatrix.set(mSavedMatrix);
					// Example: a touch that started at (100,200) and is now at (130,180) gives
					// postTranslate(30,-20) on the saved matrix.
					mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
				}
				else if (mMode == ZOOM) // 확대, 축소
				{
					float newDist = spacing(event);
					if (newDist > 10f)
					{
						mMatrix.set(mSavedMatrix);
						// Example: a start spacing of 100 and a current spacing of 150 scale the
						// gesture-start matrix by 1.5 about mMid.
						float scale = newDist / mOldDist;
						mMatrix.postScale(scale, scale, mMid.x, mMid.y);
					}
				}
				break;
		}
		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);
		
		return true;
	}
	
	public float getmMinZoomScale()
	{
		return mMinZoomScale;
	}
	
	public void setmMinZoomScale(float mMinZoomScale)
	{
		this.mMinZoomScale = mMinZoomScale;
	}
	
	public float getmMaxZoomScale()
	{
		return mMaxZoomScale;
	}
	
	public void setmMaxZoomScale(float mMaxZoomScale)
	{
		this.mMaxZoomScale = mMaxZoomScale;
	}
	
	public Matrix getMatrix()
	{
		return this.mMatrix;
	}

	public void setMatrix(Matrix matrix)
	{
		this.mMatrix = matrix;
	}
	
	/**
	* Explain: 이미지의 폭과 높이가 모두 이미지뷰보다 작은지?
	*/
	private boolean isImageSmallThanView()
	{
		return mImageWidth < mImgView.getWidth() && mImageHeight < mImgView.getHeight();
	}
	
	/**
	* Explain: 이미지의 전폭이 이미지뷰의 너비보다 작은지?
	*/
	private boolean isImageWidthSmallThanViewWidth()
	{
		return mImageWidth < mImgView.getWidth();
	}
	
	/**
	* Explain: 이미지를 이미지뷰의 너비에 맞춘다
	*/
	public void setWidthFit()
	{
		/** 초기 이미지의 상태로 된다. */
		setCurrentZoomScale(WIDTH_FIT);
		// Clears all three matrices, so any fallback inside matrixTuning during this call reads
		// identity values.
		resetMatrix();
		Drawable drawable = mImgView.getDrawable();
		if(drawable != null)
		{
			// When a drawable is present, its intrinsic size replaces whatever size was stored
			// before.
			mImageWidth = drawable.getIntrinsicWidth();
			mImageHeight = drawable.getIntrinsicHeight();
		}
		//비율
		float scale = (float)mImgView.getWidth() / (float)mImageWidth;
		
		// Example: a view 1080 wide and an image 2048 wide give a scale of about 0.527. An image
		// narrower than the view keeps scale 1 and is not enlarged.
		if (isImageWidthSmallThanViewWidth())
		{
			scale = 1.0f;
		}
		
		setImageScale(mImageWidth, mImageHeight, scale, true);
		float sx = 0.0f;
		float sy = 0.0f;
		// Scrolls back to the origin. matrixTuning then centres any axis that is smaller than the
		// view.
		setImageScroll(sx, sy);
		
	}
	
	/**
	* Explain: 이미지 전체가 화면에 들어오도록 맞춘다
	*/
	public void setPageFit()
	{
		/** 초기 이미지의 상태로 된다. */
		setCurrentZoomScale(PAGE_FIT);
		resetMatrix();
		int vw = mImgView.getWidth();
		int vh = mImgView.getHeight();
		float scale = 1;
		Drawable drawable = mImgView.getDrawable();
		if(drawable != null)
		{
			mImageWidth = drawable.getIntrinsicWidth();
			mImageHeight = drawable.getIntrinsicHeight();
		}
		// A zero width and a zero height, or an unmeasured 0x0 view, give 0/0 = NaN. The check
		// below then falls back to scale 1.
		float asp = (float) mImageWidth / mImageHeight;
		float vasp = (float) vw / vh;
		
		if(Float.isNaN(asp) || Float.isNaN(vasp))
		{
			scale = 1;
		}
		else
		{
			// Example: a 2048x1536 image (aspect 1.33) in a 1080x1920 view (aspect 0.56) is scaled
			// by width, 1080/2048. An image that is relatively taller than the view is scaled by
			// height instead.
			if(asp < vasp)
			{
				scale = (float) vh / mImageHeight;
			}
			else
			{
				scale = (float) vw / mImageWidth;
			}
		}
		
		setImageScale(mImageWidth, mImageHeight, scale, true);
		float sx = 0.0f;
		float sy = 0.0f;
		setImageScroll(sx, sy);
	}
	
	/**
	* Explain: 배율을 최소/최대 범위 안으로 제한하여 적용한다
	*/
		public void setImageScale(int imageWidth, int imageHeight, float zoomScale, boolean isStanderdView)
	{
		// Only the two scale entries of the existing matrix are replaced. Skew and translation are
		// kept, and matrixTuning then corrects the translation for the new size.
		float currentZoomScale = zoomScale;
		/* 확대축소 배율이 limit 보다 큰지 작은지 검사한다. */
		if (currentZoomScale < this.mMinZoomScale)
		{
			currentZoomScale = this.mMinZoomScale;
		}
		if (currentZoomScale > this.mMaxZoomScale)
		{
			currentZoomScale = this.mMaxZoomScale;
		}
		float[] f = new float[9];
		mMatrix.getValues(f);
		/** 이미지의 폭과 너비를 업데이트 해준다. */
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
		/** 현재 변경된 매트릭스의 값으로 설정하여 scale 값만 변경해 준다. */
		f[Matrix.MSCALE_X] = currentZoomScale;
		f[Matrix.MSCALE_Y] = currentZoomScale;
		/* 미리 값을 계산한 매트릭스 셋트에 값을 설정해 준다. */
		mMatrix.setValues(f);
		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix); // 적용
		// At a scale of 1 or less, the scroll is reset to the origin.
		if(currentZoomScale <= 1.0f)
		{
			float sx = 0.0f;
			float sy = 0.0f;
			setImageScroll(sx, sy);
		}
	}
	
	/**
	* Explain: 주어진 매트릭스로 동기화한 뒤 현재 배율을 다시 적용한다
	* @param nWidth, nHeight : 이미지 폭과 높이
	*/
	public void syncMatrix(Matrix savedMatrix, int nWidth, int nHeight)
	{
		this.mImageWidth = nWidth;
		this.mImageHeight = nHeight;
		// The caller's matrix becomes the live one. The fit modes call resetMatrix, which resets
		// that same object.
		this.mMatrix = savedMatrix;
		
		if (getCurrentZoomScale() == WIDTH_FIT)
		{
			setWidthFit();
		}
		else if (getCurrentZoomScale() == PAGE_FIT)
		{
			setPageFit();
		}
		else
		{
			setImageScale(nWidth, nHeight, getCurrentZoomScale(), true);
		}
	}
	
	/**
	* Explain: 매트릭스를 초기화하고 현재 배율을 적용한다
	*/
	public void setDefaultMatrix(int imageWidth, int imageHeight)
	{
		resetMatrix();
		this.mImageWidth = imageWidth;
		this.mImageHeight = imageHeight;
		
		if (getCurrentZoomScale() == WIDTH_FIT)
		{
			setWidthFit();
		}
		else if (getCurrentZoomScale() == PAGE_FIT)
		{
			setPageFit();
		}
		else
		{
			setImageScale(imageWidth, imageHeight, getCurrentZoomScale(), true);
		}	
	}

	private void resetMatrix()
	{
		mMatrix.reset();
		mSavedMatrix.reset();
		mSavedMatrix2.reset();
	}
	
	public void restoreZoomScale(float zoomScale)
	{
		// Passing the value already stored returns without refreshing, so the matrix is not
		// re-applied.
		if (zoomScale == getCurrentZoomScale())
		{
			return;
		}

    	/* 초기화 시에 이미지에 맞는 기본배율값으로 할당해준다. */
    	setCurrentZoomScale(zoomScale);
    	refresh();
	}
	
	/**
	* Explain: 현재 배율 모드에 맞춰 다시 적용한다
	*/
	public void refresh()
	{
		if (getCurrentZoomScale() == WIDTH_FIT)
		{
			setWidthFit();
		}
		else if (getCurrentZoomScale() == PAGE_FIT)
		{
			setPageFit();
		}
		else
		{
			setImageScale(mImageWidth, mImageHeight, getCurrentZoomScale(), true);
		}
	
	}
	
	/**
	 * Arguments are in unscaled image units. Example: paramX 100 at scale 2 sets the x translation
	 * to -200, which matrixTuning may then clamp.
	 */
	public void setImageScroll(float paramX, float paramY)
	{
		mCurrentScrollX = paramX;
		mCurrentScrollY = paramY;

		float[] f = new float[9];
		mMatrix.getValues(f);
		
		/** 스크롤 방향이 반대이므로 값에 음수부호를 붙여 처리한다. */
		f[Matrix.MTRANS_X] = -(paramX * f[Matrix.MSCALE_X]);
		f[Matrix.MTRANS_Y] = -(paramY * f[Matrix.MSCALE_Y]);
		
		mMatrix.setValues(f); // 적용
		
		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);
	}
	
	/**
	* Explain: 뷰의 영역을 벗어났는지 체크
	*/
	private void matrixTuning(int nWidth, int nHeight)
	{
		// Index 0 and 4 are the x and y scale, and index 2 and 5 are the x and y translation. The
		// checks run in order, and the centring at the end overrides the earlier translation
		// clamps.
		float [] fValues = new float[9];
		mMatrix.getValues(fValues);
		float [] fSavedValues = new float[9];
		mSavedMatrix2.getValues(fSavedValues);

		int mViewWidth = mImgView.getWidth();
		int mViewHeight = mImgView.getHeight();

		// Also overwrites the stored image size with the arguments.
		this.mImageWidth = nWidth;
		this.mImageHeight = nHeight;

		float mMapScreenWidth = (fValues[0] * this.mImageWidth);
		float mMapScreenHeight = (fValues[4] * this.mImageHeight);
		
		// Stops the right or bottom edge from pulling inside the view. Example: a 1080 view and an
		// image mapped to 2048 wide give a minimum x translation of 1080-2048 = -968, so -1000
		// becomes -968.
		if (fValues[2] < mViewWidth - mMapScreenWidth)
		{
			fValues[2] = mViewWidth - mMapScreenWidth;
		}
		if (fValues[5] < mViewHeight - mMapScreenHeight)
		{
			fValues[5] = mViewHeight - mMapScreenHeight;
		}
		// A positive translation would open a gap at the left or top. It falls back to the last
		// accepted value, capped at 0.
		if (fValues[2] > 0)
		{
			fValues[2] = Math.min(fSavedValues[2], 0.0f);
		}
		if (fValues[5] > 0)
		{
			fValues[5] = Math.min(fSavedValues[5], 0.0f);
		}
		// A scale outside the min or max bound puts back scale and translation from the last
		// accepted matrix.
		if (fValues[0] > mMaxZoomScale || fValues[4] > mMaxZoomScale)
		{
			fValues[0] = fSavedValues[0];
			fValues[4] = fSavedValues[4];
			fValues[2] = fSavedValues[2];
			fValues[5] = fSavedValues[5];
		}
		if (fValues[0] < mMinZoomScale || fValues[4] < mMinZoomScale)
		{
			fValues[0] = fSavedValues[0];
			fValues[4] = fSavedValues[4];
			fValues[2] = fSavedValues[2];
			fValues[5] = fSavedValues[5];
		}

		
		if (mMapScreenWidth < mViewWidth)
		{
			// Uses integer halving of the view size. Example: an image mapped to 540 wide in a
			// 1080 view gets an x translation of 270.
			fValues[2] = (mImgView.getWidth() / 2) - (mMapScreenWidth / 2);
		}
		if (mMapScreenHeight < mViewHeight)
		{
			fValues[5] = (mImgView.getHeight() / 2) - (mMapScreenHeight / 2);
		}

		mMatrix.setValues(fValues);
		// Becomes the fallback for the next call.
		mSavedMatrix2.set(mMatrix);

	}

	/**
	* Explain: 두 손가락 사이의 거리
	*/
	private float spacing(MotionEvent event)
	{
		// Reads pointers 0 and 1, so it needs two pointers down. It is only called on POINTER_DOWN
		// and on MOVE in ZOOM mode, and any POINTER_UP leaves ZOOM mode.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	* Explain: 두 손가락의 중간 지점
	*/
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	synchronized public void setCurrentZoomScale(float zoomScale)
	{
		mCurrentZoomScale = zoomScale;
	}
	
	public float getCurrentZoomScale()
	{
		return mCurrentZoomScale;
	}
}
