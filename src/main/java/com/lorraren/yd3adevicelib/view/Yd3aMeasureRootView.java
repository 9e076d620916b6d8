/*
 * Hosts the hardness-measurement screen (Yd3aView) and drives a serial-port device behind it. init
 * checks that the measuring package is installed, power-cycles the device through Platform, opens
 * SerialPortAll and polls with order 110 once a second. Replies arrive in onDataReceive and form a
 * handshake chain 110 → 111 (probe) → 120 (version); the 120 reply sets canGetData, which then
 * lets measurement frames (-124) update the view and reach the OnMeasureCall listener as JSON. All
 * outgoing commands go through one single-thread executor, and view updates are posted back
 * through post. setListener must be called before the view is attached, and attachment must create
 * the dialog before init is called.
 */
package com.lorraren.yd3adevicelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.kd.BaseAppView;
import com.lorraren.yd3adevicelib.GatherBean;
import com.lorraren.yd3adevicelib.R;
import com.lorraren.yd3adevicelib.Tools;
import com.lorraren.yd3adevicelib.common.ByteUtil;
import com.lorraren.yd3adevicelib.common.LogUtil;
import com.lorraren.yd3adevicelib.dialog.InitialInDialog;
import com.lorraren.yd3adevicelib.event.MeasureList;
import com.lorraren.yd3adevicelib.event.SetProbeOk;
import com.lorraren.yd3adevicelib.port.Platform;
import com.lorraren.yd3adevicelib.yd3a.Agreement;
import com.lorraren.yd3adevicelib.yd3a.FriendCache;
import com.lorraren.yd3adevicelib.yd3a.MultiMeasure;
import com.lorraren.yd3adevicelib.yd3a.Preferences;
import com.lorraren.yd3adevicelib.yd3a.SerialPortAll;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class Yd3aMeasureRootView extends BaseAppView implements SerialPortAll.OnDataReceiveListener {
    /**
     * Set from a one-byte version reply (120); the byte is sign-extended into the int, so raw
     * values above 127 are stored as negatives.
     */
    public static int mcu_ver = 0;
    private final String TAG = "cmy:" + getClass().getSimpleName();
    /**
     * initPortAndSpi needs a package context for this name; if the package is not installed,
     * initialisation stops with an error.
     */
    public static String measurePackageName = "com.lorraren.aihard";//检测程序包名
    private SerialPortAll serialPortUtil;
    private Yd3aView yd3a_view;
    private View result_root;
    private OnMeasureCall listener;
    /**
     * Counts the 110 polls sent by the init timer; the timer gives up once it reaches 3.
     */
    private int InitOrderCount = 0;
    /**
     * True only after a 120 reply. It is cleared at each init and each time an order 110 is
     * actually written, and it gates whether -124 measurement frames are accepted.
     */
    private boolean canGetData = false;
    /**
     * One worker thread keeps serial writes in submission order and off the caller's thread.
     */
    private final ExecutorService singleSendThreadExecutor = Executors.newSingleThreadExecutor();
    private InitialInDialog initialInDialog = null;
    /**
     * Set once init has run, so detaching only powers down and closes the port when the device was
     * actually started.
     */
    private boolean isDecive = false;

    public Yd3aMeasureRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yd3aMeasureRootView(Context context) {
        super(context);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.yd3a_measure_root_view;
    }

    /**
     * 必须要传入Activity的Context
     * @param context
     * @return
     */
    private Activity scanForActivity(Context context) {
        // Walks the ContextWrapper chain recursively and returns the first Activity found, or null
        // if the chain ends without one.
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    protected void onBaseInit() {
        LogUtil.e(TAG);
        //测量页面
        result_root = findViewById(R.id.result_root);
        //硬度计功能
        yd3a_view = findViewById(R.id.yd3a_view);
        // Mode changes from the hardness view become serial commands; the other three events go
        // straight to the listener, which must already be set.
        yd3a_view.setCallBack(new Yd3aView.OnCallBack() {
            @Override
            public void SendMode(byte type, byte mode, int[] ints) {
                sendMode(type, mode, ints);
            }

            @Override
            public void ClickMeasure(String data) {
                listener.clickMeasure("", data);
            }

            @Override
            public void ClickClose() {
                listener.clickClose();
            }

            @Override
            public void DataChange(String data) {
                listener.dataChange(data);
            }
        });
    }

    public void init() {
        // Requires onAttachedToWindow to have created the dialog. While it is still showing, a
        // repeat call returns early, so a second poll timer is not started.
        if (initialInDialog.isShowing()) return;
        initialInDialog.showCenter();
        initPortAndSpi();
        isDecive = true;
        yd3a_view.init();
    }

    public void init1() {
        yd3a_view.DisableClicking(false);
    }

    @Override
    public void reFreshUi(String fileStr) {
        yd3a_view.reFreshUi(fileStr);
    }

    @Override
    public String getCurrentData() {
        // Produces the same JSON shape that dataChange delivers after each accepted measurement.
        return new Gson().toJson(yd3a_view.transmissionClass);
    }

    private void startGpio() {
        LogUtil.e(TAG);
        Platform.initIO();
        Platform.openVPower();
    }

    private void shutdownGpio() {
        Platform.initIO();
        Platform.closeVPower();
    }

    private void openPort() {
        LogUtil.e(TAG);
        // Opens the singleton at most once per session; closePort nulls the field, so the next
        // openPort registers the listener and calls onInit again.
        if (serialPortUtil == null) {
            serialPortUtil = SerialPortAll.getInstance();
            serialPortUtil.setOnDataReceiveListener(this);
            serialPortUtil.onInit();
        }
    }

    private void closePort() {
        LogUtil.e(TAG);
        if (serialPortUtil != null) {
            serialPortUtil.closeSerialPort();
        }
        serialPortUtil = null;
    }

    /**
     * 发送直接命令
     *
     * @param order
     * @param cmdData
     */
    public void sendOrder(final byte order, final byte[] cmdData) {
        singleSendThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // If the port was closed before this task runs, the order is dropped without
                // error.
                if (serialPortUtil != null) {
                    serialPortUtil.sendCmds(order, cmdData);
                    // Writing 110 restarts the handshake, so measurement data is refused until a
                    // fresh 120 reply arrives.
                    if (order == 110) {
                        canGetData = false;
                    }
                }
            }
        });
    }


    /**
     * Same queuing as sendOrder, but passes an int array to SerialPortAll; every caller here
     * passes null.
     */
    public void sendOrderInt(final byte order, final int[] ints) {
        singleSendThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (serialPortUtil != null) {
                    serialPortUtil.sendCmds(order, ints);
                    if (order == 110) {
                        canGetData = false;
                    }
                }
            }
        });
    }

    /**
     * 发送模式命令
     *
     * @param cmd
     * @param mode
     * @param ints
     */
    private void sendMode(byte cmd, byte mode, int[] ints) {
        LogUtil.e(TAG + "cmy:发送模式命令 " + ByteUtil.byteToStr(cmd));
        // The payload is one mode byte followed by two bytes per value. For example, a mode with
        // ints of length 2 gives a 5-byte array: the first value fills indices 1–2 and the second
        // fills 3–4, each pair built by int2BytesForLow2B.
        byte[] bytes = new byte[ints.length * 2 + 1];
        bytes[0] = mode;
        for (int i = 0; i < ints.length; i++) {
            int temp = ints[i];
            byte[] cmd_temp = ByteUtil.int2BytesForLow2B(temp);
            System.arraycopy(cmd_temp, 0, bytes, 1 + i * 2, 2);
        }
        sendOrder(cmd, bytes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = getActivity();
        if (activity == null) return;
        initialInDialog = new InitialInDialog(activity);
        LogUtil.e(TAG);
        // Called without a null check, so the listener must be set before the view is attached.
        listener.loadComplete();
    }

    private boolean checkPower() {
        return Platform.checkPower();
    }

    /**
     * 初始化串口
     */
    public void initPortAndSpi() {
        Context context = null;
        try {
            // CONTEXT_IGNORE_SECURITY gives a context of the other package, which is handed to
            // FriendCache. On NameNotFoundException the context stays null and the method reports
            // the error.
            context = getContext().createPackageContext(measurePackageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (context == null) {
            if (listener != null) {
                listener.clickError("未检测到检测程序");
            } else {
                ToastUtils.showLong("未检测到检测程序");
            }
            return;
        }
        FriendCache.setContext(context);
        InitOrderCount = 0;
        canGetData = false;
        //初始化
        if (checkPower()) {
            //先下电再重新上电
            shutdownGpio();
        }
        openPort();
        startGpio();
        // The Timer is not kept in a field; only the task's own cancel stops it. Trace: polls go
        // out at 0 s, 1 s and 2 s (count 1, 2, 3). If no 120 reply has set canGetData by 3 s, the
        // count is 3 and the failure toast is shown.
        Timer timer = new Timer();
        // 每秒发送一次 110 命令，最多 3 次，直到收到版本信息
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!canGetData) {
                    // InitOrderCount is reset on each init call, so every call gets up to 3
                    // attempts.
                    if (InitOrderCount == 3) {
                        cancel();
                        ToastUtils.showLong(getContext().getString(R.string.initial_fail));
                        initialInDialog.cancel();
                    } else {
                        sendOrderInt((byte) 110, null);
                        InitOrderCount++;
                    }
                } else {
                    cancel();
                    initialInDialog.cancel();
                }
            }
        }, 0, 1000);
    }

    public void stopPortAndSpi() {
        shutdownGpio();
        closePort();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e(TAG);
        // Skipped when init never ran, so GPIO and the port are left alone.
        if (isDecive) stopPortAndSpi();
    }


    @Override
    public void onDataReceive(final byte mcuOrder, final byte[] ints) {
        int len = 0;
        if (ints != null) {
            len = ints.length;
        }
        LogUtil.e(TAG + " onDataReceive  mcuOrder:" + ByteUtil.byteToStr(mcuOrder) + " int len:" + len);
        switch (mcuOrder) {
            // The device's answer to 110 is followed by a request for probe information (111).
            case 110:
                sendOrderInt((byte) 111, null);
                break;
            case 111://探头信息
                if (ints != null) {
                    // The single byte is the probe index into R.array.probe_type. If the lookup
                    // throws, only a toast is shown, and the handshake still continues to 120 with
                    // Agreement's local data.
                    if (ints.length == 1) {
                        int value = ByteUtil.bytesToInteger(ints, true);
                        Preferences.saveProbe(value);
                        try {
                            String[] probe_type = getContext().getResources().getStringArray(R.array.probe_type);
                            String probName = probe_type[value];
                            yd3a_view.transmissionClass.setProbe(probName);
                            yd3a_view.setProbNotice(probName);
                            LogUtil.e("cmy: 获取探头信息成功 " + yd3a_view.transmissionClass.getProbe());
                        } catch (Exception e) {
                            ToastUtils.showShort("探头类型转换失败");
                        }
                        sendOrder((byte) 120, Agreement.getLocal_data());
                    } else {
                        LogUtil.e(TAG + "获取校准测量返回格式错误");
                    }
                } else {
                    LogUtil.e(TAG + "返回握手格式");
                }
                break;
            case 120://版本信息
                // canGetData is set even when the version payload is missing or not one byte long.
                if (ints != null && ints.length == 1) {
                    LogUtil.e(TAG + ByteUtil.bytesToHex(ints, 0));
                    mcu_ver = ints[0];
                }
                canGetData = true;
                break;
            case -124://测量数据
                // Before the handshake completes, the frame is answered with -126 and discarded.
                if (!canGetData) {
                    sendOrderInt((byte) -126, null);
                    ToastUtils.showShort("不能接收测量数据");
                    return;
                }
                // Yd3aView clears isDeal when no more measurements are allowed.
                if (!yd3a_view.isDeal) {
                    ToastUtils.showLong("已达到最大测量次数!");
                    return;
                }
                if (ints != null) {
                    if (ints.length == 5) {
                        // Each two-byte field is reversed before conversion: bytes 0–1 become
                        // {ints[1], ints[0]}, and the same for 2–3. Byte 4 is passed in the
                        // constructor slot that the -121 case fills with its hardness-scale byte.
                        byte[] b1 = new byte[2];
                        byte[] b2 = new byte[2];
                        byte[] b3 = new byte[1];
                        b1[0] = ints[1];
                        b1[1] = ints[0];
                        b2[0] = ints[3];
                        b2[1] = ints[2];
                        b3[0] = ints[4];
                        int v1 = ByteUtil.bytesToInteger(b1, true);
                        int v3 = ByteUtil.bytesToInteger(b2, true);
                        int v4 = ByteUtil.bytesToInteger(b3, true);

                        MultiMeasure measureChange = new MultiMeasure(v1, v3, v4);
                        final int valueInt = measureChange.getShow_src_int();
                        final GatherBean gatherBean = handle_cl(measureChange);
                        // Only values 0–49999 reach the view. A value of 0 passes this check, but
                        // handle_cl has already returned null for it, so nothing is displayed.
                        if (valueInt >= 0 && valueInt < 50000) {
                            //数值正常
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (gatherBean != null) {
                                        yd3a_view.isSaved = false;
                                        //获取数据状态
                                        boolean alarm = yd3a_view.measureView.setData(gatherBean, yd3a_view.transmissionClass.getUpperLimit(), yd3a_view.transmissionClass.getLowerLimit());
                                        //显示超限
                                        yd3a_view.transmissionClass.setAlarmState(alarm);
                                        yd3a_view.transmissionClass.setCurrentMeasureBean(gatherBean);
                                        yd3a_view.autoSave();
                                        Gson gson = new Gson();
                                        listener.dataChange(gson.toJson(yd3a_view.transmissionClass));
                                    }
                                }
                            });
                        }
                    } else {
                        LogUtil.e(TAG + "获取连续测量返回格式错误");
                    }
                }
                break;
            case -121://连续检测模式中发送的值
                if (ints != null) {
                    if (ints.length > 2) {
                        LogUtil.e(TAG + "multi_measure_change:" + ByteUtil.bytesToHex(ints, 0));
                        int start = 1;
                        final int YDZ = ByteUtil.bytesToInteger(ints[0], true);//硬度制
                        final MeasureList itemList = new MeasureList();
                        // Byte 0 is the hardness scale, and each following pair is reversed and
                        // decoded as one value. With 5 bytes, pairs (1,2) and (3,4) give two
                        // items; with 4 bytes only (1,2) is read and byte 3 is ignored.
                        for (int index = start; index < ints.length - 1; ) {
                            int nextIndex = index + 1;
                            if (nextIndex < ints.length) {
                                byte[] b = {ints[nextIndex], ints[index]};
                                index += 2;
                                int valueSrc = ByteUtil.bytesToInteger(b, true);
                                LogUtil.e(TAG + "multi_measure_change:valueSrc:" + valueSrc);
                                itemList.addItem(new MultiMeasure(valueSrc, valueSrc, YDZ));
                            } else {
                                break;
                            }
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                //更新ui显示
                                yd3a_view.OnReceiveChangedValues(itemList);
                            }
                        });
                    } else {
                        LogUtil.e(TAG + "获取连续测量返回格式错误");
                    }
                }
                // Logged for every -121 frame, whether or not it was parsed.
                LogUtil.e(TAG + "获取连续测量返回握手格式");
                break;
            case -96://发送探头信息的时候返回
                // The acknowledgement of a probe setting is broadcast on the default EventBus
                // rather than handled here.
                EventBus.getDefault().post(new SetProbeOk());
                break;

        }
    }

    private GatherBean handle_cl(MultiMeasure measure) {
        // A zero display value means the conversion went out of range; the user is asked to change
        // the hardness scale and no bean is produced.
        if (measure == null) return null;
        //值转换超限
        if (measure.getShow_src_int() == 0) {
            ToastUtils.showShort("测量结果转换超限，请先更换硬度制！");
            return null;
        }
        int v = measure.getHl_value();//应该是测量的结果
        int r = measure.getShow_src_int();
        int t = measure.getYdz_type();
        // The scale name is looked up in Yd3aView.allListYDZ using the measurement's scale type as
        // the list index.
        return Tools.anayData(v, r, t, Yd3aView.allListYDZ.get(measure.getYdz_type()).getName());
    }

    public Activity getActivity() {
        Context context = getContext();
        Activity activity = null;
        // Unlike scanForActivity, the loop keeps overwriting the result, so it returns the
        // innermost Activity in the wrapper chain, or null if there is none.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activity;
    }

    @Override
    public void onOpenError(int level) {
        LogUtil.e(TAG);

    }

    @Override
    public void onOpenSuccess() {
        LogUtil.e(TAG);
    }

    public void setListener(OnMeasureCall call) {
        listener = call;
    }

    /**
     * Callbacks to the host. clickError reports a missing measuring package, and dataChange
     * carries the transmissionClass JSON.
     */
    public interface OnMeasureCall {
        /**
         * 加载完成
         */
        void loadComplete();

        void clickMeasure(String msg, String data);

        void clickClose();

        void clickStartSoft();

        void clickError(String msg);

        void dataChange(String data);
    }
}
