/*
 * Forwards a command byte and an int payload to a listener registered by the caller; sendOrder
 * does nothing while no listener is set.
 */
package com.lorraren.mc3adevicelib.mc3a;

public class SendAllOrder {
    private final String TAG = "cmy:" + getClass().getSimpleName();

    private void sendOrder(byte cmd, int[] data) {
        if (null != onSendCodeListener) {
            onSendCodeListener.sendCode(cmd, data);
        }
    }



    OnSendCodeListener onSendCodeListener;
    public OnSendCodeListener getOnSendCodeListener() {
        return onSendCodeListener;
    }
    public void setOnSendCodeListener(OnSendCodeListener onSendCodeListener) {
        this.onSendCodeListener = onSendCodeListener;
    }

    /**
     * Takes the same parameter types as SerialPortAll.sendCmds.
     */
    public interface OnSendCodeListener {
        void sendCode(byte cmd, int[] data);
    }


}
