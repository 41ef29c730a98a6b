package com.misanix.bus.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * The app's one HTTP client; its cookie store keeps the server's session.
 */
public class HttpConnectionUtil {
    private static HttpConnectionUtil instance;
    private AsyncHttpClient client;

    public static synchronized HttpConnectionUtil getInstance() {
        if (instance == null) {
            instance = new HttpConnectionUtil();
        }
        return instance;
    }

    public synchronized AsyncHttpClient getHttpclient(Context context) {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setCookieStore(new PersistentCookieStore(context.getApplicationContext()));
        }
        return client;
    }
}
