/*
 * Loads the page address from the starting intent into an embedded WebView, with JavaScript and
 * DOM storage on, and shows the load progress. The clients set in setListener forward page events
 * to this activity's IWebVewListener methods, which drive the progress bar and the error toast.
 * loadData runs only after setListener, so the events of the first load are already caught. An
 * empty or missing address shows a toast and finishes the screen instead.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.webview.inter.IWebVewListener;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

/**
 * Shows the page of the extra "key_url" in a WebView under the title "key_name". Links open in
 * the same view; Back goes back in the page history first. Closing gives RESULT_OK to a starter
 * that waits for a result.
 */
public class WebActivity extends AppCompatBaseActivity implements IWebVewListener {

    /**
     * These are the intent extra keys a starter fills: the address to load and the title text.
     */
    public static final String KEY_URL = "key_url";
    public static final String KEY_NAME = "key_name";

    private TextView mTitleText;
    private View mBackView;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mBackView = findViewById(R.id.back_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        String name = getIntent().getStringExtra(KEY_NAME);
        // A missing title leaves the title blank.
        mTitleText.setText(name == null ? "" : name);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The result is set once, before any page loads, so every way of closing reports
        // RESULT_OK. This includes the back view, the Back key and the finish on an empty address.
        setResult(RESULT_OK);
    }

    @Override
    public void setListener() {
        mBackView.setOnClickListener(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the load is handled here. onLoadUrl then loads
                // the address in this same view, so each followed link enters its back history.
                onLoadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown at every page start; onPageFinished or an error hides it again.
                onWebStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebFinish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for the page itself, not for its parts.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The bar is hidden, and the toast shows the WebView's error code in parentheses
                // after the message.
                onWebReceiveError(errorCode);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebChromeClient reports progress from 0 to 100, and it is passed to the bar
                // unchanged.
                onProgress(newProgress);
            }
        });
    }

    @Override
    public void loadData() {
        String url = getIntent().getStringExtra(KEY_URL);
        // TextUtils.isEmpty covers both a missing extra, which is null, and an empty one.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "链接地址为空", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            onLoadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, after following two links, Back returns twice inside the WebView, and only
        // the third press reaches the activity and closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown and is not used after this.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onWebStart() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebFinish() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onWebReceiveError(int errorCode) {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(this, "页面加载失败(" + errorCode + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int newProgress) {
        mProgressBar.setProgress(newProgress);
    }
}
