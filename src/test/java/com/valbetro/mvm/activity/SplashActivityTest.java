/*
 * Drives the app from its launcher intent and checks both answers to the permission prompt. When
 * permissions are granted, the launch reaches MainActivity with the intent's data intact, and
 * MainActivity loads the login page of the configured web server. When one permission is refused,
 * SplashActivity shows a toast, starts the app-details settings screen and finishes. Each test
 * first clears the shared room state and starts a fresh portal server, and it stops that server
 * afterwards.
 */
package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.AppHost;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvm.setting.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private PortalServer mPortal;

	@Before
	public void setUp() throws Exception {
		// Cleared first so that room state left by an earlier test cannot affect this one.
		RoomHost.reset();
		mPortal = PortalServer.start();
	}

	@After
	public void tearDown() {
		// Stopped after every test so that the next setUp can start a new portal.
		mPortal.stop();
	}

	/** All permissions granted, the launch intent reaches MainActivity, which loads the login page. */
	@Test
	public void grantedStartsMainWithLoginPage() {
		// The true flag is the grant case, as opposed to the false flag used in the refusal test
		// below.
		Activity top = AppHost.start(AppHost.launcherIntent("multiview://open?x=1"), true);
		assertTrue(top instanceof MainActivity);
		assertEquals(Uri.parse("multiview://open?x=1"), top.getIntent().getData());
		WebView web = top.findViewById(R.id.main_webview_01);
		// The loaded URL is built from the same Setting the app reads, so the check does not
		// depend on which server is configured.
		assertEquals(Setting.getInstance(top).getWebServerUrl() + "/m/login.do", shadowOf(web).getLastLoadedUrl());
	}

	/** One refusal shows the toast, opens the app's settings page and closes without MainActivity. */
	@Test
	public void refusedOpensSettingsAndCloses() {
		// With permission refused, the top activity returned must be SplashActivity itself,
		// already finishing.
		Activity top = AppHost.start(AppHost.launcherIntent(null), false, SplashActivity.class);
		assertTrue(top instanceof SplashActivity && top.isFinishing());
		// The exact toast text is compared.
		assertEquals("어플리케이션 이용시 권한을 해제해 주십시오.", ShadowToast.getTextOfLatestToast());
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + top.getPackageName(), settings.getDataString());
		// A second started activity would mean MainActivity was launched after the settings page,
		// so null shows that it was not.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
