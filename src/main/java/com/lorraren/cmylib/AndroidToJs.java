/*
 * Bridges JavaScript in a WebView to native code: each @JavascriptInterface method logs the class
 * name and passes its call and argument unchanged to the OnJs callback given to the constructor.
 */
package com.lorraren.cmylib;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;

public class AndroidToJs {
    private String TAG = getClass().getSimpleName();
    private OnJs onJs;


    public AndroidToJs(OnJs onJs) {
        this.onJs = onJs;
    }

    /**
     * WebView calls these methods on a background thread, not the main thread, so OnJs
     * implementations must switch threads before touching views.
     */
    @JavascriptInterface
    public void closeWin() {
        LogUtils.e(TAG);
        onJs.closeWindow();
    }

    @JavascriptInterface
    public void closeApp() {
        LogUtils.e(TAG);
        onJs.closeApp();
    }

    @JavascriptInterface
    public void deleteImage(String url) {
        LogUtils.e(TAG);
        onJs.deleteImage(url);
    }

    @JavascriptInterface
    public void startNewWebView(String url) {
        LogUtils.e(TAG);
        onJs.startNewWebView(url);
    }

    public  interface OnJs{
        void closeWindow();

        void closeApp();

        void deleteImage(String url);

        void startNewWebView(String url);
    }
}
