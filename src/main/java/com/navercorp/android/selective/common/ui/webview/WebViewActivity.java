/*
 * Displays, in a single JavaScript-enabled WebView, a URL passed as an intent extra. startActivity
 * builds that intent; onCreate inflates the layout, finds the WebView and then loads the URL, or
 * finishes if the extra is missing. Link navigations stay inside the same WebView and Back walks
 * its history before leaving.
 */
package com.navercorp.android.selective.common.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;

import com.navercorp.android.selective.common.R;
import com.navercorp.android.selective.common.tools.Logger;

public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";

    /* Views */
    private WebView mWebView;

    /**
     * Loads every requested URL in the same view and returns true, so links never leave for
     * another app.
     */
    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void inflateWebView() {

        String url = getIntent().getStringExtra("com.navercorp.android.selective.live.url");
        Logger.d(TAG, "url : " + url);

        // Without a URL there is nothing to show, so the activity closes itself.
        if (url == null) {
            finish();
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClientClass());
    }

    private void initView() {
        mWebView = findViewById(R.id.webview);
    }

    private void setLayout() {
        mWebView = findViewById(R.id.webview);
    }

    public static void startActivity(Context context, String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("com.navercorp.android.selective.live.url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_webview);

        // Must run before inflateWebView, which dereferences mWebView.
        initView();
        inflateWebView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when none is left does the default key
        // handling run.
        if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
