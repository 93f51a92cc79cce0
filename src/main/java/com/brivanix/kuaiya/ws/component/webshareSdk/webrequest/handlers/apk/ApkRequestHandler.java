/*
 * Serves the app's own APK file over HTTP on the "/apk" path. Each request first clears the
 * inherited resultFlag and then runs the base handling. Within that handling, the handleApk
 * override writes the file into the response. If the file is missing at the path from
 * WebSharePaths, it is first created with FileCopier. After sending, the shared WebShareServer is
 * notified. The before, error and after hooks do nothing.
 */
package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.apk;

import com.brivanix.kuaiya.ws.base.file.FileCopier;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.webshareSdk.core.server.WebShareServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.path.WebSharePaths;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.common.sender.ApkSender;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.File;
import java.io.IOException;

public class ApkRequestHandler extends com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.base.BaseRequestHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        // The flag is reset on every call, so a value set by an earlier request cannot carry over
        // into this one.
        resultFlag = false;
        super.handle(request, response, context);
    }

    @Override
    protected String getPathPattern() {
        return "/apk";
    }

    @Override
    protected void onBeforeHandle(HttpRequest request, HttpResponse response, HttpContext context, String path) {
    }

    @Override
    protected void handleApk(HttpRequest request, HttpResponse response, HttpContext context, String path) {
        // Only the exact path "/apk" is served here; for any other path this hook writes nothing
        // to the response.
        if (path.equals(getPathPattern())) {
            String filePath = WebSharePaths.getApkPath();
            // The file is copied only when absent, so later requests reuse the same copy.
            if (!new File(filePath).exists()) {
                // Create the apk file before it is sent
                FileCopier.copyApk(ActivityTracker.getApplication(), filePath);
            }
            ApkSender.sendFile(filePath, false, false, false, request, response);
            // This runs only after sendFile returns normally, so every send that completes is
            // reported once.
            WebShareServer.getInstance().onApkSent();
        }
    }

    @Override
    protected void onError(HttpRequest request, HttpResponse response, HttpContext context, String path) {
    }

    @Override
    protected void onAfterHandle(HttpRequest request, HttpResponse response, HttpContext context, String path) {
    }
}
