/*
 * A View base class that gives subclasses logging helpers tagged "cs" and prefixed with the
 * runtime class name, and reports the view's shape to an optional listener after each layout whose
 * bounds changed.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BaseView extends View {
	private final String TAG = "cs";
	/**
	 * getClass() gives the runtime subclass, so each subclass logs under its own name.
	 */
	private final String TITLE = "["+getClass().getName()+"]";
	private OrientationChangeListener mListener;
	
	public interface OrientationChangeListener {
		void onOrientationChange(int orientation);
	}
	
	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context) {
		super(context);
	}
	
	protected final void logI(String log) {
		Log.i(TAG, TITLE + log);
	}
	
	protected final void logD(String log) {
		Log.d(TAG, TITLE + log);
	}
	
	protected final void logE(Throwable e) {
		logE(e.toString(), e);
	}
	
	protected final void logE(String log, Throwable e) {
		Log.e(TAG, TITLE + log, e);
	}
	
	public void setOrientationChangedListener(OrientationChangeListener listener){
		mListener = listener;
	}
	
	/**
	 * 레이아웃 변경 시 방향을 리스너에 알림 (가로가 더 길면 1, 아니면 0)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int w = right - left;
		int h = bottom - top;

		if (mListener != null) {
			// Only layouts with changed bounds notify; e.g. 1280x720 reports 1, while 720x1280 or
			// a square view reports 0.
			if(changed)
				mListener.onOrientationChange(w > h ? 1 : 0);
		}
		
	}
}
