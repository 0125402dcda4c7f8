/*
 * Read-only holder filled by Gson reflection; with no setters, every field keeps its parsed value,
 * and a key missing from the JSON leaves that field null.
 */
package com.valbetro.mvm.model;

/**
 * Call status (onCallStatusInfo JSON, built by Gson). Bandwidths are numbers in strings.
 */
public class CallInfo {
	private String videoCodecName;
	private String audioCodecName;
	/**
	 * Bandwidths stay as the raw JSON strings, so callers must parse them and handle null or
	 * non-numeric text themselves.
	 */
	private String audioSendBandwidth;
	private String audioRecvBandwidth;
	private String videoSendBandwidth;
	private String videoRecvBandwidth;
	/**
	 * The share fields repeat the audio and video send/receive pairs for the shared stream.
	 */
	private String shareAudioSendBandwidth;
	private String shareAudioRecvBandwidth;
	private String shareVideoSendBandwidth;
	private String shareVideoRecvBandwidth;

	public String getVideoCodecName() {
		return videoCodecName;
	}

	public String getAudioCodecName() {
		return audioCodecName;
	}

	public String getAudioSendBandwidth() {
		return audioSendBandwidth;
	}

	public String getAudioRecvBandwidth() {
		return audioRecvBandwidth;
	}

	public String getVideoSendBandwidth() {
		return videoSendBandwidth;
	}

	public String getVideoRecvBandwidth() {
		return videoRecvBandwidth;
	}

	public String getShareAudioSendBandwidth() {
		return shareAudioSendBandwidth;
	}

	public String getShareAudioRecvBandwidth() {
		return shareAudioRecvBandwidth;
	}

	public String getShareVideoSendBandwidth() {
		return shareVideoSendBandwidth;
	}

	public String getShareVideoRecvBandwidth() {
		return shareVideoRecvBandwidth;
	}
}
