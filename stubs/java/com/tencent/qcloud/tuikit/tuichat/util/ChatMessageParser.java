/** Stand-in for the chat kit's ChatMessageParser (com.tencent.qcloud.tuikit.tuichat, not served): turns IM messages into the chat's message beans. */
package com.tencent.qcloud.tuikit.tuichat.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MergeMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageParser {

    /** The beans of the messages, in the same order; null messages are left out. */
    public static List<TUIMessageBean> parseMessageList(List<V2TIMMessage> messages) {
        List<TUIMessageBean> beans = new ArrayList<>();
        if (messages != null) {
            for (V2TIMMessage message : messages) {
                TUIMessageBean bean = parseMessage(message);
                if (bean != null) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /**
     * The bean for one message. A custom message becomes the bean registered for the businessID
     * in its JSON (TUIChatService); one without a registered businessID becomes a plain bean
     * showing no_support_msg.
     */
    public static TUIMessageBean parseMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        TUIMessageBean bean;
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                bean = new TextMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                bean = new ImageMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                bean = new FileMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                bean = new MergeMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                bean = newCustomBean(businessID(message.getCustomElem().getData()));
                break;
            // Sound, video, face, location and group-tip messages end up as a plain no_support_msg
            // bean in this stub, unlike the chat kit, which has a bean for each.
            default:
                bean = null;
        }
        if (bean == null) {
            bean = new TUIMessageBean();
            bean.setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
        bean.setCommonAttribute(message);
        bean.onProcessMessage(message);
        return bean;
    }

    /** The "businessID" of a JSON object, or null when the data is not one or lacks it. */
    static String businessID(byte[] data) {
        try {
            JsonObject json = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
            return json != null && json.has("businessID") && json.get("businessID").isJsonPrimitive()
                    ? json.get("businessID").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static TUIMessageBean newCustomBean(String businessID) {
        Class<? extends TUIMessageBean> beanClass = TUIChatService.getMessageBeanClass(businessID);
        if (beanClass == null) {
            return null;
        }
        try {
            return beanClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + beanClass.getName(), e);
        }
    }
}
