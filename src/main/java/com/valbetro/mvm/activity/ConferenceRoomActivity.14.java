package com.valbetro.mvm.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.CpsInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ConferenceRoomActivity extends BaseActivity
implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	
	private boolean mIsMediaMode = true;
	
	// For ScreenShare
	private int mMediaState = 0;
	private boolean mShowMedia = false; 
	
	private int mMode = -1;
	private boolean mIsDoc = false;
	private boolean isCallBackViewMode;
	private boolean mIsFirstViewMode = true;
	private boolean mIsPresenterChange = false;

	private LinearLayout mRightLayer;
	/** 비디오뷰 레이어 */
	private RelativeLayout mRemoteVideoView;
	private RelativeLayout mLocalVideoView;
	private RelativeLayout mMediaView; // For ScreenShare
	private ImageView mDocImage;
	private ImageView mVideoImage;
	
	private RelativeLayout mMediaLayout; // For ScreenShare
	
	private TextView mDocPageTextView;
	private LinearLayout mVideoLayoutPhone;
	private LinearLayout mIvPauseCover; // For ScreenShare
	private ViewGroup mCanvasLayer;
	private ViewGroup mWebShareLayer;
	private View mUserListLayer;
	private CanvasFragmenet mCanvasFragment;
	private DocListPageInfo mDocListPageInfo;
	
	private CheckBox mMicBtn;
	private CheckBox mVideoToggleBtn;
	
	private ToggleButton mBtnChat;
	private ImageButton mBtnUserList;
	
	private EditText mChat;

	// 내 정보
	private CpsInfo mMyCpsInfo;
	
	private AuthInfo mAuthInfo = new AuthInfo(); 
	
	
	private boolean mIsPresider = false;
	private String mCurrentRemoteUserID;
	/**
	 * Held weakly, so get() can return null at any time once the bitmap is no longer strongly
	 * referenced.
	 */
	private WeakReference<Bitmap> mPreviewBitmap;
	private DocListDialog mDocListDialog;
	private MvLibManager mMvManager;
	
	/**
	 * Only a presider, and only with CHANGE_MODE_ENABLE, gets a listener. It goes on the button of
	 * the mode not currently shown, so tapping the active mode does nothing.
	 */
	private void changeModeSetting() {
		
		if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
			
			Log.i("Translate589", "changeModeSetting, " + mIsDoc);
			
			if (mIsDoc) { // 교안 시점
				mDocImage.setAlpha((float)1.0);
				mVideoImage.setAlpha((float)1.0);
				findViewById(R.id.conf_btn_doc_title).setAlpha((float)1.0);
				findViewById(R.id.conf_btn_video_title).setAlpha((float)1.0);
				
				findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
				findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
			}
			else { // 비디오 시점
				mDocImage.setAlpha((float)1.0);
				mVideoImage.setAlpha((float)1.0);
				findViewById(R.id.conf_btn_doc_title).setAlpha((float)1.0);
				findViewById(R.id.conf_btn_video_title).setAlpha((float)1.0);
				
				findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
				findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Dims both mode buttons and removes their listeners. Only changeModeSetting puts them back.
	 */
	private void disableModeSetting() {
		mDocImage.setAlpha((float)0.3);			
		mVideoImage.setAlpha((float)0.3);
		findViewById(R.id.conf_btn_doc_title).setAlpha((float)0.3);
		findViewById(R.id.conf_btn_video_title).setAlpha((float)0.3);
		
		findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
		findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
	}
	
	/**
	 * 비디오 추가
	 */
	private void addVideo(int type) {
		// Failures from the RTP manager are printed and swallowed, so a mode switch carries on
		// even if a video call fails.
		try {
			mMvManager.getRtpManager().addVideo(type, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void removeVideo(int type) {
		try {
			mMvManager.getRtpManager().addVideo(type, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes and then re-adds the same video type. The order matters, since addVideo with false
	 * is the removal.
	 */
	private void refreshVideo(int type) {
		removeVideo(type);
		addVideo(type);
	}
	
	private void hideVideo(int type, boolean enable) {
		try {
			mMvManager.getRtpManager().hideVideo(type, enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hidePreview(boolean enable) {
		try {
			mMvManager.getRtpManager().hidePreview(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setVideoMode() {
		changeModeSetting();
		
		if (!isTablet()) {
			// The phone layout holds the remote view only when it has 3 children. The media and
			// web modes remove it, and it is put back at index 0 here.
			if (mVideoLayoutPhone.getChildCount() != 3) {
				mVideoLayoutPhone.addView(mRemoteVideoView, 0);
				
				if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					setPhoneOrientationLayout();
				}
			}
		}
		
		// Set Button
		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu_press);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		// Only this branch skips modeChange. Every path ends with mIsMediaMode cleared.
		if (mIsMediaMode && !mIsDoc) { // For Media - If Already Activated & First Visiting Video Mode
			showSubLayer();
			setTabletVideoUI(true);
		}
		else { // If Do Not Already Activated
			if (mIsDoc) { // For Board - If Video Mode From Document Mode
    			modeChange(false);
    		}
			else {
				if (mIsFirstViewMode) { // First Activation
					modeChange(false);
				}
				isCallBackViewMode = false;
			}
			
			showSubLayer();
		}
		
		mIsMediaMode = false;
		
		hideVideo(0, false);
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			hidePreview(false);	
		}

		refreshVideo(0);
		
		removeVideo(1);
		
		// In non-mixing mode with no remote user selected, the remote view stays INVISIBLE, so it
		// keeps its space in the layout.
		if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mRemoteVideoView.setVisibility(View.INVISIBLE);
		}
		else {
			mRemoteVideoView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setDocMode() {
		Log.i("Translate589", "setDocMode");
		changeModeSetting();
		
		// Doc View
		mCanvasLayer.setVisibility(View.VISIBLE);
		
		if (mIsDoc) { // For Board - If Not Video Mode
			//다시 교안 눌렀을 때
			isCallBackViewMode = false;
		}
		else {
			modeChange(true); // For Board - If Document Mode From Video Mode
		}
		
		mIsMediaMode = false;
		
		hideSubLayer();
		showSubLayer();
		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu_press);
		
		if (isTablet()) {
			// On a tablet the user list is hidden only when neither the list nor its button is
			// visible.
			if (mUserListLayer.getVisibility() != View.VISIBLE && mBtnUserList.getVisibility() != View.VISIBLE) {
				hideUserListLayer();
				mBtnUserList.setVisibility(View.GONE);
			}
			if (mVideoToggleBtn.isChecked()) {
				mRightLayer.setVisibility(View.VISIBLE);
			} else {
				mRightLayer.setVisibility(View.INVISIBLE);		
			}
		}
		else {
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
				hidePreview(true);
			}
		}
		
		// The redraw runs on the handler 100 ms later, after the visibility changes made above.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mCanvasFragment.reDraw();
			}
		}, 100);
		
		
		View menu = mCanvasFragment.getDrawToolMenu();
		// The draw tool menu is shown with board permission but is never hidden here.
		if (mAuthInfo.isBoard()) {
			menu.setVisibility(View.VISIBLE);
		}
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			hidePreview(false);	
			
			if (mCurrentRemoteUserID == null) {
				hideVideo(0, true);				
				hideVideo(1, true);
			}
		}
		else {
			hideVideo(0, false);
		}
		
		keepRatioDocView();
		
		// Only a presider broadcasts the current page, and only once page info exists.
		if (mIsPresider && mDocListPageInfo != null) {
			mMvManager.sendBoardData(mDocListPageInfo.getCurrentPageAgenda(), 0, "", "");
		}
	}

	
	private void setMediaView() {
		addVideo(1);
		if (!isTablet()) {
			if (mVideoLayoutPhone.getChildCount() == 3) {
				mVideoLayoutPhone.removeView(mRemoteVideoView);
				mLocalVideoView.getLayoutParams().width = 1;
				mLocalVideoView.getLayoutParams().height = 1;
			}
			
			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
				hidePreview(true);
			}
		}
		
		// Set Button
		if (mAuthInfo.isBoard()) {
			disableModeSetting();
		}
		
		// Doc View Hide
		mCanvasLayer.setVisibility(View.GONE);
		
        // PcScreenSharing
        if (mMediaLayout.getChildCount() == 2 && mMediaState != 0 && mShowMedia) {
        	mMediaLayout.addView(mMediaView);
        	
        	try {
				mMvManager.getRtpManager().addVideo(1, false);
				mMvManager.getRtpManager().addVideo(1, true);
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
        }
        else if (mMediaState == 0) {
        	if (mMediaLayout.getChildCount() > 2) {
        		mMediaLayout.removeView(mMediaView);
        	}

        	mIvPauseCover.setVisibility(View.VISIBLE);
        }
        else {
        	mIvPauseCover.setVisibility(View.VISIBLE);
        }
        
        mMediaLayout.setVisibility(View.VISIBLE);

		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		mIsMediaMode = true;
		
		if (mUserListLayer.getVisibility() != View.VISIBLE) {
			hideSubLayer();
		}
		showSubLayer();
		setTabletVideoUI(false);
		
		keepRatioMediaView();
	}
	
	/**
	 * Web 시점 전환
	 */
	private void setWebView() {
		if (!isTablet() && mVideoLayoutPhone.getChildCount() == 3) {
			mVideoLayoutPhone.removeView(mRemoteVideoView);
			mLocalVideoView.getLayoutParams().width = 1;
			mLocalVideoView.getLayoutParams().height = 1;
		}
		
		// Set Button
		if (mAuthInfo.isBoard()) {
			disableModeSetting();
		}
		
		// Doc View Hide
		mCanvasLayer.setVisibility(View.GONE);
		
		findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		mIsMediaMode = true;
		
		if (mUserListLayer.getVisibility() != View.VISIBLE) {
			hideSubLayer();
		}
		showSubLayer();
		setTabletVideoUI(false);
		mWebShareLayer.setVisibility(View.VISIBLE);

        setTopMenuVisible(View.VISIBLE);
		keepRatioWebView();
	}
	
	/**
	 * Video Control
	 */
	private void setVideoSecondView() {
		// PcScreenSharing
		mIvPauseCover.setVisibility(View.INVISIBLE);
		
		// Set Button
		if (mAuthInfo.isBoard()) {
			disableModeSetting();
		}
		
		// Doc View Hide
		mCanvasLayer.setVisibility(View.GONE);
		
        // PcScreenSharing
        if (mMediaLayout.getChildCount() == 2) {
        	mMediaLayout.addView(mMediaView);
        	addVideo(1);
        }
        
        mMediaLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
		findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
		
		mIsMediaMode = true;
		
		if (mUserListLayer.getVisibility() != View.VISIBLE) {
			hideSubLayer();
		}
		showSubLayer();
		setTabletVideoUI(false);
		
		
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
			hidePreview(true);
		}
		keepRatioMediaView();  
	}

	/**
	 * Copies a flag from diffAuth into authInfo only where the two differ and the same flag in gap
	 * is true. It changes authInfo in place and returns that same object. Erase_all is never
	 * copied.
	 */
	private AuthInfo diffAuthInfo(AuthInfo authInfo, AuthInfo diffAuth, AuthInfo gap) {
		if (authInfo.isAudio() != diffAuth.isAudio()) {
			if (gap.isAudio() == true) {
				authInfo.setAudio(diffAuth.isAudio());
			}
		}
		if (authInfo.isBoard() != diffAuth.isBoard()) {
			if (gap.isBoard() == true) {
				authInfo.setBoard(diffAuth.isBoard());
			}
		}
		if (authInfo.isMedia() != diffAuth.isMedia()) {
			if (gap.isMedia() == true) {
				authInfo.setMedia(diffAuth.isMedia());
			}
		}
		if (authInfo.isShare() != diffAuth.isShare()) {
			if (gap.isShare() == true) {
				authInfo.setShare(diffAuth.isShare());
			}
		}
		if (authInfo.isText_chat() != diffAuth.isText_chat()) {
			if (gap.isText_chat() == true) {
				authInfo.setText_chat(diffAuth.isText_chat());
			}
		}
		
		return authInfo;
	}
	
	private AuthInfo initMaskAuthInfo(boolean isMask) {
		AuthInfo mask = new AuthInfo();
		mask.setAudio(isMask);
		mask.setBoard(isMask);
		mask.setMedia(isMask);
		mask.setShare(isMask);
		mask.setText_chat(isMask);
		return mask;
	}
	
	/**
	 * Builds a mask with true for each flag that differs. A null authInfo yields an all-true mask,
	 * so every flag counts as changed. A non-null authInfo requires a non-null diffAuth.
	 */
	private AuthInfo makeMaskAuthInfo(AuthInfo authInfo, AuthInfo diffAuth) {
		AuthInfo mask = new AuthInfo();
		if (authInfo == null) {
			return initMaskAuthInfo(true);
		}
		if (authInfo.isAudio() != diffAuth.isAudio()) {
			mask.setAudio(true);
		}
		if (authInfo.isBoard() != diffAuth.isBoard()) {
			mask.setBoard(true);
		}
		if (authInfo.isText_chat() != diffAuth.isText_chat()) {
			mask.setText_chat(true);
		}
		if (authInfo.isMedia() != diffAuth.isMedia()) {
			mask.setMedia(true);
		}
		if (authInfo.isShare() != diffAuth.isShare()) {
			mask.setShare(true);
		}
		authInfo.isErase_all();
		diffAuth.isErase_all();
		return mask;
	}
	
	/**
	 * The toast is skipped for replies to this user's own request and during a presenter change.
	 * The mic alpha is updated in every case.
	 */
	private void setAudioAuth(boolean isAudioReq, boolean isAudio) {

		if(!isAudioReq && !mIsPresenterChange){

			if(isAudio){	//마이크 사용 권한을 얻었을 때
				showConferenceToast(getString(R.string.msg_conf_grant_mic_function));
			}else{	//마이크 사용 권한을 잃었을 때
				showConferenceToast(getString(R.string.msg_conf_revoke_mic_function));
			}
		}

		if (isAudio) {	//마이크 사용 권한이 있을 때
			mMicBtn.setAlpha((float)0.8);
		}else{	//마이크 사용 권한이 없을 때
			mMicBtn.setAlpha((float)0.5);
		}
	}
	
	private void setBoardAuth(boolean isBoardReq, boolean isBoard) {

		// Same rule as audio: toast only when the change was not requested and no presenter change
		// is running. Permission, auth state and the dialog are updated regardless.
		if(!isBoardReq && !mIsPresenterChange){
			if(isBoard){	//화이트보드 사용 권한을 얻었을 때
				showConferenceToast(getString(R.string.msg_conf_grant_doc_function));
			}else{	//화이트보드 사용 권한을 잃었을 때
				showConferenceToast(getString(R.string.msg_conf_revoke_doc_function));
			}
		}

		mCanvasFragment.setDrawPermission(isBoard);
		if (isTablet() && mBtnUserList.getVisibility() != View.VISIBLE && mUserListLayer.getVisibility() != View.VISIBLE) {
			if (mMode != 1)
				hideUserListLayer();
		}
		
		mAuthInfo.setBoard(isBoard);
		mDocListDialog.notifyDataSetChanged();
		mDocListDialog.invalidateBtnUI();
	}

	private void setChatAuth(boolean isChatReq, boolean isText_chat) {
		if (!isChatReq && !mIsPresenterChange) {
			if (isText_chat) {
				showConferenceToast(getString(R.string.msg_conf_grant_chat_function));
			} else {
				showConferenceToast(getString(R.string.msg_conf_revoke_chat_function));
			}
		}
		
		if (isText_chat) {
			mChat.setEnabled(true);
			mChat.setHint("");
			Button chaBtn = (Button)findViewById(R.id.conf_chat_sendBtn);
			chaBtn.setText(getString(R.string.send));
			chaBtn.setTextColor(getResources().getColorStateList(R.color.text_horver_01));
			chaBtn.setBackgroundResource(R.drawable.selector_btn_bg04);
			if (isTablet()) {
				chaBtn.setPadding(30, 5, 30, 5);
			}
			chaBtn.setOnClickListener(this);
			// The keyboard is only shown or hidden while the chat toggle is checked.
			if (mBtnChat.isChecked()) {
				mChat.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);
			}
		}
		else {
			mChat.setEnabled(false);
			mChat.setHint(getString(R.string.msg_conf_no_chat_function));
			Button chaBtn = (Button)findViewById(R.id.conf_chat_sendBtn);
			chaBtn.setText(getString(R.string.auth_request));
			chaBtn.setTextColor(Color.GRAY);
			chaBtn.setBackgroundResource(R.drawable.corner_rounded_box_gray);
			
			if (isTablet()) {
				chaBtn.setPadding(10, 5, 10, 5);
			}
			// Without chat permission the send button becomes a request button. Its listener is
			// replaced here and set back to this activity when permission returns.
			chaBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String msg = String.format(getString(R.string.auth_req_me), getString(R.string.auth_chat));
					showConferenceToast(msg);
					mMvManager.sendReqAuth(mMyCpsInfo.getUserIndex(), 7, false);
				}
			});
			if (mBtnChat.isChecked()) {
				mChat.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
			}
		}
	}
	
	private void setDocControllBoxPageInfo() {
		mDocListPageInfo = mDocListDialog.getDocListPageInfo();
		// Refreshes the cached page info from the dialog first. The text reads like "(3/10)page".
		mDocPageTextView.setText("(" + mDocListPageInfo.getCurrentPage() + "/" + mDocListPageInfo.getTotalPage() + ")page");
	}
	
	/**
	 * Decodes image bytes into mPreviewBitmap, scaled by a power of two to fit DrawState.IMG_WIDTH
	 * x IMG_HEIGHT.
	 */
	private void changeDataToPreviewBitmap(byte[] b) {
		ByteArrayInputStream byteArrayIs = null;
		
		try {
			// Recycles the previous preview before decoding a new one, so at most one is held. The
			// weak reference may already be cleared, so get() is checked first.
			if (mPreviewBitmap != null) {
				if (mPreviewBitmap.get() != null && !mPreviewBitmap.get().isRecycled()) {
					mPreviewBitmap.get().recycle();
				}
				mPreviewBitmap.clear();
			}

			mPreviewBitmap = null;

			System.gc();
			
			// The stream is used up by the bounds pass. The real decodes below read the byte array
			// directly, so the stream is never rewound.
			byteArrayIs = new ByteArrayInputStream(b);
            BitmapFactory.Options tempOption = new BitmapFactory.Options();
            // This bounds-only pass allocates no pixels and returns null. It only fills outWidth,
            // outHeight and outMimeType, which the ratio below depends on.
            tempOption.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(byteArrayIs, null, tempOption);
            
            int width = tempOption.outWidth;
            int height = tempOption.outHeight;
            float widthRatio = (float) width / DrawState.IMG_WIDTH;
            float heightRatio = (float) height / DrawState.IMG_HEIGHT;
            float maxRatio = Math.max(widthRatio, heightRatio);
            // smallest power-of-two sample size that fits the image into the drawing area
            int scale = (int) Math.pow(2, Math.ceil(Math.log(maxRatio)
                    / Math.log(2)));
            
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inPurgeable = true;
            options.inDither = true;

            // A GIF larger than the target is first decoded at full size, saved as JPEG to a fixed
            // temp path and read back with the real sample size. Any other type is decoded once,
            // subsampled.
            if ("image/gif".equals(tempOption.outMimeType) && scale > 1) {
            	options.inSampleSize = 1;
				mPreviewBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(b, 0, b.length, options));
                String orgPath = MvConstants.AGENDA_PATH + "temp.jpg";
            	MVUtil.saveImage(orgPath, mPreviewBitmap.get(), Bitmap.CompressFormat.JPEG);
                
            	// readImage
            	options.inSampleSize = scale;
            	mPreviewBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(orgPath, options));
            } else {
            	mPreviewBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(b, 0, b.length, options));
            }
		} catch (NullPointerException e) {
            Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
        } finally {
            if (byteArrayIs != null) {
                try {
                	byteArrayIs.close();
                } catch (IOException e) {
                    Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
                }
            }
		}
	}
	
	private int makeAgendaKey(String director) {
		// Parses the digits after the last underscore, so "doc_42" gives 42. A name without "_" is
		// parsed whole, because lastIndexOf returns -1. A non-numeric tail throws
		// NumberFormatException.
		return Integer.parseInt(director.substring(director.lastIndexOf("_") + 1));
	}
}
