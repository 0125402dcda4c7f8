// Stand-in for the media engine of the native library mv_lib behind kr.co.telbelio.RtpManager: handles, mixer geometry, received frames, call figures.
package com.valbetro.mvstub;

import static com.valbetro.mvstub.MvServer.*;

import kr.co.telbelio.RtpManager;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The mixer shows the room's users in a grid of as many units as the room layout has (unit k: channel k); once channel 0
 * video is started and has a render buffer, a mixed I420 frame is written and reported at the frame rate, on the main
 * looper, until video or RTP is stopped.
 */
@Implements(value = RtpManager.class, isInAndroidSdk = false)
public class ShadowRtpManager {
	static class Media {
		RtpManager rtp;
		Session session;
		ByteBuffer buffer;
		boolean video, encoding;
		int generation, fps = 10, captureWidth = 640, captureHeight = 480, bitrate, sampleRate, audioCodec;
		String sizeType = "VGAM";
	}

	static final Map<Long, Media> media = new HashMap<>();

	@RealObject
	private RtpManager real;

	@Implementation
	protected long nativeCreateRtpHandler() {
		long h = ++nextHandle;
		Media m = new Media();
		m.rtp = real;
		media.put(h, m);
		return h;
	}

	@Implementation
	protected void nativeDeleteRtpHandler(long h) {
		stop(media.remove(h));
	}

	@Implementation
	protected void nativeStartRtpAudio(long h, int channel, boolean nativeAudioUse, boolean loopback, int codecType, int sampleRate, int payloadIndex,
			int dtmfPayloadType, int pTime, int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerAddress,
			int keepAliveTimeout, boolean holePunching, boolean enableEnc, boolean enableDec, boolean externalMode, int externalRtpPort,
			int externalRtcpPort, boolean mvConfigUse, boolean usePacketReordering, int transportMode, int sendSSRC, boolean disableWhiteNoise,
			int rtcpSenderReportDuration, int rtcpReceiverReportDuration, boolean useVoiceCallMode) {
		Media m = media.get(h);
		m.sampleRate = sampleRate;
		m.audioCodec = codecType;
		post(() -> {
			if (media.get(h) == m) real.jniRecvFirstAudioData(channel, sampleRate);
		}, 0);
	}

	@Implementation
	protected void nativeStartRtpVideo(long h, int channel, boolean loopback, int codecType, int clockRate, int payloadIndex, int localRtpPort,
			int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerAddress, int packetizationMode, boolean searchKeyFrameInPacketLoss,
			int keepAliveTimeout, boolean holePunching, int gop, int bitrate, int decRotateDegree, String spropParameterSets, boolean enableEnc,
			boolean enableDec, boolean externalMode, int externalRtpPort, int externalRtcpPort, boolean usePacketReordering, int transportMode,
			int keyFrameRequestInterval, int rtcpSenderReportDuration, int rtcpReceiverReportDuration, boolean fixEncSize) {
		Media m = media.get(h);
		if (channel != 0) return;
		m.bitrate = bitrate;
		m.video = true;
		pump(m);
	}

	@Implementation
	protected void nativeStopRtpVideo(long h) {
		stop(media.get(h));
	}

	@Implementation
	protected boolean nativeStopRtp(long h) {
		stop(media.get(h));
		return true;
	}

	@Implementation
	protected boolean nativeRtpAudioCheck(long h) {
		return true;
	}

	@Implementation
	protected boolean nativeSetPauseDevice(long h, boolean stop) {
		return true;
	}

	@Implementation
	protected void nativeSetRtpFrameRate(long h, int frameRate) {
		media.get(h).fps = frameRate;
	}

	@Implementation
	protected void nativeSetCaptureVideoSize(long h, int width, int height) {
		media.get(h).captureWidth = width;
		media.get(h).captureHeight = height;
	}

	@Implementation
	protected boolean nativeCreateVideoMixer(long h, int channel, int mixerChannel, int layoutType, int layoutParam, String sizeType,
			boolean noVideoMixer, boolean hwCodecUsed, boolean keepRatio, String backgroundFile, boolean usePhoneLayout, String customBackFile,
			String customStopFile, String customAppBackFile) {
		media.get(h).sizeType = sizeType;
		return true;
	}

	@Implementation
	protected String nativeGetVideoMixerSize(long h, int channel) {
		int[] s = size(media.get(h));
		return jo("left", 0, "top", 0, "width", s[0], "height", s[1]).toString();
	}

	@Implementation
	protected String nativeGetMixerUnitPositionFromCH(long h, int channel, int unit) {
		int[] u = unit(media.get(h), unit);
		return jo("left", u[0], "top", u[1], "width", u[2], "height", u[3]).toString();
	}

	/** A unit's picture as captureUserImage reads it: width, height and data length (little endian), then an NV21 frame in the unit's colour. */
	@Implementation
	protected byte[] nativeGetMixerUnitDataFromCH(long h, int channel, int unit) {
		Media m = media.get(h);
		int[] u = unit(m, unit);
		int y = u[2] * u[3], length = y * 3 / 2;
		boolean busy = room(m) != null && byChannel(room(m), unit) != null;
		ByteBuffer b = ByteBuffer.allocate(12 + length).order(ByteOrder.LITTLE_ENDIAN).putInt(u[2]).putInt(u[3]).putInt(length);
		for (int i = 0; i < length; i++) b.put(colour(busy, unit, i < y ? 0 : i % 2 == 0 ? 2 : 1));
		return b.array();
	}

	@Implementation
	protected String nativeGetVideoRecvSize(long h, int channel) {
		int[] s = channel == 0 ? size(media.get(h)) : new int[2];
		return jo("width", s[0], "height", s[1]).toString();
	}

	static int[] size(Media m) {
		int i = Arrays.asList(SIZE_TYPES).indexOf(m.sizeType);
		return SIZES[i < 0 ? 3 : i];
	}

	/** Left, top, width and height of a unit in the mixed picture: a grid of as many units as the layout has. */
	static int[] unit(Media m, int unit) {
		int[] s = size(m);
		int n = units(m), cols = cols(n), rows = (n + cols - 1) / cols;
		return new int[]{unit % cols * (s[0] / cols), unit / cols * (s[1] / rows), s[0] / cols, s[1] / rows};
	}

	static Room room(Media m) {
		return m.session == null ? null : m.session.room;
	}

	static int units(Media m) {
		return room(m) == null ? 1 : layout(room(m)) / 10000;
	}

	static int cols(int units) {
		return (int) Math.ceil(Math.sqrt(units));
	}

	static void stop(Media m) {
		if (m == null) return;
		m.video = false;
		m.buffer = null;
		m.generation++;
	}

	/** Starts the frames of channel 0 once it is started and has its render buffer. */
	static void pump(Media m) {
		if (!m.video || m.buffer == null) return;
		int generation = ++m.generation;
		post(new Runnable() {
			@Override
			public void run() {
				if (generation != m.generation) return;
				int[] s = size(m);
				frame(m, s[0], s[1]);
				m.rtp.jniOnChangedRenderSize(0, s[0], s[1], -1);
				post(this, 1000 / Math.max(1, m.fps));
			}
		}, 0);
	}

	/** An I420 picture: a coloured tile for each unit whose channel has a user, black for the others. */
	static void frame(Media m, int w, int h) {
		Set<Integer> busy = new HashSet<>();
		if (room(m) != null) for (User u : room(m).users) busy.add(u.channel);
		int n = units(m), cols = cols(n), rows = (n + cols - 1) / cols;
		byte[] f = new byte[w * h * 3 / 2];
		for (int p = 0, o = 0; p < 3; o += (p == 0 ? w * h : w * h / 4), p++) {
			int pw = p == 0 ? w : w / 2, ph = p == 0 ? h : h / 2;
			for (int y = 0; y < ph; y++)
				for (int x = 0; x < pw; x++) {
					int unit = y * rows / ph * cols + x * cols / pw;
					f[o + y * pw + x] = colour(busy.contains(unit), unit, p);
				}
		}
		ByteBuffer b = m.buffer.duplicate();
		b.clear();
		b.put(f);
	}

	/** A unit's colour in plane p (0 Y, 1 U, 2 V): its user's, black when its channel has none. */
	static byte colour(boolean busy, int unit, int p) {
		return (byte) (!busy ? (p == 0 ? 16 : 128) : p == 0 ? 120 : 78 + (unit * 37 + p * 50) % 100);
	}

	/** CallInfo figures in kbit/s, as the call-info panel shows them: sent while the encoder runs and sending is not paused, received while others are in the room. */
	static JSONObject callInfo(Session s) {
		Media m = media.get(s.rtp);
		if (m == null) m = new Media();
		int[] mix = size(m);
		boolean others = s.room != null && s.room.users.size() > 1;
		long videoSend = !m.encoding || s.videoPaused ? 0 : m.bitrate > 0 ? m.bitrate : (long) m.captureWidth * m.captureHeight * m.fps / 10000;
		long videoRecv = others ? (long) mix[0] * mix[1] * m.fps / 10000 : 0;
		long audio = m.sampleRate * 16L / 1000;
		return jo("videoCodecName", "H264", "audioCodecName", "PT" + m.audioCodec, "audioSendBandwidth", s.audioPaused ? 0 : audio,
				"audioRecvBandwidth", others ? audio : 0, "videoSendBandwidth", videoSend, "videoRecvBandwidth", videoRecv,
				"shareAudioSendBandwidth", 0, "shareAudioRecvBandwidth", 0, "shareVideoSendBandwidth", 0, "shareVideoRecvBandwidth", 0);
	}
}
