/** Stand-in for the chat kit's PopActionClickListener (com.tencent.qcloud.tuicore, not served): called with the row index and the PopMenuAction chosen in a Menu. */
package com.tencent.qcloud.tuicore.component.action;

public interface PopActionClickListener {
    void onActionClick(int index, Object data);
}
