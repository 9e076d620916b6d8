/*
 * Shows a TLV5617 setting as a number from 0 to 1.25 and lets the user step it by 0.025 with a
 * plus and a minus button, once per tap or once a second while a button is held. Both paths end in
 * SendTlv5167Order. It reads the current label text and applies the step. When the result stays in
 * range, it writes the formatted value back to the label and to GlobalPublicVariable.passageway
 * and hands a three-byte encoding to the callback. Holding a button starts a Timer whose
 * LongPressTask posts to mHandler, so each tick's step runs on the handler's thread rather than
 * the timer's.
 */
package com.lorraren.ut3adevicelib.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.ByteUtil;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

import java.util.Timer;
import java.util.TimerTask;

public class DialogViewParamTlv5617 extends BaseDialog implements View.OnClickListener {

    private Button btn_dialog_tlv_define;                 //确定按钮
    private Button btn_tlv5167_reduce;                    //TLV5617-
    private Button btn_tlv5167_add;                       //TLV5617+
    private TextView tv_tlv5167_show;                     //TLV5617-显示

    private OnCallBack callBack;                          //回调

    /**
     * Only one timer exists at a time: each ACTION_DOWN replaces it, and ACTION_UP, ACTION_CANCEL
     * or the confirm button cancel it and set it back to null.
     */
    private Timer timer;                                 //定时器

    //定时更新UI
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that built the dialog, so
            // the label update in SendTlv5167Order happens there and not on the timer thread;
            // msg.what carries the direction, 0 to add and anything else to subtract.
            SendTlv5167Order(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Timer job for a held button: each tick wraps the direction in a Message and posts it,
     * because a TimerTask runs on the Timer's own background thread.
     */
    class LongPressTask extends TimerTask {

        private int IsAdd;
        private int StepValue;

        private LongPressTask(int isAdd, int stepValue){
            IsAdd = isAdd;
            StepValue = stepValue;
        }

        @Override
        public void run() {
            Message msg = new Message();
            // what is the value SendTlv5167Order tests, so LongPressTask(0, ...) adds and
            // LongPressTask(1, ...) subtracts.
            msg.what = IsAdd;
            msg.arg1 = StepValue;
            mHandler.sendMessage(msg);
        }
    }

    public DialogViewParamTlv5617(Activity activity) {
        super(activity, R.style.style_dialog);
        setContentView(R.layout.dialog_param_tlv);
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        paddings(0);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // callBack is used without a null check, so it must be set before back is pressed;
            // closing is done here because setCancelable(false) blocks the default back handling.
            callBack.dialogClose();
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_tlv_define) {     //确定按钮
            // The timer is stopped before dismissing so that no tick posts a step after the dialog
            // is gone.
            if(null != timer){
                //取消定时任务
                timer.cancel();
                timer.purge();
                timer = null;
            }
            callBack.dialogClose();
            dismiss();
        } else if (id == R.id.btn_tlv5167_reduce) { //TLV5167-
            // Minus passes 1 and plus passes 0, the same direction codes the long-press tasks use.
            SendTlv5167Order(1);
        } else if (id == R.id.btn_tlv5167_add) {    //TLV5167+
            SendTlv5167Order(0);
        }
    }

    public void initView(){
        btn_dialog_tlv_define = (Button) findViewById(R.id.btn_dialog_tlv_define);
        btn_dialog_tlv_define.setOnClickListener(this);
        tv_tlv5167_show = (TextView) findViewById(R.id.tv_tlv5167_show);
        tv_tlv5167_show.setText(GlobalPublicVariable.passageway.getTLV5617());
        //TLV5617-
        btn_tlv5167_reduce = (Button) findViewById(R.id.btn_tlv5167_reduce);
        btn_tlv5167_reduce.setOnClickListener(this);
        // The touch listener sits alongside the click listener; returning false below leaves the
        // event to the button, so a short tap still steps once through onClick while a hold also
        // gets timer steps.
        btn_tlv5167_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // cancel alone is enough here because the field is overwritten with a
                        // fresh timer on the next line.
                        if(null != timer){
                            timer.cancel();
                        }
                        timer = new Timer(true);
                        // First step after one second of holding, then one per second until
                        // release, so holding minus just over three seconds from 0.500 gives three
                        // ticks down to 0.425.
                        timer.schedule(new LongPressTask(1, 0),1000, 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        //取消定时任务
                        if(null != timer){
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        break;
                    // ACTION_CANCEL, sent when the gesture is taken away from the button, must
                    // stop the timer too or steps would keep arriving with no finger down.
                    case MotionEvent.ACTION_CANCEL:
                        if(null != timer){
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //TLV5617+
        btn_tlv5167_add = (Button) findViewById(R.id.btn_tlv5167_add);
        btn_tlv5167_add.setOnClickListener(this);
        btn_tlv5167_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // An older timer still running from an overlapping touch is stopped first.
                        if(null != timer){
                            timer.cancel();
                        }
                        timer = new Timer(true);
                        // Direction code 0 makes each tick add 0.025.
                        timer.schedule(new LongPressTask(0, 0),1000, 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        //取消定时任务
                        if(null != timer){
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if(null != timer){
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 发送TLV5167指令
     * @param isAdd 0 为加，其他为减
     */
    private void SendTlv5167Order(int isAdd){
        double mValue;
        byte[] bytes;
        // Only 0 means add; any other value, such as the 1 sent by the minus paths, subtracts.
        if(isAdd == 0){
            // The current value is read from the label text rather than a field, so the label must
            // always hold a parseable number.
            mValue = Double.parseDouble(tv_tlv5167_show.getText().toString()) + 0.025;
        }else{
            mValue = Double.parseDouble(tv_tlv5167_show.getText().toString()) - 0.025;
        }
        // A step that would leave 0 to 1.25 is dropped: nothing changes and no callback fires,
        // e.g. minus at 0.000 gives -0.025 and stops here.
        if(mValue < 0.0){
        }else if(mValue > 1.25){
        }else{
            tv_tlv5167_show.setText(GlobalPublicVariable.df3.format(mValue));
            // The value is re-read from the freshly formatted text so the bytes match what is
            // shown; at 409.6 per unit, 0.525 becomes 215.04, truncated to 215, and 1.25 becomes
            // 512, before int2Bytes3 packs it.
            bytes = ByteUtil.int2Bytes3((int) (409.6 * Double.parseDouble(tv_tlv5167_show.getText().toString())));
            GlobalPublicVariable.passageway.setTLV5617(tv_tlv5167_show.getText().toString());
            if(callBack != null){
                //回调参数改变
                callBack.tlv5167ParamChange(bytes);
            }
        }
    }

    /********************************************* C A L L   B A C K *************************************************/
    public interface OnCallBack {
        /** 关闭对话框 **/
        void dialogClose();
        /** TLV5167参数改变 **/
        void tlv5167ParamChange(byte[] bytesMsg);
    }

    /**
     * Must be called before the user can press back or confirm, since those paths use callBack
     * without a null check; the step path does check it.
     */
    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }
    /****************************************************************************************************************/
}
