/*
 * Lets the user edit and save server connection settings held by the Setting singleton: web server
 * URL, video server URL and port, and two cps values. The fields are reloaded from Setting
 * whenever the window gains focus. Save runs saveCheck, which validates the fields, writes them
 * back to Setting and saves it. Only then is OnSaveListener notified and the dialog dismissed.
 * Cancel leaves Setting untouched.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.setting.Setting;

public class ServerSettingDialog extends BaseDialog implements View.OnClickListener {
    private Setting setting;

    private EditText url;
    private EditText videoServerUrl;
    private EditText videoServerPort;
    private EditText firstCps;
    private EditText secondCps;
    private OnSaveListener onSaveListener;

    public ServerSettingDialog(Context context) {
        super(context);

        setting = Setting.getInstance(getContext());
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_server_setting);

        this.url = findViewById(R.id.setting_webServerUrl);
        this.videoServerUrl = findViewById(R.id.setting_videoServerUrl);
        this.videoServerPort = findViewById(R.id.setting_videoServerPort);
        this.firstCps = findViewById(R.id.setting_firstcps);
        this.secondCps = findViewById(R.id.setting_secondcps);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, not just the first, so returning to this window replaces any
        // unsaved edits with the stored values. The version field is filled here for display only;
        // saveCheck never reads it.
        if (hasFocus == false) return;

        url.setText(setting.getWebServerUrl());
        videoServerUrl.setText(setting.getVideoServerUrl());
        // Concatenating with an empty string turns the int port into text, because setText(int)
        // would treat it as a string resource id.
        videoServerPort.setText(setting.getVideoServerPort()+"");
        firstCps.setText(setting.getFirstCps());
        secondCps.setText(setting.getSecondCps());
        EditText versionInfo = findViewById(R.id.setting_versionInfo);
        versionInfo.setText(setting.getVersionName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_save:
                if (saveCheck()) {
                    if (onSaveListener != null) {
                        onSaveListener.save();
                    }
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                cancel();
                break;
        }
    }

    boolean saveCheck() {
        boolean isRet = true;
        final String msg1 = "URL" + getContext().getString(R.string.msg_confirmValue1);
        final String proxyMsg1 ="PROXY" + getContext().getString(R.string.msg_confirmValue2);
        final String proxyPortMsg ="PROXYPORT" + getContext().getString(R.string.msg_confirmValue2);

        String new_url = this.url.getText().toString().trim();
        if (!new_url.startsWith("http")) {
            isRet = false;
            showBaseToast(msg1, true);
            this.url.requestFocus();
            return isRet;
        }

        String new_videoServerUrl = videoServerUrl.getText().toString().trim();
        if (new_videoServerUrl.isEmpty()) {
            isRet = false;
            showBaseToast(proxyMsg1, true);
            videoServerUrl.requestFocus();
            return isRet;
        }

        String new_videoServerPort = videoServerPort.getText().toString().trim();
        // Starts from the stored port, but the catch returns early, so on success port always
        // holds the parsed value.
        int port = setting.getVideoServerPort();
        try {
            port = Integer.parseInt(new_videoServerPort);
        } catch (NumberFormatException ne) {
            isRet = false;
            showBaseToast(proxyPortMsg, true);
            videoServerPort.requestFocus();
            return isRet;
        }


        String new_firstcps = this.firstCps.getText().toString().trim();
        String new_secondcps = this.secondCps.getText().toString().trim();
        setting.setWebServerUrl(new_url);
        setting.setVideoServerUrl(new_videoServerUrl);
        setting.setVideoServerPort(port);
        setting.setFirstCps(new_firstcps);
        setting.setSecondCps(new_secondcps);
        setting.save();

        return isRet;
    }

    public void setOnSaveListener(OnSaveListener l) {
        onSaveListener = l;
    }

    public interface OnSaveListener {
        void save();
    }

}
