package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvm.app.LicenseDialog;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A confJoin URI with every field set; schemeJoinStartsRoom checks each field reaches the
	 * room, and other tests reuse it as it is or with one field replaced.
	 */
	private static final String JOIN = "multiview://open?entertype=confJoin&ip=127.0.0.1&port=7000&userid=kim&password=pw&confcode=1234&title=Weekly";

	private PortalServer mPortal;
	private MainActivity mMain;
	private WebView mWeb;
	private MultiViewWebBridge mBridge;

	@Before
	public void setUp() throws Exception {
		mPortal = PortalServer.start();
	}

	@After
	public void tearDown() {
		mPortal.stop();
		PortalServer.setStoreVersion(null);
	}

	/**
	 * Rebinds all three fields to the newly started MainActivity, so a test that calls start twice
	 * only sees the latest one; the bridge is the "AJInterface" object on the main web view.
	 */
	private void start(String uri) {
		mMain = RoomHost.start(uri);
		mWeb = mMain.findViewById(R.id.main_webview_01);
		mBridge = RoomHost.bridge(mMain);
	}

	/** The portal's host as a page hands it to the bridge. */
	private String host() {
		return mPortal.url().substring("http://".length());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles after the click so that work the click posts to the main looper has run before the
	 * test asserts.
	 */
	private void click(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	private void click(int id) {
		click(mMain.getWindow().getDecorView(), id);
	}

	private boolean shown(int id) {
		return mMain.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String loaded() {
		return shadowOf(mWeb).getLastLoadedUrl();
	}

	private Setting setting() {
		return Setting.getInstance(mMain);
	}

	private SharedPreferences pref(String name) {
		return mMain.getSharedPreferences(name, 0);
	}

	/**
	 * Pops the next started intent, so each call consumes one; it returns null when nothing was
	 * started, which tests assert to show a URI or dialog started no room.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * setProgress alone doesn't end a drag, so the listener's stop callback is called by hand, as
	 * when the user lets go.
	 */
	private static void stopTracking(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/**
	 * Logged in means the menu is visible and the setting button isn't; logged out is the reverse.
	 */
	private void assertLoggedIn(boolean in) {
		assertEquals(in, shown(R.id.main_menu));
		assertEquals(!in, shown(R.id.main_setting));
	}

	/** The page's JSON login shows the main menu on the page's server; "0" logs out. */
	@Test
	public void loginShowsMenuAndSessionExpiryLogsOut() {
		start(null);
		assertLoggedIn(false);
		mBridge.REQSetlogin("{\"login\":\"1\",\"userid\":\"kim\",\"weburl\":\"" + host() + "\",\"service\":\"mv\",\"cpsip\":\"127.0.0.1\",\"cpsport\":\"7000\"}");
		idle();
		assertLoggedIn(true);
		assertEquals("kim", setting().getUserId());
		assertEquals("https://" + host(), setting().getWebServerUrl());
		assertEquals("https://" + host() + "/m/sessionSetting.do?userNickId=kim&HOSTNM=" + host(), loaded());
		// A JSON login of "0" needs only the service field to log out.
		mBridge.REQSetlogin("{\"login\":\"0\",\"service\":\"mv\"}");
		idle();
		assertLoggedIn(false);
	}

	/** The page's other login forms. */
	@Test
	public void loginFormsWithNameAndUrl() {
		start(null);
		mBridge.REQSetlogin("1", "lee", host());
		idle();
		assertLoggedIn(true);
		assertEquals(mPortal.url(), setting().getWebServerUrl());
		assertEquals(mPortal.url() + "/m/sessionSetting.do?userNickId=lee&HOSTNM=" + host(), loaded());
		mBridge.REQSetlogin("0", "", "");
		idle();
		assertLoggedIn(false);
		// The flag is set before an "edu" login so that the later assertion shows the service
		// argument cleared it.
		MvConstants.CONFERENCE_TEXT = true;
		mBridge.REQSetlogin("1", "park", host(), "edu");
		idle();
		assertLoggedIn(true);
		assertEquals("park", setting().getUserId());
		assertFalse(MvConstants.CONFERENCE_TEXT);
		mBridge.REQSetlogin("0", "", "", "mv");
		idle();
		assertLoggedIn(false);
		// The one-argument form logs in from the login flag alone.
		mBridge.REQSetlogin("1");
		idle();
		assertLoggedIn(true);
	}

	/** List and create pages from Setting, logout to the logout page and the logged-out screen. */
	@Test
	public void menuPagesAndLogout() {
		start(null);
		mBridge.REQSetlogin("1", "lee", host());
		idle();
		click(R.id.main_btn_conferenceList);
		assertEquals(mPortal.url() + "/m/mobileList.do", loaded());
		click(R.id.main_btn_conferenceCreate);
		assertEquals(mPortal.url() + "/m/mobileCreate.do", loaded());
		click(R.id.main_btn_logout);
		// The logout confirmation lives in its own dialog window, so its button is found through
		// that window's decor view.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_logout);
		assertLoggedIn(false);
		assertEquals(mPortal.url() + "/m/logout.do", loaded());
	}

	/** Device settings are kept in Setting; the flash needs the conference. */
	@Test
	public void deviceSettingsKeptInSetting() {
		start(null);
		mBridge.REQSetlogin("1");
		click(R.id.main_btn_deviceSetting);
		assertTrue(shown(R.id.main_deviceSetting));
		click(R.id.setting_camera_back_layout);
		click(R.id.deviceSetting_mic);
		click(R.id.deviceSetting_speaker);
		stopTracking(mMain.findViewById(R.id.devicesetting_mic_control), 3);
		stopTracking(mMain.findViewById(R.id.devicesetting_speaker_control), 1);
		// Outside a conference the flash toggle only shows a toast and stays unchecked.
		click(R.id.deviceSetting_flash);
		assertEquals(mMain.getString(R.string.msg_flash_mode_msg_conf), ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) mMain.findViewById(R.id.deviceSetting_flash)).isChecked());
		SharedPreferences p = pref("MVM_SETTING");
		assertEquals(0, p.getInt("cameraStatus", -1));
		assertFalse(p.getBoolean("micOn", true));
		assertFalse(p.getBoolean("speakerOn", true));
		assertEquals(3, p.getInt("micVolume", -1));
		assertEquals(1, p.getInt("speakerVolume", -1));
	}

	/** Options (title hiding, mode, licences) and the status-bar page, kept in their preferences. */
	@Test
	public void optionsAndStatusbarKeptInPrefs() {
		start(null);
		mBridge.REQSetlogin("1");
		click(R.id.main_btn_envSetting);
		assertTrue(shown(R.id.main_envSetting));
		click(R.id.toggle_use_hidetitle);
		click(R.id.layout_hidetitle_use);
		// The hide-title times are the alert's list; clicking position 2 is saved as
		// hidetitle_time 2.
		ListView times = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		times.performItemClick(null, 2, 2);
		assertTrue(pref("pref_setting").getBoolean("hidetitle_use", false));
		assertEquals(2, pref("pref_setting").getInt("hidetitle_time", -1));
		// Picking PiP saves mode 0 and sets static mode flags, which RoomHost.reset sets back at
		// the next start.
		click(R.id.txt_mode_pip);
		assertEquals(0, pref("pref_statusbar").getInt("mode", -1));
		assertTrue(MvConstants.DEPLOY_IS_NON_MIXING_MODE && !MvConstants.DEPLOY_IS_SERVER_MIXING_MODE);
		click(R.id.txt_mode_mixing);
		assertEquals(1, pref("pref_statusbar").getInt("mode", -1));
		click(R.id.licence_btn);
		Dialog licence = ShadowDialog.getLatestDialog();
		assertTrue(licence instanceof LicenseDialog && licence.isShowing());

		// Opening the status-bar page hides the options page.
		click(R.id.main_btn_statusbarSetting);
		View page = mMain.findViewById(R.id.main_statusbarSetting);
		assertTrue(page.getVisibility() == View.VISIBLE && !shown(R.id.main_envSetting));
		click(page, R.id.statusbar_setting_setloc_tl);
		click(page, R.id.statusbar_setting_name_visible);
		click(page, R.id.statusbar_setting_screen_mode_pip);
		// A font scaler at 100 is saved as a font_size of 20.
		stopTracking(page.findViewById(R.id.statusbar_setting_font_scaler), 100);
		SharedPreferences p = pref("pref_statusbar");
		assertEquals(1, p.getInt("pos", -1));
		assertTrue(p.getBoolean("disable", false));
		assertEquals(0, p.getInt("mode", -1));
		assertEquals(20f, p.getFloat("font_size", 0), 0);
	}

	/** On a tablet the status-bar page's complete button, whose fragment the layout makes, leaves the page working. */
	@Test
	@Config(qualifiers = "sw600dp-large-land")
	public void tabletStatusbarCompleteKeepsPage() {
		start(null);
		mBridge.REQSetlogin("1");
		click(R.id.main_btn_statusbarSetting);
		View page = mMain.findViewById(R.id.main_statusbarSetting);
		click(page, R.id.tablet_complete_btn);
		click(page, R.id.statusbar_setting_setloc_tr);
		assertEquals(3, pref("pref_statusbar").getInt("pos", -1));
	}

	/**
	 * Pops the next started intent and checks that it targets the room; confOpen gives openType 0,
	 * while confJoin and confJoinGuest give 1.
	 */
	private ReqConfWebParam assertRoom(int openType) {
		Intent room = started();
		assertEquals(ConferenceRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(openType, room.getIntExtra("roomOpenType", -1));
		return room.getParcelableExtra("reqConfParam");
	}

	/** A scheme join starts the room with the URI's fields. */
	@Test
	public void schemeJoinStartsRoom() {
		start(JOIN);
		ReqConfWebParam param = assertRoom(1);
		// The fields are joined with spaces so one assertion compares all of them; isScheme is 1
		// for a room started from a URI.
		assertEquals("127.0.0.1 7000 kim pw 1234 Weekly 1", param.getCpsip() + " " + param.getCpsport() + " " + param.getUserid() + " "
				+ param.getUserpwd() + " " + param.getConfcode() + " " + param.getConftitle() + " " + param.getIsScheme());
		assertEquals(0, param.isGuest());
	}

	/** confOpen and confJoinGuest; without confcode only a page of the web server is opened; a path is refused. */
	@Test
	public void schemeOpenGuestRedirectAndPath() {
		start("multiview://open?entertype=confOpen&confcode=77&conftype=2&confpwd=s&pin=9");
		ReqConfWebParam param = assertRoom(0);
		assertEquals("77 2 s 9", param.getConfcode() + " " + param.getConftype() + " " + param.getConfpwd() + " " + param.getPin());
		// Besides starting the room, confOpen loads the conference list page.
		assertEquals(setting().getConferenceListUrl(), loaded());
		start("multiview://open?entertype=confJoinGuest&confcode=78");
		assertEquals(1, assertRoom(1).isGuest());

		// A redirect within the web server's URL is loaded after a second. One to the portal's own
		// URL gets the login page instead, and neither starts a room.
		String page = setting().getWebServerUrl() + "/m/mobileList.do?c=1";
		start("multiview://open?redirecturl=" + android.net.Uri.encode(page));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(page, loaded());
		start("multiview://open?redirecturl=" + android.net.Uri.encode(mPortal.url() + "/x"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(setting().getWebServerUrl() + "/m/login.do", loaded());
		assertNull(started());

		// A confcode that decodes to "../x" starts no room.
		start(JOIN.replace("confcode=1234", "confcode=..%2Fx"));
		assertNull(started());
	}

	/** A newer store version asks first; OK opens the store page, the scheme waits. */
	@Test
	public void storeUpdateConfirmOpensStore() {
		// A store version of 99.0.0 makes the app ask about an update before it handles the
		// scheme, so no room starts until the dialog is answered.
		PortalServer.setStoreVersion("99.0.0");
		start(JOIN);
		assertNull(started());
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_yes);
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + mMain.getPackageName(), store.getDataString());
	}

	/** Refusing the update handles the scheme. */
	@Test
	public void storeUpdateRefusedHandlesScheme() {
		PortalServer.setStoreVersion("99.0.0");
		start(JOIN);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_no);
		assertEquals("1234", assertRoom(1).getConfcode());
	}

	/** The dialog shows the web URL and both CPS addresses and saves them. */
	@Test
	public void serverSettingKeepsCpsAddresses() {
		start(null);
		setting().setFirstCps("127.0.0.2");
		setting().setSecondCps("127.0.0.3");
		click(R.id.main_btn_setting);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Window focus is given to the dialog by hand before its fields are read.
		dialog.onWindowFocusChanged(true);
		EditText url = dialog.findViewById(R.id.setting_webServerUrl);
		assertEquals(setting().getWebServerUrl(), url.getText().toString());
		assertEquals("127.0.0.2", ((EditText) dialog.findViewById(R.id.setting_firstcps)).getText().toString());
		assertEquals("127.0.0.3", ((EditText) dialog.findViewById(R.id.setting_secondcps)).getText().toString());
		url.setText(mPortal.url());
		click(dialog.getWindow().getDecorView(), R.id.btn_save);
		assertFalse(dialog.isShowing());
		assertEquals(mPortal.url(), setting().getWebServerUrl());
		assertEquals("127.0.0.2", pref("MVM_SETTING").getString("firstCps", ""));
		assertEquals("127.0.0.3", pref("MVM_SETTING").getString("secondCps", ""));
		// Saving also loads the logout page of the web server that was just saved.
		assertEquals(mPortal.url() + "/m/logout.do", loaded());
	}
}
