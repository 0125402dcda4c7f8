/*
 * Holds the app's persisted settings as one lazily created instance backed by a private
 * SharedPreferences file. Construction reads the package version name and calls load, which fills
 * the fields from preferences or defaults and writes them straight back with save. Getters and
 * setters only touch memory, so a change persists only when save is called afterwards. The web
 * server URL feeds the three URL builders, whose path form depends on MvConstants.JSP_WEB.
 */
package com.valbetro.mvm.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valbetro.common.MvConstants;

/**
 * 설정 관련 설정
 */
public final class Setting {
	
	public static final int CAMERA_BACK = 0;
	public static final int CAMERA_FRONT = 1;
	public static final int CAMERA_OFF = 2;

	//captureSize
	public static final int CONFSET_CAMERA_CAPTURE_WIDTH = 640;
	public static final int CONFSET_CAMERA_CAPTURE_HEIGHT= 480;
			
	public static final int CONFSET_CAMERA_FRAME_RATE 	= 10;

	private final SharedPreferences mPref;

	private final String PRENAME = "MVM_SETTING";
	
	private final String VERSIONNAME;

	private static Setting instance;
	/**
	 * If the package lookup throws, the error is logged, instance stays null and this call returns
	 * null; the next call tries again.
	 */
	public static Setting getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new Setting(context);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("error", "setting load error", e);
			}
		}
		
		return instance;
	}

	/**
	 * Stored under "reloadIndex"; load resets the server fields to defaults whenever the stored
	 * value differs from this one, including when none is stored yet (read as -1).
	 */
	private final int mReloadIndex = 22;

	private String mWebServerUrl;
	private String mVideoServerUrl;
	private int mVideoServerPort;
	
	/**
	 * 0: 후면 1: 전면 2: OFF 안드로이드에서는 전후면만 사용함.
	 */
	private int mCameraStatus = CAMERA_FRONT;

	private boolean mMicOn = true;
	private boolean mSpeakerOn = true;

	/**
	 * 0~4 총 5단계 볼륨 값으로 사용
	 */
	private int mMicVolume;
	private int mSpeakerVolume;
	
	/**
	 * 첫번째 CPS 서버 정보
	 */
	private String mFirstCps;

	/**
	 * 두번째 CPS 서버 정보
	 */
	private String mSecondCps;
	
	/**
	 * 사용자 아이디
	 */
	private String mUserId;

	
	private Setting(Context i_context) throws PackageManager.NameNotFoundException {
		this.mPref = i_context.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
		PackageInfo pi = i_context.getPackageManager().getPackageInfo(i_context.getPackageName(), PackageManager.GET_ACTIVITIES);
		this.VERSIONNAME = pi.versionName;
		
		load();
	}

	private synchronized void load() {

		// The first branch runs on first start, on a different stored reloadIndex, or when
		// MvConstants.IGNORE_PREF is set, and overwrites the server fields with defaults instead
		// of reading them; the web server URL comes from MvConstants.SERVER_ADDR on both paths.
		if (MvConstants.IGNORE_PREF || mReloadIndex != mPref.getInt("reloadIndex", -1)) {
			setWebServerUrl(MvConstants.SERVER_ADDR);
			setVideoServerUrl("videoserver.example");
			setVideoServerPort(16001);
			setFirstCps("");
			setSecondCps("");
		} else {
			mWebServerUrl = MvConstants.SERVER_ADDR;
			mVideoServerUrl = mPref.getString("videoServerUrl", "videoserver.example");
			mVideoServerPort = mPref.getInt("videoServerPort", 16001);
			mFirstCps = mPref.getString("firstCps", "");
			mSecondCps = mPref.getString("secondCps", "");
		}
		
		// Camera, audio and volume values are read on every load whichever branch ran; defaults
		// are front camera, mic and speaker on, mic volume 2 and speaker volume 4.
		mCameraStatus = mPref.getInt("cameraStatus", CAMERA_FRONT);

		mMicOn = mPref.getBoolean("micOn", true);
		mSpeakerOn = mPref.getBoolean("speakerOn", true);

		mMicVolume = mPref.getInt("micVolume", 2);
		mSpeakerVolume = mPref.getInt("speakerVolume", 4);

		// Writing back at once stores the current reloadIndex, so the next load takes the read
		// branch unless IGNORE_PREF is set.
		save();
	}

	/**
	 * Writes reloadIndex and the persisted fields in one commit, which blocks until written; the
	 * web server URL and user id are not written, so they last only as long as this instance.
	 */
	public synchronized void save() {
		SharedPreferences.Editor edit = mPref.edit();
		edit.putInt("reloadIndex", mReloadIndex);
		edit.putString("videoServerUrl", mVideoServerUrl);
		edit.putInt("videoServerPort", mVideoServerPort);

		edit.putString("firstCps", mFirstCps);
		edit.putString("secondCps", mSecondCps);

		edit.putInt("cameraStatus", mCameraStatus);
		edit.putBoolean("micOn", mMicOn);
		edit.putBoolean("speakerOn", mSpeakerOn);
		edit.putInt("micVolume", mMicVolume);
		edit.putInt("speakerVolume", mSpeakerVolume);

		edit.commit();
	}

	public String getWebServerUrl() {
		return mWebServerUrl;
	}

	public void setWebServerUrl(String mWebServerUrl) {
		this.mWebServerUrl = mWebServerUrl;
	}

	public String getVideoServerUrl() {
		return mVideoServerUrl;
	}

	public void setVideoServerUrl(String videoServerUrl) {
		this.mVideoServerUrl = videoServerUrl;
	}

	public int getVideoServerPort() {
		return mVideoServerPort;
	}

	public void setVideoServerPort(int videoServerPort) {
		this.mVideoServerPort = videoServerPort;
	}

	public int getCameraStatus() {
		return mCameraStatus;
	}

	public void setCameraStatus(int cameraStatus) {
		this.mCameraStatus = cameraStatus;
	}

	public boolean isMicOn() {
		return mMicOn;
	}

	public void setMicOn(boolean micOn) {
		this.mMicOn = micOn;
	}

	public boolean isSpeakerOn() {
		return mSpeakerOn;
	}

	public void setSpeakerOn(boolean speakerOn) {
		this.mSpeakerOn = speakerOn;
	}

	public int getMicVolume() {
		return mMicVolume;
	}

	public void setMicVolume(int micVolume) {
		this.mMicVolume = micVolume;
	}

	public int getSpeakerVolume() {
		return mSpeakerVolume;
	}

	public void setSpeakerVolume(int speakerVolume) {
		this.mSpeakerVolume = speakerVolume;
	}

	/**
	 * 현재 회의 리스트 URL 가져오기
	 */
	public String getConferenceListUrl() {
		if (MvConstants.JSP_WEB)
			return getWebServerUrl() + "/m/mobileList.do";
		return getWebServerUrl() + "/main.asp";
	}

	/**
	 * 현재 로그아웃 URL 가져오기
	 */
	public String getLogoutUrl() {
		Log.e("mvm","getLogOutUrl " + getWebServerUrl() + "/m/logout.do");
		if (MvConstants.JSP_WEB)
			return getWebServerUrl() + "/m/logout.do";
		return getWebServerUrl() + "/logout.asp";
	}

	/**
	 * 현재 회의 생성 URL 가져오기
	 */
	public String getConferenceCreateUrl() {
		if (MvConstants.JSP_WEB)
			return getWebServerUrl() + "/m/mobileCreate.do";
		return getWebServerUrl() + "/room_create.asp";
	}

	public String getVersionName() {
		return VERSIONNAME;
	}
	
	public void setFirstCps(String firstCps) {
		mFirstCps = firstCps;
	}
	
	public String getFirstCps() {
		return mFirstCps;
	}
	
	public void setSecondCps(String secondCps) {
		mSecondCps = secondCps;
	}
	
	public String getSecondCps() {
		return mSecondCps;
	}
	
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	public String getUserId() {
		return mUserId;
	}
}
