package com.valbetro.mvm.model;

/**
 * My entry in the room (onConfOpen/onConfJoin JSON, built by Gson; field names are the JSON keys).
 */
public class CpsInfo {
	private boolean isSuccess;
	private int userIndex;
	private int channelIndex;
	private int userLevel;
	private String joinTime;

	public boolean isSuccess() {
		return isSuccess;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}
}
