/** Stand-in for the chat kit's FileMessageBean (com.tencent.qcloud.tuikit.tuichat, not served): a file message, shown as "[文件]" and the file name. */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMessage;

public class FileMessageBean extends TUIMessageBean {
    private String fileName;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMFileElem elem = v2TIMMessage.getFileElem();
        fileName = elem == null ? "" : elem.getFileName();
        setExtra("[文件]" + fileName);
    }

    public String getFileName() {
        return fileName;
    }
}
