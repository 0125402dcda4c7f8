/*
 * Sends POST requests with name-value pairs off the main thread and hands the response to a
 * callback. getInstance lazily creates one shared instance. sendLog and request join a host and a
 * path into a URL and start a RequestTask on AsyncTask's thread pool, so several requests can run
 * at once. The task either parses the JSON into a given class or passes the raw string to the
 * callback.
 */
package com.valbetro.mvm.net;

import android.os.AsyncTask;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.net.callback.AsyncCallBack;

import java.util.List;

import org.apache.http.NameValuePair;

public class MvRequest {
    private static final String TAG = "MVRequest";

    private static volatile MvRequest mInstance = null;

    /**
     * Creates the instance under the class lock at most once. If construction throws, the
     * exception is printed and null is returned.
     */
    public static MvRequest getInstance() {
        synchronized (MvRequest.class) {
            if (mInstance == null) {
                synchronized (MvRequest.class) {
                    if (mInstance == null) {
                        try {
                            mInstance = new MvRequest();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return mInstance;
    }

    public void sendLog(String hostName, List<NameValuePair> nameValuePairs, AsyncCallBack<Object> cb) {
        String url = hostName + "/" + MvConstants.LOG_SERVER_SUFFIX;
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, nameValuePairs, cb);
    }

    public void request(String hostName, String path, List<NameValuePair> nameValuePairs, AsyncCallBack<Object> cb, Class cls) {
        String url = hostName + "/" + path;
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, nameValuePairs, cb, cls);
    }

    class RequestTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            Network network = new Network();
            AsyncCallBack<Object> ascb = (AsyncCallBack) params[2];

            Log.i(TAG, "request : " + params[0] + ":" + params[1]);
            try {
                String jsonStr = network.requestPost((String) params[0], (List<NameValuePair>) params[1]);
                Log.i(TAG, "result : " + jsonStr);

                // sendLog passes no result class, so the raw response is returned
                if (params.length > 3 && params[3] != null) {
                    Object json = MVUtil.parseJsonData(jsonStr, (Class<? extends Object>) params[3]);
                    if (ascb != null) {
                        ascb.call(json);
                    }
                } else {
                    if (ascb != null) {
                        ascb.call(jsonStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (ascb != null) {
                    ascb.onError(null);
                }
            }
            // The return value is unused, and results are delivered only through the callback.
            return null;
        }
    }

}
