/*
 * Draws name overlays on top of a mixed conference video: one inflated statusbar box per channel
 * in grid mode, or a local/remote pair in the PIP layouts. Box positions come from mixer
 * rectangles that RtpManager reports as JSON; each is scaled from the mixer's total area into the
 * layer's size. The static mInstance set by createView is the object most methods size and fill,
 * so createView must run first, then setParent and setLayoutType before revalidate or addUser.
 * Each box routes its touches back through onTouch, which tracks long presses and drags itself and
 * feeds a GestureDetector; results reach the OnSingleVideoTapListener with the ConferenceUser of
 * the touched box's channel.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.MVRect;

import java.util.HashMap;

import kr.co.telbelio.RtpManager;

/**
 * A RelativeLayout holding the overlay boxes that also acts as the touch listener of each box, so
 * every touch comes back into onTouch with the touched box as v.
 */
public class StatusBarLayer extends RelativeLayout implements View.OnTouchListener {
	private static final String TAG = "StatusBarLayer";
	private ConferenceRoomActivity mParent;
	private Context mContext;
	private String mLocalID;
	private Rect mTotalArea;
	/**
	 * Maps a mixer channel index to the box drawn for it; revalidate, addUser and channelChange
	 * keep it in step with the children, and the gesture code searches it to learn which channel a
	 * touched box belongs to.
	 */
	private SparseArray<RelativeLayout> mUserLayoutByChannel = new SparseArray<RelativeLayout>();
	private OnSingleVideoTapListener listener;
	private boolean mIsAliasMode;
	
	private RtpManager mRtpManager = null;
	/**
	 * Stays -1 until setLayoutType runs; -1 / 10000 is 0 in integer division, so the channel loops
	 * then run zero times.
	 */
	private int mLayoutType = -1;
	private int mTouchSlop ;
	/**
	 * Set by createView and cleared by clearAll; most methods work on this shared instance instead
	 * of this, so they assume createView has run and clearAll has not.
	 */
	private static StatusBarLayer mInstance;
	
	/**
	 * Position of the last ACTION_DOWN, compared with each ACTION_MOVE to decide whether the
	 * finger has moved.
	 */
	private float mTouchX = 0;
	private float mTouchY = 0;
	private GestureDetector mGestureDetector;
	
	/**
	 * PIP bookkeeping: each map holds its inflated box under "layout" and the user shown under
	 * "confuser"; both stay null until an initPIPLayoutParams variant creates them, and
	 * setFlowcontrolEnabledByCU treats a null remote_hm as grid mode.
	 */
	private HashMap<String, Object> local_hm;
	private HashMap<String, Object> remote_hm;
	
	/**
	 * Gesture callbacks; the ConferenceUser passed comes from the parent's channel map for the
	 * channel whose box matched mView.
	 */
	public interface OnSingleVideoTapListener{
		void onVideoDoubleTap(ConferenceUser cu);
		void onLongTouchEvent(ConferenceUser cu);
		void onDragStart(ConferenceUser cu);
		void onSingleTapEvent();
	}
	
	/**
	 * With VAD mode on, revalidate keeps the box for mVadChannel even when that channel has no
	 * entered user and fills it from mVadUserOriginalInfo.
	 */
	private boolean mIsVadMode = false;
	private int mVadChannel;
	private ConferenceUser mVadUserOriginalInfo;
	
	public void setVadMode(boolean isVadMode) {
		mIsVadMode = isVadMode;
	}
	
	public void setVadChannel(int vadChannel) {
		mVadChannel = vadChannel;
	}
	
	public void setVadUserOriginalInfo(ConferenceUser userInfo) {
		mVadUserOriginalInfo = userInfo;
	}
	
	/**
	 * Takes a View visibility constant and applies it to the vad_box view inside the box for
	 * mVadChannel; nothing happens when that channel has no box.
	 */
	public void setVadBoxVisibility(int isVisible) {
		if (null != mUserLayoutByChannel.get(mVadChannel)) {
			View vadBox = mUserLayoutByChannel.get(mVadChannel).findViewById(R.id.vad_box);
			vadBox.setVisibility(isVisible);
		}
	}
	
	/**
	 * Fed by onTouch through mGestureDetector; it relies on mView, which onTouch sets before
	 * passing the event on, to know which box was touched.
	 */
	public class GestureDoubleTap extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets GestureDetector keep following the sequence, which it
            // needs before it can report single-tap confirmation or a double tap.
            Log.d(TAG, "onDown");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	// Fires only after the double-tap timeout passes with no second tap, so a double tap
        	// never also raises onSingleTapEvent.
        	Log.d(TAG, "onSingleTapConfirmed");
        	listener.onSingleTapEvent();
        	return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Scans channels 0 to mLayoutType/10000 - 1 for the box equal to mView; with type
            // 40000, channels 0 to 3 are checked and the user of the matching one is reported.
            for (int i = 0; i < mLayoutType / 10000; i++) {
                if (mView.equals(mUserLayoutByChannel.get(i))) {
                    listener.onVideoDoubleTap(mParent.mConferenceUserMapByChannel.get(i));
                }
            }
            return true;
        }

    }
	
	/**
	 * Created on the constructing thread; runs the delayed long-press check and the deferred
	 * sizing in setShowUserVideo.
	 */
	Handler mHandler = new Handler();
	boolean mIsDrag = false;
	/**
	 * Posted on ACTION_DOWN and removed by moves, up and cancel; if it survives the long-press
	 * timeout it reports the long touch and sets mPerformedLongPress, so the following ACTION_UP
	 * is not taken as a single touch.
	 */
	Runnable mLongTouchRunnable = new Runnable(){
		public void run() {
			if (performLongTouch()) {
				mPerformedLongPress = true;
			}
		}
	};
	
	/**
	 * Private; instances are made only by createView, which also stores each one in mInstance.
	 */
	private StatusBarLayer(Context context){
		super(context) ;
		if(mUserLayoutByChannel != null)
			mUserLayoutByChannel.clear() ;
		Log.d(TAG, "Constructor");
		mContext	= context ;
		// System touch slop in pixels for this display density, used by divisionTouch when a move
		// should cancel the pending long press.
		mTouchSlop 	= ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(mContext, new GestureDoubleTap());
	}
	
	/**
	 * Replaces the shared instance on every call and returns it hidden; callers make it visible
	 * once layout and users are set.
	 */
	public static StatusBarLayer createView(Context context){
		Log.d(TAG, "createView");
		mInstance 	= new StatusBarLayer(context);
		mInstance.setVisibility(INVISIBLE);
		return mInstance ;
	}
	
	public void setParent(ConferenceRoomActivity conferenceRoomActivity) {
		this.mParent = conferenceRoomActivity;
	}

	/**
	 * Applies the global content-disable setting to the name area of every child; each child must
	 * be an inflated statusbar box that contains statusbar_nameview_parent.
	 */
	public void updateNameViewVisibility() {
		Log.d(TAG, "updateNameViewVisibility");
		int count = mInstance.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mInstance.getChildAt(i) ;
			LinearLayout nameViewParent = v.findViewById(R.id.statusbar_nameview_parent) ;
			nameViewParent.setVisibility((MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)?View.INVISIBLE:View.VISIBLE);
		}
	}
	public void setNameViewVisibility(int visibility){
		Log.d(TAG, "setNameViewVisibility");
		int count = mInstance.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mInstance.getChildAt(i) ;
			LinearLayout nameViewParent = v.findViewById(R.id.statusbar_nameview_parent) ;
			nameViewParent.setVisibility(visibility);
		}
	}

	public void setLocalID(String localID) {
		Log.d(TAG, "setLocalID");
		mLocalID = localID;
	}
	
	/**
	 * mTotalArea is the mixer's full size, the reference from which every box position and the
	 * layer size are scaled.
	 */
	private void setTotalRect(String localRectInfo) {
		Log.d(TAG, "setTotalRect");
		mTotalArea = parseRect(localRectInfo);
	}
	
	/**
	 * Keeps the first manager it is given; later calls change nothing while one is set.
	 */
	public void setRtpManager(RtpManager manager) {
		Log.d(TAG, "setRtpManager");
		if (null == mRtpManager) {
			mRtpManager = manager;
		}
	}
	
	//1:1
	public void initPIPLayoutParams(Rect totalRect, Rect localLocation, Rect remoteLocation, int padding, boolean moving){
		// Sizes the layer to totalRect and places a local and a remote box, reusing any made by an
		// earlier call; boxes start hidden and become visible only through setLocalConferenceUser
		// and changeRemoteUserStatus.
		Log.d(TAG, "initPIPLayoutParams");
		
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(totalRect.width(), totalRect.height());
		mInstance.setLayoutParams(layoutparams);
		
		RelativeLayout localBox = null;
		// Inflating once and keeping the box in local_hm lets later calls just resize it, so a
		// layout switch keeps its text and visibility.
		if(local_hm == null){
			local_hm = new HashMap<String, Object>()  ;
			local_hm.put("confuser", null)  ;
			localBox = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.statusbar, null) ;
			local_hm.put("layout", localBox)  ;
			localBox.setVisibility(View.INVISIBLE) ;
		}else{
			localBox = (RelativeLayout) local_hm.get("layout") ;
		}
		
		localBox.setPadding(padding, padding, padding, padding);
		LayoutParams param = (LayoutParams) localBox.getLayoutParams();
		// A freshly inflated box has no layout params, so they are made on first use; after that
		// the existing params are edited in place.
		if(param == null){
			param = new LayoutParams(localLocation.width(), localLocation.height());
			localBox.setLayoutParams(param);
		}else{
			param.width = localLocation.width();
			param.height = localLocation.height();
		}

		RelativeLayout remoteBox = null;
		if(remote_hm == null){
			remote_hm = new HashMap<String, Object>()  ;
			remote_hm.put("confuser", null)  ;
			remoteBox = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.statusbar, null) ;
			remote_hm.put("layout", remoteBox)  ;
			remoteBox.setVisibility(View.INVISIBLE) ;
		}else{
			remoteBox = (RelativeLayout) remote_hm.get("layout") ;
		}
		
		remoteBox.setPadding(padding, padding, padding, padding);
		LayoutParams param2 = (LayoutParams) remoteBox.getLayoutParams();
		if(param2 == null){
			param2 = new LayoutParams(remoteLocation.width(), remoteLocation.height());
			remoteBox.setLayoutParams(param2);
		}else{
			param2.width = remoteLocation.width();
			param2.height = remoteLocation.height();
		}
		
		if(moving)	// take the given locations as they are
		{
			// Even in moving mode the remote box is centred vertically: a totalRect height of 720
			// and a remote height of 360 give a topMargin of 180.
			param2.leftMargin = remoteLocation.left;
			param2.topMargin = (totalRect.height() - remoteLocation.height()) / 2;
			
			param.topMargin = localLocation.top;
			param.leftMargin = localLocation.left;
		}
		else
		{
			// Stacks the remote box above the local one, both centred across using the local
			// width; with a 1280x720 total and two 640x300 boxes, remote sits at left 320, top 60
			// and local at left 320, top 360.
			param2.topMargin = (totalRect.height() - (param.height + param2.height)) / 2;
			param2.leftMargin = (totalRect.width() - param.width) / 2;
			
			param.topMargin = param2.topMargin + param.height;
			param.leftMargin = (totalRect.width() - param.width) / 2;
		}

		TextView tv = localBox.findViewById(R.id.statusbar_tv);
		TextView tv2 = remoteBox.findViewById(R.id.statusbar_tv);

		setContentSize(tv);
		setContentSize(tv2);
		setContentLoc(localBox);
		setContentLoc(remoteBox);
		Log.e(TAG, "modeSwitch::: "+mInstance.getChildCount());
		// Boxes are added only while the layer is empty, so repeated calls resize the existing
		// children rather than adding duplicates, and nothing is added when other children are
		// already present.
		if(mInstance.getChildCount() == 0) {
			LinearLayout nameViewParent = localBox.findViewById(R.id.statusbar_nameview_parent) ;
			if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)
				nameViewParent.setVisibility(View.INVISIBLE);
			else
				nameViewParent.setVisibility(View.VISIBLE);
			mInstance.addView(localBox);

			nameViewParent = remoteBox.findViewById(R.id.statusbar_nameview_parent) ;
			if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)
				nameViewParent.setVisibility(View.INVISIBLE);
			else
				nameViewParent.setVisibility(View.VISIBLE);
			mInstance.addView(remoteBox);
		}
	}
	
	//Portrait pip
	public void initPIPLayoutParams_P(int width, int height, int margin){
		// Splits the given area in two halves, side by side when wider than tall, stacked
		// otherwise, and places the remote box in the first half and the local box in the second.
		Log.d(TAG, "initPIPLayoutParams_P");
		
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(width, height);
		mInstance.setLayoutParams(layoutparams);
		
		RelativeLayout localBox = null;
		int box_w = 0;
		int box_h = 0;
		int box_x = 0;
		int box_y = 0;
		
		// Wide case: width 1280, height 720, margin 10 gives boxes of 640x700 with the local one
		// at x 640, y 0; tall case: width 720, height 1280, margin 10 gives 720x620 with the local
		// one at x 0, y 640.
		if(width > height)
		{
			box_w = width / 2;
			box_h = height - (margin * 2);
			
			box_x = box_w;
			box_y = 0; 
		}
		else
		{
			box_w = width;
			box_h = (height / 2) - (margin * 2);
			
			box_x = 0;
			box_y = height / 2;
		}
		if(local_hm == null){
			local_hm = new HashMap<String, Object>()  ;
			local_hm.put("confuser", null)  ;
			localBox = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.statusbar, null) ;
			local_hm.put("layout", localBox)  ;
			localBox.setVisibility(View.INVISIBLE) ;
		}else{
			localBox = (RelativeLayout) local_hm.get("layout") ;
		}
		
		LayoutParams param = (LayoutParams) localBox.getLayoutParams();
		if(param == null){
			param = new LayoutParams(box_w, box_h);
			localBox.setLayoutParams(param);
		}else{
			param.width = box_w;
			param.height = box_h;
		}
		

		// Only the local box gets the second-half offset, so its top is 650 in the tall example;
		// the remote box below gets top and bottom margins only, and its left margin is left as it
		// was.
		param.topMargin = box_y + margin;
		param.leftMargin = box_x;
		param.bottomMargin = margin;

		RelativeLayout remoteBox = null;
		if(remote_hm == null){
			remote_hm = new HashMap<String, Object>()  ;
			remote_hm.put("confuser", null)  ;
			remoteBox = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.statusbar, null) ;
			remote_hm.put("layout", remoteBox)  ;
			remoteBox.setVisibility(View.INVISIBLE) ;
		}else{
			remoteBox = (RelativeLayout) remote_hm.get("layout") ;
		}
		
		LayoutParams param2 = (LayoutParams) remoteBox.getLayoutParams();
		if(param2 == null){
			param2 = new LayoutParams(box_w, box_h);
			remoteBox.setLayoutParams(param2);
		}else{
			param2.width = box_w;
			param2.height = box_h;
		}
		param2.topMargin = margin;
		param2.bottomMargin = margin;


		TextView tv = localBox.findViewById(R.id.statusbar_tv);
		TextView tv2 = remoteBox.findViewById(R.id.statusbar_tv);
		
		setContentSize(tv);
		setContentSize(tv2);
		setContentLoc(localBox);
		setContentLoc(remoteBox);
		
		if(mInstance.getChildCount() == 0) {
			LinearLayout nameViewParent = localBox.findViewById(R.id.statusbar_nameview_parent) ;
			if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)
				nameViewParent.setVisibility(View.INVISIBLE);
			else
				nameViewParent.setVisibility(View.VISIBLE);
			mInstance.addView(localBox);

			nameViewParent = remoteBox.findViewById(R.id.statusbar_nameview_parent);
			if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)
				nameViewParent.setVisibility(View.INVISIBLE);
			else
				nameViewParent.setVisibility(View.VISIBLE);
			mInstance.addView(remoteBox);
		}
	}
	
	public void setLocalConferenceUser(ConferenceUser cu)
	{
		Log.d(TAG, "setLocalConferenceUser");
		// Does nothing until a PIP method has created local_hm.
		if(local_hm == null || cu == null)
			return ;
		
		// Once a local user is recorded, later calls only show the box again; the name and colour
		// set the first time stay, even when a different user is passed.
		if(local_hm.get("confuser") != null){
			RelativeLayout localBox = (RelativeLayout) local_hm.get("layout") ;
			localBox.setVisibility(View.VISIBLE) ;
			return ;
		}

		local_hm.put("confuser", cu) ;
		
		RelativeLayout localBox = (RelativeLayout) local_hm.get("layout") ;

		TextView title = localBox.findViewById(R.id.statusbar_tv);
		
		String name = cu.getUserName();
		title.setText(mIsAliasMode ? cu.getUserAlias() : name);
		
		// Yellow marks the local user, matching the colouring revalidate and addUser give the
		// local ID.
		title.setTextColor(Color.YELLOW);
		localBox.setVisibility(View.VISIBLE) ;
	}
	
	/**
	 * Shows the remote PIP box with cu's name and records cu as the remote user, or hides it and
	 * forgets the recorded user.
	 */
	public void changeRemoteUserStatus(final ConferenceUser cu, final boolean isShow){
		Log.d(TAG, "changeRemoteUserStatus");
		if(cu == null)
			return ;
		
		if( remote_hm != null){
			RelativeLayout remoteBox = (RelativeLayout) remote_hm.get("layout");
			if(isShow){
				remote_hm.put("confuser", cu) ;
				TextView title = remoteBox.findViewById(R.id.statusbar_tv);
				
				String name = cu.getUserName();
				title.setText(mIsAliasMode ? cu.getUserAlias() : name);
				remoteBox.setVisibility(View.VISIBLE) ;
			}else{
				remote_hm.remove("confuser") ;
				remoteBox.setVisibility(View.INVISIBLE) ;
			}
			
		}else{
			// When called before a PIP layout has created remote_hm, it retries after one second
			// with the same arguments, repeating until remote_hm exists.
			Handler handler = new Handler();  
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	changeRemoteUserStatus(cu, isShow) ;
			    }
			}, 1000);
		}
		
	}
	
	
	/**
	 * Copies margins and size into new FrameLayout params, so the layer's params stay FrameLayout
	 * params, the type revalidate, addUser and setShowUserVideo cast them to.
	 */
	public void setLayoutParams(LinearLayout.LayoutParams vadStatusbarLayoutParams) {
		Log.d(TAG, "setLayoutParams");
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(0, 0) ;
		layoutparams.bottomMargin = vadStatusbarLayoutParams.bottomMargin ;
		layoutparams.topMargin = vadStatusbarLayoutParams.topMargin ;
		layoutparams.leftMargin = vadStatusbarLayoutParams.leftMargin ;
		layoutparams.rightMargin = vadStatusbarLayoutParams.rightMargin ;
		
		layoutparams.height = vadStatusbarLayoutParams.height ;
		layoutparams.width = vadStatusbarLayoutParams.width ;
		
		mInstance.setLayoutParams(layoutparams) ;
	}
	
	/**
	 * Builds a new params object instead of using the caller's, so the in-place edits revalidate,
	 * addUser and setShowUserVideo make to the layer's params do not change the caller's object.
	 */
	public void copyAndSetLayoutParams(FrameLayout.LayoutParams params) {
		Log.d(TAG, "copyAndSetLayoutParams : " + params.leftMargin);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(0, 0) ;
		layoutparams.bottomMargin = params.bottomMargin ;
		layoutparams.topMargin = params.topMargin ;
		layoutparams.leftMargin = params.leftMargin ;
		layoutparams.rightMargin = params.rightMargin ;
		
		layoutparams.height = params.height ;
		layoutparams.width = params.width ;
		
		mInstance.setLayoutParams(layoutparams) ;		
	}

	public void setLayoutType(int type) {
		Log.d(TAG, "setLayoutType");
		// mLayoutType / 10000 is used everywhere as the count of channels scanned; 30000 means
		// channels 0 to 2.
		mLayoutType = type;
	}

	public void setLayoutPadding(int feedAreaMarginLeft,
			int feedAreaTopMargin, int feedAreaRightMargin,
			int feedAreaBottomMargin) {
		Log.d(TAG, "setLayoutPadding");
		mInstance.setPadding(feedAreaMarginLeft, feedAreaTopMargin, feedAreaRightMargin, feedAreaBottomMargin) ;
	}
	
	/**
	 * Rebuilds the grid: skipped in the non-mixing deploy mode and while no total area is known;
	 * otherwise every child is removed and each channel with an entered user gets its mixer rect
	 * from RtpManager, scaled into the layer, and its box re-added.
	 */
	public synchronized void revalidate(String localRectInfo){
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)return;
		Log.d(TAG, "computeStatusBarSize");
		if (null != localRectInfo) {
			setTotalRect(localRectInfo);
		}
		
		if (null == mTotalArea) {
			return;
		}
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mInstance.getLayoutParams();
		
		// Ratio of mixer size to layer size per axis; 1 / max keeps the whole mixer area inside
		// the layer with its aspect. Mixer 1280x720 in a 640x480 layer gives wr 2, hr 1.5, ratio
		// 0.5: a 640x360 channel at (640,0) becomes 320x180 at margins (320,0). A layer not yet
		// laid out has width 0, which gives infinite ratios and a ratio of 0.
		double wr = mTotalArea.width() / (double)mInstance.getWidth();
		double hr = mTotalArea.height() / (double)mInstance.getHeight();
		
		RtpManager rtpManager = MvManagerSingleton.getInstance(mContext, null).getRtpManager();
		// Because every child is removed first, a skipped channel's box leaves the screen, and its
		// map entry is dropped too, so a fresh box is inflated the next time that channel has an
		// entered user.
		mInstance.removeAllViews();
		int layoutMode = mLayoutType / 10000 ;
		for (int i = 0; i < layoutMode; i++) {
			String rectStr = rtpManager.getMixerUnitPositionFromCH(i);
			
			ConferenceUser cu = mParent.mConferenceUserMapByChannel.get(i);
			// Channels with no entered user are dropped; in VAD mode the VAD channel is still
			// drawn, using the user info saved by setVadUserOriginalInfo.
			if (null == cu || !cu.isEnter()) {
				if (!mIsVadMode) {
					mUserLayoutByChannel.remove(i);
					continue;
				} else if (i != mVadChannel) {
					mUserLayoutByChannel.remove(i);
					continue;
				} else {
					cu = mVadUserOriginalInfo;
				}
			}
			Log.d(TAG, "compute channel " + i + " isCuNull " + (null == cu));
			double ratio = 1 / Math.max(wr, hr);
			
			// Existing boxes are reused, so a box's no-video and flow-control state survives a
			// revalidate.
			RelativeLayout vadLightBox = mUserLayoutByChannel.get(i);
			if(null == vadLightBox){
				vadLightBox = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.statusbar, null);
				mUserLayoutByChannel.put(i, vadLightBox);
			}
			
			Rect loc = parseRect(rectStr);
			
			int width = loc.width();
			int height = loc.height();
			// setLeft and setTop only hold the mixer coordinates for the two margin lines below to
			// read; the box's real place comes from the margins, because the next layout pass sets
			// left and top again.
			vadLightBox.setLeft(loc.left);
			vadLightBox.setTop(loc.top);
			
			LayoutParams param = new LayoutParams(1, 1);
			param.width = (int)(width * ratio);
			param.height = (int)(height * ratio);
			
			param.leftMargin = (int)(ratio * vadLightBox.getLeft());
			param.topMargin = (int)(ratio * vadLightBox.getTop());
			vadLightBox.setLayoutParams(param);
			
			TextView title = vadLightBox.findViewById(R.id.statusbar_tv);
			String userID = cu.getUserID();
			String name = cu.getUserName();
			if (mIsAliasMode) {
				name = cu.getUserAlias();
			}
			title.setText(name);

			setContentSize(title);

			// The local user is shown in yellow; when the user ID is empty the shown name is
			// compared with mLocalID instead. Everyone else is shown in white.
			if (userID.equals(mLocalID)) {
				title.setTextColor(Color.YELLOW);
			} else if ("".equals(userID) && name.equals(mLocalID)) {
				title.setTextColor(Color.YELLOW);
			} else {
				title.setTextColor(Color.WHITE);
			}
			setContentLoc(vadLightBox);
			LinearLayout nameViewParent = vadLightBox.findViewById(R.id.statusbar_nameview_parent) ;
			if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)
				nameViewParent.setVisibility(View.INVISIBLE);
			else
				nameViewParent.setVisibility(View.VISIBLE);
			// Each box sends touches to this layer and carries the user index as its tag.
			vadLightBox.setOnTouchListener(this);
			vadLightBox.setTag(cu.getUserIndex());
			mInstance.addView(vadLightBox);
			
			// The layer's own params are edited in place to the scaled mixer size and centred in
			// the parent; with the example ratio of 0.5, a 1280x720 mixer gives a 640x360 layer.
			layoutParams.height = (int)(mTotalArea.height() * ratio);
			layoutParams.width = (int)(mTotalArea.width() * ratio);
			layoutParams.gravity = Gravity.CENTER;
			mInstance.setBackgroundColor(Color.TRANSPARENT) ;
		}
	}

	private void setContentSize(TextView textView) {
		Log.d(TAG, "setContentSize");
		textView.setTextSize(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);
	}

	//contentlocation
	private void setContentLoc(RelativeLayout layout) {
		// Aligns a box's name area from the global content-location setting; any other value
		// leaves the gravity the layout defines.
		Log.d(TAG, "setContentLoc");
		switch (MvConstants.SETTING_STATUSBAR_CONTENT_LOC) {
		case MvConstants.SETTING_STATUSBAR_CONTENT_POS_TL:	// top left
			LinearLayout ll = layout.findViewById(R.id.statusbar_nameview_toplayer);
			ll.setGravity(Gravity.TOP|Gravity.LEFT);
			break;
		case MvConstants.SETTING_STATUSBAR_CONTENT_POS_TC:	// top middle
			ll = layout.findViewById(R.id.statusbar_nameview_toplayer);
			ll.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			break;
		case MvConstants.SETTING_STATUSBAR_CONTENT_POS_TR:	// top right
			ll = layout.findViewById(R.id.statusbar_nameview_toplayer);
			ll.setGravity(Gravity.TOP|Gravity.RIGHT);
			break;
		case MvConstants.SETTING_STATUSBAR_CONTENT_POS_BL:	// bottom left
			ll = layout.findViewById(R.id.statusbar_nameview_toplayer);
			ll.setGravity(Gravity.BOTTOM|Gravity.LEFT);
			break;
		case MvConstants.SETTING_STATUSBAR_CONTENT_POS_BC:	// bottom middle
			ll = layout.findViewById(R.id.statusbar_nameview_toplayer);
			ll.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			break;
		case MvConstants.SETTING_STATUSBAR_CONTENT_POS_BR:	// bottom right
			ll = layout.findViewById(R.id.statusbar_nameview_toplayer);
			ll.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
			break;
		}
	}
	
	/**
	 * Converts the JSON rect, given as left, top, width and height, into a Rect with right = left
	 * + width and bottom = top + height: left 640, top 0, width 640, height 360 gives Rect(640, 0,
	 * 1280, 360). When parsing yields null, an empty rect at 0,0 is returned.
	 */
	private Rect parseRect(String rectStr) {
		Log.d(TAG, "parseRect");
		Rect rect = new Rect(0, 0, 0, 0);
		MVRect r = MVUtil.parseJsonData(rectStr, MVRect.class);
		if (r == null)
			return rect;
		
		int left = r.getLeft();
		int top = r.getTop();
		int right = r.getWidth() + left;
		int bottom = r.getHeight() + top;
		
		rect = new Rect(left, top, right, bottom);
				
		return rect;
	}
	
	public void setVideoStopByUserId(String userId, boolean showOrGone) {
		// Shows or hides the no-video overlay of the local PIP box; nothing happens while local_hm
		// is null.
		Log.d(TAG, "setVideoStopByUserId");
		if(null != local_hm) {
			RelativeLayout localBox = (RelativeLayout) local_hm.get("layout") ;
			FrameLayout fl = localBox.findViewById(R.id.statusbar_novideo);
			fl.setVisibility((showOrGone)?View.VISIBLE:View.GONE);
		}
	}

	public void setFlowcontrolEnabledByCU(ConferenceUser cu, boolean showFlowControl, boolean videoStopped) {
		// Sets the no-video overlay and the flow-control indicator for cu's channel. In PIP mode
		// it acts only when that channel is the remote user's and not the local user's, and any
		// exception there is caught and printed. In grid mode it skips the local user's ID and
		// channels that have no box.
		Log.d(TAG, "setFlowcontrolEnabledByCU " + videoStopped);
		if (null == cu) {
			return;
		}
		
		int channel = cu.getChannel();
		if (null != remote_hm) {
			try {
				ConferenceUser localCu = (ConferenceUser) local_hm.get("confuser") ;
				int localChannel = localCu.getChannel() ;
				if(localChannel == channel) {
					return ;
				}
				
				ConferenceUser cu2 = (ConferenceUser) remote_hm.get("confuser") ;
				int channel2 = cu2.getChannel() ;
				
				if(channel2 != channel)
					return ;
				
				View fl = ((RelativeLayout) remote_hm.get("layout")).findViewById(R.id.statusbar_novideo);
				fl.setVisibility((videoStopped)?View.VISIBLE:View.GONE);
				LinearLayout flowcontrolLayout = (LinearLayout)((RelativeLayout) remote_hm.get("layout")).findViewById(R.id.statusbar_flowcontrol);
				flowcontrolLayout.setVisibility((showFlowControl)?View.VISIBLE:View.GONE);
				// The animation is the drawable of the first child of the flow-control layout's
				// second child, so the statusbar layout must keep that nesting for these casts to
				// hold.
				AnimationDrawable ad = (AnimationDrawable)((ImageView)((LinearLayout)flowcontrolLayout.getChildAt(1)).getChildAt(0)).getDrawable();
				if (showFlowControl) {
					ad.start();
				} else {
					ad.stop();
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// An empty ID is used when getUserID throws, so the local-user check below still runs.
			String userId = "";
			try {
				userId = cu.getUserID(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(userId.equals(mLocalID)) {
				return ;
			}
			
			View layout = (View)mUserLayoutByChannel.get(channel);
			if (null == layout) {
				return;
			}
			
			View fl = layout.findViewById(R.id.statusbar_novideo);
			fl.setVisibility((videoStopped)?View.VISIBLE:View.GONE);
			LinearLayout flowcontrolLayout = layout.findViewById(R.id.statusbar_flowcontrol);
			flowcontrolLayout.setVisibility((showFlowControl)?View.VISIBLE:View.GONE);
			
			AnimationDrawable ad = (AnimationDrawable)((ImageView)((LinearLayout)flowcontrolLayout.getChildAt(1)).getChildAt(0)).getDrawable();
			if (showFlowControl) {
				ad.start();
			} else {
				ad.stop();
			}	
		}
	}

	
	/**
	 * The box from the latest onTouch; long-press, drag and double-tap handling all compare it
	 * with the entries in mUserLayoutByChannel.
	 */
	private View mView;
	private boolean mPerformedLongPress;
	
	public void setOnSingleVideoTapListener(OnSingleVideoTapListener l) {
		Log.d(TAG, "setOnSingleVideoTapListener");
		this.listener = l;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "onTouch");
		mView = v;
		divisionTouch(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	
	private void divisionTouch(MotionEvent event) {
		int action = event.getAction() ;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			checkLongTouch();
			break ;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			final float y = event.getY();
			// Any change from the down position, or a drag already in progress, counts as a drag;
			// onDragStart is sent for the touched box's user on each such move, and the pending
			// long press is cancelled.
			if (mTouchX != x || mTouchY != y || mIsDrag) {
				mIsDrag = true;
				if (null != listener) {
					int layoutMode = mLayoutType / 10000 ;
					for (int i = 0; i < layoutMode; i++) {
						if (mView.equals(mUserLayoutByChannel.get(i))) {
							listener.onDragStart(mParent.mConferenceUserMapByChannel.get(i));
						}
					}
				}
				removeLongTouchCallback();
				return ;
			}
			
			int xUp = Math.abs((int)(mTouchX - x));
			int yUp = Math.abs((int)(mTouchY - y));
			if(xUp >= mTouchSlop || yUp >= mTouchSlop)
				if (!mPerformedLongPress) {
					removeLongTouchCallback();
				}		
			break;
		case MotionEvent.ACTION_UP:
			// A touch ends as a single touch only when neither a long press nor a drag happened;
			// mIsDrag is reset so the next gesture starts clean.
			if (!mPerformedLongPress && !mIsDrag) {
				removeLongTouchCallback();
				performSingleTouch(event);
			}
			mIsDrag = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mPerformedLongPress) {
				removeLongTouchCallback();
			}
			mIsDrag = false;
			break;
		}
	}
	
	private void checkLongTouch() {
		// Clears the flag left by the last gesture, then schedules the long-press check after the
		// system long-press timeout.
		mPerformedLongPress = false;
		mHandler.postDelayed(mLongTouchRunnable, ViewConfiguration.getLongPressTimeout());
	}
	
	/**
	 * Always returns true, so the runnable marks a long press as performed even with no listener
	 * or no matching box.
	 */
	private boolean performLongTouch() {
		if (null != listener) {
			
			int layoutMode = mLayoutType / 10000 ;
			for (int i = 0; i < layoutMode; i++) {
				if (mView.equals(mUserLayoutByChannel.get(i))) {
					Log.d(TAG, "onDoubleTap confirmed " + i);
					listener.onLongTouchEvent(mParent.mConferenceUserMapByChannel.get(i));
				}
			}			
		}
		
		return true;
	}
	
	private void performSingleTouch(MotionEvent event) {
		Log.d(TAG, "single touch");
	}
	
	private void removeLongTouchCallback() {
		if (null != mLongTouchRunnable) {
			mHandler.removeCallbacks(mLongTouchRunnable);
		}
	}

	public void setShowUserVideo(final ConferenceUser cu, final Rect rect) {
		// Shows one channel's box alone, enlarged to fit the layer while keeping rect's aspect;
		// the layer is set to fill its parent and the box is sized in a runnable posted 10 ms
		// later, which reads the layer's size after that delay.
		Log.d(TAG, "setShowUserVideo");
		mInstance.removeAllViews();
		
		final RelativeLayout rl = mUserLayoutByChannel.get(cu.getChannel());
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mInstance.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Fits rect inside the layer: a 1280x720 layer and a 640x480 rect give ratios 2
				// and 1.5, so min is 1.5 and the box is 960x720, centred.
				double hRatio = mInstance.getWidth() / (double)rect.width();
				double vRatio = mInstance.getHeight() / (double)rect.height();
				double ratio = Math.min(hRatio, vRatio);
				
				LayoutParams params = new LayoutParams((int)(rect.width()*ratio), (int)(rect.height()*ratio));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.setLayoutParams(params);
				rl.setPadding(0, 0, 0, 0);
				rl.setTag(cu.getUserIndex());
				mInstance.addView(rl);
			}
		}, 10);
	}

	public void addUser(ConferenceUser cu) {
		// Adds one user's box without clearing the others, taking the mixer size from RtpManager
		// when no total area is known; scaling follows revalidate, but a new box is always
		// inflated and only the local user's colour is set.
		RtpManager rtpManager = MvManagerSingleton.getInstance(mContext, null).getRtpManager();
		if (null == mTotalArea) {
			setTotalRect(rtpManager.getVideoMixerSize());
		}
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mInstance.getLayoutParams();
		double wr = mTotalArea.width() / (double)mInstance.getWidth();
		double hr = mTotalArea.height() / (double)mInstance.getHeight();
		
		int layoutMode = mLayoutType / 10000 ;
		int channel = cu.getChannel();
		// Channels beyond the layout are ignored: type 20000 allows channels 0 and 1, so channel 2
		// returns; while the type is still -1 this check is bypassed.
		if (channel >= layoutMode && mLayoutType != -1) {
			return;
		}
		
		String rectStr = rtpManager.getMixerUnitPositionFromCH(channel);
		if (null == cu || !cu.isEnter()) {
			return;
		}
		Log.d(TAG, "compute channel " + channel + " isCuNull " + (null == cu));
		double ratio = 1 / Math.max(wr, hr);
			
		RelativeLayout vadLightBox = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.statusbar, null);
			
		Rect loc = parseRect(rectStr);
		
		int width = loc.width();
		int height = loc.height();
		vadLightBox.setLeft(loc.left);
		vadLightBox.setTop(loc.top);
			
		LayoutParams param = new LayoutParams(1, 1);
		param.width = (int)(width * ratio);
		param.height = (int)(height * ratio);
			
		param.leftMargin = (int)(ratio * vadLightBox.getLeft());
		param.topMargin = (int)(ratio * vadLightBox.getTop());
		vadLightBox.setLayoutParams(param);
			
		TextView title = vadLightBox.findViewById(R.id.statusbar_tv);
		String userID = cu.getUserID();
		String name = cu.getUserName();
		if (mIsAliasMode) {
			name = cu.getUserAlias();
		}
		title.setText(name);

		setContentSize(title);
			
		if (userID.equals(mLocalID)) {
			title.setTextColor(Color.YELLOW);
		} else if ("".equals(userID) && name.equals(mLocalID)) {
			title.setTextColor(Color.YELLOW);
		}
		setContentLoc(vadLightBox);
		LinearLayout nameViewParent = vadLightBox.findViewById(R.id.statusbar_nameview_parent) ;
		if(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE)
			nameViewParent.setVisibility(View.INVISIBLE);
		else
			nameViewParent.setVisibility(View.VISIBLE);
		vadLightBox.setBackgroundDrawable(null);
		vadLightBox.setOnTouchListener(this);
		vadLightBox.setTag(cu.getUserIndex());
		mInstance.addView(vadLightBox);
			
		layoutParams.height = (int)(mTotalArea.height() * ratio);
		layoutParams.width = (int)(mTotalArea.width() * ratio);
		
		// Registered under its channel so the gesture code and setFlowcontrolEnabledByCU can find
		// this box.
		mUserLayoutByChannel.put(channel, vadLightBox);		
	}

	public void rmUser(ConferenceUser cu) {
		// Removes the channel's box from the layer but keeps its map entry, so revalidate reuses
		// that box when the channel has an entered user again.
		int channel = cu.getChannel();
		RelativeLayout tv = mUserLayoutByChannel.get(channel);
		if (null == tv) {
			return;
		}
		
		mInstance.removeView(tv);
	}

	/**
	 * Swaps two channels' boxes: the box from iChannelIndex moves to jChannelIndex's mixer rect
	 * and the other way round, scaled as in revalidate. Both entries are removed first; each box
	 * is put back under the other channel only when the parent has a user for its old channel. The
	 * params are edited in place, and the layer is re-laid out only when requestLayout is true.
	 */
	public void channelChange(boolean requestLayout, int iChannelIndex, int jChannelIndex) {
		RelativeLayout sl1 = mUserLayoutByChannel.get(iChannelIndex);
		RelativeLayout sl2 = mUserLayoutByChannel.get(jChannelIndex);
		
		if (null == mTotalArea) {
			return;
		}
		
		double wr = mTotalArea.width() / (double)mInstance.getWidth();
		double hr = mTotalArea.height() / (double)mInstance.getHeight();
		
		mUserLayoutByChannel.remove(iChannelIndex);
		mUserLayoutByChannel.remove(jChannelIndex);
		
		double ratio = 1 / Math.max(wr, hr);
		if (null != sl1) {
			LayoutParams param = (LayoutParams) sl1.getLayoutParams();
			
			String channel2LoctionString = MvManagerSingleton.getInstance(mContext, null).getRtpManager().getMixerUnitPositionFromCH(jChannelIndex);
			if(null != channel2LoctionString) {
				Rect loc = parseRect(channel2LoctionString);
				param.width = (int)(loc.width() * ratio);
				param.height = (int)(loc.height() * ratio);
				param.leftMargin = (int)(ratio * loc.left);
				param.topMargin = (int)(ratio * loc.top);
				ConferenceUser conferenceUser = mParent.getConferenceUserByChannel(iChannelIndex);
				if (null != conferenceUser) {
					mUserLayoutByChannel.put(jChannelIndex, sl1);					
				}
				
				if (requestLayout) {
					mInstance.requestLayout();					
				}				
			}
		}
		
		if (null != sl2) {
			LayoutParams param2 = (LayoutParams) sl2.getLayoutParams();
			String channel1LoctionString = MvManagerSingleton.getInstance(mContext, null).getRtpManager().getMixerUnitPositionFromCH(iChannelIndex);

			if(null != channel1LoctionString) {
				Rect loc = parseRect(channel1LoctionString);
				param2.width = (int)(loc.width() * ratio);
				param2.height = (int)(loc.height() * ratio);
				param2.leftMargin = (int)(ratio * loc.left);
				param2.topMargin = (int)(ratio * loc.top);
				ConferenceUser conferenceUser = mParent.getConferenceUserByChannel(jChannelIndex);
				if (null != conferenceUser) {
					mUserLayoutByChannel.put(iChannelIndex, sl2);
				}
				if (requestLayout) {
					mInstance.requestLayout();					
				}				
			}		
		}
		
	}

	/**
	 * Empties the layer and drops both the shared instance and the channel map; later use needs a
	 * new createView, whose instance brings its own map.
	 */
	public void clearAll() {
		Log.d(TAG, "clearAll");
		
		if(mInstance != null)
			mInstance.removeAllViews();
		
		mInstance = null;
		
		if(null != mUserLayoutByChannel) {
			mUserLayoutByChannel.clear();
		}
		mUserLayoutByChannel = null;
	}

	/**
	 * Read when names are next set; boxes already drawn keep their text until revalidate or a user
	 * update sets it again.
	 */
	public void setAliasMode(boolean isAliasMode) {
		mIsAliasMode = isAliasMode;
	}
}
