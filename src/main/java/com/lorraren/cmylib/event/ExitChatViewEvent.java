/*
 * Empty marker type: it has no fields, so its type alone carries meaning.
 */
package com.lorraren.cmylib.event;

/**
 * @description： 退出聊天界面
 */
public class ExitChatViewEvent {
    public ExitChatViewEvent() {
    }
}
