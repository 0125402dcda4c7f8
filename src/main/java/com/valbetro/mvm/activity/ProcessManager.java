package com.valbetro.mvm.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the running activities (added in onCreate, removed in onDestroy) so all of them can be ended at once.
 */
public class ProcessManager {
    private static ProcessManager mInstance;
    private final ArrayList<Activity> mActivityList = new ArrayList<>();

    public static synchronized ProcessManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProcessManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void deleteActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * Finishes every activity held. Each one removes itself later in its onDestroy.
     */
    public void allEndActivity() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }
}
