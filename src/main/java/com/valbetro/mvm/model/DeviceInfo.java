/*
 * Read-only Gson holder; a missing key leaves an int at 0 and a boolean at false, so an absent
 * msgType reads as 0, a request.
 */
package com.valbetro.mvm.model;

/**
 * Remote device setting message (onRemoteSetting JSON, built by Gson). msgType 0 asks, 2 applies.
 */
public class DeviceInfo {
	private int msgType;
	private int controlUserIndex;
	private int targetUserIndex;
	/**
	 * The volumes are plain ints and are not range-checked here.
	 */
	private int micVolume;
	private int spkVolume;
	private boolean isPauseMic;
	private boolean isPauseSpk;
	private boolean isPauseVideo;

	public int getMsgType() {
		return msgType;
	}

	public int getControlUserIndex() {
		return controlUserIndex;
	}

	public int getTargetUserIndex() {
		return targetUserIndex;
	}

	public int getMicVolume() {
		return micVolume;
	}

	public int getSpkVolume() {
		return spkVolume;
	}

	public boolean isPauseMic() {
		return isPauseMic;
	}

	public boolean isPauseSpk() {
		return isPauseSpk;
	}

	public boolean isPauseVideo() {
		return isPauseVideo;
	}
}
