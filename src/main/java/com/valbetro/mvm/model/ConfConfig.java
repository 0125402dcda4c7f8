/*
 * Holds a conference's settings: title and password, user limits, video capture, quality and frame
 * values kept both as strings and as ints, a media option int, feature toggles and a mixer level.
 * The copy constructor copies each of the 22 fields, so a copy can be edited without changing its
 * source; the strings are shared, which is harmless because String is immutable. No setter checks
 * or converts its value.
 */
package com.valbetro.mvm.model;

public class ConfConfig {
	private String title;
	private String password;
	private int maxuser;
	private int maxSelectUserCount;
	/**
	 * These string forms and the int fields videoDefinition and videoFrame are stored
	 * independently; setting one does not update the other.
	 */
	private String captureSize;
	private String quality;
	private String framerate;
	
	private int videoDefinition;
	private int videoFrame;
	private int mediaAuthOption;
	private boolean frameAdj;
	private boolean isAudio;
	private boolean isBoard;
	private boolean isTextChat;
	private boolean eraseAll;
	private boolean isHostClose;
	private boolean isRecord;
	private boolean isSaveAndPrint;
	private boolean isScreenShare;
	private int mixerLevel;
	/**
	 * The only field with a non-default start, so a new instance begins with the mixer level
	 * checked while every other boolean begins false.
	 */
	private boolean isMixerLevelChecked = true;
	private boolean isShareOption;
	
	public ConfConfig(){}
	
	/**
	 * Reads some fields through getters and others directly, which gives the same values inside
	 * this class; a null src throws NullPointerException.
	 */
	public ConfConfig(ConfConfig src){
		title = src.getTitle();
		password =src.getPassword();
		maxuser = src.getMaxuser();
		maxSelectUserCount = src.getMaxSelectUserCount();
		captureSize = src.getCaptureSize();
		quality = src.getQuality();
		framerate = src.getFramerate();
		videoDefinition = src.getVideoDefinition();
		videoFrame = src.getVideoFrame();
		frameAdj = src.isFrameAdj();
		isAudio = src.isAudio();
		isBoard = src.isBoard();
		isTextChat = src.isTextChat();
		eraseAll = src.isEraseAll();
		// Direct reads of private fields of src are allowed because src is the same class.
		isHostClose = src.isHostClose;
		mediaAuthOption = src.mediaAuthOption;
		isRecord = src.isRecord;
		isSaveAndPrint = src.isSaveAndPrint;
		isScreenShare = src.isScreenShare;
		isShareOption = src.isShareOption;
		mixerLevel = src.getMixerLevel();
		isMixerLevelChecked = src.isMixerLevelChecked();
	}
	
	/**
	 * The accessor name starts with a lower-case m, so callers must use exactly getmediaAuthOption
	 * and setmediaAuthOption.
	 */
	public int getmediaAuthOption() {
		return mediaAuthOption;
	}

	public void setmediaAuthOption(int mediaAuthOption) {
		this.mediaAuthOption = mediaAuthOption;
	}

	public boolean isRecord() {
		return isRecord;
	}
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}
	public boolean isSaveAndPrint() {
		return isSaveAndPrint;
	}
	public void setSaveAndPrint(boolean isSaveAndPrint) {
		this.isSaveAndPrint = isSaveAndPrint;
	}
	public boolean isScreenShare() {
		return isScreenShare;
	}
	public void setScreenShare(boolean isScreenShare) {
		this.isScreenShare = isScreenShare;
	}
	
	/**
	 * Accessor pair for isShareOption, which the copy constructor and toString both include.
	 */
	public boolean isShareOption() {
		return isShareOption;
	}
	public void setShareOption(boolean isShareOption) {
		this.isShareOption = isShareOption;
	}
	public int getMaxSelectUserCount() {
		return maxSelectUserCount;
	}
	public void setMaxSelectUserCount(int maxSelectUserCount) {
		this.maxSelectUserCount = maxSelectUserCount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getMaxuser() {
		return maxuser;
	}
	public void setMaxuser(int maxuser) {
		this.maxuser = maxuser;
	}
	public String getCaptureSize() {
		return captureSize;
	}
	public void setCaptureSize(String captureSize) {
		this.captureSize = captureSize;
	}
	public int getVideoDefinition() {
		return videoDefinition;
	}
	public void setVideoDefinition(int videoDefinition) {
		this.videoDefinition = videoDefinition;
	}
	public int getVideoFrame() {
		return videoFrame;
	}
	public void setVideoFrame(int videoFrame) {
		this.videoFrame = videoFrame;
	}
	public boolean isFrameAdj() {
		return frameAdj;
	}
	public void setFrameAdj(boolean frameAdj) {
		this.frameAdj = frameAdj;
	}
	public boolean isAudio() {
		return isAudio;
	}
	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}
	public boolean isBoard() {
		return isBoard;
	}
	public void setBoard(boolean isBoard) {
		this.isBoard = isBoard;
	}
	public boolean isTextChat() {
		return isTextChat;
	}
	public void setTextChat(boolean isTextChat) {
		this.isTextChat = isTextChat;
	}
	public boolean isEraseAll() {
		return eraseAll;
	}
	public void setEraseAll(boolean eraseAll) {
		this.eraseAll = eraseAll;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getFramerate() {
		return framerate;
	}

	public void setFramerate(String framerate) {
		this.framerate = framerate;
	}
	
	public boolean isHostClose() {
		return isHostClose;
	}

	public void setHostClose(boolean isHostClose) {
		this.isHostClose = isHostClose;
	}

	/**
	 * Any int is accepted; no range is enforced here.
	 */
	public int getMixerLevel() {
		return mixerLevel;
	}

	public void setMixerLevel(int mixerLevel) {
		this.mixerLevel = mixerLevel;
	}

	public boolean isMixerLevelChecked() {
		return isMixerLevelChecked;
	}

	public void setMixerLevelChecked(boolean isMixerLevelChecked) {
		this.isMixerLevelChecked = isMixerLevelChecked;
	}

	/**
	 * Prints all 22 fields, the password included.
	 */
	@Override
	public String toString() {
		return "ConfConfig [title=" + title + ", password=" + password
				+ ", maxuser=" + maxuser + ", maxSelectUserCount="
				+ maxSelectUserCount + ", captureSize=" + captureSize
				+ ", quality=" + quality +", framerate=" + framerate +", videoDefinition=" + videoDefinition +", videoFrame="
				+ videoFrame + ", mediaAuthOption="+ mediaAuthOption + ", frameAdj=" + frameAdj +", isAudio=" + isAudio +", isBoard=" + isBoard +", isTextChat="
				+ isTextChat + ", eraseAll=" + eraseAll+ ", isHostClose=" +isHostClose +", isRecord=" + isRecord
				+ ", isSaveAndPrint=" + isSaveAndPrint + ", isScreenShare=" + isScreenShare 
				+ ", mixerLevel=" + mixerLevel+  ", isMixerLevelChecked="+  isMixerLevelChecked+  ", isShareOption="+ isShareOption +"]";
	}
	
}
