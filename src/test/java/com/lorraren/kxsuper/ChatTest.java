package com.lorraren.kxsuper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorraren.cmylib.PreferencesTools;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.cmylib.event.ShareTemplateEvent;
import com.lorraren.cmylib.view.chooseFile.ChooseFileActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.*;
import com.tencent.qcloud.tuikit.tuichat.bean.message.*;
import com.tencent.qcloud.tuikit.tuichat.model.ForwardProvider;
import com.tencent.qcloud.tuikit.tuichat.previewImgList.Adapter4ImgList;
import com.tencent.qcloud.tuikit.tuichat.ui.page.*;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.*;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat: alice, the login user, and bob, carol, dave as second users on the IM
 * stand-in (V2TIMManager.runAs). The service keeps its messages for the process, so each test has
 * an alice of its own.
 */
public class ChatTest extends AppTestBase {
    /**
     * The kit's welcome text resource, which the allow-share and show-share beans return as their
     * display string in the tests below.
     */
    private static final int TUICHAT_WELCOME = com.tencent.qcloud.tuikit.tuichat.R.string.welcome_tip;
    /**
     * Static so it survives between tests, because JUnit builds a new instance for each test
     * method; the alice field increments it once per instance.
     */
    private static int run;
    private final V2TIMManager im = V2TIMManager.getInstance();
    /**
     * The prefix increment runs before the concatenation, so the first test's user is "alice1",
     * the next "alice2", and so on. This is the IM id, while the backend login name stays plain
     * "alice".
     */
    private final String alice = "alice" + ++run;
    /**
     * Kept so the article test can check that the opened URL ends with "&token=" followed by this
     * value.
     */
    private String token;

    /**
     * The order matters: the server must run before registering, the login token must come from
     * it, and the IM SDK must be initialised before TUIUtils.login.
     */
    @Before
    public void loginAlice() throws Exception {
        // FileProvider keeps the paths of the first test's data directory; each test has its own
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        // startServer also points AppCache's base URLs at the server, so the login request made by
        // tokenOf reaches it.
        startServer(SDK_APP_ID);
        // Registers the backend account with its password, phone number and display name; only the
        // login name and password are used here.
        server.register("alice", "secret88", "13800000001", "爱丽丝");
        token = tokenOf("alice", "secret88");
        KxUserInfo.getInstance().setToken(token);
        // The IM SDK is initialised with the same app id the server was started with.
        app.initImSdk(SDK_APP_ID);
        TUIUtils.login(alice, "sig", null);
    }

    @Test
    public void aChatOpensFromTheConversationTab() throws Exception {
        send("bob", alice, im.getMessageManager().createTextMessage("在吗"));
        // MainActivity binds the update service, which Robolectric does not do by itself, so the
        // binder is supplied first.
        serveUpdateServer();
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.tab_chat).performClick();
        View conversations = main.findViewById(R.id.conversation_layout);
        assertEquals(View.VISIBLE, conversations.getVisibility());
        // Row 0 of the conversation list; texts gives the row's shown text views in layout order,
        // here the peer's id and the last message.
        View row = row(find(conversations, RecyclerView.class, v -> true), 0).itemView;
        assertEquals(Arrays.asList("bob", "在吗"), texts(row));
        row.performClick();
        // waitForStart skips started intents of other classes until one for the chat screen
        // appears.
        Intent intent = waitForStart(TUIC2CChatActivity.class);
        assertEquals(V2TIMConversation.V2TIM_C2C, intent.getIntExtra("chatType", 0));
        TUIC2CChatActivity chat = launch(TUIC2CChatActivity.class, intent);
        TUIC2CChatFragment fragment = (TUIC2CChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        // Both the fragment and its presenter must hold the peer's id taken from the intent.
        assertEquals(Arrays.asList("bob", "bob"), Arrays.asList(fragment.getChatInfo().getId(), fragment.getPresenter().getChatInfo().getId()));
        assertTrue(texts(find(decor(chat), TitleBarLayout.class, v -> true)).contains("bob"));
        // The chat's history loads asynchronously, so the row is polled until bob's message shows.
        waitFor("bob's text in the chat", () -> rowTexts(chat, 0).contains("在吗"));
    }

    @Test
    public void textGoesBothWays() throws Exception {
        TUIC2CChatActivity mine = openChat("bob");
        TUIC2CChatActivity[] bob = new TUIC2CChatActivity[1];
        // Bob's screen is built inside runAs, so it works under bob's identity; its chatId extra
        // is this test's IM id for alice.
        im.runAs("bob", () -> bob[0] = launch(TUIC2CChatActivity.class, new Intent(app, TUIC2CChatActivity.class).putExtra("chatId", alice)));
        EditText input = type(mine, "你好，鲍勃");
        waitFor("bob receives it", () -> rowTexts(bob[0], 0).contains("你好，鲍勃"));
        // A received row's first text is the sender's id followed by a space, while alice's own
        // row starts with "我 ".
        assertTrue(rowTexts(bob[0], 0).get(0).startsWith(alice + " "));
        assertTrue(rowTexts(mine, 0).get(0).startsWith("我 "));
        // Sending clears the input field.
        assertEquals("", input.getText().toString());
        type(bob[0], "收到");
        // Alice's answer arrives at row 1, because her own message already sits at row 0.
        waitFor("alice receives the answer", () -> rowTexts(mine, 1).contains("收到"));
    }

    @Test
    public void eachCustomPayloadShowsInItsHolder() throws Exception {
        CustomAllowShareMessage invitation = new CustomAllowShareMessage();
        invitation.start = true;
        invitation.time = "2024-05-06 07:08:09";
        CustomSignalingMessage signaling = new CustomSignalingMessage();
        signaling.type = "apply";
        // Eight payloads, sent in this order, so row i of the chat is payload i.
        for (Object payload : new Object[]{invitation, new CustomShowShareMessage(), article(), card(), template(),
                signaling, new CustomCheckOnlineMessage(), new CustomCallingMessage()}) {
            send("bob", alice, custom(payload));
        }
        TUIC2CChatActivity chat = openChat("bob");
        String welcome = app.getString(TUICHAT_WELCOME);
        // Each row holds the expected holder class, the bean's display string, and the holder's
        // texts after the first one. The allow-share card shows the invitation time, and the
        // show-share card shows an empty second text.
        Object[][] rows = {
                {CustomAllowShareMessageHolder.class, welcome, Arrays.asList(welcome, "2024-05-06 07:08:09")},
                {CustomShowShareMessageHolder.class, welcome, Arrays.asList(welcome, "")},
                {CustomShareArticleMessageHolder.class, "超声探伤要点", Arrays.asList("超声探伤要点", "焊缝检测的五个要点", "检测员")},
                {CustomShareBusinessCardMessageHolder.class, "鲍勃", Arrays.asList("鲍勃", "个人名片")},
                {CustomShareTemplateHolder.class, "焊缝模板", Arrays.asList("焊缝模板", "测量模板")}};
        List<TUIMessageBean> beans = ((MessageAdapter) messages(chat).getAdapter()).getData();
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.ViewHolder holder = row(messages(chat), i);
            assertEquals(rows[i][0], holder.getClass());
            assertEquals(rows[i][1], beans.get(i).onGetDisplayString());
            List<String> shown = texts(holder.itemView);
            // subList(1, ...) drops the first shown text, which is the sender line.
            assertEquals(rows[i][2], shown.subList(1, shown.size()));
        }
        // Rows 5 to 7, with the signaling, check-online and calling payloads, use the hidden
        // holder and are GONE; 8 is the number of payloads sent.
        for (int i = rows.length; i < 8; i++) {
            assertEquals(CustomCommonHideViewHolder.class, row(messages(chat), i).getClass());
            assertEquals(View.GONE, row(messages(chat), i).itemView.getVisibility());
        }
    }

    @Test
    public void tapsOnCardsOpenTheArticleTheProfileAndPostTheTemplate() throws Exception {
        for (Object payload : new Object[]{article(), template(), card()}) {
            send("bob", alice, custom(payload));
        }
        TUIC2CChatActivity chat = openChat("bob");
        bubble(row(messages(chat), 0)).performClick();
        Intent page = waitForStart(TXWebViewActivity.class);
        // The article page gets the card's URL with the login token appended, for example
        // "...?id=42&token=" plus the token.
        assertEquals(article().get("articleUrl") + "&token=" + token, page.getStringExtra(TXWebViewActivity.EXP_EXPERT_URL));
        assertEquals("超声探伤要点", page.getStringExtra(TXWebViewActivity.ARTICLE_TITLE));
        // EventBus delivers to @Subscribe methods in its default posting mode on the posting
        // thread, so registering only around the tap captures the one event.
        TemplateTaps taps = new TemplateTaps();
        EventBus.getDefault().register(taps);
        bubble(row(messages(chat), 1)).performClick();
        EventBus.getDefault().unregister(taps);
        assertEquals(Arrays.asList("t-7", "焊缝模板"), taps.tapped);
        bubble(row(messages(chat), 2)).performClick();
        assertEquals("bob", waitForStart(FriendProfileActivity.class).getStringExtra("chatId"));
    }

    /** The template card's receiver belongs to the measuring dialog; this one records the taps. */
    public static class TemplateTaps {
        /**
         * Each tap appends the template id, then the template name.
         */
        final List<String> tapped = new ArrayList<>();

        @Subscribe
        public void onTemplate(ShareTemplateEvent event) {
            // For the card sent here, this adds "t-7" and "焊缝模板".
            tapped.addAll(Arrays.asList(event.getTemplateId(), event.getTemplateName()));
        }
    }

    @Test
    public void anArticleIsSharedFromItsPageIntoTheChosenChats() throws Exception {
        for (String peer : new String[]{"bob", "carol", "dave"}) {
            send(peer, alice, im.getMessageManager().createTextMessage("你好"));
        }
        // A mutable copy of the article entity that the page receives as JSON; the nested
        // extra.kxUser.userName supplies the author name on the shared card.
        Map<String, Object> blog = new HashMap<>(Map.of("id", 42, "articleTitle", "超声探伤要点", "articleTabloid", "焊缝检测的五个要点",
                "coverImage", "http://img.example/c.jpg", "extra", Map.of("kxUser", Map.of("userName", "检测员"))));
        TXWebViewActivity page = launch(TXWebViewActivity.class, new Intent(app, TXWebViewActivity.class)
                .putExtra(TXWebViewActivity.EXP_EXPERT_URL, server.baseUrl() + "h5/#/pages/blog/article_detail?id=42")
                .putExtra(TXWebViewActivity.ARTICLE_ENTITY, new Gson().toJson(blog)).putExtra(TXWebViewActivity.SHOW_TITLE, true));
        ((TitleBarLayout) page.findViewById(com.lorraren.cmylib.R.id.rel_img_top_btn)).getRightGroup().performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The share item starts the forward selection for a result; the test takes that request
        // and launches the selection screen itself.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TXWebViewActivity.SHARE_ARTICLE_CODE, pick.requestCode);
        TUIForwardSelectActivity select = launch(TUIForwardSelectActivity.class, pick.intent);
        tick(select, "bob");
        tick(select, "carol");
        // The title bar's right group confirms the ticked conversations.
        find(decor(select), TitleBarLayout.class, v -> true).getRightGroup().performClick();
        // Hands the selection screen's result code and intent back to the page, which then sends
        // the article card to each chosen chat.
        shadowOf(page).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        for (String peer : new String[]{"bob", "carol"}) {
            // Sending is asynchronous, so each peer's history with alice, newest first, is polled
            // until its top item is an article card.
            waitFor(peer + "'s card", () -> history(peer, alice).get(0) instanceof CustomShareArticleBean);
            CustomShareArticleBean card = (CustomShareArticleBean) history(peer, alice).get(0);
            assertEquals(Arrays.asList("超声探伤要点", "焊缝检测的五个要点", "http://img.example/c.jpg", "检测员",
                    server.baseUrl() + "h5/#/pages/blog/article_detail?id=42"),
                    Arrays.asList(card.getArticleTitle(), card.getArticleTabloid(), card.getCoverUrl(), card.getAuthorName(), card.getArticleUrl()));
        }
        // Dave was not ticked, so his newest message with alice is still his own greeting.
        assertEquals("你好", history("dave", alice).get(0).onGetDisplayString());
    }

    @Test
    public void aSharedFileIsForwardedFromTheSplashExtrasAndAMergedMessageOpens() throws Exception {
        send("bob", alice, im.getMessageManager().createTextMessage("发我报告"));
        // The temporary file's name varies, so the expected texts are built from shared.getName().
        File shared = File.createTempFile("shared", ".pdf");
        shared.deleteOnExit();
        Files.write(shared.toPath(), "%PDF-1.4 报告".getBytes(StandardCharsets.UTF_8));
        PreferencesTools.setFirstStart(app);
        // The splash screen receives the shared file through the kx_name and kx_path extras and
        // goes on to start the forward screen.
        launch(SplashActivity.class, new Intent().putExtra("kx_name", "报告.pdf").putExtra("kx_path", shared.getPath()));
        TUIForwardChatActivity forward = launch(TUIForwardChatActivity.class, waitForStart(TUIForwardChatActivity.class));
        tick(forward, "bob");
        find(decor(forward), TitleBarLayout.class, v -> true).getRightGroup().performClick();
        // The toast of a renewed token may come after this one, so it is looked for among those shown.
        waitFor("the forwarded file", () -> ShadowToast.showedToast("已转发") && forward.isFinishing());
        // Bob's history, newest first, so index 0 is the forwarded file.
        TUIMessageBean file = history("bob", alice).get(0);
        assertEquals("[文件]" + shared.getName(), file.onGetDisplayString());
        // The file element's size must match the file on disk.
        assertEquals(shared.length(), file.getV2TIMMessage().getFileElem().getFileSize());

        List<V2TIMMessage> chat = new ArrayList<>();
        // History comes newest first, so inserting each message at index 0 reverses it: [file,
        // text] becomes [text, file], the order sent.
        history(alice, "bob").forEach(bean -> chat.add(0, bean.getV2TIMMessage()));
        // A merged message with the title "聊天记录" and the abstract "[聊天记录]", sent from alice to
        // bob.
        send(alice, "bob", im.getMessageManager().createMergerMessage(chat, "聊天记录", null, "[聊天记录]"));
        List<String> merged = new ArrayList<>();
        // onError does nothing, so a failed download shows up as the waitFor below timing out.
        new ForwardProvider().downloadMergerMessage((MergeMessageBean) history("bob", alice).get(0), new IUIKitCallback<List<TUIMessageBean>>() {
            @Override
            public void onSuccess(List<TUIMessageBean> beans) {
                beans.forEach(bean -> merged.add(bean.onGetDisplayString()));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        // The two inner messages are the text and the file, in the order they were merged.
        waitFor("the merged messages", () -> merged.size() == 2);
        assertEquals(Arrays.asList("发我报告", "[文件]" + shared.getName()), merged);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReceivedImageIsPreviewedDownloadedAndSaved() throws Exception {
        // The seed is fixed, so the picture is the same on every run; OR-ing 0xFF000000 makes
        // every pixel opaque. Random noise barely compresses, so the PNG spans several 8 KiB
        // chunks.
        int[] noise = new Random(8).ints(120 * 120).map(c -> c | 0xFF000000).toArray();
        File picture = new File(app.getExternalCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(noise, 120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] bytes = Files.readAllBytes(picture.toPath());
        send("bob", alice, im.getMessageManager().createImageMessage(picture.getPath()));
        TUIC2CChatActivity chat = openChat("bob");
        bubble(row(messages(chat), 0)).performClick();
        ImagePreviewActivity preview = launch(ImagePreviewActivity.class, waitForStart(ImagePreviewActivity.class));
        RecyclerView pager = find(decor(preview), RecyclerView.class, v -> true);
        // The view-original button of the first page in the preview.
        TextView original = row(pager, 0).itemView.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.view_original_btn);
        assertEquals(View.VISIBLE, original.getVisibility());
        List<String> progress = new ArrayList<>();
        // Records every text the button shows while the original downloads.
        original.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        original.performClick();
        waitFor("the original", () -> original.getVisibility() == View.GONE);
        // the stand-in hands the original over in chunks of 8 KiB
        assertEquals(Math.round(8192 * 100.0 / bytes.length) + "%", progress.get(0));
        // The download ends with "100%", followed by "已完成".
        assertEquals(Arrays.asList("100%", "已完成"), progress.subList(progress.size() - 2, progress.size()));
        String shown = ((Adapter4ImgList) pager.getAdapter()).getData().get(0).getPreviewPath();
        // The downloaded original lands in the kit's picture directory with the sent bytes
        // unchanged.
        assertTrue(shown.startsWith(TUIConfig.getPictureDirectory()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(shown).toPath()));
        row(pager, 0).itemView.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.view_save_btn).performClick();
        // Saving writes a file named kxexport plus digits with a .jpg name into the image download
        // directory; its content is then compared byte for byte with the PNG.
        File[] saved = new File(TUIConfig.getKxImageDownloadDir()).listFiles((dir, name) -> name.matches("kxexport\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        // The saved path is handed to the media scanner, and the toast names its absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals("保存到" + saved[0].getAbsolutePath(), latestToastText());
    }

    @Test
    public void anInstrumentReportIsChosenAndSent() throws Exception {
        // The instrument setting makes the chat offer the report button; installCompanion gives
        // the companion app a data folder whose databases subfolder holds its report database.
        runOnInstrument("hc3a");
        File databases = new File(installCompanion("com.lorraren.aiwave"), "databases");
        databases.mkdirs();
        // the companion measuring app's report table, as that app keeps it (ChooseFileTools)
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(databases, "tuceng.db"), null);
        // Only the name, the report and video paths and the add time are filled below.
        db.execSQL("create table reportdb (id integer primary key, report_info_name text, report_path text, mp4_path text,"
                + " pic_path text, excel_path text, report_add_time integer)");
        // 钢梁A has a report and a video, and 钢梁B only a report whose path already ends in .pdf. Add
        // times 1000 and 2000 make B the newest.
        db.execSQL("insert into reportdb (report_info_name, report_path, mp4_path, report_add_time) values"
                + " ('钢梁A', 'r1', 'v1', 1000), ('钢梁B', 'r2.pdf', null, 2000)");
        db.close();
        // A file in the app's own report folder, which the list shows after the database rows.
        File report = new File(TUIConfig.getKxFileDownloadDir() + "/report/现场.pdf");
        report.getParentFile().mkdirs();
        Files.write(report.toPath(), "%PDF 现场".getBytes(StandardCharsets.UTF_8));

        TUIC2CChatActivity chat = openChat("bob");
        // Picks the button whose text is "报告" from the chat's buttons.
        find(decor(chat), Button.class, b -> "报告".contentEquals(b.getText())).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChooseFileActivity.class.getName(), choose.intent.getComponent().getClassName());
        ChooseFileActivity files = launch(ChooseFileActivity.class, choose.intent);
        RecyclerView list = files.findViewById(com.lorraren.cmylib.R.id.file_list);
        // Four entries: B's report, A's report and video, and the folder's file. Paths without an
        // extension show as .pdf or .mp4 after the report name.
        waitFor("the reports", () -> list.getAdapter().getItemCount() == 4);
        // the database's rows newest first, a row's files under its report name, then the report folder's files
        assertEquals(Arrays.asList("钢梁B_r2.pdf", "钢梁A_r1.pdf", "钢梁A_v1.mp4", "现场.pdf"), fileNames(list));
        // The name sort menu item reorders the list by file name.
        shadowOf(files).clickMenuItem(com.lorraren.cmylib.R.id.action_name);
        assertEquals(Arrays.asList("现场.pdf", "钢梁A_r1.pdf", "钢梁A_v1.mp4", "钢梁B_r2.pdf"), fileNames(list));
        // the database's files are on the instrument's card (/sdcard/Lorraren), not here
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(com.lorraren.cmylib.R.id.file_exist).getVisibility());
        // After sorting, row 1 is 钢梁A_r1.pdf, whose file is not here, so tapping it gives the
        // refusal toast.
        row(list, 1).itemView.findViewById(com.lorraren.cmylib.R.id.file_layout).performClick();
        assertEquals("报告未生成或已被清理,无法发送！", latestToastText());
        // Row 0 is 现场.pdf, which exists, so tapping it asks for confirmation first.
        row(list, 0).itemView.findViewById(com.lorraren.cmylib.R.id.file_layout).performClick();
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("确认将现场.pdf发送给对方吗？", dialogText(confirm, android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the chosen report", files::isFinishing);
        // Hands the chosen file back to the chat, which sends it as a file message.
        shadowOf(chat).receiveResult(choose.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        waitFor("the report in the chat", () -> rowTexts(chat, 0).contains("[文件]现场.pdf"));
        assertEquals("[文件]现场.pdf", history("bob", alice).get(0).onGetDisplayString());
    }

    @Test
    public void theBeansParseEachPayloadAndOneWithAFieldMissing() {
        // A default payload with nothing set: the bean falls back to the welcome text, an empty
        // time, false for start and null for the device random.
        CustomAllowShareMessageBean invitation = (CustomAllowShareMessageBean) parse(new CustomAllowShareMessage());
        assertEquals(Arrays.asList(app.getString(TUICHAT_WELCOME), "", false, null),
                Arrays.asList(invitation.getExtra(), invitation.getTime(), invitation.getStart(), invitation.getDeviceRandom()));
        CustomShareBusinessCardBean card = (CustomShareBusinessCardBean) parse(card());
        // The card shows the nickname, keeps the login name as its extra, and has an empty avatar
        // URL.
        assertEquals(Arrays.asList("鲍勃", "bob", ""), Arrays.asList(card.onGetDisplayString(), card.getExtra(), card.getAvatarUrl()));
        assertEquals("t-7", ((CustomShareTemplateMessageBean) parse(template())).getTemplateId());
        CustomSignalingMessage accept = new CustomSignalingMessage();
        accept.type = "accept";
        accept.deviceType = "hc3a";
        accept.deviceRandom = "random654321";
        CustomSignalingBean signaling = (CustomSignalingBean) parse(accept);
        assertEquals(Arrays.asList("accept", "hc3a", "random654321"), Arrays.asList(signaling.getType(), signaling.getDeviceType(), signaling.getDeviceRandom()));
        CustomCheckOnlineMessage online = new CustomCheckOnlineMessage();
        online.type = "online";
        assertEquals("online", ((CustomCheckOnlineBean) parse(online)).getType());
        CustomCallingMessage change = new CustomCallingMessage();
        change.subKey = "change";
        change.measureData = "{\"thickness\":12.34}";
        CustomCallingBean calling = (CustomCallingBean) parse(change);
        assertEquals(Arrays.asList("change", "{\"thickness\":12.34}"), Arrays.asList(calling.getSubKey(), calling.getMeasureData()));

        Map<String, Object> noCover = article();
        noCover.remove("coverUrl");
        // With the coverUrl key removed, the cover is null, unlike the "" of the full payload.
        CustomShareArticleBean article = (CustomShareArticleBean) parse(noCover);
        assertNull(article.getCoverUrl());
        assertEquals(Arrays.asList("超声探伤要点", "焊缝检测的五个要点", "检测员", article().get("articleUrl")),
                Arrays.asList(article.onGetDisplayString(), article.getArticleTabloid(), article.getAuthorName(), article.getArticleUrl()));
        // JSON cut off mid-object cannot be parsed, so the bean shows the kit's
        // unsupported-message text.
        TUIMessageBean cut = ChatMessageParser.parseMessage(im.getMessageManager()
                .createCustomMessage("{\"businessID\":\"allow_share\",\"text\":".getBytes(StandardCharsets.UTF_8)));
        assertEquals(app.getString(com.tencent.qcloud.tuikit.tuichat.R.string.no_support_msg), cut.onGetDisplayString());
    }

    // --- payloads, as the app's senders make them ---

    private static Map<String, Object> article() {
        // Returned as a HashMap copy, because Map.of is immutable and one test removes coverUrl.
        return new HashMap<>(Map.of("businessID", "share_article", "articleTitle", "超声探伤要点", "articleTabloid", "焊缝检测的五个要点",
                "coverUrl", "", "articleUrl", "http://127.0.0.1/h5/#/pages/blog/article_detail?id=42", "authorName", "检测员"));
    }

    private static CustomShareBusinessCardMessage card() {
        CustomShareBusinessCardMessage card = new CustomShareBusinessCardMessage();
        card.nickName = "鲍勃";
        card.loginName = "bob";
        return card;
    }

    private static CustomShareTemplateMessage template() {
        CustomShareTemplateMessage template = new CustomShareTemplateMessage();
        template.templateId = "t-7";
        template.templateName = "焊缝模板";
        return template;
    }

    /**
     * Sends the payload's Gson JSON as a custom message's bytes, the way the app's senders build
     * them.
     */
    private V2TIMMessage custom(Object payload) {
        return im.getMessageManager().createCustomMessage(new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8));
    }

    private static TUIMessageBean parse(Object payload) {
        return ChatMessageBuilder.buildCustomMessage(new Gson().toJson(payload));
    }

    // --- the IM stand-in and the screens ---

    /** Alice opens her chat with peer as TUIUtils.startChat does. */
    private TUIC2CChatActivity openChat(String peer) {
        // startChat only fires the intent; the screen is built from the captured intent.
        TUIUtils.startChat(peer, peer, V2TIMConversation.V2TIM_C2C);
        return launch(TUIC2CChatActivity.class, waitForStart(TUIC2CChatActivity.class));
    }

    /**
     * Fills the chat's first EditText, then taps the "发送" button.
     */
    private static EditText type(Activity chat, String text) {
        EditText input = find(decor(chat), EditText.class, v -> true);
        input.setText(text);
        find(decor(chat), Button.class, b -> "发送".contentEquals(b.getText())).performClick();
        return input;
    }

    private static RecyclerView messages(Activity chat) {
        // Picks the RecyclerView whose adapter is the kit's MessageAdapter.
        return find(decor(chat), RecyclerView.class, v -> v.getAdapter() instanceof MessageAdapter);
    }

    private static List<String> rowTexts(Activity chat, int position) {
        RecyclerView list = messages(chat);
        // Returns an empty list while the row does not exist yet, so a caller's waitFor keeps
        // polling instead of row waiting on a missing position.
        return position < list.getAdapter().getItemCount() ? texts(row(list, position).itemView) : new ArrayList<>();
    }

    private static List<String> fileNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row scrolls to each position first, so rows off screen are bound before their file
            // name is read.
            names.add(((TextView) row(list, i).itemView.findViewById(com.lorraren.cmylib.R.id.file_name)).getText().toString());
        }
        return names;
    }

    /** The bubble of a chat row (the kit's row: the sender line over the bubble frame). */
    private static View bubble(RecyclerView.ViewHolder row) {
        // Index 1 is the bubble frame, whose click handler opens or posts the card's target.
        return ((ViewGroup) row.itemView).getChildAt(1);
    }
}
