package com.valbetro.mvm.activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Conference screen that places participant video, menu layers and the user list. Tablets get a
 * right side layer with its own slide animations.
 */
public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener ,View.OnTouchListener, RadioGroup.OnCheckedChangeListener {


	//action bar & status bar
	private boolean mIsStatusBarAdded = false;

	private StatusBarLayer mStatusBarLayer;


	private FrameLayout mVideoLayer;
	private FrameLayout mRootLayout;


	//top layer
	private ViewGroup mConfTopLayer;

	//menu layer
	private ViewGroup mConfMenuLayer;

	private CheckBox mMicBtn;
	private ImageButton mBtnUserList;

	private ToggleButton mBtnChat;

	//userlist
	private Spinner mUserListAlignType;
	private ConfUserListAdapter mConfUserListAdapter;
	private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();

	private boolean mIsFinished = false;

	//right layer
	private LinearLayout mRightLayer;

	private ImageButton mLayoutBtn;
	private ConfLayoutDialog mConfLayoutDialog;
	private ImageButton mConfigBtn;

	private CheckBox mPresenterBtn;
	
	private int mLayoutType;
	
	/**
	 * -1 means no mode has been chosen yet. Mode 0 is handled apart from the others in the
	 * right-layer and status-bar logic.
	 */
	private int mMode = -1; //default 

	
	//toggle button
	private boolean mIsShowToggleVideo = false;

	private CheckBox mVideoToggleBtn;


	//animation 
	private Animation mUserListToggleOnAnim;
	private Animation mUserListToggleOffAnim;
	private Animation mTopMenuToggleOnAnim;
	private Animation mTopMenuToggleOffAnim;
	private Animation mBottomMenuToggleOnAnim;
	private Animation mBottomMenuToggleOffAnim;
	private Animation mRightLayerToggleOnAnim;
	private Animation mRightLayerToggleOffAnim;
	private Animation mUserListBtnShowAnim;
	private Animation mUserListBtnHideAnim;

	private Animation mDrawToolUpAnim;
	private Animation mDrawToolDownAnim;
	private Animation mRightPresiderHideAnim;
	private Animation mRightPresiderShowAnim;

	private ViewGroup mDocListController;
	
	private MvLibManager mMvManager;
	
	/**
	 * Its pending callbacks are cleared when the conference closes with finish.
	 */
	private Handler mMixerHandler = new Handler();
	
	/**
	 * Indexed by video channel number, not by position in the user list.
	 */
	private List<VideoPosition> mVideoPositionList = new ArrayList<VideoPosition>();
	
	boolean mIsCaptureImageDrag = false;
	
	Bitmap mDragBitmap;
	
	private void captureUserImage(final ConferenceUser cu) {
		//로컬이미지 생성
		mIsCaptureImageDrag =true;
		//buffer layout: width(4) | height(4) | data length(4) | NV21 data, little endian
		byte[] dataBuffer = mMvManager.getRtpManager().getMixerUnitDataFromCH(cu.getChannel());

		if(dataBuffer == null || dataBuffer.length < 12){
			mIsCaptureImageDrag = false;
			return;
		}

		// Header fields are little endian, so byte 0 is the lowest. The top byte needs no 0xFF
		// mask because its sign bits are shifted out.
		int width = ((int) (dataBuffer[3] << 24)  | (int) ((dataBuffer[2] & 0xFF) << 16) | (int) ((dataBuffer[1] & 0xFF) << 8) | (int) (dataBuffer[0] & 0xFF));
		int height =((int) (dataBuffer[7] << 24)  | (int) ((dataBuffer[6] & 0xFF) << 16) | (int) ((dataBuffer[5] & 0xFF) << 8) | (int) (dataBuffer[4] & 0xFF));
		// Despite its name, this is the third header field, the payload length in bytes, not a row
		// stride.
		int stride = ((int) (dataBuffer[11] << 24)  | (int) ((dataBuffer[10] & 0xFF) << 16) | (int) ((dataBuffer[9] & 0xFF) << 8) | (int) (dataBuffer[8] & 0xFF));

		//data length must fit in the buffer and hold a full NV21 frame
		if(width <= 0 || height <= 0 || stride < 0 || stride > dataBuffer.length - 12
				|| ((long) width * (long) height * 3L) / 2L > (long) stride){
			// Every early return clears the drag flag that was set on entry. Otherwise the
			// activity would stay in the capture-drag state with no drag running.
			mIsCaptureImageDrag = false;
			return;
		}

		// Copies only the declared payload, skipping the 12-byte header. For 320x240, a full NV21
		// frame needs 320*240*3/2 = 115200 bytes. The check above uses long math so a large
		// width*height cannot wrap around and pass.
		byte[] data = new byte[stride];
		System.arraycopy(dataBuffer, 12, data, 0, stride);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 50, baos);

		byte[] rawImage = baos.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

		// Positions are indexed by channel number, so the list must hold an entry for this user's
		// channel.
		VideoPosition mp = mVideoPositionList.get(cu.getChannel());
		
		final ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((int)mp.getWidth(), (int) mp.getHeight());
		
		fp.leftMargin = (int) mp.getLeft();
		fp.topMargin = (int) mp.getTop();
		
		imageView.setLayoutParams(fp);
		imageView.setAlpha(0.5f);		
		imageView.setBackground(new BitmapDrawable(getResources(),bitmap));

		mDragBitmap =bitmap;
		
		mRootLayout.addView(imageView);
		// The drag starts 100 ms after the overlay is added. The overlay is removed right after
		// startDrag, so it shows only long enough to act as the drag shadow's source view.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ClipData.Item item = new ClipData.Item(cu.getUserID());

				String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};

				ClipData dragData = new ClipData("" + cu.getUserID(), clipDescription, item);
				// Instantiate the drag shadow builder.
				View.DragShadowBuilder myShadow = new MvDragShadowBuilder(imageView);
								
				// The user ID is passed as local state so the drop target can tell which
				// participant was dragged.
				imageView.startDrag(dragData,myShadow,cu.getUserID(),0);
				mRootLayout.removeView(imageView);
			}
		}, 100);
	}

	private void alignUserList(){
		int uselistAlign = mUserListAlignType.getSelectedItemPosition();

		switch(uselistAlign){
		case 0: //by join time
			// Collections.sort is stable, so users with equal keys keep their previous relative
			// order.
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() { 
				@Override
				public int compare(ConferenceUser cu1, ConferenceUser cu2) {
					return cu1.getJoinTime().compareTo(cu2.getJoinTime());
				}
			});

			break;
		case 1: //A-Z
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() { 
				@Override
				public int compare(ConferenceUser cu1, ConferenceUser cu2) {
					return cu1.getUserName().compareTo(cu2.getUserName());
				}
			});
			break;
		case 2: //Z-A
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() { 
				@Override
				public int compare(ConferenceUser cu1, ConferenceUser cu2) {
					return cu2.getUserName().compareTo(cu1.getUserName());
				}
			});
			break;
		default:
			break;

		}

		//get Presider
		if(mConfUserList.size()==0){
			return;
		}

		int idx = 0;
		for (idx = 0; idx < mConfUserList.size(); idx++) {
			if(mConfUserList.get(idx).isPresider()){
				break;
			}
		}
		//no presider: keep the first user on top
		if(idx >= mConfUserList.size()){
			idx = 0;
		}

		// Moves the presider, or the first user if there is none, to the top. The rest keep their
		// sorted order, so sorting must run before this step.
		ConferenceUser cu = mConfUserList.get(idx);
		mConfUserList.remove(cu);
		mConfUserList.add(0, cu);

		mConfUserListAdapter.notifyDataSetChanged();
	}


	private void setTopMenuVisible(int visibility) {
		if(mConfTopLayer == null){
			return;
		}

		// Skips repeated calls with the same visibility so the slide animation does not replay on
		// a view already in that state.
		if(mConfTopLayer.getVisibility()==visibility){
			return;
		}
		mConfTopLayer.setVisibility(visibility);

		//set Anim for Top Layer
		if(mTopMenuToggleOnAnim != null && mTopMenuToggleOffAnim !=null){
			switch(visibility){
			case View.VISIBLE:
				mConfTopLayer.startAnimation(mTopMenuToggleOnAnim);
				break;
			default:
				mConfTopLayer.startAnimation(mTopMenuToggleOffAnim);
				break;
			}
		}
	}

	private void setMenuVisible(int visibility) {
		if(mConfMenuLayer == null){
			return;
		}

		if(mConfMenuLayer.getVisibility()==visibility){
			return;
		}

		boolean isChecked = mBtnChat.isChecked();
		
		// While chat is checked, the bottom menu keeps its current visibility and is not animated.
		// The side buttons below are still animated either way.
		if(!isChecked)
			mConfMenuLayer.setVisibility(visibility);

		//set Anim for Bottom Layer
		if(mBottomMenuToggleOnAnim != null && mBottomMenuToggleOffAnim !=null){
			switch(visibility){
			case View.VISIBLE:
				if(!isChecked)
					mConfMenuLayer.startAnimation(mBottomMenuToggleOnAnim);
				
				if(mUserListBtnShowAnim != null&& mBtnUserList.getVisibility()==View.VISIBLE){
					mBtnUserList.startAnimation(mUserListBtnShowAnim);
				}

				if(mMicBtn !=null&& mMicBtn.getVisibility()==View.VISIBLE){
					mMicBtn.startAnimation(mUserListBtnShowAnim);
				}

				if(mConfigBtn != null && mConfigBtn.getVisibility()==View.VISIBLE){
					mConfigBtn.startAnimation(mRightPresiderShowAnim);
				}

				if(mLayoutBtn != null && mLayoutBtn.getVisibility()==View.VISIBLE){
					mLayoutBtn.startAnimation(mRightPresiderShowAnim);
				}

				if(mPresenterBtn != null && mPresenterBtn.getVisibility()==View.VISIBLE){
					mPresenterBtn.startAnimation(mRightPresiderShowAnim);
				}

				if(mDocListController != null && mDocListController.getVisibility()==View.VISIBLE){
					mDocListController.startAnimation(mBottomMenuToggleOnAnim);
				}

				break;
			default:
				if(!isChecked)
					mConfMenuLayer.startAnimation(mBottomMenuToggleOffAnim);
				
				if(mUserListBtnHideAnim != null&&mBtnUserList.getVisibility()==View.VISIBLE){
					mBtnUserList.startAnimation(mUserListBtnHideAnim);
				}

				if(mMicBtn !=null&& mMicBtn.getVisibility()==View.VISIBLE){
					mMicBtn.startAnimation(mUserListBtnHideAnim);
				}

				if(mConfigBtn != null && mConfigBtn.getVisibility()==View.VISIBLE){
					mConfigBtn.startAnimation(mRightPresiderHideAnim);
				}

				if(mLayoutBtn != null&& mLayoutBtn.getVisibility()==View.VISIBLE){
					mLayoutBtn.startAnimation(mRightPresiderHideAnim);
				}

				if(mPresenterBtn != null&& mPresenterBtn.getVisibility()==View.VISIBLE){
					mPresenterBtn.startAnimation(mRightPresiderHideAnim);
				}

				if(mDocListController !=null&& mDocListController.getVisibility()==View.VISIBLE){
					mDocListController.startAnimation(mBottomMenuToggleOffAnim);
				}

				
				break;
			}
		}
	}
	
	//for TABLET : always visible or not
	private void setRightAreaVisibility(int visibility){ //Right Layer
		logD("setRightAreaVisibility : " + visibility);
		
		if(!isTablet()){ //return only for tablet
			return;
		}
		if(mRightLayer == null){
			return;
		}
		
		// Even with no visibility change, the video is refreshed so callers can rely on this to
		// resize it.
		if(mRightLayer.getVisibility() == visibility){ //return if same state
			refreshVideo(0);
			return;
		}

		mRightLayer.setVisibility(visibility);

		if(mMode != 0){

			if(mRightLayerToggleOnAnim == null || mRightLayerToggleOffAnim == null){
				return;
			}

			switch(visibility){

			case View.VISIBLE:
				setVideoToggleBtnMargin(true);
				setVisibleVideoToggleBtn(View.VISIBLE);

				mStatusBarLayer.setVisibility(View.VISIBLE);
				
				break;
			default:
				setVideoToggleBtnMargin(false);
				setVisibleVideoToggleBtn(View.VISIBLE);
				mStatusBarLayer.setVisibility(View.INVISIBLE);
				break;
			}

			// Layout type 100 overrides whatever the switch above set. The toggle button, right
			// layer and status bar all end up hidden.
			if(mLayoutType == 100){
				setVisibleVideoToggleBtn(View.INVISIBLE);
				mRightLayer.setVisibility(View.INVISIBLE);
				mStatusBarLayer.setVisibility(View.INVISIBLE);
			}

		}

		//layout tune
		keepRatioContentView(mMode);
		refreshVideo(0); //current position's width, height
	}


	private void setAnimation() {

		//setup animation
		if(isTablet()){ //for tablet
			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);
			mRightLayerToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_visible);
			mRightLayerToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_invisible);

			mRightLayerToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					// Video 0 is removed while the right layer slides in and added back when it
					// ends, so the video is not drawn under the moving layer.
					removeVideo(0);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(mMode != 0){
						setVisibleVideoToggleBtn(View.VISIBLE);

						setVideoToggleBtnMargin(true);
					}

					mStatusBarLayer.setVisibility(View.VISIBLE);
					addVideo(0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			mRightLayerToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(mMode != 0){
						setVisibleVideoToggleBtn(View.VISIBLE);

						setVideoToggleBtnMargin(false);
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

		}else{ //for mobile 

			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);

		}

		//common setup animation
		mTopMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_visible);
		mTopMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_invisible);
		mBottomMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
		mBottomMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);

		mUserListBtnShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
		mUserListBtnHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);

		mDrawToolUpAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up);
		mDrawToolDownAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down);

		mRightPresiderHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_invisible);
		mRightPresiderShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_visible);

		mUserListToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The open button is disabled for the length of the animation so a second tap
				// cannot start it again mid-slide.
				ImageButton btn = (ImageButton) findViewById(R.id.conf_btn_userList);
				btn.setClickable( false );

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ImageButton btn = (ImageButton) findViewById(R.id.conf_btn_userList);
				btn.setClickable( true );

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mUserListToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Button btn = (Button) findViewById(R.id.conf_btn_closeUserList);

				btn.setClickable( false );

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Button btn = (Button) findViewById(R.id.conf_btn_closeUserList);

				btn.setClickable( true );

				// The user list is hidden only after the slide-out finishes, then the sub layer
				// returns.
				hideUserListLayer();
				showSubLayer();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	private void setVideoToggleBtnMargin(boolean isShowToggleVideo) {
		if(!isTablet()){
			return;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();

		if(isShowToggleVideo){
			//leave room for the right layer (320dp)
			btnParams.rightMargin = (int) (metrics.density * 320.0f);
			FrameLayout.LayoutParams statusParams = (FrameLayout.LayoutParams) mStatusBarLayer.getLayoutParams();
			if(mMode != 0){
				// Centers the status bar inside the 320dp strip. For example, (640 - 200) / 2 =
				// 220 px for a 200 px wide bar. This needs statusParams.width to be a pixel size.
				statusParams.rightMargin = (int) ((metrics.density * 320.0f - statusParams.width) / 2.0f);
				statusParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			}
			mStatusBarLayer.setVisibility(View.VISIBLE);
		}else{
			btnParams.rightMargin = 0;
			btnParams.gravity = Gravity.RIGHT;
			if(mMode != 0){
				mStatusBarLayer.setVisibility(View.INVISIBLE);
			}else{
				mStatusBarLayer.setVisibility(View.VISIBLE);
			}
		}

		mIsShowToggleVideo = isShowToggleVideo;
		mVideoToggleBtn.setLayoutParams(btnParams);
	}

	private void conferenceClose(boolean finish) {
		// Set first, so the finished state is already recorded when hangup or logout runs.
		mIsFinished = true;

		if(MvConstants.CODE_LOGIN == 0){
			MvManagerSingleton.logout();
		}else{
			mMvManager.hangup();
		}

		// The flag keeps the status bar from being removed twice on repeated close calls.
		if(mIsStatusBarAdded){
			mVideoLayer.removeView(mStatusBarLayer);
			mIsStatusBarAdded = false;
		}

		if(finish){
			// Drops pending mixer work before finishing so none of it runs against a closed
			// activity. Nothing is cleared when finish is false.
			mMixerHandler.removeCallbacksAndMessages(null);
			finish();
		}
	}

	void rotateMedia() {
		// Only modes 2 and 4 need the video refreshed on rotation.
		if(mMode == 2 || mMode == 4){
			refreshVideo(1);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 101:
			Log.d("mvm", "Permission , "+ Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
			// One toast is shown for each denied permission in the result.
			for (int res :  grantResults) {
				if(res == PackageManager.PERMISSION_DENIED){
					Toast.makeText(this, "해당 메뉴 이용시 권한을 해제해 주십시오.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(isTablet()){

			// Tablets skip setPhoneRtpOrientation in landscape. Every other orientation reaches
			// it.
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				return;
			}   

		}else{
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				// On phones, mConfLayoutDialog must already exist before any configuration change.
				if(mConfLayoutDialog.isShowing()){ 
					mConfLayoutDialog.setLandscapeMode();
				}

			}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){

				if(mConfLayoutDialog.isShowing()){ 
					mConfLayoutDialog.setPortraitMode();
				}

			}
		}


		setPhoneRtpOrientation();
	}

}
