/** Stand-in for the chat kit's ChatMessageBuilder (com.tencent.qcloud.tuikit.tuichat, not served): makes the bean of a message about to be sent. */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the chat kit's message builder (not served). Each bean wraps a new unsent
 * V2TIMMessage and is parsed as a received one would be.
 */
public class ChatMessageBuilder {

    /**
     * A file message for a local file, given as a file:// Uri or a content Uri of the app's file
     * provider (utilcodex's UriUtils resolves it); its display string is "[文件]" and the file name.
     */
    public static TUIMessageBean buildFileMessage(Uri fileUri) {
        File file = UriUtils.uri2File(fileUri);
        return ChatMessageParser.parseMessage(V2TIMManager.getInstance().getMessageManager()
                .createFileMessage(file.getPath(), file.getName()));
    }

    public static TUIMessageBean buildTextMessage(String text) {
        return ChatMessageParser.parseMessage(V2TIMManager.getInstance().getMessageManager().createTextMessage(text));
    }

    /** A custom message carrying json (a payload with its businessID) as UTF-8 bytes. */
    public static TUIMessageBean buildCustomMessage(String json) {
        V2TIMMessage message = V2TIMManager.getInstance().getMessageManager()
                .createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        return ChatMessageParser.parseMessage(message);
    }
}
