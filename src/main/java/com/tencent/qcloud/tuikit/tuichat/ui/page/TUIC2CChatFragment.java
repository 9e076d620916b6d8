/*
 * A one-to-one chat screen that adds a report-file input action and a measurement-sharing exchange
 * carried over custom signaling messages. The sharing side calls sendMsgToUser, which records the
 * chat id and a fresh device random. A viewer's sendJoinMeasure sends "apply"; the sharer answers
 * in handleSignalingApply with "accept" or "reject" and then runs a timer that sends "check"
 * messages, which the peer answers with "online". On "accept" the viewer builds a measurement view
 * for the sender's device type and refreshes it from acceptShowMeasure until a close or "leave".
 * The presenter must be set via setPresenter before the view is created.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.DragViewUtil;
import com.lorraren.cmylib.view.FmFullViewBuilder;
import com.lorraren.cmylib.view.Hc3aFullViewBuilder;
import com.lorraren.cmylib.view.Mc3aFullViewBuilder;
import com.lorraren.cmylib.view.MeasureResult;
import com.lorraren.cmylib.view.Yd3aFullViewBuilder;
import com.lorraren.cmylib.view.chooseFile.ChooseFileActivity;
import com.lorraren.ut3adevicelib.common.CmyViewUtil;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomCheckOnlineMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomSignalingMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCheckOnlineBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomSignalingBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.Timer;
import java.util.TimerTask;

public class TUIC2CChatFragment extends TUIBaseChatFragment {

    /**
     * Log tag built from the simple class name.
     */
    private static final String TAG = TUIC2CChatFragment.class.getSimpleName();
    private ChatInfo chatInfo;
    private C2CChatPresenter presenter;

    /**
     * 手机端是否打开显示测量数据的界面。
     */
    private boolean isPhoneShowMeasure = false;

    /**
     * 当前正在测量的sessionID
     */
    private String deviceRandom;

    /**
     * 当前所在会话正在测量的InviteID
     */
    private String currentInviteID;


    /**
     * An empty string means the login user has not been looked up yet; see getMCurUserId.
     */
    private String mCurUserId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TUIChatLog.i(TAG, "oncreate view " + this);
        baseView = super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments == null) {
            return baseView;
        }

        chatInfo = (ChatInfo) arguments.getSerializable("chatInfo");

        if (chatInfo == null) {
            return baseView;
        }

        initView();
        return baseView;
    }

    @Override
    protected void initView() {
        // The base class must set up titleBar and chatView first, because they are used right
        // below.
        super.initView();

        // The right title button opens the friend profile for this chat's id.
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("chatId", chatInfo.getId());
                TUICore.startActivity("FriendProfileActivity", param);
            }
        });

        // presenter must already be set here; it is dereferenced several times in this method.
        chatView.setPresenter(presenter);
        // 发送报告：the chosen report comes back in onActivityResult and is sent as a file message.
        chatView.addInputAction("报告", v -> startActivityForResult(new Intent(getContext(), ChooseFileActivity.class),
                ChooseFileActivity.REQUEST_CODE_REPORT_FILE));

        // Routes incoming measurement signaling from the presenter into this fragment's state and
        // views.
        presenter.setMeasureNotifyHandler(new ChatPresenter.MeasureNotifyHandler() {
            @Override
            public void acceptShowMeasure(String json) {
                // 接收测量数据，仅仅在手机显示测量数据界面时才处理这个指令。
                LogUtils.e(TAG,json);
                if (isPhoneShowMeasure) {
                    LogUtils.e("lcy_test", json);
                    // Either view may be present depending on the device type chosen in
                    // handleSignalingAccept, so each is refreshed only when it is non-null.
                    if (baseAppView != null) {
                        baseAppView.reFreshUi(json);
                    }
                    if (pcmBaseView != null) {
                        pcmBaseView.refreshByJson(json);
                    }
                }
            }

            @Override
            public void acceptHideMeasure() {
                isPhoneShowMeasure = false;
                // 收测量终止信号
                measure_root_fl.clearAnimation();
                measure_root_fl.setVisibility(View.GONE);
            }

            @Override
            public void onCloseMeasure() {
                LogUtils.e(TAG+"subKey:onCloseMeasure");
                closeMeasure(true);
            }

            @Override
            public void onSignaling(String inviteID, CustomSignalingBean customSignalingBean) {
                // 首先，判断是不是测量指令
                if ("apply".equals(customSignalingBean.getType())
                ) {
                    // 申请更新测量数据,判断是不是自己的inviteID

                    if (currentInviteID != null && currentInviteID.equals(inviteID)) {
                        // 申请成功
                        handleSignalingApply(customSignalingBean);
                    }

                } else if ("leave".equals(customSignalingBean.getType())) {
                    if (currentInviteID != null && currentInviteID.equals(inviteID)) {
                        // 测量终止信号
                        handleSignalingLeave();
                    }
                } else if ("accept".equals(customSignalingBean.getType())) {
                    // 开始测量
                    handleSignalingAccept(customSignalingBean);
                }else if ("reject".equals(customSignalingBean.getType())) {
                    // 申请被拒绝，显示原因
                    ToastUtils.showShort(customSignalingBean.getText());
                }
            }

            @Override
            public void checkOnline(String inviteId, CustomCheckOnlineBean message) {
                // 首先，判断是不是测量指令
                if ("online".equals(message.getType())
                ) {
                    // 申请更新测量数据,判断是不是自己的inviteID

                    if (currentInviteID != null && currentInviteID.equals(inviteId)) {

                        // A matching online reply marks the peer connected again after the timer
                        // set it offline.
                        isPhoneConnect=true;
                        img_is_online.setImageResource(R.drawable.avatar_online);
                    }

                } else if ("check".equals(message.getType())) {
                    // A check is answered with an empty-text online reply whatever its invite id.
                    LogUtils.e("lcy:CHECK");
                    CustomCheckOnlineMessage customCheckOnlineMessage = new CustomCheckOnlineMessage();
                    customCheckOnlineMessage.type = "online";
                    customCheckOnlineMessage.text = "";
                    getPresenter().sendCheckOnline(customCheckOnlineMessage);
                }
            }
        });

        // Chat info is handed over only after the handler is registered, so signals for this chat
        // already have a receiver.
        presenter.setChatInfo(chatInfo);
        chatView.setChatInfo(chatInfo);

        // Sets up the inherited measurement container and state.
        measure_init();

    }

    /**
     * 测量申请成功处理界面。
     */
    private void handleSignalingAccept(CustomSignalingBean customSignalingBean) {
        // 显示测量数据界面
        if (!isPhoneShowMeasure) {
            isPhoneShowMeasure = true;
            // Only clickClose acts here; the other callbacks are left empty on the viewing side.
            MeasureResult measureResult = new MeasureResult() {

                @Override
                public void clickClose() {
                    closePhoneMeasure();
                }

                @Override
                public void dataChange(String data) {
                }

                @Override
                public void clickMeasure(String subjectInfo, String remark) {
                }

                @Override
                public void startRecord(boolean b, boolean forceStart) {
                }
            };
            String deviceType = customSignalingBean.getDeviceType();
            if (CmyTools.IsMc3aAI(deviceType)) {
                baseAppView = Mc3aFullViewBuilder.ViewBuilder(getActivity(), measureResult, true);
            } else if (CmyTools.IsHc3aAI(deviceType)) {
                baseAppView = Hc3aFullViewBuilder.ViewBuilder(getActivity(), measureResult, true);
            } else if (CmyTools.IsYd3aAI(deviceType)) {
                baseAppView = Yd3aFullViewBuilder.ViewBuilder(getActivity(), measureResult, true);
            } else if (CmyTools.IsPcm3aAI(deviceType)) {
                pcmBaseView = FmFullViewBuilder.ViewBuilder(getActivity(), measureResult, true);
            }

            if (null != baseAppView) {
                CmyViewUtil.replaceView(measure_root_fl, baseAppView);
                // 拦截点击，避免穿透到下层
                baseAppView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The measurement view can be dragged.
                DragViewUtil.registerDragAction(baseAppView);
                measure_root_fl.setVisibility(View.VISIBLE);
            } else if (null != pcmBaseView) {
                CmyViewUtil.replaceView(measure_root_fl, pcmBaseView);
                measure_root_fl.setVisibility(View.VISIBLE);

                // The PCM container is fixed at 600×320 dp and then scaled to 0.6 about its
                // top-left corner. Fill-after keeps it visible at 360×192 dp after the 100 ms
                // animation ends.
                CmyViewUtil.setSize(measure_root_fl, SizeUtils.dp2px(600), SizeUtils.dp2px(320));
                ScaleAnimation mShowlAction = new ScaleAnimation(1.0f,
                        0.6f,
                        1.0f,
                        0.6f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

                mShowlAction.setFillAfter(true);
                mShowlAction.setDuration(100);
                measure_root_fl.startAnimation(mShowlAction);
            } else {
                // isPhoneShowMeasure stays true on this path, so later accepts are ignored until a
                // hide or close resets it.
                ToastUtils.showShort("未识别到对方设备类型");
            }
        }
    }

    /**
     * 关闭手机端的测量显示界面。
     */
    private void closePhoneMeasure() {
        // Tears down the local view, clears the flag and sends "leave" to the peer. It is reached
        // from the close button and from onDestroy.
        closeMeasure(false);
        isPhoneShowMeasure = false;
        CustomSignalingMessage message = new CustomSignalingMessage();
        message.type = "leave";

        getPresenter().sendSignaling(message);

    }

    /**
     * 仅仅是标记旧设备已经退出。
     */
    private void handleSignalingLeave() {
        // Also switches the avatar to offline.
        isPhoneShowMeasure = false;
        isPhoneConnect=false;
        img_is_online.setImageResource(R.drawable.avatar_offline);
    }

    /**
     * 处理申请的回调。
     */
    private void handleSignalingApply(CustomSignalingBean customSignalingBean) {
        // 检测本地的deviceRandom
        if (deviceRandom != null && deviceRandom.equals(customSignalingBean.getDeviceRandom())) {
            // 确认是自己的申请后，接收申请
            if (isMeasure()) {
                CustomSignalingMessage message = new CustomSignalingMessage();
                message.type = "accept";
                // The viewer uses this lowercased device type in handleSignalingAccept to choose
                // which view to build.
                message.deviceType = CmyTools.getPackageMateProductValue().toLowerCase();
                getPresenter().sendSignaling(message);
                isPhoneConnect=true;
                // 同意测量申请。
                // 发送数据
                if (baseAppView != null) {
                    // The current data is pushed right away, so the viewer does not wait for the
                    // next change; empty data is not sent.
                    if (null != getPresenter() &&
                            !baseAppView.getCurrentData().isEmpty()
                    ) {
                        getPresenter().sendChange(baseAppView.getCurrentData());
                    }

                    img_is_online.setImageResource(R.drawable.avatar_online);
                }

                if (null != pcmBaseView) {
                    if (null != getPresenter() &&
                            !pcmBaseView.getCurrentData4Phone().isEmpty()
                    ) {
                        getPresenter().sendChange(pcmBaseView.getCurrentData4Phone());
                    }
                    img_is_online.setImageResource(R.drawable.avatar_online);
                }

                // 启动check across 定时器
                if(!isChecking)
                {
                    // The first check fires after 5 s, then every 300 000 ms (5 min). isChecking
                    // becomes true only inside the first run.
                    checkOnlineTimer = new Timer();
                    checkOnlineTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // 设置false，启动界面上的定时器，在界面上启动定时器成功之前，保持为false
                            LogUtils.e("lcy:定时器请求");
                            // Marks the peer disconnected before each check; an online reply to it
                            // sets the flag back in checkOnline.
                            isPhoneConnect = false;
                            // Timer callbacks run off the UI thread, so the avatar change is
                            // posted to it.
                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.e("lcy:界面更新");
                                    img_is_online.setImageResource(R.drawable.avatar_offline);
                                }
                            });
                            CustomCheckOnlineMessage message = new CustomCheckOnlineMessage();
                            message.type = "check";
                            message.text = "";
                            getPresenter().sendCheckOnline(message);
                            isChecking = true;
                        }
                    }, 5 * 1000, 60 * 1000 * 5);
                }



            } else {
                CustomSignalingMessage message = new CustomSignalingMessage();
                message.type = "reject";
                message.text = "测量已结束";
                getPresenter().sendSignaling(message);
            }
        } else {
            LogUtils.d(TAG, "this invitation is not for me");
            CustomSignalingMessage message = new CustomSignalingMessage();
            message.type = "reject";
            message.text = "无法观看本次测量";
            getPresenter().sendSignaling(message);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only defers to the base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the file chosen through the report input action: its URI becomes a file message,
        // sent with no result callback.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChooseFileActivity.REQUEST_CODE_REPORT_FILE && resultCode == Activity.RESULT_OK && data != null) {
            presenter.sendMessage(ChatMessageBuilder.buildFileMessage(data.getData()), null);
        }
    }

    @Override
    public void sendJoinMeasure(String chatInfoId, String subjectInfo, String remarks) {
        CustomSignalingMessage message = new CustomSignalingMessage();
        message.type = "apply";
        // The remarks value is sent as the device random, so it must equal the value the sharing
        // side generated in sendMsgToUser for the apply to be accepted.
        message.deviceRandom = remarks;
        getPresenter().sendSignaling(message);


    }

    public String getMCurUserId() {
        // Looked up once from the login state and cached; later calls return the cached id.
        if (TextUtils.isEmpty(mCurUserId)) {
            mCurUserId = TUILogin.getLoginUser();
        }
        return mCurUserId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check timer is cancelled before closePhoneMeasure, which always sends "leave" on
        // destroy.
        if (null != checkOnlineTimer) {
            checkOnlineTimer.cancel();
            checkOnlineTimer.purge();
            checkOnlineTimer = null;
        }

        closePhoneMeasure();

    }

    /**
     * Must be called before onCreateView, because initView registers handlers on it.
     */
    public void setPresenter(C2CChatPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void sendMsgToUser(boolean b) {
        if (b) {
            // true starts sharing under the chat's id, and false stops honouring signals for any
            // invite.
            currentInviteID = presenter.getChatInfo().getId();
        } else {
            currentInviteID = null;
        }
        // Math.random() is in [0,1), so the value ×9+1 lies in [1,10) and ×100000 gives a
        // six-digit int. For example, 0.5 becomes "random550000".
        deviceRandom = "random" + (int) ((Math.random() * 9 + 1) * 100000);
        presenter.sendShareData(b, deviceRandom);
    }

    @Override
    public C2CChatPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ChatInfo getChatInfo() {
        return chatInfo;
    }
}
