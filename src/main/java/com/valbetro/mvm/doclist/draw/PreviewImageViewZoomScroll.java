/*
 * Applies pinch-zoom and drag to an ImageView by editing its Matrix. onTouch rebuilds the matrix
 * from the copy saved at the first or second finger down. matrixTuning then clamps translation and
 * scale against the last tuned matrix and centres any picture smaller than the view. The zoom mode
 * and scroll position are static, so every instance shares them. Two marker values select width
 * fit or page fit, and refresh, syncMatrix and setDefaultMatrix pass any other value as the scale.
 * The view must be laid out and the image size known, or the view-size maths works on zeros.
 */
package com.valbetro.mvm.doclist.draw;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/*
 * 프리뷰에서 사용하는 핀치줌 관련 클래스
 */

public class PreviewImageViewZoomScroll {
	/**
	 * These are marker values stored in mCurrentZoomScale. The fit branches check them with == and
	 * compute their own scale, so refresh never passes them to setImageScale.
	 */
	private static final float WIDTH_FIT = 40.96f;
	private static final float PAGE_FIT = 81.92f;
	/**
	 * Static, so the chosen zoom mode carries over to every new instance and to later images.
	 */
	private static float mCurrentZoomScale = PAGE_FIT; // - 현재 확대 비율
	private static float mCurrentScrollX = 0f; // - 현재 스크롤 위치 텍스쳐좌
	private static float mCurrentScrollY = 0f; // - 현재 스크롤 위치 텍스쳐좌상
	
	private ImageView mImgView;
	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	private Matrix mSavedMatrix2 = new Matrix();
	
	private PointF mStart = new PointF();
	private PointF mMid = new PointF();
	
	private int mImageWidth;
	private int mImageHeight;
	
	/**
	 * DRAG starts at the first finger down. ZOOM starts when a second finger lands more than 10 px
	 * away. NONE follows any finger lift, while ACTION_UP leaves the mode unchanged.
	 */
	final private int NONE = 0;
	final private int DRAG = 1;
	final private int ZOOM = 2;
	private int mMode = NONE;
	
	private float mOldDist = 1f;
	
	private float mMinZoomScale = 0.25f; // - 최소 0.25
	private float mMaxZoomScale = 20f; // - 최대 20
	
	private boolean mIsTablet = false;
	
	public int getImageWidth() {
		return mImageWidth;
	}

	public void setImageWidth(int imageWidth) {
		mImageWidth = imageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public void setImageHeight(int imageHeight) {
		mImageHeight = imageHeight;
	}

	public PreviewImageViewZoomScroll(ImageView imgView){
		mImgView = imgView;
	}
	
	public boolean onTouch(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// Each MOVE re-applies the total offset from this start point to the saved matrix, so
			// offsets do not accumulate from event to event.
			mSavedMatrix.set(mMatrix);
			mStart.set(event.getX(), event.getY());
			mMode = DRAG;
			break;

		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mMode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// Fingers 10 px apart or closer are ignored, so the scale ratio is never taken from a
			// near-zero distance.
			if (mOldDist > 10f) {
				mSavedMatrix.set(mMatrix);
				midPoint(mMid, event);
				mMode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (mMode == DRAG) {
				mMatrix.set(mSavedMatrix);
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY()
						- mStart.y);
			}
			else if (mMode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					mMatrix.set(mSavedMatrix);
					// For example, fingers 200 px apart at start and 300 px apart now give a scale
					// of 1.5 on the saved matrix, around the starting midpoint.
					float scale = (newDist / mOldDist);
					mMatrix.postScale(scale, scale, mMid.x, mMid.y);
				}
			}
			break;
		}
		
		// Runs after every event, even one that changed nothing, so limits and centring are always
		// re-applied.
		matrixTuning(mImageWidth, mImageHeight);
		
		mImgView.setImageMatrix(mMatrix);
		
		return true;
	}

	public float getmMinZoomScale() {
		return mMinZoomScale;
	}

	public void setmMinZoomScale(float minZoomScale) {
		this.mMinZoomScale = minZoomScale;
	}

	public float getmMaxZoomScale() {
		return mMaxZoomScale;
	}

	public void setmMaxZoomScale(float maxZoomScale) {
		this.mMaxZoomScale = maxZoomScale;
	}

	public Matrix getMatrix() {
		return mMatrix;
	}

	public void setMatrix(Matrix m){
		mMatrix = m;
	}
	
	// - 작은 이미지 여부 체크
	private boolean isImageSmallThanView(){
		return (mImageWidth < mImgView.getWidth() && mImageHeight < mImgView.getHeight());
	}
	
	// - 작은 이미지 여부 체크 (가로)
    private boolean isImageWidthSmallThanViewWidth()
    {
    	return (mImageWidth < mImgView.getWidth());
    }
    
    // - 가로 fit
	public void setWidthFit(){
		setCurrentZoomScale(WIDTH_FIT);
		resetMatrix();
		Drawable drawable = mImgView.getDrawable(); 
        if(drawable != null){
        	mImageWidth = drawable.getIntrinsicWidth();
        	mImageHeight = drawable.getIntrinsicHeight();
        }
		
        // For example, a view 1080 wide and an image 2160 wide give 0.5. setImageScale later
        // clamps this into the min..max range.
        float ratioX = (float)mImgView.getWidth() / (float)mImageWidth; // - 가로 
        
        float fitScale = ratioX;
        // On tablets, an image narrower than the view stays at 1 instead of being enlarged. A zero
        // ratio also falls back to 1.
        if(mIsTablet && (isImageWidthSmallThanViewWidth() || fitScale == 0)){ // - 가로가 더 작으면 fitScale을 1, 반대로 같은 크기라면 그대로 fit으로 보이도록
        	fitScale = 1;
        }
        
		setImageScale(mImageWidth, mImageHeight, fitScale, true);
		
		setImageScroll(0f, 0f);
	}

	// - 전체보기
	public void setPageFit(){
		setCurrentZoomScale(PAGE_FIT);
		resetMatrix();
		int view_width =  mImgView.getWidth();
		
		int view_height = mImgView.getHeight();
		
		Drawable drawable = mImgView.getDrawable(); 
        if(drawable != null){
        	mImageWidth = drawable.getIntrinsicWidth();
        	mImageHeight = drawable.getIntrinsicHeight();
        }
		
		// - 가로 혹은 세로에 비율에 따라 fit(핏) 계산
		float imgScrRatio = (float) mImageWidth / (float) mImageHeight;
	    // For example, a 1000x2000 image (0.5) in a 1080x1920 view (0.5625) is relatively taller,
	    // so it fits by height: 1920/2000 = 0.96.
	    float pageScrRatio = (float) view_width / (float) view_height;

	    float fitScale = 1;
	    // With zero sizes a ratio is 0/0 = NaN, and the scale stays at 1.
	    if (!Float.isNaN(imgScrRatio) && !Float.isNaN(pageScrRatio)) {
	      if (imgScrRatio < pageScrRatio) {
	        fitScale = (float) view_height / (float) mImageHeight;
	      } else {
	        fitScale = (float) view_width / (float) mImageWidth;
	      }
	    }
		
		// On tablets, an image smaller than the view in both directions is shown at 1.
		if(mIsTablet && (isImageSmallThanView() || fitScale == 0)){ // - 크기가 작은 지는 fitScale을 1, 반대로 같은 크기라면 그대로 fit으로 보이도록
			fitScale = 1;
		}
		
		setImageScale(mImageWidth, mImageHeight, fitScale, true);
		
		setImageScroll(0f, 0f);
	}
	
	// - 이미지 스케일 변경 
	public void setImageScale(int imgWidth, int imgHeight, float scale, boolean offset){
		// For example, a requested 30 becomes 20 and 0.1 becomes 0.25 under the default limits.
		if(scale < mMinZoomScale)
			scale = mMinZoomScale;
		if(scale > mMaxZoomScale)
			scale = mMaxZoomScale;
		
		float[] v0 = new float[9];
		mMatrix.getValues(v0);
		
		mImageWidth = imgWidth;
		mImageHeight = imgHeight;
		
		// Only the scale entries change. The old translation is kept, and matrixTuning then
		// corrects it for the new size.
		v0[Matrix.MSCALE_Y] = scale;
		v0[Matrix.MSCALE_X] = scale;
		mMatrix.setValues(v0);
		
		matrixTuning(imgWidth, imgHeight);
		
		mImgView.setImageMatrix(mMatrix);
		
		// At 100% or below, the scroll is reset to the top-left, which matrixTuning centres when
		// the picture is smaller than the view.
		if(scale <= 1){ // - 100% 이하라면 바로 적용
			setImageScroll(0f, 0f);
		}
	}
	
	// - matrix 상태 동기화
	public void syncMatrix(Matrix srcMatrix, int imgWidth, int imgHeight){
		mImageWidth = imgWidth;
		mImageHeight = imgHeight;
		// The caller's Matrix object itself is adopted, so later edits here also change the
		// caller's matrix.
		mMatrix = srcMatrix;
		
		if(getCurrentZoomScale() == WIDTH_FIT)
			setWidthFit();
		else if(getCurrentZoomScale() == PAGE_FIT)
			setPageFit();
		else
			setImageScale(imgWidth, imgHeight, getCurrentZoomScale(), true);
	}
	
	// - matrix 값 초기화
	public void setDefaultMatrix(int docWidth, int docHeight){
		resetMatrix();

		mImageWidth = docWidth;
		mImageHeight = docHeight;
		
		if(getCurrentZoomScale() == WIDTH_FIT)
			setWidthFit();
		else if(getCurrentZoomScale() == PAGE_FIT)
			setPageFit();
		else			
			setImageScale(docWidth, docHeight, getCurrentZoomScale(), true);		
	}
	
	// - Matrix 초기화
	private void resetMatrix(){
		mMatrix.reset();
		mSavedMatrix.reset();
		mSavedMatrix2.reset();
	}
	
	// - 수동으로 ZoomScale 적용
	public void restoreZoomScale(float zoomScale){
		// An unchanged value returns early, and no refresh happens.
		if(zoomScale == getCurrentZoomScale())
			return;
		
		setCurrentZoomScale(zoomScale);
		
		refresh();
	}
	
	// - 새로고침
	public void refresh(){
		if(getCurrentZoomScale() == WIDTH_FIT)
			setWidthFit();
		else if(getCurrentZoomScale() == PAGE_FIT)
			setPageFit();
		else			
			setImageScale(mImageWidth, mImageHeight, getCurrentZoomScale(), true);	
	}
	
	// - 스크롤 초이 
	public void setImageScroll(float left, float top){
		mCurrentScrollX = left; // - 현재 스크롤 위치 텍스쳐좌
		mCurrentScrollY = top;  // - 현재 스크롤 위치 텍스쳐좌상
    	
    	// - 이미지 위치를 강제로 이동시킴.
        float[] v0 = new float[9];
        mMatrix.getValues(v0);
        
    	// Scroll is given in image pixels. For example, a scroll of 100 at scale 2 gives a
    	// translation of -200.
    	v0[Matrix.MTRANS_X] = -(mCurrentScrollX * v0[Matrix.MSCALE_X]);
        v0[Matrix.MTRANS_Y] = -(mCurrentScrollY * v0[Matrix.MSCALE_Y]);
        
        mMatrix.setValues(v0);
        
        matrixTuning(mImageWidth, mImageHeight);
        
        mImgView.setImageMatrix(mMatrix);
	}

	// - 매트릭스 상태값 체크를 tuning 함
	private void matrixTuning(int imgWidth, int imgHeight){
		
		float[] v0 = new float[9]; // 현재 매트릭스 상태
		mMatrix.getValues(v0);

		float[] oldV = new float[9]; // 비교시 사용될 기존 매트릭스 상태

		mSavedMatrix2.getValues(oldV); // 적용된 마지막 매트릭스 정보 기존 정
		
		int viewWidth = mImgView.getWidth();
		int viewHeight = mImgView.getHeight();

		mImageWidth = imgWidth;
		mImageHeight = imgHeight;
		
		float picWidth = mImageWidth * v0[Matrix.MSCALE_X]; // 이미지의 가로
		float picHeight = mImageHeight * v0[Matrix.MSCALE_Y]; // 이미지의 세로

		// 매트릭스 체크 후 적용
		// - 가로 체크
		if (v0[Matrix.MTRANS_X] < (viewWidth - picWidth))
		{
			// The translation may go no lower than view size minus scaled size, or a gap shows at
			// the right edge. For example, a 1000 px view and a 1500 px picture limit it to -500.
			v0[Matrix.MTRANS_X] = viewWidth - picWidth;
		}
		// - 세로 체크
		if (v0[Matrix.MTRANS_Y] < (viewHeight - picHeight))
		{
			v0[Matrix.MTRANS_Y] = viewHeight - picHeight;
		}

		// 이미지가 화면밖으로 못나가게 하는 내용
	    if (v0[Matrix.MTRANS_X] > 0) {
	        // The value falls back to the last tuned translation, capped at 0.
	        v0[Matrix.MTRANS_X] = Math.min(oldV[Matrix.MTRANS_X], 0.0f);
	    }
	    if (v0[Matrix.MTRANS_Y] > 0) {
	        v0[Matrix.MTRANS_Y] = Math.min(oldV[Matrix.MTRANS_Y], 0.0f);
	    }
	    // Scale outside the limits restores the whole last tuned scale and translation, so a pinch
	    // past the limit freezes at the last accepted frame.
	    if (v0[Matrix.MSCALE_X] > mMaxZoomScale || v0[Matrix.MSCALE_Y] > mMaxZoomScale) {
	        v0[Matrix.MSCALE_X] = oldV[Matrix.MSCALE_X];
	        v0[Matrix.MSCALE_Y] = oldV[Matrix.MSCALE_Y];
	        v0[Matrix.MTRANS_X] = oldV[Matrix.MTRANS_X];
	        v0[Matrix.MTRANS_Y] = oldV[Matrix.MTRANS_Y];
	    }
	    if (v0[Matrix.MSCALE_X] < mMinZoomScale || v0[Matrix.MSCALE_Y] < mMinZoomScale) {
	        v0[Matrix.MSCALE_X] = oldV[Matrix.MSCALE_X];
	        v0[Matrix.MSCALE_Y] = oldV[Matrix.MSCALE_Y];
	        v0[Matrix.MTRANS_X] = oldV[Matrix.MTRANS_X];
	        v0[Matrix.MTRANS_Y] = oldV[Matrix.MTRANS_Y];
	    }

	    // Center to the screen if picture is smaller than screen.
	    float calcWidth = v0[Matrix.MSCALE_X] * mImageWidth;
	    float calcHeight = v0[Matrix.MSCALE_Y] * mImageHeight;
	    // Centring runs last and overrides the clamps above. For example, a 1000 px view and a 600
	    // px picture give 200. viewWidth / 2 is integer division.
	    if (calcWidth < viewWidth) {
	        v0[Matrix.MTRANS_X] = viewWidth / 2 - calcWidth / 2;
	    }
	    if (calcHeight < viewHeight) {
	        v0[Matrix.MTRANS_Y] = viewHeight / 2 - calcHeight / 2;
	    }
	    
	    mMatrix.setValues(v0);
	    // This matrix is the fallback that the next call reverts to.
	    mSavedMatrix2.set(mMatrix);
	}

	// - 두 손가락의 거리를 얻음
	private float spacing(MotionEvent event) {
	    // Uses pointers 0 and 1, so the event needs two pointers. Only POINTER_DOWN and ZOOM-mode
	    // moves call it.
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float) Math.sqrt(x * x + y * y);
	}

	// - 두 손가락의 중간지점 계산
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	synchronized public void setCurrentZoomScale(float zoomScaleValue) {
		PreviewImageViewZoomScroll.mCurrentZoomScale = zoomScaleValue;
	}
	
	public float getCurrentZoomScale() {
		return mCurrentZoomScale;
	}
	
	public void setIsTablet(boolean isTablet){
		mIsTablet = isTablet;
	}
}
