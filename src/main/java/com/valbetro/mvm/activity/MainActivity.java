/*
 * Drives the app's main screen: a web view fragment for login and conference pages, plus device,
 * environment and status bar settings panels toggled from a menu that appears after login.
 * onCreate copies saved preferences into MvConstants statics, attaches the fragments, then runs
 * the Play Store check, the update-server check or neither. Paths that do not go on to an update
 * call checkScheme when USE_SCHEME is set, so a launch URI is acted on. Background threads and
 * fragments reach the UI through mHandler messages, for example 50000 starts the CPS login and
 * 50001 or 50002 open ConferenceRoomActivity. CPS events arrive through mMvListener.
 */
package com.valbetro.mvm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.ServerSettingDialog;
import com.valbetro.mvm.app.StoreUpdateManager;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.MainWebViewFragment;
import com.valbetro.mvm.fragment.NongshimFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.LoginResult;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Registers itself as the click listener for the menu buttons and the privacy-policy link, and
 * every such click is routed through onClick by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Passed to moveApplicationSetting when a permission is denied; onActivityResult has no branch
     * for this code, and the activity finishes right after the call.
     */
    private final static int REQUEST_CODE_SETTING_ACTIVITY = 10;
    /**
     * Alias for the activity so anonymous listeners and callbacks can pass it where this would be
     * the inner object.
     */
    private final BaseActivity CONTEXT = this;
    /**
     * Request code matched in onRequestPermissionsResult; a result with any other code is ignored
     * there.
     */
    private static final int PERMISSIONS_REQUEST_RESULT = 101;
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };
    /**
     * What-codes 100 to 400 for mHandler, used by the update threads to show or close the blocking
     * download dialog, show the update prompt and show the unsupported-OS notice on the handler's
     * thread; the other codes in handleMessage are plain literals.
     */
    private static final int SHOW_UPDATE_DIALOG = 100;
    private static final int CLOSE_UPDATE_DIALOG = 200;
    private static final int SHOW_UPDATE_CONFIRM_DIALOG = 300;
    private static final int SHOW_NOT_SUPPORTED_DIALOG = 400;
    private Button mSettingBtn;
    private ServerSettingDialog mServerSettingDialog;
    private RelativeLayout mSettingLayout;
    private FrameLayout mConfCreateLayout;
    private LinearLayout mMainWebView;
    private LinearLayout mMainDeviceSetting;
    private LinearLayout mMainEnvSetting;
    private LinearLayout mMainStatusbarSetting;
    /**
     * Redirect URL taken from the launch URI, kept in a field so the delayed runnable in
     * checkScheme can load it.
     */
    String mUrl;
    private ExitDialog mLogoutDialog;
    private ConfirmDialog mUpdateConfirmDialog;
    private NongshimFragment mNongshimFragment;

    private OptionFragment mOptionFragment;
    private DeviceSettingFragment mDeviceSettingFragment;
    private MainWebViewFragment mMainWebViewFragment;

    /**
     * Source of server URLs and the version name; obtained in onCreate, so every method that uses
     * it needs onCreate to have run first.
     */
    private Setting mSetting;
    /**
     * Drives onBackPressed: when true, back asks to log out rather than closing the activity. Set
     * by setLogin, cleared by setLogout and by message 50007.
     */
    private boolean mLogin = false;
    /**
     * Must be set by message 50000 before setLogin runs, because cpsLogin and the openConnection
     * and onClosed callbacks read it.
     */
    private LoginParams mLoginParams;
    private TextView mConfListTextView;
    private AlertDialog mUpdateDialog;
    /**
     * Set once a scheme URI has sent a conference message; onActivityResult then finishes this
     * activity instead of resuming it.
     */
    private boolean mRunByScheme;
    /**
     * True while ConferenceRoomActivity is being opened, so onPause does not finish this activity;
     * onResume and onActivityResult reset it.
     */
    private boolean mConfStarted = false;
    /**
     * Conference parameters forwarded to ConferenceRoomActivity once the permission request
     * succeeds.
     */
    private ReqConfWebParam mReqConfParam;
    /**
     * Checked in onClosed: once onLoginBanish sets it, a closed CPS connection no longer offers a
     * reconnect.
     */
    private boolean mForceLogin = false; // 중복 로그인시 로그인창 이동 방지용
    /**
     * Cleared in onResume, so it only spares the next onPause.
     */
    private boolean mIsPrivacyPolicy = false; // 개인정보처리방침 열었을 경우
    /**
     * Chooses join over create as roomOpenType in onRequestPermissionsResult.
     */
    private boolean isJoin = false;
    private boolean isCreate = false;

    Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    /**
     * Written by PlayStoreUpdateCallback.needUpdate before it builds the update prompt.
     */
    String mPlayStoreVersion;

    /**
     * Handles the return from ConferenceRoomActivity, launched with request code 1. The order
     * matters: a -99 result kills the process before anything else runs, 100 logs out, and only
     * then does a scheme launch close this screen or a normal one resume the embedded fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The conference is over, so the next onPause may finish this activity again.
        mConfStarted = false;

        if (requestCode == 1) {
            // Sets this activity's status bar listener again through the fragment's static setter
            // after a conference returns.
            StatusbarSettingFragment.setOnSettingChangedListener(mOnSettingChangedListener);
        }
        // ConferenceRoomActivity에서 프로그램 종료하면 해당 resultCode 가 넘어온다.
        if (resultCode == -99) {
            finish();
            // finish() alone leaves the process alive; killing it ends every component of the app
            // at once.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (resultCode == 100) {
            setLogout();
        }
        // An app opened by a scheme link closes once its conference ends instead of staying on the
        // main screen.
        if (mRunByScheme) finish();
        else {
            if (mNongshimFragment != null) mNongshimFragment.onResume();
        }

    }

    /**
     * Builds the screen in a fixed order: preferences into MvConstants first, then views and
     * fragments, then dialogs and menu wiring, and the update or scheme check last, since that
     * check may post handler messages or load URLs into the web view fragment created here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when APP_START is false is a MvConstants instance created and this activity handed
        // to MVUtil as its context.
        if (!MvConstants.APP_START) {
            new MvConstants();
            MVUtil.setContext(this);
        }

        // Tablets and phones use separate layouts; phones are also locked to portrait further
        // below.
        if (isTablet()) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_p);
        }

        // Copies saved status bar and title-hide preferences into MvConstants statics before the
        // UI is built.
        loadSettingPref();

        // Removes cached share files under AGENDA_PATH; any exception is only printed, so startup
        // continues.
        try {
            MVUtil.removeCachedShareFile(MvConstants.AGENDA_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mConfCreateLayout = findViewById(R.id.main_layout_conferenceCreate);
        mSetting = Setting.getInstance(getApplicationContext());
        mMainWebView = findViewById(R.id.main_webView);
        mMainDeviceSetting = findViewById(R.id.main_deviceSetting);
        mMainEnvSetting = findViewById(R.id.main_envSetting);
        mMainStatusbarSetting = findViewById(R.id.main_statusbarSetting);

        // After a recreation the FragmentManager restores the fragment, so a new one is added only
        // when none is found in the container; the two settings fragments below follow the same
        // pattern.
        mMainWebViewFragment = (MainWebViewFragment) getFragmentManager().findFragmentById(R.id.main_webView);
        if (mMainWebViewFragment == null) {
            FragmentTransaction tran = getFragmentManager().beginTransaction();
            String url;
            // With JSP_WEB the start page is the mobile login page under the web server URL;
            // otherwise the bare server URL is loaded.
            if (MvConstants.JSP_WEB) url = mSetting.getWebServerUrl() + "/m/login.do";
            else url = mSetting.getWebServerUrl();
            mMainWebViewFragment = MainWebViewFragment.newInstance(url);
            tran.add(R.id.main_webView, mMainWebViewFragment);
            tran.commit();
        }
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        mDeviceSettingFragment = (DeviceSettingFragment) getFragmentManager().findFragmentById(R.id.main_deviceSetting);

        if (mDeviceSettingFragment == null) {
            FragmentTransaction tran = getFragmentManager().beginTransaction();
            mDeviceSettingFragment = DeviceSettingFragment.newInstance(2);
            // Closing the fragment only hides its container, so the fragment stays attached for
            // the next time the panel is toggled open.
            mDeviceSettingFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
                @Override
                public boolean close() {
                    mMainDeviceSetting.setVisibility(View.GONE);
                    return true;
                }
            });
            tran.add(R.id.main_deviceSetting, mDeviceSettingFragment);
            tran.commit();
        }

        mOptionFragment = (OptionFragment) getFragmentManager().findFragmentById(R.id.main_envSetting);
        if (mOptionFragment == null) {
            FragmentTransaction tran = getFragmentManager().beginTransaction();
            mOptionFragment = new OptionFragment();
            mOptionFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
                @Override
                public boolean close() {
                    mMainEnvSetting.setVisibility(View.GONE);
                    return true;
                }
            });
            // Each save writes its preference synchronously with commit(). Hide-title values also
            // update MvConstants at once, while the mode is only stored and is applied by
            // loadSettingPref on a later onCreate.
            mOptionFragment.setOnSettingSaveListener(new OptionFragment.OnSettingSaveListener() {
                @Override
                public void onSaveUseHideTitle(boolean b) {
                    MvConstants.SETTING_HIDETITLE_USE = b;
                    SharedPreferences.Editor editor = getSharedPreferences("pref_setting", MODE_PRIVATE).edit();
                    editor.putBoolean("hidetitle_use", b);
                    editor.commit();
                }

                @Override
                public void onSaveHideTitleTime(int pos) {
                    MvConstants.SETTING_HIDETITLE_TIME = pos;
                    SharedPreferences.Editor editor = getSharedPreferences("pref_setting", MODE_PRIVATE).edit();
                    editor.putInt("hidetitle_time", pos);
                    editor.commit();
                }

                @Override
                public void onModeChanged(int mode) { // 0 : 비혼합, 1 : 혼합
                    SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar", MODE_PRIVATE).edit();
                    editor.putInt("mode", mode);
                    editor.commit();
                }
            });
            tran.add(R.id.main_envSetting, mOptionFragment);
            tran.commit();
        }

        // Registers the status bar listener so changes made in that fragment are saved to
        // pref_statusbar.
        StatusbarSettingFragment.setOnSettingChangedListener(mOnSettingChangedListener);


        mSettingLayout = findViewById(R.id.main_setting);
        mSettingBtn = findViewById(R.id.main_btn_setting);
        // The server settings dialog is built lazily on the first click and reused afterwards;
        // saving in it calls setLogout, which returns the screen to the login page.
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServerSettingDialog == null) {
                    mServerSettingDialog = new ServerSettingDialog(CONTEXT);
                    mServerSettingDialog.setOnSaveListener(new ServerSettingDialog.OnSaveListener() {
                        @Override
                        public void save() {
                            setLogout();
                        }
                    });
                }
                mServerSettingDialog.show();
            }
        });

        // Without CONFIG_VISIBLE the server settings button is hidden, and this screen offers no
        // other way to open that dialog.
        if (!MvConstants.CONFIG_VISIBLE) {
            mSettingBtn.setVisibility(View.GONE);
        }

        mConfListTextView = findViewById(R.id.conf_list_textview);

        // When CONFERENCE_TEXT is off, the list and create labels switch to the class wording.
        if (!MvConstants.CONFERENCE_TEXT) {
            mConfListTextView.setText(R.string.classList);
            TextView mConfCreateTextView = findViewById(R.id.conf_create_textview);
            mConfCreateTextView.setText(R.string.classCreate);
        }

        // One blocking dialog with the update layout, shown and dismissed through
        // SHOW_UPDATE_DIALOG and CLOSE_UPDATE_DIALOG while a download runs; setCancelable(false)
        // keeps back from dismissing it.
        mUpdateDialog = new AlertDialog.Builder(this)
                .setView(View.inflate(getApplicationContext(), R.layout.update_dialog, null))
                .create();
        mUpdateDialog.setCancelable(false);

        TextView versionInfoTextView = findViewById(R.id.main_versionInfo);
        versionInfoTextView.setText("v" + mSetting.getVersionName());

        setMainMenu();

        MVUtil.deleteMixerImage();

        // Only the privacy-policy link is wired here; the menu buttons are wired in setMainMenu.
        findViewById(R.id.main_privacyPolicy).setOnClickListener(this);

        // Exactly one path runs: the Play Store check, the update-server check, or, with neither
        // enabled, the SDK and scheme checks straight away.
        if (MvConstants.PLAYSTORE_UPDATE_CHECK) {
            checkNewestVersionFromPlayStore();
        } else {
            if (MvConstants.M_UPDATE_ENABLE) {
                checkNewestVersion();
            } else {
                checkSDK();
                if (MvConstants.USE_SCHEME) {
                    checkScheme();
                }
            }
        }
    }


    // Statusbar Content Setting Load
    private void loadSettingPref() {
        // Reads pref_statusbar and pref_setting into MvConstants. A missing pos (-1) is skipped,
        // and disable can only switch its flag on, never off. For example, on a fresh phone
        // install the font size becomes 11 and the hide-title values become false and 0.
        SharedPreferences statusbarPref = getSharedPreferences("pref_statusbar", MODE_PRIVATE);
        int mode = statusbarPref.getInt("mode", -1);
        int loc = statusbarPref.getInt("pos", -1);
        boolean disable = statusbarPref.getBoolean("disable", false);
        float font_size = statusbarPref.getFloat("font_size", 15);
        // Tablets default to 15 and phones to 11 when no size was saved; a saved size wins on
        // both.
        if (!isTablet()) font_size = statusbarPref.getFloat("font_size", 11);

        SharedPreferences settingPref = getSharedPreferences("pref_setting", MODE_PRIVATE);
        boolean hidetitle_use = settingPref.getBoolean("hidetitle_use", false);
        int hidetitle_time = settingPref.getInt("hidetitle_time", 0);

        // A mode selects one of the two deploy flags and clears the other; any other value leaves
        // both as they were.
        if (mode == MvConstants.NONMIXING_MODE) {
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;
        } else if (mode == MvConstants.MIXING_MODE) {
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = true;
        }

        if (loc != -1) MvConstants.SETTING_STATUSBAR_CONTENT_LOC = loc;
        if (disable) MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = true;
        MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = font_size;

        MvConstants.SETTING_HIDETITLE_USE = hidetitle_use;
        MvConstants.SETTING_HIDETITLE_TIME = hidetitle_time;
    }


    /**
     * Acts on the launch URI when there is one. Without confcode the URI is a redirect: its URL
     * loads into the web view after one second, but only if it points at the web server's host.
     * With confcode it posts 50001 or 50002 with parameters from the query and marks the launch as
     * scheme-driven. A missing entertype throws in equals and is caught, so nothing is sent.
     */
    void checkScheme() {
        if (getIntent().getData() != null) {
            try {
                Uri uri = getIntent().getData();
                // query parameters can carry credentials, so they are left out of the log
                Log.d("mvm", "mv scheme:\n" + uri.buildUpon().clearQuery().build().toString());

                if (MvConstants.USE_MTS_HEADER) {
                    // The MTS address and port are taken only as a pair; one without the other
                    // leaves the configured values.
                    if (uri.getQueryParameter("mtsip") != null && uri.getQueryParameter("mtsport") != null) {
                        MvConstants.SERVER_MTS_ADDR = uri.getQueryParameter("mtsip");
                        MvConstants.SERVER_MTS_ADDR_PORT = uri.getQueryParameter("mtsport");
                        Log.i("mvm", "SHCONNECT MTS from Scheme === " + MvConstants.SERVER_MTS_ADDR + ":" + MvConstants.SERVER_MTS_ADDR_PORT);
                    }
                }


                if (uri.getQueryParameter("confcode") == null) {
                    mUrl = uri.getQueryParameter("redirecturl");
                    // A redirect to any other host, or to a non-http(s) URL, is dropped; see
                    // isWebServerUrl.
                    if (mUrl == null || !isWebServerUrl(mUrl)) return;
                    // The load is delayed one second and skipped if the fragment's WebView does
                    // not exist yet.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMainWebViewFragment.getWebView() != null) {
                                mMainWebViewFragment.getWebView().loadUrl(mUrl);
                            }
                        }
                    }, 1000);
                    // This return skips setting mRunByScheme, so after a redirect the activity is
                    // not closed by onActivityResult.
                    return;
                } else {
                    ReqConfWebParam params = new ReqConfWebParam();
                    Message m = new Message();
                    String entertype = uri.getQueryParameter("entertype");
                    // confJoin and confJoinGuest both join (50001), the guest one with isGuest 1;
                    // confOpen creates a room (50002) and adds type, password and PIN.
                    if (entertype.equals("confJoin")) {
                        params = getCommonReqParams(uri);
                        m.what = 50001;
                    } else if (entertype.equals("confJoinGuest")) {
                        params = getCommonReqParams(uri);
                        params.setIsGuest(1);
                        m.what = 50001;
                    } else if (entertype.equals("confOpen")) {
                        params = getCommonReqParams(uri);
                        params.setConftype(uri.getQueryParameter("conftype"));
                        params.setConfpwd(uri.getQueryParameter("confpwd"));
                        params.setPin(uri.getQueryParameter("pin"));
                        m.what = 50002;
                    }

                    // A confcode that isAgendaName rejects stops here, before an agenda directory
                    // is made from it or the conference opens.
                    if (!MultiViewWebBridge.isAgendaName(params.getConfcode())) return;
                    MVUtil.makeAgendaDirectory(params.getConfcode());
                    m.obj = params;
                    mHandler.sendMessage(m);
                }
                mRunByScheme = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // version check
    void showUpdateConfirmDialog(Map<String, String> vInfo) {
        // Builds the prompt text from the version in vInfo. The dialog is built once, so its
        // message and OK listener both come from the first call; the cancel listener is set on
        // every call and resumes the SDK and scheme checks.
        String msg = getString(R.string.msg_exist_new_version) + "\nv" + vInfo.get("version") + "\n" + getString(R.string.msg_confirm_download_update_file);

        if (mUpdateConfirmDialog == null) {
            mUpdateConfirmDialog = new ConfirmDialog(this, msg);
            mUpdateConfirmDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    // The Play Store route opens this package's store page through the market
                    // scheme; the other route downloads the APK from the update server using the
                    // version and seq in vInfo.
                    if (MvConstants.PLAYSTORE_UPDATE_CHECK) {
                        String appPackageName = getPackageName();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intent);
                    } else {
                        downloadNewestVersion(vInfo);
                    }
                }
            });
        }
        mUpdateConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                checkSDK();
                if (MvConstants.USE_SCHEME) {
                    checkScheme();
                }
            }
        });
        mUpdateConfirmDialog.show();

    }

    // 새로운 최신 버전 apk를 다운로드 서버 접근용 쓰레드 실행
    void downloadNewestVersion(Map<String, String> vInfo) {
        // Runs on its own thread because the download blocks. UI changes go through mHandler: the
        // blocking dialog is shown before MVUtil.downloadNewestVersion and closed after it. A
        // failed download falls back to the SDK and scheme checks; a successful one opens the
        // installer and ends the activities five seconds later.
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(SHOW_UPDATE_DIALOG);
                boolean downloaded = MVUtil.downloadNewestVersion(vInfo.get("version"), vInfo.get("seq"));
                mHandler.sendEmptyMessage(CLOSE_UPDATE_DIALOG);
                if (!downloaded) {
                    checkSDK();
                    if (MvConstants.USE_SCHEME) {
                        checkScheme();
                    }
                    return;
                }
                // 다운로드한 파일 설치
                File apkPath = new File(MvConstants.AGENDA_PATH + "mv_" + vInfo.get("version") + ".apk");
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = FileProvider.getUriForFile(MainActivity.this,
                            "com.valbetro.Multiview.fileprovider", apkPath);
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.fromFile(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                }

                // 모듈 종료
                mHandler.postDelayed(() -> {
                    // Runs on the handler five seconds after the installer intent is sent.
                    logI("SHLAUNCH downloadFromMUpdate Done : ExitApp");
                    ProcessManager.getInstance().allEndActivity();
                }, 5000);
            }


        });
        downloadThread.start();
    }

    // JSP 웹과 통신하기 위한 쓰레드 실행 ----------------------------------------------------------------------
    private void checkNewestVersion() {
        // Asks the update server for the newest version on a background thread. An empty reply, an
        // empty version or seq, or any exception (org.json's getString throws when a key is
        // absent) falls back to the SDK and scheme checks. Otherwise the version and seq map goes
        // to SHOW_UPDATE_CONFIRM_DIALOG when the versions differ.
        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(MvConstants.UPDATE_ADDR + "/newestVersion.do?deviceType=2&packageName=" + MvConstants.UPDATE_PACKAGE_NAME);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    String resultData = MVUtil.sendForGet(connection);

                    if (resultData == null || resultData.trim().length() == 0) {
                        checkSDK();
                        if (MvConstants.USE_SCHEME) {
                            checkScheme();
                        }
                        return;
                    }

                    JSONObject jObj = new JSONObject(resultData);
                    if (jObj.getString("version") == null || "".equals(jObj.getString("version"))) {
                        checkSDK();
                        if (MvConstants.USE_SCHEME) {
                            checkScheme();
                        }
                        return;
                    }
                    if (jObj.getString("seq") == null || "".equals(jObj.getString("seq"))) {
                        checkSDK();
                        if (MvConstants.USE_SCHEME) {
                            checkScheme();
                        }
                        return;
                    }

                    String updateVersion = jObj.getString("version");
                    String fileSeq = jObj.getString("seq");

                    Map resultMap = new HashMap();
                    resultMap.put("version", updateVersion);
                    resultMap.put("seq", fileSeq);

                    String currVersion = mSetting.getVersionName();
                    // Inequality, not an ordering, decides: any differing server version triggers
                    // the prompt. The server value is trimmed before comparing, the installed
                    // value is not.
                    if (!currVersion.equals(updateVersion.trim())) {
                        Message m = new Message();
                        m.what = SHOW_UPDATE_CONFIRM_DIALOG;
                        m.obj = resultMap;
                        mHandler.sendMessage(m);
                    } else {
                        checkSDK();

                        if (MvConstants.USE_SCHEME) {
                            checkScheme();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    checkSDK();
                    if (MvConstants.USE_SCHEME) {
                        checkScheme();
                    }
                }
            }
        });
        updateThread.start();
    }

    // ---------------------------------------------------------------------------------------------


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied permission sends the user to the app settings and finishes this
        // activity. With none denied the conference room opens, and for a create request the web
        // view switches to the conference list.
        if (requestCode == PERMISSIONS_REQUEST_RESULT) {
            Log.d("mvm", "Permission , " + Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
            for (int n : grantResults) {
                if (n == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "어플리케이션 이용시 권한을 해제해 주십시오.", Toast.LENGTH_SHORT).show();
                    moveApplicationSetting(REQUEST_CODE_SETTING_ACTIVITY);
                    finish();
                    return;
                }
            }
            mConfStarted = true;
            Intent intent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
            intent.putExtra("roomOpenType", isJoin ? MvConstants.ROOM_OPEN_TYPE_JOIN : MvConstants.ROOM_OPEN_TYPE_CREATE); // 1이면 ConfJoin
            intent.putExtra("reqConfParam", mReqConfParam);

            // Request code 1 routes the return through the conference branch of onActivityResult.
            startActivityForResult(intent, 1);
            if (!isJoin) { // 교육 생성된 경우
                String url = mSetting.getConferenceListUrl();
                mMainWebViewFragment.getWebView().loadUrl(url);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Routes every menu button through this activity's onClick, which switches on the view id.
     */
    void setMainMenu() {
        View layoutList = findViewById(R.id.main_btn_conferenceList);
        layoutList.setOnClickListener(this);
        View layoutCreate = findViewById(R.id.main_btn_conferenceCreate);
        layoutCreate.setOnClickListener(this);
        View layoutDeviceSetting = findViewById(R.id.main_btn_deviceSetting);
        layoutDeviceSetting.setOnClickListener(this);
        View layoutOption = findViewById(R.id.main_btn_envSetting);
        layoutOption.setOnClickListener(this);
        View layoutStatus = findViewById(R.id.main_btn_statusbarSetting);
        layoutStatus.setOnClickListener(this);

        View layoutLogout = findViewById(R.id.main_btn_logout);
        layoutLogout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on screen, so both exemptions are cleared and the next onPause closes the activity
        // unless a conference or the privacy policy is opened again.
        mConfStarted = false;
        mIsPrivacyPolicy = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving this screen for anything other than a conference or the privacy policy finishes
        // it.
        if (!mConfStarted && !mIsPrivacyPolicy) finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the update prompt so its window does not outlive the activity, and drops the
        // reference so a new one would be built.
        if (mUpdateConfirmDialog != null) {
            mUpdateConfirmDialog.dismiss();
            mUpdateConfirmDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // At most one settings panel is visible: each settings button hides the other two and
        // toggles its own, while the list and create buttons hide all three and bring back the web
        // view.
        switch (v.getId()) {
            case R.id.main_btn_conferenceList: {
                String url = mSetting.getConferenceListUrl();
                mMainWebViewFragment.getWebView().loadUrl(url);

                mMainDeviceSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainWebView.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.main_btn_conferenceCreate: {
                String url = mSetting.getConferenceCreateUrl();
                // Reloads only when the web view is not already on the create URL; the list button
                // above always reloads.
                if (!mMainWebViewFragment.getWebView().getUrl().equals(url)) {
                    mMainWebViewFragment.getWebView().loadUrl(url);
                }
                mMainDeviceSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainWebView.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.main_btn_deviceSetting: {
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                if (mMainDeviceSetting.getVisibility() == View.VISIBLE) {
                    mMainDeviceSetting.setVisibility(View.GONE);
                } else {
                    // Settings are reloaded each time the panel opens, then the panel grows from
                    // its bottom edge at the fragment's arrow position.
                    mDeviceSettingFragment.loadSettings();
                    mMainDeviceSetting.setVisibility(View.VISIBLE);
                    float pivotX = mDeviceSettingFragment.getArrowPosition();
                    scaleView(mDeviceSettingFragment.getView(), 0, 1, pivotX);
                }
                break;
            }
            case R.id.main_btn_envSetting: {
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainDeviceSetting.setVisibility(View.GONE);
                if (mMainEnvSetting.getVisibility() == View.VISIBLE) {
                    mMainEnvSetting.setVisibility(View.GONE);
                } else {
                    // init() runs each time the panel opens, not only the first time.
                    mOptionFragment.init();
                    mMainEnvSetting.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.main_btn_statusbarSetting: {
                mMainDeviceSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                if (mMainStatusbarSetting.getVisibility() == View.VISIBLE) {
                    mMainStatusbarSetting.setVisibility(View.GONE);
                } else {
                    mMainStatusbarSetting.setVisibility(View.VISIBLE);
                }

                break;
            }
            case R.id.main_btn_logout: {
                showLogoutDialog();
                break;
            }
            case R.id.main_privacyPolicy: {
                // Only sets the flag, so the onPause that follows does not finish the activity.
                mIsPrivacyPolicy = true;
                break;
            }
        }
    }

    /**
     * Persists each status bar change under pref_statusbar with the same keys loadSettingPref
     * reads, so changes take effect from the next onCreate; nothing here updates MvConstants
     * directly.
     */
    private StatusbarSettingFragment.OnSettingChangedListener mOnSettingChangedListener = new StatusbarSettingFragment.OnSettingChangedListener() {
        @Override
        public void onModeChanged(int mode) {
            SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar", MODE_PRIVATE).edit();
            editor.putInt("mode", mode);
            editor.commit();
        }

        @Override
        public void onLocChanged(int pos) {
            SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar", MODE_PRIVATE).edit();
            editor.putInt("pos", pos);
            editor.commit();
        }

        @Override
        public void onCheckChanged(boolean b) {
            SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar", MODE_PRIVATE).edit();
            editor.putBoolean("disable", b);
            editor.commit();
        }

        @Override
        public void onNameSizeChanged(float size) {
            SharedPreferences.Editor editor = getSharedPreferences("pref_statusbar", MODE_PRIVATE).edit();
            editor.putFloat("font_size", size);
            editor.commit();
        }

    };

    /**
     * Scales v from startScale to endScale on both axes over 300 ms. pivotX is a fraction of the
     * view's width and the Y pivot is its bottom edge; for example pivotX 0.5 with 0 to 1 grows
     * the view upward and outward from the middle of its bottom edge.
     */
    public void scaleView(View v, float startScale, float endScale, float pivotX) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, pivotX, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * The dialog is built once and reused. Its first action logs out and stays on the login page;
     * its second finishes the activity.
     */
    void showLogoutDialog() {
        if (mLogoutDialog == null) {
            mLogoutDialog = new ExitDialog(this, getString(R.string.msg_confirmLogout));
            mLogoutDialog.setOnOkListener(new ExitDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    setLogout();
                }

                @Override
                public void onOk2() {
                    finish();
                }
            });
        }
        mLogoutDialog.show();
    }


    /**
     * Connects to the CPS with the login address as primary unless a saved first CPS is set and
     * differs from it. With saved first A and second B: login address A gives (A, B), login
     * address C gives (B, C), and with no saved first it gives (login address, B). A non-numeric
     * port throws NumberFormatException.
     */
    private void cpsLogin(MvLibManager tempMvLibManager) {
        String firstCps = mSetting.getFirstCps();
        String secondCps = mSetting.getSecondCps();

        if (mSetting.getFirstCps() == null || "".equals(mSetting.getFirstCps())) {
            tempMvLibManager.openConnection(mLoginParams.getCpsip(), secondCps, Integer.parseInt(mLoginParams.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
        } else {
            if (mLoginParams.getCpsip().equals(firstCps)) {
                tempMvLibManager.openConnection(mLoginParams.getCpsip(), secondCps,
                        Integer.parseInt(mLoginParams.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
            } else {
                tempMvLibManager.openConnection(secondCps, mLoginParams.getCpsip(),
                        Integer.parseInt(mLoginParams.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
            }
        }
    }

    /**
     * Starts the CPS connection only when CODE_LOGIN is 1; the login itself is sent later from the
     * openConnection callback. The UI switches to the menu at once, without waiting for the CPS
     * result, and the create area is hidden unless CREATE_CONFROOM_FLAG is set.
     */
    void setLogin() {
        if (MvConstants.CODE_LOGIN == 1) {
            MvLibManager tempMvLibManager = MvManagerSingleton.getInstance(CONTEXT, mMvListener);
            cpsLogin(tempMvLibManager);

            tempMvLibManager.setCallStatusInfo(true);
        }
        findViewById(R.id.main_setting).setVisibility(View.GONE);
        findViewById(R.id.main_menu).setVisibility(View.VISIBLE);

        if (!MvConstants.CREATE_CONFROOM_FLAG) {
            mConfCreateLayout.setVisibility(View.GONE);
        }
        mLogin = true;
    }

    /**
     * Returns to the logged-out state: menu hidden, login area and full-height web view shown,
     * logout URL loaded. As in setLogin, the CPS session is touched only when CODE_LOGIN is 1.
     * Called from the logout dialog, the server settings save, a banish and result code 100.
     */
    void setLogout() {
        findViewById(R.id.main_menu).setVisibility(View.GONE);
        findViewById(R.id.main_setting).setVisibility(View.VISIBLE);

        mMainDeviceSetting.setVisibility(View.GONE);
        mMainStatusbarSetting.setVisibility(View.GONE);
        mMainWebView.setVisibility(View.VISIBLE);
        mMainWebView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

        mMainWebViewFragment.getWebView().loadUrl(mSetting.getLogoutUrl());
        mLogin = false;

        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (MvConstants.CODE_LOGIN == 1) {
            MvManagerSingleton.logout();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost panel first, checked in this order; the environment panel passes
        // back to its fragment instead of being hidden.
        if (mMainEnvSetting.getVisibility() == View.VISIBLE) {
            mOptionFragment.back();
        } else if (mMainDeviceSetting.getVisibility() == View.VISIBLE) {
            mMainDeviceSetting.setVisibility(View.GONE);
        } else if (mMainStatusbarSetting.getVisibility() == View.VISIBLE) {
            mMainStatusbarSetting.setVisibility(View.GONE);
        } else {
            if (mLogin) {
                showLogoutDialog();
            } else finish();
        }
    }

    /**
     * Callable from worker threads because it only posts SHOW_NOT_SUPPORTED_DIALOG; the handler
     * shows the notice only below API 16.
     */
    private void checkSDK() {
        Log.e("mvm", "checkSDK: " + Build.VERSION.SDK_INT);
        mHandler.sendEmptyMessage(SHOW_NOT_SUPPORTED_DIALOG);
    }

    /**
     * A new dialog is built for every CPS force-login check. OK calls forceLogin on the manager
     * from MvManagerSingleton, and cancelling logs out.
     */
    void showForceLoginDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.msg_confirmForceLogin));
        confirmDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
            @Override
            public void onOk(DialogInterface dialog) {
                MvLibManager mvManager = MvManagerSingleton.getInstance(MainActivity.this, null);
                mvManager.forceLogin();
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setLogout();
            }
        });
        confirmDialog.show();
    }

    /**
     * Created on the main thread while the activity is constructed, so its callback runs on that
     * thread; worker threads use it to reach the UI.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) { //   하단은 fragment 에서 호출 하면서 처리
            switch (msg.what) { //
                case 50000: {
                    // 50000 carries the LoginParams that setLogin and the CPS callbacks read.
                    mLoginParams = (LoginParams) msg.obj;
                    setLogin();
                    break;
                }
                case 50001: {
                    // 50001 joins and 50002 creates a room; both mark the conference as started
                    // before leaving, so onPause keeps this activity.
                    mConfStarted = true;
                    Intent intent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
                    intent.putExtra("roomOpenType", MvConstants.ROOM_OPEN_TYPE_JOIN); // 1이면 ConfJoin
                    intent.putExtra("reqConfParam", (ReqConfWebParam) msg.obj);
                    startActivityForResult(intent, 1);
                    break;
                }
                case 50002: {
                    mConfStarted = true;
                    Intent intent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
                    intent.putExtra("roomOpenType", MvConstants.ROOM_OPEN_TYPE_CREATE);
                    intent.putExtra("reqConfParam", (ReqConfWebParam) msg.obj);
                    startActivityForResult(intent, 1);
                    // After a create, the web view moves to the conference list behind the
                    // conference room.
                    String url = mSetting.getConferenceListUrl();
                    mMainWebViewFragment.getWebView().loadUrl(url);
                    break;
                }
                case 50007: {
                    // 50007 resets the UI like setLogout, but it loads no logout URL and leaves
                    // the CPS session alone.
                    findViewById(R.id.main_menu).setVisibility(View.GONE);
                    findViewById(R.id.main_setting).setVisibility(View.VISIBLE);
                    mMainDeviceSetting.setVisibility(View.GONE);
                    mMainEnvSetting.setVisibility(View.GONE);
                    mMainStatusbarSetting.setVisibility(View.GONE);
                    mMainWebView.setVisibility(View.VISIBLE);
                    mMainWebView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                    mLogin = false;
                    if (!isTablet()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                }
                case 50009: {
                    // 50009 shows the String in msg.obj; 50008 below shows the fixed network
                    // message, and its OK does nothing more.
                    String msg2 = (String) msg.obj;
                    NotifyDialog notifyDialog = new NotifyDialog(MainActivity.this, msg2);
                    notifyDialog.setOnOkListener(new NotifyDialog.OnOkListener() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    notifyDialog.show();
                    break;
                }
                case 50008: {
                    String str2 = getString(R.string.msg_bad_network2);
                    NotifyDialog notifyDialog = new NotifyDialog(MainActivity.this, str2);
                    notifyDialog.setOnOkListener(new NotifyDialog.OnOkListener() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                        }
                    });
                    notifyDialog.show();
                    break;
                }
                case CLOSE_UPDATE_DIALOG: {
                    mUpdateDialog.dismiss();
                    break;
                }
                case SHOW_UPDATE_DIALOG: {
                    mUpdateDialog.show();
                    break;
                }
                case SHOW_UPDATE_CONFIRM_DIALOG: {
                    Map resultMap = (Map) msg.obj;
                    showUpdateConfirmDialog(resultMap);
                    break;
                }
                case SHOW_NOT_SUPPORTED_DIALOG: {

                    // Only devices below API 16 see this notice; others get nothing.
                    if (Build.VERSION.SDK_INT < 16) {
                        new NotifyDialog(MainActivity.this, getString(R.string.noti_version_not_supported)).show();
                    }
                    break;
                }
            }
            return false;
        }
    });

    /**
     * CPS callbacks for the main screen. Most are empty; those with bodies handle force login,
     * banish, the CPS version, the login result, a closed connection and the connect result.
     */
    private IMvLibListener mMvListener = new IMvLibListener() {
        //region Unused overrides

        @Override
        public void onViewMode(boolean success, int viewMode) {
        }

        @Override
        public void onReconnectTry(int i, String s) {
        }

        @Override
        public void onConfState(int i, int i1) {
        }

        @Override
        public void onRecvVideoChannel(int i) {
        }

        @Override
        public void onRecvFirstRtpVideo(int channelIndex, int width, int height) {
        }

        @Override
        public void onRecvFirstRtpAudio(int channelIndex, int sampleRate) {
        }

        @Override
        public void onAudioDeviceError(int i) {
        }

        @Override
        public void onCameraDeviceError(int i) {
        }

        @Override
        public void onCallStatusInfo(String s) {
        }

        @Override
        public void onNetworkState(int i) {
        }

        @Override
        public void onFlowInfo(int i, boolean b) {
        }

        @Override
        public void onFlowSendState(int sendState) {
        }

        @Override
        public void onCameraStarted() {
        }

        @Override
        public void onVideoSecureLock(int i, boolean b) {

        }

        @Override
        public void onChangedAlias(String s) {
        }

        @Override
        public void onChangeMixerInfo(int mixerLevel) {
        }

        @Override
        public void onChangeUserOption(String s) {
        }

        @Override
        public void onChannelChanged(boolean success, int fromChannel, int toChannel) {
        }

        @Override
        public void onUserDeviceInfo(String s) {
        }

        @Override
        public void onPeakmeterInfo(int i, byte[] bytes) {
        }

        @Override
        public void onRecvVideoSizeChanged(String s) {
        }

        @Override
        public void onRoomIndex(boolean b, int i) {
        }

        @Override
        public void onRoomVideoSettingInfo(String s) {
        }

        @Override
        public void onAuthControl(String s) {
        }

        @Override
        public void onReqAuth(String s) {
        }

        @Override
        public void onAuthInfo(boolean b, String s) {
        }

        @Override
        public void onBanishForce(int i, String s) {
        }

        @Override
        public void onImageData(boolean b, Map<String, Object> map) {
        }

        @Override
        public void onInfoRoomUser(boolean b, String s) {
        }

        @Override
        public void onDrawData(boolean b, String s) {
        }

        @Override
        public void onBoardData(boolean b, String s) {
        }

        @Override
        public void onBoardUrl(String s) {
        }

        @Override
        public void onBoardOrder(boolean b, String s) {
        }

        @Override
        public void onPresenterMsg(int i, int i1) {
        }

        @Override
        public void onPresenterMethod(int i, int i1) {
        }

        @Override
        public void onNoticeMsg(String s) {
        }

        @Override
        public void onTextChat(boolean b, String s) {
        }

        @Override
        public void onTransMsg(String s) {
        }

        @Override
        public void onInviteMsg(int i, int i1) {
        }

        @Override
        public void onInviteMsgAnswer(int i, boolean b) {
        }

        @Override
        public void onRecordMsg(String s) {
        }

        @Override
        public void onConfJoin(boolean b, String s) {
        }

        @Override
        public void onScreenShareInfo(boolean success, boolean started, int userIndex) {
        }

        @Override
        public void onVadMode(boolean useVad, int vadChannel) {
        }

        @Override
        public void onPresiderChannel(int i) {
        }

        @Override
        public void onCmdExtend(int roomIndex, int recvUserIndex, int sendUserIndex, int kind, int size, int reserved, byte[] cmdData) {
        }

        @Override
        public void onAgendaImageDrawData(boolean b, String s) {
        }

        @Override
        public void onCpsVersions(int i, int i1, int i2, int i3) {
        }

        @Override
        public void onVadUser(int userIndex) {
        }

        @Override
        public void onConfBanish() {
        }

        @Override
        public void onConfCreateTime(String s) {
        }

        @Override
        public void onConfOpen(boolean b, String s) {
        }

        @Override
        public void onConfQuit() {
        }

        @Override
        public void onConfState(String s) {
        }

        @Override
        public void onMediaShareInfo(boolean b, String s) {
        }

        @Override
        public void onTitlePwdChanged(String titlePwdInfo) {
        }

        @Override
        public void onRoomExtraInfo(String s) {
        }

        @Override
        public void onLayoutTypeChanged(int layoutType, int mvConfType) {
        }

        @Override
        public void onRemoteSetting(String s) {
        }

        @Override
        public void onFixedSeatInfo(String s) {
        }

        //endregion Unused overrides
        @Override
        public void onCheckForceLogin() {
            // The CPS reports that the account needs a forced login, and the user decides whether
            // to force it.
            showForceLoginDialog();
        }

        @Override
        public void onWebOptionRecv() {

        }

        @Override
        public void onSupportMvConfType(String s) {

        }

        @Override
        public void onRoomAuthInfo(boolean b, String s) {
        }

        @Override
        public void onLoginBanish() {
            logD("cps onLoginBanish");
            // Set before the dialog so a later onClosed does not offer a reconnect; OK on the
            // notice logs out.
            mForceLogin = true;
            getAlertDialogBuilder().setMessage(R.string.msg_login_banish)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLogout();
                        }
                    }).show();
        }

        @Override
        public void onCpsVersion(int i) {
            MvManagerSingleton.setCpsVersion(i);
        }

        @Override
        public void onLogin(String data) {
            // A success needs no action here; a failure shows an error whose OK finishes the
            // activity.
            LoginResult result = MVUtil.parseJsonData(data, LoginResult.class);
            if (result.isSuccess()) {
            } else {
                // -------------- error 처리
                String errStr = CONTEXT.getString(R.string.err_dialog_cps_login_fail);
                showErrDialog(errStr);
            }

        }

        @Override
        public void onClosed() {
            Log.d("mvm", "onClosed()");
            // After a banish, a closed connection is left without a prompt.
            if( mForceLogin ) {
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, getString(R.string.cps_reconnect_msg));
            confirmDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            // 기존 연결을 해제한 뒤 다른 CPS 주소로 다시 접속한다.
                            MvManagerSingleton.logout();
                            MvLibManager instance = MvManagerSingleton.getInstance(MainActivity.this, MainActivity.this.mMvListener);

                            String loginCpsIp = mLoginParams.getCpsip();
                            SharedPreferences syncPref = getSharedPreferences("MVM_SETTING", MODE_PRIVATE);
                            String settingCpsIp = syncPref.getString("webServerUrl", MvConstants.SERVER_ADDR);
                            String settingCps2Ip = syncPref.getString("secondCps", MvConstants.SECOND_CPS);

                            if (settingCpsIp.contains(loginCpsIp)) {
                                loginCpsIp = settingCps2Ip.replace("http://", "");
                            } else {
                                loginCpsIp = settingCpsIp.replace("http://", "");
                            }

                            // The new address is written back into mLoginParams, so cpsLogin and
                            // any later onClosed start from it.
                            mLoginParams.setCpsip(loginCpsIp);
                            cpsLogin(instance);

                        }
                    });
            confirmDialog.setOnCancelListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    setLogout();
                }
            });
            confirmDialog.show();
        }

        @Override
        public void openConnection(boolean success) {
            logD("cps openConnection Main : " + success + " " + String.valueOf(mLoginParams));
            // On a successful connect the login goes out with the account from LoginParams, the
            // groupcode parsed as an int, the server-mixing flag set by loadSettingPref and the
            // device class; a failed connect shows an error that finishes the activity.
            if (success) {
                boolean serverMix = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE;
                MvLibManager mvManager = MvManagerSingleton.getInstance(MainActivity.this, null);
                int clientType = isTablet() ? MvLibManager.CLIENT_TYPE_TABLET : MvLibManager.CLIENT_TYPE_PHONE;
                mvManager.login(mLoginParams.getUid(), mLoginParams.getPwd(), "", "",
                        Integer.parseInt(mLoginParams.getGroupcode()), true, serverMix,
                        clientType, false);
            } else {
                String errStr = CONTEXT.getString(R.string.err_dialog_cps_connect_fail);
                showErrDialog(errStr);
            }
        }

    };

    /**
     * Pressing OK on this dialog finishes the activity.
     */
    private void showErrDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notice));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setMessage(msg);
        builder.show();
    }


    /**
     * Accepts only http or https URLs whose host equals the configured web server host, ignoring
     * case; the server URL's scheme, port and path are not compared. For example, a URL on HostA
     * matches a server URL on hosta:8080, while a URL with no host returns false.
     */
    private boolean isWebServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(mSetting.getWebServerUrl());
        String scheme = target.getScheme();
        String host = target.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(server.getHost());
    }

    /**
     * Copies the query parameters shared by all three entry types into a new request, mapping ip,
     * port, password and title onto their fields; an absent parameter is passed as null. isScheme
     * is set to 1 on every request built here.
     */
    private ReqConfWebParam getCommonReqParams(Uri uri) {
        ReqConfWebParam params = new ReqConfWebParam();
        params.setCpsip(uri.getQueryParameter("ip"));
        params.setCpsport(uri.getQueryParameter("port"));
        params.setUserid(uri.getQueryParameter("userid"));
        params.setUserpwd(uri.getQueryParameter("password"));
        params.setGroupcode(uri.getQueryParameter("groupcode"));
        params.setConftitle(uri.getQueryParameter("title"));
        params.setConfcode(uri.getQueryParameter("confcode"));
        params.setIsScheme(1);

        return params;
    }

    /**
     * Loads the store page with Jsoup and scans the text of the first five .htlgb elements,
     * stopping at one that matches a three-part single-digit version pattern. Without a match it
     * returns the last text read. Fewer than five elements throw an index exception that is
     * caught, and a failure before any text is read returns the empty string.
     */
    private String getPlayStoreVersion(String packageName) {
        String version = "";
        try {
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            Document doc = Jsoup.connect(url).get();
            Elements elements = doc.select(".htlgb");
            for (int i = 0; i < 5; i++) {
                version = elements.get(i).text();
                if (Pattern.matches("^[0-9]{1}.[0-9]{1}.[0-9]{1}$", version))
                    break;
            }
            Log.i("Translate589", "testMethod, " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void checkNewestVersionFromPlayStore() {
        // Runs StoreUpdateManager.execute on a new thread and waits for it with join, so onCreate
        // does not go on until execute returns; the result comes back through
        // PlayStoreUpdateCallback.
        Thread thread = new Thread(() -> {
            Log.d("TAG", "checkNewestVersionFromPlayStore start");
            new StoreUpdateManager(this, new PlayStoreUpdateCallback(this)).execute();
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
    }
}
