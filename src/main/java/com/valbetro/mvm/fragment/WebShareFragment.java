/*
 * Hosts an in-app web view with an address bar and a send button, and sizes the fragment's own
 * view from the display size, the status bar height and the top and bottom margins. Every URL,
 * whether typed into the bar, followed as a link inside the page or passed in by another class
 * through changeUrl, goes through loadUrl, so the bar always shows the address last loaded. A URL
 * requested before the views exist is held in mPendingUrl and loaded once onViewCreated runs.
 * onOrientationChanged and resize later replace the layout params that onViewCreated first set.
 */
package com.valbetro.mvm.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valbetro.Multiview.R;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.app.BaseFragment;

public class WebShareFragment extends BaseFragment {
	private View mView;
	private WebView mWebView;
	private EditText mUrlText;
	private Button mUrlSendBtn;
	/**
	 * Set by changeUrl while mWebView is still null; onViewCreated loads it, and it is never
	 * cleared, so a later recreation of the view loads it again.
	 */
	private String mPendingUrl;
	/**
	 * Pixel margins, set by the constructor or setMargin; onViewCreated and onOrientationChanged
	 * subtract both from the height, while resize applies them as layout margins.
	 */
	private int tMargin, bMargin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_webshare, container, false);
		
		mWebView = mView.findViewById(R.id.webshare_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		String agent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		mWebView.getSettings().setUserAgentString(agent);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		mUrlText = mView.findViewById(R.id.webshare_addressbar);
		mUrlSendBtn = mView.findViewById(R.id.webshare_sendurlbtn);
		
		return mView;
	}
	
	public WebShareFragment(int tMargin, int bMargin){
		this.tMargin = tMargin;
		this.bMargin = bMargin;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int heightStatus = MVUtil.getStatusBarHeight();
		int height = metrics.heightPixels-heightStatus;
		
		// Returning true tells the WebView that the app handled the navigation, and routing it
		// through loadUrl keeps the address bar in step with the page.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    loadUrl(url);
			    Log.e("mvm", "URL:::: " + url);
			    return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		// onCreateView has assigned mWebView by now, so a URL given to changeUrl earlier can be
		// loaded.
		if(mPendingUrl != null)
			loadUrl(mPendingUrl);
		 
		mUrlSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUrl(mUrlText.getText().toString());
				// Hides the keyboard and drops focus from the bar once the typed URL has been
				// sent.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mUrlText.getWindowToken(), 0);
				mUrlText.clearFocus();
			}
		});
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height-bMargin-tMargin);
		params.topMargin = tMargin;
		mView.setLayoutParams(params);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only when isTablet() returns false is the view resized here.
		if (!isTablet())
			onOrientationChanged();
	}
	
	public void onOrientationChanged(){
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels - MVUtil.getStatusBarHeight();			
		// Makes width the shorter side before the rotation decides the axes. Because the status
		// bar is subtracted first, in landscape a 1920x1080 display with a 75 px bar gives width
		// 1920 and height 1005, swapped to 1005 and 1920; at rotation 1 the params become 1920
		// wide and 1005-bMargin-tMargin tall.
		if(width > height){
			int tmpH = width;
			width = height;
			height = tmpH;
		}
		
		int rot = getActivity().getWindowManager().getDefaultDisplay().getRotation();
		
		LinearLayout.LayoutParams params;
		// Rotations 0 and 2 are Surface.ROTATION_0 and ROTATION_180, the portrait-style
		// orientations.
		if(rot ==0 || rot==2)
			params = new LinearLayout.LayoutParams(width, height-bMargin-tMargin);
		else 
			params = new LinearLayout.LayoutParams(height, width-bMargin-tMargin);
		
		params.topMargin = tMargin;
		mView.setLayoutParams(params);
	}
	
	/**
	 * mWebView is assigned in onCreateView, so a null here means the URL must wait for
	 * onViewCreated.
	 */
	public void changeUrl(String url){
		if(mWebView==null)//onCreateView has not been called yet
			mPendingUrl = url;
		else {
			loadUrl(url);
		}
	}
	
	/**
	 * Needs both views, so it may only run after onCreateView.
	 */
	private void loadUrl(String url){
		mUrlText.setText(url);
		mWebView.loadUrl(url);
	}
	
	/**
	 * Only stores the values; they take effect at the next onOrientationChanged or resize call.
	 */
	public void setMargin(int top, int bottom){
		tMargin = top;
		bMargin = bottom;
	}
	
	/**
	 * Uses width and height as given, without subtracting the margins.
	 */
	public void resize(int width, int height){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.topMargin = tMargin;
		params.bottomMargin = bMargin;
		mView.setLayoutParams(params);
	}
}
