/*
 * Shows the logged-in user's friends page by page, under a header that carries the account name
 * and id. initView wires up the list, the header and an IM listener, asks the IM SDK for the
 * user's own profile, and loads the first page; the adapter's load-more hook then fetches further
 * pages. pageNum is shared by both paths: requestOneData resets it to 1 and clears the rows, and
 * each page that brings rows advances it. The IM listener is registered on the manager singleton
 * and removed in onDestroy.
 */
package com.lorraren.kxsuper.friend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorraren.kxsuper.KxUserInfo;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.common.BaseActivity;
import com.lorraren.kxsuper.http.BasePageEntity;
import com.lorraren.kxsuper.http.BasePageObserver;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "cmy_" + this.getClass().getSimpleName();
    /**
     * Intent extra key for the id passed in by callers. init only logs the value.
     */
    public static String EXP_FRIEND_ID = "friend_id";
    private View img_back;
    private View img_camera;

    private FriendAdapter friendAdapter;
    private FriendHeaderView headerView;
    /**
     * Kept so onDestroy can remove the same instance from the IM manager.
     */
    private V2TIMSDKListener imSdkListener;



    /**
     * The adapter calls this when the list nears its end. Each call requests the page at the
     * current pageNum.
     */
    BaseQuickAdapter.RequestLoadMoreListener listener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            requestMoreData();
        }
    };

    /**
     * Next page to request, counted from 1. requestOneData resets it, and a page that brings rows
     * increments it.
     */
    private int pageNum = 1;
    /**
     * Rows per page. It is sent to the server and also used in the end-of-list check.
     */
    private int pageSize = 5;

    @Override
    protected void init(Bundle savedInstanceState) {
        String expertId = getIntent().getStringExtra(EXP_FRIEND_ID);
        LogUtils.e(TAG + expertId);
        initView();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_camera = findViewById(R.id.img_camera);
        img_camera.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.friend_list);
        // The header first shows only the formatted id. setUserInfo replaces it with nickname plus
        // id once the profile arrives.
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        List<String> userIdList = new ArrayList<>();
        userIdList.add(loginUser);
        // Requests the profile of exactly one user, the login user, so onSuccess reads index 0.
        V2TIMManager.getInstance().getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInflist) {
                setUserInfo(v2TIMUserFullInflist.get(0));
            }
        });
        // The listener is added to the IM manager singleton; it is removed in onDestroy.
        setUserInfoListener();
        // Starts without data. Rows arrive later from requestData via addData.
        friendAdapter = new FriendAdapter(null);
        friendAdapter.setOnLoadMoreListener(listener, recyclerView);
        // The adapter shows this view when it has no rows. MATCH_PARENT makes it fill the list
        // area.
        View v = getLayoutInflater().inflate(R.layout.search_adapter_item_empty, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        friendAdapter.setEmptyView(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(friendAdapter);
        //头部视图
        headerView = new FriendHeaderView(this);
        headerView.setAccountText(String.format(this.getResources().getString(R.string.id), loginUser) );
        friendAdapter.addHeaderView(headerView);
        // Runs last because requestData uses friendAdapter, which must already exist with its
        // header attached.
        requestOneData();
    }

    /**
     * Sets the text to the nickname followed by the formatted id. It is called both from the
     * profile fetch and from self-info updates.
     */
    private void setUserInfo(V2TIMUserFullInfo v2TIMUserFullInfo) {
        headerView.setAccountText(v2TIMUserFullInfo.getNickName() +
                        String.format(this.getResources().getString(R.string.id), v2TIMUserFullInfo.getUserID()) );
    }

    /**
     * onSelfInfoUpdated keeps the header current while the screen is alive.
     */
    private void setUserInfoListener() {
        imSdkListener = new V2TIMSDKListener() {
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                setUserInfo(info);
            }
        };
        V2TIMManager.getInstance().addIMSDKListener(imSdkListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_camera) {
            ToastUtils.showShort("发布工友圈");
        }
    }

    //获取我的好友
    public void requestOneData() {
        // Resetting here, before requestData(false) clears the rows, makes the list restart from
        // page 1.
        pageNum = 1;
        requestData(false);
    }

    //获取更多数据
    public void requestMoreData() {
        requestData(true);
    }

    /**
     * load false is a fresh load: rows are cleared first and the result is shown with
     * notifyDataSetChanged. load true appends, and reports through the adapter's load-more state
     * instead.
     */
    private void requestData(boolean load) {
        if (!load) {
            friendAdapter.getData().clear();
        }
        showProgressDialog("数据加载中");
        //获取我的好友
        RetrofitFactory.getInstance().API().getFriendList(KxUserInfo.getInstance().getToken(), pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BasePageObserver<FriendItemBean>() {
                    @Override
                    protected void onSuccess(BasePageEntity<FriendItemBean> t) throws Exception {
                        LogUtils.e(TAG + t.toString() + ";");
                        // Data has ended when rows are null or the earlier pages already cover the
                        // total. With pageSize 5 and total 12, pages 1 to 3 add 5, 5 and 2 rows.
                        // The response for page 4 gives (4-1)*5 = 15 >= 12, so loadMoreEnd is
                        // called and nothing is added.
                        if (t.getRows() == null ||
                                (pageNum - 1) * pageSize >= t.getTotal()) {
                            if (load) {
                                friendAdapter.loadMoreEnd();
                            } else {
                                friendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            friendAdapter.addData(t.getRows());
                            if (load) {
                                friendAdapter.loadMoreComplete();
                            } else {
                                friendAdapter.notifyDataSetChanged();
                            }
                            // Advanced only after rows were added, so a page that failed or ended
                            // is requested again at the same number.
                            pageNum++;
                        }
                        dismissProgressDialog();

                    }

                    @Override
                    protected void onHttpError(Throwable throwable) throws Exception {
                        // Shows the throwable's message inside the http_error_tips format.
                        ToastUtils.showShort(String.format(getString(R.string.http_error_tips), throwable.getMessage()));
                        // On failure no rows are added.
                        refresh(null);
                        // A fresh load redraws what remains after the earlier clear. A load-more
                        // is marked as failed in the adapter.
                        if (load) {
                            friendAdapter.loadMoreFail();
                        } else {
                            friendAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onApiError(BasePageEntity<FriendItemBean> t) throws Exception {
                        // Puts the server's code and message into the api_error_tips format. The
                        // list is then handled the same way as for an HTTP error.
                        ToastUtils.showShort(String.format(getString(R.string.api_error_tips), t.getCode(), t.getMsg()));
                        refresh(null);
                        if (load) {
                            friendAdapter.loadMoreFail();
                        } else {
                            friendAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Appends the given rows through the adapter so it is notified; null or empty adds nothing.
     */
    private void refresh(List<FriendItemBean> list) {
        if (list != null && !list.isEmpty()) {
            friendAdapter.addData(list);
        }
    }


    @Override
    protected int onCreateContentView() {
        return R.layout.friend_activity;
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
        // Removes the listener added in setUserInfoListener; otherwise the manager singleton would
        // keep referencing this destroyed activity. Nulling the field prevents a second removal.
        if (imSdkListener != null) {
            V2TIMManager.getInstance().removeIMSDKListener(imSdkListener);
            imSdkListener = null;
        }
        super.onDestroy();
    }


}
