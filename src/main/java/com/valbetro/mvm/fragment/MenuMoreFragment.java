/*
 * Displays a "more" popup menu whose row taps go to an ItemSelectEventListener, with a background
 * that closes it when tapped. The screen size is stored with width as the shorter side on all
 * devices. On phones, onViewCreated picks an orientation from the display rotation. That
 * orientation sets the menu's width and margin and then the arrow's margin. Configuration changes
 * repeat this on all devices, though the arrow step returns early on tablets.
 * showNewOverlayOnChatBtn toggles a badge on the chat row.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.app.BaseFragment;

public class MenuMoreFragment extends BaseFragment implements OnClickListener{
	private View mView, mAnimView;
	private LinearLayout mArrow;
	private int mScreenWidth, mScreenHeight;
	
	private ItemSelectEventListener mItemSelectEventListener;
	
	
	public interface ItemSelectEventListener {
		public void onChattingSelect();
		public void onSMSInviteSelect();
		public void onEmailInviteSelect(int inviteType);
		public void onCallInfoSelect();
		public void onExitApplication();
		public void onStatusbarSettingSelect();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		// Keep the screen size in portrait terms (width <= height)
		if(mScreenWidth > mScreenHeight){
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		mView = inflater.inflate(R.layout.fragment_menu_more, container, false);
		
		mArrow = mView.findViewById(R.id.more_fragment_arrow);
		mAnimView = mView.findViewById(R.id.more_anim_layout);
		
		mView.findViewById(R.id.more_fragment_layout).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(onCloseFragmentListener != null)
					onCloseFragmentListener.close();
			}
		});
		
		// Without JSP_WEB, the rows get a fixed 75 dp height, which is 225 px at density 3.0, and
		// the email invite row is hidden.
		if(!MvConstants.JSP_WEB){
			int height = (int)(75 * metrics.density);
			mView.findViewById(R.id.more_fragment_chatting_layout).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_call_info_layout).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_exit_application).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_statusbar_layout).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_invite_email_layout).setVisibility(View.GONE);
		}
		mView.findViewById(R.id.more_fragment_chatting_layout).setOnClickListener(this);
		// The listener stays attached even when the row is GONE, but a hidden row cannot receive
		// taps.
		mView.findViewById(R.id.more_fragment_invite_email_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_call_info_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_exit_application).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_statusbar_layout).setOnClickListener(this);

		return mView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_fragment_chatting_layout:
			mItemSelectEventListener.onChattingSelect();
			break;
		
			
		case R.id.more_fragment_invite_email_layout:
			// The email row always reports an inviteType of 1.
			mItemSelectEventListener.onEmailInviteSelect(1);
			break;
			
		case R.id.more_fragment_call_info_layout:
			mItemSelectEventListener.onCallInfoSelect();
			break;
			
		case R.id.more_fragment_exit_application:
			mItemSelectEventListener.onExitApplication();
			break;
			
		case R.id.more_fragment_statusbar_layout:
			mItemSelectEventListener.onStatusbarSettingSelect();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation value other than landscape, including undefined, takes the portrait
		// branch below.
		changeOrientation(newConfig.orientation);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(!isTablet()){
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	        int rotation = display.getRotation();
	        
	        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
	        	changeOrientation(Configuration.ORIENTATION_PORTRAIT);
			}else{
				changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
			}
		}
	}
	
	/**
	 * In landscape the menu is half the long side wide, with a margin of a quarter of it; a long
	 * side of 1920 gives width 960 and margin 480, spanning 480 to 1440. In portrait it fills the
	 * short side with no margin.
	 */
	private void changeOrientation(int orientationMode){
		// The params are read from the inner layout as LinearLayout params and then applied to the
		// root view.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.findViewById(R.id.more_fragment_layout).getLayoutParams();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if(orientationMode == Configuration.ORIENTATION_LANDSCAPE){
			// In landscape the menu takes the middle half of the screen
				params.width = (mScreenHeight/2);
				params.leftMargin = mScreenHeight/4;
		} else {
			params.width = mScreenWidth;
			params.leftMargin = 0;
		}
		
		mView.setLayoutParams(params);
		
		changeOrientation();
	}
	
	/**
	 * Phone-only arrow placement: portrait centres the arrow on the fourth of five slots across
	 * the short side.
	 */
	private void changeOrientation(){
		if(isTablet()){
			return;
		}
		mArrow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int arrowWidth = mArrow.getMeasuredWidth();
		
		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	        int rotation = display.getRotation();
	        
	        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
				// For example, width 1080 and a 40 px arrow give 216*3 + 108 - 20 = 736.
				setArrowPosition((mScreenWidth/5) * 3 + (mScreenWidth/5/2) - (arrowWidth/2) );
			}else{
				// Landscape places the arrow's centre two tenths along the long side; 1920 and a
				// 40 px arrow give 192*2 - 20 = 364.
				setArrowPosition((mScreenHeight/10) * 2 - (arrowWidth/2) );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Requires the arrow's parent to be a FrameLayout, otherwise the cast throws
	 * ClassCastException.
	 */
	public void setArrowPosition(int leftMargin){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		params.leftMargin = leftMargin;
	}
	
	public void setOnItemSelectEventListener(ItemSelectEventListener eventListener){
		this.mItemSelectEventListener = eventListener;
	}
	
	/**
	 * Divides by whichever side the arrow was placed along; for example, a margin of 364 on a 1920
	 * px landscape long side gives about 0.19.
	 */
	public float getArrowPosition(){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();

		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
        int rotation = display.getRotation();
        
        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet()){
        	return (float)params.leftMargin / mScreenWidth;
        }else{
        	return (float)params.leftMargin / mScreenHeight;
        }
	}
	
	/**
	 * Callers of getView() receive the animated container rather than the inflated root.
	 */
	@Override
	public View getView(){
		return mAnimView;
	}
	
	public void showNewOverlayOnChatBtn(boolean isShow){
		// GONE also removes the badge from layout, not just from view.
		mView.findViewById(R.id.more_fragment_newov).setVisibility((isShow) ? View.VISIBLE : View.GONE);
	}
}
