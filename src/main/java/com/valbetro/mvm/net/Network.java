/*
 * Builds a form-encoded body from name/value pairs, posts it through HttpURLConnection, and lets
 * MVUtil.sendForGet read the response text; the calling thread blocks throughout.
 */
package com.valbetro.mvm.net;

import com.valbetro.common.util.MVUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls; run them off the UI thread.
 */
public class Network {

    /**
     * Sends the pairs as a form-encoded POST and returns the response body.
     */
    public String requestPost(String url, List<NameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // '&' goes only between pairs, e.g. [(a,1),(b,"x y")] becomes a=1&b=x+y.
            if (body.length() > 0) {
                body.append('&');
            }
            // Names and values are encoded as UTF-8 to match the charset in the header; a null
            // name or value makes the encoder throw.
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Output must be enabled before getOutputStream is called, or no request body can be
            // written.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return MVUtil.sendForGet(conn);
        } finally {
            // Runs whether the call returns or throws, so the connection is always released; an
            // IOException still reaches the caller.
            conn.disconnect();
        }
    }
}
