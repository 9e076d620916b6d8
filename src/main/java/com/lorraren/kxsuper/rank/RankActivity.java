/*
 * Shows one paged ranking list, filtered by the category tab the user picks; the rank_type extra
 * decides whether it lists articles or authors. init reads the type, then initView builds one tab
 * per blog category, creates only the adapter for that type and fires the first page request.
 * Later tab selections restart from page 1, and scrolling to the end asks for the next page
 * through the adapter's load-more listener. Both request paths share pageNum, pageSize, catCode
 * and loadSeq, and append each page's rows to the adapter. Tapping entries opens article details,
 * author pages or a consult page, and the follow button toggles follow state for one row.
 */
package com.lorraren.kxsuper.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.kxsuper.http.BaseEntity;
import com.lorraren.kxsuper.http.BaseObserver;
import com.lorraren.kxsuper.http.BasePageEntity;
import com.lorraren.kxsuper.http.BasePageObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RankActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "cmy_" + this.getClass().getSimpleName();
    /**
     * Values for the rank_type extra; any value other than RANK_USER is shown as the article
     * ranking.
     */
    public static int RANK_ARTICLE = 1;
    public static int RANK_USER = 2;
    public static String EXP_RANK_TYPE = "rank_type";

    /**
     * Set once in init and never changed afterwards; it picks the adapter, the title and which
     * request method every reload uses.
     */
    private int typeRank = RANK_ARTICLE;
    /**
     * Category code taken from the selected tab's tag and sent as the filter of both list
     * requests; it is null until a tab is selected.
     */
    private String catCode;
    private TitleBarLayout mTitleBar;
    //文章排名
    private RankArticleAdapter articleAdapter;
    //用户排名
    private RankUserAdapter userAdapter;
    /**
     * 1-based number of the next page to request. It is reset to 1 on every fresh load and
     * advanced only after a page that added rows.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Generation counter for fresh loads. Each non-load-more request bumps it, and onSuccess drops
     * a response that carries an older value, so rows from a previous tab cannot be appended to
     * the cleared list.
     */
    private int loadSeq;

    @Override
    protected void init(Bundle bundle) {
        // A missing extra falls back to the article ranking.
        typeRank = getIntent().getIntExtra(EXP_RANK_TYPE, RANK_ARTICLE);
        LogUtils.e(TAG + ";" + typeRank + ";");
        initView();
    }

    private void initView() {
        TabLayout tab_layout = findViewById(R.id.tab_layout_child);
        // One tab per category, each tagged with its code so the listener can read the filter back
        // from the tab itself.
        for (BlogCategory con : BlogCategoryInfo.getInstance().getCateList()) {
            String name = con.getCategoryName();
            TabLayout.Tab tab = tab_layout.newTab();
            tab.setText(name);
            tab.setTag(con.getCategoryCode());
            tab_layout.addTab(tab);
        }
        // The listener is attached after the tabs exist, so selecting the first tab while it is
        // added does not reach onTabSelected; the initial load below therefore runs with catCode
        // still null.
        setTabLayoutListener(tab_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mTitleBar = findViewById(R.id.rank_title);
        mTitleBar.getRightGroup().setVisibility(View.INVISIBLE);
        // The adapter must exist before the first request, because the request methods clear and
        // fill it. Only the adapter for typeRank is created, so the other type's request method
        // must not be called.
        if (typeRank == RANK_USER) {
            setRankUserList(recyclerView);
        } else {
            getArticleList(recyclerView);
        }
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pageNum = 1;
        if (typeRank == RANK_USER) {
            requestUserData(false);
        } else {
            requestArticleData(false);
        }
    }

    /**
     * Sets the article title and binds an article adapter with an empty view. It wires end-of-list
     * paging to requestArticleData(true) and opens the detail screen for a tapped row.
     */
    private void getArticleList(RecyclerView recyclerView) {
        mTitleBar.setTitle("文章排行榜", ITitleBarLayout.Position.MIDDLE);
        articleAdapter = new RankArticleAdapter(null);
        recyclerView.setAdapter(articleAdapter);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding comes
        // first.
        articleAdapter.bindToRecyclerView(recyclerView);
        articleAdapter.setEmptyView(R.layout.search_adapter_item_empty);
        articleAdapter.setOnLoadMoreListener(articleListener, recyclerView);
        articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes getData() directly because this adapter has no header rows.
                BlogEntity bean = articleAdapter.getData().get(position);
                CmyCommonTools.startDetail(RankActivity.this.getBaseContext(), bean.getId(), bean);
            }
        });
    }

    /**
     * Author variant with the same paging setup, plus child-view clicks for follow and consult,
     * and a row click that opens the author's page in a web view.
     */
    private void setRankUserList(RecyclerView recyclerView) {
        mTitleBar.setTitle("作家排行榜", ITitleBarLayout.Position.MIDDLE);
        userAdapter = new RankUserAdapter(null);
        recyclerView.setAdapter(userAdapter);
        userAdapter.bindToRecyclerView(recyclerView);
        userAdapter.setEmptyView(R.layout.search_adapter_item_empty);
        userAdapter.setOnLoadMoreListener(userListener, recyclerView);
        userAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // These two child ids are the ones RankUserAdapter registers with
                // addOnClickListener; any other child id only shows a toast.
                if (view.getId() == R.id.item_tv_follow) {
                    requestFollow(position);
                } else if (view.getId() == R.id.user_help) {
                    KxUserEntity expert = userAdapter.getData().get(position);
                    // No consult page is opened for the user's own entry. getLoginUser() may
                    // be null when the IM login has not finished.
                    if (!Objects.equals(V2TIMManager.getInstance().getLoginUser(), expert.getLoginName())) {
                        String url = "https://h5host.example/h5/#/pages/consult-expert/index?token=" + KxUserInfo.getInstance().getToken()
                                + "&toAccountId=" + expert.getRyId();
                        Intent intent = new Intent(RankActivity.this, TUIUniAppActivity.class);
                        intent.putExtra("ex_url", url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showLong("其他问题");
                }
            }
        });
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KxUserEntity expert = userAdapter.getData().get(position);
                // The page is given the session token, the tapped author's ry id and the current
                // user's ry id as query parameters.
                String url = "https://h5host.example/h5/#/pages/my/user_details?token=" + KxUserInfo.getInstance().getToken()
                        + "&userId=" + expert.getRyId() + "&loginUserId=" + KxUserInfo.getInstance().getKxUser().getRyId();
                Intent intent = new Intent(RankActivity.this, TXWebViewActivity.class);
                intent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void setTabLayoutListener(TabLayout mTabLayout) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection starts a fresh load for the new category; tapping the current tab
                // again does nothing, since onTabReselected is empty.
                catCode = (String) tab.getTag();
                if (typeRank == RANK_USER) {
                    requestUserData(false);
                } else {
                    requestArticleData(false);
                }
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
     * The adapter calls this when the list is scrolled to its end; it fetches the next page into
     * the same list.
     */
    BaseQuickAdapter.RequestLoadMoreListener articleListener = () -> requestArticleData(true);

    /**
     * 加载数据
     */
    public void requestArticleData(boolean loadMore) {
        // A fresh load restarts at page 1 and bumps loadSeq so that in-flight responses for the
        // old filter are ignored. It also empties the list before rows arrive.
        if (!loadMore) {
            pageNum = 1;
            loadSeq++;
            articleAdapter.setNewData(null);
        }
        // Captured per request so the callback can tell whether a newer fresh load has started
        // since.
        final int seq = loadSeq;
        // Network work runs on the io scheduler and the callbacks run on the main thread, where
        // the adapter may be touched.
        RetrofitFactory.getInstance().API()
                .getCommonList(KxUserInfo.getInstance().getToken(), "rank", pageNum, pageSize, "", catCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<BlogEntity>() {
                    /**
                     * 请求成功回调
                     */
                    @Override
                    protected void onSuccess(BasePageEntity<BlogEntity> response) throws Exception {
                        LogUtils.e(TAG + String.format("%d,%d", pageNum, pageSize) + ";" + response.getMsg() + ";" + response.getTotal());
                        if (seq != loadSeq) {
                            return;
                        }
                        // Paging ends when the body has no rows or the requested page starts at or
                        // past total. With pageSize 15 and total 30, page 3 gives (3-1)*15 = 30 >=
                        // 30, so loadMoreEnd is called; with total 31, 30 < 31, so the rows are
                        // added and pageNum becomes 4.
                        if (response.getRows() == null || (pageNum - 1) * pageSize >= response.getTotal()) {
                            if (loadMore) {
                                articleAdapter.loadMoreEnd();
                            } else {
                                // A fresh load has no load-more state to settle, so it only
                                // refreshes the list.
                                articleAdapter.notifyDataSetChanged();
                            }
                        } else {
                            articleAdapter.addData(response.getRows());
                            if (loadMore) {
                                articleAdapter.loadMoreComplete();
                            } else {
                                articleAdapter.notifyDataSetChanged();
                            }
                            // Advances only after rows were added, so a failed or empty page is
                            // requested again on the next load-more.
                            pageNum += 1;
                        }
                        dismissProgressDialog();
                    }

                    /**
                     * 网络异常回调
                     */
                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                        // A load-more failure switches the footer to its failed state; a fresh
                        // load just refreshes the now empty list.
                        if (loadMore) {
                            articleAdapter.loadMoreFail();
                        } else {
                            articleAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }

                    /**
                     * 服务器异常
                     */
                    @Override
                    protected void onApiError(BasePageEntity<BlogEntity> response) throws Exception {
                        // Same handling as a network failure, with the server's code and message
                        // in the toast.
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), response.getCode(), response.getMsg()));
                        if (loadMore) {
                            articleAdapter.loadMoreFail();
                        } else {
                            articleAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Load-more hook for the author list, mirroring articleListener.
     */
    BaseQuickAdapter.RequestLoadMoreListener userListener = () -> requestUserData(true);

    /**
     * 加载数据
     */
    public void requestUserData(boolean loadMore) {
        // Only the author request shows a progress dialog before loading.
        showProgressDialog("数据加载中");
        if (!loadMore) {
            pageNum = 1;
            loadSeq++;
            userAdapter.setNewData(null);
        }
        final int seq = loadSeq;
        // The author filter goes in a query entity carrying the selected tab's code as its user
        // category code, instead of a separate argument as in the article request.
        KxUserEntity queryEntity = new KxUserEntity();
        queryEntity.setUserCategoryCode(catCode);
        RetrofitFactory.getInstance().API()
                .getExpertList(KxUserInfo.getInstance().getToken(), "rank", pageNum, pageSize, queryEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<KxUserEntity>() {
                    /**
                     * 请求成功回调
                     */
                    @Override
                    protected void onSuccess(BasePageEntity<KxUserEntity> response) throws Exception {
                        LogUtils.e(TAG + String.format("%d,%d", pageNum, pageSize) + ";" + response.getMsg() + ";" + response.getTotal());
                        // Stale response from an earlier fresh load; its rows would belong to
                        // another category.
                        if (seq != loadSeq) {
                            return;
                        }
                        // Same end-of-list rule as the article list.
                        if (response.getRows() == null || (pageNum - 1) * pageSize >= response.getTotal()) {
                            if (loadMore) {
                                userAdapter.loadMoreEnd();
                            } else {
                                userAdapter.notifyDataSetChanged();
                            }
                        } else {
                            userAdapter.addData(response.getRows());
                            if (loadMore) {
                                userAdapter.loadMoreComplete();
                            } else {
                                userAdapter.notifyDataSetChanged();
                            }
                            // Only successful non-empty pages move the cursor forward.
                            pageNum += 1;
                        }
                        dismissProgressDialog();
                    }

                    /**
                     * 网络异常回调
                     */
                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                        if (loadMore) {
                            userAdapter.loadMoreFail();
                        } else {
                            userAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }

                    /**
                     * 服务器异常
                     */
                    @Override
                    protected void onApiError(BasePageEntity<KxUserEntity> response) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), response.getCode(), response.getMsg()));
                        if (loadMore) {
                            userAdapter.loadMoreFail();
                        } else {
                            userAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Toggles following for the author at this position. The server reports the resulting state,
     * which is written back into the row's entity and redrawn for that row only.
     */
    private void requestFollow(int position) {
        KxUserEntity commonBean = userAdapter.getData().get(position);
        String targetId = "" + commonBean.getRyId();
        RetrofitFactory.getInstance().API()
                .follow(KxUserInfo.getInstance().getToken(), targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ActiveEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity<ActiveEntity> response) throws Exception {
                        ActiveEntity data = response.getData();
                        ToastUtils.showShort(response.getMsg());
                        // isFollow is stored as 1 or 0 because RankUserAdapter shows 已关注 only when
                        // it equals 1.
                        commonBean.setIsFollow(data.isActive() ? 1 : 0);
                        // Rebinds just this row so the follow label updates without redrawing the
                        // other rows.
                        userAdapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onHttpError(Throwable e) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), e.getMessage()));
                    }

                    @Override
                    protected void onApiError(BaseEntity<ActiveEntity> response) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), response.getCode(), response.getMsg()));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back handling for an img_back view; the title bar's left button finishes the screen
        // through its own listener set in initView.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.rank_layout;
    }

    /**
     * The lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
