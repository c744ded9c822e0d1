/*
 * Shows a web page (help, tutorials) under a title bar with a back button; start(activity, title,
 * url) opens it. Back steps back through the page's history before closing.
 */
package com.mideno.deliprint.mark.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;

/**
 * initData, onBackPressed and onDestroy all use mWebView, which only initView assigns, so they
 * rely on initView having run first.
 */
public class HtmlActivity extends InitActivity {
    /**
     * Extra keys shared by start and initData. Both sides must use the same strings or the title
     * and url arrive as null.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView mWebView;

    /**
     * Either extra may be null. A null url leaves the page blank, and a null title shows an empty
     * title.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_html;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        mWebView = findViewById(R.id.web_view);
        // JavaScript and DOM storage are turned on so that pages which run scripts or keep local
        // storage work.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {
        // Registers the activity itself as the listener for the back icon.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // While the page has history, back steps back one page. Only on the first page does it
        // close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity is torn down, so mWebView must not be used
        // after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
