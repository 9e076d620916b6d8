/** Stand-in for the chat kit's ChatPresenter (com.tencent.qcloud.tuikit.tuichat, not served), with the app's remote-measurement messages: sends and receives one chat's messages through the IM service. */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomAllowShareMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomCallingMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomCheckOnlineMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomSignalingMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCallingBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCheckOnlineBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomSignalingBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A presenter belongs to the user logged in when it is made: it listens and sends as that user
 * (through V2TIMManager.runAs), so two chat screens of two users can run in one process. Sends
 * run on the main thread. Received messages of this chat become beans: the measurement ones
 * (signaling, online check, measure data) go to the MeasureNotifyHandler, the others to the list.
 *
 * Measurement messages, sent only to a user who is online (not stored): "signaling_show_measure"
 * (apply / accept / reject / leave), "show_measure_check_online" (check / online) and
 * "kx_trtc_calling_measure" whose subKey says change (measureData is the instrument's current
 * data JSON), hide (the sharer stopped sharing) or close (the sharer closed its measuring view).
 * The share invitation "allow_share" is a stored message shown in the chat.
 */
public abstract class ChatPresenter {
    public static final String MEASURE_CHANGE = "change";
    public static final String MEASURE_HIDE = "hide";
    public static final String MEASURE_CLOSE = "close";

    /** What the chat screen does with the measurement messages of its peer. */
    public interface MeasureNotifyHandler {
        /** The peer's current measurement data. */
        void acceptShowMeasure(String json);

        /** The peer stopped sharing. */
        void acceptHideMeasure();

        /** The peer closed its measuring view. */
        void onCloseMeasure();

        /** inviteID is the sending user's id. */
        void onSignaling(String inviteID, CustomSignalingBean customSignalingBean);

        /** inviteId is the sending user's id. */
        void checkOnline(String inviteId, CustomCheckOnlineBean message);
    }

    protected final String selfId;
    protected ChatInfo chatInfo;
    protected MessageAdapter adapter;
    private MeasureNotifyHandler measureNotifyHandler;
    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onReceived(msg);
        }
    };

    public ChatPresenter() {
        selfId = V2TIMManager.getInstance().getLoginUser();
        V2TIMManager.getInstance().getMessageManager().addAdvancedMsgListener(msgListener);
    }

    /** Stops listening; sending still works. */
    public void destroy() {
        V2TIMManager.getInstance().getMessageManager().removeAdvancedMsgListener(msgListener);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setMessageAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMeasureNotifyHandler(MeasureNotifyHandler handler) {
        measureNotifyHandler = handler;
    }

    /** Fills the list with the chat's history. */
    public abstract void loadMessages();

    /** Sends a message made by ChatMessageBuilder to this chat; once sent it is listed. */
    public void sendMessage(TUIMessageBean bean, IUIKitCallback<TUIMessageBean> callback) {
        send(bean.getV2TIMMessage(), false, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                bean.setCommonAttribute(message);
                if (adapter != null) {
                    adapter.add(bean);
                }
                TUIChatUtils.callbackOnSuccess(callback, bean);
            }

            @Override
            public void onError(int code, String desc) {
                TUIChatUtils.callbackOnError(callback, "ChatPresenter", code, desc);
            }
        });
    }

    public void sendSignaling(CustomSignalingMessage message) {
        if (message.time == null) {
            message.time = now();
        }
        sendOnline(message);
    }

    public void sendCheckOnline(CustomCheckOnlineMessage message) {
        sendOnline(message);
    }

    /** Sends this instrument's current measurement data to the watching peer. */
    public void sendChange(String json) {
        sendMeasure(MEASURE_CHANGE, json);
    }

    /** Tells the peer that this side closed its measuring view. */
    public void sendCloseMeasure() {
        sendMeasure(MEASURE_CLOSE, null);
    }

    /**
     * Sends the share invitation (start) or its end (!start) with the session's deviceRandom, as a
     * stored chat message; the end also tells a watching peer to hide the measurement.
     */
    public void sendShareData(boolean start, String deviceRandom) {
        CustomAllowShareMessage message = new CustomAllowShareMessage();
        message.start = start;
        message.deviceRandom = deviceRandom;
        message.time = now();
        if (!start) {
            message.text = TUIChatService.getAppContext().getString(R.string.measure_share_ended);
        }
        sendMessage(ChatMessageBuilder.buildCustomMessage(new Gson().toJson(message)), null);
        if (!start) {
            sendMeasure(MEASURE_HIDE, null);
        }
    }

    /** A message for this user: one of this chat's goes to the handler or the list. */
    protected void onReceived(V2TIMMessage msg) {
        if (chatInfo == null || msg.getUserID() == null || !msg.getUserID().equals(chatInfo.getId())) {
            return;
        }
        TUIMessageBean bean = ChatMessageParser.parseMessage(msg);
        if (bean instanceof CustomSignalingBean) {
            if (measureNotifyHandler != null) {
                measureNotifyHandler.onSignaling(bean.getSender(), (CustomSignalingBean) bean);
            }
        } else if (bean instanceof CustomCheckOnlineBean) {
            if (measureNotifyHandler != null) {
                measureNotifyHandler.checkOnline(bean.getSender(), (CustomCheckOnlineBean) bean);
            }
        } else if (bean instanceof CustomCallingBean) {
            dispatchMeasure((CustomCallingBean) bean);
        } else if (adapter != null) {
            adapter.add(bean);
        }
    }

    private void dispatchMeasure(CustomCallingBean bean) {
        if (measureNotifyHandler == null) {
            return;
        }
        if (MEASURE_CHANGE.equals(bean.getSubKey())) {
            measureNotifyHandler.acceptShowMeasure(bean.getMeasureData());
        } else if (MEASURE_HIDE.equals(bean.getSubKey())) {
            measureNotifyHandler.acceptHideMeasure();
        } else if (MEASURE_CLOSE.equals(bean.getSubKey())) {
            measureNotifyHandler.onCloseMeasure();
        }
    }

    private void sendMeasure(String subKey, String data) {
        CustomCallingMessage message = new CustomCallingMessage();
        message.subKey = subKey;
        message.measureData = data;
        message.extra = "";
        sendOnline(message);
    }

    private void sendOnline(Object payload) {
        send(ChatMessageBuilder.buildCustomMessage(new Gson().toJson(payload)).getV2TIMMessage(), true, null);
    }

    /** Sends as this presenter's user, on the main thread, to this chat's peer. */
    protected void send(V2TIMMessage message, boolean onlineUserOnly, V2TIMValueCallback<V2TIMMessage> callback) {
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            if (chatInfo == null) {
                if (callback != null) {
                    callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no chat");
                }
                return;
            }
            V2TIMManager.getInstance().runAs(selfId, () -> V2TIMManager.getInstance().getMessageManager()
                    .sendMessage(message, chatInfo.getId(), onlineUserOnly, callback));
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
