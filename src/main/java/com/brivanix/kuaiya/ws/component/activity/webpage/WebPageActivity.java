/*
 * Shows the web address passed in the intent extra "webpage_data" inside a WebView with
 * JavaScript, DOM storage, zoom and file access enabled and the cache bypassed. A progress bar is
 * shown and reset when a page starts, advanced by the chrome client's progress callbacks, and
 * hidden when the page finishes or fails. The title bar's left button and the system back key step
 * back through the WebView's history before leaving the activity. The title bar's right button
 * reloads the originally passed address. On destroy, the WebView is hidden and then destroyed
 * later through a Handler created in initData.
 */
package com.brivanix.kuaiya.ws.component.activity.webpage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

public class WebPageActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TitleView titleView;

    private String url;
    /**
     * Created in initData on the main thread and used only to postpone WebView destruction in
     * releaseWebView.
     */
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webpage;
    }

    @Override
    public void initView() {
        initTitleView();

        // Runs from BaseUiActivity.onCreate before initData, so the WebView is fully configured
        // before the first loadUrl.
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);

        initWebSettings();
    }

    @Override
    protected void initTitleView() {
        titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new OnTitleViewListener() {
            @Override
            public void onLeftClick() {
                WebPageActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                // Reloads the address from the intent, not the page the user has navigated to.
                loadUrl(url);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.requestFocus();

        // Plugin support is switched on only above API level 8 (Froyo).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Resetting to 0 keeps the previous page's final value from showing at the start
                // of a new load.
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // newProgress runs from 0 to 100, which matches ProgressBar's default maximum
                // unless the layout sets another.
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    public void initData() {
        handler = new Handler();

        // The value is null when the extra is missing; it is kept in the field so the title bar's
        // right button can load it again.
        url = getIntent().getStringExtra("webpage_data");
        loadUrl(url);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);

            // Destroy only after the zoom controls have timed out
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                    // Clearing the field makes later null checks, such as the one in
                    // onBackPressed, skip the destroyed WebView.
                    webView = null;
                }
            }, timeout);
        }
    }
}
