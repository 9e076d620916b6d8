/*
 * Builds the discovery-page header: a banner of blog entries above a set of entry tiles, each of
 * which opens another screen. Every tile routes through one onClick that matches the view id and
 * calls a small launcher helper, which starts an activity with FLAG_ACTIVITY_NEW_TASK. The web
 * launchers first append the user's token to a base URL. The host fills the banner through
 * refreshList and supplies the URL for the standard tile through setCloudHallUrl. It is also told
 * through the callback when the friend tile clears the unread dynamic marker. onLayout sizes the
 * banner to half the view's width.
 */
package com.lorraren.kxsuper.find.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.PreferencesTools;
import com.lorraren.cmylib.TUIUniAppActivity;
import com.lorraren.cmylib.TXWebViewActivity;
import com.lorraren.cmylib.event.UnreadDynamicEvent;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.bean.BlogEntity;
import com.lorraren.kxsuper.common.CmyCommonTools;
import com.lorraren.mc3adevicelib.common.CmyViewUtil;
import com.lorraren.kxsuper.friend.FriendActivity;
import com.lorraren.kxsuper.rank.RankActivity;
import com.lorraren.kxsuper.search.SearchActivity;
import com.lorraren.kxsuper.standard.StandardListActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.CmyUtilCore;
import com.to.aboomy.pager2banner.Banner;
import com.to.aboomy.pager2banner.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现页头部视图：广告轮播与功能入口
 */
public class FindBlogAdsHeaderView extends LinearLayout implements View.OnClickListener {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Logged-in IM user id, read once in initView and not refreshed later. The search launchers
     * pass it as an extra.
     */
    private String selfUserID;

    private Banner banner;
    /**
     * Banner adapter. The item-click listener set in initView reads entries back from it by
     * position.
     */
    private ImageAdapter adapter;
    /**
     * Red-dot badge on the friend tile. setUnreadFriend toggles it, and it is hidden when that
     * tile is tapped.
     */
    private View msg_total_unread_friend;
    /**
     * Kept as a field, unlike the other tiles, so setCloudHallShow can toggle it after inflation.
     */
    private View ll_standard_id;
    /**
     * URL opened by the standard tile. The host sets it via setCloudHallUrl, and it is read at tap
     * time, so a later update takes effect.
     */
    private String cloudHallUrl;
    /**
     * Optional listener, notified only after the friend tile is tapped. It is null-checked before
     * use.
     */
    private FindBlogAdsHeaderViewCallback callback;

    public interface FindBlogAdsHeaderViewCallback {
        void setDynamicMessageRead();
    }

    public void setCallback(FindBlogAdsHeaderViewCallback callback) {
        this.callback = callback;
    }

    /**
     * GONE removes the tile from layout so neighbouring tiles close the gap, unlike INVISIBLE.
     * ll_standard_id is assigned in initView, which every constructor runs first.
     */
    public void setCloudHallShow(boolean show) {
        ll_standard_id.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public FindBlogAdsHeaderView(Context context) {
        this(context, null);
    }

    public FindBlogAdsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so initView runs once whichever constructor the framework or
     * code used.
     */
    public FindBlogAdsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the layout's children become descendants of this view
        // and the findViewById calls below can reach them.
        inflate(getContext(), R.layout.find_layout_header_view, this);
        // Both article views lead to the same article ranking in onClick, and both expert views
        // lead to the same user ranking.
        findViewById(R.id.ll_blog_article).setOnClickListener(this);
        findViewById(R.id.ll_blog_article_id).setOnClickListener(this);
        findViewById(R.id.ll_blog_expert_id).setOnClickListener(this);
        findViewById(R.id.ll_blog_expert).setOnClickListener(this);
        findViewById(R.id.goto_search).setOnClickListener(this);
        //广告
        banner = findViewById(R.id.banner);
        // Indicator dots are dark gray, and the selected dot is white.
        IndicatorView indicatorView = new IndicatorView(getContext())
                .setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE);
        adapter = new ImageAdapter(getContext());
        // A banner tap resolves the BlogEntity at the tapped position and opens its detail screen
        // with its id and the entity itself.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                final BlogEntity blogEntity = adapter.getItem(position);
                CmyCommonTools.startDetail(getContext(), blogEntity.getId(), blogEntity);
            }
        });
        banner.setIndicator(indicatorView)
                .setAdapter(adapter);
        // Read once here. A login that changes afterwards is not picked up by this view.
        selfUserID = V2TIMManager.getInstance().getLoginUser();
        View ll_faction_id = findViewById(R.id.ll_faction_id);
        View ll_expert_id = findViewById(R.id.ll_expert_id);
        View ll_answer_id = findViewById(R.id.ll_answer_id);
        View ll_friend_id = findViewById(R.id.ll_friend_id);
        ll_standard_id = findViewById(R.id.ll_standard_id);
        View ll_pay_id = findViewById(R.id.ll_pay_id);
        View ll_extra_id = findViewById(R.id.ll_extra_id);

        View ll_shop_id = findViewById(R.id.ll_shop_id);

        ll_faction_id.setOnClickListener(this);
        ll_shop_id.setOnClickListener(this);
        ll_expert_id.setOnClickListener(this);
        ll_answer_id.setOnClickListener(this);
        ll_friend_id.setOnClickListener(this);
        ll_standard_id.setOnClickListener(this);
        ll_extra_id.setOnClickListener(this);
        ll_pay_id.setOnClickListener(this);
        ll_expert_id.setOnClickListener(this);

        // The answer tile's badge is hidden for good. Only the friend badge is driven, through
        // setUnreadFriend.
        findViewById(R.id.msg_total_unread_answer).setVisibility(GONE);
        msg_total_unread_friend = findViewById(R.id.msg_total_unread_friend);

        // The banner shows only in portrait. Orientation is checked once, at inflation, and not
        // again.
        if (CmyUtilCore.isLandscape()) {
            banner.setVisibility(GONE);
        } else {
            banner.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
     */
    public void setUnreadFriend(int visible) {
        msg_total_unread_friend.setVisibility(visible);
    }

    @Override
    public void onClick(View view) {
        // Branches on the id of the tapped tile. Both base URLs end in token=, so appending the
        // token completes the query. Any id not matched falls through to a short toast.
        int id = view.getId();
        String startUrl = "https://api.app-portal.example/h5/#/pages/friend-circle/index?token=";
        String answerUrl = "https://api.app-portal.example/h5/#/pages/question_and_answer/index?token=";
        // Opens the friend-circle page, then clears the unread state in four places: the local
        // badge, an UnreadDynamicEvent on the EventBus, the stored notice flag, and the host
        // callback.
        if (id == R.id.ll_friend_id) {
            startUrl += KxUserInfo.getInstance().getToken();
            startTxWeb(startUrl);
            setUnreadFriend(GONE);
            EventBus.getDefault().post(new UnreadDynamicEvent(true));
            PreferencesTools.removeNoticeUnRead(getContext(), CmyTools.getDynamic());
            if(null != callback) {
                callback.setDynamicMessageRead();
            }
        } else if (id == R.id.goto_search) {
            startSearch("");
        } else if (id == R.id.ll_expert_id) {
            startExpert("expert");
        } else if (id == R.id.ll_extra_id) {
            startTxWeb("http://www.partner-site.example");
        } else if (id == R.id.ll_faction_id) {
            // The faction and shop tiles open the question-and-answer URL in the uni-app
            // container. The answer tile opens the same URL in the plain web view.
            answerUrl += KxUserInfo.getInstance().getToken();
            startUniAppWeb(answerUrl);
        } else if (id == R.id.ll_answer_id) {
            answerUrl += KxUserInfo.getInstance().getToken();
            startTxWeb(answerUrl);
        } else if (id == R.id.ll_standard_id) {
            // Uses whatever cloudHallUrl holds at tap time.
            startTxWeb(cloudHallUrl);
        } else if (id == R.id.ll_blog_article_id || id == R.id.ll_blog_article) {
            startRank(RankActivity.RANK_ARTICLE);
        } else if (id == R.id.ll_blog_expert_id || id == R.id.ll_blog_expert) {
            startRank(RankActivity.RANK_USER);
        } else if (id == R.id.ll_shop_id) {
            answerUrl += KxUserInfo.getInstance().getToken();
            startUniAppWeb(answerUrl);
        } else {
            ToastUtils.showShort("其他");
        }
    }

    /**
     * Web pages open in TXWebViewActivity, with the URL under its EXP_EXPERT_URL key.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when getContext() is not an Activity.
     */
    private void startTxWeb(String startUrl) {
        final Intent txWebIntent = new Intent(getContext(), TXWebViewActivity.class);
        txWebIntent.putExtra(TXWebViewActivity.EXP_EXPERT_URL, startUrl);
        txWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(txWebIntent);
    }

    /**
     * Same as startTxWeb, but it targets the uni-app activity, which takes the URL under the
     * literal key ex_url.
     */
    private void startUniAppWeb(String startUrl) {
        final Intent txWebIntent = new Intent(getContext(), TUIUniAppActivity.class);
        txWebIntent.putExtra("ex_url", startUrl);
        txWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(txWebIntent);
    }

    /**
     * Opens the friend list for the logged-in user, passing selfUserID under
     * FriendActivity.EXP_FRIEND_ID.
     */
    private void startFriend() {
        Intent friendIntent = new Intent(getContext(), FriendActivity.class);
        friendIntent.putExtra(FriendActivity.EXP_FRIEND_ID, selfUserID);
        friendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(friendIntent);
    }

    /**
     * Passes the user id and a type string to the search screen. The search tile sends an empty
     * type.
     */
    private void startSearch(String type) {
        Intent friendIntent = new Intent(getContext(), SearchActivity.class);
        friendIntent.putExtra(SearchActivity.EXP_EXPERT_ID, selfUserID);
        friendIntent.putExtra(SearchActivity.EXP_EXPERT_TYPE, type);
        friendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(friendIntent);
    }

    /**
     * Builds the same intent as startSearch. Only the type differs; onClick passes expert.
     */
    private void startExpert(String type) {
        Intent friendIntent = new Intent(getContext(), SearchActivity.class);
        friendIntent.putExtra(SearchActivity.EXP_EXPERT_ID, selfUserID);
        friendIntent.putExtra(SearchActivity.EXP_EXPERT_TYPE, type);
        friendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(friendIntent);
    }

    /**
     * rankType is RankActivity.RANK_ARTICLE or RankActivity.RANK_USER, as chosen in onClick.
     */
    private void startRank(int rankType) {
        Intent friendIntent = new Intent(getContext(), RankActivity.class);
        friendIntent.putExtra(RankActivity.EXP_RANK_TYPE, rankType);
        friendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(friendIntent);
    }

    private void startStandard() {
        Intent standardIntent = new Intent(getContext(), StandardListActivity.class);
        standardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(standardIntent);
    }

    /**
     * Replaces the banner entries. setDataSource already notifies, so the notify that follows only
     * repeats a full rebind.
     */
    public void refreshList(List<BlogEntity> list) {
        adapter.setDataSource(list);
        adapter.notifyDataSetChanged();
    }

    public void setCloudHallUrl(String url) {
        this.cloudHallUrl = url;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Inner adapter holding the banner's BlogEntity list. Each item is a rounded image that
     * reports taps by adapter position to the listener.
     */
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnItemClickListener mOnItemClickListener;
        private Context context;
        /**
         * Starts empty, so getItemCount is 0 until the first refreshList.
         */
        private List<BlogEntity> list = new ArrayList<BlogEntity>();

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            return new ConversationViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
            // Shows the cover image when one is present, otherwise the bundled ad1 placeholder.
            // Both get a 10dp corner radius, converted to pixels.
            BlogEntity bean = list.get(position);
            if (!TextUtils.isEmpty(bean.getCoverImage())) {
                GlideEngine.loadCornerImage(viewHolder.imageView, bean.getCoverImage(), null, ConvertUtils.dp2px(10));
            } else {
                GlideEngine.loadCornerImage(viewHolder.imageView, R.mipmap.ad1, null, ConvertUtils.dp2px(10));
            }

            // Calls mOnItemClickListener directly, so setOnItemClickListener has to run before any
            // tap. initView does that before attaching the adapter. The position is captured at
            // bind time.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(view, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * position must be in 0..size-1, or List.get throws IndexOutOfBoundsException.
         */
        public BlogEntity getItem(int position) {
            return list.get(position);
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        /**
         * A null list clears the held list in place. A non-null list is stored by reference, so
         * later changes the caller makes to it show up here.
         */
        public void setDataSource(List<BlogEntity> list) {
            if (list == null) {
                if (this.list != null) {
                    this.list.clear();
                }
            } else {
                this.list = list;
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the image view with id img from the item_image layout.
         */
        class ConversationViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ConversationViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the normal layout pass, forces the banner into a 2:1 box using integer division. A
        // width of 1080 px gives a height of 540, and 1081 px also gives 540.
        int width = getWidth();
        int height = width / 2;
        CmyViewUtil.setSize(banner, width, height);
    }
}
