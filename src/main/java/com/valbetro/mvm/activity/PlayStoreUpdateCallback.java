/*
 * Relays StoreUpdateManager's answer to MainActivity: an update shows the confirm dialog on the UI
 * thread, and no update goes on to the scheme check.
 */
package com.valbetro.mvm.activity;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.app.StoreUpdateManager;

import java.util.HashMap;
import java.util.Map;

class PlayStoreUpdateCallback implements StoreUpdateManager.StoreUpdateCallback{
    final MainActivity mainActivity;

    PlayStoreUpdateCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void needUpdate(String version) {
        // Stored on the activity first because the UI-thread lambda reads the version from there.
        mainActivity.mPlayStoreVersion = version;
        mainActivity.runOnUiThread(()->{
            Map<String, String> vInfo = new HashMap<>();
            vInfo.put("version", mainActivity.mPlayStoreVersion);
            mainActivity.showUpdateConfirmDialog(vInfo);
        });
    }

    @Override
    public void needNotUpdate() {
        if (MvConstants.USE_SCHEME) {
            mainActivity.checkScheme();
        }
    }
}
