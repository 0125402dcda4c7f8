package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.ReqConfWebParam;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private MvLibManager mMvManager;

	private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();
	
	private ExitDialog mExitDialog;

	private ConfirmDialog mLeaveDialog;
	
	private ConfirmDialog mForceLoginDialog;

	private ConferenceUser mAuthRequestUser;
	
	private boolean mIsDoc = false;
	private AuthRequstMessage mAuthRequstMessage;
	private ReqConfWebParam mReqConfParam;

	private EditText mChat;

	private CheckBox mVideoToggleBtn;

	private Timer mSendViewModeTimer;
	private Handler mMixerHandler = new Handler();


	private CanvasFragmenet mCanvasFragment;

	
	private int mScreenWidth, mScreenHeight;
	private RelativeLayout mLocalVideoView;
	private RelativeLayout mRemoteVideoView;
	private FrameLayout mVideoLayer;
	private LinearLayout mRightLayer;


	/**
	 * Rearranges the tablet video layout; phones return at once. isFull puts the remote video in
	 * mVideoLayer; otherwise it goes back into mRightLayer at 320x240 dp. In document mode the
	 * full layout is skipped entirely, including the decoder rebind at the end.
	 */
	void setTabletVideoUI(boolean isFull) {
		if (isTablet() == false) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
			
		if (isFull) {
			if (mIsDoc) {
				return;
			}
			//full
			setRightAreaVisibility(View.VISIBLE);
			findViewById(R.id.conf_video_line).setVisibility(View.VISIBLE);
			
			//right layer
			mRightLayer.removeView(mRemoteVideoView);
			
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) { //Non Mixing Mode
				if (MvConstants.DEPLOY_IS_PIP_MODE) { //PIP
					ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
					lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					mRemoteVideoView.setLayoutParams(lp);
					
					// Removing it from mVideoLayer first lets a repeated full call re-add it
					// without failing on an existing parent.
					mVideoLayer.removeView(mRemoteVideoView);
					// Index 0 puts the remote video at the bottom of the FrameLayout, so the right
					// layer is drawn over it.
					mVideoLayer.addView(mRemoteVideoView, 0);

					LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
					// 320x240 dp picture-in-picture. For example, at density 2.0 this is 640 px
					// wide and the local view is 480 px high.
					rightLayer.getLayoutParams().width = (int)(320 * dm.density);
					
					mLocalVideoView.getLayoutParams().height = (int)(240 *dm.density);
					rightLayer.setPadding(0, 0, 10, 10);
					rightLayer.setGravity(Gravity.BOTTOM);
				} else {
					findViewById(R.id.conf_video_line).setVisibility(View.GONE);
					mRightLayer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
					mRightLayer.setGravity(Gravity.CENTER_VERTICAL);
					
					ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
					lp.width =  mScreenWidth / 2;
					// Half the screen width and the height divided by 1.6. For example, a 1280x800
					// screen gives 640x500.
					lp.height = (int)(mScreenHeight / 1.6);
					
					mVideoLayer.removeView(mRemoteVideoView);				
					mVideoLayer.addView(mRemoteVideoView, 0);
					
					((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

					LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
					rightLayer.getLayoutParams().width = mScreenWidth / 2;
					
					mLocalVideoView.getLayoutParams().height = (int)(mScreenHeight / 1.6);
					rightLayer.setPadding(0,  0, 0, 0);
					rightLayer.setGravity(Gravity.CENTER_VERTICAL);
				}
			} else { //Mixing Mode
				findViewById(R.id.conf_video_line).setVisibility(View.GONE);
				mRightLayer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				mRightLayer.setGravity(Gravity.CENTER_VERTICAL);
				
				
				ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
				lp.width =  RelativeLayout.LayoutParams.MATCH_PARENT;
				lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				mVideoLayer.removeView(mRemoteVideoView);				
				mVideoLayer.addView(mRemoteVideoView, 0);
				
				((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

				LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
				rightLayer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
				rightLayer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
				
				rightLayer.setPadding(0,  0, 0, 0);
				rightLayer.setGravity(Gravity.CENTER_VERTICAL);
			}
		} else {
			if (mVideoToggleBtn.isChecked())
				setRightAreaVisibility(View.VISIBLE);
			else
				setRightAreaVisibility(View.GONE);
			
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) { //Non Mixing Mode
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVideoToggleBtn.getLayoutParams();
				lp.rightMargin = (int)(320 * dm.density);
				findViewById(R.id.conf_video_line).setVisibility(View.GONE);
				
				ViewGroup.LayoutParams rlp = mRemoteVideoView.getLayoutParams();
				rlp.width =  (int)(dm.density * 320);
				rlp.height = (int)(dm.density * 240);
				
				mRemoteVideoView.setLayoutParams(rlp);
				
				LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
				rightLayer.getLayoutParams().width = (int)(320 * dm.density);
				mLocalVideoView.getLayoutParams().height = (int)(240 * dm.density);
				rightLayer.setPadding(0, 0, 0, 0);
				rightLayer.setGravity(Gravity.CENTER);
				
				// When the view already sits in mRightLayer, this returns before the decoder
				// rebind, so only sizes change.
				if (mRemoteVideoView.getParent() == mRightLayer) //already in the right layer
					return;
			} else {	//Mixing Mode
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVideoToggleBtn.getLayoutParams();
				lp.rightMargin = (int)(320 * dm.density);
				findViewById(R.id.conf_video_line).setVisibility(View.GONE);
				
				ViewGroup.LayoutParams rlp = mRemoteVideoView.getLayoutParams();
				rlp.width =  (int)(dm.density * 320);
				// The full screen height less 1 dp. For example, 800 px at density 2.0 gives 798.
				rlp.height = (int)(mScreenHeight - (int)(1 * dm.density));
				
				mRightLayer.getLayoutParams().height = rlp.height;
				mRemoteVideoView.setLayoutParams(rlp);
				
				LinearLayout rightLayer = (LinearLayout)mRightLayer.getParent();
				rightLayer.getLayoutParams().width = (int)(320 * dm.density);
				mLocalVideoView.getLayoutParams().height = (int)(240 * dm.density);
				rightLayer.setPadding(0, 0, 0, 0);
				rightLayer.setGravity(Gravity.CENTER);
				
				if (mRemoteVideoView.getParent() == mRightLayer) //already in the right layer
					return;
			}
			// move the remote video view back into the right layer
			mVideoLayer.removeView(mRemoteVideoView);				
			mRightLayer.addView(mRemoteVideoView, 0);
		}
		// Runs after every move of the remote view, so the decoder draws into its new position.
		mMvManager.getRtpManager().changeDecLayout(0, mRemoteVideoView);
	}

	/**
	 * An authority request or refusal from another user. authType selects the permission, and
	 * isReject == 1 marks a refusal.
	 */
	private class AuthRequstMessage {
		int userIndex;
		int authType;
		int isReject;
	}

	void showRequsetAuthDialog(AuthRequstMessage msg) {
		mAuthRequstMessage = msg;
		String auth = null;
		switch(msg.authType) {
			case 2:
				auth = getString(R.string.auth_doc);
				break;
			case 3:
				auth = getString(R.string.auth_doc);
				break;
			case 4:
				auth = getString(R.string.auth_screenshare);
				break;
			case 5:
				auth = getString(R.string.auth_audioshare);
				break;
			case 6:
				auth = getString(R.string.auth_mediashare);
				break;
			case 7:
				auth = getString(R.string.auth_chat);
				break;
			case 8:
				auth = getString(R.string.auth_subpresider);
				break;
            default:
                break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		String message;
		// isReject == 1 means this is a notice that our own request was refused, so only a toast
		// is shown.
		if (msg.isReject != 1) {
			for (int i = 0; i < mConfUserList.size(); i++) {
				if (mConfUserList.get(i).getUserIndex() == msg.userIndex) {
					mAuthRequestUser = mConfUserList.get(i);
					break;
				}
			}
			title = getString(R.string.auth_request);
			message = String.format(getString(R.string.auth_req_yesno), mAuthRequestUser.getUserName(), auth);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepting sends the user's current permissions with exactly one flag
					// inverted, chosen by authType. Any other type sends nothing.
					switch(mAuthRequstMessage.authType) {
						case 2:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), !mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case 3:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), !mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case 4:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), !mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case 5:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), !mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case 6:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), !mAuthRequestUser.getAuthInfo().isMedia(),
									mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						case 7:
							mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(), mAuthRequestUser.getAuthInfo().isAudio(), mAuthRequestUser.getAuthInfo().isBoard(), mAuthRequestUser.getAuthInfo().isShareControl(), mAuthRequestUser.getAuthInfo().isShare(), mAuthRequestUser.getAuthInfo().isMedia(),
									!mAuthRequestUser.getAuthInfo().isText_chat());
							break;
						default:
							break;
					}
				}
			});
			builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The final true sends this request back as rejected.
					mMvManager.sendReqAuth(mAuthRequstMessage.userIndex, mAuthRequstMessage.authType, true);
				}
			});
			builder.show();
		} else {
			message = String.format(getString(R.string.auth_req_deny), auth);
			showConferenceToast(message);
		}
	}

	void showLeaveDialog() {
		unCheckMenus();
		// The dialog is built once and reused, so the message is fixed at first show.
		if (mExitDialog == null) {
			String message = getString(MvConstants.CONFERENCE_TEXT ? R.string.msg_confirmConfLeave : R.string.msg_confirmClassLeave);
			mExitDialog = new ExitDialog(this, message);
			mExitDialog.changeBtn2Text(R.string.confmenu_leave);
			mExitDialog.setOnOkListener(new ExitDialog.OnOkListener() {
				// On every exit path the order is: stop rotation, close the canvas, log out or
				// hang up, then drop queued mixer callbacks so none runs after finish.
				@Override
				public void onOk(DialogInterface dlg) {
					if (isTablet()) {
						stopVideoRotateThread();
					}
					
					mCanvasFragment.close();
					
					// With CODE_LOGIN == 0 the whole shared session logs out. Otherwise only this
					// call is hung up.
					if (MvConstants.CODE_LOGIN == 0)
						MvManagerSingleton.logout();
					else
						mMvManager.hangup();
					
					mMixerHandler.removeCallbacksAndMessages(null);
					ConferenceRoomActivity.this.finish();
					// Guests have nothing to return to, so all activities are ended.
					if (mReqConfParam.isGuest() == 1)
						ProcessManager.getInstance().allEndActivity();
				}

				@Override
				public void onOk2() {
					if (isTablet()) {
						stopVideoRotateThread();
					}
					setResult(-99);
					
					mCanvasFragment.close();
					
					if (MvConstants.CODE_LOGIN == 0) {
						MvManagerSingleton.logout();
					} else {
						mMvManager.hangup();
					}
					mMixerHandler.removeCallbacksAndMessages(null);
					
					Runnable task = new Runnable() {
						@Override
						public void run() {
							ConferenceRoomActivity.this.finish();
							ProcessManager.getInstance().allEndActivity();
						}
					};
					mHandler.postDelayed(task, 1000);
				}
			});
		}
		mExitDialog.show();
	}
	void showApplicationExitDialog() {
		if (mLeaveDialog == null) {
			String message = getString(R.string.msg_confirmExitApp);
			mLeaveDialog = new ConfirmDialog(this, message);
			mLeaveDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
				@Override
				public void onOk(DialogInterface dlg) {
					if (isTablet()) {
						stopVideoRotateThread();
					}
					setResult(-99);
					
					mCanvasFragment.close();
					
					if (MvConstants.CODE_LOGIN == 0)
						MvManagerSingleton.logout();
					else
						mMvManager.hangup();
					
					mMixerHandler.removeCallbacksAndMessages(null);
					ConferenceRoomActivity.this.finish();
				}
			});
		}
		mLeaveDialog.show();
	}
	
	void showForceLoginDialog() {
		if (mForceLoginDialog == null) {
			String message = getString(R.string.msg_confirmForceLogin);
			mForceLoginDialog = new ConfirmDialog(this, message);
			mForceLoginDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
				@Override
				public void onOk(DialogInterface dlg) {
					mMvManager.forceLogin();
				}
			});
			mForceLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dlg) {
					// Declining the forced login leaves the room with result 100.
					setResult(100);
					
					mCanvasFragment.close();
					
					if (MvConstants.CODE_LOGIN == 0) {
						MvManagerSingleton.logout();
					} else {
						mMvManager.hangup();
					}
					
					mMixerHandler.removeCallbacksAndMessages(null);
					ConferenceRoomActivity.this.finish();
				}
			});
		}
		mForceLoginDialog.show();
	}

	
	private void sendViewModeCancel() {
		if (mSendViewModeTimer == null)
			return;
		
		// Cancelling a timer that has already fired or been cancelled is harmless; any exception
		// is ignored.
		try {
			mSendViewModeTimer.cancel();
		}catch(Exception e){}
	}
	/**
	 * Debounces view-mode updates: each call cancels the pending timer, so only the last call
	 * within 200 ms is sent. mIsDoc is read when the timer fires, not when the call is made.
	 */
	private void sendViewMode() {
		sendViewModeCancel();
		
		// A daemon timer, so a pending send never keeps the process alive. The send runs on the
		// timer thread, not the UI thread.
		mSendViewModeTimer = new Timer(true);
		mSendViewModeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (this) {
					mMvManager.sendViewMode(mIsDoc ? 1 : 0);
				}
			}
		}, 200);
	}
	
	void sendChatMessage() {
		logD("sendChatMessage");
		String msg = mChat.getText().toString();
		// Only empty text is skipped; whitespace-only text is still sent.
		if (msg.isEmpty())
			return;
		mMvManager.sendTextChat(msg);
		mChat.setText("");
		ConferenceUser user = getConferenceUserByUserID(mReqConfParam.getUserid());
		ChatMessage chatMessage = new ChatMessage();
		// The local echo uses index -1 when our own user is not in mConfUserList.
		if (user != null) {
			chatMessage.setUserIndex(user.getUserIndex());
		} else {
			chatMessage.setUserIndex(-1);
		}
		chatMessage.setText(msg);
		addChatMessage(chatMessage);
	}
}
