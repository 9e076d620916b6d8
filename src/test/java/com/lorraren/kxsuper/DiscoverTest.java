/*
 * Exercises the discover tab and the screens it leads to against a server seeded by content().
 * content() registers two users, three categories and two articles, logs inspector in on the
 * server and in the IM kit, and makes the UpdateServer bindable. Every test calls it, directly or
 * through openMain or openSearch, before launching any screen. Lists are checked through their
 * BaseQuickAdapter data, and row() forces a layout so that view holders exist before their views
 * are read or clicked. Taps that open another screen are checked through the started intent with
 * waitForStart rather than by running that screen.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.cmylib.event.UnreadDynamicEvent;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.rank.RankActivity;
import com.lorraren.kxsuper.search.SearchActivity;
import com.lorraren.kxsuper.search.common.SearchCommonTabFragment;
import com.lorraren.kxsuper.search.user.SearchUserTabFragment;
import com.lorraren.kxsuper.standard.StandardListActivity;
import com.lorraren.kxsuper.standard.StandardPreviewPdfActivity;
import com.lorraren.kxsuper.friend.FriendActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.encode.CodeCreator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The discover tab: the feed, article actions, the scan of a QR card, the header's entries, search, rankings, standards, friends. */
public class DiscoverTest extends AppTestBase {

    private void content() throws Exception {
        startServer(SDK_APP_ID);
        server.register("inspector", "secret88", "13800000001", "检测员");
        server.register("writer", "secret88", "13800000002", "作者");
        // The tests expect four tabs and a two-entry category list from these three categories,
        // with 焊缝 at tab index 3 and "all" first in the list; changing the order or number here
        // shifts those checks.
        server.addCategory("焊缝", "weld");
        server.addCategory("全部", "all");
        server.addCategory("管道", "pipe");
        // The weld article is added and its result passed to addAd, so it is also registered as an
        // ad.
        server.addAd(server.addArticle("焊缝超声检测要点", "斜探头的选择", "weld", "writer"));
        server.addArticle("管道腐蚀测厚", "测厚仪的校准", "pipe", "writer");
        // tokenOf must come after startServer, since it logs in over the base URL set there; the
        // token in KxUserInfo makes the app's requests run as inspector.
        KxUserInfo.getInstance().setToken(tokenOf("inspector", "secret88"));
        app.initImSdk(SDK_APP_ID);
        TUIUtils.login("inspector", "sig", null);
        // Must be in place before MainActivity is launched, since the main screen binds the
        // service while it starts.
        serveUpdateServer();
    }

    private MainActivity openMain() throws Exception {
        content();
        return launch(MainActivity.class, null);
    }

    private static BaseQuickAdapter<?, ?> adapterOf(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Lays the list out so that its rows are bound, and returns the row of a data position. */
    private static View row(RecyclerView list, int position, int headers) {
        // A fixed 480×4000 pass lays out enough rows to bind every position these tests read, e.g.
        // row(feed, 0, 1) returns adapter position 1 because the feed has one header row before
        // its data.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position + headers).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedShowsTheIndexAndAnArticleOpensItsPage() throws Exception {
        MainActivity main = openMain();
        RecyclerView feed = main.findViewById(R.id.blog_list);
        // Both articles must be loaded before any row is read; with one header, data position 0 is
        // adapter position 1.
        waitFor("the index", () -> adapterOf(feed).getData().size() == 2);
        // The article added second is the first row of the feed.
        assertEquals("管道腐蚀测厚", text(row(feed, 0, 1), R.id.item_tv_title));
        assertEquals("焊缝", BlogCategoryInfo.getInstance().getCateListTab().get(3).getCategoryName());
        assertEquals("all", BlogCategoryInfo.getInstance().getCateList().get(0).getCategoryCode());
        row(feed, 0, 1).performClick();
        Intent page = waitForStart(TXWebViewActivity.class);
        assertEquals("管道腐蚀测厚", page.getStringExtra(TXWebViewActivity.ARTICLE_TITLE));
        // The page URL carries the current user token, which the test reads back from KxUserInfo.
        assertTrue(page.getStringExtra(TXWebViewActivity.EXP_EXPERT_URL).contains("token=" + KxUserInfo.getInstance().getToken()));
    }

    @Test
    public void aLikeIsCountedAndCanBeUndoneAndACollectIsCounted() throws Exception {
        MainActivity main = openMain();
        RecyclerView feed = main.findViewById(R.id.blog_list);
        waitFor("the index", () -> adapterOf(feed).getData().size() == 2);
        // The same bean is kept and polled, because the like and collect results are checked in
        // its extra fields.
        BlogEntity article = (BlogEntity) adapterOf(feed).getData().get(0);
        row(feed, 0, 1).findViewById(R.id.ll_item_admire_num).performClick();
        waitFor("the like", () -> article.getExtra().getHasLike() == 1 && article.getExtra().getLikes() == 1);
        // The row is laid out again so the counter text shows the updated count.
        assertEquals("1", text(row(feed, 0, 1), R.id.item_admire_num));
        // A second tap on the same control takes the like back, bringing both flag and count to 0.
        row(feed, 0, 1).findViewById(R.id.ll_item_admire_num).performClick();
        waitFor("the like undone", () -> article.getExtra().getHasLike() == 0 && article.getExtra().getLikes() == 0);
        row(feed, 0, 1).findViewById(R.id.ll_item_collect_num).performClick();
        waitFor("the collect", () -> article.getExtra().getHasCollect() == 1 && article.getExtra().getCollects() == 1);
    }

    @Test
    public void theHeaderOpensItsScreensAndShowsUnreadFriendPosts() throws Exception {
        MainActivity main = openMain();
        View badge = main.findViewById(R.id.msg_total_unread_friend);
        // Asserted straight after posting with no wait, so the badge must change during the post
        // itself.
        EventBus.getDefault().post(new UnreadDynamicEvent(false));
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.ll_friend_id).performClick();
        // Tapping the friend entry hides the badge at once, before the started web page is
        // checked.
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(waitForStart(TXWebViewActivity.class).getStringExtra(TXWebViewActivity.EXP_EXPERT_URL)
                .endsWith("friend-circle/index?token=" + KxUserInfo.getInstance().getToken()));
        main.findViewById(R.id.ll_expert_id).performClick();
        assertEquals("expert", waitForStart(SearchActivity.class).getStringExtra(SearchActivity.EXP_EXPERT_TYPE));
        main.findViewById(R.id.ll_blog_expert_id).performClick();
        // -1 is the fallback, so a missing extra fails the assertion instead of matching a real
        // type.
        assertEquals(RankActivity.RANK_USER, waitForStart(RankActivity.class).getIntExtra(RankActivity.EXP_RANK_TYPE, -1));
    }

    private SearchActivity openSearch(String type) throws Exception {
        content();
        launch(MainActivity.class, null);
        // The search screen is opened only after the main screen has loaded all four category
        // tabs.
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateListTab().size() == 4);
        return launch(SearchActivity.class, new Intent(app, SearchActivity.class)
                .putExtra(SearchActivity.EXP_EXPERT_ID, "inspector").putExtra(SearchActivity.EXP_EXPERT_TYPE, type));
    }

    /**
     * Returns the first attached fragment of the class and fails the test if none is attached.
     */
    private static <T extends Fragment> T page(SearchActivity search, Class<T> type) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void searchFindsArticlesByKeywordAndShowsTheEmptyViewWithoutResults() throws Exception {
        // An empty type opens the recommend page, whose list first shows both seeded articles.
        SearchActivity search = openSearch("");
        RecyclerView list = page(search, com.lorraren.kxsuper.search.commend.SearchCommendTabFragment.class).getView().findViewById(R.id.blog_list);
        waitFor("the page's articles", () -> adapterOf(list).getData().size() == 2);
        ((EditText) search.findViewById(R.id.expert_title_id)).setText("测厚");
        search.findViewById(R.id.search_go_btn).performClick();
        // "测厚" occurs only in the title of the pipe article, so exactly that one is expected.
        waitFor("the result", () -> adapterOf(list).getData().size() == 1
                && "管道腐蚀测厚".equals(((BlogEntity) adapterOf(list).getData().get(0)).getArticleTitle()));
        ((EditText) search.findViewById(R.id.expert_title_id)).setText("射线");
        search.findViewById(R.id.search_go_btn).performClick();
        waitFor("no result", () -> adapterOf(list).getData().isEmpty());
        // With no data the adapter still holds one item, the empty view, whose text is read
        // through row with no header offset.
        assertEquals(1, adapterOf(list).getItemCount());
        assertEquals(app.getString(R.string.kx_empty_data), findText(row(list, 0, 0)));
    }

    @Test
    public void theExpertEntryListsOnlyExpertsAndSearchesAmongThem() throws Exception {
        content();
        server.register("welder", "secret88", "13800000003", "焊接专家");
        // Only writer and welder get audit state 2; the expert list is expected to show exactly
        // these two, not inspector.
        server.setAuditState("writer", 2);
        server.setAuditState("welder", 2);
        MainActivity main = launch(MainActivity.class, null);
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateListTab().size() == 4);
        main.findViewById(R.id.ll_expert_id).performClick();
        SearchActivity search = launch(SearchActivity.class, waitForStart(SearchActivity.class));
        // The expert entry opens the search screen on tab index 2, the user tab.
        assertEquals(2, ((TabLayout) search.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        RecyclerView list = page(search, SearchUserTabFragment.class).getView().findViewById(R.id.blog_list);
        waitFor("the experts", () -> adapterOf(list).getData().size() == 2);
        ((EditText) search.findViewById(R.id.expert_title_id)).setText("焊接");
        // "焊接" matches welder's display name 焊接专家 and not writer's.
        search.findViewById(R.id.search_go_btn).performClick();
        waitFor("the expert found", () -> adapterOf(list).getData().size() == 1
                && "welder".equals(((KxUserEntity) adapterOf(list).getData().get(0)).getLoginName()));
    }

    @Test
    public void aUserIsFollowedFromTheUserTab() throws Exception {
        SearchActivity search = openSearch("");
        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor("the user page", () -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchUserTabFragment));
        RecyclerView list = page(search, SearchUserTabFragment.class).getView().findViewById(R.id.blog_list);
        waitFor("the users", () -> adapterOf(list).getData().size() == 2);
        // The two users may come back in either order, so writer's index is looked up first.
        int writer = ((KxUserEntity) adapterOf(list).getData().get(0)).getLoginName().equals("writer") ? 0 : 1;
        row(list, writer, 0).findViewById(R.id.item_tv_follow).performClick();
        waitFor("the follow", () -> ((KxUserEntity) adapterOf(list).getData().get(writer)).getIsFollow() == 1);
        // After the follow, the button of that row reads 已关注.
        assertEquals("已关注", text(row(list, writer, 0), R.id.item_tv_follow));
    }

    @Test
    public void theUserTabKeepsTheSearchedNameWhenTheCategoryChanges() throws Exception {
        SearchActivity search = openSearch("");
        // welder is registered after the search screen opened, so only requests made afterwards
        // can find him.
        server.register("welder", "secret88", "13800000003", "焊接专家");
        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor("the user page", () -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchUserTabFragment));
        View users = page(search, SearchUserTabFragment.class).getView();
        RecyclerView list = users.findViewById(R.id.blog_list);
        ((EditText) search.findViewById(R.id.expert_title_id)).setText("焊接");
        search.findViewById(R.id.search_go_btn).performClick();
        waitFor("the user found", () -> adapterOf(list).getData().size() == 1);
        TabLayout categories = users.findViewById(R.id.tab_layout_child);
        // Switching to another category and back reloads the list; it is expected to keep the
        // typed name as its filter.
        categories.getTabAt(1).select();
        categories.getTabAt(0).select();
        // Waits for a non-empty list, since the list may be emptied while the reload runs.
        waitFor("the users of all categories", () -> !adapterOf(list).getData().isEmpty());
        assertEquals(1, adapterOf(list).getData().size());
        assertEquals("welder", ((KxUserEntity) adapterOf(list).getData().get(0)).getLoginName());
    }

    @Test
    public void aNewStandardSearchLoadsMorePagesAgain() throws Exception {
        content();
        // Eleven standards fill more than one page, so the list has to load a second page.
        for (int i = 0; i < 11; i++) {
            server.addStandard("GB/T " + i, "weld", "%PDF-1.4".getBytes());
        }
        launch(MainActivity.class, null);
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateList().size() == 2);
        StandardListActivity standards = launch(StandardListActivity.class, new Intent(app, StandardListActivity.class));
        RecyclerView list = standards.findViewById(R.id.recycler_list);
        // Laying out row 0 binds rows down to the end of the list, which makes the list load the
        // second page.
        waitFor("both pages", () -> row(list, 0, 0) != null && adapterOf(list).getData().size() == 11);
        // Adapter position 11 comes after the 11 data rows, the load-more footer, whose text shows
        // once the server has nothing further.
        waitFor("the end of the list", () -> "没有更多数据".equals(findText(row(list, 11, 0))));
        // The search tap empties the list at once, and the full 11 must load again, so paging
        // starts over from the first page.
        standards.findViewById(R.id.search_go_btn).performClick();
        assertTrue(adapterOf(list).getData().isEmpty());
        waitFor("both pages again", () -> row(list, 0, 0) != null && adapterOf(list).getData().size() == 11);
    }

    @Test
    public void aCategoryPageLoadsMoreUntilTheLastPage() throws Exception {
        content();
        // Together with the weld article from content() this makes 21 weld articles: a first page
        // of 15, then 6 more.
        for (int i = 0; i < 20; i++) {
            server.addArticle("焊缝检测 " + i, "第" + i + "篇", "weld", "writer");
        }
        launch(MainActivity.class, null);
        waitFor("the categories", () -> BlogCategoryInfo.getInstance().getCateListTab().size() == 4);
        // Tab index 3 is the weld category, matching the tab order checked in the feed test.
        SearchActivity search = launch(SearchActivity.class, new Intent(app, SearchActivity.class)
                .putExtra(SearchActivity.EXP_EXPERT_TYPE, ""));
        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(3).select();
        waitFor("the category page", () -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchCommonTabFragment));
        RecyclerView list = page(search, SearchCommonTabFragment.class).getView().findViewById(R.id.blog_list);
        waitFor("the first page", () -> adapterOf(list).getData().size() == 15);
        // Scrolling to the last item and laying out row 14 reaches the end of the first page and
        // starts the next load.
        list.scrollToPosition(adapterOf(list).getItemCount() - 1);
        row(list, 14, 0);
        waitFor("the second page", () -> adapterOf(list).getData().size() == 21);
        list.scrollToPosition(adapterOf(list).getItemCount() - 1);
        row(list, 20, 0);
        waitFor("the end of the list", () -> !adapterOf(list).getData().isEmpty());
        // After reaching the end again the count stays at 21, so no third page added rows.
        assertEquals(21, adapterOf(list).getData().size());
    }


    @Test
    public void aScannedQrCardOpensThatUsersProfile() throws Exception {
        MainActivity main = openMain();
        // The camera permission is granted before the tap so the scanner opens without asking for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.blog_release).performClick();
        // The menu rows are searched for the one whose text is the scan string, and that row is
        // tapped.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (app.getString(R.string.scan).equals(findText(menu.getChildAt(i)))) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent scan = waitForStart(CaptureActivity.class);
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        // The scanner keeps its camera in a private field, read by reflection so preview frames
        // can be fed to it.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame whose luminance is the writer's card, as ProfileLayout makes it, and grey colour planes.
        Bitmap card = CodeCreator.createQRCode("writer", size.height, size.height, null);
        // An NV21 frame has a full-size luminance plane plus half that for the colour planes, e.g.
        // a 640×480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Everything starts white, so the luminance to the right of the square code stays white.
        Arrays.fill(frame, (byte) 0xFF);
        // The square code, size.height pixels wide, is written row by row into the left part of
        // the luminance plane, each row starting at y times the preview width.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                frame[y * size.width + x] = (byte) (card.getPixel(x, y) == Color.BLACK ? 0 : 0xFF);
            }
        }
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        // A blank frame first, which must not end the scanner, then the frame holding the card,
        // which must end it.
        shadowOf(camera).invokePreviewCallback(new byte[frame.length]);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // The scan result is handed to MainActivity by hand, which then opens the profile of the
        // user named in the code.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("writer", waitForStart(FriendProfileActivity.class).getStringExtra("chatId"));
    }
    @Test
    public void rankingsStandardsAndFriendsListWhatTheServerHas() throws Exception {
        content();
        server.addStandard("GB/T 11345 焊缝无损检测", "weld", "%PDF-1.4".getBytes());
        // The article ranking is expected to list both seeded articles.
        RankActivity rank = launch(RankActivity.class, new Intent(app, RankActivity.class).putExtra(RankActivity.EXP_RANK_TYPE, RankActivity.RANK_ARTICLE));
        RecyclerView ranked = rank.findViewById(R.id.recycler_list);
        waitFor("the ranking", () -> adapterOf(ranked).getData().size() == 2);

        StandardListActivity standards = launch(StandardListActivity.class, new Intent(app, StandardListActivity.class));
        RecyclerView listed = standards.findViewById(R.id.recycler_list);
        waitFor("the standards", () -> adapterOf(listed).getData().size() == 1);
        row(listed, 0, 0).performClick();
        // Tapping the standard passes a PDF address to the preview screen.
        assertTrue(waitForStart(StandardPreviewPdfActivity.class).getStringExtra(StandardPreviewPdfActivity.PDF_URL).endsWith(".pdf"));

        FriendActivity friends = launch(FriendActivity.class, new Intent(app, FriendActivity.class));
        // Only the presence of the friend list view is checked here, not its rows.
        assertNotNull(friends.findViewById(R.id.friend_list));
    }
}
