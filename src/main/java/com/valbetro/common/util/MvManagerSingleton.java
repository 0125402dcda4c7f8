/*
 * Keeps one process-wide MvLibManager, created lazily on the first getInstance call. Later calls
 * ignore the context and only replace the listener when a non-null one is given. logout ends the
 * conference, logs out, and clears the reference, so the next getInstance builds a fresh manager.
 * The CPS version is stored separately, stays -1 until set, and survives logout.
 */
package com.valbetro.common.util;

import android.content.Context;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;

public class MvManagerSingleton {
	private static MvLibManager mInstance = null;
	private static int mCpsVersion = -1;
	
	/**
	 * Single Ton 으로 이루어진 MVManager 가져옴
	 * @param context MVManager 를 Intialize 하기 위한 Context 값 (getApplicationContext)
	 * @param listener 각 인터페이스에 대한 리스너
	 * @return MVManager 객체 
	 */
	public static MvLibManager getInstance(Context context, IMvLibListener listener) {
		if(mInstance == null) {
			
			mInstance = new MvLibManager(context, listener, MvConstants.USE_FLOW_CONTROL);
			
			try {
				// The MTS server is configured only when the flag is on and both address and port
				// are set. A non-numeric port is caught here, and the manager is still returned
				// without the MTS setting.
				if(MvConstants.USE_MTS_HEADER && MvConstants.SERVER_MTS_ADDR != null && MvConstants.SERVER_MTS_ADDR_PORT != null) {
					Log.i("mvm", "SHCONNECT MTS Set === " + MvConstants.SERVER_MTS_ADDR + ":" + MvConstants.SERVER_MTS_ADDR_PORT + " , USE_MTS_HEADER:" + MvConstants.USE_MTS_HEADER);
					mInstance.setMTSServer(MvConstants.SERVER_MTS_ADDR, Integer.parseInt(MvConstants.SERVER_MTS_ADDR_PORT), MvConstants.USE_MTS_HEADER);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} else {
			if(listener != null){
				mInstance.setMvLibListener(listener);
			}
		}
		return mInstance;
	}
	
	public static void logout() {
		if(mInstance != null) {
			mInstance.confEnd();
			mInstance.logout();
		}
		
		// Cleared even when no instance existed, so the next getInstance always constructs a new
		// one.
		mInstance = null;
	}
	
	public static void setCpsVersion(int version) {
		mCpsVersion = version;
	}
	
	public static int getCpsVersion() {
		return mCpsVersion;
	}
}
