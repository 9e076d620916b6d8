/*
 * Drives the web and PDF screens under Robolectric: each test launches an activity with intent
 * extras, reaches the platform WebView through its shadow, and then calls the shadow's
 * WebViewClient, WebChromeClient or JavaScript interface directly, as a page or a user would. It
 * asserts on what comes out: loaded URLs, extra HTTP headers, started intents, callbacks and
 * dialogs. The base class supplies launch, waitFor, waitForStart, startServer and dialogText.
 * Tests that start something on their own, such as a new page or a download, poll with waitFor
 * instead of asserting at once.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.lorraren.cmylib.AndroidToJs;
import com.lorraren.cmylib.PreviewPdfActivity;
import com.lorraren.cmylib.TUIUniAppActivity;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.kxsuper.standard.StandardPreviewPdfActivity;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web pages (X5 and platform web views, the JavaScript bridge) and the PDF screens. */
public class WebPageTest extends AppTestBase {
    private static final String PAGE = "http://127.0.0.1:8080/h5/#/pages/blog/detail";

    /**
     * Copies the extras of a bare intent into an explicit one, so callers can chain putExtra on
     * new Intent() without naming the class each time.
     */
    private TXWebViewActivity open(Intent extras) {
        return launch(TXWebViewActivity.class, new Intent(app, TXWebViewActivity.class).putExtras(extras));
    }

    /** The platform web view inside the X5 one (the X5 core falls back to it here). */
    private static WebView inner(Activity page, int id) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(id)).getView();
    }

    @Test
    public void aPageShowsWithItsTitleAndTheTokenOnlyGoesToItsOwnOrigin() {
        // Four extras: the URL to load, the token to send with it, whether the title bar shows,
        // and the title text.
        TXWebViewActivity page = open(new Intent().putExtra(TXWebViewActivity.EXP_EXPERT_URL, PAGE)
                .putExtra(TXWebViewActivity.EXP_EXPERT_TOKEN, "tok1").putExtra(TXWebViewActivity.SHOW_TITLE, true)
                .putExtra(TXWebViewActivity.ARTICLE_TITLE, "超声探伤要点"));
        TitleBarLayout title = page.findViewById(R.id.rel_img_top_btn);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("超声探伤要点", title.getMiddleTitle().getText().toString());
        WebView web = inner(page, R.id.web_view_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The token travels as an additional HTTP header named "token" on the load itself, not in
        // the URL.
        assertEquals("tok1", shadow.getLastAdditionalHttpHeaders().get("token"));

        // Calling shouldOverrideUrlLoading directly acts as a link tap. The same-origin URL is
        // loaded again with the header, which the check below it confirms.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/h5/#/pages/my/index");
        // Robolectric's web view keeps no history of its own: the two pages visited
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("http://127.0.0.1:8080/h5/#/pages/my/index");
        assertEquals("tok1", shadow.getLastAdditionalHttpHeaders().get("token"));
        // A link to another host must reach the page's client too, and it is loaded without the
        // token.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://partner.example/page");
        assertEquals("http://partner.example/page", shadow.getLastLoadedUrl());
        // Null and an empty map both mean no token header was sent, so either is accepted.
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());

        // With the two history entries pushed above, the back key steps back once in the web view
        // and leaves the activity open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutAUrlTheAssetPageLoads() {
        TXWebViewActivity page = open(new Intent());
        // With no extras at all, the bundled asset page loads and the title bar stays hidden.
        assertEquals("file:///android_asset/javascript.html", shadowOf(inner(page, R.id.web_view_content)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.rel_img_top_btn).getVisibility());
    }

    @Test
    public void theBridgeOpensANewPageAndClosesItsOwn() {
        TXWebViewActivity page = open(new Intent().putExtra(TXWebViewActivity.EXP_EXPERT_URL, PAGE));
        // The bridge is registered under the name "android". The test calls its methods as
        // JavaScript on the page would.
        AndroidToJs bridge = (AndroidToJs) shadowOf(inner(page, R.id.web_view_content)).getJavascriptInterface("android");
        bridge.startNewWebView("http://127.0.0.1:8080/h5/#/pages/other");
        // waitForStart returns the intent of the next started activity. A page opened from the
        // bridge gets the URL it was given and shows its title bar.
        Intent next = waitForStart(TXWebViewActivity.class);
        assertEquals("http://127.0.0.1:8080/h5/#/pages/other", next.getStringExtra(TXWebViewActivity.EXP_EXPERT_URL));
        assertTrue(next.getBooleanExtra(TXWebViewActivity.SHOW_TITLE, false));
        bridge.closeWin();
        // waitFor polls until closeWin has finished the opening page.
        waitFor("the page to close", page::isFinishing);
    }

    @Test
    public void picturesPickedForTheFileInputGoBackToThePage() throws Exception {
        // With these permissions granted in advance, the chooser goes straight to the picker,
        // without the permission screen that the refused-permission test answers.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TXWebViewActivity page = open(new Intent().putExtra(TXWebViewActivity.EXP_EXPERT_URL, PAGE));
        WebView web = inner(page, R.id.web_view_content);
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = uris -> chosen[0] = uris;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The result below is routed back to the page by the picker's own intent, given with the
        // same request code.
        assertEquals(188, picker.requestCode);
        File picture = new File(app.getCacheDir(), "weld.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A few bytes, so the URI points at a real file. Only its name is checked.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // A RESULT_OK result carrying the file URI as data reaches the file input's callback as an
        // array of one URI.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, chosen[0].length);
        assertTrue(chosen[0][0].toString(), chosen[0][0].toString().endsWith("weld.png"));
    }

    @Test
    public void aFileInputWhosePermissionsAreRefusedIsAnsweredWithNoFiles() {
        TXWebViewActivity page = open(new Intent().putExtra(TXWebViewActivity.EXP_EXPERT_URL, PAGE));
        WebView web = inner(page, R.id.web_view_content);
        boolean[] answered = new boolean[1];
        // The callback records whether the page answered with null, the no-files answer the page
        // must give so its input is released.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answered[0] = uris == null, null);
        // The permission request goes through the utilcode helper activity. It is launched from
        // the intent that was started so that its request can be read.
        Activity asking = launch(UtilsTransActivity.class, waitForStart(UtilsTransActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertTrue(answered[0]);
    }

    @Test
    public void theUniAppPageLoadsItsUrlAndShowsAlertsAsDialogs() {
        TUIUniAppActivity page = launch(TUIUniAppActivity.class, new Intent(app, TUIUniAppActivity.class)
                .putExtra(TUIUniAppActivity.EXP_EXPERT_URL, PAGE));
        WebView web = page.findViewById(R.id.uni_webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        boolean[] confirmed = new boolean[1];
        // The lambda records the result the JsResult was completed with. The assertions show it is
        // confirmed by the time onJsAlert returns, while the dialog still shows the message.
        android.webkit.JsResult result = new android.webkit.JsResult(r -> confirmed[0] = r.getResult());
        shadowOf(web).getWebChromeClient().onJsAlert(web, PAGE, "已保存", result);
        assertEquals("已保存", dialogText(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertTrue(confirmed[0]);
    }

    @Test
    public void aStandardPdfIsDownloadedFromItsUrl() throws Exception {
        // The first standard added is served at files/standard1.pdf, under the category added just
        // before it.
        startServer(SDK_APP_ID);
        server.addCategory("焊缝", "weld");
        server.addStandard("GB/T 11345", "weld", "%PDF-1.4 test".getBytes());
        String url = server.baseUrl() + "files/standard1.pdf";
        launch(StandardPreviewPdfActivity.class, new Intent(app, StandardPreviewPdfActivity.class)
                .putExtra(StandardPreviewPdfActivity.PDF_URL, url).putExtra(StandardPreviewPdfActivity.PDF_TITLE, "GB/T 11345"));
        // The file lands in the cache directory under the URL's file name. The wait ends when it
        // holds all 13 bytes of "%PDF-1.4 test".
        File pdf = new File(app.getCacheDir(), "standard1.pdf");
        waitFor("the download", () -> pdf.length() == "%PDF-1.4 test".length());
        // The local screen takes a file path in the same extra that otherwise holds a URL. A child
        // in its root means a viewer view was added.
        PreviewPdfActivity local = launch(PreviewPdfActivity.class, new Intent(app, PreviewPdfActivity.class)
                .putExtra(PreviewPdfActivity.PDF_URL, pdf.getPath()).putExtra(PreviewPdfActivity.PDF_TITLE, "本地"));
        assertNotNull(((android.view.ViewGroup) local.findViewById(R.id.remote_pdf_root)).getChildAt(0));
    }
}
