/*
 * Exercises the conference room's side panels with lee joined to kim's room. Before each test,
 * setUp turns off title hiding and permission checks, logs lee in, points the portal login at the
 * configured web server, joins room "1234" through the bridge and follows into the room activity.
 * The checks cover device settings reaching the media engine (seen through the "mvlibmgr" log and
 * the RTP manager) and being saved to shared preferences. They also cover the flash rules, call
 * figures and chart, e-mail and SMS invitations with short URLs resolved over HTTP, the contacts
 * permission flow, the more-menu entries and web sharing.
 */
package com.valbetro.mvm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvlib.MvLib;
import com.valbetro.mvm.AppHost;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvstub.MvServer;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The room's panels on the stand-ins: lee joins kim's room "1234"; the portal gives the invitations' short URLs. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {

	private MainActivity mMain;
	private ConferenceRoomActivity mRoom;

	@Before
	public void setUp() {
		// These are static values shared across tests, so each test resets them here;
		// contactPickerOpensAfterGrant switches CHECK_PERMISSION back on for itself.
		MvConstants.SETTING_HIDETITLE_USE = false;
		MvConstants.SETTING_HIDETITLE_TIME = 0;
		MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = false;
		MvConstants.SETTING_STATUSBAR_CONTENT_LOC = MvConstants.SETTING_STATUSBAR_CONTENT_POS_BC;
		MvConstants.CHECK_PERMISSION = false;
		MvServer.openRoom("1234", "Weekly", "kim");
		mMain = RoomHost.login("lee");
		// The portal stand-in speaks plain HTTP: its page logs in through the overload that takes the http address.
		portal(Setting.getInstance(mMain).getWebServerUrl().replaceFirst("^https?://", ""));
		// Joins room "1234" as lee through the bridge; follow then picks up the activity this
		// starts.
		RoomHost.bridge(mMain).REQConfJoin("", RoomHost.CPS, "7000", "lee", "", "", "1234", "", "", "65535");
		mRoom = (ConferenceRoomActivity) AppHost.follow(mMain);
		idle(2);
	}

	private void portal(String host) {
		// Logs lee in to the portal at the given host, which is where invitation short URLs are
		// requested; inviteFailureShowsAlert passes a host that gives no answer.
		RoomHost.bridge(mMain).REQSetlogin("1", "lee", host);
	}

	private static void idle(int seconds) {
		// idle(0) runs only the tasks that are already due.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private void click(int id) {
		mRoom.findViewById(id).performClick();
		// Idles after every click so that the work the click posted is done before the asserts
		// run.
		idle(0);
	}

	private boolean shown(int id) {
		return mRoom.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) mRoom.findViewById(id)).getText().toString();
	}

	private static boolean called(String call) {
		// Engine calls are recognised by exact "mvlibmgr" log messages, so tests clear the log
		// before the calls they check.
		return ShadowLog.getLogsForTag("mvlibmgr").stream().anyMatch(l -> l.msg.equals("######### " + call));
	}

	/** Runs the looper until the app starts an activity or shows an alert (the invitation's request runs on a worker). */
	private Intent started() throws InterruptedException {
		Intent next = null;
		// Up to 100 passes of 50 ms real sleep each, about 5 s in all; the loop stops at a started
		// activity or at any alert, and returns null when nothing was started.
		for (int i = 0; i < 100 && next == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			idle(0);
			next = shadowOf(mRoom).getNextStartedActivity();
		}
		return next;
	}

	/** The invitation link a short URL at the end of an invitation text stands for. */
	private static String link(String invitation) throws Exception {
		// Takes the text from the last "http" onward, so the URL must end the invitation; with
		// redirects off, the Location header gives the link instead of the page it points to.
		HttpURLConnection c = (HttpURLConnection) new URL(invitation.substring(invitation.lastIndexOf("http"))).openConnection();
		c.setInstanceFollowRedirects(false);
		return c.getHeaderField("Location");
	}

	/** As Android does when the preview view is (re)attached: its surface is created again. */
	private SurfaceView surface() {
		SurfaceView preview = (SurfaceView) ((ViewGroup) mRoom.findViewById(R.id.conf_local_video)).getChildAt(0);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			// Each callback is destroyed and then created, the order a reattached view sees, so
			// camera code runs again on the current surface.
			c.surfaceDestroyed(preview.getHolder());
			c.surfaceCreated(preview.getHolder());
		}
		idle(1);
		return preview;
	}

	private InviteFragment.OnItemSelectEventListener smsInvite() {
		// Reads the private listener field by its name, so renaming that field breaks these tests.
		return ReflectionHelpers.getField(mRoom.getFragmentManager().findFragmentById(R.id.conf_inviteLayer), "mItemSelectEventListener");
	}

	/** Volumes, microphone, speaker, camera off, back camera and flash reach the engine and are kept. */
	@Test
	public void deviceSettingsReachEngineAndAreKept() throws Exception {
		// The surface is created first so that a camera is open while the settings change.
		surface();
		click(R.id.conf_btn_layer_setting);
		assertTrue(shown(R.id.conf_deviceSettingLayer));
		SeekBar mic = mRoom.findViewById(R.id.devicesetting_mic_control), speaker = mRoom.findViewById(R.id.devicesetting_speaker_control);
		mic.setProgress(7);
		shadowOf(mic).getOnSeekBarChangeListener().onStopTrackingTouch(mic);
		speaker.setProgress(1);
		shadowOf(speaker).getOnSeekBarChangeListener().onStopTrackingTouch(speaker);
		assertEquals(3, mRoom.getMvLibManager().getRtpManager().getMicVolume());
		// Progress 7 and 1 arrive as 3 and -3, that is, each progress less 4 in these two cases.
		assertEquals(-3, mRoom.getMvLibManager().getRtpManager().getSpkVolume());
		// Cleared so that called() only sees calls made by the three clicks below.
		ShadowLog.clear();
		click(R.id.deviceSetting_mic);
		click(R.id.deviceSetting_speaker);
		click(R.id.setting_camera_off_layout);
		// Each of the three clicks must pause one stream: sent audio, received audio and sent
		// video.
		assertTrue(called("pauseSendAudio : true") && called("pauseRecvAudio : true") && called("pauseSendVideo : true"));
		assertFalse(((CheckBox) mRoom.findViewById(R.id.conf_btn_mic)).isChecked());
		click(R.id.setting_camera_back_layout);
		Thread.sleep(1100);
		idle(1);
		// After real time for the switch, the surface is recreated so that the back camera opens
		// on it.
		SurfaceView preview = surface();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		click(R.id.deviceSetting_flash);
		// The preview's private mCamera field is read to see the torch mode.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ReflectionHelpers.<Camera>getField(preview, "mCamera").getParameters().getFlashMode());
		SharedPreferences kept = mRoom.getSharedPreferences("MVM_SETTING", Context.MODE_PRIVATE);
		// One string checks five saved values at once; a missing key would show its default (-1 or
		// true) instead.
		assertEquals("0 false false 7 1", kept.getInt("cameraStatus", -1) + " " + kept.getBoolean("micOn", true) + " " + kept.getBoolean("speakerOn", true)
				+ " " + kept.getInt("micVolume", -1) + " " + kept.getInt("speakerVolume", -1));
	}

	/** The flash needs the back camera (a notice otherwise), and an open one (unchecked again when the engine fails). */
	@Test
	public void flashNeedsOpenBackCamera() {
		click(R.id.conf_btn_layer_setting);
		click(R.id.deviceSetting_flash);
		assertEquals(mRoom.getString(R.string.msg_flash_mode_msg_conf), ShadowToast.getTextOfLatestToast());
		// With the front camera the flash is refused with a notice and stays unchecked.
		assertFalse(((CheckBox) mRoom.findViewById(R.id.deviceSetting_flash)).isChecked());
		click(R.id.setting_camera_back_layout);
		ShadowToast.reset();
		click(R.id.deviceSetting_flash);
		assertNull(ShadowToast.getTextOfLatestToast());
		// On the back camera but without a created surface, there is no notice, yet the box is
		// unchecked again.
		assertFalse(((CheckBox) mRoom.findViewById(R.id.deviceSetting_flash)).isChecked());
	}

	/** The panel asks for the call figures, shows codecs and bandwidths, charts both, and stops on close. */
	@Test
	public void callInfoShowsFiguresAndChart() {
		click(R.id.conf_btn_mic);
		ShadowLog.clear();
		click(R.id.conf_btn_layer_callinfo);
		assertTrue(shown(R.id.conf_callInfoLayer) && called("setCallStatusInfo : true"));
		// Three seconds of looper time let the figures arrive.
		idle(3);
		assertEquals("H264", text(R.id.callinfo_video));
		assertTrue(text(R.id.callinfo_audio).startsWith("PT"));
		// The bandwidth must be a positive whole number without a leading zero.
		assertTrue(text(R.id.callinfo_total_bandwidth_up).matches("Up: [1-9][0-9]* Kbps"));
		assertTrue(text(R.id.callinfo_total_bandwidth_down).matches("Down: [1-9][0-9]* Kbps"));
		assertEquals("Down: 640x480", text(R.id.callinfo_video_resolution_down));
		View chart = ((ViewGroup) mRoom.findViewById(R.id.callinfo_visual_representation)).getChildAt(0);
		List<TimeSeries> series = ReflectionHelpers.<XYMultipleSeriesDataset>getField(chart, "mDataset").getSeries();
		List<double[]> up = series.get(0).getPoints(), down = series.get(1).getPoints();
		assertEquals(text(R.id.callinfo_total_bandwidth_up), String.format("Up: %.0f Kbps", up.get(up.size() - 1)[1]));
		// The last charted y value, formatted without decimals, must equal the label, so the chart
		// and the text show the same figure.
		assertEquals(text(R.id.callinfo_total_bandwidth_down), String.format("Down: %.0f Kbps", down.get(down.size() - 1)[1]));
		click(R.id.callinfo_fragment_layout);
		assertFalse(shown(R.id.conf_callInfoLayer));
		assertTrue(called("setCallStatusInfo : false"));
		// Closing the panel turns the figures off and puts the video label back to its loading
		// text.
		assertEquals(mRoom.getString(R.string.callinfo_loading), text(R.id.callinfo_video));
	}

	/** The e-mail invitation carries the short URL the portal made for this user and room. */
	@Test
	public void emailInviteCarriesShortUrl() throws Exception {
		click(R.id.conf_btn_layer_invite);
		assertTrue(shown(R.id.conf_inviteLayer));
		click(R.id.invite_fragment_email);
		// The e-mail click starts a chooser, and the text sits in the intent wrapped in
		// EXTRA_INTENT.
		String text = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("[lee] "));
		// For e-mail, the p2 parameter is empty.
		assertTrue(link(text).endsWith("/m/invite.do?p1=1234&p2="));
		assertFalse(shown(R.id.conf_inviteLayer));
	}

	/** The SMS invitation goes to the contact picked and carries the short URL made for that number. */
	@Test
	public void smsInviteGoesToPickedContact() throws Exception {
		// The listener is called directly rather than through a view click.
		smsInvite().selectSms();
		Intent pick = shadowOf(mRoom).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri contact = Uri.parse("content://com.android.contacts/data/7");
		shadowOf(mRoom.getContentResolver()).setCursor(contact, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			// The number column maps to index 0 and any other column to 1; getString returns the
			// number for 0 and a name otherwise.
			@Override public int getColumnIndex(String column) { return ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? 0 : 1; }
			@Override public String getString(int column) { return column == 0 ? "010-1234-5678" : "Park"; }
			@Override public void close() { }
		});
		shadowOf(mRoom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		Intent sms = started();
		assertEquals("smsto:010-1234-5678", sms.getDataString());
		// p2 carries the picked number with its dashes removed: 010-1234-5678 becomes 01012345678.
		assertTrue(link(sms.getStringExtra("sms_body")).endsWith("/m/invite.do?p1=1234&p2=01012345678"));
	}

	/** With the permission check on, the contact picker opens once the contacts permissions are granted, not after a refusal. */
	@Test
	public void contactPickerOpensAfterGrant() {
		MvConstants.CHECK_PERMISSION = true;
		// Two rounds, refusal first: each asks again, drains anything started, then answers every
		// requested permission alike with request code 101.
		for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
			smsInvite().selectSms();
			String[] asked = shadowOf(mRoom).getLastRequestedPermission().requestedPermissions;
			shadowOf(mRoom).getNextStartedActivity();
			int[] results = new int[asked.length];
			Arrays.fill(results, result);
			mRoom.onRequestPermissionsResult(101, asked, results);
		}
		assertEquals("해당 메뉴 이용시 권한을 해제해 주십시오.", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_PICK, shadowOf(mRoom).getNextStartedActivity().getAction());
		// The picker starts only after the grant, and exactly once; the refusal leaves the toast
		// behind.
		assertNull(shadowOf(mRoom).getNextStartedActivity());
	}

	/** When the portal does not answer, no invitation is sent and an alert says so. */
	@Test
	public void inviteFailureShowsAlert() throws Exception {
		// Points the portal at port 1 on the local host, so the invitation request fails.
		portal("127.0.0.1:1");
		click(R.id.conf_btn_layer_invite);
		click(R.id.invite_fragment_email);
		assertNull(started());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The menu-more entries open their panels and act; the title-hiding option is saved and applied. */
	@Test
	public void menuMoreAndOptionsTakeEffect() throws Exception {
		click(R.id.conf_btn_layer_more);
		assertTrue(shown(R.id.conf_moreLayer));
		click(R.id.more_fragment_call_info_layout);
		assertTrue(shown(R.id.conf_callInfoLayer));
		assertFalse(shown(R.id.conf_moreLayer));
		click(R.id.conf_btn_layer_more);
		click(R.id.more_fragment_statusbar_layout);
		assertTrue(shown(R.id.conf_optionLayer));
		click(R.id.toggle_use_hidetitle);
		// The toggle saves hidetitle_use to pref_setting immediately.
		assertTrue(mRoom.getSharedPreferences("pref_setting", Context.MODE_PRIVATE).getBoolean("hidetitle_use", false));
		click(R.id.layout_screenSettingView);
		assertTrue(shown(R.id.fragment_statusbar));
		click(R.id.button_complete);
		assertFalse(shown(R.id.conf_optionLayer));
		assertTrue(shown(R.id.conf_layout_menu));
		Thread.sleep(3100);
		idle(0);
		// After 3.1 s of real time and an idle, the room menu has hidden itself, which shows the
		// saved option being applied.
		assertFalse(shown(R.id.conf_layout_menu));
		click(R.id.conf_btn_layer_more);
		click(R.id.more_fragment_invite_email_layout);
		assertEquals(Intent.ACTION_CHOOSER, started().getAction());
		click(R.id.conf_btn_layer_more);
		click(R.id.more_fragment_chatting_layout);
		assertTrue(shown(R.id.conf_chatLayer));
	}

	/** A page shared in the room shows in the web share panel; an address typed there is loaded and shown. */
	@Test
	public void webShareShowsSharedAndTypedAddress() {
		MvLib lib = RoomHost.server();
		// Calls the app the way the native library does: view mode on with the given number, then
		// the shared URL as bytes.
		lib.jniOnViewMode(true, 5);
		lib.jniOnBoardUrl("http://example.org/shared".getBytes());
		idle(1);
		assertTrue(shown(R.id.conf_webShareLayer));
		WebView web = mRoom.findViewById(R.id.webshare_webview);
		EditText address = mRoom.findViewById(R.id.webshare_addressbar);
		assertEquals("http://example.org/shared", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://example.org/shared", address.getText().toString());
		address.setText("http://example.org/typed");
		click(R.id.webshare_sendurlbtn);
		assertEquals("http://example.org/typed", shadowOf(web).getLastLoadedUrl());
		// The send button loads the typed address and leaves it in the address bar.
		assertEquals("http://example.org/typed", address.getText().toString());
	}
}
