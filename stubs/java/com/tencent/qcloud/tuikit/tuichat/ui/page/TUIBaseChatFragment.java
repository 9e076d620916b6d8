/** Stand-in for the chat kit's TUIBaseChatFragment (com.tencent.qcloud.tuikit.tuichat, not served), with the app's remote-measurement members: a title bar, the chat view, and a frame over the chat for a measuring view. */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.kd.BaseAppView;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.view.FmFullViewBuilder;
import com.lorraren.cmylib.view.FmMeasureOuterView;
import com.lorraren.cmylib.view.Hc3aFullViewBuilder;
import com.lorraren.cmylib.view.Mc3aFullViewBuilder;
import com.lorraren.cmylib.view.MeasureResult;
import com.lorraren.cmylib.view.Yd3aFullViewBuilder;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomAllowShareMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemLongClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.io.File;
import java.util.Timer;

/**
 * onCreateView only builds the views; the chat fragment (TUIC2CChatFragment) then sets itself up
 * in its onCreateView through initView. Hosted alone, this fragment sets itself up the same way
 * in onViewCreated, from the "chatInfo" argument and the presenter given by setPresenter.
 *
 * The measurement (the app's): on an instrument (CmyTools) measure_init shows the instrument's own
 * measuring view (see ownMeasureView), in device mode, in measure_root_fl, with a share button that calls
 * sendMsgToUser(true/false). What the user sends from that view goes into this chat (a file's
 * path as a file message, the data as text). While a peer watches (isPhoneConnect) each data change of that view
 * is sent to it (presenter.sendChange). On a phone measure_root_fl stays hidden until the chat
 * fragment shows the peer's view in it.
 */
public class TUIBaseChatFragment extends Fragment {
    protected View baseView;
    protected TitleBarLayout titleBar;
    protected ChatView chatView;
    protected FrameLayout measure_root_fl;
    /** In the title bar: avatar_online while a peer watches this instrument, else avatar_offline. */
    protected ImageView img_is_online;
    protected BaseAppView baseAppView;
    protected FmMeasureOuterView pcmBaseView;
    protected boolean isPhoneConnect;
    protected boolean isChecking;
    protected Timer checkOnlineTimer;

    private C2CChatPresenter presenter;
    private ChatInfo chatInfo;
    private TextView shareButton;
    private boolean isSharing;
    /** This instrument's own measuring view is open. */
    private boolean isMeasureOpen;
    private boolean viewInitialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarLayout(inflater.getContext());
        img_is_online = new ImageView(inflater.getContext());
        img_is_online.setImageResource(R.drawable.avatar_offline);
        int icon = Math.round(24 * getResources().getDisplayMetrics().density);
        titleBar.getRightGroup().addView(img_is_online, 0, new LinearLayout.LayoutParams(icon, icon));
        root.addView(titleBar);

        shareButton = new TextView(inflater.getContext());
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setPadding(0, icon / 3, 0, icon / 3);
        shareButton.setTextColor(Color.WHITE);
        shareButton.setBackgroundColor(Color.rgb(0x2D, 0x8C, 0xF0));
        shareButton.setVisibility(View.GONE);
        root.addView(shareButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(inflater.getContext());
        chatView = new ChatView(inflater.getContext());
        content.addView(chatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        measure_root_fl = new FrameLayout(inflater.getContext());
        measure_root_fl.setVisibility(View.GONE);
        content.addView(measure_root_fl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        baseView = root;
        return baseView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewInitialized && getChatInfo() != null && getPresenter() != null) {
            initView();
            chatView.setPresenter(getPresenter());
            getPresenter().setChatInfo(getChatInfo());
            chatView.setChatInfo(getChatInfo());
            measure_init();
        }
    }

    /** Title, back, the profile button, the message taps and the share button. */
    protected void initView() {
        viewInitialized = true;
        ChatInfo info = getChatInfo();
        titleBar.setTitle(info == null ? "" : info.getChatName(), ITitleBarLayout.Position.MIDDLE);
        titleBar.setRightIcon(R.drawable.title_bar_right_menu);
        titleBar.setOnLeftClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        titleBar.setOnRightClickListener(v -> openProfile(getChatInfo() == null ? null : getChatInfo().getId()));
        chatView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, TUIMessageBean messageBean) {
            }

            @Override
            public void onUserIconClick(View view, int position, TUIMessageBean messageBean) {
                openProfile(messageBean.getSender());
            }

            @Override
            public void onUserIconLongClick(View view, int position, TUIMessageBean messageBean) {
            }

            @Override
            public void onJoinMeasureClick(View view, int position, TUIMessageBean messageBean) {
                if (messageBean instanceof CustomAllowShareMessageBean && getChatInfo() != null) {
                    CustomAllowShareMessageBean invitation = (CustomAllowShareMessageBean) messageBean;
                    sendJoinMeasure(getChatInfo().getId(), invitation.getText(), invitation.getDeviceRandom());
                }
            }
        });
        shareButton.setOnClickListener(v -> {
            isSharing = !isSharing;
            showShareButton();
            if (!isSharing) {
                isPhoneConnect = false;
                img_is_online.setImageResource(R.drawable.avatar_offline);
            }
            sendMsgToUser(isSharing);
        });
    }

    /**
     * On an instrument, shows its own measuring view in device mode and the share button; a
     * close in that view closes it (closeMeasure). Elsewhere, or on an instrument without a view
     * to share (ut3a), the frame stays hidden.
     */
    protected void measure_init() {
        measure_root_fl.setVisibility(View.GONE);
        Activity activity = getActivity();
        if (!CmyTools.IsLorrarenAI() || activity == null) {
            return;
        }
        MeasureResult result = new MeasureResult() {
            @Override
            public void clickMeasure(String photoPath, String data) {
                if (getPresenter() != null && !TextUtils.isEmpty(photoPath)) {
                    getPresenter().sendMessage(ChatMessageBuilder.buildFileMessage(Uri.fromFile(new File(photoPath))), null);
                }
                if (getPresenter() != null && !TextUtils.isEmpty(data)) {
                    getPresenter().sendMessage(ChatMessageBuilder.buildTextMessage(data), null);
                }
            }

            @Override
            public void clickClose() {
                closeMeasure(false);
            }

            @Override
            public void dataChange(String data) {
                if (isPhoneConnect && getPresenter() != null) {
                    getPresenter().sendChange(data);
                }
            }

            @Override
            public void startRecord(boolean isCalling, boolean isStart) {
            }
        };
        View view = ownMeasureView(activity, result);
        if (view == null) {
            return;
        }
        measure_root_fl.removeAllViews();
        measure_root_fl.addView(view);
        measure_root_fl.setVisibility(View.VISIBLE);
        isMeasureOpen = true;
        showShareButton();
    }

    /**
     * This instrument's measuring view in device mode (false: not phone mode), made by the cmylib
     * ViewBuilders as TUIC2CChatFragment makes the peer's; null for an instrument without one (ut3a).
     */
    private View ownMeasureView(Activity activity, MeasureResult result) {
        if (CmyTools.IsMc3aAI()) {
            baseAppView = Mc3aFullViewBuilder.ViewBuilder(activity, result, false);
        } else if (CmyTools.IsHc3aAI() || CmyTools.IsHc3bAI()) {
            baseAppView = Hc3aFullViewBuilder.ViewBuilder(activity, result, false);
        } else if (CmyTools.IsYd3aAI()) {
            baseAppView = Yd3aFullViewBuilder.ViewBuilder(activity, result, false);
        } else if (CmyTools.IsPcm3aAI()) {
            pcmBaseView = FmFullViewBuilder.ViewBuilder(activity, result, false);
        }
        return baseAppView != null ? baseAppView : pcmBaseView;
    }

    /**
     * Removes the measuring view from the frame and hides it. When it was this instrument's own
     * view, sharing stops (sendMsgToUser(false)), the peer is told to close its copy unless the
     * close came from the peer, and applies are refused from then on (isMeasure). byPeer: the
     * peer's close (onCloseMeasure).
     */
    protected void closeMeasure(boolean byPeer) {
        boolean ownView = isMeasureOpen;
        isMeasureOpen = false;
        measure_root_fl.clearAnimation();
        measure_root_fl.removeAllViews();
        measure_root_fl.setVisibility(View.GONE);
        baseAppView = null;
        pcmBaseView = null;
        if (ownView) {
            if (isSharing) {
                isSharing = false;
                sendMsgToUser(false);
            }
            isPhoneConnect = false;
            img_is_online.setImageResource(R.drawable.avatar_offline);
            shareButton.setVisibility(View.GONE);
            if (!byPeer && getPresenter() != null) {
                getPresenter().sendCloseMeasure();
            }
        } else if (byPeer) {
            ToastUtils.showShort("对方已结束测量");
        }
    }

    /** True while this instrument's own measuring view is open. */
    protected boolean isMeasure() {
        return isMeasureOpen;
    }

    /** Starts (true) or stops sharing this instrument's measurement; the chat fragment does it. */
    public void sendMsgToUser(boolean b) {
    }

    /** Asks the peer to let this user watch; remarks is the invitation's deviceRandom. The chat fragment does it. */
    public void sendJoinMeasure(String chatInfoId, String subjectInfo, String remarks) {
    }

    public void setPresenter(C2CChatPresenter presenter) {
        this.presenter = presenter;
    }

    public ChatPresenter getPresenter() {
        return presenter;
    }

    /** The "chatInfo" argument. */
    public ChatInfo getChatInfo() {
        if (chatInfo == null && getArguments() != null) {
            chatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        }
        return chatInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isMeasure()) {
            closeMeasure(false);
        }
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
    }

    private void showShareButton() {
        shareButton.setVisibility(isMeasureOpen ? View.VISIBLE : View.GONE);
        shareButton.setText(isSharing ? "停止分享测量" : "分享测量");
    }

    private void openProfile(String userId) {
        if (userId == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putString("chatId", userId);
        TUICore.startActivity("FriendProfileActivity", param);
    }
}
