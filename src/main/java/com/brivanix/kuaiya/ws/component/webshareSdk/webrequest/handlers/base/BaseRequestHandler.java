package com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.base;

import android.net.Uri;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;

import java.io.IOException;

/**
 * Runs the hooks of a web share request on its decoded path. The response stays 404 unless a hook
 * sends something; a hook that throws makes it 500.
 */
public abstract class BaseRequestHandler implements HttpRequestHandler {
    /**
     * True once the hooks of the current request have run without an error.
     */
    protected boolean resultFlag;

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String path = Uri.parse(request.getRequestLine().getUri()).getPath();
        response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        try {
            onBeforeHandle(request, response, context, path);
            handleApk(request, response, context, path);
            resultFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            onError(request, response, context, path);
        } finally {
            onAfterHandle(request, response, context, path);
        }
    }

    protected abstract String getPathPattern();

    protected abstract void onBeforeHandle(HttpRequest request, HttpResponse response, HttpContext context, String path);

    protected abstract void handleApk(HttpRequest request, HttpResponse response, HttpContext context, String path);

    protected abstract void onError(HttpRequest request, HttpResponse response, HttpContext context, String path);

    protected abstract void onAfterHandle(HttpRequest request, HttpResponse response, HttpContext context, String path);
}
