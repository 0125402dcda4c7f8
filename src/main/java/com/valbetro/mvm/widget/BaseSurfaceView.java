/*
 * SurfaceView subclass that only passes the three standard constructors through and adds a debug
 * log helper.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

/**
 * SurfaceView 쪽 BaseView: 같은 생성자와 로그.
 */
public class BaseSurfaceView extends SurfaceView {
	private final String TAG = "cs";
	/**
	 * getClass() returns the runtime subclass, so each subclass tags its log lines with its own
	 * class name.
	 */
	private final String TITLE = "["+getClass().getName()+"]";

	public BaseSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseSurfaceView(Context context) {
		super(context);
	}

	protected final void logD(String log) {
		Log.d(TAG, TITLE + log);
	}
}
