package kr.co.telbelio;

import android.util.Log;

/**
 * Debug log of the media engine. The level is the category bit of the caller (0x1000 view,
 * 0x2000 RtpManager, 0x8000 audio, 0x10000 camera and video).
 */
public class RtpDbgMsg {
    private static final String TAG = "RtpDbgMsg";

    public static void printDbgMsg(int level, String msg) {
        Log.d(TAG, "[0x" + Integer.toHexString(level) + "] " + msg);
    }

    public static void printDbgErrMsg(int level, String msg) {
        Log.e(TAG, "[0x" + Integer.toHexString(level) + "] " + msg);
    }
}
