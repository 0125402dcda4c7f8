/*
 * Dialog base that removes the title bar in every constructor and gives subclasses a single lazily
 * created Toast. The one-argument constructor applies the DialogBase style. showBaseToast resets
 * the shared Toast's duration and text before showing it, so repeated messages go through one
 * Toast object rather than a new one each call.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.valbetro.Multiview.R;

public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		this(context, R.style.DialogBase);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// Window features must be requested before any content is set, which is why this sits in
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private Toast baseToast;

	protected final Toast getBaseToast() {
		if (baseToast == null)
			baseToast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
		return baseToast;
	}

	protected final void showBaseToast(Object message) {
		showBaseToast(message, false);
	}

	protected final void showBaseToast(Object message, boolean longShow) {
		Toast t = getBaseToast();
		t.setDuration(longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// message must be non-null, since toString is called on it.
		t.setText(message.toString());
		t.show();
	}
}
