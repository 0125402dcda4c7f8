package com.valbetro.mvm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valbetro.mvm.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The host's part (Android's, played by Robolectric): starts the app from its launcher intent, answers its
 * permission requests and brings up each activity it starts.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Intent launcherIntent(String data) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
		return intent;
	}

	/** Starts SplashActivity, grants (or refuses) what it asks for and returns the activity on top. */
	public static Activity start(Intent launch, boolean grant) {
		return start(launch, grant, null);
	}

	/** As start(launch, grant), but stops once an activity of class last is on top; what it starts stays queued. */
	public static Activity start(Intent launch, boolean grant, Class<? extends Activity> last) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		if (request != null) {
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the permission screen, answered here
			splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		return follow(splash, last);
	}

	/** Brings up each activity started since, as Android would, and returns the one on top. */
	public static Activity follow(Activity top) {
		return follow(top, null);
	}

	private static Activity follow(Activity top, Class<? extends Activity> last) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while (!(last != null && last.isInstance(top)) && (next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) continue;
			try {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
				top = controller.get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return top;
	}
}
