/*
 * Records one conference participant: index and channel, identity strings, state ints, role and
 * status flags, an AuthInfo and a four-slot UserDeviceInfo array. The copy constructor copies most
 * fields but shares the source's AuthInfo object, leaves isPresenter false and gives the copy its
 * own new array of four null device entries. The getters return the live AuthInfo and array, so
 * changes made through them alter this user.
 */
package com.valbetro.mvm.model;

import java.util.Arrays;

public class ConferenceUser {
	private int userIndex;    
    private int channel;       
    private boolean isEnter;        
    private String userID;   
    private String userName;
    private String userAlias;
    private boolean isScreenShare;
    private int clientType;
    private int audioState;
    private int videoState;	
    private int secondVideoState;
    private boolean isPresenter;
    private String joinTime;
    private boolean isPresider;
    private int selectedState;
    private boolean isAwayUser;
    /**
     * Starts as an AuthInfo with every flag false and channel 0, so getAuthInfo returns non-null
     * unless setAuthInfo(null) is called.
     */
    private AuthInfo authInfo = new AuthInfo();
    /**
     * Four slots, each null until filled; setUserDeviceInfo replaces the whole array, at any
     * length.
     */
    private UserDeviceInfo []userDeviceInfo = new UserDeviceInfo[4];
    
    public ConferenceUser(){}
    
    public ConferenceUser(ConferenceUser src){
    	userIndex = src.userIndex;
    	channel = src.channel;
    	isEnter = src.isEnter;
    	userID = src.userID;
    	userName = src.userName;
    	userAlias = src.userAlias;
    	isScreenShare = src.isScreenShare;
    	clientType = src.clientType;
    	audioState = src.audioState;
    	videoState = src.videoState;
    	secondVideoState = src.secondVideoState;
    	joinTime = src.joinTime;
    	isPresider = src.isPresider;
        selectedState = src.selectedState;
        // Copies the reference, so flag changes through either user's getAuthInfo() show on both;
        // new AuthInfo(info, ch) gives a separate copy.
        authInfo = src.authInfo;
    	// isPresenter and userDeviceInfo are not copied, so the copy keeps false and a fresh array
    	// of four nulls.
    	isAwayUser = src.isAwayUser;
    }
    
    public boolean isPresider() {
		return isPresider;
	}
	public void setPresider(boolean isPresider) {
		this.isPresider = isPresider;
	}
	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public boolean isEnter() {
		return isEnter;
	}
	public void setEnter(boolean isEnter) {
		this.isEnter = isEnter;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isScreenShare() {
		return isScreenShare;
	}
	public void setScreenShare(boolean isScreenShare) {
		this.isScreenShare = isScreenShare;
	}
	public int getClientType() {
		return clientType;
	}
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	public int getAudioState() {
		return audioState;
	}
	public void setAudioState(int audioState) {
		this.audioState = audioState;
	}
	public int getVideoState() {
		return videoState;
	}
	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}
	public int getSecondVideoState() {
		return secondVideoState;
	}

	public void setSecondVideoState(int secondVideoState) {
		this.secondVideoState = secondVideoState;
	}
	
	public String getUserAlias() {
		return userAlias;
	}
	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	public AuthInfo getAuthInfo() {
		return authInfo;
	}
	public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
	}
	/**
	 * Returns the stored array itself, so writing into its slots changes this user.
	 */
	public UserDeviceInfo[] getUserDeviceInfo() {
		return userDeviceInfo;
	}
	public void setUserDeviceInfo(UserDeviceInfo[] userDeviceInfo) {
		this.userDeviceInfo = userDeviceInfo;
	}
	public boolean isPresenter() {
		return isPresenter;
	}
	public void setPresenter(boolean isPresenter) {
		this.isPresenter = isPresenter;
	}
	public boolean isAwayUser() {
		return isAwayUser;
	}
	public void setAwayUser(boolean isAwayUser) {
		this.isAwayUser = isAwayUser;
	}
	
	/**
	 * One of ConferenceRoomActivity.USER_ME, USER_SELECTED and USER_UNSELECTED.
	 */
	public int getSelectedState() {
		return selectedState;
	}

	/**
	 * Setter for the value read by getSelectedState, despite the differing name.
	 */
	public void setSelected(int selected) {
		this.selectedState = selected;
	}

	/**
	 * Arrays.toString prints each device entry or null, and authInfo adds its own field list.
	 */
	@Override
	public String toString() {
		return "ConferenceUser [userIndex=" + userIndex + ", channel="
				+ channel + ", isEnter=" + isEnter + ", userID=" + userID
				+ ", userName=" + userName + ", userAlias=" + userAlias+ ", isScreenShare=" + isScreenShare + ", clientType="
				+ clientType + ", audioState=" + audioState + ", videoState="
				+ videoState + ", secondVideoState=" + secondVideoState+ ", joinTime=" + joinTime+", isPresider=" + isPresider + ", selectedState=" 
				+ selectedState+", authInfo=" + authInfo +", isPresenter=" 
				+ isPresenter +", userDeviceInfo=" + Arrays.toString(userDeviceInfo)+ ", isAwayUser=" + isAwayUser + "]";
	}
}
