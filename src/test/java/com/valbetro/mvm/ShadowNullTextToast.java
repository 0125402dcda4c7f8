package com.valbetro.mvm;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's Toast (registered in robolectric.properties): as on a device, makeText takes a null text, which a later
 * setText replaces (Robolectric's own shadow calls toString on it).
 */
@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
