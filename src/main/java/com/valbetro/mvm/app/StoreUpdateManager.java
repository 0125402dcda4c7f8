package com.valbetro.mvm.app;

import android.content.Context;
import android.util.Log;

import com.valbetro.mvm.setting.Setting;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.regex.Pattern;

/**
 * 스토어에 등록된 최신 버전을 읽어 설치된 버전과 다르면 needUpdate, 같거나 스토어를 읽지 못하면 needNotUpdate 를 부른다.
 */
public class StoreUpdateManager {

	/** The store's details page; the package name is appended. A run points it at its own stand-in. */
	public static String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";

	public interface StoreUpdateCallback {
		void needUpdate(String version);

		void needNotUpdate();
	}

	private final Context mContext;
	private final StoreUpdateCallback mCallback;

	public StoreUpdateManager(Context context, StoreUpdateCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/**
	 * Reads the store page on the calling thread and calls back on it.
	 */
	public void execute() {
		String version = "";
		try {
			for (Element element : Jsoup.connect(STORE_DETAILS_URL + mContext.getPackageName()).get().select(".htlgb")) {
				if (Pattern.matches("^[0-9]+(\\.[0-9]+)+$", element.text())) {
					version = element.text();
					break;
				}
			}
		} catch (Exception e) {
			Log.w("StoreUpdateManager", "store not read: " + e);
		}
		if (version.length() > 0 && !version.equals(Setting.getInstance(mContext).getVersionName())) {
			mCallback.needUpdate(version);
		} else {
			mCallback.needNotUpdate();
		}
	}
}
