/*
 * Hosts a WebView that opens the initUrl argument and exposes a MultiViewWebBridge to page
 * JavaScript as "AJInterface". Bridge events, page errors and JavaScript alerts become numbered
 * messages for MainActivity's mHandler, so the fragment must be attached to a MainActivity. After
 * a login event carrying a user id and host, the stored web server URL is updated and the WebView
 * is sent to the session-setting page through the local handler. Navigation to the stored server's
 * host or the initUrl host stays in the WebView, and other URLs open in an external activity.
 * Cookie syncing starts and stops with onResume and onPause.
 */
package com.valbetro.mvm.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;

public class MainWebViewFragment extends BaseFragment {
	/**
	 * Message code handled only by the local handler below; it carries the URL to load in msg.obj.
	 */
	public static final int CHANGE_URL = 100;
	
	WebView mWebView;
	private Setting mSetting;
	private MultiViewWebBridge mWebBridge;
	
	/**
	 * Created with the thread's looper when the fragment is constructed, so loadUrl runs on that
	 * thread whichever thread the bridge listener is called from.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_URL:
				String url = (String) msg.obj;
				mWebView.loadUrl(url);
				Log.d("mvm", "change_url : " + url);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Each callback casts getActivity() to MainActivity; a detached fragment or another host
	 * activity makes these calls throw.
	 */
	MultiViewWebBridge.WebEventListener mWebEventListener = new MultiViewWebBridge.WebEventListener() {
		@Override
		public void onLogin(LoginParams loginParams) {
			Message msg = new Message();
			msg.what = 50000;
			msg.obj = loginParams;
			// The static MTS address and port are overwritten only when the feature flag is on and
			// both values are present, and before message 50000 is sent, so its receiver sees the
			// new values.
			if(MvConstants.USE_MTS_HEADER &&
				loginParams.getMtsip() != null && 
				loginParams.getMtsport() != null){

				MvConstants.SERVER_MTS_ADDR = loginParams.getMtsip();
				MvConstants.SERVER_MTS_ADDR_PORT = loginParams.getMtsport();

				Log.i("mvm", "SHCONNECT MTS from Login === "+MvConstants.SERVER_MTS_ADDR + ":" + MvConstants.SERVER_MTS_ADDR_PORT);

			}
			((MainActivity) getActivity()).mHandler.sendMessage(msg);

			String userId = loginParams.getUserid();
			String host = loginParams.getWeburl();
			Log.e("mvm", "SHLOGIN MultiViewWebBridge:url onLogin : " + loginParams);

			if (!"".equals(userId) && !"".equals(host)) {
				if (MvConstants.IS_SSO_USING_HTTPS) {
					Setting.getInstance(getActivity()).setWebServerUrl("https://" + host);
				} else {
					Setting.getInstance(getActivity()).setWebServerUrl("http://" + host);
				}

				Message message = new Message();
				message.what = CHANGE_URL;
				message.obj = Setting.getInstance(getActivity()).getWebServerUrl() + "/m/sessionSetting.do?" 
						+ "userNickId=" + userId 
						+ "&HOSTNM=" + host;
				handler.sendMessage(message);
			}
		}
		@Override
		public void onLogin() {
			Log.e("mvm", "SHLOGIN MultiViewWebBridge:onLogin : no params");
			((MainActivity) getActivity()).mHandler.sendEmptyMessage(50000);
		}
		@Override
		public void onLogin(String userId, String host) {
			Log.e("mvm", "SHLOGIN MultiViewWebBridge:onLogin : " + userId + " , " + host);
			((MainActivity) getActivity()).mHandler.sendEmptyMessage(50000);
			
				
			Message message = new Message();
			message.what = CHANGE_URL;
			message.obj = Setting.getInstance(getActivity()).getWebServerUrl() + "/m/sessionSetting.do?" + "userNickId=" + userId + "&HOSTNM=" + host;
			handler.sendMessage(message);
		}
		
		@Override
		public void onConfJoin(ReqConfWebParam reqConfWebParam) {
			Log.e("mvm", "SHCONNECT MultiViewWebBridge:onConfJoin : " + reqConfWebParam.toString());
			Message msg = new Message();
			msg.what = 50001;
			msg.obj = reqConfWebParam;
			((MainActivity) getActivity()).mHandler.sendMessage(msg);
		}
		@Override
		public void onConfCreate(ReqConfWebParam params) {
			Log.e("mvm", "SHCONNECT MultiViewWebBridge:onConfCreate : " + params.toString());
			Message msg = new Message();
			msg.what = 50002;
			msg.obj = params;
			((MainActivity) getActivity()).mHandler.sendMessage(msg);
		}
		
		@Override
		public void onSessionExpire() {
			Log.e("mvm", "SHLOGIN MultiViewWebBridge:onSessionExpire");
			((MainActivity) getActivity()).mHandler.sendEmptyMessage(50007);
		}
	};
	
	/**
	 * Create the fragment through this factory: onCreateView and isAppHostUrl read initUrl from
	 * the argument bundle set here.
	 */
	public static final MainWebViewFragment newInstance(String initUrl) {
		MainWebViewFragment fragment = new MainWebViewFragment();
		Bundle args = new Bundle();
		args.putString("initUrl", initUrl);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// createInstance must run before the getInstance calls in onPause, onResume and
		// onPageFinished.
		CookieSyncManager.createInstance(getActivity());
		this.mSetting = Setting.getInstance(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
	
	private class MultiviewWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("mvm", "SHLOGIN shouldOverrideUrlLoading load url : " + url);
			// A URL containing "logout=1" anywhere, on any host, is replaced by the stored
			// server's login page with the same flag.
			if(url.contains("logout=1")){
				view.loadUrl(Setting.getInstance(getActivity()).getWebServerUrl() + "/m/login.do?logout=1");
			}else if(isAppHostUrl(url)){
				view.loadUrl(url);
			}else{
				try {
					// With no activity to handle the URL, the error is printed and nothing loads.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			return true;
		}
		
		private boolean isAppHostUrl(String url) {
			String host = Uri.parse(url).getHost();
			if (host == null) {
				return false;
			}
			String[] known = { Setting.getInstance(getActivity()).getWebServerUrl(), getArguments().getString("initUrl", "") };
			for (String k : known) {
				if (k != null && host.equalsIgnoreCase(Uri.parse(k.trim()).getHost())) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Wrapped so that a missing or different host activity does not stop the WebView's own
			// error handling below.
			try {
				((MainActivity) getActivity()).mHandler.sendEmptyMessage(50008);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("mvm", "SHLOGIN onPageStarted : " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("mvm", "SHLOGIN onPageFinished : " + url);
			super.onPageFinished(view, url);

			// Cookies are flushed after every finished page, so cookies set during login persist.
			CookieSyncManager.getInstance().sync();
		}
	}
	
	private class MultiviewChoromeClient extends WebChromeClient {
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			
			// The alert text goes to the activity as message 50009. The result is confirmed at
			// once so the script continues, and returning true suppresses the WebView's own
			// dialog.
			Message msg = new Message();
			msg.what = 50009;
			msg.obj = message;
			try {
				((MainActivity) getActivity()).mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			result.confirm();
			
			return true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_webview, container, false);
		mWebView = v.findViewById(R.id.main_webview_01);

		CookieManager.getInstance().acceptCookie();
		WebSettings settings = mWebView.getSettings();
		// JavaScript must be on for pages to reach the AJInterface bridge.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setDefaultFontSize(12);
		
		mWebView.setWebViewClient(new MultiviewWebViewClient());
		mWebView.setWebChromeClient(new MultiviewChoromeClient());
		
		// A blank or whitespace-only initUrl loads nothing, leaving the page empty until the
		// handler or the bridge loads one.
		String initUrl = getArguments().getString("initUrl", "").trim();
		if (!initUrl.isEmpty()) {
			Log.e("mvm", "SHLOGIN load initUrl : " + initUrl);
			mWebView.loadUrl(initUrl);
		}
		
		mWebBridge = new MultiViewWebBridge(getActivity());
		mWebBridge.setOnWebEventListener(mWebEventListener);
		mWebView.addJavascriptInterface(mWebBridge, "AJInterface");
				
		return v;
	}
	
	public WebView getWebView() {
		return mWebView;
	}
}
