package com.valbetro.mvm.activity;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.setting.Setting;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;

public class ConferenceRoomActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, 
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	// Local variable
	private boolean mIsPresider = false;

	// 면접이용자 목록
	public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<ConferenceUser>();

	// 회의실 인증 정보
	private AuthInfo mAuthInfo = new AuthInfo();
	
	// 모니터링 모드
	private int mMode = -1;
	
	// 이전 회의실 인증 정보
	private AuthInfo mOldRoomAuthInfo;

	private AuthInfo mRoomAuth = new AuthInfo();
	
	// Layer
	private ViewGroup mConfMenuLayer;
	private LinearLayout mRightLayer;

	// Remote 영상
	private RelativeLayout mRemoteVideoView;

	// Local 영상
	private RelativeLayout mLocalVideoView;

	// CPS 및 MVSERVER 설정 정보
	private Setting mSetting;

	private CpsInfo mMyCpsInfo;

	private MvLibManager mMvManager;

	// Fragment
	// 장치 설정 및 상태
	private DeviceSettingFragment mDeviceSettingFragment;
	
	// 자료 및 필기
	private CanvasFragmenet mCanvasFragment;

	// 웹 공유
	private WebShareFragment mWebShareFragment;


	private int mUnitCount;

	private List<VideoPosition> mVideoPositionList = new ArrayList<>();

	private int mMvConfType;
	private ImageView mVideoImage;
	private ImageView mDocImage;

	private boolean mIsFirstJoin = false;

	private FrameLayout mRootLayout;
	private ConfLayoutDialog mConfLayoutDialog;


	private CheckBox mVideoToggleBtn;

	private ConfUserListAdapter mConfUserListAdapter;


	private long mConferenceJoinTime;
	private boolean mIsPresenterChange = false;

	/**
	 * Maps each mixer unit rectangle into view pixels, scaled to fit the container while keeping
	 * the mixer's aspect ratio and centred in it. Example: a 1280x720 mixer in a 1920x1200 root
	 * gives wRate 0.667 and hRate 0.6, so rate is 1.5, the frame is 1920x1080 and it starts at x
	 * 0, y 60.
	 */
	private void calcEachUserVideoPosition(int cnt) {

		// Non-mixing mode returns before the clear, so the list keeps whatever it held before.
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			return;
		}

		// The list is cleared before the null check, so a missing RtpManager leaves it empty
		// rather than stale.
		mVideoPositionList.clear();
		RtpManager rtpManager = mMvManager.getRtpManager();
		if(rtpManager == null) {
			Log.i("Translate589","calcEachUserVideoPosition, rtpManager.getVideoMixerSize()가 null");
			return;
		}
		Rect lastMixerSize = MVUtil.parseRect(rtpManager.getVideoMixerSize());
		double wRate = lastMixerSize.width() / (double)mRootLayout.getWidth();
		double hRate = lastMixerSize.height() / (double) mRootLayout.getHeight();

		if (isTablet() && (mMode != 0 || mMvConfType == 8 || mMvConfType == 1)) {
			wRate = lastMixerSize.width() / (double) mRightLayer.getWidth();
			hRate = lastMixerSize.height() / (double) mRightLayer.getHeight();

		}
		// Taking the larger ratio means the scaled frame fits the container on both axes, leaving
		// bars on the other axis. If the container has not been laid out yet and its width or
		// height is 0, the rate becomes 0 and every position collapses to zero size.
		double rate = 1 / Math.max(wRate, hRate);

		double mixingWidth = lastMixerSize.width() * rate;
		double mixingHeight = lastMixerSize.height() * rate;

		double mixingCenterStartPointX = (mRootLayout.getWidth() - mixingWidth) / 2;
		double mixingCenterStartPointY = (mRootLayout.getHeight() - mixingHeight) / 2;

		if (isTablet() && (mMode != 0 || mMvConfType == 8 || mMvConfType == 1)) {
			mixingWidth = lastMixerSize.width() * rate;
			mixingHeight = lastMixerSize.height() * rate;

			mixingCenterStartPointX = (mRightLayer.getWidth() - mixingWidth) / 2;
			mixingCenterStartPointY = (mRightLayer.getHeight() - mixingHeight) / 2;
		}

		// One entry per channel from 0 to mUnitCount - 1, stored in channel order.
		for (int i = 0; i < mUnitCount; i++) {
			// 셋팅
			MVRect unitRect = MVUtil.parseJsonData(rtpManager.getMixerUnitPositionFromCH(i), MVRect.class);
			VideoPosition videoPosition = new VideoPosition();
			videoPosition.setChannel(i);

			videoPosition.setWidth(unitRect.getWidth() * rate);
			videoPosition.setHeight(unitRect.getHeight() * rate);
			videoPosition.setLeft((unitRect.getLeft() * rate) + mixingCenterStartPointX);
			videoPosition.setTop((unitRect.getTop() * rate) + mixingCenterStartPointY);

			if (isTablet() && (mMode != 0 || mMvConfType == 8 || mMvConfType == 1)) {
				// On tablets the frame is fitted to mRightLayer. The root width minus the right
				// layer width is added so the left edge counts from the root, as if the right
				// layer sits flush with the root's right edge.
				videoPosition.setLeft( (mRootLayout.getWidth() - mRightLayer.getWidth())
						+ ((unitRect.getLeft() - lastMixerSize.left)* rate)
						+ mixingCenterStartPointX);
				videoPosition.setTop((unitRect.getTop() * rate) + mixingCenterStartPointY);
			}

			mVideoPositionList.add(videoPosition);
		}

	}

	private void compareModeMenuVisible() {
		if (mMvConfType == 1 || mMvConfType == 8) {
			disableModeSetting();
		} else {
			mDocImage.setAlpha(1.0f);
			mVideoImage.setAlpha(1.0f);
			findViewById(R.id.conf_btn_doc_title).setAlpha(1.0f);
			findViewById(R.id.conf_btn_video_title).setAlpha(1.0f);
			findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
			findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
		}
	}


	private void procAuthInfo(String status, boolean isRoomAuth) {
		AuthInfo authInfo = MVUtil.parseJsonData(status, AuthInfo.class);

		logD("cps authInfo " + authInfo.toString());
		logD("cps authInfo isRoomAuth : " + isRoomAuth);
		
		// Room permissions are merged into every non-presider user. The presider's stored
		// permissions are left as they are.
		if (isRoomAuth) {
			AuthInfo oldAuthInfo = mOldRoomAuthInfo;
			
			AuthInfo diffRoomAuth = makeMaskAuthInfo(oldAuthInfo, mRoomAuth);
			
			for (int i = 0; i < mConferenceUserMapByChannel.size(); i++) {
				int channel = mConferenceUserMapByChannel.keyAt(i);
				ConferenceUser conferenceUser = mConferenceUserMapByChannel.get(channel);
				if (!conferenceUser.isPresider()) {
					AuthInfo userAuthInfo = conferenceUser.getAuthInfo();
					AuthInfo tempAuthInfo = diffAuthInfo(userAuthInfo, mRoomAuth, diffRoomAuth);
					conferenceUser.setAuthInfo(new AuthInfo(tempAuthInfo, channel));
				}
			}
			
			// The presider's own permissions are not touched by a room-level change.
			if(!mIsPresider) {
				procPermission(authInfo, false, true);						
			}
			
		} else {

			logD("cps authInfo channel : " + authInfo.getChannel() + "," +mMyCpsInfo.getChannelIndex());
			
			// The channel must already be in the map; get returns null for an unknown channel and
			// the next line would throw.
			ConferenceUser conferenceUser = mConferenceUserMapByChannel.get(authInfo.getChannel());
			conferenceUser.setAuthInfo(authInfo);
			
			// Only a change to this client's own channel updates local permissions. The mode menu
			// comes back only for a presider when CHANGE_MODE_ENABLE is set.
			if (authInfo.getChannel() == mMyCpsInfo.getChannelIndex()) {
				procPermission(authInfo, false, false);
				mIsPresenterChange = false;
				if (conferenceUser.isPresider() && MvConstants.CHANGE_MODE_ENABLE) {
					compareModeMenuVisible();
				} else {
					disableModeSetting();
				}
			}
		}		
		// Runs after either branch so the user list reflects the new permissions.
		mConfUserListAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects "year/month/day-hour:minute:second" with a 1-based month, read in the default time
	 * zone. A missing part or a non-number throws. Milliseconds are not cleared, so the result
	 * keeps the clock's current millisecond.
	 */
	private long parseTime(String agenda_date_time) {

		String[] array = agenda_date_time.split("-");

		StringTokenizer tokenizer = new StringTokenizer(array[0], "/");
		int year = Integer.parseInt(tokenizer.nextToken());
		// Calendar months are 0-based.
		int month = Integer.parseInt(tokenizer.nextToken()) - 1;
		int day = Integer.parseInt(tokenizer.nextToken());

		tokenizer = new StringTokenizer(array[1], ":");
		int hour = Integer.parseInt(tokenizer.nextToken());
		int minute = Integer.parseInt(tokenizer.nextToken());
		int second = Integer.parseInt(tokenizer.nextToken());

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	/**
	 * 화면 회전 상태에 따라 레이아웃 변경이 필요한 작업 수행
	 */
	private void setPhoneOrientationLayout() {
		// Only phones in non-mixing mode use this, always with the non-split layout.
		if (!isTablet() && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			setPhoneOrientationLayout(false);
		}
	}

	/**
	 * Rotation 0 or 2 stacks the videos vertically, with height 0 and the space split by weight.
	 * Rotation 1 or 3 places them side by side, with width 0. Split gives the remote view all the
	 * weighted space and the local parent none. Otherwise each view gets an equal weight.
	 */
	private void setPhoneOrientationLayout(boolean isSplit) {
		Display display = getWindowManager().getDefaultDisplay();
		int orientationIndex = display.getRotation();

		if (isSplit) {
			((LinearLayout) findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
			if (orientationIndex == 0 || orientationIndex == 2) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 100;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 0;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
			} else { //orientationIndex == 1 || orientationIndex == 3
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 1;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 0;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
			}
		} else {
			if (orientationIndex == 0 || orientationIndex == 2) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 49;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = 0;
				layoutParams.weight = 49;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
				((LinearLayout) findViewById(R.id.conf_video_divide_line)).setVisibility(View.VISIBLE);
			} else { //orientationIndex == 1 || orientationIndex == 3
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 1;

				layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(R.id.conf_local_video_parent))
						.getLayoutParams();
				layoutParams.width = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.weight = 1;

				FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLocalVideoView
						.getLayoutParams();
				frameLayoutParams.width = LayoutParams.MATCH_PARENT;
				frameLayoutParams.height = LayoutParams.MATCH_PARENT;
				((LinearLayout) findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
			}
		}
	}

	private void setConferenceJoin() {
		// 설정에 저장된 스피커/마이크 상태 반영
		onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
		onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
		mConferenceJoinTime = System.currentTimeMillis();
		// The stored volume is shifted down by 4 before it is passed on, so a stored 6 becomes 2.
		mMvManager.getRtpManager().setMicVolume(mSetting.getMicVolume() - 4);
		mMvManager.getRtpManager().setSpkVolume(mSetting.getSpeakerVolume() - 4);

		addOptionFragment();
		addSettingFragment();
		addCallInfoFragment();
		addInviteFragment();

		// 75 dp converted to pixels, for example 150 px at density 2.0. The menu height is 0 if
		// the layer has not been laid out yet.
		float marginLeft = getResources().getDisplayMetrics().density * 75.0f;
		mWebShareFragment.setMargin((int) marginLeft, mConfMenuLayer.getHeight());

		addStatusbarSettingFragment();
		if (!isTablet()) {
			addMenuMoreFragment();
		}
		if (isTablet()) {
			mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
		}
		mRootLayout.setVisibility(View.VISIBLE);

		mMvManager.getRtpManager().setSizeChangedListener(new VideoDevice.ISizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int channel, int width, int height) {
				if (!isTablet()) {
					return;
				}
				// Only modes 2 and 4 refresh on a size change. Channel 0 is hidden again whenever
				// the right layer is not visible.
				if (mMode == 2 || mMode == 4) {
					hideVideo(channel, false);
					refreshVideo(channel);
					if (isTablet() && mRightLayer.getVisibility() != View.VISIBLE && channel == 0) {
						hideVideo(0, true);
					}
				}
			}
		});

		if (mConfLayoutDialog != null) {
			mConfLayoutDialog.setLayoutType(mMvConfType);
		}
		if (isTablet()) {
			mVideoToggleBtn.setChecked(true);
		}
		// Set last, after the fragments and listeners exist, then passed to the device settings
		// fragment.
		mIsFirstJoin = true;
		mDeviceSettingFragment.setIsFirstJoin(mIsFirstJoin);
	}
	
	/**
	 * mAuthInfo is replaced before anything is applied. Later calls compare against the value
	 * stored here.
	 */
	private void procPermission(AuthInfo authInfo, boolean force, boolean isRoomAuth) {

		AuthInfo oldAuthInfo = mAuthInfo;
		mAuthInfo = authInfo;
		
		boolean isBoardChanged = false;

		// Room-level changes act only on the capabilities whose room mask changed. Only this path
		// sets isBoardChanged, so showSubLayer runs only for room board changes.
		if (isRoomAuth) {
			AuthInfo diffRoomAuth = makeMaskAuthInfo(mOldRoomAuthInfo, mRoomAuth);
			
			if(diffRoomAuth.isAudio()) {
				if (mDeviceSettingFragment != null) {
					mDeviceSettingFragment.setAuthInfo(mAuthInfo);
				}
				setAudioAuth(force, authInfo.isAudio());
			}

			if(diffRoomAuth.isBoard()) {
				isBoardChanged = true;
				setBoardAuth(force, authInfo.isBoard());
			}
			
			if(diffRoomAuth.isMedia()) {
				authInfo.isMedia();
			}

			if(diffRoomAuth.isShare()) {
				authInfo.isShare();
			}

			if(diffRoomAuth.isShareControl()) {
				authInfo.isShareControl();
			}
			
			if(diffRoomAuth.isText_chat()) {
				setChatAuth(force, authInfo.isText_chat());
			}
		} else {
			// A user-level change is applied on the first call, when old is null, or when the flag
			// flips. Audio is also reapplied every time for the presider.
			if (oldAuthInfo == null || (oldAuthInfo.isAudio() != authInfo.isAudio()) || mIsPresider) {
				if (mDeviceSettingFragment != null) {
					mDeviceSettingFragment.setAuthInfo(mAuthInfo);
				}
				setAudioAuth(force, authInfo.isAudio());
			}

			if (oldAuthInfo == null || (oldAuthInfo.isBoard() != authInfo.isBoard())) {
				setBoardAuth(force, authInfo.isBoard());
			}
			
			if (oldAuthInfo == null || (oldAuthInfo.isMedia() != authInfo.isMedia())) {
				authInfo.isMedia();
			}

			if (oldAuthInfo == null || (oldAuthInfo.isShare() != authInfo.isShare())) {
				authInfo.isShare();
			}

			if (oldAuthInfo == null || (oldAuthInfo.isShareControl() != authInfo.isShareControl())) {
				authInfo.isShareControl();
			}

			if (oldAuthInfo == null || (oldAuthInfo.isText_chat() != authInfo.isText_chat())) {
				setChatAuth(force, authInfo.isText_chat());
			}
		}

		
		if (isBoardChanged) {
			showSubLayer();
		}
	}



	/**
	 * The stroke is sent first and then kept in the canvas fragment's list. If sending throws, it
	 * is not recorded.
	 */
	public void sendDrawData(SendDrawData sendDrawData) {
		mMvManager.sendDrawData(sendDrawData.getAgenda(), sendDrawData.getDrawType(), sendDrawData.isBrush(),
				sendDrawData.getThickness(), sendDrawData.getPointCount(), sendDrawData.getColor(),
				sendDrawData.getFigureType(), sendDrawData.getPoints(), sendDrawData.getFontSize(),
				sendDrawData.getText(), "",  false, false, false);
		mCanvasFragment.mDrawDataList.add(sendDrawData.toDrawData());
	}
	

}
