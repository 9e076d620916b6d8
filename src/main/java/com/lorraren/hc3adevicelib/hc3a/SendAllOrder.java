/*
 * Passes a command byte and its int arguments to a registered listener. When no listener is set,
 * sendOrder drops the command without any error.
 */
package com.lorraren.hc3adevicelib.hc3a;

public class SendAllOrder {

	private final String TAG = "cmy:" + getClass().getSimpleName();

	OnSendCodeListener onSendCodeListener;


	private void sendOrder(byte code, int[] vals) {
		if (null != onSendCodeListener) {
			onSendCodeListener.sendCode(code, vals);
		}
	}

	public OnSendCodeListener getOnSendCodeListener() {
		return onSendCodeListener;
	}

	public void setOnSendCodeListener(OnSendCodeListener onSendCodeListener) {
		this.onSendCodeListener = onSendCodeListener;
	}

	public interface OnSendCodeListener {
		void sendCode(byte code, int[] vals);
	}
}
