/** Stand-in for the chat kit's TUIChatService (com.tencent.qcloud.tuikit.tuichat, not served): the kit's app context, its start (registering its screens) and its businessID → bean → holder registry. */
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomAllowShareMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCallingBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCheckOnlineBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareArticleBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareBusinessCardBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareTemplateMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShowShareMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomSignalingBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.model.ArticleShareReceiver;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIForwardChatActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIForwardSelectActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomAllowShareMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomCommonHideViewHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomShareArticleMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomShareBusinessCardMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomShareTemplateHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomShowShareMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The custom messages: a custom message's data is a JSON object whose "businessID" picks the bean
 * that parses it (ChatMessageParser), and the bean's class picks the holder that shows it
 * (MessageAdapter). The app's own custom messages are registered here, as the kit's source held
 * them. "share_article" has no payload class in the app: its JSON carries the keys that
 * CustomShareArticleBean reads (articleTitle, articleTabloid, coverUrl, articleUrl, authorName).
 */
public class TUIChatService {
    private static final Map<String, Class<? extends TUIMessageBean>> customBeans = new ConcurrentHashMap<>();
    private static final Map<Class<? extends TUIMessageBean>, Class<? extends MessageContentHolder>> holders = new ConcurrentHashMap<>();

    static {
        registerCustomMessage("allow_share", CustomAllowShareMessageBean.class, CustomAllowShareMessageHolder.class);
        registerCustomMessage("show_share", CustomShowShareMessageBean.class, CustomShowShareMessageHolder.class);
        registerCustomMessage("share_article", CustomShareArticleBean.class, CustomShareArticleMessageHolder.class);
        registerCustomMessage("share_business_card", CustomShareBusinessCardBean.class, CustomShareBusinessCardMessageHolder.class);
        registerCustomMessage("share_templates", CustomShareTemplateMessageBean.class, CustomShareTemplateHolder.class);
        registerCustomMessage("signaling_show_measure", CustomSignalingBean.class, CustomCommonHideViewHolder.class);
        registerCustomMessage("show_measure_check_online", CustomCheckOnlineBean.class, CustomCommonHideViewHolder.class);
        registerCustomMessage("kx_trtc_calling_measure", CustomCallingBean.class, CustomCommonHideViewHolder.class);
    }

    /**
     * Starts the kit, as its content provider does when the app starts: keeps the context and
     * registers the kit's screens with TUICore (also the contact part's, TUIContactService.init),
     * and the app's article cards' receiver (ArticleShareReceiver), once for the process.
     */
    public static void init(Context context) {
        TUIConfig.setAppContext(context);
        TUICore.registerActivity("TUIC2CChatActivity", TUIC2CChatActivity.class);
        TUICore.registerActivity("TUIForwardSelectActivity", TUIForwardSelectActivity.class);
        TUICore.registerActivity("TUIForwardChatActivity", TUIForwardChatActivity.class);
        TUIContactService.init(context);
        if (!EventBus.getDefault().isRegistered(ArticleShareReceiver.INSTANCE)) {
            EventBus.getDefault().register(ArticleShareReceiver.INSTANCE);
        }
    }

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }

    public static void registerCustomMessage(String businessID, Class<? extends TUIMessageBean> beanClass,
                                             Class<? extends MessageContentHolder> holderClass) {
        customBeans.put(businessID, beanClass);
        holders.put(beanClass, holderClass);
    }

    /** The bean class registered for businessID, or null. */
    public static Class<? extends TUIMessageBean> getMessageBeanClass(String businessID) {
        return businessID == null ? null : customBeans.get(businessID);
    }

    /** The holder class registered for a bean class, or null for the kit's own beans. */
    public static Class<? extends MessageContentHolder> getViewHolderClass(Class<? extends TUIMessageBean> beanClass) {
        return holders.get(beanClass);
    }
}
