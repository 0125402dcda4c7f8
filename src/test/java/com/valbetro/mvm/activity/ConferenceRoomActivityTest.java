package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valbetro.mvm.RoomHost.alert;
import static com.valbetro.mvm.RoomHost.names;
import static com.valbetro.mvm.RoomHost.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLib;
import com.valbetro.mvm.RoomHost;
import com.valbetro.mvstub.MvServer;

import kr.co.telbelio.device.RenderDeviceGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomActivityTest {

	private static final String CODE = "1234";

	private ConferenceRoomActivity mRoom;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String text(int id) {
		return ((TextView) mRoom.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return mRoom.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** The room has ended with that result, which is delivered to MainActivity as Android would. */
	private void ended(int resultCode) {
		assertTrue(mRoom.isFinishing());
		assertEquals(resultCode, shadowOf(mRoom).getResultCode());
		shadowOf(RoomHost.main).receiveResult(mRoom.getIntent(), resultCode, null);
		idle();
	}

	private static boolean loggedOut() {
		return ReflectionHelpers.getStaticField(MvManagerSingleton.class, "mInstance") == null;
	}

	private static boolean mainLoggedOut() {
		return RoomHost.main.findViewById(R.id.main_menu).getVisibility() == View.GONE;
	}

	/** The page opens a room: title, own user in the list, running time, video with local preview, presider. */
	@Test
	public void openShowsRoom() throws InterruptedException {
		mRoom = RoomHost.open(CODE, "Weekly", "kim");
		assertEquals("Weekly", text(R.id.conf_title));
		String start = text(R.id.conf_runningTime);
		Thread.sleep(1100);
		idle(1);
		assertTrue(start.matches("\\d\\d:\\d\\d:\\d\\d") && !start.equals(text(R.id.conf_runningTime)));
		assertTrue(shown(R.id.conf_remote_video) && mRoom.findViewById(R.id.conf_local_video).isShown());
		assertTrue(shown(R.id.conf_btn_layout) && shown(R.id.conf_btn_config));
		assertEquals("[kim (" + mRoom.getString(R.string.presider) + ")]", names(mRoom).toString());
		MvServer.join(CODE, "lee", "Lee");
		idle();
		assertEquals("2", text(R.id.current_user_cnt));
	}

	/** On a device without Bluetooth the room's audio starts all the same; the call info shows its codec. */
	@Test
	public void openWithoutBluetoothStartsAudio() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		mRoom = RoomHost.open(CODE, "Weekly", "kim");
		mRoom.findViewById(R.id.conf_btn_layer_callinfo).performClick();
		idle(3);
		assertEquals("PT97", text(R.id.callinfo_audio));
	}

	/** The page joins an open room; the users already there are listed, the others see the newcomer. */
	@Test
	public void joinListsUsers() {
		MvServer.openRoom(CODE, "Weekly", "lee");
		MvServer.join(CODE, "park", "Park");
		mRoom = RoomHost.join(CODE, "kim");
		assertEquals("Weekly", text(R.id.conf_title));
		assertEquals("3", text(R.id.current_user_cnt));
		assertEquals("[lee (" + mRoom.getString(R.string.presider) + "), Park, kim]", names(mRoom).toString());
		assertFalse(shown(R.id.conf_btn_layout));
	}

	/** A code no room has → the error dialog, the room closes with 100 and MainActivity logs out. */
	@Test
	public void joinUnknownCodeFails() {
		mRoom = RoomHost.join("9999", "kim");
		assertEquals(mRoom.getString(R.string.err_dialog_no_room), alert(DialogInterface.BUTTON_POSITIVE));
		ended(100);
		assertTrue(loggedOut() && mainLoggedOut());
	}

	/** A guest joins under its name; leaving ends all of the app's activities. */
	@Test
	public void guestJoinsUnderItsName() {
		MvServer.openRoom(CODE, "Weekly", "lee");
		RoomHost.bridge(RoomHost.start(null)).REQConfJoinGuest("", RoomHost.CPS, "7000", "Guest", "", "", CODE, "", "", "65535");
		mRoom = RoomHost.room();
		assertTrue(names(mRoom).contains("Guest"));
		mRoom.onBackPressed();
		click(ShadowDialog.getLatestDialog(), R.id.btn_logout);
		assertTrue(mRoom.isFinishing() && RoomHost.main.isFinishing());
	}

	/** The exit dialog's leave: the manager logs out, no result, MainActivity stays logged in. */
	@Test
	public void leaveEndsRoom() {
		int lee = MvServer.openRoom(CODE, "Weekly", "lee");
		mRoom = RoomHost.join(CODE, "kim");
		mRoom.onBackPressed();
		idle();
		click(ShadowDialog.getLatestDialog(), R.id.btn_logout);
		ended(Activity.RESULT_CANCELED);
		assertTrue(loggedOut() && MvServer.inbox(lee).contains("leave 2"));
		assertFalse(RoomHost.main.isFinishing() || mainLoggedOut());
	}

	/** The exit dialog's exit and the more menu's exit: result -99, MainActivity ends the app. */
	@Test
	public void exitEndsApp() {
		for (int i = 0; i < 2; i++) {
			ShadowProcess.clearKilledProcesses();
			mRoom = RoomHost.open(CODE, "Weekly", "kim");
			if (i == 0) {
				mRoom.onBackPressed();
				idle();
				click(ShadowDialog.getLatestDialog(), R.id.btn_exit);
				idle(1);
			} else {
				mRoom.findViewById(R.id.conf_btn_more).performClick();
				mRoom.findViewById(R.id.more_fragment_exit_application).performClick();
				idle();
				click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
			}
			ended(-99);
			assertTrue(loggedOut() && RoomHost.main.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
		}
	}

	/** Conference quit, banish, login elsewhere, closed connection: each its dialog, then its result. */
	@Test
	public void serverEndsRoom() {
		int[] messages = {R.string.msg_conf_close, R.string.msg_conf_banish, R.string.msg_login_banish, R.string.msg_network_disconnected};
		int[] results = {100, Activity.RESULT_CANCELED, 100, -99};
		for (int i = 0; i < messages.length; i++) {
			mRoom = RoomHost.open(CODE, "Weekly", "kim");
			MvLib server = server();
			if (i == 0) server.jniOnConfQuit();
			if (i == 1) server.jniOnConfBanish();
			if (i == 2) server.jniOnLoginBanish();
			if (i == 3) server.jniOnClosed();
			idle();
			assertEquals(mRoom.getString(messages[i]), alert(DialogInterface.BUTTON_POSITIVE));
			ended(results[i]);
			assertTrue(loggedOut());
			assertEquals(results[i] == 100, mainLoggedOut());
		}
	}

	/** The server asks to log in over another session: OK → forceLogin, the room stays; cancel → 100. */
	@Test
	public void forceLoginAsked() {
		mRoom = RoomHost.open(CODE, "Weekly", "kim");
		server().jniOnCheckForceLogin();
		idle();
		ShadowLog.clear();
		click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
		assertTrue(sent("mvlib", "mvLibForceLogin."));
		assertFalse(mRoom.isFinishing());
		server().jniOnCheckForceLogin();
		idle();
		click(ShadowDialog.getLatestDialog(), R.id.btn_no);
		ended(100);
		assertTrue(loggedOut() && mainLoggedOut());
	}

	/** The reconnect dialog while the count runs; 65535 = reconnected, gone after 3 s; 60 closes the room. */
	@Test
	public void reconnect() {
		mRoom = RoomHost.open(CODE, "Weekly", "kim");
		server().jniOnReconnectTrying(1, new byte[0]);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(R.id.reconnect_msg);
		assertTrue(dialog.isShowing() && message.getText().toString().equals(mRoom.getString(R.string.cps_reconnect_msg)));
		server().jniOnReconnectTrying(65535, "CPS".getBytes());
		idle();
		assertEquals("CPS " + mRoom.getString(R.string.cps_reconnect_success_msg), message.getText().toString());
		idle(2);
		assertTrue(dialog.isShowing());
		idle(1);
		assertFalse(dialog.isShowing());
		server().jniOnReconnectTrying(59, new byte[0]);
		idle();
		assertTrue(dialog.isShowing() && !mRoom.isFinishing());
		server().jniOnReconnectTrying(60, new byte[0]);
		idle();
		ended(100);
		assertTrue(loggedOut() && mainLoggedOut());
	}

	/** Connection refused (not this machine) and login refused (empty user id): their dialogs, result 100. */
	@Test
	public void failuresOnTheWayIn() {
		String[][] cases = {{"cps.example.invalid", "kim"}, {RoomHost.CPS, ""}};
		int[] messages = {R.string.err_dialog_cps_connect_fail, R.string.err_dialog_cps_login_fail};
		for (int i = 0; i < cases.length; i++) {
			RoomHost.bridge(RoomHost.login("kim")).REQConfOpen("", cases[i][0], "7000", cases[i][1], "", "", "1", CODE, "Weekly", "", "");
			mRoom = RoomHost.room();
			assertEquals(mRoom.getString(messages[i]), alert(DialogInterface.BUTTON_POSITIVE));
			ended(100);
			assertTrue(loggedOut() && mainLoggedOut());
		}
	}

	/** Background and a phone call pause media (sendAppBackground from CPS 61616 on), rotation turns the RTP orientation. */
	@Test
	public void backgroundCallAndRotation() {
		MvServer.setVersion(6, 16, 1, 5);
		mRoom = RoomHost.open(CODE, "Weekly", "kim");
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		ShadowLog.clear();
		host.callActivityOnPause(mRoom);
		assertTrue(sent("mvlibmgr", "pauseRecvAudio : true", "pauseSendAudio : true", "pauseSendVideo : true"));
		ShadowLog.clear();
		host.callActivityOnResume(mRoom);
		assertTrue(sent("mvlibmgr", "pauseRecvAudio : false", "pauseSendAudio : false", "pauseSendVideo : false"));
		mRoom.finish();
		MvServer.setVersion(6, 16, 1, 6);
		mRoom = RoomHost.open("4321", "Weekly", "kim");
		ShadowLog.clear();
		host.callActivityOnPause(mRoom);
		assertTrue(sent("mvlibmgr", "isBackground: true") && !sent("mvlibmgr", "pauseSendVideo : true"));
		host.callActivityOnResume(mRoom);
		ShadowLog.clear();
		TelephonyManager phone = mRoom.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(sent("mvlibmgr", "pauseRecvAudio : true", "pauseSendAudio : true", "isBackground: true"));
		ShadowLog.clear();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(sent("mvlibmgr", "pauseRecvAudio : false", "pauseSendAudio : false", "isBackground: false"));
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Configuration land = new Configuration(mRoom.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		mRoom.onConfigurationChanged(land);
		assertEquals(1, (int) ReflectionHelpers.getField(MvManagerSingleton.getInstance(null, null).getRtpManager(), "mOrientation"));
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) mRoom.findViewById(R.id.video_layout_phone)).getOrientation());
	}

	/** Going to the background right after a camera switch leaves no preview of the stopped camera in the room. */
	@Test
	public void backgroundAfterCameraSwitch() {
		mRoom = RoomHost.open(CODE, "Weekly", "kim");
		mRoom.findViewById(R.id.conf_btn_layer_setting).performClick();
		mRoom.findViewById(R.id.setting_camera_back_layout).performClick();
		idle();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mRoom);
		idle();
		ViewGroup local = mRoom.findViewById(R.id.conf_local_video);
		for (int i = 0; i < local.getChildCount(); i++)
			assertFalse(local.getChildAt(i) instanceof RenderDeviceGL);
	}

	/** Whether the library's log (the calls the app made into it) has each of these lines. */
	private static boolean sent(String tag, String... lines) {
		for (String line : lines)
			if (ShadowLog.getLogsForTag(tag).stream().noneMatch(l -> l.msg.endsWith(line))) return false;
		return true;
	}
}
