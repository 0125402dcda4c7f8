package com.valbetro.mvm;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's telephony (registered in robolectric.properties): as on a device, where the registry's answer reaches a
 * PhoneStateListener through its looper's executor, the call state a listener gets on listen() arrives through the
 * main looper, after the caller's lifecycle step, not inside listen().
 */
@Implements(TelephonyManager.class)
public class ShadowPostedTelephonyManager extends ShadowTelephonyManager {

	@Override
	protected void initListener(PhoneStateListener listener, int flags) {
		new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
	}
}
