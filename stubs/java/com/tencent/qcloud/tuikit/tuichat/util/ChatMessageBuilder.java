package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.io.File;

/**
 * Stand-in for the chat kit's message builder (not served).
 */
public class ChatMessageBuilder {
    public static TUIMessageBean buildFileMessage(Uri fileUri) {
        TUIMessageBean bean = new TUIMessageBean();
        bean.setExtra("[文件]" + new File(fileUri.getPath()).getName());
        return bean;
    }
}
