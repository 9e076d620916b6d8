/*
 * Lists blog entries on one search page by asking getCommonList for the page's label, the keyword
 * and the category chosen in an inner tab row. requestOneData starts a search: it resets to page
 * 1, clears the list and raises requestSeq. Load-more keeps that number and asks for the next page
 * with the same keyword. Replies carrying an older number are dropped, so a slow earlier search
 * never adds rows to a newer one. Item taps open the detail screen, and the like and collect
 * buttons send a request and write the returned state and count into that row. onViewCreated must
 * build the views before the first request, since requestData uses the adapter.
 */
package com.lorraren.kxsuper.search.commend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class SearchCommendTabFragment extends TabBaseFragment {
    private static final String TAG = SearchCommendTabFragment.class.getSimpleName();
    /**
     * Last keyword searched; load-more and inner tab changes reuse it.
     */
    private String keyWord;
    /**
     * The label argument, sent as the type parameter of every list request.
     */
    private String type;
    /**
     * Code from the selected inner tab's tag; it is null until a tab selection reaches the
     * listener.
     */
    private String catCode;

    private TextView title;
    private RecyclerView blog_list;

    private SearchCommonAdapter commonAdapter;

    /**
     * Called by the adapter when the list scrolls to its end.
     */
    BaseQuickAdapter.RequestLoadMoreListener listener = () -> {
        requestMoreData();
    };

    /**
     * Next page to request. It rises only after a page with rows is accepted.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Search counter: each new search raises it, and a reply counts only if the counter still
     * matches the value its request saw.
     */
    private int requestSeq;

    /**
     * A public no-argument constructor lets the framework recreate the fragment, which then reads
     * its label back from the arguments.
     */
    public SearchCommendTabFragment() {
    }


    public static SearchCommendTabFragment newInstance(String label) {
        Bundle args = new Bundle();
        args.putString("label", label);
        SearchCommendTabFragment fragment = new SearchCommendTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_tab_fragment_commend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Read after initView and before the first request that sends it.
        type = getArguments().getString("label");
        title.setText(type);
        title.setVisibility(View.GONE);
        // The first load searches with an empty keyword, which also sets keyWord to it.
        requestOneData("");
    }

    private void initView() {
        title = getView().findViewById(R.id.title);
        TabLayout tabLayoutChild = getView().findViewById(R.id.tab_layout_child);
        // Inner tabs use the full category list, not the tab list the activity uses.
        List<BlogCategory> categoriesChild = BlogCategoryInfo.getInstance().getCateList();
        for (BlogCategory cater : categoriesChild) {
            String label = cater.getCategoryName();
            TabLayout.Tab tab = tabLayoutChild.newTab();
            tab.setText(label);
            tab.setTag(cater.getCategoryCode());
            tabLayoutChild.addTab(tab);
        }
        // The listener is added after the loop, while TabLayout selects the first tab as it is
        // added. That selection therefore sends no request, and catCode stays null until another
        // tab is picked; picking the first tab again counts as a reselect, which does nothing
        // here.
        setTabLayoutListener(tabLayoutChild);
        blog_list = getView().findViewById(R.id.blog_list);
        // Starts with no rows, so the empty view shows until data arrives.
        commonAdapter = new SearchCommonAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        blog_list.setLayoutManager(layoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        blog_list.setItemAnimator(itemAnimator);
        blog_list.setAdapter(commonAdapter);
        // Inflated with no parent, so the layout params are set here to make the empty view fill
        // the list.
        View emptyView = getLayoutInflater().inflate(R.layout.search_adapter_item_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        commonAdapter.setEmptyView(emptyView);
        commonAdapter.setOnLoadMoreListener(listener, blog_list);

        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BlogEntity bean = commonAdapter.getData().get(position);
                CmyCommonTools.startDetail(getContext(), bean.getId(),bean);
            }
        });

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
    }

    private void setTabLayoutListener(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changing the inner category starts a new search from page 1 with the last
                // searched keyword.
                catCode = (String) tab.getTag();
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
     * Sends a like toggle for the row's id with the user's token. The row is not flipped locally:
     * the reply says whether the like is now active and gives the new count. Both are written into
     * the row's extra before the row at the same position is redrawn.
     */
    private void requestAdmire(int position) {
        BlogEntity bean = commonAdapter.getData().get(position);
        String itemId = "" + bean.getId();
        RetrofitFactory.getInstance().API().admire(KxUserInfo.getInstance().getToken(), itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> entity) throws Exception {
                        ActiveEntity activeEntity = entity.getData();
                        ToastUtils.showShort(activeEntity.isActive() ? "点赞成功" : "取消点赞成功");
                        bean.getExtra().setHasLike(activeEntity.isActive() ? 1 : 0);
                        bean.getExtra().setLikes(activeEntity.getCount());
                        commonAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> entity) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }
                });
    }

    /**
     * Works like requestAdmire for the collect state, but shows the server's message instead of a
     * fixed text.
     */
    private void requestCollect(int position) {
        BlogEntity bean = commonAdapter.getData().get(position);
        String itemId = "" + bean.getId();
        RetrofitFactory.getInstance().API().collect(KxUserInfo.getInstance().getToken(), itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> entity) throws Exception {
                        ActiveEntity activeEntity = entity.getData();
                        ToastUtils.showShort(entity.getMsg());
                        bean.getExtra().setHasCollect(activeEntity.isActive() ? 1 : 0);
                        bean.getExtra().setCollects(activeEntity.getCount());
                        commonAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> entity) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                    }
                });
    }

    private void requestMoreData() {
        requestData(keyWord, true);
    }

    @Override
    public void requestOneData(String keyWord) {
        // Reset before requestData, which raises requestSeq and clears the list for the new
        // search.
        pageNum = 1;
        this.keyWord = keyWord;
        requestData(keyWord, false);
    }

    /**
     * isMore false starts a new search. isMore true appends the next page and keeps the current
     * number, so its reply still counts unless a new search has begun.
     */
    public void requestData(String keyWord, boolean isMore) {
        if (!isMore) {
            requestSeq++;
            commonAdapter.setNewData(null);
        }
        // seq is fixed when the request is sent and compared in each callback.
        final int seq = requestSeq;
        RetrofitFactory.getInstance().API().
                getCommonList(KxUserInfo.getInstance().getToken(), type, pageNum, pageSize, keyWord, catCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<BlogEntity>() {


                    @Override
                    protected void onSuccess(BasePageEntity<BlogEntity> entity) throws Exception {
                        // Example: a search for "a" goes out with 1 and one for "b" with 2. When
                        // "a" replies, 1 no longer matches 2, so the reply is dropped.
                        if (seq != requestSeq) return;
                        LogUtils.e(TAG + entity.toString() + ";" + type + ";keyWord:" + keyWord + ";total:" + entity.getTotal());
                        // pageNum is still the page just requested. Example: with pageSize 15 and
                        // page 3 requested, 30 rows came before. A total of 30 fails 30 < 30 and
                        // ends loading, while a total of 31 adds the rows and moves to page 4.
                        if (entity.getRows() != null && ((pageNum - 1) * pageSize) < entity.getTotal()) {
                            commonAdapter.addData(entity.getRows());
                            if (isMore) {
                                commonAdapter.loadMoreComplete();
                            } else {
                                // A first page is redrawn in full, while a later page only ends
                                // the loading state.
                                commonAdapter.notifyDataSetChanged();
                            }
                            pageNum++;
                        } else {
                            if (isMore) {
                                // Stops further load-more calls for this search.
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
                        if (isMore) {
                            // pageNum is unchanged, so a retry asks for the same page again.
                            commonAdapter.loadMoreFail();
                        } else {
                            // The list was cleared when this search began, so it stays empty after
                            // the error.
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onApiError(BasePageEntity<BlogEntity> entity) throws Exception {
                        if (seq != requestSeq) return;
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), entity.getCode(), entity.getMsg()));
                        if (isMore) {
                            commonAdapter.loadMoreFail();
                        } else {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
