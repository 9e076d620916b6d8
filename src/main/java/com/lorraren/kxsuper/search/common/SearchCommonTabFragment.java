/*
 * Shows a paged list of search results of one kind, fixed by the label argument, in a fragment. A
 * row of child tabs narrows the results by blog category. Each new keyword or tab choice restarts
 * at page 1 and empties the adapter. Scrolling to the end asks for the next page with the same
 * keyword and category. A sequence counter lets only replies to the latest fresh query touch the
 * list. Taps on a row open its detail screen, and taps on the like or collect area send a toggle
 * request and then patch that row from the reply.
 */
package com.lorraren.kxsuper.search.common;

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
import com.lorraren.kxsuper.BlogCategoryInfo;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.ActiveEntity;
import com.lorraren.kxsuper.bean.BlogCategory;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.common.TabBaseFragment;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.BasePageEntity;
import com.lorraren.kxsuper.http.BasePageObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The parent supplies the requestOneData hook, which this fragment overrides to start a new
 * search.
 */
public class SearchCommonTabFragment extends TabBaseFragment {
    private static final String TAG = SearchCommonTabFragment.class.getSimpleName();
    /**
     * These fields are shared by every request: type comes from the "label" argument, pageNum is
     * the next page to fetch, keyWord and catCode are the current filters, and requestSeq counts
     * fresh queries.
     */
    private String type;
    private int pageNum = 1;
    private int pageSize = 15;
    private int requestSeq;
    private String keyWord;
    /**
     * The category filter stays null until a tab selection event sets it, so the first load is not
     * narrowed by category.
     */
    private String catCode;
    private SearchCommonAdapter commonAdapter;
    private RecyclerView blog_list;

    /**
     * The label string is stored in the arguments, so it is read back in onViewCreated after the
     * fragment is created.
     */
    public static SearchCommonTabFragment newInstance(String dataS) {
        Bundle bundle = new Bundle();
        bundle.putString("label", dataS);
        SearchCommonTabFragment f = new SearchCommonTabFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_tab_fragment_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the first request, because requestData empties and fills
        // it.
        initView();
        type = getArguments().getString("label");
        // The first load uses an empty keyword, which requestOneData also records as the keyword
        // for later tab changes and paging.
        requestOneData("");
    }

    private void initView() {
        TabLayout tab_layout_child = getView().findViewById(R.id.tab_layout_child);
        // One tab is built per category held by the shared category store, and the category code
        // is kept as the tab tag for the selection listener to read.
        List<BlogCategory> cateList = BlogCategoryInfo.getInstance().getCateList();
        for (BlogCategory blogCategory : cateList) {
            String title = blogCategory.getCategoryName();
            TabLayout.Tab newTab = tab_layout_child.newTab();
            newTab.setText(title);
            newTab.setTag(blogCategory.getCategoryCode());
            tab_layout_child.addTab(newTab);
        }
        setTabLayoutListener(tab_layout_child);
        blog_list = getView().findViewById(R.id.blog_list);
        // The adapter starts with no data. It is attached to the list and bound to it before the
        // empty view and load-more are set up on it.
        commonAdapter = new SearchCommonAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        blog_list.setLayoutManager(linearLayoutManager);
        blog_list.setItemAnimator(new DefaultItemAnimator());
        blog_list.setAdapter(commonAdapter);
        commonAdapter.bindToRecyclerView(blog_list);
        commonAdapter.setEmptyView(R.layout.search_adapter_item_empty);
        // Load-more is wired through the listener field, which pages with the stored keyword.
        commonAdapter.setOnLoadMoreListener(listener, blog_list);
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data list, and the entry's id and the
                // entry itself are passed to the detail screen.
                BlogEntity commonBean = commonAdapter.getData().get(position);
                CmyCommonTools.startDetail(getContext(),commonBean.getId(),commonBean);
            }
        });
        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the two containers registered in the adapter send child clicks, and they
                // are told apart here by view id.
                if (id == R.id.ll_item_admire_num) {
                    requestAdmire(position);
                } else if (id == R.id.ll_item_collect_num) {
                    requestCollect(position);
                }
            }
        });
    }

    private void setTabLayoutListener(TabLayout tab_layout_child) {
        tab_layout_child.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The category code stored as the tab tag becomes the filter, and the list reloads
                // from page 1 with the last searched keyword.
                catCode = (String)tab.getTag();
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

    /**
     * Sends a like toggle for the tapped entry with the user's token. The entry and position are
     * captured now and reused when the reply arrives.
     */
    private void requestAdmire(int position) {
        BlogEntity commonBean = commonAdapter.getData().get(position);
        String id = commonBean.getId() + "";
        RetrofitFactory.getInstance().API()
                .admire(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> entity) throws Exception {
                        ActiveEntity data = entity.getData();
                        ToastUtils.showShort(entity.getMsg());
                        // The reply's active flag is stored as 1 or 0, matching the value of 1 the
                        // adapter checks to tint the icon red, and its count replaces the shown
                        // likes.
                        commonBean.getExtra().setHasLike(data.isActive() ? 1 : 0);
                        commonBean.getExtra().setLikes(data.getCount());
                        // Only this row is rebound, so it shows the new tint and count.
                        commonAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> entity) throws Exception {

                    }

                    @Override
                    protected void onHttpError(Throwable t) throws Exception {

                    }
                });
    }

    /**
     * Works like the like request but for collects. It also shows a toast when the HTTP call or
     * the API fails.
     */
    private void requestCollect(int position) {
        BlogEntity commonBean = commonAdapter.getData().get(position);
        String id = commonBean.getId() + "";
        RetrofitFactory.getInstance().API()
                .collect(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> entity) throws Exception {
                        ActiveEntity data = entity.getData();
                        ToastUtils.showShort(entity.getMsg());
                        // The active state maps to 1 or 0 for the collect tint, and the server's
                        // count replaces the local one.
                        commonBean.getExtra().setHasCollect(data.isActive() ? 1 : 0);
                        commonBean.getExtra().setCollects(data.getCount());
                        commonAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onHttpError(Throwable t) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), t.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> entity) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }
                });
    }

    /**
     * The adapter calls this when the list is scrolled to its end while load-more is enabled.
     */
    BaseQuickAdapter.RequestLoadMoreListener listener = new BaseQuickAdapter.RequestLoadMoreListener() {

        @Override
        public void onLoadMoreRequested() {
            requestMoreData();
        }
    };

    private void requestMoreData() {
        // Paging reuses the keyword and category of the current query and does not reset pageNum.
        requestData(keyWord, true);
    }

    @Override
    public void requestOneData(String keyWord) {
        pageNum = 1;
        this.keyWord = keyWord;
        requestData(keyWord, false);
    }

    public void requestData(String keyWord, boolean isMore) {
        // A fresh query empties the list through the adapter before the request, which also
        // re-opens load-more; a reply to an earlier query is dropped.
        if (!isMore) {
            // Only a fresh query advances the counter. A load-more already in flight at that
            // moment then carries an old seq, and its reply is ignored too.
            requestSeq++;
            commonAdapter.setNewData(null);
        }
        // The counter value is captured per request, so each callback can tell whether a newer
        // fresh query has started since.
        final int seq = requestSeq;
        RetrofitFactory.getInstance().API()
                .getCommonList(KxUserInfo.getInstance().getToken(),
                        type, pageNum, pageSize, keyWord,catCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<BlogEntity>() {

                    @Override
                    protected void onSuccess(BasePageEntity<BlogEntity> entity) throws Exception {
                        if (seq != requestSeq) return;
                        LogUtils.e(TAG + entity.toString() + ";" + type + ";keyWord:" + keyWord + ";total:" + entity.getTotal());
                        // pageNum is read when the reply arrives. Page n is accepted while
                        // (n-1)*pageSize < total: with total 20 and a size of 15, page 1 (0 < 20)
                        // and page 2 (15 < 20) are added, and page 3 (30 < 20) ends paging.
                        if (entity.getRows() != null && ((pageNum - 1) * pageSize < entity.getTotal())) {
                            commonAdapter.addData(entity.getRows());
                            if (isMore) {
                                commonAdapter.loadMoreComplete();
                            } else {
                                commonAdapter.notifyDataSetChanged();
                            }
                            // The page counter moves on only after rows are added, so an empty or
                            // failed page is asked for again next time.
                            pageNum++;
                        } else {
                            if (isMore) {
                                // No rows, or rows past the total, on a load-more turns off
                                // further paging for this query.
                                commonAdapter.loadMoreEnd();
                            } else {
                                // A fresh query with nothing to add only refreshes the list, which
                                // was already emptied, so the empty view shows.
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable t) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), t.getMessage()));
                        if (isMore) {
                            // A failed page is marked as failed without advancing pageNum, so the
                            // same page is requested when load-more fires again.
                            commonAdapter.loadMoreFail();
                        } else {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onApiError(BasePageEntity<BlogEntity> entity) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                        if (isMore) {
                            // API errors are handled like HTTP errors: a toast with the server's
                            // code and message, then a failed load-more or a refresh of the
                            // emptied list.
                            commonAdapter.loadMoreFail();
                        } else {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
