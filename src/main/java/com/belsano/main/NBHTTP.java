/*
 * Sends form-encoded POST requests on a cached worker thread pool and delivers each reply through
 * a main-looper Handler. Every request ends in exactly one callback: onSuccess for HTTP 200 with a
 * JSON body, and onFailed otherwise, carrying either the server's JSON or a built object with code
 * 999 and the exception text as msg. getCommonReqParams adds the shared game, platform and time
 * fields to a caller's map before posting.
 */
package com.belsano.main;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belsano.helper.NBHTTPResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单POST：子线程请求，主线程回调
 */
public class NBHTTP {
    private static NBHTTP sInstance;
    /**
     * Threads are created as needed, so concurrent requests do not wait for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks run on the main thread; under Robolectric they run only when the main looper is
     * idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NBHTTP getInstance() {
        if (sInstance == null) sInstance = new NBHTTP();
        return sInstance;
    }

    /**
     * 公共参数 game_id, pfid, time
     */
    public static Map<String, String> getCommonReqParams(Map<String, String> params) {
        // Mutates and returns the same map, overwriting any existing game_id, pfid or time.
        params.put("game_id", ConstNB.GAME_ID);
        params.put("pfid", ConstNB.PFID);
        // Seconds, from integer division: 12345 ms gives "12".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public void post(String url, Map<String, String> params, NBHTTPResult result) {
        executor.execute(() -> {
            int status = 0;
            JSONObject json = null;
            String error = "";
            try {
                // Uri.Builder percent-encodes each pair, giving a=1&b=2 form text; through NB.post
                // the map is never empty, because the common parameters are always added.
                Uri.Builder body = new Uri.Builder();
                for (Map.Entry<String, String> e : params.entrySet())
                    body.appendQueryParameter(e.getKey(), e.getValue());
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading each time out after 10 seconds, and the request then ends
                // in onFailed.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(body.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                status = conn.getResponseCode();
                // For statuses of 400 and above, the error stream is read, so a JSON error body
                // from the server still reaches onFailed.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                // The \A delimiter reads the whole stream as one token; an empty body throws and
                // ends as code 999.
                json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                error = e.toString();
            }
            // Only exactly 200 counts as success; for example, 201 or 500 with a JSON body goes to
            // onFailed with that body.
            final boolean ok = status == 200 && json != null;
            final JSONObject reply = json != null ? json : new JSONObject(Map.of("code", 999, "msg", error));
            // Posting to the main looper means the callbacks never run on the worker thread.
            handler.post(() -> {
                if (ok) result.onSuccess(reply);
                else result.onFailed(reply);
            });
        });
    }
}
