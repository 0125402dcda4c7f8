/*
 * Fragment base that prefixes log lines with a shared tag and the runtime class name, and logs
 * each lifecycle callback it overrides. It also holds a close-listener slot for the host plus
 * tablet and touch-area helpers that delegate to AndroidUtil.
 */
package com.valbetro.mvm.app;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valbetro.android.common.util.AndroidUtil;

public class BaseFragment extends Fragment {	
	public final String TAG = "mvm";
	/**
	 * getClass gives the runtime subclass. For a subclass com.x.Foo the prefix is "[com.x.Foo]",
	 * so logD("onStart") logs "[com.x.Foo]onStart" with no space between them.
	 */
	private final String TITLE = "[" + getClass().getName() + "]";
	
	protected final void logI(String message) {
		Log.i(TAG, TITLE + message);
	}
	
	protected final void logD(String message) {
		Log.d(TAG, TITLE + message);
	}
	
	protected final void logE(String message) {
		Log.e(TAG, TITLE + message);
	}
	
	protected final void logE(String message, Throwable t) {
		Log.e(TAG, TITLE + message, t);
	}
	
	@Override
	public void onStart() {
		logD("onStart");
		super.onStart();
	}
	
	@Override
	public void onPause() {
		logD("onPause");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		logD("onResume");
		super.onResume();
	}
	
	@Override
	public void onStop() {
		logD("onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		logD("onDestroy");
		super.onDestroy();
	}
	
	/*
	 * Toast
	 */
	private Toast baseToast;

	protected final Toast getBaseToast() {
		if (baseToast == null)
			baseToast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
		return baseToast;
	}

	protected final void showBaseToast(Object message) {
		showBaseToast(message, false);
	}

	// Toasts are not shown from fragments
	protected final void showBaseToast(Object message, boolean longShow) {
	}
	
	// onCloseFragmentlistener to activity
	protected OnCloseFragmentListener onCloseFragmentListener;
	
	// Listener setter
	public final void setOnCloseFragmentListener(OnCloseFragmentListener listener) {
		// Stored for subclasses to call; it stays null until the host sets it.
		onCloseFragmentListener = listener;
	}
	
	/**
	 * Close part
	 */
	public interface OnCloseFragment {
		/**
		 * Both close interfaces declare the same boolean close() signature.
		 */
		boolean close();
	}
	
	public interface OnCloseFragmentListener {
		boolean close();
	}
	
	protected boolean isTablet() {
		// Depends on getActivity, so the fragment must be attached when this is called.
		return AndroidUtil.isTablet(getActivity());
	}
	protected void expandTouchArea(View view, int touchMarginSize) {
		AndroidUtil.expandTouchArea(view, touchMarginSize);
	}
}
