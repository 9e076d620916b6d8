/*
 * Robolectric tests drive MainActivity's profile tab against the test server and IM SDK that the
 * base class sets up. Each test first calls openProfile, which registers two users, sets the
 * inspector's audit state, logs in through the Retrofit API and IM, and opens the tab. The tests
 * then tap rows and follow the dialogs, popups and activities those taps start. They check both
 * the screen and the server's stored user record. The Gallery provider stands in for the media
 * store, so the expert-certification form can receive picked pictures.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.bean.LoginEntity;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.profile.ExpertAuthActivity;
import com.lorraren.kxsuper.profile.ModifyPhoneActivity;
import com.lorraren.kxsuper.profile.ProfileMoreActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.component.LineControllerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** MainActivity's profile tab: the user shown, the edits, the QR card, referral codes, the entries, expert certification. */
public class ProfileTest extends AppTestBase {
    /**
     * Set by openProfile, so every test must call openProfile before any helper that reads views
     * from it.
     */
    private MainActivity main;

    /** The user inspector logged in as LoginActivity leaves it (token, server user, IM profile); the profile tab open. */
    private void openProfile(int auditState) throws Exception {
        // The second user, "other", gives the nickname clash in the refused-edit test and the
        // referral code that the binding test uses.
        startServer(SDK_APP_ID);
        server.register("inspector", "secret88", "13800000001", "检测员");
        server.register("other", "secret99", "13800000002", "审核员");
        server.setAuditState("inspector", auditState);
        server.addCategory("全部", "all");
        server.addCategory("超声", "UT");
        KxUserEntity login = new KxUserEntity();
        login.setLoginName("inspector");
        login.setPassword("secret88");
        // blockingFirst runs the login synchronously, so the token and server user are stored
        // before the IM SDK starts and before MainActivity reads them.
        LoginEntity session = RetrofitFactory.getInstance().API().login(login).blockingFirst().getData();
        KxUserInfo.getInstance().setToken(session.getToken());
        KxUserInfo.getInstance().setKxUser(session.getUser());
        app.initImSdk(SDK_APP_ID);
        TUIUtils.login("inspector", session.getUserSig(), null);
        V2TIMUserFullInfo im = new V2TIMUserFullInfo();
        im.setNickname("检测员");
        im.setSelfSignature("超声检测");
        // The IM birthday is an int in yyyyMMdd form; the birthday row shows it as 1990-03-15.
        im.setBirthday(19900315);
        im.setAllowType(1);
        V2TIMManager.getInstance().setSelfInfo(im, null);
        serveUpdateServer();
        main = launch(MainActivity.class, null);
        main.findViewById(R.id.tab_profile).performClick();
        // Only the IM profile supplies the signature "超声检测", so seeing it in the tab shows the IM
        // profile has loaded, not just the server user.
        waitFor("the IM profile", () -> "超声检测".equals(text(R.id.user_info_tv)));
        // Lets the main looper run for 100 ms of clock time so the tab is laid out before tests
        // click or read its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the tab is laid out
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String content(int id) {
        return ((LineControllerView) main.findViewById(id)).getContent();
    }

    /** Taps a row of the profile and opens the SelectionActivity it starts. */
    private SelectionActivity select(int row) {
        main.findViewById(row).performClick();
        // waitForStart yields the Intent the tap started; launch builds the SelectionActivity from
        // it, because Robolectric does not start it on its own.
        return launch(SelectionActivity.class, waitForStart(SelectionActivity.class));
    }

    private void editText(int row, String text) {
        SelectionActivity selection = select(row);
        ((EditText) selection.findViewById(R.id.selection_input)).setText(text);
        selection.findViewById(R.id.selection_confirm).performClick();
        // The confirm tap must close the selection screen; the result then goes back to the
        // profile, where later waits pick it up.
        assertTrue(selection.isFinishing());
    }

    /** The view an AlertDialog shows as its content (setView). */
    private static View custom(AlertDialog dialog) {
        // R.id.custom is AlertDialog's frame for a setView view, and that view is its first child.
        return ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
    }

    @Test
    public void theProfileShowsTheImProfileWithTheServersLevelAndExpertState() throws Exception {
        // Audit state 2 gives the certified-expert label and the visible badge; the level icon
        // resolves to user_level_0.
        openProfile(2);
        assertEquals("检测员", text(R.id.user_name_tv));
        // The expected text keeps its leading space and the full-width colon exactly as the tab
        // renders them.
        assertEquals(" ID：inspector", text(R.id.self_account));
        assertEquals("1990-03-15", content(R.id.modify_birthday));
        // IM allow type 1, set in openProfile, is shown as "需要验证".
        assertEquals("需要验证", content(R.id.modify_allow_type));
        assertEquals("认证专家", text(R.id.my_auth_id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.auth_v).getVisibility());
        ImageView level = main.findViewById(R.id.item_tv_user_level);
        assertEquals(R.drawable.user_level_0, shadowOf(level.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editsGoToTheServerThenToTheImProfile() throws Exception {
        openProfile(0);
        editText(R.id.modify_nick_name, "高级检测员");
        waitFor("the new nickname", () -> "高级检测员".equals(text(R.id.user_name_tv)));
        // The server field names userName, personalBrief and birthday are the keys of the map that
        // server.userInfo returns.
        assertEquals("高级检测员", server.userInfo("inspector").get("userName"));
        editText(R.id.modify_signature, "涂层测厚");
        waitFor("the new signature", () -> "涂层测厚".equals(text(R.id.user_info_tv)));
        assertEquals("涂层测厚", server.userInfo("inspector").get("personalBrief"));

        main.findViewById(R.id.modify_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so month 6 is July and the row reads 1988-07-09.
        picker.updateDate(1988, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new birthday", () -> "1988-07-09".equals(content(R.id.modify_birthday)));
        assertEquals("1988-07-09", server.userInfo("inspector").get("birthday"));
    }

    @Test
    public void aNicknameTheServerRefusesStaysAsItWas() throws Exception {
        openProfile(0);
        // "审核员" is already the nickname of the user "other", so the server refuses it, and the
        // toast carries the code 1001.
        editText(R.id.modify_nick_name, "审核员");
        waitFor("the refusal of a name in use", () -> String.valueOf(latestToastText()).contains("1001"));
        assertEquals("检测员", text(R.id.user_name_tv));
        assertEquals("检测员", content(R.id.modify_nick_name));
        assertEquals("检测员", server.userInfo("inspector").get("userName"));
        // A later successful edit must not bring back the refused nickname, so the name is checked
        // again after the signature changes.
        editText(R.id.modify_signature, "涂层测厚");
        waitFor("the next edit", () -> "涂层测厚".equals(text(R.id.user_info_tv)));
        assertEquals("检测员", text(R.id.user_name_tv));
    }

    @Test
    public void theFriendAddRuleGoesToImOnly() throws Exception {
        openProfile(0);
        SelectionActivity selection = select(R.id.modify_allow_type);
        ListView list = selection.findViewById(R.id.selection_list);
        // List rows do not match IM allow type numbers: with allow type 1 the checked row is 2,
        // and tapping row 1 gives allow type 2.
        assertEquals(2, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        // the row shows what IM tells of the own profile: deny any is IM's allow type 2
        waitFor("the new rule", () -> "拒绝任何人".equals(content(R.id.modify_allow_type)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBusinessCardIsAQrCodeOfTheUserId() throws Exception {
        openProfile(0);
        main.findViewById(R.id.my_zing_card).performClick();
        View card = shadowOf(app).getLatestPopupWindow().getContentView();
        ImageView qr = card.findViewById(R.id.itemPop);
        // The QR bitmap is produced asynchronously; until then the ImageView holds no
        // BitmapDrawable.
        waitFor("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row, with the stride equal to the width, into a
        // luminance source; HybridBinarizer then turns them into the black-and-white matrix that
        // QRCodeReader decodes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("inspector", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        qr.performClick();
        // Tapping the code itself dismisses the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aReferrersCodeIsBoundThenTheOwnCodeIsShownAndRenewed() throws Exception {
        openProfile(0);
        main.findViewById(R.id.modify_refe_code).performClick();
        AlertDialog bind = (AlertDialog) latestDialog();
        ((EditText) custom(bind)).setText((String) server.userInfo("other").get("refeCode"));
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The local user record updates only after the server accepts the code; its referrerId
        // then becomes the other user's ryId.
        waitFor("the referrer", () -> KxUserInfo.getInstance().getKxUser().getReferrerId() > 0);
        assertEquals(server.userInfo("other").get("ryId"), server.userInfo("inspector").get("referrerId"));

        // Once a referrer is bound, the same row shows the user's own code in a TextView instead
        // of an input.
        main.findViewById(R.id.modify_refe_code).performClick();
        AlertDialog own = (AlertDialog) latestDialog();
        String first = "推荐码：" + server.userInfo("inspector").get("refeCode");
        TextView code = (TextView) custom(own);
        waitFor("the own code", () -> first.equals(code.getText().toString()));
        // The neutral button asks for a new code; the text must change and match the code the
        // server now stores.
        own.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("a new code", () -> !first.equals(code.getText().toString()));
        assertEquals("推荐码：" + server.userInfo("inspector").get("refeCode"), code.getText().toString());
    }

    @Test
    public void theEntriesOpenTheirWebPagesAndMoreReachesThePhoneChange() throws Exception {
        openProfile(0);
        // Each web entry's URL is the H5 base, then the page path, then the session token as a
        // query; the answer centre also adds the user's ryId.
        String token = "?token=" + KxUserInfo.getInstance().getToken();
        String h5 = "https://api.profile-host.example/h5/#/pages/";
        Object[][] entries = {
                {R.id.my_points_id, "my/my_integral" + token}, {R.id.my_follow_id, "my/my_follow" + token},
                {R.id.my_collect_id, "my/my_collect_and_admire" + token}, {R.id.modify_article, "blog/personal-center" + token},
                {R.id.modify_friend, "friend-circle/index_my" + token}, {R.id.modify_other_more, "other/other_more" + token},
                {R.id.im_privacy, "policy/agreement" + token},
                {R.id.modify_answer, "question_and_answer/my-qa-center" + token + "&userId=" + server.userInfo("inspector").get("ryId")},
                {R.id.self_icon, "my/user_info" + token}};
        for (Object[] entry : entries) {
            main.findViewById((int) entry[0]).performClick();
            Intent page = waitForStart(TXWebViewActivity.class);
            assertEquals(h5 + entry[1], page.getStringExtra(TXWebViewActivity.EXP_EXPERT_URL));
            // entry[0] is a boxed Integer, so equals compares it with the autoboxed
            // R.id.self_icon; only the avatar entry sets IS_AVATAR.
            assertEquals(entry[0].equals(R.id.self_icon), page.getBooleanExtra(TXWebViewActivity.IS_AVATAR, false));
        }

        main.findViewById(R.id.modify_more).performClick();
        // The phone change is reached through the more screen, which must be launched from its
        // Intent before its row can be tapped.
        ProfileMoreActivity more = launch(ProfileMoreActivity.class, waitForStart(ProfileMoreActivity.class));
        more.findViewById(R.id.more_modify_phone).performClick();
        waitForStart(ModifyPhoneActivity.class);
    }

    /** The gallery: its rows hold the file path of the picture last picked. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between pick, which writes it, and query, which reads it; it must be set before
         * any query, because query dereferences it.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the picker that this tap starts with a new picture from the gallery. */
    private static void pick(ExpertAuthActivity auth, View view, String name) throws Exception {
        // The picture is a real 8x8 PNG in the activity's cache dir, so the path that query
        // returns points to a readable file.
        Gallery.picture = new File(auth.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.performClick();
        // The tap must have started an activity for result with ACTION_PICK; the test answers that
        // same request rather than starting a picker.
        Intent request = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The returned URI ends with the file's name under the external images URI; the form
        // resolves it through Gallery's query to the file path.
        shadowOf(auth).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name)));
    }

    /** Fills the form of the certification screen with a photo and a certificate and sends it. */
    private ExpertAuthActivity apply() throws Exception {
        // The form needs both categories added in openProfile, so the test waits until the
        // category list holds two entries.
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateList().size() == 2);
        Robolectric.setupContentProvider(Gallery.class, "media");
        ExpertAuthActivity auth = launch(ExpertAuthActivity.class, waitForStart(ExpertAuthActivity.class));
        ((TextView) auth.findViewById(R.id.auth_user_name)).setText("张工");
        ((TextView) auth.findViewById(R.id.auth_pro)).setText("高级工程师");
        ((TextView) auth.findViewById(R.id.auth_cer)).setText("UT II");
        pick(auth, auth.findViewById(R.id.auth_user_icon), "photo.png");
        RecyclerView pictures = auth.findViewById(R.id.export_auth_pic);
        // A RecyclerView outside a window gets no layout pass, so it is measured and laid out at
        // 400x400 by hand to create the view holder at adapter position 1.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 400, 400);
        pick(auth, pictures.findViewHolderForAdapterPosition(1).itemView, "ut2.png");
        auth.findViewById(R.id.expert_auth_send).performClick();
        return auth;
    }

    @Test
    public void anApplicationSendsTheFormPhotoAndCertificates() throws Exception {
        openProfile(0);
        assertEquals("未认证", text(R.id.my_auth_id));
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateList().size() == 2);
        main.findViewById(R.id.ll_my_auth_id).performClick();
        // Opening the form and leaving without sending must not block a second opening.
        launch(ExpertAuthActivity.class, waitForStart(ExpertAuthActivity.class)).finish(); // looked at, left
        main.findViewById(R.id.ll_my_auth_id).performClick();
        ExpertAuthActivity auth = apply();
        waitFor("the application", auth::isFinishing);
        Map<String, Object> user = server.userInfo("inspector");
        // After sending, the server puts the user in audit state 1; the form's category code, UT,
        // is that of the second category added in openProfile.
        assertEquals(1, user.get("auditState"));
        assertEquals("张工", user.get("trueName"));
        assertEquals("UT", user.get("userCategoryCode"));
        // The certificate URLs must end with a numbered files/certificateN.png, one for each
        // uploaded picture.
        assertTrue(((String) user.get("certificateUrls")).matches(".*files/certificate\\d+\\.png"));
    }

    @Test
    public void aCertifiedExpertsFormLeavesTheCategoriesAsTheyAre() throws Exception {
        openProfile(2);
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateList().size() == 2);
        main.findViewById(R.id.ll_my_auth_id).performClick();
        launch(ExpertAuthActivity.class, waitForStart(ExpertAuthActivity.class));
        // Opening the form as a certified expert must leave the shared category list unchanged:
        // entry 1 is still UT/超声.
        assertEquals("UT", BlogCategoryInfo.getInstance().getCateList().get(1).getCategoryCode());
        assertEquals("超声", BlogCategoryInfo.getInstance().getCateList().get(1).getCategoryName());
    }

    @Test
    public void underReviewTheProfileAndTheServerRefuseAnotherApplication() throws Exception {
        openProfile(1);
        assertEquals("专家审核中", text(R.id.my_auth_id));
        main.findViewById(R.id.ll_my_auth_id).performClick();
        assertEquals("正在审核中请耐心等待", latestToastText());
        // While under review, the tap shows only a toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The form is started directly to check that the server also refuses a second application,
        // with the code 1006, and that the form stays open and the name is not stored.
        main.startActivity(new Intent(main, ExpertAuthActivity.class));
        ExpertAuthActivity auth = apply();
        waitFor("the refusal", () -> String.valueOf(latestToastText()).contains("1006"));
        assertFalse(auth.isFinishing());
        assertNotEquals("张工", server.userInfo("inspector").get("trueName"));
    }
}
