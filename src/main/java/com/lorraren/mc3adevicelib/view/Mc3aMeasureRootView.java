/*
 * Runs a measuring screen that talks to a probe over a serial port, turns each four-byte reading
 * into a GatherBean, shows it through Mc3aView and reports state changes to an OnMeasureCall
 * listener as DataAll JSON. initPortAndSpi must run first: it powers the probe through Platform
 * and opens the shared SerialPortAll. It then resends 0x64 until onDataReceive has walked the
 * replies 0x64, 0x6e, 0x78 and 0xb2, and set canGetData. Valid readings fill presentList for live
 * statistics, and the save button copies the current bean into numList, the saved group.
 * setDataAll applies such JSON back onto the screen. That is the only data path when
 * initPortAndSpi gets isPhone true, since the port is then never opened.
 */
package com.lorraren.mc3adevicelib.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.kd.BaseAppView;
import com.lorraren.mc3adevicelib.GatherBean;
import com.lorraren.mc3adevicelib.R;
import com.lorraren.mc3adevicelib.Tools;
import com.lorraren.mc3adevicelib.bean.DataAll;
import com.lorraren.mc3adevicelib.bean.DataDetail;
import com.lorraren.mc3adevicelib.bean.DataSettings;
import com.lorraren.mc3adevicelib.common.ByteUtil;
import com.lorraren.mc3adevicelib.common.LogUtil;
import com.lorraren.mc3adevicelib.common.SpeechUtils;
import com.lorraren.mc3adevicelib.mc3a.Agreement;
import com.lorraren.mc3adevicelib.mc3a.AgreementProb;
import com.lorraren.mc3adevicelib.mc3a.FriendCache;
import com.lorraren.mc3adevicelib.mc3a.Preferences;
import com.lorraren.mc3adevicelib.mc3a.ProbItem;
import com.lorraren.mc3adevicelib.mc3a.SerialPortAll;
import com.lorraren.mc3adevicelib.port.Platform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements SerialPortAll.OnDataReceiveListener so the port singleton delivers each reply to
 * onDataReceive; openPort registers this view and closePort drops the reference.
 */
public class Mc3aMeasureRootView extends BaseAppView implements SerialPortAll.OnDataReceiveListener {

    private final String TAG = "cmy:" + getClass().getSimpleName();

    private View result_common;
    /**
     * Displays the current reading, probe name, counts and statistics; its getCurrentGatherBean
     * supplies the bean that the save button stores.
     */
    private Mc3aView result_view;
    /**
     * Null until openPort; sendOrder skips the port while it is null, and closePort resets it to
     * null so a later openPort registers the listener again.
     */
    private SerialPortAll serialPortUtil;
    private TextView tv_alarm_max, tv_alarm_min;
    private TextView tv_group_name;
    private TextView tv_remark;

    /**
     * Row with the group name, shown only in statistic mode by setModel.
     */
    private View ll_group_name;

    //分组名称、备注
    private String groupNameVal;
    private String groupRemarkVal;

    //规格、型号、批次、标准
    private String specific;
    private String modelNum;
    private String batch;
    private String standardVal;

    /**
     * 是否统计模式
     */
    private boolean isStatistic;

    /**
     * Shared by the detail and settings dialogs; each show call overwrites it, and
     * HideInputManager reads its focus, so it refers to whichever of the two was opened last.
     */
    private AlertDialog dialog;
    /**
     * Wait dialog for the handshake; closed by the timer in initPortAndSpi or by the 0x78 reply,
     * whichever comes first.
     */
    private AlertDialog dialogWait;
    private AlertDialog dialogNext;
    private View save_result;   //保存
    private View data_detail;   //详情
    private View data_send;     //发送
    private View data_set;      //设置

    /**
     * Callback through which results leave this view: dataChange carries DataAll JSON,
     * clickMeasure carries the text built by getDataStr when a group is sent, clickError reports a
     * missing companion package.
     */
    public interface OnMeasureCall {

        /**
         * Called from sendData with flag 4, with a null tag and the getDataStr text, and only when
         * that text is not empty.
         */
        void clickMeasure(String tag, String json);

        void clickError(String msg);

        /**
         * 关闭
         */
        void clickClose();

        /**
         * Receives the serialized DataAll from sendData and from the settings confirm button.
         */
        void dataChange(String json);


    }

    private OnMeasureCall listener;
    /**
     * cl mirrors the cl_model preference read on each 0xb2 reply; it picks command 0x82 or 0x8c
     * and mutes playSound. canSave is set by each valid reading and cleared when that reading is
     * saved, so one reading is stored at most once.
     */
    private boolean cl, canSave = false;
    /**
     * Alarm limits are kept as entered text; "--" means no limit, and handleMeasureData compares
     * raw readings with ten times the limit. presentSdVal starts at "0" so the statistics have
     * text before the first reading.
     */
    private String dataSdVal, presentSdVal = "0", alarmMax = "--", alarmMin = "--";
    //单次测量数据
    private List<GatherBean> numList = new ArrayList<>();//单次测量集合
    private GatherBean dataMaxVal = new GatherBean();
    private GatherBean dataMinVal = new GatherBean();
    private GatherBean dataAvgVal = new GatherBean();

    //当前测量数据
    private List<GatherBean> presentList = new ArrayList<>();//实时数据
    /**
     * Statistics over every valid reading since the last clear, recomputed by setOneMeasurePresent
     * after each reading; getDetail reports these for every flag except 4.
     */
    private GatherBean presentMaxVal = new GatherBean();
    private GatherBean presentMinVal = new GatherBean();
    private GatherBean presentAvgVal = new GatherBean();

    /**
     * Set true by the 0x78 reply and false after each 0x6e command is sent; readings arriving
     * while it is false are refused, and the init timer keeps retrying.
     */
    private boolean canGetData = false;//是否能接收数据
    /**
     * When true, initPortAndSpi and stopPortAndSpi both leave port and power untouched.
     */
    private boolean isPhone = false;

    /**
     * Counts saves; once it passes 99, that is from the hundredth save on, each save also opens
     * the next dialog.
     */
    private int saved_num = 0;//已经保存的数量
    /**
     * handleMeasureData increments it and setOneMeasurePresent then sets it to the presentList
     * size; setDataAll overwrites it from incoming JSON.
     */
    private int total_num = 0; //当前测量

    /**
     * Static, so one pool is shared by all instances; onBaseInit replaces it and initPortAndSpi
     * loads the clip whose id goes into soundId.
     */
    public static SoundPool luozisound;
    /**
     * Package whose context initFriendCache opens; if it is not installed, initialization stops
     * with an error.
     */
    public static String measurePackageName = "com.lorraren.tuceng";
    public static int soundId;

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs every sendOrder task, so commands reach the port one at a time, in queue order, off the
     * calling thread.
     */
    private final ExecutorService singleSendThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Counts handshake resends by the initPortAndSpi timer; at three the timer gives up.
     */
    private int InitOrderCount = 0;


    public Mc3aMeasureRootView(Context context) {
        super(context);
    }

    public Mc3aMeasureRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.mc3a_measure_root_view;
    }


    /**
     * Looks up views, fills the group labels, wires the four action buttons and the close button,
     * shows the control panel and creates a new sound pool. The lookups come before initGroup and
     * setButton because both use the fields they fill.
     */
    @Override
    protected void onBaseInit() {
        LogUtil.e(TAG);

        result_common = findViewById(R.id.result_common);
        result_view = findViewById(R.id.result_view);
        tv_alarm_max = findViewById(R.id.tv_alarm_max);
        tv_alarm_min = findViewById(R.id.tv_alarm_min);
        tv_group_name = findViewById(R.id.tv_group_name);

        ll_group_name = findViewById(R.id.ll_group_name);

        initGroup();

        save_result = findViewById(R.id.save_result);
        data_detail = findViewById(R.id.data_detail);
        data_send = findViewById(R.id.data_send);
        data_set = findViewById(R.id.data_set);

        // Buttons start enabled; initPortAndSpi disables them for the isPhone case.
        setButton(true);
        data_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs at least one saved reading; the next dialog then offers to keep or
                // clear the group.
                if (numList.size() > 0) {
                    sendData(4, null);
                    showNextDialog();
                } else {
                    ToastUtils.showShort("没有可发送数据");
                }
            }
        });
        save_result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSave) {
                    //数据保存（一次测量完成的CanSave为True）
                    GatherBean currentGatherBean = result_view.getCurrentGatherBean();
                    // With a null bean nothing is stored and canSave stays set, but the saved
                    // count is still reported.
                    if (currentGatherBean != null) {
                        numList.add(currentGatherBean);
                        saved_num++;
                        // From the hundredth save the next dialog prompts to continue or clear,
                        // while the save itself still goes through.
                        if (saved_num > 99) {
                            showNextDialog();
                        }
                        result_view.setSavedNum(saved_num);
                        // Recomputes the saved group's statistics including the bean just added,
                        // and shows the result toast.
                        setOneMeasureData();
                        canSave = false;
                    }
                    //保存完成，通知已保存数量
                    sendData(9, null);
                } else {
                    showToast("该数据已经保存过或没有可保存数据");
                }
            }
        });

        data_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog();
            }
        });

        data_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetDialog();
            }
        });

        findViewById(R.id.measure_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e(TAG);
                if (listener != null) {
                    listener.clickClose();
                }
            }
        });

        setControlState(true);
        luozisound = new SoundPool.Builder().build();
    }

    /**
     * Applies external DataAll JSON through setDataAll.
     */
    @Override
    public void reFreshUi(String json) {
        //外部数据导入到控件
        setDataAll(json);
    }

    /**
     * Takes max, min and rounded mean over the raw integers of numList, and the standard deviation
     * over the values divided by ten, formatted to two decimals. Example: raw 123, 127 and 130
     * give max 130, min 123, sum 380 and mean Math.round(126.67) = 127, while Tools.StDiviation
     * sees 12.3, 12.7 and 13.0.
     */
    private void setOneMeasureData() {
        //一次测量的最大最小平均数据
        List<Float> tempList = new ArrayList<>();
        if (numList != null && numList.size() > 0) {

            //max min avg
            int max = numList.get(0).getInt_src();
            int min = numList.get(0).getInt_src();
            int sum = 0;
            for (int i = 0; i < numList.size(); i++) {
                int val = numList.get(i).getInt_src();
                sum += val;
                if (max < val) {
                    max = val;
                }
                if (min > val) {
                    min = val;
                }
                tempList.add(numList.get(i).getInt_src() / 10f);
            }
            // Raw integers become beans through Tools.anayGatherData, the same conversion used for
            // live readings.
            dataMaxVal = Tools.anayGatherData(max);
            dataMinVal = Tools.anayGatherData(min);
            dataAvgVal = Tools.anayGatherData(Math.round((float) sum / numList.size()));
            dataSdVal = String.format("%.2f", Tools.StDiviation(tempList));

            showToast("保存成功");
        } else {
            showToast("没有可保存数据");
        }
    }

    /**
     * 统计  测量值
     */
    private void setOneMeasurePresent() {
        //当前测量的最大最小平均数据
        List<Float> tempList = new ArrayList<>();
        // Same calculation as setOneMeasureData, but over presentList, and it pushes the count and
        // statistics to the view. Example: readings 100 and 105 give mean Math.round(102.5) = 103,
        // since Math.round rounds halves up.
        if (presentList != null && presentList.size() > 0) {

            //max min avg
            int max = presentList.get(0).getInt_src();
            int min = presentList.get(0).getInt_src();
            int sum = 0;
            for (int i = 0; i < presentList.size(); i++) {
                int val = presentList.get(i).getInt_src();
                sum += val;
                if (max < val) {
                    max = val;
                }
                if (min > val) {
                    min = val;
                }
                tempList.add(presentList.get(i).getInt_src() / 10f);
            }
            presentMaxVal = Tools.anayGatherData(max);
            presentMinVal = Tools.anayGatherData(min);
            presentAvgVal = Tools.anayGatherData(Math.round((float) sum / presentList.size()));
            presentSdVal = String.format("%.2f", Tools.StDiviation(tempList));

            // Resyncs total_num to the list size, so it matches the list even after the increment
            // in handleMeasureData.
            total_num = presentList.size();
            result_view.setTotalNum(total_num);
            result_view.setStatistic(presentMaxVal, presentMinVal, presentAvgVal, presentSdVal);
        } else {
            showToast("没有可保存数据");
        }
    }

    /**
     * Fills defaults only for empty values, so names set by the settings dialog or setDataAll
     * survive a later call; the date uses pattern yyyyMMdd in the default locale.
     */
    private void initGroup() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String date = sdf.format(new Date());
        if (StringUtils.isEmpty(groupNameVal))
            groupNameVal = "分组" + date;

        if (StringUtils.isEmpty(groupRemarkVal))
            groupRemarkVal = date;

        tv_group_name.setText(groupNameVal);
        // tv_remark is looked up here rather than in onBaseInit, so it stays null until initGroup
        // runs.
        tv_remark = findViewById(R.id.tv_remark);
        tv_remark.setText(groupRemarkVal);

    }

    /**
     * onBaseInit calls this with true, so the result_common panel starts visible.
     */
    public void setControlState(boolean isControl) {
        result_common.setVisibility(isControl ? View.VISIBLE : View.GONE);
    }

    /**
     * Each power change calls Platform.initIO first; startGpio turns the probe supply on and
     * shutdownGpio turns it off.
     */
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
        // The null check keeps a repeated call from registering or initializing the port twice.
        if (serialPortUtil == null) {
            serialPortUtil = SerialPortAll.getInstance();
            serialPortUtil.setOnDataReceiveListener(this);
            serialPortUtil.onInit();
        }
    }

    private void closePort() {
        LogUtil.e(TAG);
        if (serialPortUtil != null)
            serialPortUtil.closeSerialPort();
        serialPortUtil = null;
    }

    /**
     * Queues the command on the send executor, so the caller never blocks on the port and commands
     * keep their order; data may be null for commands without payload.
     */
    private void sendOrder(byte order, int[] data) {
        singleSendThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (serialPortUtil != null) {
                    serialPortUtil.sendCmds(order, data);
                }
                // After 0x6e goes out, readings are refused until the 0x78 reply, and the stored
                // probe value is set to -12 until the 0x6e reply stores the real type.
                if (order == (byte) 0x6e) {
                    canGetData = false; //不测量
                    Preferences.saveProbe(-12);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * initPortAndSpi uses this to switch power off first when it is already on, so every start is
     * a power cycle.
     */
    private boolean checkPower() {
        return Platform.checkPower();
    }

    /**
     * 初始化串口和spi
     */
    public void initPortAndSpi(boolean isPhone) {
        // Order: power off if on, check the companion package, show the wait dialog, open the
        // port, power on, load the click sound, then poll every second after a one-second delay.
        // Each tick without canGetData resends 0x64 until three have gone out, and the next tick
        // gives up with a toast. Example: with no reply, ticks at 1 s, 2 s and 3 s send three
        // handshakes, and at 4 s the timer cancels.
        this.isPhone = isPhone;
        // With isPhone the buttons are disabled and nothing is opened, so the view only reflects
        // JSON passed to reFreshUi.
        if (isPhone) {
            setButton(false);
            return;
        }
        if (checkPower()) {
            shutdownGpio();
        }
        // initFriendCache returns true on failure, which returns before the port is opened or
        // power is switched on.
        if (initFriendCache()) {
            return;
        }

        showInitialInDialog();
        openPort();
        startGpio();
        // soundId is static and reassigned on each initialization.
        soundId = luozisound.load(getContext(), R.raw.measure_one, 1);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!canGetData) {
                    if (InitOrderCount == 3) {
                        cancel();
                        dismissInitialInDialog();
                        ToastUtils.showShort("初始化失败");
                    } else {
                        sendOrder((byte) 100, null);
                        InitOrderCount++;
                    }
                } else {
                    cancel();
                    dismissInitialInDialog();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Opens the companion package's context with CONTEXT_IGNORE_SECURITY, hands it to FriendCache,
     * then restores the statistic-mode switch from Preferences and applies it with setModel.
     * Returns true when the package is missing, reporting through clickError if a listener is set,
     * else with a long toast.
     */
    private boolean initFriendCache() {
        Context context = null;
        try {
            context = getContext().createPackageContext(measurePackageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (context == null) {
            if (listener != null) {
                listener.clickError("未检测到检测程序");
            } else {
                ToastUtils.showLong("未检测到检测程序");
            }
            return true;
        } else {
            FriendCache.setContext(context);
        }

        isStatistic = Preferences.getBoolean("switch_statistic_model");
        setModel(isStatistic);

        return false;
    }

    /**
     * 是否可以点击
     *
     * @param state
     */
    private void setButton(boolean state) {
        // Enables or disables all four action buttons together.
        save_result.setEnabled(state);
        data_detail.setEnabled(state);
        data_set.setEnabled(state);
        data_send.setEnabled(state);
    }

    /**
     * Powers down before closing the port, and does nothing in isPhone mode, matching
     * initPortAndSpi.
     */
    public void stopPortAndSpi() {
        LogUtils.e("cmy:" + "isPhone" + isPhone);
        if (isPhone)
            return;
        shutdownGpio();
        closePort();
    }

    /**
     * Detaching always releases power and port, so re-attaching needs another initPortAndSpi call
     * to reopen them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e(TAG);
        stopPortAndSpi();
    }

    /**
     * Port open results are only logged; the handshake timer in initPortAndSpi reports a failed
     * start.
     */
    @Override
    public void onOpenError(int error) {
        LogUtil.e(TAG);
    }

    @Override
    public void onOpenSuccess() {
        LogUtil.e(TAG);
    }

    /**
     * Drives the handshake and measuring loop by answering each reply with the next command. The
     * 0x64 reply gets 0x6e, the one-byte 0x6e reply stores the probe type and gets 0x78 with the
     * local probe parameters, the 0x78 reply enables readings and sends 0xb2, and the 0xb2 reply
     * starts measuring. Unlisted commands are ignored.
     */
    @Override
    public void onDataReceive(byte mcu_order, byte[] data) {
        // len only feeds the log line; data is null for bare handshakes.
        int len = (data != null) ? data.length : 0;
        LogUtil.e(TAG + " onDataReceive " + " mcuOrder:" + ByteUtil.byteToStr(mcu_order) + " int len:" + len);//接收到测量数据，根据返回的命令
        switch (mcu_order) {
            case (byte) 0x64:// 100 初始化握手
                sendOrder((byte) 0x6e, null);//初始化进入系统
                break;
            case (byte) 0x6e:// 110 初始化进入系统
                // Exactly one byte is accepted; any other length stops the handshake here, and the
                // init timer then resends 0x64 while canGetData is false.
                if (data != null && data.length == 1) {
                    byte type = data[0];
                    Preferences.saveProbe(type);
                    String prob = AgreementProb.getProbetypeStr(type).getProb_str();
                    result_view.setProbData(prob);
                    LogUtil.e("cmy: " + "获取探头信息成功 " + prob);
                    sendInitOrOverToMcu((byte) 0x78);
                    // Flag 7 carries only the settings, whose probe field reads the name just set
                    // on result_view.
                    sendData(7, null);
                } else {
                    LogUtil.e(TAG + "获取探头型号返回格式错误");
                }
                break;
            case (byte) 0x78:// 120 初始化设置
                if (data != null && data.length == 1) {
                    LogUtil.e(TAG + ByteUtil.bytesToHex(data, 0));
                }
                // Set whatever the payload, which is only logged.
                canGetData = true;
                sendOrder((byte) 0xb2, null);//获得采集速率。
                dismissInitialInDialog();
                break;
            case (byte) 0x82:// 130  测量点
            case (byte) 0x8c:// 140  测量点
                // Readings before the handshake completes, or after a 0x6e was sent, are refused
                // with a toast.
                if (!canGetData) {
                    showToast("不能接收数据");//接受到数据，没测量返回错误
                    return;
                }
                if (data != null) {
                    // A reading must be exactly four bytes, since handleMeasureData decodes one
                    // integer from them.
                    if (data.length == 4) {
                        handleMeasureData(data);    //测量结果
                    } else {
                        LogUtil.e(TAG + "获取一点测量返回格式错误");//返回格式错误
                    }
                } else {
                    LogUtil.e(TAG + "获取一点测量返回握手格式");//返回格式错误
                }

                break;

            case (byte) 0x95://149       暂停测量
                // The 0x95 pause is sent back to the device before the view and the listener are
                // told.
                sendOrder((byte) 0x95, null);
                result_view.cancelMeasure();
                sendData(2, null);  //暂停后通知
                break;
            case (byte) 0xb2:// 178    采集速率设置
                // cl is reread on every 0xb2 reply, so a changed cl_model preference takes effect
                // at the next one.
                cl = Preferences.getBoolean("cl_model");
                LogUtil.e(TAG + " onDataReceive " + " cl_model:" + cl);
                sendOrder(cl ? (byte) 0x82 : (byte) 0x8c, null); //测量和测量设置
                break;
        }
    }

    /**
     * An error value shows the error state and sends flag 3 without touching lists or canSave.
     * Otherwise each limit is scaled by ten to the raw scale, matching the division by ten in the
     * statistics. Example: with alarmMax "12.5", raw 126 exceeds 125 and is shown red with flag 5,
     * while 125 stays white with flag 1.
     */
    private void handleMeasureData(byte[] data) {
        final int data_int = ByteUtil.bytesToInteger(data, 0, true);
        if (Agreement.checkErrorValue(data_int)) {
            result_view.setError();
            //error 提示
            sendData(3, null);
        } else {
            // Any valid reading, inside or outside the limits, can be saved.
            canSave = true;
            int color = R.color.lorraren_white;
            int flag = 1;
            // A limit that fails to parse only shows a toast; the reading is still shown and
            // counted in white with flag 1.
            try {
                if ((!"--".equals(alarmMax) && data_int > Float.parseFloat(alarmMax) * 10) ||
                        (!"--".equals(alarmMin) && data_int < Float.parseFloat(alarmMin) * 10)) {
                    color = R.color.lorraren_red;
                    flag = 5;
                }
            } catch (Exception e) {
                ToastUtils.showShort("类型转换错误");
            }
            GatherBean bean = Tools.anayGatherData(data_int);
            playSound(bean);
            result_view.setData(bean, color);
            // Appended before setOneMeasurePresent so the new reading is in the statistics and in
            // total_num.
            presentList.add(bean);
            total_num++;
            setOneMeasurePresent();

            //通知测量结果：1 正常，5 超出报警值
            sendData(flag, data_int);
        }
    }

    /**
     * Silent while cl is true. Otherwise speaks the shown value and unit when the voice preference
     * is on, else plays the loaded clip once at full volume, no loop, normal rate, when voice_type
     * is above zero.
     */
    private void playSound(GatherBean bean) {
        if (!cl) {
            if (Preferences.getBoolean("voice")) {
                SpeechUtils.getInstance(getContext()).speakText(bean.getReShow() + bean.getReDanW());//错误不播报
            } else {
                int voiceType = Preferences.getInt("voice_type");
                LogUtil.e(TAG + "voiceType" + voiceType);
                if (voiceType > 0 && luozisound != null) {
                    luozisound.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        }
    }

    private void showToast(String content) {
        ToastUtils.showShort(content);
    }


    /**
     * Packs the local probe parameters: Y5 fills indexes 0 to 4 and J7 indexes 5 to 11, and Z6,
     * when present, widens the array to 14 and fills 12 and 13. Parts that are null stay zero, so
     * the payload has 12 or 14 ints, taken as 5, 7 and 2 values from the start of each source.
     */
    public void sendInitOrOverToMcu(byte cmd) {
        ProbItem item = Agreement.getLocal_data();
        int[] z5_j7 = new int[12];
        // Z6 is checked first because it decides the array length before any copy.
        if (item.getZ6() != null) {
            z5_j7 = new int[14];
            System.arraycopy(item.getZ6(), 0, z5_j7, 12, 2);
        }
        if (item.getY5() != null) {
            System.arraycopy(item.getY5(), 0, z5_j7, 0, 5);
        }
        if (item.getJ7() != null) {
            System.arraycopy(item.getJ7(), 0, z5_j7, 5, 7);
        }
        sendOrder(cmd, z5_j7);
    }

    /**
     * 截取当前屏幕的方法一：利用Bitmap
     */
    private Bitmap screen_cap_m(View view) {
        // Draws the view into a new ARGB_8888 bitmap of its current size; the view must be laid
        // out, since createBitmap throws on a zero width or height.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bmp_screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp_screen);
        view.draw(canvas);//参照view为当前截取层。
        return bmp_screen;
    }

    /**
     * Builds a new dialog on each open from the saved group, its statistics and the specification
     * fields, and stores it in the shared dialog field that back and send hide.
     */
    private void showDetailDialog() {
        final AlertDialog.Builder customBuilder = new AlertDialog.Builder(getContext());
        View over_group_dialog = View.inflate(getContext().getApplicationContext(), R.layout.mc3a_dialog_detial, null);
        TextView groupName = over_group_dialog.findViewById(R.id.groupName);
        groupName.setText(groupNameVal);
        TextView remark = over_group_dialog.findViewById(R.id.groupRemark);
        remark.setText(groupRemarkVal);
        TextView dataNum = over_group_dialog.findViewById(R.id.dataNum);
        dataNum.setText(String.valueOf(saved_num));
        TextView dataList = over_group_dialog.findViewById(R.id.dataList);
        // getDataListStr joins each saved bean's value and unit, each followed by a comma.
        dataList.setText(getDataListStr(numList));
        TextView dataMax = over_group_dialog.findViewById(R.id.dataMax);
        dataMax.setText(result_view.getShowStr(dataMaxVal));
        TextView dataMin = over_group_dialog.findViewById(R.id.dataMin);
        dataMin.setText(result_view.getShowStr(dataMinVal));
        TextView dataAvg = over_group_dialog.findViewById(R.id.dataAvg);
        dataAvg.setText(result_view.getShowStr(dataAvgVal));
        TextView dataSd = over_group_dialog.findViewById(R.id.dataSd);
        dataSd.setText(dataSdVal);

        TextView specificV = over_group_dialog.findViewById(R.id.specific);
        specificV.setText(specific);
        TextView modelNumV = over_group_dialog.findViewById(R.id.modelNum);
        modelNumV.setText(modelNum);
        TextView batchV = over_group_dialog.findViewById(R.id.batch);
        batchV.setText(batch);
        TextView standardValV = over_group_dialog.findViewById(R.id.standardVal);
        standardValV.setText(standardVal);

        Button clear = over_group_dialog.findViewById(R.id.clear);
        Button send = over_group_dialog.findViewById(R.id.send);
        Button back = over_group_dialog.findViewById(R.id.back);


        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear resets the live statistics and counters and clearData the saved group;
                // both run before flag 6 reports the reset.
                clear();
                clearData();

                // Blanks the list and the three statistic labels in the dialog that is still open.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.setText("");
                        dataMax.setText("");
                        dataMin.setText("");
                        dataAvg.setText("");
                    }
                });

                sendData(6, null);
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keeps this dialog object; the next open builds a new one.
                dialog.hide();
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numList.size() > 0) {
                    sendData(4, null);
                    showNextDialog();
                } else {
                    ToastUtils.showShort("没有可发送数据");
                }
                // The dialog is hidden whether or not anything was sent.
                dialog.hide();
            }
        });

        customBuilder.setView(over_group_dialog);
        dialog = customBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(over_group_dialog, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Offers to continue with the group or clear it; clearing resets live and saved data and sends
     * flag 6, just like the detail dialog's clear button.
     */
    private void showNextDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View nextView = View.inflate(getContext().getApplicationContext(), R.layout.mc3a_dialog_next, null);
        builder.setView(nextView);
        Button next = nextView.findViewById(R.id.btn_continue);
        Button clear = nextView.findViewById(R.id.btn_clear);
        next.setOnClickListener(v -> dialogNext.hide());
        clear.setOnClickListener(v -> {
            clear();
            clearData();
            sendData(6, null);
            dialogNext.hide();
        });
        dialogNext = builder.create();
        dialogNext.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNext.setView(nextView, 0, 0, 0, 0);
        dialogNext.show();
    }

    /**
     * The view is inset 50 pixels at left and right inside the wait dialog.
     */
    private void showInitialInDialog() {
        final AlertDialog.Builder dialogInit = new AlertDialog.Builder(getContext());
        View viewInitDialog = View.inflate(getContext().getApplicationContext(), R.layout.dialog_initial_in, null);
        dialogInit.setView(viewInitDialog);
        dialogWait = dialogInit.create();
        dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWait.setView(viewInitDialog, 50, 0, 50, 0);
        dialogWait.show();
    }

    private void dismissInitialInDialog() {
        // The isShowing check lets both the timer and the 0x78 reply call this.
        if (dialogWait.isShowing()) dialogWait.dismiss();
    }

    /**
     * 弹出设置或者统计模式选择窗口
     */
    private void showSetDialog() {
        // Opens an editor prefilled from the current fields, with "--" limits and standard shown
        // as empty boxes. The statistic switch changes only a local copy until confirm succeeds.
        final AlertDialog.Builder customBuilder = new AlertDialog.Builder(getContext());
        View over_setting_dialog = View.inflate(getContext().getApplicationContext(), R.layout.mc3a_dialog_settings, null);

        Button cancel = over_setting_dialog.findViewById(R.id.cancel);
        Button confirm = over_setting_dialog.findViewById(R.id.define);

        EditText textView_alarm_max = over_setting_dialog.findViewById(R.id.maxValued);
        if (!"--".equals(alarmMax)) textView_alarm_max.setText(alarmMax);
        textView_alarm_max.setFilters(new InputFilter[]{new NumberDecimalFilter()});//只能输入指定位数的小数

        EditText textView_alarm_min = over_setting_dialog.findViewById(R.id.minValued);
        if (!"--".equals(alarmMin)) textView_alarm_min.setText(alarmMin);
        textView_alarm_min.setFilters(new InputFilter[]{new NumberDecimalFilter()});//只能输入指定位数的小数

        EditText groupName = over_setting_dialog.findViewById(R.id.groupName);
        groupName.setText(groupNameVal);//分组名称
        EditText groupRemark = over_setting_dialog.findViewById(R.id.groupRemark);
        groupRemark.setText(groupRemarkVal);//分组备注
        EditText specific = over_setting_dialog.findViewById(R.id.specific);
        specific.setText(this.specific);//规格
        EditText modelNum = over_setting_dialog.findViewById(R.id.modelNum);
        modelNum.setText(this.modelNum);//型号
        EditText batch = over_setting_dialog.findViewById(R.id.batch);
        batch.setText(this.batch);//批次
        EditText standardVal = over_setting_dialog.findViewById(R.id.standardVal);
        standardVal.setFilters(new InputFilter[]{new NumberDecimalFilter()});//只能输入指定位数的小数
        if (!"--".equals(this.standardVal)) standardVal.setText(this.standardVal);//标准

        cancel.setOnClickListener(v -> {
            HideInputManager();//隐藏键盘
            dialog.dismiss();
        });
        // A one-element array lets the lambda change the pending mode, since captured locals must
        // be effectively final.
        final boolean[] statistic = {isStatistic};
        Switch model = over_setting_dialog.findViewById(R.id.switch_statistic_model);
        model.setChecked(isStatistic);
        model.setOnCheckedChangeListener((compoundButton, b) -> {
            statistic[0] = b;
        });

        // The limits are checked before any field is kept, so a refused pair changes nothing while
        // the dialog stays open. Empty limits become "--", which means no limit.
        confirm.setOnClickListener(v -> {
            HideInputManager();//隐藏键盘
            String max = textView_alarm_max.getText().toString();
            String min = textView_alarm_min.getText().toString();

            // Each limit must parse, as the filter allows input such as "."; the pair is checked
            // only when both are set.
            try {
                if (!max.isEmpty()) Float.valueOf(max);
                if (!min.isEmpty()) Float.valueOf(min);
                // Example: max 5 with min 8 is refused; max 8 with an empty min is accepted.
                if (!max.isEmpty() && !min.isEmpty() && Float.valueOf(max) < Float.valueOf(min)) {
                    showToast("最大值不能小于最小值");
                    return;
                }
            } catch (NumberFormatException e) {
                showToast("类型转换错误");
                return;
            }
            isStatistic = statistic[0];//模式
            alarmMax = max;
            alarmMin = min;

            // Name and remark are taken as typed, even when empty; initGroup's defaults are not
            // applied again here.
            groupNameVal = groupName.getText().toString();
            groupRemarkVal = groupRemark.getText().toString();

            Mc3aMeasureRootView.this.specific = specific.getText().toString();
            Mc3aMeasureRootView.this.modelNum = modelNum.getText().toString();
            Mc3aMeasureRootView.this.batch = batch.getText().toString();
            Mc3aMeasureRootView.this.standardVal = standardVal.getText().toString();

            if (alarmMax.isEmpty()) alarmMax = "--";
            if (alarmMin.isEmpty()) alarmMin = "--";

            tv_alarm_max.setText(alarmMax);
            tv_alarm_min.setText(alarmMin);

            tv_group_name.setText(groupNameVal);
            // The mode is persisted, so initFriendCache and getSettings read it back later.
            Preferences.saveBoolean("switch_statistic_model", isStatistic);
            setModel(isStatistic);
            dialog.dismiss();

            // Only settings are sent, with no detail, so a receiver using setDataAll changes
            // limits, names, probe and mode alone.
            DataAll all = new DataAll();
            all.setSettings(getSettings());

            if (listener != null) {
                listener.dataChange(GsonUtils.toJson(all));
            }
        });

        customBuilder.setView(over_setting_dialog);
        dialog = customBuilder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(over_setting_dialog, 0, 0, 0, 0);

        dialog.show();
    }

    //隐藏键盘
    private void HideInputManager() {
        // Hides the keyboard for the field focused in the shared dialog; both dialog buttons call
        // this before dismiss, while the dialog is still open.
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 清除已保存的测量数据
     */
    private void clearData() {
        // Replaces the list instead of clearing it, so a list handed out earlier by getDetail or
        // setDataAll keeps its contents.
        numList = new ArrayList<>();//单次测量集合
        dataMaxVal = new GatherBean();
        dataMinVal = new GatherBean();
        dataAvgVal = new GatherBean();
    }

    private void clear() {
        // Resets the live reading, statistics and both counters, then pushes the empty values to
        // the view and cancels the measurement display.
        saved_num = 0;
        total_num = 0;
        presentList = new ArrayList<>();//测量集合
        presentMaxVal = new GatherBean();
        presentMinVal = new GatherBean();
        presentAvgVal = new GatherBean();
        presentSdVal = "0";

        result_view.setData(new GatherBean(), R.color.lorraren_white);
        result_view.setStatistic(presentMaxVal, presentMinVal, presentAvgVal, presentSdVal);

        result_view.cancelMeasure();
        result_view.setSavedNum(saved_num);
        result_view.setTotalNum(total_num);
    }

    /**
     * 统计详情
     *
     * @return
     */
    private DataDetail getDetail(int flag) {
        // Flag 4 reports the saved group's statistics and every other flag the live ones; total,
        // current bean, saved list and saved count are added for all flags.
        DataDetail detail = new DataDetail(flag);
        if (flag == 4) {
            detail.setAvg(dataAvgVal);
            detail.setMax(dataMaxVal);
            detail.setMin(dataMinVal);
            detail.setSd(dataSdVal);
        } else {
            detail.setAvg(presentAvgVal);
            detail.setMax(presentMaxVal);
            detail.setMin(presentMinVal);
            detail.setSd(presentSdVal);
        }
        detail.setTotalNum(total_num);
        detail.setSrc(result_view.getCurrentGatherBean());
        detail.setList(numList);
        detail.setSavedNum(saved_num);
        return detail;
    }


    /**
     * Reads statistic mode from Preferences, not from isStatistic; the confirm button keeps the
     * two in step by saving the preference.
     */
    private DataSettings getSettings() {
        DataSettings settings = new DataSettings();
        settings.setAlarmMin(alarmMin);
        settings.setAlarmMax(alarmMax);
        settings.setProb(result_view.getProb());
        settings.setName(groupNameVal);
        settings.setRemark(groupRemarkVal);

        settings.setSpecific(specific);
        settings.setModelNum(modelNum);
        settings.setBatch(batch);
        settings.setStandardVal(standardVal);
        settings.setStatisticModel(Preferences.getBoolean("switch_statistic_model"));
        return settings;
    }

    /**
     * 根据统计数据刷新view
     */
    public void setDataAll(String json) {
        // Applies one DataAll snapshot: the detail state picks what to change, using the numbers
        // sendData writes. For any detail, total_num and the view's count are then taken from it,
        // and settings, when present, are applied last.
        DataAll dataAll = GsonUtils.fromJson(json, DataAll.class);
        DataDetail detail = dataAll.getDetail();
        DataSettings settings = dataAll.getSettings();
        if (detail != null) {
            if (detail.getState() == 1 || detail.getState() == 5) {
                //测量结果
                result_view.setLibData(json);
            } else if (detail.getState() == 2) {
                result_view.cancelMeasure();
            } else if (detail.getState() == 3) {
                result_view.setError();
            } else if (detail.getState() == 4) {
                // State 4 takes over the sender's saved group, its statistics and saved count.
                numList = detail.getList();
                dataMaxVal = detail.getMax();
                dataMinVal = detail.getMin();
                dataAvgVal = detail.getAvg();
                dataSdVal = detail.getSd();
                saved_num = detail.getSavedNum();
            } else if (detail.getState() == 6) {
                clear();
            } else if (detail.getState() == 7) {
                //切换探头
                result_view.setProbData(settings.getProb());
            } else if (detail.getState() == 8) {
                //当前全部数据
                result_view.setProbData(settings.getProb());
                result_view.setLibData(json);
                refreshSettings(settings);

            } else if (detail.getState() == 9) {
                //已保存数量
                saved_num = detail.getSavedNum();
                result_view.setSavedNum(saved_num);
            }
            total_num = detail.getTotalNum();
            result_view.setTotalNum(detail.getTotalNum());
        }
        if (settings != null) {
            refreshSettings(settings);
        }
    }

    /**
     * Fields change on the calling thread, while labels and layout mode are posted to the UI
     * thread, so this can be called off that thread.
     */
    private void refreshSettings(DataSettings settings) {
        alarmMax = settings.getAlarmMax();
        alarmMin = settings.getAlarmMin();
        groupNameVal = settings.getName();
        groupRemarkVal = settings.getRemark();
        result_view.setProbData(settings.getProb());
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_alarm_max.setText(alarmMax);
                tv_alarm_min.setText(alarmMin);
                tv_group_name.setText(groupNameVal);
                setModel(settings.isStatisticModel());
            }
        });
    }

    /**
     * 统计模式
     */
    private void setModel(boolean isStatistic) {
        // Statistic mode shows the group row and detail button and sets view model 0; normal mode
        // hides them, shows send and sets view model 4.
        if (isStatistic) {
            ll_group_name.setVisibility(View.VISIBLE);
            result_view.setModel(0);
            data_send.setVisibility(View.GONE);
            data_detail.setVisibility(View.VISIBLE);
        } else {
            ll_group_name.setVisibility(View.GONE);
            result_view.setModel(4);
            data_send.setVisibility(View.VISIBLE);
            data_detail.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前数据
     *
     * @return
     */
    @Override
    public String getCurrentData() {
        // Snapshot with state 8 and live statistics, which setDataAll applies as probe, reading
        // display and settings together.
        DataAll all = new DataAll();
        all.setSettings(getSettings());
        all.setDetail(getDetail(8));
        return GsonUtils.toJson(all);
    }

    /**
     * 通知外部数据变化
     *
     * @param flag
     * @param data
     */
    private void sendData(int flag, Integer data) {
        // Flag 4 is the only route to clickMeasure and sends text built from the saved statistics;
        // every other flag goes to dataChange as JSON. Flags 1 and 5 replace the current bean with
        // the decoded reading, 9 carries only the counts, 6 the full live detail, 7 only settings,
        // and others, such as 2 and 3, a bare state with the total.
        DataAll all = new DataAll();
        DataSettings settings = getSettings();
        DataDetail detail = null;
        if (flag == 4) {
            if (listener != null) {
                all.setDetail(getDetail(flag));
                all.setSettings(settings);
                if (!getDataStr(all).isEmpty()) {
                    listener.clickMeasure(null, getDataStr(all));
                }
            }
            return;
        }
        if (flag == 1) {
            detail = getDetail(flag);
            // data must be non-null for flags 1 and 5, as it is unboxed here; handleMeasureData
            // passes the raw reading.
            detail.setSrc(Tools.anayGatherData(data));
        } else if (flag == 5) {
            detail = getDetail(flag);
            detail.setSrc(Tools.anayGatherData(data));
        } else if (flag == 9) {
            detail = new DataDetail(9);
            detail.setSavedNum(saved_num);
            detail.setTotalNum(total_num);
        } else if (flag == 6) {
            detail = getDetail(flag);
        } else if (flag == 7) {
            all.setSettings(settings);
        } else {
            detail = new DataDetail(flag);
            detail.setTotalNum(total_num);
        }
        all.setDetail(detail);
        LogUtils.e("mc_test:" + GsonUtils.toJson(all));
        if (listener != null) {
            listener.dataChange(GsonUtils.toJson(all));
        }
    }

    private String getDataStr(DataAll all) {
        // Statistic mode lists group fields, limits and saved statistics one per CRLF line; normal
        // mode gives only the saved count and the joined list. The mode comes from the preference,
        // not from the isStatistic field.
        boolean isStatistic = Preferences.getBoolean("switch_statistic_model");
        String result = "";
        if (isStatistic) {
            DataSettings settings = all.getSettings();
            if (settings != null) {
                result += "分组名称：" + settings.getName() + "\r\n";
                result += "分组备注：" + settings.getRemark() + "\r\n";
                result += "规格：" + settings.getSpecific() + "\r\n";
                result += "型号：" + settings.getModelNum() + "\r\n";
                result += "批次：" + settings.getBatch() + "\r\n";
                result += "标准：" + settings.getStandardVal() + "\r\n";
                result += "最小报警：" + settings.getAlarmMin() + "\r\n";
                result += "最大报警：" + settings.getAlarmMax() + "\r\n";
            }

            if (all.getDetail() != null) {
                result += "数据数量：" + all.getDetail().getSavedNum() + "\r\n";
                result += "数据列表：" + getDataListStr(all.getDetail().getList()) + "\r\n";
                result += "最大值：" + result_view.getShowStr(all.getDetail().getMax()) + "\r\n";
                result += "最小值：" + result_view.getShowStr(all.getDetail().getMin()) + "\r\n";
                result += "平均值：" + result_view.getShowStr(all.getDetail().getAvg()) + "\r\n";
                result += "标准差：" + all.getDetail().getSd();
            }
        } else {
            result += "数据数量：" + saved_num + "\r\n";
            result += "数据列表：";
            result += getDataListStr(all.getDetail().getList());

        }
        return result;
    }


    /**
     * 数据列表到字符串
     *
     * @param numList
     * @return
     */
    private String getDataListStr(List<GatherBean> numList) {
        // Each bean adds its shown value, its unit text and a comma, so two beans yield
        // "v1u1,v2u2," with a trailing comma.
        String numStr = "";
        int curr_num = 0;
        if (numList != null) curr_num = numList.size();
        for (GatherBean bean : numList) {
            numStr += bean.getReShow() + bean.getReDanW() + ",";
        }
        return numStr;
    }


    /**
     * Without a listener, results are only shown locally, and sendData and the settings confirm
     * send nothing outward.
     */
    public void setListener(OnMeasureCall listener) {
        this.listener = listener;
    }

    /**
     * Limits decimal input to two digits after the point; returning null keeps an edit as typed,
     * returning "" drops it.
     */
    private class NumberDecimalFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: in "12.34" the point is at index 2, so an edit ending at 5 gives 5 - 2 = 3
            // and is dropped, while typing at the end of "12.3" gives 4 - 2 = 2 and is kept; text
            // without a point is never limited.
            String destText = dest.toString();
            // 小数点后最多两位
            if (destText.contains(".") && dend - destText.indexOf(".") >= 3) {
                return "";
            }
            return null;
        }
    }

}
