package com.valbetro.mvm.model;

/**
 * Room video setting (onRoomVideoSettingInfo JSON, built by Gson). Values are numbers in strings.
 */
public class VideoSettingInfo {
	private String captureSize;
	private String quality;
	private String framerate;

	public String getCaptureSize() {
		return captureSize;
	}

	public String getQuality() {
		return quality;
	}

	public String getFramerate() {
		return framerate;
	}

	public void setCaptureSize(String captureSize) {
		this.captureSize = captureSize;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setFramerate(String framerate) {
		this.framerate = framerate;
	}
}
