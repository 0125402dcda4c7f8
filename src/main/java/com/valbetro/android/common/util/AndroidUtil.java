/*
 * Three static helpers over framework calls: a tablet test on the configuration's screen-size
 * bits, a touch-area enlarger that installs a TouchDelegate on the view's parent, and a background
 * test that finds this process in ActivityManager's running list.
 */
package com.valbetro.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Process;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Device and view helpers.
 */
public class AndroidUtil {

  /**
   * 화면 크기가 large 이상이면 태블릿으로 본다.
   */
  public static boolean isTablet(Context context) {
    // Masking keeps only the size bits, so both LARGE and XLARGE pass and other layout flags never
    // affect the comparison.
    return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * view의 터치 영역을 사방으로 size 만큼 넓힌다 (parent의 TouchDelegate).
   */
  public static void expandTouchArea(final View view, final int size) {
    final View parent = (View) view.getParent();
    // Posting defers reading the hit rect until after pending layout; read immediately, it could
    // still be empty.
    parent.post(new Runnable() {
      @Override
      public void run() {
        Rect rect = new Rect();
        view.getHitRect(rect);
        // A negative inset grows the rect, e.g. size 10 turns (0,0,40,40) into (-10,-10,50,50).
        rect.inset(-size, -size);
        parent.setTouchDelegate(new TouchDelegate(rect, view));
      }
    });
  }

  /**
   * 앱 프로세스가 foreground가 아니면 true.
   */
  public static boolean isApplicationBroughtToBackground(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
      if (info.pid == Process.myPid()) {
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
      }
    }
    // If this process is not in the list, it is treated as background.
    return true;
  }
}
