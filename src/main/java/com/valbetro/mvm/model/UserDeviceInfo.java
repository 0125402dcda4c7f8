package com.valbetro.mvm.model;

/**
 * State of one device of a user (onUserDeviceInfo JSON, built by Gson). deviceType 0 camera, 1 mic, 2 web, 3 second camera.
 */
public class UserDeviceInfo {
	private int channel;
	private int deviceType;
	private int deviceState;

	public int getChannel() {
		return channel;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getDeviceState() {
		return deviceState;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}
}
