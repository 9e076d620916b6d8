/*
 * Shows one web page in a WebView, taking the URL from the ex_url extra and falling back to a
 * bundled asset page when it is missing or empty. onCreate configures the WebView and exposes an
 * AndroidToJs bridge as the JavaScript object "android", whose callbacks can close this screen or
 * the whole app. It also attaches clients that turn alerts into native dialogs, drive the progress
 * bar and log page events. A page file input opens the image picker, and the picked URIs come back
 * through onActivityResult to the callback kept in uploadMessageAboveL. The back key walks the
 * WebView history before leaving the activity.
 */
package com.lorraren.cmylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;

public class TUIUniAppActivity extends BaseLightActivity {
    /**
     * The trailing space separates the tag from text appended in single-argument LogUtils calls.
     */
    private static final String TAG = TUIUniAppActivity.class.getSimpleName() + " ";
    //webView
    private WebView uni_webView;
    private ProgressBar progress_bar;
    //传入网页地址的Extra键名
    public static final String EXP_EXPERT_URL = "ex_url";
    private String url;

    /**
     * Must run after uni_webView is found. JavaScript must be on for the "android" bridge to be
     * callable, and LOAD_NO_CACHE makes every load skip the cache.
     */
    private void settingWebView() {
        WebSettings mWebSettings = uni_webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uniapp_activity);
        // A null or empty extra shows a toast and loads the bundled asset page instead.
        url = getIntent().getStringExtra(EXP_EXPERT_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong("地址为空");
            url = "file:///android_asset/javascript.html";
        }
        LogUtils.i(TAG + url);

        uni_webView = findViewById(R.id.uni_webView);
        progress_bar = findViewById(R.id.uni_pro);

        settingWebView();
        // Page script calls these as android.closeWindow() and so on. closeWindow finishes only
        // this activity, while closeApp exits the whole app through AppUtils.
        uni_webView.addJavascriptInterface(new AndroidToJs(new AndroidToJs.OnJs() {
            @Override
            public void deleteImage(String imgUrl) {
            }

            @Override
            public void closeWindow() {
                finish();
            }

            @Override
            public void closeApp() {
                AppUtils.exitApp();
            }

            @Override
            public void startNewWebView(String path) {
            }
        }), "android");
        // The clients are attached before loadUrl so the first load's callbacks reach them.
        uni_webView.setWebViewClient(new MyWebViewClient());
        uni_webView.setWebChromeClient(new MyWebChromeClient());
        uni_webView.loadUrl(url);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            LogUtils.e(TAG);
            // The callback is stored before the picker starts, because the answer arrives later in
            // onActivityResultAboveL. The picker offers only images and ignores fileChooserParams.
            // Returning true commits to calling the callback later.
            uploadMessageAboveL = uploadMsg;
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.i(TAG + newProgress);
            // The bar is hidden at 100, and any lower value shows it again, so each new load
            // brings it back.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                if (progress_bar.getVisibility() == View.GONE)
                    progress_bar.setVisibility(View.VISIBLE);
                progress_bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            LogUtils.e(TAG + s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            LogUtils.e(TAG + s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            LogUtils.e(TAG + s1);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtils.e(TAG + url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i(TAG + "ansen是否有上一个页面:" + uni_webView.canGoBack());
        // The back key is consumed only when the WebView has history; otherwise the activity
        // handles it as usual.
        if (uni_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {

            uni_webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the picker, used to route its result in onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(TAG + String.format("requestCode=%d,resultCode=%d", requestCode, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                onActivityResultAboveL(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Results stay null on cancel or when no data is returned, which tells the WebView that no
     * file was chosen. The data string overrides ClipData: a picker returning one data URI plus
     * three clip items yields a one-element array.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is always answered and then cleared, so each chooser request gets exactly
        // one reply and the page's file input can be used again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources, and the null reference keeps later calls
        // from reaching a destroyed view.
        if (uni_webView != null) {
            uni_webView.destroy();
        }
        uni_webView = null;
    }
}
