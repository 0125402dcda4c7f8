/*
 * Base class for the app's activities that wires common lifecycle behaviour and shared helpers. In
 * onCreate it installs the default uncaught-exception handler, registers the activity with
 * ProcessManager, drops the title bar, attaches a full-window BaseView that reports orientation
 * changes, and locks tablets to landscape. onDestroy removes the registration again. onResume can
 * block use off Wi-Fi and counts resumes for subclasses. The remaining members are helpers: a
 * reused toast and dialog builder, recursive show and hide, a registry of generated view ids, and
 * static lookups that turn content and document URIs into file paths or bitmaps.
 */
package com.valbetro.mvm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valbetro.Multiview.R;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.common.ExceptionHandler;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.widget.BaseView;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Activity .
 */

public class BaseActivity extends Activity implements BaseView.OrientationChangeListener {

    /**
     * Single log tag for the whole app. The logI, logD, logW and logE helpers add the TITLE class
     * prefix, so filtering on "mvm" catches all activities while the prefix tells them apart.
     */
    public static final String TAG = "mvm";

    /**
     * getClass() resolves at run time, so a subclass logs under its own name, e.g.
     * "[com.valbetro.mvm.activity.SplashActivity]".
     */
    private final String TITLE
            = "[" + this.getClass().getName() + "]";

    private Toast baseToast;
    private AlertDialog.Builder mDialogBuilder;

    /**
     * Two-way mapping between string keys and generated view ids, filled only by getDynamicViewId.
     * The SparseArray is the reverse index read by getDynamicViewKey. Both are created lazily on
     * the first id request.
     */
    private Map<String, Integer>    mDynamicKeyMap;
    private SparseArray<String>     mDynamicKeyValueArray;

    /**
     * Number of onResume calls since the last onCreate. It is reset in onCreate and raised at the
     * very end of onResume, so a subclass reading it after super.onResume() sees 1 on the first
     * resume.
     */
    private int mResumeCount;

    // Soft keyboard detector
    private SoftKeyboardDetectorView mSoftKeyboardDetectorView;

    protected final void logI(String msg){
        Log.i(TAG, TITLE + msg);
    }

    protected final void logD(String msg) {
        Log.d(TAG, TITLE + msg);
    }

    protected final void logW(String msg) {
        Log.w(TAG, TITLE + msg);
    }

    protected final void logE(String msg) {
        Log.e(TAG, TITLE + msg);
    }

    protected final void logE(String msg, Throwable t) {
        Log.e(TAG, TITLE + msg, t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The uncaught-exception handler that follows is installed before super.onCreate so that a
        // crash inside the framework's own creation steps already reaches ExceptionHandler. It is
        // the process-wide default, so each new BaseActivity replaces the previous one.
        logD("onCreate");
        // Handle uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        super.onCreate(savedInstanceState);

        // Paired with deleteActivity in onDestroy, so ProcessManager lists this activity from
        // creation until destruction.
        ProcessManager.getInstance().addActivity(this);
        // Must come before getDecorView and before any content is added, because window features
        // can only be requested while the window has no content yet.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Added directly to the decor view at full window size, so it stays present whatever
        // content a subclass sets later. It reports orientation changes to onOrientationChange,
        // which is empty here for subclasses to override.
        BaseView baseView = new BaseView(this);
        baseView.setOrientationChangedListener(this);
        ViewGroup rootViewGroup = (ViewGroup) getWindow().getDecorView();
        rootViewGroup.addView(baseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mResumeCount = 0;

        // Set forced landscape orientation when only running on tablet.
        if(isTablet()){
            // Tablets follow the sensor but only between the two landscape orientations. Phones
            // keep whatever orientation is otherwise set for the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onOrientationChange(int state) {
    }

    protected final void onInit(){
    }

    protected final void setSoftKeyboardDetector(SoftKeyboardDetectorView.OnSoftKeyboardListener listener) {
        mSoftKeyboardDetectorView = new SoftKeyboardDetectorView(this);
        mSoftKeyboardDetectorView.setOnSoftKeyboardListener(listener);
        addContentView(mSoftKeyboardDetectorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        logD("onOptionsItemSelected : " + item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logD("onSaveInstanceState : " + outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logD("onRestoreInstanceState : " + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        logD("onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        logD("onResume");
        super.onResume();
        // The check runs on every resume, so the dialog comes back each time the user returns
        // while not on Wi-Fi and ONLY_WIFI_FLAG is set.
        if(!MVUtil.isUseWifi(this) && MvConstants.ONLY_WIFI_FLAG){
            getAlertDialogBuilder().setMessage(getString(R.string.msg_use_wifi))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both the OK button and cancel (back or tapping outside) finish the
                            // activity, so the dialog cannot be dismissed without leaving.
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
        }
        // Incremented after the Wi-Fi check, so a resume that shows the dialog is still counted.
        mResumeCount += 1;
    }

    @Override
    protected void onPause() {
        logD("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        logD("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        logD("onDestroy");
        super.onDestroy();
        ProcessManager.getInstance().deleteActivity(this);
    }

    @Override
    protected void onRestart() {
        logD("onRestart");
        super.onRestart();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    protected final Toast getBaseToast(){
        // One Toast per activity is reused, so a new message replaces the visible text instead of
        // queueing another popup.
        if(baseToast == null){
            baseToast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        }
        return baseToast;
    }

    protected final void showBaseToast(Object object){
        showBaseToast(object, false);
    }

    protected final void showBaseToast(Object object, boolean longLength){
        Toast toast = getBaseToast();
        toast.setDuration(longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // object must be non-null because toString() is called on it. A long message and a short
        // one share the same Toast and differ only in duration.
        toast.setText(object.toString());
        toast.show();
    }

    protected final AlertDialog.Builder getAlertDialogBuilder(){
        if(mDialogBuilder == null){
            mDialogBuilder = new AlertDialog.Builder(this);
        }
        // The single builder is shared, so title, custom view and item list are cleared before
        // each use to stop a previous dialog's content from leaking into the next one. Message,
        // buttons and listeners are not cleared and must be set again by the caller.
        mDialogBuilder.setTitle(null);
        mDialogBuilder.setView(null);
        mDialogBuilder.setItems(null, null);
        return mDialogBuilder;
    }

    protected final DisplayMetrics getDisplayMetrics(){
        // A new DisplayMetrics is filled on every call, so the values match the current
        // orientation rather than a cached one.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    protected final int getResumeCount(){
        return mResumeCount;
    }

    public boolean isTablet(){
        return AndroidUtil.isTablet(this);
    }

    protected void expandTouchArea(final View view, final int touchAreaSize){
        AndroidUtil.expandTouchArea(view, touchAreaSize);
    }

    /**
     * Recurses through ViewGroups and changes visibility only on leaf views. The groups themselves
     * keep their own visibility, so an empty ViewGroup is left untouched. showView mirrors this
     * with VISIBLE.
     */
    protected void hideView(View v) {

        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                hideView(vg.getChildAt(i));
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    protected void showView(View v) {

        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                showView(vg.getChildAt(i));
            }
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    protected String getImageRealPath(Uri imageUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row of the query result. The finally block closes the
        // cursor whether or not the read succeeds.
        Cursor c = getContentResolver().query(imageUri, proj, null, null, null);
        try {
            int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            c.moveToFirst();
            return c.getString(column_index);
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * The maps are created once under a lock on the activity. Lookup and insert then run under the
     * map's own lock, so reading size() and putting the new entry happen as one step.
     */
    protected final int getDynamicViewId(String key){
        if(mDynamicKeyMap == null){
            synchronized (this){
                if(mDynamicKeyMap == null){
                    mDynamicKeyMap = new HashMap<>();
                    mDynamicKeyValueArray = new SparseArray<>();
                }
            }
        }

        synchronized (mDynamicKeyMap) {
            Integer keyValue = mDynamicKeyMap.get(key);

            if (keyValue == null) {
                // Entries are never removed, so size-based ids stay unique: the first key gets
                // 900000, the second 900001, and a repeated key returns its existing id.
                keyValue = mDynamicKeyMap.size() + 900000;
                mDynamicKeyMap.put(key, keyValue);
                mDynamicKeyValueArray.put(keyValue, key);
            }
            return keyValue;
        }
    }

    protected final String getDynamicViewKey(int viewId){
        // Returns null for an id that getDynamicViewId never issued.
        return mDynamicKeyValueArray.get(viewId);
    }

    protected final boolean isApplicationBroughtToBackground() {
        return AndroidUtil.isApplicationBroughtToBackground(this);
    }

    /* ------------------------------------------------------------------ */
    /* Common methods */
    /* ------------------------------------------------------------------ */

    /**
     * check is MediaDocument.
     */
    public static boolean isImgDocument(Uri uri) {
        // The literal is on the left of equals, so a URI with a null authority yields false
        // instead of throwing. The next two checks work the same way.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * check is DownloadsDocument.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * check is GoogleDrive.
     */
    public static boolean isDriveDocument(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
    }

    public static boolean isPathSDCardType(Uri uri){
        return "external".equals(uri.getPathSegments().get(0));
    }

    /**
     * get Uri path.
     */
    public static String getDataColumn(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            // Returns the DATA column of the first matching row. It returns null when the query
            // yields no cursor or no rows, and the cursor is closed on every path.
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * get Image path.
     */
    public static String getImagePath(ContentResolver contentResolver, Uri uri) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String documentId = getDocumentId(uri);
        // The document id is expected in the form type:id, e.g. "image:42". The part after the
        // first colon, "42", becomes the _ID argument for the external images table.
        String[] split = documentId.split(":");
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = new String[]{split[1]};

        return getDataColumn(contentResolver, contentUri, selection, selectionArgs);
    }

    public static String getDocumentId(Uri uri) {
        final List<String> path = uri.getPathSegments();
        // Accepts only paths shaped document/<id>, e.g. /document/image:42 yields "image:42". Any
        // other shape throws IllegalArgumentException.
        if (path.size() < 2) {
            throw new IllegalArgumentException("Not a document: " + uri);
        }
        if (!"document".equals(path.get(0))) {
            throw new IllegalArgumentException("Not a document: " + uri);
        }
        return path.get(1);
    }

    /**
     * get DownLoads Image path.
     */
    public static String getDownloadsImagePath(ContentResolver contentResolver, Uri uri) {

        final String id = getDocumentId(uri);
        final Uri downloadUri = Uri.parse("content://downloads/public_downloads");
        final Uri contentUri = ContentUris.withAppendedId(downloadUri, Long.valueOf(id));
        return getDataColumn(contentResolver, contentUri, null, null);
    }

    /**
     * get google Image path.
     */
    public static Bitmap getDriveImagePath(ContentResolver contentResolver, Uri uri) {
        Bitmap image = null;

        try {
            // Opens the content read-only and decodes it straight into a Bitmap instead of
            // resolving a path. It returns null when the file cannot be opened, reading fails, or
            // the data does not decode.
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (FileNotFoundException e) {
            Log.e("TAG", "FileNotFoundException : " + e);
        } catch (IOException e) {
            Log.e("TAG", "IOException : " + e);
        }
        return image;
    }

    protected void moveApplicationSetting(int requestCode){
        Intent intent = new  Intent();
        // Opens this app's own details page in system settings. The request code comes back
        // through onActivityResult of the calling activity.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        startActivityForResult(intent, requestCode);
    }

    public void onChange(int tag){}
}
