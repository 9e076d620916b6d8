/*
 * Shows a page whose URL arrives in the launching intent inside an embedded WebView, sending the
 * user's token as a request header to pages on the starting URL's host. init reads the URL and
 * closes the screen when it is empty; otherwise initView turns on JavaScript and DOM storage,
 * disables the cache, routes every navigation through shouldOverrideUrlLoading, exposes a script
 * bridge named "android", and loads the URL. A chrome client drives the progress bar, and both the
 * back key and the back image step through WebView history before closing.
 */
package com.lorraren.kxsuper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorraren.cmylib.AndroidToJs;

import java.util.HashMap;
import java.util.Map;

public class PrivacyWebViewActivity extends BaseActivityExtendActivity implements View.OnClickListener {


    public static String EXP_EXPERT_URL = "expert_url";

    private String TAG = "cmy_" + getClass().getSimpleName();

    private String my_url;

    private ProgressBar progress_bar;

    private WebView web_view_content;

    /**
     * Extra request headers holding only the "token" entry; sent with loads on the starting host.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected int onCreateContentView() {
        return R.layout.private_web_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        my_url = getIntent().getStringExtra(EXP_EXPERT_URL);
        // Filled before the URL check so the header map is ready when initView issues the first
        // load.
        map.put("token", KxUserInfo.getInstance().getToken());
        LogUtils.e(TAG + my_url);
        if (TextUtils.isEmpty(my_url)) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        progress_bar = findViewById(R.id.progress_bar);
        web_view_content = findViewById(R.id.web_view_content);

        WebSettings webSettings = web_view_content.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许加载js
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        web_view_content.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(TAG + url);
                String host = Uri.parse(url).getHost();
                // Compares against the intent's original URL, not my_url, which changes on every
                // navigation. For example, a start URL on host a.example lets a link to
                // A.example/q carry the token because the comparison ignores case. A link to
                // b.example is loaded without headers. A null own host never matches.
                String ownHost = Uri.parse(getIntent().getStringExtra(EXP_EXPERT_URL)).getHost();
                if (host != null && host.equalsIgnoreCase(ownHost)) {
                    view.loadUrl(url, map);
                } else {
                    view.loadUrl(url);
                }
                my_url = url;
                // The URL has already been loaded by hand above, so returning true keeps WebView
                // from loading it a second time.
                return true;//return true表示不在执行默认处理
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.e(TAG + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.e(TAG + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e(TAG + failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.i(TAG + url);
            }
        });
        // Page scripts can call these methods as window.android. closeWindow ends this screen and
        // closeApp exits the whole app, while the other two do nothing.
        web_view_content.addJavascriptInterface(new AndroidToJs(new AndroidToJs.OnJs() {

            @Override
            public void closeWindow() {

                finish();

            }

            @Override
            public void closeApp() {
                AppUtils.exitApp();
            }

            @Override
            public void deleteImage(String urlImg) {
            }

            @Override
            public void startNewWebView(String url) {

            }
        }), "android");
        web_view_content.setWebChromeClient(new MyWebChromeClient());
        // The first load always carries the token, whatever the URL's host.
        web_view_content.loadUrl(my_url, map);
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so each
            // new navigation brings the bar back with its current percentage.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                if (progress_bar.getVisibility() == View.GONE) {
                    progress_bar.setVisibility(View.VISIBLE);
                }
                progress_bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }


    /**
     * 拦截返回，如果能回退就回退，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history to return to; otherwise the default
        // handling runs, which normally closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view_content.canGoBack()) {
            web_view_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Mirrors onKeyDown for the back image: it goes back in history when possible and
        // otherwise finishes.
        if (v.getId() == R.id.img_back) {
            if (web_view_content.canGoBack()) {
                web_view_content.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the view is never set up when no url was passed
        if (web_view_content != null) {
            web_view_content.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
