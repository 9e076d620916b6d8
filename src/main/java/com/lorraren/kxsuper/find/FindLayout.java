/*
 * Builds the discovery tab: an edit button, a release button with a pop-up menu, and a
 * RecyclerView of blog entries topped by an ads header view. The index is loaded once by
 * requestIndexData, guarded by the refresh flag. That load sends ads to the header, categories to
 * the BlogCategoryInfo singleton, and hot entries to the list. Load-more pages through the "hot"
 * list with requestHot only while isIndex is false; once requestIndexData has run, load-more ends
 * at once. Like and collect taps update the tapped entry in place, and scan and unread-message
 * events go to the host through FindLayoutCallback.
 */
package com.lorraren.kxsuper.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.kxsuper.BlogCategoryInfo;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.ActiveEntity;
import com.lorraren.kxsuper.bean.BlogCategory;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.bean.IndexEntity;
import com.lorraren.kxsuper.bean.ShowModuleEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.find.ad.FindBlogAdsHeaderView;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.BasePageEntity;
import com.lorraren.kxsuper.http.BasePageObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.search.SearchActivity;
import com.lorraren.kxsuper.search.common.SearchCommonAdapter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener;
import com.tencent.qcloud.tuicore.component.action.PopMenuAction;
import com.tencent.qcloud.tuicore.component.menu.Menu;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All three constructors call init, so the layout is inflated and wired the same way however the
 * view is created. Field initializers such as listener, pageNum and refresh run before init, so
 * init can use them.
 */
public class FindLayout extends LinearLayout {
    private static final String TAG = FindLayout.class.getSimpleName();
    private View find_btn_edit, blog_release;
    private RecyclerView blog_list;
    private SearchCommonAdapter commonAdapter;
    /**
     * Login user ID from the IM SDK, read once in init and later passed to SearchActivity as the
     * expert ID.
     */
    private String selfUserID;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FindBlogAdsHeaderView headerView;

    /**
     * Built by setContactMenu at the end of init. The release button's click handler calls
     * menu.show() and relies on this having happened.
     */
    private Menu menu;
    /**
     * May stay null; every use below checks for null before calling it.
     */
    private FindLayoutCallback callback;

    public void setCallback(FindLayoutCallback callback) {
        this.callback = callback;
    }

    public FindLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FindLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FindLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Lets the host drive the ads header directly, for example to refresh its content.
     */
    public FindBlogAdsHeaderView getHeaderView() {
        return headerView;
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below resolve against them.
        inflate(getContext(), R.layout.find_fragment_tab_layout, this);


        find_btn_edit = findViewById(R.id.find_btn_edit);
        // Opens the search screen with a fixed filter string as the expert type.
        find_btn_edit.setOnClickListener(view1 -> startExpert("新闻热点"));

        blog_release = findViewById(R.id.blog_release);
        blog_release.setOnClickListener(v -> {
            menu.show();
        });

        blog_list = (RecyclerView) findViewById(R.id.blog_list);
        commonAdapter = new SearchCommonAdapter(null);
        commonAdapter.openLoadAnimation(2);
        // position is used as an index into getData(). The like and collect requests add one to it
        // when notifying, to account for the header view.
        commonAdapter.setOnItemClickListener((adapter, view1, position) -> {
            BlogEntity bean = commonAdapter.getData().get(position);
            CmyCommonTools.startDetail(getContext(), bean.getId(), bean);
        });

        // Only the like and collect child views are handled; clicks on any other child id are
        // ignored.
        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_item_admire_num) {
                    requestAdmire(position);
                } else if (view.getId() == R.id.ll_item_collect_num) {
                    requestCollect(position);
                }
            }
        });

        headerView = new FindBlogAdsHeaderView(getContext());
        // Relays the header's read event to the host, if a callback has been set.
        headerView.setCallback(new FindBlogAdsHeaderView.FindBlogAdsHeaderViewCallback() {
            @Override
            public void setDynamicMessageRead() {
                if (callback != null) {
                    callback.setDynamicMessageRead();
                }
            }
        });
        // With this header in the adapter, each data index i is shown at adapter position i + 1.
        commonAdapter.addHeaderView(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        blog_list.setLayoutManager(layoutManager);
        blog_list.setItemAnimator(new DefaultItemAnimator());
        blog_list.setAdapter(commonAdapter);

        // listener is already set here because field initializers run before the constructor body
        // that calls init.
        commonAdapter.setOnLoadMoreListener(listener, blog_list);

        selfUserID = V2TIMManager.getInstance().getLoginUser();

        List<String> userIDList = new ArrayList<>();
        userIDList.add(selfUserID);
        V2TIMManager.getInstance().getUsersInfo(userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {

            }
        });

        // Runs last so blog_release already exists as the menu's anchor.
        setContactMenu();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers sdkListener on every attach; onDetachedFromWindow removes it, so attach and
        // detach stay paired.
        setUserInfoListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the same listener instance on detach stops the IM SDK from keeping a reference
        // to this view.
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
        super.onDetachedFromWindow();
    }

    /**
     * Casts the context to Activity, so the layout must be created with an Activity context or
     * this throws ClassCastException. It builds the add-article action and, when
     * CmyTools.IsPcm3aAI() returns false, a scan action. Both actions share one click listener.
     */
    public void setContactMenu() {
        menu = new Menu((Activity) getContext(), blog_release);
        List<PopMenuAction> contactMenuActions = new ArrayList<>(2);
        PopActionClickListener contactPopActionClickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                PopMenuAction action = (PopMenuAction) data;

                // Actions are told apart by comparing their display name with the same string
                // resources used to build them.
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.add_article))) {
                    showRelease();
                }
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.scan))) {
                    // Scan first asks for camera permission. If granted, it forwards startScan to
                    // the host; if denied, it shows a toast and nothing else happens.
                    PermissionUtils.permission(PermissionConstants.CAMERA).callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionsGranted) {
                            if (callback != null) {
                                callback.startScan();
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                            ToastUtils.showShort("需要相机权限，请先打开相机权限");
                        }
                    }).request();
                }
                // The menu is hidden right after any action, without waiting for the permission
                // result.
                menu.hide();
            }
        };

        PopMenuAction groupAction = new PopMenuAction();
        groupAction.setActionName(getResources().getString(R.string.add_article));
        groupAction.setIconResId(R.drawable.add_article);
        groupAction.setActionClickListener(contactPopActionClickListener);
        contactMenuActions.add(groupAction);

        PopMenuAction scan = new PopMenuAction();
        scan.setActionName(getResources().getString(R.string.scan));
        scan.setIconResId(R.drawable.scan_icon_in_menu);
        scan.setActionClickListener(contactPopActionClickListener);
        if (!CmyTools.IsPcm3aAI()) {
            contactMenuActions.add(scan);
        }

        menu.setMenuAction(contactMenuActions);

    }

    /**
     * Opens the article-publish web page in TXWebViewActivity, with the user's token added as a
     * query parameter. FLAG_ACTIVITY_NEW_TASK lets the start succeed even from a non-Activity
     * context.
     */
    private void showRelease() {
        String url = "https://api.app.example/h5/#/pages/blog/publish_article?token=" + KxUserInfo.getInstance().getToken();
        Intent intent = new Intent(getContext(), TXWebViewActivity.class);
        intent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Kept in a field so that exactly this instance can be removed from the SDK on detach.
     */
    private final V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
        @Override
        public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
        }
    };

    private void setUserInfoListener() {
        V2TIMManager.getInstance().addIMSDKListener(sdkListener);
    }

    /**
     * Pages through the hot list only while isIndex is false. After requestIndexData sets it to
     * true, each load-more request ends at once with loadMoreEnd.
     */
    BaseQuickAdapter.RequestLoadMoreListener listener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (!isIndex) {
                requestHot(true);
            } else {
                commonAdapter.loadMoreEnd();
            }
        }
    };


    /**
     * Starts SearchActivity with the logged-in user ID and the given filter; NEW_TASK allows
     * starting from a non-Activity context.
     */
    private void startExpert(String expertFilter) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra(SearchActivity.EXP_EXPERT_ID, selfUserID);
        intent.putExtra(SearchActivity.EXP_EXPERT_TYPE, expertFilter);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Next hot-list page to request. It starts at 1 and grows only after a page with rows has been
     * added.
     */
    private int pageNum = 1;
    private int pageSize = 15;

    /**
     * With more set to false, the adapter data is cleared before the request. Each response branch
     * then calls notifyDataSetChanged, so the cleared or refilled list is redrawn. With more set
     * to true, new rows are appended and the load-more footer state is updated instead.
     */
    private void requestHot(boolean more) {
        isIndex = false;
        if (!more) {
            commonAdapter.getData().clear();
        }

        RetrofitFactory.getInstance().API().getCommonList(KxUserInfo.getInstance().getToken(), "hot", pageNum, pageSize, "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<BlogEntity>() {
                    @Override
                    protected void onSuccess(BasePageEntity<BlogEntity> data) throws Exception {
                        LogUtils.e(TAG + data.toString() + ";");
                        // Rows are accepted while the current page's offset is below the server
                        // total. Example with pageSize 15 and a total of 40: page 3 has offset 30,
                        // which is below 40, so its rows are added and pageNum becomes 4. The next
                        // call has offset 45, which is not below 40, so loadMoreEnd is called.
                        if (data.getRows() != null && (pageNum - 1) * pageSize < data.getTotal()) {
                            commonAdapter.addData(data.getRows());
                            // loadMoreComplete lets the adapter ask for another page. A
                            // non-load-more call redraws the whole list instead.
                            if (more)
                                commonAdapter.loadMoreComplete();
                            else
                                commonAdapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            if (more) {
                                commonAdapter.loadMoreEnd();
                            } else {
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(StringUtils.getString(R.string.http_error_tips), e.getMessage()));
                        if (more) {
                            commonAdapter.loadMoreFail();
                        } else {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onApiError(BasePageEntity<BlogEntity> basePageEntity) throws Exception {
                        ToastUtils.showShort(String.format(StringUtils.getString(R.string.api_error_tips), basePageEntity.getCode(), basePageEntity.getMsg()));
                        if (more) {
                            commonAdapter.loadMoreFail();
                        } else {
                            commonAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    /**
     * Builds two tab lists for BlogCategoryInfo. Three fixed head tabs (follow, hot, user) come
     * first, followed by server categories that appear before the first entry with code "all".
     * That entry and everything after it go to cateList. Example: with [A, B, all, C], headList is
     * follow, hot, user, A, B and cateList is all, C. An empty list leaves only the three fixed
     * tabs and an empty cateList.
     */
    private void refreshCate(List<BlogCategory> list) {
        ArrayList<BlogCategory> headList = new ArrayList<>();
        ArrayList<BlogCategory> cateList = new ArrayList<>();
        headList.add(new BlogCategory("关注", "follow"));
        headList.add(new BlogCategory("热门", "hot"));
        headList.add(new BlogCategory("用户", "user"));

        // Defaults to the list size, so with no "all" entry every server category goes to
        // headList. Once an "all" entry is found, later indices are never below firstIndex, so any
        // later "all" entry also lands in cateList.
        int firstIndex = list.size();
        for (int i = 0; i < list.size(); i++) {
            BlogCategory bean = list.get(i);
            if ("all".equalsIgnoreCase(bean.getCategoryCode())) {
                firstIndex = i;
            }
            if (i < firstIndex) {
                headList.add(list.get(i));
            } else {
                cateList.add(list.get(i));
            }
        }
        BlogCategoryInfo.getInstance().setCateList(headList, cateList);
    }

    private void refreshAd(List<BlogEntity> list) {
        headerView.refreshList(list);
    }

    /**
     * Stays true until an index response succeeds. After that, requestIndexData makes no more
     * requests; a failed request leaves it true so the next call tries again.
     */
    private boolean refresh = true;
    /**
     * Set by requestIndexData and cleared by requestHot; read by the load-more listener to choose
     * between paging and ending.
     */
    boolean isIndex;

    /**
     * Public entry point for the host. It marks index mode and fetches the index only while
     * refresh is still true.
     */
    public void requestIndexData() {
        LogUtils.e(TAG + ";刷新状态:" + refresh);
        isIndex = true;
        if (refresh == true) {
            RetrofitFactory.getInstance().API().getGetIndex(KxUserInfo.getInstance().getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<IndexEntity>() {
                        @Override
                        protected void onSuccess(BaseEntity<IndexEntity> data) throws Exception {
                            ToastUtils.showShort(data.getMsg() + "");
                            // Cleared before the parts are applied, so a later call will not fetch
                            // again even if applying one part throws.
                            refresh = false;
                            // Each part of the index is applied only if present. Ads go to the
                            // header, categories to the shared tab lists, and hot entries are
                            // appended to the adapter.
                            if (data.getData().getAdvList() != null) {
                                refreshAd(data.getData().getAdvList());
                            }
                            data.getData().getThreeArticleList();
                            data.getData().getUserList();
                            if (data.getData().getCategoryList() != null) {
                                refreshCate(data.getData().getCategoryList());
                            }
                            if (data.getData().getHotList() != null) {
                                commonAdapter.addData(data.getData().getHotList());
                                commonAdapter.notifyDataSetChanged();
                            }
                            // When the server sends module settings, the cloud hall's visibility
                            // and page come from it, with the token appended. Otherwise the hall
                            // is shown with a default page and the same token.
                            ShowModuleEntity showModuleEntity = data.getData().getShowModuleEntity();
                            if (showModuleEntity != null) {
                                headerView.setCloudHallShow(showModuleEntity.isShow());
                                headerView.setCloudHallUrl(showModuleEntity.getJumpUrl() + "?token=" + KxUserInfo.getInstance().getToken());
                            } else {
                                headerView.setCloudHallShow(true);
                                headerView.setCloudHallUrl("https://api.app.example/h5/#/pages/cloud_hall/index?token=" + KxUserInfo.getInstance().getToken());
                            }
                        }

                        @Override
                        protected void onHttpError(Throwable e) throws Exception {
                            // HTTP failures only show a toast; refresh stays true, so the next
                            // requestIndexData call will try again.
                            ToastUtils.showShort("请求服务器错误：" + e.getMessage());
                        }

                        @Override
                        protected void onApiError(BaseEntity<IndexEntity> data) throws Exception {
                            if (data != null) {
                                ToastUtils.showShort(data.getMsg());
                            }
                        }
                    });
        }

    }


    /**
     * Takes the entry by data index at tap time. On success, it writes the server's like state (1
     * or 0) and like count into that entry's extra. Because the header takes adapter position 0,
     * only the row at position + 1 is redrawn.
     */
    private void requestAdmire(int position) {
        BlogEntity commonBean = commonAdapter.getData().get(position);
        String id = commonBean.getId() + "";
        RetrofitFactory.getInstance().API().admire(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> data) throws Exception {
                        ActiveEntity entity = data.getData();
                        // The toast wording depends on whether the server reports the like as now
                        // active or removed.
                        ToastUtils.showShort(entity.isActive() ? "点赞成功" : "取消点赞成功");
                        commonBean.getExtra().setHasLike(entity.isActive() ? 1 : 0);
                        commonBean.getExtra().setLikes(entity.getCount());
                        commonAdapter.notifyItemChanged(position + 1);
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort("请求服务器错误：" + e.getMessage());
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> data) throws Exception {
                        ToastUtils.showShort(data.getMsg());
                    }
                });
    }

    /**
     * Works like requestAdmire but for collecting. It stores the collect state (1 or 0) and the
     * count from the server, and redraws the row at position + 1.
     */
    private void requestCollect(int position) {
        BlogEntity commonBean = commonAdapter.getData().get(position);
        String id = commonBean.getId() + "";
        RetrofitFactory.getInstance().API().collect(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> data) throws Exception {
                        ActiveEntity entity = data.getData();
                        // Shows the server's own message rather than a fixed text.
                        ToastUtils.showShort(data.getMsg());
                        commonBean.getExtra().setHasCollect(entity.isActive() ? 1 : 0);
                        commonBean.getExtra().setCollects(entity.getCount());
                        commonAdapter.notifyItemChanged(position + 1);
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort("请求服务器错误：" + e.getMessage());
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> data) throws Exception {
                        ToastUtils.showShort(data.getMsg() + "");
                    }
                });
    }

    /**
     * Implemented by the host. startScan is called only after camera permission is granted, and
     * setDynamicMessageRead is relayed from the ads header.
     */
    public interface FindLayoutCallback {
        void startScan();

        void setDynamicMessageRead();
    }
}
