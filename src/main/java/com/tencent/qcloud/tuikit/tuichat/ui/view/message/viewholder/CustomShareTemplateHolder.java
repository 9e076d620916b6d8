/*
 * Shows a shared template's name and, on tap, posts a ShareTemplateEvent holding the template id
 * and name on the default EventBus. Messages sent by the current user get a white bubble
 * background.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lorraren.cmylib.event.ShareTemplateEvent;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareTemplateMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import org.greenrobot.eventbus.EventBus;

public class CustomShareTemplateHolder extends MessageContentHolder {

    public CustomShareTemplateHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.custom_message_share_template;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, final int position) {

        if (msg.isSelf()) {
            msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself_white);
        }
        TextView customShareTemplate = itemView.findViewById(R.id.tv_template_name);
        // Both stay empty when msg is not a CustomShareTemplateMessageBean, so the event then
        // carries empty strings.
        String templateName = "";
        String templateId = "";
        if (msg instanceof CustomShareTemplateMessageBean) {
            CustomShareTemplateMessageBean bean = (CustomShareTemplateMessageBean) msg;
            templateName = bean.getTemplateName();
            templateId = bean.getTemplateId();
        }
        customShareTemplate.setText(templateName);
        msgContentFrame.setClickable(true);
        // Built once per bind; each tap re-posts this same instance.
        ShareTemplateEvent shareTemplateEvent = new ShareTemplateEvent();
        shareTemplateEvent.setTemplateId(templateId);
        shareTemplateEvent.setTemplateName(templateName);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(shareTemplateEvent);
            }
        });
    }
}
