/*
 * Opens a search screen whose pages come from the category tab list, and closes at once when that
 * list is null or empty. init reads the intent extras and hands the type extra to initView.
 * initView wires the back and search buttons, builds one label per category and attaches a
 * ViewPager2 whose adapter makes one fragment per label. A tap on the search button, or send, done
 * or enter on the keyboard, reads the edit field and passes the text to requestOneData on the
 * fragment at currentPos. The page callback keeps currentPos equal to the selected page, and
 * onDestroy detaches the mediator and removes that callback.
 */
package com.lorraren.kxsuper.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorraren.kxsuper.BlogCategoryInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.BlogCategory;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.common.TabBaseFragment;
import com.lorraren.kxsuper.search.commend.SearchCommendTabFragment;
import com.lorraren.kxsuper.search.common.SearchCommonTabFragment;
import com.lorraren.kxsuper.search.follow.SearchFollowTabFragment;
import com.lorraren.kxsuper.search.user.SearchUserTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log prefix, built per instance from the runtime class name.
     */
    private String TAG = "cmy_" + getClass().getSimpleName();


    private View img_back;
    private View search_go_btn;

    private TextView search_title_id;
    private EditText expert_title_id;

    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private TabLayoutMediator mediator;
    private ViewPager2.OnPageChangeCallback changeCallback;
    private List<BlogCategory> categoriesTab;
    /**
     * Labels in the same order as categoriesTab. Their count is the adapter's item count and label
     * i names page i, so the two lists stay the same length.
     */
    private ArrayList<String> tabs = new ArrayList<>();
    /**
     * Fragments created by the adapter in this activity instance, keyed by page position; a
     * position created again replaces its entry.
     */
    private Map<Integer, TabBaseFragment> fragments = new HashMap<>();

    /**
     * Index of the page that receives the search. It starts on tab 1, moves to the user tab 2 when
     * the type extra is "expert", and follows every page selection after that.
     */
    private int currentPos=1;
    /**
     * Copy of the type extra, read later by createFragment for page 2.
     */
    private String type;


    /**
     * Intent extra keys read in init: the id is only logged, while the type picks the start page
     * and the user page's label.
     */
    public static String EXP_EXPERT_ID = "expert_id";
    public static String EXP_EXPERT_TYPE = "expert_type";

    @Override
    protected int onCreateContentView() {
        return R.layout.search_activity_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        categoriesTab = BlogCategoryInfo.getInstance().getCateListTab();
        if (categoriesTab == null || categoriesTab.size() == 0) {
            // Returning here skips initView, so the views, mediator and callback stay null;
            // onDestroy checks for that.
            finish();
            return;
        }
        String expert_id = getIntent().getStringExtra(EXP_EXPERT_ID);
        String exp_type = getIntent().getStringExtra(EXP_EXPERT_TYPE);
        LogUtils.e(TAG + expert_id + ";" + exp_type + ";");
        // exp_type goes straight into initView, where it is compared with "expert". A launch
        // without the type extra keeps the default page.
        initView(exp_type);

    }


    private void initView(String type) {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        search_go_btn = findViewById(R.id.search_go_btn);

        search_title_id = (TextView) findViewById(R.id.search_title_id);
        search_title_id.setText("搜索");

        expert_title_id = (EditText) findViewById(R.id.expert_title_id);
        expert_title_id.setHint(type);
        // The type string is used as the hint text, selects the user page 2 and becomes that
        // page's label, which turns on its expert filter.
        this.type = type;
        if ("expert".equalsIgnoreCase(type)) {
            currentPos=2;
        }
        // Keyboard actions go through performClick, so they take the same onClick path as the
        // button.
        expert_title_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当actionId == XX_SEND 或者 XX_DONE时都触发
                // 或者event.getKeyCode == ENTER 且 event.getAction == ACTION_DOWN时也触发
                // 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //处理事件
                    search_go_btn.performClick();
                    // Returning true marks the action as handled, so the keyboard does not act on
                    // it as well.
                    return true;
                }

                return false;
            }
        });
        search_go_btn.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        for (BlogCategory cater : categoriesTab) {
            String label = cater.getCategoryName();
            tabs.add(label);
        }
        setTabLayoutListener(tabLayout);

        viewPager2 = (ViewPager2) findViewById(R.id.view_pager);
        setViewPage2Listener(viewPager2, tabLayout);
        // This needs at least currentPos + 1 tabs: 2 normally, 3 for "expert". With fewer,
        // getTabAt returns null and the call fails.
        tabLayout.getTabAt(currentPos).select();
    }


    private void setViewPage2Listener(ViewPager2 viewPage2, TabLayout tabLayout) {
        // Swiping is off, so pages change only through tab taps, which the mediator turns into
        // page changes, or through the select call at the end of initView.
        viewPage2.setUserInputEnabled(false);
        // -1 is ViewPager2's default limit, so no extra pages are built ahead and a page may have
        // no fragment until it is first shown; onClick copes with that case.
        viewPage2.setOffscreenPageLimit(-1);
        // FragmentStateAdapter tags each fragment "f" plus its item id, which by default is the
        // position; onClick looks fragments up by that tag.
        viewPage2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {

            @NonNull
            @Override
            public TabBaseFragment createFragment(int position) {
                LogUtils.e(TAG + ";" + position);
                // position is below tabs.size(), which equals categoriesTab.size(), so this index
                // is in range.
                String code = categoriesTab.get(position).getCategoryCode();
                TabBaseFragment fragment;
                // Positions 0 to 2 each get their own fragment type, and every later position uses
                // the common one. All of them receive the category code at the same index, except
                // the user page opened for experts, which receives "expert".
                if (position == 0) {
                    fragment = SearchFollowTabFragment.newInstance(code);
                    fragments.put(position, fragment);
                } else if (position == 1) {
                    fragment = SearchCommendTabFragment.newInstance(code);
                    fragments.put(position, fragment);
                } else if (position == 2) {
                    fragment = SearchUserTabFragment.newInstance("expert".equalsIgnoreCase(type) ? type : code);
                    fragments.put(position, fragment);
                } else {
                    fragment = SearchCommonTabFragment.newInstance(code);
                    fragments.put(position, fragment);
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                return tabs.size();
            }
        });

        // The adapter must be set before attach, which reads it to create one tab per page and
        // label each tab from tabs.
        mediator = new TabLayoutMediator(tabLayout, viewPage2, (tab, position) -> tab.setText(tabs.get(position)));
        mediator.attach();

        changeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtils.e(TAG + ";" + position);
                // This keeps the search target equal to the selected page, including the selection
                // made at the end of initView.
                currentPos = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        };
        viewPage2.registerOnPageChangeCallback(changeCallback);
    }


    private void setTabLayoutListener(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is set on first use. Its layout must hold a TextView with id
                // text1, or the lookup below returns null.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                // Selected and unselected tabs differ only in text style, which is applied here
                // and in onTabUnselected.
                tabTextView.setTextAppearance(getApplicationContext(), R.style.TabLayoutTextSelected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextAppearance(getApplicationContext(), R.style.TabLayoutTextUnSelected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the screen. The search button sends the field's text, which may be empty, to
        // the current page.
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.search_go_btn) {
            ToastUtils.showShort("检索");
            String keyWord = expert_title_id.getText().toString();
            // A fragment the adapter recreated after state restore is missing from the map, so it
            // is looked up in the fragment manager; a page not created yet gets no search.
            TabBaseFragment fragment = fragments.get(currentPos);
            if (fragment == null) {
                fragment = (TabBaseFragment) getSupportFragmentManager().findFragmentByTag("f" + currentPos);
            }
            if (fragment != null) {
                fragment.requestOneData(keyWord);
            }

        }
    }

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
        // Both checks cover the early finish in init, where these fields were never set.
        if (mediator != null) {
            mediator.detach();
        }
        if (viewPager2 != null && changeCallback != null) {
            viewPager2.unregisterOnPageChangeCallback(changeCallback);
        }
    }




}
