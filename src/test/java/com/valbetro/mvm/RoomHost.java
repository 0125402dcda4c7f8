package com.valbetro.mvm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLib;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.ProcessManager;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/**
 * Usage: ConferenceRoomActivity room = RoomHost.open("1234", "Weekly", "kim"); (after MvServer.openRoom: RoomHost.join("1234", "lee")).
 * Starts the app with the portal stand-in running, logs in through the page's bridge and opens or joins a room of the
 * conference server stand-in on 127.0.0.1, as the page's script would.
 */
public final class RoomHost {

	public static final String CPS = "127.0.0.1";

	private static PortalServer sPortal;

	/** The MainActivity last started: the room's result goes back to it (shadowOf(main).receiveResult). */
	public static MainActivity main;

	private RoomHost() {
	}

	/** The app started from the launcher (with a URI of its scheme or null), the process state of an earlier test dropped; MainActivity on top. */
	public static MainActivity start(String uri) {
		try {
			if (sPortal == null) sPortal = PortalServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		MvManagerSingleton.logout();
		reset();
		ReflectionHelpers.setStaticField(ProcessManager.class, "mInstance", null);
		return main = (MainActivity) AppHost.start(AppHost.launcherIntent(uri), true, MainActivity.class);
	}

	/** The app's settings and the mode the options set outlive a test in this JVM. */
	public static void reset() {
		ReflectionHelpers.setStaticField(Setting.class, "instance", null);
		MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
	}

	/** The app started and logged in as userId by the page. */
	public static MainActivity login(String userId) {
		bridge(start(null)).REQSetlogin("{\"login\":\"1\",\"userid\":\"" + userId + "\",\"weburl\":\"" + sPortal.url().substring(7)
				+ "\",\"service\":\"mv\",\"cpsip\":\"" + CPS + "\",\"cpsport\":\"7000\"}");
		AppHost.follow(main);
		return main;
	}

	/** The page's script interface of MainActivity's web view. */
	public static MultiViewWebBridge bridge(Activity main) {
		return (MultiViewWebBridge) shadowOf((WebView) main.findViewById(R.id.main_webview_01)).getJavascriptInterface("AJInterface");
	}

	/** REQConfOpen of a new room (layout 1), arguments in ReqConfWebParam's order. */
	public static ConferenceRoomActivity open(String confCode, String title, String userId) {
		bridge(login(userId)).REQConfOpen("", CPS, "7000", userId, "", "", "1", confCode, title, "", "");
		return room();
	}

	/** REQConfJoin of the room with that code. */
	public static ConferenceRoomActivity join(String confCode, String userId) {
		bridge(login(userId)).REQConfJoin("", CPS, "7000", userId, "", "", confCode, "", "");
		return room();
	}

	/** The room MainActivity has started, a second on (it opens 300 ms after its connection). */
	public static ConferenceRoomActivity room() {
		ConferenceRoomActivity room = (ConferenceRoomActivity) AppHost.follow(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return room;
	}

	/** What the server sends the app's MvLib (callbacks the stand-in has no call for). */
	public static MvLib server() {
		return ReflectionHelpers.getField(MvManagerSingleton.getInstance(null, null), "mMvLib");
	}

	/** The names the room's user list shows, top down. */
	public static List<String> names(Activity room) {
		ListView list = room.findViewById(R.id.conf_userlist_view);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.conf_userlist_item_name)).getText().toString());
		return names;
	}

	/** The message of the alert on top, whose button is then pressed. */
	public static String alert(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return message;
	}
}
