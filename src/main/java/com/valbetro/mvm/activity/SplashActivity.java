/*
 * Entry screen that shows either a splash or a blank layout, obtains the runtime permissions the
 * app needs, then forwards its launch intent to MainActivity and finishes. On API 23 and above it
 * starts MainActivity as soon as every permission is granted. On earlier versions it posts
 * START_MAIN_ACTIVITY with a delay of 1000 or 500 ms. If any permission is denied it sends the
 * user to the app's settings page and closes. A nested SurfaceView can query the GL maximum
 * texture size into DrawState once its surface is created.
 */
package com.valbetro.mvm.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.draw.DrawState;

import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class SplashActivity extends BaseActivity {

    /**
     * All of these are requested at once on API 23 and above, and every one of them must be
     * granted before MainActivity starts.
     */
    private static final String MANDATORY_PERMISSIONS[] =
            {   android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE
            };
    public static final int START_MAIN_ACTIVITY = 1;
    private static final int REQUEST_CODE_SETTING_ACTIVITY   = 10;

    private static final int PERMISSIONS_REQUEST_RESULT = 101;
    /**
     * Created during field initialisation on the UI thread, so its callback also runs on the UI
     * thread. Returning false lets the Handler's own default handleMessage run afterwards.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case START_MAIN_ACTIVITY:
                    Intent intent = getIntent();
                    // Reuses the launch intent and only changes its target class, so its extras
                    // and data reach MainActivity unchanged.
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing right after starting MainActivity removes the splash from the back
                    // stack.
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MvConstants();
        MVUtil.setContext(this);

        // The delay passed below only applies before API 23. From API 23 on, the permission result
        // decides when MainActivity starts.
        if(MvConstants.SHOW_SPLASH){
            setContentView(R.layout.activity_splash);
            checkPermissionAndStartActivity(1000);
        } else {
            setContentView(R.layout.activity_blank);
            checkPermissionAndStartActivity(500);
        }
    }

    /*--------------------------------------------------*/
    /* OpenGL ES method (not used now)                  */
    /*--------------------------------------------------*/

    class GetMaxTextureSize extends SurfaceView implements SurfaceHolder.Callback{

        public GetMaxTextureSize(Context context){
            super(context);
            getHolder().addCallback(this);
        }

        private void setMaxTextureSize(){
            int iMaxTexture;

            // API 17 and above have EGL14, so a private pbuffer context can be built. Otherwise
            // the older path reads from whatever context is already current.
            if(Build.VERSION.SDK_INT > 16){
                // 4.2 or later : query with a temporary pbuffer context
                EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] iVersion = new int[2];					// version result -> major, minor
                EGL14.eglInitialize(eglDisplay, iVersion, 0, iVersion, 1);

                // Set configAttributes
                int configAttributes[] = {
                        EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                        EGL14.EGL_LEVEL, 0,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };
                // Get configs
                EGLConfig[] configs = new EGLConfig[1];
                int numConfig[] = new int[1];
                EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, configs.length, numConfig, 0);
                EGLConfig eglConfig = configs[0];
                // Create GlSurface
                int surfaceAttr[] = new int[]{
                        EGL14.EGL_WIDTH, 64,
                        EGL14.EGL_HEIGHT, 64,
                        EGL14.EGL_NONE
                };
                // A 64x64 off-screen pbuffer is enough, because it only exists to make the context
                // current.
                EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttr, 0);
                // Create GLContext
                int contextAttributes[] = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };
                EGLContext glContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
                // attach EGLContext to current thread!
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, glContext);
                // Get Texture max size!
                int[] result = new int[1];
                // glGetIntegerv needs a current context on this thread. That is why the context is
                // made current first and unbound and destroyed only after the value is read.
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, result, 0);
                // Release the temporary context and surface
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                EGL14.eglDestroyContext(eglDisplay, glContext);
                EGL14.eglTerminate(eglDisplay);
                // Result
                iMaxTexture = result[0];
            } else {
                // This path assumes the calling thread already has a current EGL context to query,
                // since it creates none of its own.
                EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
                javax.microedition.khronos.egl.EGLContext eglContext = egl.eglGetCurrentContext();
                GL10 gl = (GL10) eglContext.getGL();
                IntBuffer val = IntBuffer.allocate(1);
                gl.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, val);
                iMaxTexture = val.get();
            }

            // A result of 0 or less leaves DrawState's existing size unchanged. A positive value
            // sets both dimensions, e.g. 4096 gives 4096x4096.
            if(iMaxTexture > 0) {
                DrawState.IMG_WIDTH = iMaxTexture;
                DrawState.IMG_HEIGHT = iMaxTexture;
            }

        }


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The query runs on the thread that delivers surface callbacks, once per surface
            // creation.
            setMaxTextureSize();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    }


    /*--------------------------------------------------*/
    /* Permissions method                               */
    /*--------------------------------------------------*/

    private void checkPermissionAndStartActivity(int delayTime){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Results arrive in onRequestPermissionsResult with PERMISSIONS_REQUEST_RESULT.
            requestPermissions(MANDATORY_PERMISSIONS, PERMISSIONS_REQUEST_RESULT);
        } else {
            mHandler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, delayTime);
        }
    }

    /**
     * Dynamic Permission setting.
     *
     * @param requestCode request code
     * @param permissions permission array
     * @param grantResults permission allow : 0 ; deny : -1;
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == PERMISSIONS_REQUEST_RESULT){
            Log.d(TAG, "Permission , " + Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));

            // The first denied entry ends the check. An empty grantResults array, which occurs
            // when the request is interrupted, skips the loop and falls through to starting
            // MainActivity.
            for(int index = 0; index < grantResults.length; index++){
                if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                    // Permission DENIED! Open the application settings.
                    Toast.makeText(SplashActivity.this, "어플리케이션 이용시 권한을 해제해 주십시오.", Toast.LENGTH_SHORT).show();
                    // Settings are opened before finish(), so the user lands on this app's
                    // permission page with the splash already gone.
                    moveApplicationSetting(REQUEST_CODE_SETTING_ACTIVITY);
                    finish();
                    return;
                }
            }

            // Permission ACCEPT! Start MainActivity
            mHandler.sendEmptyMessage(START_MAIN_ACTIVITY);
        }
    }
}
