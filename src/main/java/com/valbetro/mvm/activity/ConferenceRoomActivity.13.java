package com.valbetro.mvm.activity;

import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private CanvasFragmenet mCanvasFragment;
    private WebShareFragment mWebShareFragment;

    private RelativeLayout mLocalVideoView;

    private RelativeLayout mRemoteVideoView;

    private FrameLayout mVideoLayer;

    private ViewGroup mCanvasLayer;

    private RelativeLayout mMediaLayout;

    private ViewGroup mWebShareLayer;

    private ViewGroup mConfMenuLayer;

    private LinearLayout mRightLayer;

    private StatusBarLayer mStatusBarLayer;

    private ImageView mFlowControlAntennaIV;

    private CheckBox mVideoToggleBtn;

    private CountDownTimer mToastCountDownTimer;

    private ReqConfWebParam mReqConfParam;

    private MvLibManager mMvManager;

    private int mUnitCount;// 하나의 unit이 표현하는 방의 갯수.

    private ConfUserListAdapter mConfUserListAdapter;

    // 회의 사용자 목록.
    private List<ConferenceUser> mConfUserList = new ArrayList<>();
    private boolean mOnPause = false;

    private Setting mSetting;

    private int mScreenWidth, mScreenHeight;

    private int mRightViewWidth;

    private String mCurrentRemoteUserID;

    private View mToastLayout;

    private TextView mToastText;

	// Screen Share
	private boolean mScreenShareStart = false;

	private int mTransmitState;// 네트워크상태
	private int mReceiveState;// 네트워크 수신 상태

    private int mReceiveToastRemainTime;

    private boolean mIsTransmitToastOn;

    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<>();

    private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;

    private int mMode = -1;

    private ConferenceUser mShowingUser = null;

    private ConferenceUser mShowingNonMixingUser = null;

    private int mShowUserVideoWidth = 0;

    private int mShowUserVideoHeight = 0;

	/**
	 * 비핍티핍 상태바 설정.<br/>
	 * 뭉치회의와 핍티핍회의를 구분하여 상태바 배치.
	 */
	private void notifyStatusBarChange() throws Exception {
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

			if (isTablet()) {
				// Runs after 500 ms and reads the view bounds inside the runnable, so the
				// rectangles reflect the layout at that moment rather than at call time.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Rect videoLayerRect = new Rect(mVideoLayer.getLeft(), mVideoLayer.getTop(), mVideoLayer
								.getRight(), mVideoLayer.getBottom());
						Rect localVideoRect = new Rect(mLocalVideoView.getLeft(), mLocalVideoView.getTop(),
								mLocalVideoView.getRight(), mLocalVideoView.getBottom());
						Rect remoteVideoRect = new Rect(mRemoteVideoView.getLeft(), mRemoteVideoView.getTop(),
								mRemoteVideoView.getRight(), mRemoteVideoView.getBottom());

						if (mMode == 0) {

							if (MvConstants.DEPLOY_IS_PIP_MODE) {
								// Mode 0 places the local rectangle against the remote view. The
								// PIP variant uses a 10 px offset, and the other variant starts at
								// the remote view's right edge with the same top.
								localVideoRect.left = mRemoteVideoView
										.getRight() - mLocalVideoView.getRight() - 10;
								localVideoRect.top = mRemoteVideoView.getBottom() - mLocalVideoView.getBottom()
										- 10;
								localVideoRect.right = localVideoRect.left + localVideoRect.right;
								localVideoRect.bottom = localVideoRect.top + localVideoRect.bottom;
							} else {
								localVideoRect.left = mRemoteVideoView.getLeft()
										+ mRemoteVideoView.getWidth();
								localVideoRect.top = mRemoteVideoView.getTop();
								localVideoRect.right = localVideoRect.left + localVideoRect.right;
								localVideoRect.bottom = localVideoRect.top + localVideoRect.bottom;
							}

						}

						Log.d("mvm", "modeSwitch::: " + videoLayerRect.toString() + " " + localVideoRect.toString());

						mStatusBarLayer.initPIPLayoutParams(videoLayerRect, localVideoRect, remoteVideoRect,
								(int) (displayMetrics.density * 0), mMode == 0);
                        setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
						mStatusBarLayer.setLocalConferenceUser(getConferenceUserByUserID(mReqConfParam.getUserid()));

                        if (mStatusBarLayer != null) {
                            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                                // A camera status of 2 is treated as local video stopped.
                                boolean isVideoStop = mSetting.getCameraStatus() == 2;
                                mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(),
                                        isVideoStop);
                            }
                        }

					}

				}, 500);

			} else {
				if (mMode == 0) {
					// Phones size the PIP layout from the display minus the status bar height,
					// with a 20 dp value.
					mStatusBarLayer.initPIPLayoutParams_P(getWindowManager().getDefaultDisplay().getWidth(),
							getWindowManager().getDefaultDisplay().getHeight() - MVUtil.getStatusBarHeight(),
							(int) (displayMetrics.density * 20));
					mStatusBarLayer.setLocalConferenceUser(getConferenceUserByUserID(mReqConfParam.getUserid()));
					mStatusBarLayer.setVisibility(View.VISIBLE);

                    if (mStatusBarLayer != null) {
                        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                            boolean isVideoStop = mSetting.getCameraStatus() == 2;
                            mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(),
                                    isVideoStop);
                        }
                    }
				}
			}

		} else {
			Log.d("mvm", "modeSwitch mUnitCount : : " + mUnitCount);
			// An mUnitCount of -1 leaves the status bar untouched.
			if (mUnitCount == -1) {
				return;
			}

			mStatusBarLayer.setRtpManager(mMvManager.getRtpManager());

			// A detached remote view has no parent layout params to copy, so nothing is laid out.
			if (mRemoteVideoView.getParent() == null) {
				return;
			}

			// The class check is exact, so a subclass of LinearLayout or FrameLayout matches
			// neither branch and the status bar keeps its current layout params.
			if (mRemoteVideoView.getParent().getClass().equals(LinearLayout.class)) {
				LinearLayout.LayoutParams layoutParams =
						(LinearLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				mStatusBarLayer.setLayoutParams(layoutParams);

			} else if (mRemoteVideoView.getParent().getClass().equals(FrameLayout.class)) {
				FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
				mStatusBarLayer.copyAndSetLayoutParams(layoutParams);
			}

			mStatusBarLayer.setPadding(mRemoteVideoView.getPaddingLeft(), mRemoteVideoView.getPaddingTop(),
					mRemoteVideoView.getPaddingRight(), mRemoteVideoView.getPaddingBottom());

			// Stays hidden until the posted runnable has revalidated it against the mixer size.
			// Only a phone in mode 0 makes it visible again here.
			mStatusBarLayer.setVisibility(View.INVISIBLE);

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						mStatusBarLayer.revalidate(mMvManager.getRtpManager().getVideoMixerSize());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (isTablet()) {
                        setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());

					} else if (mMode == 0) {
						mStatusBarLayer.setVisibility(View.VISIBLE);
					}

					if (!isTablet()) {
		                int rotation = getWindowManager().getDefaultDisplay().getRotation();

		                // On phones, names are hidden above 36 units in portrait or above 49 in
		                // landscape. Otherwise the status bar decides for itself.
		                if (mUnitCount > 36 && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
		                    mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);

		                } else if (mUnitCount > 49 && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
		                    mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);

		                } else {
							mStatusBarLayer.updateNameViewVisibility();
						}
					}
				}
			});
		}
	}

	/**
	 * Without flow info for the user index, flow control is shown as disabled and video as not
	 * stopped.
	 */
	private void setStatusBarForPIPMode(ConferenceUser conferenceUser, boolean isSelected) {
		mStatusBarLayer.changeRemoteUserStatus(conferenceUser, isSelected);
        Integer integer = conferenceUser.getUserIndex();
        FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(integer);

        if (flowInfo != null) {
            mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(integer), flowInfo.getShowFlowControl(), flowInfo.isVideoStop());
        } else {
            mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(integer), false, false);
        }
	}

    /**
     * Fits the shown user's video into the screen area inside the status bar padding, keeping its
     * aspect ratio and anchoring it at 0,0. Example: for a 1000x500 area and 1920x1080 video, the
     * ratios are 1.92 and 2.16, so the height is limited: bottom = 500 and right = 1920 / 2.16 =
     * 888.
     */
    private void setIndividualVideo() {
        if (mShowingUser != null && mMode == 0) {
            int w = getWindowManager().getDefaultDisplay().getWidth()
                    - mStatusBarLayer.getPaddingLeft()
                    - mStatusBarLayer.getPaddingRight();
            int h = getWindowManager().getDefaultDisplay().getHeight()
                    - MVUtil.getStatusBarHeight()
                    - mStatusBarLayer.getPaddingTop()
                    - mStatusBarLayer.getPaddingBottom();
            double widthRatio = (double) mShowUserVideoWidth / w;
            double heightRatio = (double) mShowUserVideoHeight / h;
            Rect videoRect = new Rect();

            if (widthRatio > heightRatio) {
                videoRect.left = 0;
                videoRect.right = w;

                double processed = 1 * mShowUserVideoHeight;
                videoRect.top = 0;
                videoRect.bottom = (int) (processed / widthRatio);

            } else {
                videoRect.top = 0;
                videoRect.bottom = h;

                double processed = 1 * mShowUserVideoWidth;
                videoRect.left = 0;
                videoRect.right = (int) (processed / heightRatio);
            }

            mStatusBarLayer.setShowUserVideo(mShowingUser, videoRect);
        }
    }

    @Override
    public void finish() {
        // The status bar state is cleared before the activity finishes.
        mStatusBarLayer.clearAll();

        super.finish();
    }

    /**
     * During screen share only one remote user may be shown, so picking a different one while
     * someone is shown only raises a toast. Picking the same user again does nothing.
     */
    private void changeNonMixingScreen(int poisition) {
        ConferenceUser item = mConfUserListAdapter.getItem(poisition);
        if (item == null) {
            return;
        }

        if (mScreenShareStart) {
            if (mShowingNonMixingUser == item) {
                return;
            }
            if (mShowingNonMixingUser != null) {
                showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
                return;
            }
        }

        final ConferenceUser cu = mConfUserListAdapter.getItem(poisition);

        if (cu == null) {
            logW("ConferenceUser is null");

            return;
        }

        // The local user's own video cannot be selected.
        if (mReqConfParam.getUserid().equals(cu.getUserID())) {
            showBaseToast(getString(R.string.msg_select_my_video));

            return;
        }

        mMvManager.setVideoChannelSelect(cu.getChannel());

        if (mShowingNonMixingUser != null) {
            setStatusBarForPIPMode(cu, true);

            if (mShowingNonMixingUser.getUserID() == mConfUserList.get(poisition).getUserID()) {
                return;
            }

            // The previously shown user is marked 2 and the new one 1 before the list is redrawn.
            mShowingNonMixingUser.setSelected(2);

        } else {
            // With no user shown yet, the status bar update is posted to run after the current
            // message.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    setStatusBarForPIPMode(cu, true);
                }
            });
        }

        refreshVideo(0);

        mShowingNonMixingUser = cu;
        mShowingNonMixingUser.setSelected(1);
        mConfUserListAdapter.notifyDataSetChanged();
    }

    /**
     * Share type 1 resizes the document canvas, 2 and 4 the media view, and 5 the web view. Other
     * types change nothing.
     */
    private void keepRatioContentView(int shareType) {
        switch (shareType) {
            case 1:
                keepRatioDocView();
                break;

            case 2:
            case 4:
                keepRatioMediaView();
                break;
            case 5:
                keepRatioWebView();
                break;

            default:
                break;
        }
    }

    /**
     * DOC 공유시의 캔버스
     */
    private void keepRatioDocView() {
        // Phones always use the full screen width. Tablets subtract the right panel width only
        // while that panel is visible.
        int rightWidthTotal = 0;

        if (isTablet()) {
            rightWidthTotal = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
            // In non-mixing mode with no current remote user, the remote view is made INVISIBLE,
            // so it keeps its space instead of collapsing.
            if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                mRemoteVideoView.setVisibility(View.INVISIBLE);
            } else {
                mRemoteVideoView.setVisibility(mRightLayer.getVisibility() == View.VISIBLE ? View.VISIBLE
                        : View.GONE);
            }

        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mCanvasLayer.getLayoutParams();
        // Both margins are zeroed first, so containerVerticalMargin is always 0 and the canvas
        // gets the full screen height.
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;

        int containerVerticalMargin = layoutParams.bottomMargin + layoutParams.topMargin;

        mCanvasFragment.resizeCanvas(mScreenWidth - rightWidthTotal, mScreenHeight
                - containerVerticalMargin);
    }

    /**
     * 미디어 공유시의 캔버스(비디오뷰)
     */
    private void keepRatioMediaView() {
        if (!isTablet()) {
            return;
        }

        int rightWidthTotal = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(mScreenWidth - rightWidthTotal, lp.height);

        // The media area sits 75 dp below the top and above the menu, reusing the web share
        // layer's height.
        layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 75);
        layoutParams.bottomMargin = mConfMenuLayer.getHeight();

        mMediaLayout.setLayoutParams(layoutParams);

        mRemoteVideoView.setVisibility(mRightLayer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void keepRatioWebView() {
        if (!isTablet()) {
            return;
        }

        int rightWidthTotal = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();

        mWebShareFragment.resize(mScreenWidth - rightWidthTotal, lp.height);

        mRemoteVideoView.setVisibility(mRightLayer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }


    // -------------------------------------------------------
    // flow control 표시
    // -------------------------------------------------------
    // 앞으로 Toast 는 Android Dev 의 권장사항과 유사하게
    // 스타일을 가미하여 toastLayout 을 사용하기로 결정.
    // 이 set 의 toast메시지들의 공통 특징은 일정시간동안 지속되는 특징이 있다.
    // 따라서, CountDownTimer를 이용해서 시간을 체크하고 이에 따라 show/cancel
    // 하는 방식을 취한다.
    // 또한 이 set 의 메시지는 toastLayout을 사용하여, 발현과 종료 방식 모두
    // Activity 의 커스터마이징이 필요하다.

    private Toast mFlowControlToast = null;

    /**
     * Shows the flow-control message in the shared toast layout and returns without effect while
     * paused or when SHOW_FLOW_TOAST is off. The timer runs for showingSeconds at one-second
     * ticks, so 5 seconds gives 5000 ms and about five ticks. Each tick shows the toast again to
     * keep a LENGTH_SHORT toast on screen.
     */
    private void showFlowControlToast(final String message, final int showingSeconds,
                                      final int type) {
        if (mOnPause) {
            return;
        }
        if (!MvConstants.SHOW_FLOW_TOAST) {
            return;
        }

        mToastText.setText(message);

        mFlowControlToast = new Toast(getApplicationContext());

        mFlowControlToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));

        mFlowControlToast.setDuration(Toast.LENGTH_SHORT);

        mFlowControlToast.setView(mToastLayout);

        // 100: transmit toast, 200: receive toast
        mToastCountDownTimer = new CountDownTimer(showingSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (type == 100) {
                    if (mIsTransmitToastOn) {
                        mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
                    } else {
                        mToastText.setText(message);
                    }
                    mReceiveToastRemainTime--;

                } else if (type == 200) {
                    // While the shared receive countdown is still zero or more, the combined "bad
                    // all" text wins. Once it goes negative, the receive state resets to 0, the
                    // antenna is redrawn and this toast's own message is shown.
                    if (mReceiveToastRemainTime >= 0) {
                        mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
                        mReceiveToastRemainTime--;
                    } else {
                        mReceiveState = 0;
                        setFlowControlAntennaIV();
                        mToastText.setText(message);
                    }
                }

                mFlowControlToast.show();
            }

            @Override
            public void onFinish() {
                mFlowControlToast.cancel();

                if (type == 100) {
                    // Ending a transmit toast sets the receive countdown to -1, so a later receive
                    // toast shows its own text from the first tick.
                    mReceiveToastRemainTime = -1;
                }

                mReceiveState = 0;
                setFlowControlAntennaIV();

                // With the transmit flag set, a transmit state of 2 or 3 starts a follow-up toast
                // of type 200 for the same duration. Other states end the chain.
                if (mIsTransmitToastOn) {
                    if (mTransmitState == 2) {
                        showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_transmit),
                                showingSeconds, 200);

                    } else if (mTransmitState == 3) {
                        showFlowControlToast(getString(R.string.msg_conf_flowcontrol_worst_transmit),
                                showingSeconds, 200);
                    }
                }
            }
        };

        mFlowControlToast.show();
        mToastCountDownTimer.start();
    }

    // -------------------------------------------------------
    // flow control antenna
    // -------------------------------------------------------
    public void setFlowControlAntennaIV() {
        if (mReceiveState == 0) {
            switch (mTransmitState) {
                case 0:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network00);
                    break;

                case 1:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network00);
                    break;

                case 2:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network01);
                    break;

                case 3:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network02);
                    break;
            }
        } else {
            switch (mTransmitState) {
                case 0:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network03);
                    break;

                case 1:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network03);
                    break;

                case 2:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network04);
                    break;

                case 3:
                    mFlowControlAntennaIV.setBackgroundResource(R.drawable.ico_network05);
                    break;
            }
        }
    }

}
