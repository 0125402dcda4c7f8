/*
 * Mutable holder with a setter for every field, so a parser can fill it one value at a time; it
 * exposes only four getters, for playState, speed, isState and isVideo.
 */
package com.valbetro.mvm.model;

/**
 * Media share state, filled by MVUtil.parseMediaJson.
 */
public class MediaShareInfo {
	private int userIndex;
	private int totalPlayTime;
	private int currentPlayTime;
	private String fileName;
	private boolean isVideo;
	private boolean isMove;
	private boolean isMute;
	private int playState;
	private int volume;
	/**
	 * isState and playState are set separately, and nothing here keeps them consistent with each
	 * other.
	 */
	private boolean isState;
	private int speed;

	public int getPlayState() {
		return playState;
	}

	public int getSpeed() {
		return speed;
	}

	/**
	 * The boolean getters drop the get prefix, so isState() and isVideo() pair with setState and
	 * setVideo.
	 */
	public boolean isState() {
		return isState;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}

	public void setTotalPlayTime(int totalPlayTime) {
		this.totalPlayTime = totalPlayTime;
	}

	public void setCurrentPlayTime(int currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setState(boolean isState) {
		this.isState = isState;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
