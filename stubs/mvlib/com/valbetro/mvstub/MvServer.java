// Stand-in for the conference server behind the native library mv_lib: its state, its answers, and the calls a test makes as another client.
package com.valbetro.mvstub;

import android.os.Handler;
import android.os.Looper;

import com.valbetro.mvlib.MvLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Every answer goes through the jni* callbacks of the client's MvLib, which post to the main looper. Clients played by
 * a test have no MvLib: what the server sends them is kept in their inbox.
 */
public class MvServer {
	/** AuthInfo keys, in the order the arrays below keep them. */
	static final String[] AUTH = {"audio", "board", "media", "share", "shareControl", "text_chat", "record", "framerate_change", "doc_save_print", "erase_all"};
	/** Index into AUTH of the right an authority request type asks for (ConferenceRoomActivity.showRequsetAuthDialog). */
	static final int[] AUTH_OF_TYPE = {-1, -1, 1, 0, 3, 4, 2, 5, -1};
	/** The layouts of ConfLayoutDialog. */
	static final int[] CONF_TYPES = {1, 4, 7, 8, 17, 18, 19, 28, 29, 32, 33, 34, 36, 37, 38, 42, 43, 2, 10, 11, 13, 14, 15, 16, 30, 31, 39, 40, 41, 50, 20, 21, 22, 23};
	/** The video sizes of the room's captureSize setting (ConfConfigDialog's list) and the mixer's size types for them. */
	static final int[][] SIZES = {{176, 144}, {320, 240}, {352, 288}, {640, 480}, {800, 600}, {1280, 720}, {1920, 1080}};
	static final String[] SIZE_TYPES = {"QCIFM", "QVGAM", "CIFM", "VGAM", "SVGAM", "HDM", "FHDM"};
	/** The server's version as reported at login: broker, CPS, PVSC, firmware. */
	static final int[] VERSION = {6, 16, 1, 7};

	static class Session {
		final long handle;
		final MvLib lib;
		String userId, userName;
		/** The size of the received video last reported. */
		String recvSize;
		int clientType;
		boolean connected, audioPaused, videoPaused, callStatus;
		long rtp;
		Room room;
		User user;

		Session(long handle, MvLib lib) {
			this.handle = handle;
			this.lib = lib;
		}
	}

	static class User {
		int index, channel, clientType = 7, audioState, videoState;
		String id, name, joinTime = now();
		Session session;
		boolean[] auth;
		final List<String> inbox = new ArrayList<>();
	}

	static class Room {
		int index, mvConfType, viewMode, presider, presenter = -1, presenterMethod = 1, mixerLevel;
		String code, title, pwd, opener, whiteboard, selected, createTime = now();
		boolean[] auth = {true, true, true, true, false, true, false, false, true, false};
		JSONObject extra, video = jo("captureSize", 3, "quality", 1, "framerate", 10);
		final List<User> users = new ArrayList<>();
		/** agenda -> {title, folder, fileType, fileIndex}, in list order */
		Map<String, Object[]> pages = new LinkedHashMap<>();
		final Map<String, byte[]> images = new HashMap<>();
		final Map<String, JSONArray> drawings = new HashMap<>();
	}

	static final Map<Long, Session> sessions = new HashMap<>();
	static final Map<Integer, Room> rooms = new LinkedHashMap<>();
	static final Map<Integer, Long> webOptions = new HashMap<>();
	static final Map<Integer, List<String>> inboxes = new HashMap<>();
	/** {room, requesting user, auth type or -1 for presenter}: the last request waiting for a played presider */
	static Object[] pending;
	static int[] version = VERSION;
	static Object app;
	static long nextHandle;
	static int nextRoom, nextUser;

	// ---- calls a test makes as another client ----

	/** Opens a room whose presider is a client played by the test; returns the room index. */
	public static int openRoom(String confCode, String title, String hostId) {
		fresh();
		Room r = newRoom(confCode, title, "", 0, 0, hostId);
		enter(r, hostId, hostId, null);
		return r.index;
	}

	/** Another client joins the room of that code; returns its user index. */
	public static int join(String confCode, String userId, String userName) {
		fresh();
		return enter(room(confCode), userId, userName, null).index;
	}

	public static void leave(int userIndex) {
		exit(user(userIndex));
	}

	public static void chat(int userIndex, String text) {
		chat(userIndex, text, "0x00000000");
	}

	/** A line in a colour written 0x00BBGGRR. */
	public static void chat(int userIndex, String text, String color) {
		User u = user(userIndex);
		all(room(u), u, "chat " + userIndex + " " + text, l -> l.jniOnTextChat(true, b(jo("userIndex", userIndex, "text", text, "color", color))));
	}

	/** A played presider gives or takes one right (an AuthInfo key) of a user. */
	public static void grant(int userIndex, String right, boolean on) {
		User u = user(userIndex);
		u.auth[Arrays.asList(AUTH).indexOf(right)] = on;
		all(room(u), null, "auth " + u.channel, l -> l.jniOnAuthInfo(true, b(auth(u.channel, u.auth))));
	}

	/** A played presider sets how presenters are chosen: 0 none, 2 take at once, 3 take if free, other values ask. */
	public static void presenterMethod(String confCode, int method) {
		Room r = room(confCode);
		r.presenterMethod = method;
		all(r, null, null, l -> l.jniOnPresenterMethod(method, 0xFFFF));
	}

	/** A played client asks a user for its device settings (msgType 0) or sets them (msgType 2). */
	public static void remoteSetting(int fromUser, int toUser, int msgType, int micVolume, int spkVolume, boolean pauseMic, boolean pauseSpk, boolean pauseVideo) {
		to(user(toUser), null, l -> l.jniOnRemoteSetting(b(jo("msgType", msgType, "controlUserIndex", fromUser, "targetUserIndex", toUser, "micVolume", micVolume,
				"spkVolume", spkVolume, "isPauseMic", pauseMic, "isPauseSpk", pauseSpk, "isPauseVideo", pauseVideo))));
	}

	/** A played client draws in red on a page: drawType 169 a line, 171 a figure (figureType 7 to 12), 0xA1 clears the page. */
	public static void draw(int userIndex, String agenda, int drawType, int figureType, int[][] points) {
		User u = user(userIndex);
		ShadowMvLib.draw(room(u), u, agenda, drawType, false, 3, points.length, new byte[]{(byte) 255, 0, 0}, figureType, points, 0, "");
	}

	/** A played client shows its laser pointer at (x, y) of the page shown: a command-extend message of kind 12. */
	public static void laser(int userIndex, int x, int y) {
		User u = user(userIndex);
		Room r = room(u);
		all(r, u, null, l -> l.jniOnCmdExtend(r.index, 0, u.index, 12, 4, 1, new byte[]{(byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8)}));
	}

	public static void requestPresenter(int userIndex) {
		User u = user(userIndex);
		pending = new Object[]{room(u), u, -1};
		to(presider(room(u)), "presenter request " + userIndex, l -> l.jniOnPresenterMsg(0, userIndex));
	}

	public static void requestAuth(int userIndex, int authType) {
		User u = user(userIndex);
		pending = new Object[]{room(u), u, authType};
		to(presider(room(u)), "auth request " + userIndex + " " + authType, l -> l.jniOnReqAuth(b(jo("userIndex", userIndex, "authType", authType, "isReject", 0))));
	}

	/** A played presider answers the last presenter or authority request. */
	public static void answer(boolean accept) {
		Room r = (Room) pending[0];
		User u = (User) pending[1];
		int type = (Integer) pending[2];
		pending = null;
		if (type < 0 && accept) {
			r.presenter = u.index;
			all(r, null, null, l -> l.jniOnPresenterMsg(2, u.index));
		} else if (type < 0) {
			to(u, null, l -> l.jniOnPresenterMsg(1, u.index));
		} else if (accept && AUTH_OF_TYPE[type] >= 0) {
			u.auth[AUTH_OF_TYPE[type]] ^= true;
			all(r, null, null, l -> l.jniOnAuthInfo(true, b(auth(u.channel, u.auth))));
		} else if (!accept) {
			to(u, null, l -> l.jniOnReqAuth(b(jo("userIndex", u.index, "authType", type, "isReject", 1))));
		}
	}

	/** What the server sent to a played client (for the app's client: the receive pauses it asked for), one line per message. */
	public static List<String> inbox(int userIndex) {
		return inboxes.get(userIndex);
	}

	public static void setWebOption(int type, long value) {
		fresh();
		webOptions.put(type, value);
	}

	/** The version the server reports at login (the app joins its four numbers, 6.16.1.7 -> 61617). */
	public static void setVersion(int broker, int cps, int pvsc, int fw) {
		fresh();
		version = new int[]{broker, cps, pvsc, fw};
	}

	/** Empties the server; the clients' MvLib and RtpManager objects stay known (an app singleton may outlive a test). */
	public static void reset() {
		rooms.clear();
		webOptions.clear();
		inboxes.clear();
		pending = null;
		version = VERSION;
		nextRoom = nextUser = 0;
		for (Session s : sessions.values()) {
			s.room = null;
			s.user = null;
			s.callStatus = false;
		}
		ShadowRtpManager.media.values().forEach(ShadowRtpManager::stop);
	}

	/** Robolectric keeps static state from test to test but gives each test a new Application: a new one empties the server. */
	static void fresh() {
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			reset();
		}
	}

	// ---- room state ----

	static Room newRoom(String code, String title, String pwd, int mvConfType, int maxUsers, String opener) {
		Room r = new Room();
		r.index = ++nextRoom;
		r.code = code;
		r.title = title == null ? "" : title;
		r.pwd = pwd == null ? "" : pwd;
		r.mvConfType = mvConfType;
		r.opener = opener;
		r.extra = jo("maxUserCount", maxUsers > 0 ? maxUsers : 30, "maxSelectUserCount", 100, "leftWindowVisible", 0, "isCloseWithHost", false,
				"isFullScreenMode", false, "isHostIsCreator", true, "isNoticeChatting", false, "isUseAlias", false);
		r.whiteboard = r.selected = "agenda_0000";
		r.pages.put(r.whiteboard, new Object[]{"", "", 8, 0});
		rooms.put(r.index, r);
		return r;
	}

	/** Adds a user on the lowest free channel and announces it to the others; the first user presides. */
	static User enter(Room r, String id, String name, Session s) {
		User u = new User();
		u.index = ++nextUser;
		u.id = id;
		u.name = name;
		u.session = s;
		inboxes.put(u.index, u.inbox);
		u.auth = r.auth.clone();
		while (byChannel(r, u.channel) != null) u.channel++;
		if (s != null) {
			u.clientType = s.clientType;
			u.audioState = s.audioPaused ? 1 : 0;
			s.room = r;
			s.user = u;
		}
		if (r.users.isEmpty()) r.presider = u.channel;
		r.users.add(u);
		all(r, u, "enter " + u.index, l -> {
			l.jniOnInfoRoomUser(true, b(user(u, true)));
			l.jniOnAuthInfo(true, b(auth(u.channel, u.auth)));
		});
		return u;
	}

	/** Sends the room as it stands to a client that has just opened or joined it. */
	static void state(Room r, User me, boolean open) {
		MvLib l = me.session.lib;
		JSONArray types = new JSONArray();
		for (int t : CONF_TYPES) types.put(jo("mvConfType", t));
		l.jniOnSupportMvConfType(b(types));
		for (User u : r.users) l.jniOnInfoRoomUser(true, b(user(u, true)));
		l.jniOnRoomAuthInfo(true, b(auth(0, r.auth)));
		for (User u : r.users) l.jniOnAuthInfo(true, b(auth(u.channel, u.auth)));
		l.jniOnPresiderChannel(r.presider);
		l.jniOnPresenterMethod(r.presenterMethod, 0xFFFF);
		l.jniOnLayoutTypeChanged(layout(r), r.mvConfType);
		l.jniOnViewMode(true, r.viewMode);
		l.jniOnRoomExtraInfo(b(r.extra));
		l.jniOnRoomVideoSettingInfo(b(r.video));
		l.jniOnTitlePwdChanged(b(jo("title", r.title, "pwd", r.pwd)));
		l.jniOnChangeMixerInfo(r.mixerLevel);
		l.jniOnConfCreateTime(b(r.createTime));
		if (open) l.jniOnBoardData(true, b(page(r, 0, r.whiteboard)));
		for (String a : r.pages.keySet())
			if (!open || !a.equals(r.whiteboard)) l.jniOnBoardData(true, b(page(r, 3, a)));
		if (!open || !r.selected.equals(r.whiteboard)) l.jniOnBoardData(true, b(page(r, 0, r.selected)));
		if (r.presenter >= 0) l.jniOnPresenterMsg(2, r.presenter);
	}

	/** Takes a user out of its room; the next user presides if the presider left, an empty room closes. */
	static void exit(User u) {
		Room r = room(u);
		if (r == null) return;
		r.users.remove(u);
		if (u.session != null) {
			u.session.room = null;
			u.session.user = null;
		}
		if (r.presenter == u.index) r.presenter = -1;
		all(r, null, "leave " + u.index, l -> l.jniOnInfoRoomUser(true, b(user(u, false))));
		if (r.users.isEmpty()) rooms.remove(r.index);
		else if (r.presider == u.channel) {
			r.presider = r.users.get(0).channel;
			all(r, null, null, l -> l.jniOnPresiderChannel(r.presider));
		}
	}

	static int units(int mvConfType) {
		return mvConfType == 1 || mvConfType == 8 ? 1 : mvConfType == 50 ? 2 : 4;
	}

	/** The layout type the server reports: the number of mixer units times 10000 plus the layout. */
	static int layout(Room r) {
		return units(r.mvConfType) * 10000 + r.mvConfType;
	}

	static JSONObject page(Room r, int eventType, String agenda) {
		Object[] p = r.pages.get(agenda);
		return jo("eventType", eventType, "agenda", agenda, "title", p[0], "folder", p[1], "fileType", p[2], "fileIndex", p[3], "fileCount", 1);
	}

	static JSONObject user(User u, boolean enter) {
		return jo("userIndex", u.index, "channel", u.channel, "isEnter", enter, "userID", u.id, "userName", u.name, "userAlias", "", "clientType", u.clientType,
				"audioState", u.audioState, "videoState", u.videoState, "secondVideoState", 1, "joinTime", u.joinTime);
	}

	static JSONObject auth(int channel, boolean[] a) {
		JSONObject o = jo("channel", channel);
		for (int i = 0; i < AUTH.length; i++) put(o, AUTH[i], a[i]);
		return o;
	}

	// ---- lookups and delivery ----

	static Room room(String confCode) {
		for (Room r : rooms.values()) if (r.code.equals(confCode)) return r;
		return null;
	}

	static Room room(User u) {
		for (Room r : rooms.values()) if (r.users.contains(u)) return r;
		return null;
	}

	static User user(int index) {
		for (Room r : rooms.values()) for (User u : r.users) if (u.index == index) return u;
		return null;
	}

	static User user(Room r, int index) {
		for (User u : r.users) if (u.index == index) return u;
		return null;
	}

	static User byChannel(Room r, int channel) {
		for (User u : r.users) if (u.channel == channel) return u;
		return null;
	}

	static User presider(Room r) {
		return byChannel(r, r.presider);
	}

	/** Sends to one user: through its MvLib, or into its inbox when a test plays it (line null: nothing kept). */
	static void to(User u, String line, Consumer<MvLib> send) {
		if (u != null && u.session != null) send.accept(u.session.lib);
		else if (u != null && line != null) u.inbox.add(line);
	}

	static void all(Room r, User except, String line, Consumer<MvLib> send) {
		if (r != null) for (User u : new ArrayList<>(r.users)) if (u != except) to(u, line, send);
	}

	static void post(Runnable task, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	static String now() {
		return new SimpleDateFormat("yyyy/M/d-H:m:s").format(new Date());
	}

	/** JSON whose values are strings (as the callers read them), arrays and objects kept as they are. */
	static JSONObject jo(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value instanceof JSONArray || value instanceof JSONObject ? value : String.valueOf(value));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static byte[] b(Object o) {
		return String.valueOf(o).getBytes(StandardCharsets.UTF_8);
	}
}
