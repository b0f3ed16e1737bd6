/*
 * Fetches one URL over HttpURLConnection and reports through a callback. A 2xx code delivers the
 * whole body decoded as UTF-8, any other code delivers the code and the response message, and an
 * I/O error delivers -1 with the exception text. The callback runs on the calling thread.
 */
package com.bralazo.hdvideoplayer.Glob;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteConfig {

    public interface RemoteConfigCallback {
        void onSuccess(int statusCode, String response);

        void onFailure(int errorCode, String error);
    }

    // Blocking GET of url; the callers run it on a thread of their own.
    public static void request(String user, String password, boolean post, RemoteConfigCallback callback, String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            int code = con.getResponseCode();
            // Any code outside 200–299 goes to onFailure without the body being read.
            if (code < 200 || code > 299) {
                callback.onFailure(code, con.getResponseMessage());
                return;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1; a 10000-byte body arrives as 4096,
            // 4096 and 1808 bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            callback.onSuccess(code, body.toString("UTF-8"));
        } catch (IOException e) {
            callback.onFailure(-1, e.toString());
        } finally {
            // The connection is disconnected on every path, including the early return after
            // onFailure and the IOException branch.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
