/*
 * Read-only Gson holder for room options; a missing boolean key reads as false and a missing
 * string as null.
 */
package com.valbetro.mvm.model;

/**
 * Room options (onRoomExtraInfo JSON, built by Gson). The user counts are numbers in strings.
 */
public class RoomExtraInfo {
	/**
	 * The counts stay as received strings; convert them before comparing, and expect null when the
	 * key is absent.
	 */
	private String maxUserCount;
	private String maxSelectUserCount;
	private int leftWindowVisible;
	private boolean isCloseWithHost;
	private boolean isFullScreenMode;
	private boolean isHostIsCreator;
	private boolean isNoticeChatting;
	private boolean isUseAlias;

	public String getMaxUserCount() {
		return maxUserCount;
	}

	public String getMaxSelectUserCount() {
		return maxSelectUserCount;
	}

	public int getLeftWindowVisible() {
		return leftWindowVisible;
	}

	public boolean isCloseWithHost() {
		return isCloseWithHost;
	}

	public boolean isFullScreenMode() {
		return isFullScreenMode;
	}

	public boolean isHostIsCreator() {
		return isHostIsCreator;
	}

	public boolean isNoticeChatting() {
		return isNoticeChatting;
	}

	public boolean isUseAlias() {
		return isUseAlias;
	}
}
