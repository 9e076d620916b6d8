package com.lorraren.ut3adevicelib.common;

/**
 * Groups the callback interfaces the device library uses for curves, gates, commands and global
 * events.
 */
public class CallbackInterface {

	/**
	 * 绘制、删除曲线接口
	 * 
	 */
	public interface DrawCurveInterface {
		/**
		 * 绘制曲线
		 * 
		 * @param colorCurve
		 *            曲线颜色
		 * @param x
		 *            x坐标
		 * @param y
		 *            y坐标
		 * @param length
		 *            坐标数量
		 */
		public void onDrawCurve(int colorCurve, int[] x, double[] y, int length);

		/**
		 * 清除曲线
		 */
		public void onClearCurve();
	}

	/**
	 * 闸门拖动监听
	 * 
	 */
	public interface OnGateMoveListener {
		/**
		 * 闸门移动中调用该函数更新显示
		 * 
		 * @param showString
		 *            把更新显示的文字（位置、高度、量程）作为参数传递
		 */
		public void gateMoving(String showString);

		/**
		 * 闸门停止移动时调用该函数更新显示
		 * 
		 * @param showString
		 *            把更新显示的文字（位置、高度、量程）作为参数传递
		 */
		public void gateEndMoving(String showString);
	}

	/**
	 * 曲线关键点拖动监听
	 * 
	 */
	public interface OnCurvePointMoveListener {
		/**
		 * 显示关键点移动信息
		 * 
		 * @param showString
		 *            把更新显示的文字（声程或距离与波高百分比）作为参数传递
		 */
		public void onMove(String showString);
	}

	/**
	 * 向下发送命令
	 * 
	 */
	public interface OnSendCodeListener {
		/**
		 * 向下发送命令
		 * 
		 * @param command
		 *            命令
		 * @param parms
		 *            参数
		 */
		public void sendCode(byte command, byte[] parms);
	}

	/**
	 * 系统通用消息、事件回调
	 * 
	 */
	public interface GlobalListener {
		/**
		 * 向下发送命令
		 * 
		 * @param command
		 *            命令
		 * @param parms
		 *            参数
		 */
		public void sendCode(byte command, byte[] parms);

		/**
		 * 显示Toast信息
		 * 
		 * @param id
		 *            文字资源id
		 */
		public void toastShow(int id);

		/**
		 * 通知完成探头修正
		 */
		public void probeAdjustmentComplete();

		/**
		 * 通知探头修正失败
		 */
		public void probeAdjustmentFail();

		/**
		 * Receives the zero-bias result of a probe adjustment as display text.
		 */
		public void showAdjustmentZeroBias(String result);

		/**
		 * Receives the sound-velocity result of a probe adjustment as display text.
		 */
		public void showAdjustmentSoundVelocity(String result);
	}
}
