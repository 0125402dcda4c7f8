/*
 * Reports whether the soft keyboard is shown by comparing this view's height, each time it
 * changes, with the screen height below the top of the visible frame. The listener is called only
 * when the shown state flips.
 */
package com.valbetro.mvm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SoftKeyboardDetectorView extends View {

	private boolean mShownKeyboard;
	private OnSoftKeyboardListener mOnSoftKeyboardListener;

	public interface OnSoftKeyboardListener {
		public void onShow();
		public void onHidden();
	}

	public SoftKeyboardDetectorView(Context context) {
		super(context);
	}

	public SoftKeyboardDetectorView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public SoftKeyboardDetectorView(Context context,
                                    AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Needs an Activity as its context, since any other context fails this cast.
		final Activity activity = (Activity) getContext();
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int statusBarHeight = r.top;
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		int screenHeight = size.y;
		// Example: screen 1920, frame top 72 and view 1848 give 0, so hidden. If the view shrinks
		// to 1048, the difference is 800, above 100, so shown. A difference of exactly 100 changes
		// nothing.
		int heightDiff = screenHeight - statusBarHeight - h;
		if (heightDiff > 100 && !mShownKeyboard) {
			mShownKeyboard = true;
			onShownSoftKeyboard();
		} else if (heightDiff < 100 && mShownKeyboard) {
			mShownKeyboard = false;
			onHiddenSoftKeyboard();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void onHiddenSoftKeyboard() {
		if (mOnSoftKeyboardListener != null) {
			mOnSoftKeyboardListener.onHidden();
		}
	}

	public void onShownSoftKeyboard() {
		if (mOnSoftKeyboardListener != null) {
			mOnSoftKeyboardListener.onShow();
		}
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener l) {
		mOnSoftKeyboardListener = l;
	}
}
