/*
 * Shows a paged search list of blog entries for one search tab, filtered by a category tab row and
 * a keyword. The tab title passed to newInstance becomes the list type sent to the server.
 * Category tabs, keyword searches through requestOneData, and load-more at the end of the list all
 * go through requestData, which shares pageNum, keyWord, catCode and requestSeq. Each fresh query
 * clears the list and bumps requestSeq, so replies to older queries are dropped. Like and collect
 * taps on a row send a toggle request and update that row's counters in place.
 */
package com.lorraren.kxsuper.search.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.lorraren.kxsuper.search.common.SearchCommonAdapter;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchFollowTabFragment extends TabBaseFragment {
    private RecyclerView blog_list;
    private SearchCommonAdapter commonAdapter;
    /**
     * The adapter calls this when the list is scrolled to its end; it fetches the next page with
     * the stored keyword.
     */
    BaseQuickAdapter.RequestLoadMoreListener listener = () -> requestMoreData();

    /**
     * Next page to fetch, counting from 1. requestOneData resets it, and it advances only after a
     * page is accepted, so a failed page is asked for again on retry.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Generation number of the current fresh query. Each reply compares it with the value captured
     * when its request was sent, and is ignored if a newer query has started since.
     */
    private int requestSeq;
    /**
     * Category code of the selected tab. It is null until a selection reaches the tab listener,
     * and it is sent with the list request as it stands.
     */
    private String catCode;
    /**
     * Keyword of the current query, kept so that category switches and load-more reuse it.
     */
    private String keyWord;
    /**
     * Taken from the "label" argument and sent as the list type with every list request.
     */
    private String type;

    private TextView title;

    private static final String TAG = SearchFollowTabFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_tab_follow_fragment_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Read after initView. No request has gone out before this point, so every request carries
        // the type.
        type = getArguments().getString("label");
        title.setText(type);
        title.setVisibility(View.GONE);
        // First query, with an empty keyword and no category chosen yet.
        requestOneData("");
    }

    /**
     * The tab title is stored under "label" in the arguments, which onViewCreated reads back into
     * type.
     */
    public static SearchFollowTabFragment newInstance(String tabTitle) {
        Bundle args = new Bundle();
        args.putString("label", tabTitle);

        SearchFollowTabFragment fragment = new SearchFollowTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreateView, because every lookup goes through getView().
     */
    private void initView() {
        title = getView().findViewById(R.id.title);

        TabLayout tabLayout = getView().findViewById(R.id.tab_layout_child);
        List<BlogCategory> cateList = BlogCategoryInfo.getInstance().getCateList();
        // Each category becomes a tab whose tag holds its code; onTabSelected casts the tag back
        // to String.
        for (BlogCategory blogCategory : cateList) {
            String categoryName = blogCategory.getCategoryName();
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categoryName);
            tab.setTag(blogCategory.getCategoryCode());
            tabLayout.addTab(tab);
        }
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab never reaches it. catCode only gets a value on a later selection.
        setTabLayoutListener(tabLayout);

        blog_list = getView().findViewById(R.id.blog_list);
        // Starts with no data; requestData adds the rows.
        commonAdapter = new SearchCommonAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        blog_list.setLayoutManager(linearLayoutManager);
        blog_list.setItemAnimator(new DefaultItemAnimator());
        blog_list.setAdapter(commonAdapter);

        // The empty view is inflated without a parent, so its layout params are set by hand to
        // fill the list area.
        View view = getLayoutInflater().inflate(R.layout.search_adapter_item_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        commonAdapter.setEmptyView(view);
        commonAdapter.setOnLoadMoreListener(listener, blog_list);
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BlogEntity blogEntity = commonAdapter.getData().get(position);
                CmyCommonTools.startDetail(getContext(), blogEntity.getId(), blogEntity);
            }
        });

        commonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like and collect areas are handled here; any other child id is ignored.
                if (view.getId() == R.id.ll_item_admire_num) {
                    requestAdmire(position);
                } else if (view.getId() == R.id.ll_item_collect_num) {
                    requestCollect(position);
                }
            }
        });
    }

    private void setTabLayoutListener(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag holds the category code set when the tab was built.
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

    /**
     * Sends a like toggle for the row at pos. The entity and the position are captured now and
     * updated when the reply arrives. The server's active flag decides whether the toast reports a
     * like or an unlike.
     */
    private void requestAdmire(int pos) {
        BlogEntity blogEntity = commonAdapter.getData().get(pos);
        String id = blogEntity.getId() + "";
        RetrofitFactory.getInstance().API().admire(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> baseEntity) throws Exception {
                        ActiveEntity activeEntity = baseEntity.getData();
                        ToastUtils.showShort(activeEntity.isActive() ? "点赞成功" : "取消点赞成功");
                        // hasLike is stored as 1 or 0. likes takes the count returned by the
                        // server instead of being changed locally.
                        blogEntity.getExtra().setHasLike(activeEntity.isActive() ? 1 : 0);
                        blogEntity.getExtra().setLikes(activeEntity.getCount());
                        // Only this row is rebound to show the new state.
                        commonAdapter.notifyItemChanged(pos);
                    }

                    // Failures only show a toast; the row keeps its old state.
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

    /**
     * Same flow as requestAdmire, but for the collect toggle, and the toast shows the server's own
     * message.
     */
    private void requestCollect(int pos) {
        BlogEntity blogEntity = commonAdapter.getData().get(pos);
        String id = "" + blogEntity.getId();
        RetrofitFactory.getInstance().API().collect(KxUserInfo.getInstance().getToken(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> baseEntity) throws Exception {
                        ActiveEntity activeEntity = baseEntity.getData();
                        ToastUtils.showShort(baseEntity.getMsg());
                        // hasCollect becomes 1 or 0 from the active flag, and collects takes the
                        // server's count.
                        blogEntity.getExtra().setHasCollect(activeEntity.isActive() ? 1 : 0);
                        blogEntity.getExtra().setCollects(activeEntity.getCount());
                        commonAdapter.notifyItemChanged(pos);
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

    private void requestMoreData() {
        requestData(keyWord, true);
    }

    @Override
    public void requestOneData(String keyWord) {
        // Reset before requestData, so the new query starts from its first page.
        pageNum = 1;
        // Stored so that later load-more calls and tab switches reuse this keyword.
        this.keyWord = keyWord;
        requestData(keyWord, false);
    }

    /**
     * Fetches page pageNum for the keyword, type and catCode. loadMore chooses between appending
     * to the current list and starting a fresh query.
     */
    public void requestData(String keyWord, boolean loadMore) {
        if (!loadMore) {
            // A fresh query starts a new generation and clears the rows at once, before its reply
            // arrives.
            requestSeq++;
            commonAdapter.setNewData(null);
        }
        // Captured for each request. Load-more requests reuse the current generation, so a pending
        // load-more is also dropped once a fresh query starts.
        final int seq = requestSeq;
        RetrofitFactory.getInstance().API().getCommonList(KxUserInfo.getInstance().getToken(), type, pageNum, pageSize, keyWord, catCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<BlogEntity>() {
                    @Override
                    protected void onSuccess(BasePageEntity<BlogEntity> pageEntity) throws Exception {
                        // A reply to an older query is ignored, so its rows never mix into the new
                        // list.
                        if (seq != requestSeq) return;
                        LogUtils.e(TAG + pageEntity.toString() + ";" + type + ";keyWord:" + keyWord + ";total:" + pageEntity.getTotal());

                        // Rows are accepted only while the items before this page are fewer than
                        // the total. For example, with pageSize 15 and total 30, page 3 gives
                        // (3-1)*15 = 30, which is not below 30, so nothing is added and load-more
                        // ends.
                        if (pageEntity.getRows() != null && (pageNum - 1) * pageSize < pageEntity.getTotal()) {
                            commonAdapter.addData(pageEntity.getRows());
                            if (loadMore) {
                                commonAdapter.loadMoreComplete();
                            } else {
                                // A fresh query refreshes the whole list instead of finishing a
                                // load-more cycle.
                                commonAdapter.notifyDataSetChanged();
                            }
                            // Advanced only after rows are added, so the next load-more asks for
                            // the following page.
                            pageNum++;
                        } else {
                            // Null rows or a page past the total end load-more. On a fresh query,
                            // the list simply stays cleared.
                            if (loadMore) {
                                commonAdapter.loadMoreEnd();
                            } else {
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                        if (loadMore) {
                            // Marks load-more as failed so it can be retried. pageNum is
                            // unchanged, so a retry asks for the same page.
                            commonAdapter.loadMoreFail();
                        } else {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onApiError(BasePageEntity<BlogEntity> pageEntity) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), pageEntity.getCode(), pageEntity.getMsg()));
                        if (loadMore) {
                            commonAdapter.loadMoreFail();
                        } else {
                            // On a fresh query the list stays cleared after the error toast.
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
