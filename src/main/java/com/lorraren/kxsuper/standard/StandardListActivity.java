/*
 * Shows a paged, searchable list of industry standards fetched from the server and filtered by a
 * category tab and a typed keyword. The tabs come from the cached BlogCategoryInfo list, and the
 * activity closes if that list is empty. Selecting a tab sets type, and the search button sets
 * keyWord; both then restart paging at page 1. Scrolling to the end asks for the next page, and
 * pageNum carries the paging state across requests. Tapping a row opens the PDF preview, but only
 * for paths ending in pdf.
 */
package com.lorraren.kxsuper.standard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.lorraren.kxsuper.bean.BlogCategory;
import com.lorraren.kxsuper.bean.StandardEntity;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.http.BasePageEntity;
import com.lorraren.kxsuper.http.BasePageObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.qcloud.tuicore.util.FileUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StandardListActivity extends BaseActivity implements View.OnClickListener {

    public static String EXP_EXPERT_ID = "expert_id";
    /**
     * Extra whose value becomes the hint of the search box.
     */
    public static String EXP_EXPERT_TYPE = "expert_type";

    private TextView search_title_id;
    private View search_go_btn;
    private EditText expert_title_id;
    private View img_back;
    private StandardAdapter adapter;
    private String TAG = "cmy_" + getClass().getSimpleName();
    private int currentPos = 1;
    /**
     * keyWord and type are sent with every request and stay null until the search button or a tab
     * selection sets them.
     */
    private String keyWord;
    private String type;

    @Override
    protected int onCreateContentView() {
        return R.layout.standard_activity_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getIntent().getStringExtra(EXP_EXPERT_ID);
        String expertType = getIntent().getStringExtra(EXP_EXPERT_TYPE);
        search_title_id = findViewById(R.id.search_title_id);
        search_title_id.setText(R.string.standard);
        initView(expertType);
        adapter = new StandardAdapter(null);
        RecyclerView lv_search = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_search.setLayoutManager(layoutManager);
        lv_search.setItemAnimator(new DefaultItemAnimator());
        // Binding the adapter to the RecyclerView first lets setEmptyView inflate its layout id
        // against that view.
        adapter.bindToRecyclerView(lv_search);
        adapter.setEmptyView(R.layout.search_adapter_item_empty);
        lv_search.setAdapter(adapter);
        // Fires when the list scrolls near its end and asks for the next page with isMore true.
        adapter.setOnLoadMoreListener(listener, lv_search);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            StandardEntity entity= (StandardEntity) adapter.getData().get(position);
            // The extension is lowercased, so a path ending in ".PDF" still opens; any other type
            // only shows a toast.
            String ext = FileUtil.getFileExtensionFromUrl
                    (entity.getFilePath()).toLowerCase();
            if("pdf".equals(ext)){
                startStandard(entity.getFilePath(),entity.getIndustryStandardName());
            }else{
                ToastUtils.showShort(R.string.not_support_file_type);
            }
        });
        // This first request runs with no type or keyword set, so it lists every category, as the
        // first tab ("all", selected when added, before its listener exists) stands for.
        requestUserData(false);
    }

    private void startStandard(String url,String title){
        Intent intent=new Intent(this, StandardPreviewPdfActivity.class);
        intent.putExtra("pdf_url",url);
        intent.putExtra("pdf_title",title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    BaseQuickAdapter.RequestLoadMoreListener listener
            = () -> requestUserData(true);

    /**
     * pageNum is the next page to fetch. It grows only after a page that added rows, so a failed
     * load-more asks for the same page again.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public void requestUserData(boolean isMore) {
        // The dialog is dismissed in each of the three callbacks below, whatever the outcome.
        showProgressDialog(getString(R.string.data_load_error));
        if (!isMore) {
            pageNum = 1;
            // A fresh query resets paging and drops the old rows before the request, so results of
            // another tab or keyword never mix in; setNewData also re-opens load-more.
            adapter.setNewData(null);
        }
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the adapter is changed.
        RetrofitFactory.getInstance()
                .API()
                .getStandardList(KxUserInfo.getInstance().getToken(),
                        pageNum, pageSize, type,keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<StandardEntity>() {
                    @Override
                    protected void onSuccess(BasePageEntity<StandardEntity> t) throws Exception {
                        LogUtils.e(StandardListActivity.this.TAG + t.toString() + ";" + t.getMsg()+";"+t.getTotal());
                        // A page is accepted if it has rows and its offset is below the server
                        // total. With 25 in total and a size of 10, pages 1–3 pass (offsets 0, 10,
                        // 20), and then pageNum 4 gives offset 30, so the list ends.
                        if (t.getRows()!=null&&((pageNum-1)*pageSize)<t.getTotal()) {
                            adapter.addData(t.getRows());
                            // A load-more page closes the loading footer; a first page just
                            // redraws the list.
                            if (isMore) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            pageNum++;
                        } else {
                            // No more rows: loadMoreEnd shows the end footer. On a first page the
                            // list stays empty, so the empty view shows.
                            if (isMore) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onHttpError(Throwable t) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips),t.getMessage()));
                        if (isMore) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onApiError(BasePageEntity<StandardEntity> t) throws Exception {
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips),t.getCode(),t.getMsg()));
                        if (isMore) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Needs the cached category list. Without it the activity finishes before any views or tabs
     * are wired.
     */
    private void initView(String expertType) {
        List<BlogCategory> cateList = BlogCategoryInfo.getInstance().getCateList();
        if (cateList == null || cateList.size() == 0) {
            finish();
            return;
        }
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        search_go_btn = findViewById(R.id.search_go_btn);
        expert_title_id = findViewById(R.id.expert_title_id);
        expert_title_id.setHint(expertType);
        // The keyboard search action is routed through the button's click, so both paths read the
        // keyword in onClick.
        expert_title_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter counts only on ACTION_DOWN, so one key press does not search
                // twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))) {
                    // 是进行搜索
                    search_go_btn.performClick();
                    return true;
                }
                return false;
            }
        });
        search_go_btn.setOnClickListener(this);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Each tab keeps its category code as its tag. A selected tab later reads that tag as the
        // type filter.
        for (BlogCategory category : cateList) {
            String tabText = category.getCategoryName();
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabText);
            tab.setTag(category.getCategoryCode());
            tabLayout.addTab(tab);
        }
        // The listener is attached after every tab is added, so the automatic selection of the
        // first tab does not fire a request of its own.
        setTabLayoutListener(tabLayout);
    }

    private void setTabLayoutListener(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is cast back to String; the selected category's code becomes the filter
                // for the request below.
                type = (String) tab.getTag();
                // The custom text view is created on first use so that text1's style can switch
                // between selected and unselected.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(getApplicationContext(), R.style.TabLayoutTextSelected);
                requestUserData(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(getApplicationContext(), R.style.TabLayoutTextUnSelected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.search_go_btn) {
            ToastUtils.showShort("检索");
            // The keyword is taken as typed and may be empty. It is combined with whichever tab's
            // type is current.
            keyWord=expert_title_id.getText().toString();
            requestUserData(false);
        }
    }

    /**
     * These lifecycle overrides only call through to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
