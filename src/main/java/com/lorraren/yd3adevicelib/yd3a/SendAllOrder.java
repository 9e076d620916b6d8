/*
 * Passes an opcode and an int payload to whichever OnSendCodeListener is set; with no listener
 * set, the call is dropped. The listener is a plain field, so setting it replaces any earlier one.
 */
package com.lorraren.yd3adevicelib.yd3a;

public class SendAllOrder {
    private final String TAG = "cmy:" + getClass().getSimpleName();


    /**
     * 发送指令
     *
     * @param code
     * @param data
     */

    private void sendOrder(byte code, int[] data) {
        if (onSendCodeListener != null) {
            onSendCodeListener.sendCode(code, data);
        }
    }

    public interface OnSendCodeListener {
        void sendCode(byte code, int[] data);
    }

    OnSendCodeListener onSendCodeListener;

    public OnSendCodeListener getOnSendCodeListener() {
        return onSendCodeListener;
    }

    public void setOnSendCodeListener(OnSendCodeListener onSendCodeListener) {
        this.onSendCodeListener = onSendCodeListener;
    }
}
