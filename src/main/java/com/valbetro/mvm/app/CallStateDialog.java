/*
 * Shows per-call bandwidth figures that are pushed in from outside, and switches RTP status
 * reporting through an MvLibManager supplied by the host. updateCallStateData wraps each CallInfo
 * in a Message for a Handler. That Handler writes the figures to the TextViews on the thread that
 * built the dialog, letting callers on other threads hand data in. The registered RTP listener
 * ignores its callbacks, so figures reach the screen only through updateCallStateData.
 * setMvLibManager must be called before the window gains focus for reporting to start.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.model.CallInfo;

import java.util.ArrayList;

import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;

/**
 * Full-screen, transparent dialog that shows send and receive bandwidth for audio and video. It
 * starts RTP status reporting when it gains focus and stops it on dismiss.
 */
public class CallStateDialog extends Dialog {
	private TextView mVideoSend;
	private TextView mVideoRecv;
	private TextView mAudioSend;
	private TextView mAudioRecv;
	private TextView mVideoCodec;
	private TextView mAudioCodec;
	
	/**
	 * Message code for a bandwidth update; the handler ignores any other code.
	 */
	public final static int UPDATE_CALL_STATE = 100;

	private MvLibManager mMvLibManager = null;
	
	private IRtpCallStateListener mIRtpCallStateListener = new IRtpCallStateListener() {
		@Override
		public void onRecvCallState(ArrayList<CallAudioStatus> audioStatusList,
				ArrayList<CallVideoStatus> videoStatusList,
				ArrayList<CallAppStatus> appStatusList) {
			// 사용 안함
		}
	};

	/**
	 * Bound to the constructing thread's Looper, so handleMessage runs there and may touch views.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CALL_STATE:
				// msg.obj is cast to CallInfo, so any other object type throws ClassCastException.
				CallInfo callStateInfo = (CallInfo) msg.obj;
				mVideoSend.setText(callStateInfo.getVideoSendBandwidth());
				mVideoRecv.setText(callStateInfo.getVideoRecvBandwidth());
				mAudioSend.setText(callStateInfo.getAudioSendBandwidth());
				mAudioRecv.setText(callStateInfo.getAudioRecvBandwidth());
				break;
			}				
			return false;
		}
	});
	
	public CallStateDialog(Context context, int theme) {
		super(context, theme);

		Window window = getWindow();
		// A transparent background combined with MATCH_PARENT lets the dialog span the screen
		// without hiding what is behind it. The no-title request comes before setContentView, as
		// Android requires.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.call_state_dialog);

		// Applied after setContentView so the full-screen size replaces the theme's default window
		// size.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mVideoSend = findViewById(R.id.call_state_dialog_send_video);
		mVideoRecv = findViewById(R.id.call_state_dialog_recv_video);
		mAudioSend = findViewById(R.id.call_state_dialog_send_audio);
		mAudioRecv = findViewById(R.id.call_state_dialog_recv_audio);
		mVideoCodec = findViewById(R.id.call_state_dialog_video_codec);
		mAudioCodec = findViewById(R.id.call_state_dialog_audio_codec);
		
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {						
			@Override
			public void onDismiss(DialogInterface dialog) {
				// If no manager was set, nothing is stopped and no error occurs.
				if(mMvLibManager != null) {
					mMvLibManager.stopRtpStateInfo();	
				}				
			}
		});	
	}
	
	public void setMvLibManager(MvLibManager mvLibManager) {
		mMvLibManager = mvLibManager;
	}
	
	public void updateCallStateData(CallInfo callStateInfo) {
		// A fresh Message is built on every call.
		Message msg = new Message();
		msg.what = UPDATE_CALL_STATE;
		msg.obj = callStateInfo;
		
		// Updates are dropped, not queued, while the dialog is hidden, so the first figures after
		// showing come from the next report.
		if (CallStateDialog.this.isShowing()) {
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can return several times while the dialog is shown, such as after another window
		// closes, so start may be requested more than once per showing.
		if(hasFocus && mMvLibManager != null) {
			mMvLibManager.setOnCallStateListener(mIRtpCallStateListener);
			mMvLibManager.startRtpStatusInfo();
		}
	}
}
