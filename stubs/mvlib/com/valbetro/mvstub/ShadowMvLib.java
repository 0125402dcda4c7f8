// Stand-in for the signalling natives of the native library mv_lib (com.valbetro.mvlib.MvLib), answered as MvServer would.
package com.valbetro.mvstub;

import static com.valbetro.mvstub.MvServer.*;

import com.valbetro.mvlib.MvLib;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Natives left out here return 0, false or null (instrumentedPackages); those the app reaches but needs no answer from
 * (log path, agenda path, flow control, app background...) do nothing.
 */
@Implements(value = MvLib.class, isInAndroidSdk = false)
public class ShadowMvLib {
	@RealObject
	private MvLib real;

	static Session s(long h) {
		fresh();
		return sessions.get(h);
	}

	/** Runs a message a client sends to its room; dropped while the client is in none. */
	static void in(long h, BiConsumer<Room, User> send) {
		Session s = s(h);
		if (s != null && s.user != null) send.accept(s.room, s.user);
	}

	static boolean local(String address) {
		for (String a : String.valueOf(address).split("[,; ]"))
			if (a.equals("127.0.0.1") || a.equalsIgnoreCase("localhost")) return true;
		return false;
	}

	static byte[] cps(User u, Room r) {
		return b(jo("isSuccess", true, "userIndex", u.index, "channelIndex", u.channel, "userLevel", u.id.equals(r.opener) ? 1 : 9,
				"roomIndex", r.index, "errorCode", 0, "joinTime", u.joinTime));
	}

	@Implementation
	protected long nativeMvLibCreate(boolean useFlowControl) {
		fresh();
		long h = ++nextHandle;
		sessions.put(h, new Session(h, real));
		return h;
	}

	/** The event loop runs on the main looper here, so the login thread ends at once. */
	@Implementation
	protected void nativeMainThread(long h) {
	}

	@Implementation
	protected void nativeMvLibDelete(long h) {
		nativeMvLibHangUp(h);
		sessions.remove(h);
	}

	@Implementation
	protected void nativeMvLibHangUp(long h) {
		Session s = s(h);
		if (s != null && s.user != null) exit(s.user);
	}

	/** Only an address of this machine answers; with reconnect the second address is tried too. */
	@Implementation
	protected void nativeMvLibOpenConnection(long h, String serverIP, String serverDomain, int port, boolean reconnect, boolean disableCache) {
		Session s = s(h);
		s.connected = local(serverIP) || reconnect && local(serverDomain);
		s.lib.jniOpenConnection(s.connected);
	}

	@Implementation
	protected void nativeMvLibLogin(long h, boolean disableTls1, String userId, String password, String userName, String alias, int groupCode,
			boolean audioMixing, boolean videoMixing, boolean usePrivateCmd, int clientType, boolean isGuest) {
		Session s = s(h);
		boolean ok = s.connected && userId != null && !userId.isEmpty();
		s.userId = userId;
		s.userName = userName == null || userName.isEmpty() ? userId : userName;
		s.clientType = clientType;
		s.lib.jniOnCpsVersion(Integer.parseInt("" + version[0] + version[1] + version[2] + version[3]));
		s.lib.jniOnCpsVersions(version[0], version[1], version[2], version[3]);
		s.lib.jniOnLogin(b(jo("isSuccess", ok)));
		if (ok) s.lib.jniOnWebOptionRecv();
	}

	@Implementation
	protected long nativeMvLibGetWebOption(long h, int type) {
		return webOptions.getOrDefault(type, 0L);
	}

	/** Opens the room of that code, or enters it when it is already open (the app takes the first page as its whiteboard either way). */
	@Implementation
	protected void nativeMvLibConfOpen(long h, String confCode, String title, String password, boolean pauseStartAudio, boolean convertPw,
			int mvConfType, int maxConfUserCount) {
		Session s = s(h);
		Room r = room(confCode);
		if (r == null) r = newRoom(confCode, title, password, mvConfType, maxConfUserCount, s.userId);
		User u = enter(r, s.userId, s.userName, s);
		s.lib.jniOnConfOpen(true, cps(u, r));
		state(r, u, true);
	}

	@Implementation
	protected void nativeMvLibRequestRoomIndex(long h, String confCode) {
		Room r = room(confCode);
		s(h).lib.jniOnRoomIndex(true, r == null ? -1 : r.index);
	}

	@Implementation
	protected void nativeMvLibConfJoin(long h, int roomIndex, boolean hideVideoChannel, boolean hideAudioChannel) {
		Session s = s(h);
		Room r = rooms.get(roomIndex);
		if (r == null) {
			s.lib.jniOnConfJoin(false, b(jo("isSuccess", false, "userIndex", 0, "channelIndex", 0, "userLevel", 0, "roomIndex", roomIndex,
					"errorCode", 1, "joinTime", now())));
			return;
		}
		User u = enter(r, s.userId, s.userName, s);
		s.lib.jniOnConfJoin(true, cps(u, r));
		state(r, u, false);
	}

	@Implementation
	protected String nativeMvLibGetOpenerID(long h) {
		Session s = s(h);
		return s.room == null ? "" : s.room.opener;
	}

	/** The mixer's size type and frame rate follow the room's video setting. */
	@Implementation
	protected String nativeMvLibGetMMSInfo(long h) {
		Room r = s(h).room;
		JSONObject v = r == null ? new Room().video : r.video;
		return jo("size_type", SIZE_TYPES[v.optInt("captureSize")], "layout_type", r == null ? 10000 : layout(r), "layout_param", 49,
				"frame_rate", v.optInt("framerate")).toString();
	}

	/** Received video starts on channel 0 once the RTP side is linked: the mix. */
	@Implementation
	protected void nativeLinkMvLibNRtp(long h, long rtp) {
		s(h).rtp = rtp;
		s(h).recvSize = null;
		ShadowRtpManager.Media m = ShadowRtpManager.media.get(rtp);
		if (m != null) m.session = s(h);
		nativeSetVideoChannelSelect(h, 4096);
	}

	/**
	 * The server sends the chosen channel's user at the room's capture size (4096: the mix, at the mixer's size) on
	 * received channel 0; a new size is reported with its first frame.
	 */
	@Implementation
	protected void nativeSetVideoChannelSelect(long h, int channel) {
		in(h, (r, me) -> {
			ShadowRtpManager.Media m = ShadowRtpManager.media.get(me.session.rtp);
			if (m == null || !m.video) return;
			int[] size = channel == 4096 ? ShadowRtpManager.size(m) : SIZES[r.video.optInt("captureSize")];
			String json = jo("channel", 0, "width", size[0], "height", size[1]).toString();
			if (json.equals(me.session.recvSize)) return;
			me.session.recvSize = json;
			post(() -> me.session.lib.jniOnRecvVideoSizeChanged(b(json)), 1000 / Math.max(1, m.fps));
		});
	}

	@Implementation
	protected void nativeUnlinkMvLibNRtp(long h, long rtp) {
		s(h).rtp = 0;
	}

	@Implementation
	protected void nativeMvLibSetCallStatusInfo(long h, boolean flag) {
		Session s = s(h);
		if (flag && !s.callStatus) callStatus(s);
		s.callStatus = flag;
	}

	/** Once a second while asked for, session alive and in a room. */
	static void callStatus(Session s) {
		post(() -> {
			if (!s.callStatus || sessions.get(s.handle) != s) return;
			if (s.user != null) s.lib.jniOnCallStatusInfo(b(ShadowRtpManager.callInfo(s)));
			callStatus(s);
		}, 1000);
	}

	@Implementation
	protected void nativePauseSendAudio(long h, boolean pause) {
		Session s = s(h);
		s.audioPaused = pause;
		if (s.user != null) s.user.audioState = pause ? 1 : 0;
	}

	@Implementation
	protected void nativePauseSendVideo(long h, boolean pause) {
		Session s = s(h);
		s.videoPaused = pause;
		if (s.user != null) s.user.videoState = pause ? 1 : 0;
	}

	@Implementation
	protected void nativePauseRecvAudio(long h, boolean pause) {
		in(h, (r, me) -> me.inbox.add("pauseRecvAudio " + pause));
	}

	@Implementation
	protected void nativePauseRecvVideo(long h, boolean pause) {
		in(h, (r, me) -> me.inbox.add("pauseRecvVideo " + pause));
	}

	// ---- messages to the room ----

	@Implementation
	protected void nativeMvLibTextChat(long h, String text) {
		in(h, (r, me) -> chat(me.index, text));
	}

	@Implementation
	protected void nativeMvLibSendViewMode(long h, int mode) {
		in(h, (r, me) -> {
			r.viewMode = mode;
			all(r, null, null, l -> l.jniOnViewMode(true, mode));
		});
	}

	/** The app sends the layout (ConfLayoutDialog) and the view mode that goes with it. */
	@Implementation
	protected void nativeMvLibSendVideoLayout(long h, int mvConfType, int viewMode) {
		in(h, (r, me) -> {
			r.mvConfType = mvConfType;
			all(r, null, null, l -> l.jniOnLayoutTypeChanged(layout(r), mvConfType));
			if (viewMode != r.viewMode) nativeMvLibSendViewMode(h, viewMode);
		});
	}

	@Implementation
	protected void nativeSetPresiderChannelSelect(long h, int channel) {
		in(h, (r, me) -> {
			r.presider = channel;
			all(r, null, null, l -> l.jniOnPresiderChannel(channel));
		});
	}

	/** Arguments in the order ConferenceRoomActivity sends them: audio, board, share, media, chat, record, save/print, erase all. */
	@Implementation
	protected void nativeMvLibSendRoomAuthInfo(long h, boolean audio, boolean board, boolean share, boolean media, boolean chat, boolean record, boolean savePrint, boolean eraseAll) {
		in(h, (r, me) -> {
			boolean[] v = {audio, board, share, media, chat, record, savePrint, eraseAll};
			int[] at = {0, 1, 3, 2, 5, 6, 8, 9};
			for (int i = 0; i < v.length; i++) r.auth[at[i]] = v[i];
			all(r, null, null, l -> l.jniOnRoomAuthInfo(true, b(auth(0, r.auth))));
		});
	}

	/** Arguments as MvLibManager.sendAuthInfo passes them: channel, audio, board, share control, share, media, chat. */
	@Implementation
	protected void nativeMvLibSendAuthInfo(long h, int channel, boolean audio, boolean board, boolean shareControl, boolean share, boolean media,
			boolean textChat) {
		in(h, (r, me) -> {
			User u = byChannel(r, channel);
			if (u == null) return;
			System.arraycopy(new boolean[]{audio, board, media, share, shareControl, textChat}, 0, u.auth, 0, 6);
			all(r, null, "auth " + channel, l -> l.jniOnAuthInfo(true, b(auth(channel, u.auth))));
		});
	}

	@Implementation
	protected void nativeMvLibSendConfTitlePwd(long h, String title, String password) {
		in(h, (r, me) -> {
			r.title = title;
			r.pwd = password;
			all(r, null, null, l -> l.jniOnTitlePwdChanged(b(jo("title", title, "pwd", password))));
		});
	}

	@Implementation
	protected void nativeMvLibSendRoomVideoSettingInfo(long h, int captureSize, int quality, int frameRate) {
		in(h, (r, me) -> {
			r.video = jo("captureSize", captureSize, "quality", quality, "framerate", frameRate);
			all(r, null, null, l -> l.jniOnRoomVideoSettingInfo(b(r.video)));
		});
	}

	/** Arguments as ConferenceRoomActivity sends them: max users, left window, full screen, close with host, host is creator, notice chatting. */
	@Implementation
	protected void nativeMvLibSendRoomExtraInfo(long h, int maxUser, int leftWindow, boolean fullScreen, boolean hostClose, boolean hostIsCreator,
			boolean noticeChatting) {
		in(h, (r, me) -> {
			r.extra = jo("maxUserCount", maxUser, "maxSelectUserCount", r.extra.optString("maxSelectUserCount"), "leftWindowVisible", leftWindow,
					"isCloseWithHost", hostClose, "isFullScreenMode", fullScreen, "isHostIsCreator", hostIsCreator, "isNoticeChatting", noticeChatting,
					"isUseAlias", r.extra.optString("isUseAlias"));
			all(r, null, null, l -> l.jniOnRoomExtraInfo(b(r.extra)));
		});
	}

	@Implementation
	protected void nativeMvLibSendChangeMixerInfo(long h, int level) {
		in(h, (r, me) -> {
			r.mixerLevel = level;
			all(r, null, null, l -> l.jniOnChangeMixerInfo(level));
		});
	}

	@Implementation
	protected void nativeMvLibSendChannelChange(long h, int from, int to) {
		in(h, (r, me) -> {
			User a = byChannel(r, from), c = byChannel(r, to);
			if (a != null) a.channel = to;
			if (c != null) c.channel = from;
			r.presider = r.presider == from ? to : r.presider == to ? from : r.presider;
			all(r, null, null, l -> l.jniOnChannelChanged(true, from, to));
		});
	}

	@Implementation
	protected void nativeMvLibSendConfBanish(long h, int userIndex, int channel) {
		in(h, (r, me) -> {
			User t = user(r, userIndex);
			if (t == null) return;
			to(t, "banished", MvLib::jniOnConfBanish);
			exit(t);
		});
	}

	/** A user index (65535: everybody else), the device (0 camera, 1 microphone) and on/off. */
	@Implementation
	protected void nativeMvLibSendAuthControl(long h, int userIndex, int deviceType, boolean on) {
		in(h, (r, me) -> {
			for (User t : new ArrayList<>(r.users)) {
				if (t == me || userIndex != 0xFFFF && t.index != userIndex) continue;
				to(t, "authControl " + deviceType + " " + on, l -> l.jniOnAuthControl(b(jo("deviceType", deviceType, "isOn", on))));
				if (t.session != null) continue;
				if (deviceType == 0) t.videoState = on ? 0 : 1;
				else t.audioState = on ? 0 : 1;
				all(r, t, null, l -> l.jniOnUserDeviceInfo(b(jo("channel", t.channel, "deviceType", deviceType, "deviceState", on ? 0 : 1))));
			}
		});
	}

	/** The message type (0 request, 1 deny, 2 set, 3 release) and the user index. The releaser has let go already and gets no echo. */
	@Implementation
	protected void nativeMvLibSendPresenterMsg(long h, int type, int userIndex) {
		in(h, (r, me) -> {
			if (type == 0) {
				requestPresenter(me.index);
			} else if (type == 1) {
				to(user(r, userIndex), "presenter denied", l -> l.jniOnPresenterMsg(1, userIndex));
			} else if (type == 2) {
				r.presenter = userIndex;
				all(r, null, "presenter " + userIndex, l -> l.jniOnPresenterMsg(2, userIndex));
			} else if (type == 3 && r.presenter >= 0) {
				r.presenter = -1;
				all(r, me, "presenter released", l -> l.jniOnPresenterMsg(3, userIndex));
			}
		});
	}

	/** The answer to a remote setting query, as ConferenceRoomActivity.onRemoteSetting sends it (MvLib's slot names differ). */
	@Implementation
	protected void nativeMvLibSendRemoteSetting(long h, int controlUser, int targetUser, int spkVolume, int micVolume, boolean pauseSpk, boolean pauseMic,
			boolean pauseVideo, int reserved) {
		in(h, (r, me) -> to(user(r, controlUser), "remoteSetting " + spkVolume + " " + micVolume + " " + pauseSpk + " " + pauseMic + " " + pauseVideo, l -> {
		}));
	}

	/** The user index, the authority type and whether it is a refusal (by the presider) or a request (by the user). */
	@Implementation
	protected void nativeMvLibSendReqAuth(long h, int userIndex, int authType, boolean reject) {
		in(h, (r, me) -> {
			if (!reject) {
				requestAuth(me.index, authType);
			} else {
				to(user(r, userIndex), "auth denied " + authType, l -> l.jniOnReqAuth(b(jo("userIndex", userIndex, "authType", authType, "isReject", 1))));
			}
		});
	}

	// ---- board pages, uploads and drawings ----

	/** The page and the event: 0 select, 7 delete, 10 rename (an empty title renames the page's folder, all its pages). */
	@Implementation
	protected void nativeMvLibSendBoardData(long h, String agenda, int eventType, String title, String folder) {
		in(h, (r, me) -> {
			Object[] p = r.pages.get(agenda);
			if (p == null) return;
			JSONObject o = page(r, eventType, agenda);
			if (eventType == 0) r.selected = agenda;
			if (eventType == 7) {
				r.pages.remove(agenda);
				r.images.remove(agenda);
				r.drawings.remove(agenda);
				if (agenda.equals(r.selected)) r.selected = r.whiteboard;
			}
			if (eventType == 10) {
				Object old = p[1];
				if (!title.isEmpty()) p[0] = title;
				else for (Object[] q : r.pages.values()) if (q[1].equals(old)) q[1] = folder;
				put(o, "title", title);
				put(o, "folder", folder);
			}
			all(r, null, "board " + eventType + " " + agenda, l -> l.jniOnBoardData(true, b(o)));
		});
	}

	/** Moves the pages after (isNext) or before the base page. */
	@Implementation
	protected void nativeMvLibSendBoardOrder(long h, String baseAgenda, boolean isNext, int baseLevel, int sourceLevel, String[] agendas) {
		in(h, (r, me) -> {
			List<String> moved = Arrays.asList(agendas);
			Map<String, Object[]> order = new LinkedHashMap<>();
			JSONArray set = new JSONArray();
			for (String a : moved) set.put(jo("agenda", a));
			for (Map.Entry<String, Object[]> e : r.pages.entrySet()) {
				if (moved.contains(e.getKey())) continue;
				if (!isNext && e.getKey().equals(baseAgenda)) for (String a : moved) order.put(a, r.pages.get(a));
				order.put(e.getKey(), e.getValue());
				if (isNext && e.getKey().equals(baseAgenda)) for (String a : moved) order.put(a, r.pages.get(a));
			}
			r.pages = order;
			all(r, null, null, l -> l.jniOnBoardOrder(true, b(jo("baseAgenda", baseAgenda, "baseLevel", baseLevel, "sourceLevel", sourceLevel,
					"isNext", isNext, "agendaCount", agendas.length, "agendaSet", set))));
		});
	}

	@Implementation
	protected void nativeMvLibUploadImage(long h, String agenda, String path, String title) {
		upload(h, agenda, title, 1, new String[]{path});
	}

	/** The app passes the first page, the file name, 4 (its type) and the page images. */
	@Implementation
	protected void nativeMvLibUploadDocument(long h, String agenda, String name, int fileType, String[] paths) {
		upload(h, agenda, name, fileType, paths);
	}

	/** Stores the files as pages from the given agenda on: 1 start, 4 progress, 3 each page of a document, 6 done; 13 when unreadable. */
	static void upload(long h, String agenda, String name, int fileType, String[] paths) {
		in(h, (r, me) -> {
			MvLib l = me.session.lib;
			int n = paths.length;
			byte[][] data = new byte[n][];
			try {
				for (int i = 0; i < n; i++) data[i] = Files.readAllBytes(Paths.get(paths[i]));
			} catch (IOException | RuntimeException e) {
				l.jniOnBoardData(true, b(jo("eventType", 13)));
				return;
			}
			l.jniOnBoardData(true, b(jo("eventType", 1)));
			l.jniOnBoardData(true, b(jo("eventType", 4, "dataLen", 100)));
			String a = agenda;
			for (int i = 0; i < n; i++, a = next(a)) {
				r.images.put(a, data[i]);
				r.pages.put(a, n == 1 ? new Object[]{name, "", fileType, 0} : new Object[]{name + " " + (i + 1), name, fileType, i == 0 ? 1 : 2});
				JSONObject o = page(r, 3, a);
				if (n > 1) all(r, null, null, x -> x.jniOnBoardData(true, b(o)));
			}
			JSONObject done = page(r, 6, agenda);
			put(done, "title", name);
			put(done, "fileCount", n);
			all(r, null, null, x -> x.jniOnBoardData(true, b(done)));
		});
	}

	/** The agenda after this one, as the app counts (ConferenceRoomActivity.createNextAgenda). */
	static String next(String agenda) {
		int i = agenda.lastIndexOf('_') + 1;
		String n = agenda.substring(i).trim();
		return agenda.substring(0, i) + String.format("%0" + Math.max(1, n.length()) + "d", (n.isEmpty() ? 0 : Integer.parseInt(n)) + 1);
	}

	@Implementation
	protected void nativeGetAgendaImageData(long h, String agenda) {
		in(h, (r, me) -> {
			byte[] d = r.images.get(agenda);
			if (d != null) me.session.lib.jniOnAgendaImageData(true, b(agenda), d, d.length);
		});
	}

	@Implementation
	protected void nativeGetAgendaDrawData(long h, String agenda) {
		in(h, (r, me) -> me.session.lib.jniOnAgendaDrawData(true, b(r.drawings.getOrDefault(agenda, new JSONArray()))));
	}

	/** Arguments as ConferenceRoomActivity.sendDrawData passes them (MvLib's slot names differ). drawType 0xA1 clears the page. */
	@Implementation
	protected void nativeMvLibDrawData(long h, String agenda, int drawType, boolean isBrush, int thickness, int pointCount, byte[] rgb, int figureType,
			int[][] points, int fontSize, String text, String title, boolean b1, boolean b2, boolean b3) {
		in(h, (r, me) -> draw(r, me, agenda, drawType, isBrush, thickness, pointCount, rgb, figureType, points, fontSize, text));
	}

	/** Keeps a user's drawing record for page replays and passes it on to the others. */
	static void draw(Room r, User me, String agenda, int drawType, boolean isBrush, int thickness, int pointCount, byte[] rgb, int figureType,
			int[][] points, int fontSize, String text) {
		JSONArray pts = new JSONArray();
		if (points != null) for (int[] p : points) pts.put(new JSONArray().put(p[0]).put(p[1]));
		String color = rgb == null ? "0x00000000" : String.format("0x00%02X%02X%02X", rgb[2] & 0xFF, rgb[1] & 0xFF, rgb[0] & 0xFF);
		JSONObject o = jo("drawType", drawType, "figureType", figureType, "isBrush", isBrush, "thickness", thickness, "pointCount", pointCount,
				"color", color, "fontSize", fontSize, "text", text, "agenda", agenda, "isShow", true, "points", pts);
		if (drawType == 0xA1) r.drawings.remove(agenda);
		else r.drawings.computeIfAbsent(agenda, k -> new JSONArray()).put(o);
		all(r, me, "draw " + agenda, l -> l.jniOnDrawData(true, b(o)));
	}
}
