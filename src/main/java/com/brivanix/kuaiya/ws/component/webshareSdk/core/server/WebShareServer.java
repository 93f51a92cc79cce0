package com.brivanix.kuaiya.ws.component.webshareSdk.core.server;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.common.listener.BaseListenerManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.apk.ApkRequestHandler;

import cz.msebera.android.httpclient.impl.bootstrap.HttpServer;
import cz.msebera.android.httpclient.impl.bootstrap.ServerBootstrap;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The local HTTP server of the free share. Every path goes to the apk handler, which answers
 * /apk with the apk and anything else with 404.
 */
public class WebShareServer extends BaseListenerManager<WebShareServer.Listener> {
    private static WebShareServer instance;

    private HttpServer server;

    public static synchronized WebShareServer getInstance() {
        if (instance == null) {
            instance = new WebShareServer();
        }
        return instance;
    }

    /**
     * Starts the server on a free port unless it runs already, and returns its port.
     */
    public synchronized int start() throws IOException {
        if (server == null) {
            HttpServer newServer = ServerBootstrap.bootstrap()
                    .setListenerPort(0)
                    .registerHandler("*", new ApkRequestHandler())
                    .create();
            newServer.start();
            server = newServer;
        }
        return server.getLocalPort();
    }

    public synchronized void stop() {
        if (server != null) {
            // Also closes the connections still open, so a kept-alive one can't download on.
            server.shutdown(0, TimeUnit.SECONDS);
            server = null;
        }
    }

    /**
     * Called from a server thread once the apk went out; listeners hear it on the main thread.
     */
    public void onApkSent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(new ListenerVisitor<Listener>() {
                    @Override
                    public void visit(Listener listener) {
                        listener.onShareStarted();
                    }
                });
            }
        });
    }

    @Override
    protected void resetInstance() {
        synchronized (WebShareServer.class) {
            stop();
            instance = null;
        }
    }

    public interface Listener {
        void onShareStarted();
    }
}
