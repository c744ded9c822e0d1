/*
 * Web printing (home menu 11): the user opens a web address, and Print takes the page as shown,
 * hands it to view/CroppingActivity (sticky "SCAN_PRINTING_BITMAP", PathState "webPrinting") and,
 * when the cropped picture comes back ("CROPPING_PRINTING_BITMAP_WEB"), sends it on to the
 * picture print screen.
 */
package com.mideno.deliprint.mark.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.view.CroppingActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * A typed address reaches mWvPage through openPage, from either the Go button or the keyboard's Go
 * action. Print draws what the WebView shows into a bitmap and hands it to the crop screen as a
 * sticky event. The crop comes back under its own event id, separate from the scan flow, and goes
 * on to printing. Back first steps through the WebView's history and only leaves the screen when
 * there is none.
 */
public class WebPrintingActivity extends InitActivity {
    private EditText mEtUrl;
    private WebView mWvPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_printing;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        mEtUrl = findViewById(R.id.et_url);
        mWvPage = findViewById(R.id.wv_page);
        // Scripts and DOM storage are switched on so scripted pages render. Setting a plain
        // WebViewClient makes links load inside this WebView rather than being handed to another
        // app.
        mWvPage.getSettings().setJavaScriptEnabled(true);
        mWvPage.getSettings().setDomStorageEnabled(true);
        mWvPage.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        findViewById(R.id.tv_print).setOnClickListener(this);
        // Returning true consumes the Go action; any other editor action falls through to default
        // handling.
        mEtUrl.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                openPage();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            // The back arrow shares onBackPressed, so it also steps back through page history
            // first.
            onBackPressed();
        } else if (id == R.id.tv_go) {
            openPage();
        } else if (id == R.id.tv_print) {
            cropPage();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWvPage.canGoBack()) {
            mWvPage.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Loads the typed address; one without a scheme is taken as http. */
    private void openPage() {
        String url = mEtUrl.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        KeyBoardUtils.closeKeybord(mEtUrl, this);
        mWvPage.loadUrl(url);
    }

    /** The page as shown goes to the crop screen. */
    private void cropPage() {
        // Before layout the view has zero size, and Bitmap.createBitmap throws for a zero width or
        // height, so Print does nothing until then.
        if (mWvPage.getWidth() <= 0 || mWvPage.getHeight() <= 0) {
            return;
        }
        // The bitmap matches the WebView's size in pixels, so it holds what fits in the view, not
        // the full length of the page.
        Bitmap page = Bitmap.createBitmap(mWvPage.getWidth(), mWvPage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        // Filled white first so transparent parts of the page come out as white rather than as
        // transparent pixels.
        canvas.drawColor(Color.WHITE);
        mWvPage.draw(canvas);
        // Posted before startActivity so the crop screen finds the bitmap waiting when it
        // subscribes.
        EventBus.getDefault().postSticky(new EventBusEntity("SCAN_PRINTING_BITMAP", page));
        Intent intent = new Intent(mContext, CroppingActivity.class);
        intent.putExtra("PathState", "webPrinting");
        startActivity(intent);
    }

    @Override
    public void onStickyEvent(EventBusEntity event) {
        if ("CROPPING_PRINTING_BITMAP_WEB".equals(event.getId())) {
            // Removed first so the same crop isn't delivered twice, then forwarded to printing
            // with the web mode.
            EventBus.getDefault().removeStickyEvent(event);
            FilePrinting.print(mContext, (Bitmap) event.getData(), "webPrinting");
        }
    }
}
