/*
 * Displays a popup with an email option, an arrow placed under a menu slot, and a background that
 * closes the popup when tapped. onCreateView records the screen size and inflates a phone or
 * tablet layout. onViewCreated and each configuration change then call changeOrientation, which
 * sets pixel margins from that size. Email taps go to the listener from
 * setOnItemSelectEventListener, so it must be set before the user can tap.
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

public class InviteFragment extends BaseFragment implements OnClickListener{
	private View mView, mAnimView;
	private LinearLayout mArrow;
	private LinearLayout mInfoLayout;
	/**
	 * On phones these hold width as the shorter side, so mScreenHeight is the long side in
	 * landscape; on tablets they hold the display's values as reported.
	 */
	private int mScreenWidth, mScreenHeight;
	
	private OnItemSelectEventListener mItemSelectEventListener;
	
	
	public interface OnItemSelectEventListener {
		public void selectSms();
		public void selectEmail();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		// On phones, keep the screen size in portrait terms (width <= height)
		if(mScreenWidth > mScreenHeight && !isTablet()){
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		
		if(isTablet()){
			mView = inflater.inflate(R.layout.fragment_invite_tablet, container, false);
		}else{
			mView = inflater.inflate(R.layout.fragment_invite, container, false);
		}
		mAnimView = mView.findViewById(R.id.invite_anim_layout);
		mInfoLayout = mView.findViewById(R.id.invite_fragment_parent_layout);
		mArrow = mView.findViewById(R.id.invite_fragment_arrow);
		mView.findViewById(R.id.invite_fragment_email).setOnClickListener(this);
		
		mView.findViewById(R.id.invite_fragment_layout).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// onCloseFragmentListener comes from BaseFragment; a tap on the outer layout does
				// nothing when no close listener is set.
				if(onCloseFragmentListener != null)
					onCloseFragmentListener.close();
			}
		});
		
		return mView;
	}
	


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_fragment_email:
			mItemSelectEventListener.selectEmail();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeOrientation();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		changeOrientation();
	}
	
	/**
	 * Centres the arrow on a slot: slot width times slot index, plus half a slot, minus half the
	 * arrow, all in integer pixels. The arrow is measured unconstrained so its width is known
	 * before the first layout pass, as when called from onViewCreated.
	 */
	private void changeOrientation(){
		mArrow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int arrowWidth = mArrow.getMeasuredWidth();
		
		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	        int rotation = display.getRotation();
	        
	        if(!isTablet()){
	        	// Center the arrow under the fourth of five menu slots
	        	if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
					// Portrait example: width 1080 and a 40 px arrow give 216*3 + 108 - 20 = 736.
					setArrowPosition((mScreenWidth/5) * 3 + (mScreenWidth/5/2) - (arrowWidth/2) );
				}else{
					// Landscape uses mScreenHeight because the swap in onCreateView made it the
					// long side.
					setArrowPosition((mScreenHeight/5) * 3 + (mScreenHeight/5/2) - (arrowWidth/2) );
				}
	        }else{
	        	// Center the arrow under the sixth menu slot
	        	DisplayMetrics metrics = new DisplayMetrics();
	        	display.getMetrics(metrics);
	        	// Tablets re-read the width so the current rotation is used; this also updates the
	        	// value getArrowPosition divides by.
	        	mScreenWidth = metrics.widthPixels;
	        	int position;
	        	// JSP_WEB selects eight slots instead of seven; for example, width 1280 with eight
	        	// slots gives 160*5 + 80 - arrowWidth/2.
	        	if(MvConstants.JSP_WEB)
	        		position = (mScreenWidth/8) * 5 + (mScreenWidth/8/2) - (arrowWidth/2);
	        	else
	        		position = (mScreenWidth/7) * 5 + (mScreenWidth/7/2) - (arrowWidth/2);
	        	
	        	setArrowPosition(position);
	        	
	        	mInfoLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
	        	int infoLayoutWidth = mInfoLayout.getMeasuredWidth();
	        	
	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInfoLayout.getLayoutParams();
	        	// position + arrowWidth/2 is the slot centre, so subtracting half the panel width
	        	// centres the panel over the arrow.
	        	params.leftMargin = position - (infoLayoutWidth/2) + arrowWidth/2;
	        }
		} catch (Exception e) {
			// Any failure is only printed, and the previous margins stay in place.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Edits the arrow's existing params in place; the arrow's parent must be a FrameLayout, or the
	 * cast throws ClassCastException.
	 */
	public void setArrowPosition(int leftMargin){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		params.leftMargin = leftMargin;
	}
	
	public void setOnItemSelectEventListener(OnItemSelectEventListener eventListener){
		this.mItemSelectEventListener = eventListener;
	}
	
	/**
	 * Returns the margin as a fraction of the dimension the arrow was placed along; for example, a
	 * margin of 736 on a 1080 px portrait width gives about 0.68.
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
	 * Callers of getView() receive the animated container, not the inflated root.
	 */
	@Override
	public View getView(){
		return mAnimView;
	}
}
