package com.brivanix.kuaiya.ws.component.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.AppEnvironment;
import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.ServerAddresses;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.http.HttpClient;
import com.brivanix.kuaiya.ws.component.http.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * Asks the update server for the newest version and keeps the last answer.
 */
public class UpdateManager {
    private static UpdateManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UpdateInfo latestInfo;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Turning auto check on runs a check on the pool thread at once; UpdateEvents tell how it goes.
     */
    public static void setAutoCheck(boolean autoCheck) {
        if (autoCheck) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    getInstance().check();
                }
            });
        }
    }

    /**
     * Opens the new version's download page. Returns closePage once it is open, false when the
     * info has no download address.
     */
    public static boolean confirmUpdate(UpdateInfo info, boolean closePage) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTracker.getApplication().startActivity(intent);
        return closePage;
    }

    /**
     * The newest version known, or null. Off the main thread and online it asks the server first;
     * on the main thread it only returns the last answer.
     */
    public UpdateInfo getLatestInfo() {
        if (Looper.myLooper() != Looper.getMainLooper() && NetworkUtils.isConnected()) {
            try {
                fetch();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return latestInfo;
    }

    private void check() {
        post(new Runnable() {
            @Override
            public void run() {
                UpdateEvents.getInstance().notifyChecking();
            }
        });
        UpdateInfo info = null;
        boolean reached = NetworkUtils.isConnected();
        if (reached) {
            try {
                info = fetch();
            } catch (IOException e) {
                e.printStackTrace();
                reached = false;
            }
        }
        final UpdateInfo result = info;
        final boolean networkError = !reached;
        post(new Runnable() {
            @Override
            public void run() {
                if (networkError) {
                    UpdateEvents.getInstance().notifyNetworkError();
                } else {
                    UpdateEvents.getInstance().notifyResult(result);
                }
            }
        });
    }

    /**
     * GETs base URL + /kynj/dmupdate?pkg=<package>&vc=<versionCode>. Null when the answer can't be
     * read; a readable one becomes the latest info.
     */
    private UpdateInfo fetch() throws IOException {
        String url = (AppEnvironment.isDebug ? ServerAddresses.getIpUrl() : ServerAddresses.getApiUrl())
                .concat("/kynj/dmupdate?pkg=").concat(AppContext.getPackageName())
                .concat("&vc=").concat(String.valueOf(AppContext.getVersionCode()));
        HttpResponse response = HttpClient.get(url, Collections.<String, String>emptyMap());
        UpdateInfo info = null;
        if (response.code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(response.body)) {
            try {
                info = UpdateInfo.fromJson(response.body);
                latestInfo = info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
