/*
 * Receives calls from JavaScript in a WebView page and turns them into events on one
 * WebEventListener, which must be set through setOnWebEventListener before the page calls any
 * method. The REQSetlogin overloads report login results, store the user id and sometimes the web
 * server URL in Setting, and set MvConstants.CONFERENCE_TEXT from the service name. The conference
 * methods pack their arguments into a ReqConfWebParam, drop codes failing isAgendaName, create the
 * agenda directory and pass the request to the listener.
 */
package com.valbetro.mvm.webkit;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;

/**
 * 웹과 패킷 프로그램 연계 처리용
 */
public class MultiViewWebBridge {
	private WebEventListener mWebEventListener;
	private Context mContext;
	/**
	 * Set only by the JSON form of REQSetlogin on a successful login; the open and member join
	 * calls use it in place of the page's cpsip when MvConstants.CODE_LOGIN is 1, so it is null
	 * until that login has happened.
	 */
	private String mCpsIp;

	public interface WebEventListener {
		public void onLogin(LoginParams loginParams);
		public void onLogin();
		public void onLogin(String CPS, String Url);
		public void onSessionExpire();
		public void onConfCreate(ReqConfWebParam reqConfWebParam);
		public void onConfJoin(ReqConfWebParam reqConfWebParam);
	}
	
	public MultiViewWebBridge(Context pContext) {
		mContext = pContext;
	}
	
	@JavascriptInterface
	public void REQSetlogin(String result) {
		// A bare "1" skips JSON parsing and user id storage and just fires the no-argument
		// onLogin.
		if ("1".equals(result)) {
			mWebEventListener.onLogin();
			
			return ;
		}
		
		LoginParams loginParams = MVUtil.parseJsonData(result, LoginParams.class);
		String login = loginParams.getLogin();
		// Login values other than "1" and "0" fire no event but still fall through to the service
		// check below.
		if ("1".equals(login)) {
			mCpsIp = loginParams.getCpsip();
			Setting.getInstance(mContext).setUserId(loginParams.getUserid());
			mWebEventListener.onLogin(loginParams);
		} else if ("0".equals(login)) {
			mWebEventListener.onSessionExpire();
		}
		
		String service = loginParams.getService();
		// An empty service leaves CONFERENCE_TEXT as it was; a null one is not equal to "" and so
		// sets it false, as does any value other than "mv".
		if (!"".equals(service)){
			if("mv".equals(service))
				MvConstants.CONFERENCE_TEXT = true;
			else
				MvConstants.CONFERENCE_TEXT = false;
		}
	}
	
	@JavascriptInterface
	public void REQSetlogin(String result, String name, String url) {
		Log.e("MV WebBridge","URL :" + url + result + name );
		if ("1".equals(result)) {
			Setting.getInstance(mContext).setWebServerUrl("http://"+url);
			Setting.getInstance(mContext).save();
			
			Setting.getInstance(mContext).setUserId(name);
			
			mWebEventListener.onLogin(name, url);
		} else if ("0".equals(result)) {
			mWebEventListener.onSessionExpire();
		}
	}
	
	@JavascriptInterface
	public void REQSetlogin(String result, String name, String url, String service) {
		if ("1".equals(result)) {
			Setting.getInstance(mContext).setWebServerUrl("http://"+url);
			Setting.getInstance(mContext).save();
			
			Setting.getInstance(mContext).setUserId(name);
			
			mWebEventListener.onLogin(name, url);
		} else if ("0".equals(result)) {
			mWebEventListener.onSessionExpire();
		}
		
		// Unlike the JSON overload, this sets CONFERENCE_TEXT on every call whatever the result,
		// and an empty service also sets it false.
		if("mv".equals(service))
			MvConstants.CONFERENCE_TEXT = true;
		else
			MvConstants.CONFERENCE_TEXT = false;
	}
	
	@JavascriptInterface
	public String REQGetIMEI() {
		final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	@JavascriptInterface
	public void REQConfOpen(String confcode, String cpsip, String userid, String username, String locationname, String startdate, String enddate, String starttime, String endtime, String retrycnt, String rtspport) {
		ReqConfWebParam reqConfWebParam = new ReqConfWebParam(confcode
														, MvConstants.CODE_LOGIN == 1 ? mCpsIp : cpsip
														, userid
														, username
														, locationname
														, startdate
														, enddate
														, starttime
														, endtime
														, retrycnt
														, rtspport
														, "65535"
														, 0);
		// A rejected code returns silently with no directory created and no listener event.
		if (!isAgendaName(reqConfWebParam.getConfcode()))
			return;
		MVUtil.makeAgendaDirectory(reqConfWebParam.getConfcode());
		mWebEventListener.onConfCreate(reqConfWebParam);
	}
	
	@JavascriptInterface
	public void REQConfJoin(String confcode, String cpsip, String userid, String username, String locationname, String startdate, String enddate, String starttime, String endtime) {
		ReqConfWebParam reqConfWebParam = new ReqConfWebParam(confcode
															, MvConstants.CODE_LOGIN == 1 ? mCpsIp : cpsip
															, userid
															, username
															, locationname
															, startdate
															, enddate
															, starttime
															, endtime
															, "65535"
															, 0);
		if (!isAgendaName(reqConfWebParam.getConfcode()))
			return;
		MVUtil.makeAgendaDirectory(reqConfWebParam.getConfcode());
		mWebEventListener.onConfJoin(reqConfWebParam);
	}
	
	@JavascriptInterface
	public void REQConfJoin(String confcode, String cpsip, String userid, String username, String locationname, String startdate, String enddate, String starttime, String endtime, String isMobile) {
		ReqConfWebParam reqConfWebParam = new ReqConfWebParam(confcode
														, MvConstants.CODE_LOGIN == 1 ? mCpsIp : cpsip
														, userid
														, username
														, locationname
														, startdate
														, enddate
														, starttime
														, endtime
														, isMobile
														, 0);
		if (!isAgendaName(reqConfWebParam.getConfcode()))
			return;
		MVUtil.makeAgendaDirectory(reqConfWebParam.getConfcode());
		mWebEventListener.onConfJoin(reqConfWebParam);
	}
	
	@JavascriptInterface
	public void REQConfJoinGuest(String confcode, String cpsip, String mediacpsip, String username, String locationname, String startdate, String enddate, String starttime, String endtime, String isMobile) {
		// The guest form never substitutes the stored CPS address, passes mediacpsip in the slot
		// the member forms use for userid, and marks the request as a guest before the name check.
		ReqConfWebParam reqConfWebParam = new ReqConfWebParam(confcode, cpsip, mediacpsip, username, locationname, startdate, enddate, starttime, endtime, isMobile, 0);
		reqConfWebParam.setIsGuest(1);
		if (!isAgendaName(reqConfWebParam.getConfcode()))
			return;
		MVUtil.makeAgendaDirectory(reqConfWebParam.getConfcode());
		mWebEventListener.onConfJoin(reqConfWebParam);
		Log.e("mvm",reqConfWebParam.toString());
	}
	
	public void setOnWebEventListener(WebEventListener webEventListener) {
		mWebEventListener = webEventListener;
	}
	
	/**
	 * Keeps a conference code usable as a single directory name by rejecting ".." and any code
	 * holding '/' or '\\', so "room1" passes while "a/b" and ".." fail; null is accepted.
	 */
	public static boolean isAgendaName(String name) {
		if (name == null)
			return true;
		return !"..".equals(name) && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}
}
