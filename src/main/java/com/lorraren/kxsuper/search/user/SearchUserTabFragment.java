/*
 * Shows a paged search list of users for one search tab, filtered by a category tab row and a
 * keyword. When the tab title passed to newInstance is "expert" in any case, the query also asks
 * for audit state 2. Category tabs, keyword searches through requestOneData, and load-more all go
 * through requestData, which shares pageNum, keyWord, catCode and requestSeq. Each fresh query
 * bumps requestSeq so replies to older queries are dropped. Tapping a row opens the user's detail
 * page in a web view, the help view opens a consult page unless the row is the signed-in IM user,
 * and the follow label toggles following.
 */
package com.lorraren.kxsuper.search.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lorraren.cmylib.TUIUniAppActivity;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.kxsuper.BlogCategoryInfo;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.ActiveEntity;
import com.lorraren.kxsuper.bean.BlogCategory;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.TabBaseFragment;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.BasePageEntity;
import com.lorraren.kxsuper.http.BasePageObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchUserTabFragment extends TabBaseFragment {
    private RecyclerView user_list;
    private SearchUserAdapter userAdapter;
    BaseQuickAdapter.RequestLoadMoreListener listener = () -> requestMoreData();

    private int pageNum = 1;
    /**
     * Ten users per page; the end-of-list test in onSuccess uses the same size.
     */
    private int pageSize = 10;
    private String catCode;
    private String keyWord;
    /**
     * Tab title from the "label" argument; it decides whether the query is limited to audit state
     * 2.
     */
    private String type;
    /**
     * Generation of the current fresh query; replies that carry an older value are ignored.
     */
    private int requestSeq;
    private static final String TAG = SearchUserTabFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_tab_fragment_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Read after initView but before the first request, which already needs it.
        type = getArguments().getString("label");
        // First query, with an empty keyword and no category chosen yet.
        requestOneData("");
    }

    public static SearchUserTabFragment newInstance(String tabTitle) {
        Bundle args = new Bundle();
        args.putString("label", tabTitle);

        SearchUserTabFragment fragment = new SearchUserTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        TabLayout tabLayout = getView().findViewById(R.id.tab_layout_child);
        List<BlogCategory> cateList = BlogCategoryInfo.getInstance().getCateList();
        // Each category becomes a tab tagged with its code, which onTabSelected reads back as
        // catCode.
        for (BlogCategory blogCategory : cateList) {
            String categoryName = blogCategory.getCategoryName();
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categoryName);
            tab.setTag(blogCategory.getCategoryCode());
            tabLayout.addTab(tab);
        }
        // Attached after the tabs are added, so the automatic selection of the first tab does not
        // trigger a request or set catCode.
        setTabLayoutListener(tabLayout);

        // The user list reuses the blog_list id from the shared tab layout.
        user_list = getView().findViewById(R.id.blog_list);
        userAdapter = new SearchUserAdapter(null);
        userAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.user_help) {
                    KxUserEntity user = userAdapter.getData().get(position);
                    // No consult page is opened for oneself. The IM login user is compared with
                    // the row's login name, and Objects.equals also counts two nulls as equal,
                    // which skips the launch as well.
                    if (!Objects.equals(V2TIMManager.getInstance().getLoginUser(), user.getLoginName())) {
                        // The consult page gets the session token and the row's ryId as the target
                        // account.
                        String url = "https://api.consult-app.example/h5/#/pages/consult-expert/index?token=" +
                                KxUserInfo.getInstance().getToken() + "&toAccountId=" + user.getRyId();
                        startUniAppWeb(url);
                    }
                } else if (view.getId() == R.id.item_tv_follow) {
                    // Follow toggling is sent for the same position the user tapped.
                    requestFollow(position);
                }
            }
        });
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KxUserEntity user = userAdapter.getData().get(position);

                // The detail page receives the token, the row's ryId as the user being viewed, and
                // the signed-in user's ryId from KxUserInfo.
                String url = "https://api.consult-app.example/h5/#/pages/my/user_details?" +
                        "token=" + KxUserInfo.getInstance().getToken() +
                        "&userId=" + user.getRyId() +
                        "&loginUserId=" + KxUserInfo.getInstance().getKxUser().getRyId();

                Intent expIntent = new Intent(getContext(), TXWebViewActivity.class);
                expIntent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, url);
                expIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(expIntent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        user_list.setLayoutManager(linearLayoutManager);
        user_list.setItemAnimator(new DefaultItemAnimator());
        user_list.setAdapter(userAdapter);

        // bindToRecyclerView must come before setEmptyView(int), which inflates the layout id
        // against the bound RecyclerView.
        userAdapter.bindToRecyclerView(user_list);
        userAdapter.setEmptyView(R.layout.search_adapter_item_empty);
        // Load-more calls requestMoreData, which keeps the stored keyword and the current pageNum.
        userAdapter.setOnLoadMoreListener(listener, user_list);
    }

    /**
     * The page URL is passed under the ex_url extra, and the activity is started from the
     * fragment's context with the new-task flag.
     */
    private void startUniAppWeb(String url) {
        Intent intent = new Intent(getContext(), TUIUniAppActivity.class);
        intent.putExtra("ex_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void setTabLayoutListener(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                catCode = (String) tab.getTag();
                LogUtils.e(TAG + catCode);
                // Switching category restarts from page one with the last searched keyword.
                requestOneData(keyWord);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void requestMoreData() {
        requestData(keyWord, true);
    }

    @Override
    public void requestOneData(String keyWord) {
        // Reset before requestData, so the new query starts from its first page.
        pageNum = 1;
        this.keyWord = keyWord;
        requestData(keyWord, false);
    }

    /**
     * Same paging and generation flow as the blog tab, but the query is sent as a KxUserEntity
     * filter instead of separate keyword and category arguments.
     */
    public void requestData(String keyWord, boolean loadMore) {
        // A fresh query starts a new generation and clears the rows before the reply arrives.
        if (!loadMore) {
            requestSeq++;
            userAdapter.setNewData(null);
        }
        // Load-more reuses the current generation, so a pending load-more is dropped once a fresh
        // query starts.
        final int seq = requestSeq;
        // A new filter is built for each request, so fields that are not set here keep their
        // defaults.
        KxUserEntity kxUserEntity = new KxUserEntity();
        kxUserEntity.setUserName(keyWord);
        kxUserEntity.setUserCategoryCode(catCode);
        // Calling equalsIgnoreCase on the literal means a null type cannot throw; any other type
        // sends no audit-state filter.
        if ("expert".equalsIgnoreCase(type)) {
            kxUserEntity.setAuditState(2);
        }
        // The second argument is always "user", whatever the tab type is.
        RetrofitFactory.getInstance().API().getExpertList(KxUserInfo.getInstance().getToken(), "user", pageNum, pageSize, kxUserEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<KxUserEntity>() {
                    @Override
                    protected void onSuccess(BasePageEntity<KxUserEntity> pageEntity) throws Exception {
                        // A reply from an older query must not add rows to the new list.
                        if (seq != requestSeq) {
                            return;
                        }
                        LogUtils.e(TAG + pageEntity.toString() + ";" + type + ";keyWord:" + keyWord + ";total:" + pageEntity.getTotal());

                        // For example, with pageSize 10 and total 25, pages 1 to 3 pass (0, 10 and
                        // 20 are below 25), while page 4 gives 30, so load-more ends.
                        if (pageEntity.getRows() != null && (pageNum - 1) * pageSize < pageEntity.getTotal()) {
                            userAdapter.addData(pageEntity.getRows());
                            if (loadMore) {
                                userAdapter.loadMoreComplete();
                            } else {
                                userAdapter.notifyDataSetChanged();
                            }
                            // Advanced only after rows are accepted, so a failed page is requested
                            // again.
                            pageNum++;
                        } else {
                            if (loadMore) {
                                userAdapter.loadMoreEnd();
                            } else {
                                userAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                        if (loadMore) {
                            // Lets the user retry load-more for the same page, since pageNum did
                            // not move.
                            userAdapter.loadMoreFail();
                        } else {
                            userAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onApiError(BasePageEntity<KxUserEntity> pageEntity) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), pageEntity.getCode(), pageEntity.getMsg()));
                        if (loadMore) {
                            userAdapter.loadMoreFail();
                        } else {
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Sends a follow toggle for the user at pos, addressed by the row's ryId; the entity and
     * position captured here are updated when the reply arrives.
     */
    private void requestFollow(int pos) {
        KxUserEntity userEntity = userAdapter.getData().get(pos);
        String id = userEntity.getRyId() + "";
        RetrofitFactory.getInstance().API().follow(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> baseEntity) throws Exception {
                        ActiveEntity activeEntity = baseEntity.getData();
                        ToastUtils.showShort(baseEntity.getMsg());
                        // isFollow is set from the server's active flag rather than flipped
                        // locally, and only row pos is rebound.
                        userEntity.setIsFollow(activeEntity.isActive() ? 1 : 0);
                        userAdapter.notifyItemChanged(pos);
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> baseEntity) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), baseEntity.getCode(), baseEntity.getMsg()));
                    }
                });
    }

}
