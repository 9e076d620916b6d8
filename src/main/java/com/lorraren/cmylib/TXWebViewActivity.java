/*
 * Shows a web page in a Tencent X5 WebView, loading a URL taken from the launching Intent and
 * sending an optional token as an HTTP header on the first load and on same-origin navigations. A
 * JavaScript bridge named "android" lets the page close this screen, exit the app, report how many
 * images it already holds, or open a nested copy of this activity. When the page asks for files,
 * onShowFileChooser stores the web callback, startScan asks for camera and storage permission, the
 * gallery picker runs, and onActivityResult hands the URIs back and clears the callback. A title
 * bar menu can share the article through a TUICore forward screen, and the selection is posted on
 * EventBus.
 */
package com.lorraren.cmylib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.lorraren.cmylib.event.SendArticleEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener;
import com.tencent.qcloud.tuicore.component.action.PopMenuAction;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.component.menu.Menu;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TXWebViewActivity extends BaseLightActivity {
    private String TAG = "cmy_" + TXWebViewActivity.this.getClass().getSimpleName();


    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending callback from the page's file input; each path that answers it (URIs or null) sets
     * it to null afterwards, so a later result cannot reach a callback that was already answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private WebView web_view_content;

    /**
     * Intent extra keys read in onCreate: the URL goes under EXP_EXPERT_URL and an optional token
     * under EXP_EXPERT_TOKEN.
     */
    public static String EXP_EXPERT_TOKEN = "expert_token";
    public static String EXP_EXPERT_URL = "expert_url";
    private String my_url;
    private String token;
    private String blogEntity;
    private String articleTitle;

    private ProgressBar progress_bar;
    private TitleBarLayout rel_img_top_btn;
    public static String ARTICLE_TITLE = "article_title";
    public static String IS_AVATAR = "is_avatar";
    public static String ARTICLE_ENTITY = "article_entity";
    private Menu menu;

    /**
     * Request code for the forward-selection screen, matched again in onActivityResult.
     */
    public static int SHARE_ARTICLE_CODE = 101;

    public static String SHOW_TITLE = "show_title";


    /**
     * Extra HTTP headers for loadUrl; holds "token" only when a non-empty token was passed,
     * otherwise loads carry no added header.
     */
    private Map<String, String> map = new HashMap<>();
    private boolean showTitle = false;

    /**
     * When true the picker allows one image, whatever selectCount is.
     */
    private boolean isAvatar = false;


    /**
     * Images the page already holds, set by the bridge's deleteImage and raised after each pick;
     * it lowers the picker's limit of nine. Example: the page reports 3, so the picker allows 6;
     * picking 2 raises it to 5.
     */
    private int selectCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tx_web_detail_layout);
        my_url = getIntent().getStringExtra(EXP_EXPERT_URL);
        token = getIntent().getStringExtra(EXP_EXPERT_TOKEN);
        blogEntity = getIntent().getStringExtra(ARTICLE_ENTITY);
        articleTitle = getIntent().getStringExtra(ARTICLE_TITLE);
        showTitle = getIntent().getBooleanExtra(SHOW_TITLE, false);
        isAvatar = getIntent().getBooleanExtra(IS_AVATAR, false);

        LogUtils.e(TAG + my_url + map);

        // Falls back to a bundled asset page so initView always has a URL to load.
        if (TextUtils.isEmpty(my_url)) {
            ToastUtils.showLong("地址为空");
            my_url = "file:///android_asset/javascript.html";
        }
        initView(my_url);
    }

    /**
     * Builds the popup menu anchored on progress_bar, so it must run after initView has found that
     * view; the share entry is added only when an article entity was passed, otherwise the menu
     * has no actions.
     */
    public void setContactMenu() {
        menu = new Menu(this, progress_bar);
        List<PopMenuAction> shareActions = new ArrayList<>(2);
        PopActionClickListener clickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                PopMenuAction action = (PopMenuAction) data;
                // Matches the action by its localized label, so this check and setActionName below
                // must use the same string resource.
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.share_article))) {
                    ToastUtils.showLong("分享文章");
                    Bundle bundle = new Bundle();
                    bundle.putInt("forward_mode", 0);
                    // The chosen conversations come back in onActivityResult under
                    // SHARE_ARTICLE_CODE.
                    TUICore.startActivity(TXWebViewActivity.this, "TUIForwardSelectActivity", bundle, SHARE_ARTICLE_CODE);
                }
                menu.hide();
            }
        };
        if (!StringUtils.isEmpty(blogEntity)) {
            PopMenuAction senderRead = new PopMenuAction();
            senderRead.setActionName(getResources().getString(R.string.share_article));
            senderRead.setIconResId(R.drawable.icon_share_red);
            senderRead.setActionClickListener(clickListener);
            shareActions.add(senderRead);

        }

        menu.setMenuAction(shareActions);
    }

    /**
     * The header map is filled first and loadUrl runs last, so the first request already carries
     * the token and the bridge and clients are in place before the page starts.
     */
    private void initView(String url) {
        rel_img_top_btn = findViewById(R.id.rel_img_top_btn);
        if (!TextUtils.isEmpty(token))
            map.put("token", token);

        progress_bar = findViewById(R.id.progress_bar);
        web_view_content = (WebView) findViewById(R.id.web_view_content);
        web_view_content.getSettings().setGeolocationEnabled(false);
        WebSettings webSettings = web_view_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Text zoom is a percentage: 150 when the large-text preference is on, 120 otherwise.
        if (PreferencesTools.isLargeText(this)) {
            webSettings.setTextZoom(150);
        } else {
            webSettings.setTextZoom(120);
        }

        webSettings.setDomStorageEnabled(true);

        // Nested pages opened through startTxWeb always pass SHOW_TITLE true, so their title bar
        // is visible.
        if (showTitle)
            rel_img_top_btn.setVisibility(View.VISIBLE);
        else
            rel_img_top_btn.setVisibility(View.GONE);
        // Initial title; onReceivedTitle may replace it once the page reports its own title.
        rel_img_top_btn.setTitle(StringUtils.isEmpty(articleTitle) ? "" : articleTitle, ITitleBarLayout.Position.MIDDLE);
        setContactMenu();

        rel_img_top_btn.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rel_img_top_btn.setRightIcon(R.drawable.title_bar_right_menu);
        rel_img_top_btn.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });


        // Exposed to page JavaScript as window.android; the page calls these methods to drive the
        // activity.
        web_view_content.addJavascriptInterface(new AndroidToJs(new AndroidToJs.OnJs() {
            @Override
            public void closeWindow() {
                TXWebViewActivity.this.finish();
            }

            @Override
            public void closeApp() {
                AppUtils.exitApp();
            }

            @Override
            public void deleteImage(String message) {
                LogUtils.e(TAG, message);
                // The page sends its image count as text, which must be a decimal integer for
                // parseInt; for example "4" leaves 5 slots in the next pick.
                selectCount = Integer.parseInt(message);
            }

            @Override
            public void startNewWebView(String url) {
                LogUtils.e(TAG, url);
                // Opens a new instance with the title bar shown; no token extra is passed, so that
                // page loads without the header.
                startTxWeb(url);
            }
        }), "android");
//使用WebView加载显示url
        web_view_content.setWebViewClient(new MyWebViewClient());
        web_view_content.setWebChromeClient(new MyWebChromeClient());
        web_view_content.loadUrl(url, map);
    }

    private boolean isSameOrigin(String url) {
        if (TextUtils.isEmpty(my_url) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(my_url);
        Uri target = Uri.parse(url);
        String baseHost = base.getHost();
        String baseScheme = base.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
                && baseScheme != null && baseScheme.equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    private void startTxWeb(String url) {
        Intent intent = new Intent(this, TXWebViewActivity.class);
        intent.putExtra(EXP_EXPERT_URL, url);
        // NEW_TASK lets the start work from a bridge callback as well as from the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOW_TITLE, true);
        startActivity(intent);
    }

    /**
     * Back steps through the WebView's history first; only with no history left does the key fall
     * through and close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view_content.canGoBack()) {
            // 设置webView返回
            web_view_content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the gallery for images only, compressing picks above the 1024 size threshold; the
     * result returns under request code 188. Example: isAvatar false and selectCount 3 allow 6
     * images.
     */
    private void doStartScan() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(isAvatar ? 1 : (9 - selectCount))
                .isWeChatStyle(true)
                .isCompress(true)
                .minimumCompressSize(1024)
                .forResult(188);

    }


    /**
     * On denial the pending callback is answered with null, so the page's file input is not left
     * waiting and can be opened again.
     */
    public void startScan() {
        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        doStartScan();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        ToastUtils.showShort("需要相机和存储权限");
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                }).request();
    }


    /**
     * Dispatches on requestCode; null data, as on a cancelled screen, answers any pending file
     * callback with null before any other branch is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(TAG + String.format("requestCode=%d,resultCode=%d", requestCode, resultCode));

        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri[] results = new Uri[1];
                results[0] = result.getUri();

                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(results);
                    uploadMessageAboveL = null;
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtils.showShort(result.getError().getMessage());
            }
        } else if (requestCode == SHARE_ARTICLE_CODE) {
            // Subscribers receive the selected conversations together with the article JSON passed
            // in at launch.
            HashMap mapExtra = (HashMap) data.getSerializableExtra("forward_select_conversation_key");
            SendArticleEvent event = new SendArticleEvent();
            event.setChatMap(mapExtra);
            event.setArticleJson(blogEntity);
            EventBus.getDefault().post(event);
        } else if (requestCode == 188 || requestCode == 909) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            // The count rises by what was just picked, so the next picker offers fewer slots.
            selectCount+=selectList.size();
            Uri[] uris = new Uri[selectList.size()];
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                LogUtils.e(GsonUtils.toJson(media));
                // Prefers the compressed copy when one exists, otherwise the original file path.
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    uris[i] = UriUtils.file2Uri(new File(media.getCompressPath()));
                } else
                    uris[i] = UriUtils.file2Uri(new File(media.getRealPath()));
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(uris);
                uploadMessageAboveL = null;
            }

        }
    }


    /**
     * Logs each selected item as JSON.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result) {
        Iterator<LocalMedia> iterator = result.iterator();
        while (iterator.hasNext()) {
            LogUtils.e(GsonUtils.toJson(iterator.next()));
        }
    }

    /**
     * The lifecycle overrides below only log the tag after the superclass call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        LogUtils.e(TAG);
    }


    //Web视图
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(TAG + url);
            if (isSameOrigin(url)) {
                view.loadUrl(url, map);
            } else {
                view.loadUrl(url);
            }
            return true;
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
            LogUtils.e(TAG + url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Prefers the launching article title and uses the page's own title only when none was
            // given.
            if (showTitle)
                rel_img_top_btn.setTitle(StringUtils.isEmpty(articleTitle) ? title : articleTitle, ITitleBarLayout.Position.MIDDLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar at 100 and shows it again as soon as a new load reports less.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                if (progress_bar.getVisibility() == View.GONE)
                    progress_bar.setVisibility(View.VISIBLE);
                progress_bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtils.e(TAG);
            uploadMessageAboveL = filePathCallback;
            try {
                startScan();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return true;
        }
    }
}
