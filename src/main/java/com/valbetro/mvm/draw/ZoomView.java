package com.valbetro.mvm.draw;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 자식 뷰를 두 손가락으로 1배에서 최대 배율까지 확대하고, 확대된 동안 한 손가락으로 이동하는 레이아웃.
 * 자식에는 scale/translation을 주므로 터치 좌표는 framework가 자식 좌표로 바꿔 준다.
 */
public class ZoomView extends FrameLayout {
	private float mMaxZoom = 1f;
	private float mZoom = 1f;
	private float mTransX, mTransY, mLastX, mLastY;
	private final ScaleGestureDetector mScaleDetector;

	public ZoomView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float zoom = Math.max(1f, Math.min(mZoom * detector.getScaleFactor(), mMaxZoom));
				// 손가락 중심 아래의 내용이 제자리에 있도록 이동량을 맞춘다
				float fx = detector.getFocusX(), fy = detector.getFocusY();
				setTransform(zoom, fx - (fx - mTransX) * zoom / mZoom, fy - (fy - mTransY) * zoom / mZoom);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	private void setTransform(float zoom, float transX, float transY) {
		mZoom = zoom;
		mTransX = Math.min(0, Math.max(transX, getWidth() * (1 - zoom)));
		mTransY = Math.min(0, Math.max(transY, getHeight() * (1 - zoom)));
		View child = getChildAt(0);
		if (child != null) {
			child.setPivotX(0);
			child.setPivotY(0);
			child.setScaleX(mZoom);
			child.setScaleY(mZoom);
			child.setTranslationX(mTransX);
			child.setTranslationY(mTransY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1) {
			setTransform(mZoom, mTransX + ev.getX() - mLastX, mTransY + ev.getY() - mLastY);
		}
		// 손가락 하나를 뗄 때는 남은 손가락 위치에서 이어서 이동한다
		int index = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 ? 1 : 0;
		mLastX = ev.getX(index);
		mLastY = ev.getY(index);
		return super.dispatchTouchEvent(ev);
	}
}
