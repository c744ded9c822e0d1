/*
 * Shows one of several fixed web pages in a WebView, chosen by the "type" intent extra, under a
 * title that matches that page. onCreate sets up the WebView settings and clients, starts a config
 * request through getRule, and then loads the page URL. The WebViewClient shows a loading dialog
 * when a page starts loading and hides it when the page finishes. The dialog helpers hop to the UI
 * thread, so they can be called from any callback. getNewContent is a static helper that rewrites
 * HTML so that images fit the view width.
 */
package com.mideno.deliprint.mark.view;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.http.MidenoService;
import com.mideno.deliprint.mark.http.ParamUtil;
import com.mideno.deliprint.mark.http.ServiceInterface;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.model.ConstanBO;
import com.mideno.deliprint.mark.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RuleActivity extends BaseActivity {

    // 将富文本中的图片宽度设为100%，高度自适应
    public static String getNewContent(String htmltext) {
        // Jsoup wraps the input in a full html/head/body document, so on success the returned
        // string is that whole document rather than the original fragment. If parsing throws,
        // htmltext is returned unchanged.
        try {
            Log.e("TAG", "4444444444444444444==" + htmltext);
            Document doc = org.jsoup.Jsoup.parse(htmltext);
            Iterator<Element> elementIt = doc.select("img").iterator();
            while (elementIt.hasNext()) {
                Element ele = elementIt.next();
                // Every img element is given width 100% and height auto. An image declared 640
                // pixels wide therefore scales to the WebView width and keeps its aspect ratio.
                ele.attr("width", "100%").attr("height", "auto");
            }
            htmltext = doc.toString();
        } catch (Exception e) {

        }
        return htmltext;
    }

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.title_ly)
    RelativeLayout titleLy;
    @BindView(R.id.content_ly)
    LinearLayout contentLy;
    /**
     * This view is looked up by hand in onCreate, not bound by ButterKnife, and it must be set
     * before setSettings is called on it.
     */
    private WebView viewContent;
    /**
     * type comes from the "type" extra and selects the page in onCreate: "1" is the agreement, "2"
     * is help, "3" is about, and "4" and "5" are privacy.
     */
    String type, content;
    /**
     * This stays null until the get_config_list request returns successfully.
     */
    ConstanBO info;
    private LoadingDialog loadingDialog;
    /**
     * onPageStarted and onPageFinished bracket each page load with the loading dialog. Returning
     * the default result from shouldOverrideUrlLoading lets the WebView open tapped links itself.
     */
    public WebViewClient viewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadingDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    //自定义WebChromeClient，全屏时保持竖屏
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        // 进入全屏时会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // This forces portrait and does not call super or use the callback, so the passed
            // fullscreen view is not added to any layout here. onHideCustomView does not reset the
            // orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * This uses the base class's showLoading/dismissLoading pair, which is separate from
     * loadingDialog. It posts an empty parameter map, wrapped by ParamUtil, to the config list
     * endpoint.
     */
    private void getRule() {
        showLoading("");
        MidenoService.postforLogin(this, ParamUtil.requestParams(new HashMap<>()), ServiceInterface.get_config_list, new MidenoService.Listener() {
            @Override
            public void onFinish(boolean isSuccess, String msg, String jsonObject) {
                dismissLoading();

                if (isSuccess) {
                    // The response JSON is mapped onto ConstanBO. On failure, info keeps its
                    // previous value.
                    info = JSON.parseObject(jsonObject, ConstanBO.class);


                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        ButterKnife.bind(this);
        viewContent = (WebView) findViewById(R.id.view_content);
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        // The settings and both clients are installed before any loadUrl call, so the first page
        // load already fires onPageStarted and shows the dialog.
        setSettings(viewContent.getSettings());
        viewContent.setWebChromeClient(new MyWebChromeClient());
        viewContent.setWebViewClient(viewClient);
        getRule();
        // type is compared as a string. Type "3" only sets the title and loads no URL, so the
        // WebView stays blank.
        if (type.equals("1")) {
            name.setText(getString(R.string.registration_agreement));

            viewContent.loadUrl(getString(R.string.docs_site_url) + "UserAgreement.html");

        } else if (type.equals("2")) {
            name.setText(getString(R.string.user_help));

            String langParam = LanguageUtil.getLanguageNoDefault(this).getDictKey();
            // The help URL carries the device type as ex_file1 and the current language's dict key
            // as lang, so the server can return device- and language-specific help.
            String url = getString(R.string.help_site_url) + "intro/intro_list?uuid=YOUR_APP_UUID&ex_file1=" + DeviceInformation.getInstance().getDeviceType() + "&lang=" + langParam;
            viewContent.loadUrl(url);


        } else if (type.equals("3")) {
            name.setText(getString(R.string.about_us));
        } else if (type.equals("4")) {
            name.setText(getString(R.string.privacy));
            viewContent.loadUrl(getString(R.string.docs_site_url) + "PrivacyPolicy.html");

        } else if (type.equals("5")) {
            name.setText(getString(R.string.privacy));
            viewContent.loadUrl(getString(R.string.docs_site_url) + "PrivacyPolicy.html");

        }
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    public void setSettings(WebSettings webSettings) {

        // 允许混合内容
        webSettings.setMixedContentMode(0);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setCacheMode is called again further down, and the later call wins, so pages load with
        // LOAD_NO_CACHE.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true);// 启用地理定位


        webSettings.setDatabaseEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);

        // This enables file access, which lets the WebView open file URLs.
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);


        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
    }

    public void showLoadingDialog() {
        // Wrapping the work in runOnUiThread lets the WebViewClient callbacks call this safely.
        // The dialog is created once and reused, and each page start calls show on that same
        // instance.
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (loadingDialog != null)
                loadingDialog.show();
        });
    }

    public void dismissLoadingDialog() {
        // If no page has started loading yet, loadingDialog is null and nothing happens.
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }
}
