package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.common.sender;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.FileEntity;

import java.io.File;

public class ApkSender {
    private static final ContentType APK_TYPE = ContentType.create("application/vnd.android.package-archive");

    /**
     * Makes the file the response entity, streamed with the apk content type and the file's
     * length. inline shows it in the browser instead of saving it under its name; noCache asks
     * the browser not to keep it; close ends the connection after the response. A missing file
     * leaves a 404.
     */
    public static void sendFile(String path, boolean inline, boolean noCache, boolean close,
                                HttpRequest request, HttpResponse response) {
        File file = new File(path);
        if (!file.isFile()) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        response.setStatusCode(HttpStatus.SC_OK);
        response.setHeader("Content-Disposition",
                (inline ? "inline" : "attachment") + "; filename=\"" + file.getName() + "\"");
        if (noCache) {
            response.setHeader("Cache-Control", "no-cache");
        }
        if (close) {
            response.setHeader("Connection", "close");
        }
        response.setEntity(new FileEntity(file, APK_TYPE));
    }
}
