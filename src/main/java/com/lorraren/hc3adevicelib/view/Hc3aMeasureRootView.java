/*
 * Drives a measuring device over a serial port and shows its readings. The device is powered, then
 * a command handshake runs (110, then 120, then 121, then -126); only after the 121 reply does
 * canGetData let continuous readings through. Each reading updates running max, min and average
 * and is checked against the alarm limits. Readings can be saved into a named group. Readings,
 * alarms, freezes, clears and settings changes are wrapped in a DataAll and handed to the
 * OnMeasureCall listener as JSON, and setDataAll takes the same JSON shape back to mirror that
 * state. An instance started with isPhone true opens no port and has its editing buttons disabled.
 */
package com.lorraren.hc3adevicelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.kd.BaseAppView;
import com.lorraren.hc3adevicelib.R;
import com.lorraren.hc3adevicelib.bean.DataAll;
import com.lorraren.hc3adevicelib.bean.DataDetail;
import com.lorraren.hc3adevicelib.bean.DataSettings;
import com.lorraren.hc3adevicelib.common.ByteUtil;
import com.lorraren.hc3adevicelib.common.LogUtil;
import com.lorraren.hc3adevicelib.dialog.GainSetDialog;
import com.lorraren.hc3adevicelib.hc3a.Agreement;
import com.lorraren.hc3adevicelib.hc3a.FriendCache;
import com.lorraren.hc3adevicelib.hc3a.Preferences;
import com.lorraren.hc3adevicelib.hc3a.ProbeAndCailiaoBean;
import com.lorraren.hc3adevicelib.hc3a.SerialPortAll;
import com.lorraren.hc3adevicelib.port.Platform;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the serial listener so that SerialPortAll delivers replies and readings to
 * onDataReceive once openPort has registered this view.
 */
public class Hc3aMeasureRootView extends BaseAppView implements SerialPortAll.OnDataReceiveListener {

    private final String TAG = "cmy:" + this.getClass().getSimpleName();
    private TextView voice_speed;
    private TextView pro_notice;
    private TextView gain_set;
    private TextView tv_scan_max;
    private TextView tv_scan_min;
    private TextView tv_scan_avg;
    private TextView tv_scan_dev;
    private TextView tv_group_name;
    private TextView gate_set;
    private Hc3aView result_view;
    private View result_root;
    private View main_cal;
    private View ll_mode_type;
    private TextView tv_prob_mode;
    private final String UNIT = "mm";

    //分组信息，初始为日期
    private String groupNameVal;
    private String groupRemarkVal;

    //连续测量的当次值
    private String presentMaxVal;
    private String presentMinVal;
    private String presentAvgVal;
    private String presentDevVal;

    //连续测量的保存值
    private String dataMaxVal;
    private String dataMinVal;
    private String dataAvgVal;
    private String dataDevVal;

    //保存、详情、设置按钮
    private View save_result;
    private View data_detail;
    private View data_set;

    private AlertDialog dialog;
    private AlertDialog dialogNext;

    private JiaoZhunDialog jiaoZhunDialog;

    private SerialPortAll serialPortUtil;
    private boolean canGetData = false;//保证初始化数据完成后才能接收连续数据

    private int gainValue;
    private int gateValue;

    /**
     * Set from the first byte of a two-byte reply to order 120. Being static, the value is shared
     * by every instance of this view.
     */
    public static int mcu_ver;

    private int speed;

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * A single-thread executor, so commands sent through sendOrderInt leave in the order they were
     * submitted and never block the caller.
     */
    private final ExecutorService singleSendThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * numList holds one value per accepted Save press and feeds the saved statistics. presentList
     * gets every continuous reading since the last clear() and feeds the live statistics.
     */
    private List<Float> numList = new ArrayList<>();
    private List<Float> presentList = new ArrayList<>();
    private OnMeasureCall listener;

    private TextView tv_alarm_max;
    private TextView tv_alarm_min;
    private TextView tv_remark;
    /**
     * "--" marks an unset limit or standard value. Every use compares against "--" before calling
     * Float.parseFloat, so the sentinel must stay exactly "--".
     */
    private String alarmMax = "--";
    private String alarmMin = "--";
    private String standValue = "--";

    /**
     * Cleared after a Save and set again by each new continuous reading, so the same reading
     * cannot be added to numList twice.
     */
    private boolean canSave = true;
    private boolean isPhone = false;
    /**
     * Shown until the 120 reply loads the stored probe index from Preferences and looks up its
     * name in probeBeanList.
     */
    private String prob_type = "PT-08";

    /**
     * Both are static and rebuilt by each onBaseInit. setProbMode indexes modeArray, so it must
     * not run before onBaseInit.
     */
    public static ArrayList<ProbeAndCailiaoBean> probeBeanList;
    private static String[] modeArray;
    private String prob_mode;
    /**
     * True after an in-range reading and false after an alarm. Only when it is true does order
     * -107 turn the result white and report type 2.
     */
    private boolean changeColor = false;

    /**
     * The package whose context initPortAndSpi must create before any port is opened. If that
     * package is absent, the port start-up stops with an error.
     */
    public static String measurePackageName = "com.lorraren.aiwave";

    public Hc3aMeasureRootView(Context context) {
        super(context);
    }

    public Hc3aMeasureRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.hc3a_measure_root_view;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns null when the chain ends without one, for example on an application context.
     */
    private Activity scanForActivity(Context context) {
        if (context == null)
            return null;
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
        pro_notice = (TextView) findViewById(R.id.pro_notice);
        voice_speed = (TextView) findViewById(R.id.voice_speed);
        ll_mode_type = findViewById(R.id.ll_mode_type);
        tv_prob_mode = (TextView) findViewById(R.id.tv_prob_mode);
        gain_set = (TextView) findViewById(R.id.gain_set);
        gain_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showGainAndGate(true);
            }
        });
        gate_set = (TextView) findViewById(R.id.gate_set);
        gate_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showGainAndGate(false);
            }
        });
        tv_scan_max = (TextView) findViewById(R.id.tv_scan_max);
        tv_scan_min = (TextView) findViewById(R.id.tv_scan_min);
        tv_scan_avg = (TextView) findViewById(R.id.tv_scan_avg);
        tv_scan_dev = (TextView) findViewById(R.id.tv_scan_dev);
        result_root = findViewById(R.id.result_root);
        result_view = (Hc3aView) findViewById(R.id.result_view);
        findViewById(R.id.hc3a_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickStartSoft();
                }
            }
        });
        main_cal = findViewById(R.id.main_cal);
        main_cal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any stored mode above 0 refuses calibration from this view. Otherwise the
                // dialog's OnSendData routes its commands through sendOrderInt, so they share the
                // ordered send thread.
                if (Preferences.getMode() > 0) {
                    ToastUtils.showShort("该探头模式下仅支持app内校准");
                    return;
                }
                jiaoZhunDialog = new JiaoZhunDialog(
                        scanForActivity(getContext()),
                        new JiaoZhunDialog.SetJiaoZhunCallBack() {
                            @Override
                            public void OnSendData(byte order, int[] cons) {
                                sendOrderInt(order, cons);
                            }

                            @Override
                            public void OnCalSetBack(boolean isSet) {
                            }
                        }, false);
                jiaoZhunDialog.show();
            }
        });
        tv_alarm_max = (TextView) findViewById(R.id.tv_alarm_max);
        tv_alarm_min = (TextView) findViewById(R.id.tv_alarm_min);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        // Must stay after the view lookups above, because initGroup calls clear(), which writes to
        // result_view and the scan text views.
        initGroup();

        //测量数据View
        save_result = findViewById(R.id.save_result);
        data_detail = findViewById(R.id.data_detail);
        data_set = findViewById(R.id.data_set);
        save_result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the value currently shown by result_view, recomputes the saved statistics,
                // and then blocks further saves until the next continuous reading arrives.
                if (canSave) {
                    numList.add(result_view.getMeasureNum());
                    setOneMeasureData();
                    canSave = false;
                } else {
                    ToastUtils.showShort("该数据已经保存过");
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


        //初始化探头型号列表，用于显示当前探头型号信息
        probeBeanList = new ArrayList<>();
        String[] probe_type = Agreement.probe_type;
        Integer[] probe_type_int = Agreement.probe_type_int;
        modeArray = Agreement.probe_mode;

        // Entries are built only when the name and number arrays are non-empty and of equal
        // length. Otherwise the list stays empty, and probe names are index-aligned with
        // Agreement.probe_type.
        if (probe_type.length > 0 && probe_type.length == probe_type_int.length) {
            for (int i = 0; i < probe_type.length; i++) {
                ProbeAndCailiaoBean probeBean = new ProbeAndCailiaoBean();
                probeBean.setType_name(probe_type[i]);
                probeBean.setType_int(probe_type_int[i]);
                probeBeanList.add(probeBean);
            }
        }
    }

    /**
     * Fills in the group name and remark only when they are empty. The name is a fixed prefix plus
     * an eight-digit year-month-day stamp; the remark is the stamp alone. Names set earlier are
     * kept. It also resets the live statistics.
     */
    private void initGroup() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String format = sdf.format(new Date());
        if (StringUtils.isEmpty(groupNameVal))
            groupNameVal = "分组测试" + format;
        if (StringUtils.isEmpty(groupRemarkVal))
            groupRemarkVal = format;
        clear();
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_group_name.setText(groupNameVal);
                tv_remark.setText(groupRemarkVal);
            }
        });
    }

    /**
     * Builds a fresh detail dialog on each call from the saved values and numList, and stores it
     * in the shared dialog field that the settings dialog also uses.
     */
    private void showDetailDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View view = View.inflate(getContext().getApplicationContext(), R.layout.hc3a_dialog_detial, null);
        TextView groupName = (TextView) view.findViewById(R.id.groupName);
        groupName.setText(groupNameVal);
        TextView groupRemark = (TextView) view.findViewById(R.id.groupRemark);
        groupRemark.setText(groupRemarkVal);
        TextView dataList = (TextView) view.findViewById(R.id.dataList);
        dataList.setText(Arrays.toString(numList.toArray()));
        TextView dataMax = (TextView) view.findViewById(R.id.dataMax);
        dataMax.setText(dataMaxVal);
        TextView dataMin = (TextView) view.findViewById(R.id.dataMin);
        dataMin.setText(dataMinVal);
        TextView dataAvg = (TextView) view.findViewById(R.id.dataAvg);
        dataAvg.setText(dataAvgVal);

        TextView dataDev = (TextView) view.findViewById(R.id.dataDev);
        dataDev.setText(dataDevVal);

        Button clear = (Button) view.findViewById(R.id.clear);
        Button send = (Button) view.findViewById(R.id.send);
        Button back = (Button) view.findViewById(R.id.back);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets both live and saved statistics, blanks the texts in the open dialog, and
                // tells the listener with a type 6 detail.
                clear();
                clearData();
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.setText(null);
                        dataMax.setText(null);
                        dataMin.setText(null);
                        dataAvg.setText(null);
                    }
                });

                sendData(6, null);
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点发送下一组时候，把这次的数据详情发给对方
                sendData(4, null);
                showNextDialog();
                dialog.hide();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Pre-fills the fields from the current limits and group. An unset value ("--") leaves its
     * field empty.
     */
    private void showSetDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View view = View.inflate(getContext().getApplicationContext(), R.layout.hc3a_dialog_settings, null);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        Button define = (Button) view.findViewById(R.id.define);
        EditText maxValued = (EditText) view.findViewById(R.id.maxValued);
        if (!"--".equals(alarmMax)) {
            maxValued.setText(alarmMax);
        }
        EditText minValued = (EditText) view.findViewById(R.id.minValued);
        if (!"--".equals(alarmMin)) {
            minValued.setText(alarmMin);
        }
        EditText standValue = (EditText) view.findViewById(R.id.standValue);
        if (!"--".equals(this.standValue)) {
            standValue.setText(this.standValue);
        }
        EditText groupName = (EditText) view.findViewById(R.id.groupName);
        groupName.setText(groupNameVal);
        EditText groupRemark = (EditText) view.findViewById(R.id.groupRemark);
        groupRemark.setText(groupRemarkVal);
        cancel.setOnClickListener(view1 -> {
            HideInputManager();
            // 屏蔽系统输入法
            dialog.dismiss();
        });
        define.setOnClickListener(view1 -> {
            HideInputManager();
            // Each non-empty field must parse as a float, and empty fields are allowed. On a parse
            // error the toast shows and the dialog stays open with nothing changed.
            try {
                for (EditText field : new EditText[]{maxValued, minValued, standValue}) {
                    if (!field.getText().toString().isEmpty()) Float.parseFloat(field.getText().toString());
                }
            } catch (NumberFormatException e) {
                ToastUtils.showShort("类型转换错误");
                return;
            }
            String max = maxValued.getText().toString();
            String min = minValued.getText().toString();
            // Both limits are checked only when both are filled in. On failure the dialog stays
            // open and nothing is kept.
            if (!max.isEmpty() && !min.isEmpty()) {
                if (Float.valueOf(max) < Float.valueOf(min)) {
                    ToastUtils.showShort("最大值不能小于最小值");
                    return;
                }
            }
            // Values are kept only after both checks pass. The text views get the raw text, so an
            // empty field shows as blank.
            alarmMax = max;
            alarmMin = min;
            groupNameVal = groupName.getText().toString();
            groupRemarkVal = groupRemark.getText().toString();
            Hc3aMeasureRootView.this.standValue = standValue.getText().toString();

            tv_alarm_max.setText(alarmMax);
            tv_alarm_min.setText(alarmMin);
            tv_group_name.setText(groupNameVal);
            tv_remark.setText(groupRemarkVal);
            // After the display is updated, empty values become the "--" sentinel, so later alarm
            // and deviation checks skip them instead of parsing an empty string.
            if (alarmMax.isEmpty()) {
                alarmMax = "--";
            }
            if (alarmMin.isEmpty()) {
                alarmMin = "--";
            }
            if (Hc3aMeasureRootView.this.standValue.isEmpty()) {
                Hc3aMeasureRootView.this.standValue = "--";
            }
            dialog.dismiss();
            // Only settings are sent here, with no detail, so the listener sees the new limits and
            // group right after the dialog closes.
            DataAll dataChange = new DataAll();
            DataSettings dataSettings = getSettings();
            dataChange.setSettings(dataSettings);
            if (listener != null)
                listener.dataChange(GsonUtils.toJson(dataChange));
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Continue only hides the dialog. Clear resets the live and saved data, keeps the non-empty
     * group name and remark because initGroup leaves them, and tells the listener with type 6.
     */
    private void showNextDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext().getApplicationContext(), R.layout.hc3a_dialog_next, null);
        builder.setView(view);
        Button btnContinue = (Button) view.findViewById(R.id.btn_continue);
        Button btnClear = (Button) view.findViewById(R.id.btn_clear);
        btnContinue.setOnClickListener(view12 -> dialogNext.hide());
        btnClear.setOnClickListener(view12 -> {
            initGroup();
            clearData();

            //通知对方清除数据
            sendData(6, null);
            dialogNext.hide();
        });
        dialogNext = builder.create();
        dialogNext.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogNext.setView(view, 0, 0, 0, 0);
        dialogNext.show();
    }

    /**
     * Resets only the saved side: numList and its max, min and average. The live values are reset
     * separately by clear().
     */
    private void clearData() {
        numList = new ArrayList<>();
        this.dataMaxVal = "0.0";
        this.dataMinVal = "0.0";
        this.dataAvgVal = "0.0";
    }

    /**
     * Replaces presentList and zeroes the live max, min and average, both in the fields and on
     * screen. Views are written directly, so callers must be on the UI thread.
     */
    private void clear() {
        presentList = new ArrayList<>();
        this.presentMaxVal = "0.0";
        this.presentMinVal = "0.0";
        this.presentAvgVal = "0.0";
        result_view.setData(0);

        tv_scan_avg.setText(presentAvgVal);
        tv_scan_max.setText(presentMaxVal);
        tv_scan_min.setText(presentMinVal);
    }

    /**
     * @param type 1:连续测量数据
     *             2:冻结
     *             4:发送本组保存的数据
     *             5:报警
     *             6:清除数据
     *             7:设置
     */
    private void sendData(int type, Integer value) {
        DataAll dataChange = new DataAll();
        DataSettings dataSettings = getSettings();
        // Type 4 is the one type not sent as JSON. It goes to clickMeasure as readable text, with
        // null as the group name argument, and only when a listener is set.
        if (type == 4) {
            if (listener != null) {
                DataDetail dataDetail = getDetail(type);
                dataChange.setDetail(dataDetail);
                dataChange.setSettings(dataSettings);
                listener.clickMeasure(null, getDataStr(dataChange));
            }
        } else {
            DataDetail dataDetail = null;
            // Types 1, 5 and 6 carry the full live detail. Type 7 carries settings with a null
            // detail. Any other type, such as 2, carries only a bare DataDetail stamped with that
            // type.
            if (type == 1
                    || type == 5
                    || type == 6)
                dataDetail = getDetail(type);
            else if (type == 7)
                dataChange.setSettings(dataSettings);
            else
                dataDetail = new DataDetail(type);
            dataChange.setDetail(dataDetail);
            LogUtils.e("hc_test:" + GsonUtils.toJson(dataChange));
            if (listener != null)
                listener.dataChange(GsonUtils.toJson(dataChange));
        }
    }

    /**
     * Builds the text lines for the group name and remark when settings exist, and for unit, list,
     * max, min and average when a detail exists. A missing part is simply left out.
     */
    private String getDataStr(DataAll dataAll) {
        String details = "";
        if (dataAll.getSettings() != null) {
            details += "分组名称：" + dataAll.getSettings().getName() + "\n";
            details += "分组备注：" + dataAll.getSettings().getRemark() + "\n";
        }

        if (dataAll.getDetail() != null) {
            details += "单位：" + dataAll.getDetail().getUnit() + "\n";
            // Strips brackets, the word null and spaces from the list's text form. For example,
            // [1.2, 3.4] becomes 1.2,3.4.
            details += "数据列表：" + dataAll.getDetail().getList().toString().replaceAll("(?:\\[|null|\\]| +)", "") + "\n";
            details += "最大值：" + dataAll.getDetail().getMax() + "\n";
            details += "最小值：" + dataAll.getDetail().getMin() + "\n";
            details += "平均值：" + dataAll.getDetail().getAvg() + "\n";
        }
        return details;
    }

    /**
     * Needs a non-empty numList, which the Save handler guarantees by adding just before the call.
     * For [2.0, 3.0, 4.5] it gives max 4.5, min 2.0, and average 9.5/3 formatted as 3.17.
     */
    private void setOneMeasureData() {
        float maxInteger = numList.get(0);
        float minInteger = numList.get(0);
        float allInt = 0;
        for (int i = 0; i < numList.size(); ++i) {
            float mInt = numList.get(i);
            allInt += mInt;
            if (maxInteger < mInt)
                maxInteger = mInt;
            if (minInteger > mInt)
                minInteger = mInt;
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String targetAVG = decimalFormat.format(allInt / numList.size());
        this.dataMaxVal = String.valueOf(maxInteger);
        this.dataMinVal = String.valueOf(minInteger);
        this.dataAvgVal = targetAVG;
        // Deviation is computed only when a standard value is set and is not zero. It is the
        // current reading minus the standard, and otherwise the previous dataDevVal is kept.
        if (!"--".equals(standValue) && Float.parseFloat(standValue) != 0.0f) {
            dataDevVal = decimalFormat.format(result_view.getMeasureNum() - Float.parseFloat(standValue));
        }
        ToastUtils.showShort("保存成功");
    }

    /**
     * Same calculation as setOneMeasureData, but over presentList, producing the live values. It
     * runs after every continuous reading, so presentList is never empty here.
     */
    private void setOneMeasurePresent() {
        float maxInteger = presentList.get(0);
        float minInteger = presentList.get(0);
        float allInt = 0;
        for (int i = 0; i < presentList.size(); ++i) {
            float mInt = presentList.get(i);
            allInt += mInt;
            if (maxInteger < mInt)
                maxInteger = mInt;
            if (minInteger > mInt)
                minInteger = mInt;
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String targetAVG = decimalFormat.format(allInt / presentList.size());
        this.presentMaxVal = String.valueOf(maxInteger);
        this.presentMinVal = String.valueOf(minInteger);
        this.presentAvgVal = targetAVG;
        if (!"--".equals(standValue) && Float.parseFloat(standValue) != 0.0f) {
            presentDevVal = decimalFormat.format(result_view.getMeasureNum() - Float.parseFloat(standValue));
        }
        // The text updates are wrapped for the UI thread, since this is also reached from
        // runnables that callers post.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_scan_avg.setText(presentAvgVal);
                tv_scan_max.setText(presentMaxVal);
                tv_scan_min.setText(presentMinVal);
                tv_scan_dev.setText(presentDevVal);
            }
        });
    }

    /**
     * Type 4 takes the saved statistics; every other type takes the live ones. Every detail also
     * carries the raw result from result_view, the numList object itself and the "mm" unit.
     */
    private DataDetail getDetail(int type) {
        DataDetail dataDetail = new DataDetail(type);
        if (type == 4) {//单次测量保存信息
            dataDetail.setAvg(dataAvgVal);
            dataDetail.setMax(dataMaxVal);
            dataDetail.setMin(dataMinVal);
            dataDetail.setDev(dataDevVal);
        } else {//连续采集过程中显示信息
            dataDetail.setAvg(presentAvgVal);
            dataDetail.setMax(presentMaxVal);
            dataDetail.setMin(presentMinVal);
            dataDetail.setDev(presentDevVal);
        }
        dataDetail.setSrc(String.valueOf(result_view.getMeasureResult()));
        dataDetail.setList(numList);
        dataDetail.setUnit(UNIT);

        return dataDetail;
    }

    /**
     * Snapshots limits, probe, mode, sound speed and group. It also writes gainValue and
     * gateValue: a stored 0 is replaced by entry 0 or entry 1 of
     * Agreement.getLocal_data_zf_default().
     */
    private DataSettings getSettings() {
        DataSettings dataSettings = new DataSettings();
        dataSettings.setAlarmMin(alarmMin);
        dataSettings.setAlarmMax(alarmMax);
        dataSettings.setProb(prob_type);
        dataSettings.setProbModeIndex(Preferences.getMode());
        dataSettings.setVoiceSpeed(Preferences.getChaiLiaoValue() + "m/s");
        dataSettings.setName(groupNameVal);
        dataSettings.setRemark(groupRemarkVal);
        gainValue = Preferences.getZengYi();
        if (gainValue == 0) {
            gainValue = Agreement.getLocal_data_zf_default()[0];
        }
        gateValue = Preferences.getFaMen();
        if (gateValue == 0) {
            gateValue = Agreement.getLocal_data_zf_default()[1];
        }
        dataSettings.setGain(gainValue);
        dataSettings.setGate(gateValue);
        return dataSettings;
    }

    /**
     * 设置底层传过来的数据
     */
    public void setDataAll(String data) {
        DataAll dataAll = GsonUtils.fromJson(data, DataAll.class);
        DataDetail dataDetail = dataAll.getDetail();
        DataSettings settings = dataAll.getSettings();
        if (dataDetail != null) {
            // States 1 and 5 show the reading and its statistics, green for 1 and red for 5. State
            // 2 turns the result white. State 4 also takes over the saved list and statistics.
            // State 6 clears, 7 shows probe and mode, and 8 shows settings and statistics.
            if (dataDetail.getState() == 1 || dataDetail.getState() == 5) {
                result_view.setScanNum(dataDetail.getSrc());
                if (dataDetail.getState() == 5) {
                    result_view.setMeasureBgColor(R.color.lorraren_red);
                } else {
                    result_view.setMeasureBgColor(R.color.lorraren_green);
                }
                setStatic(dataDetail);
            } else if (dataDetail.getState() == 2) {
                result_view.setMeasureBgColor(R.color.lorraren_white);
            } else if (dataDetail.getState() == 4) {//保存单次测量结果
                result_view.setScanNum(dataDetail.getSrc());
                setStatic(dataDetail);
                // The incoming list replaces numList, so later saves append to the other side's
                // list.
                numList = dataDetail.getList();
                this.dataMaxVal = dataDetail.getMax();
                this.dataMinVal = dataDetail.getMin();
                this.dataAvgVal = dataDetail.getAvg();
            } else if (dataDetail.getState() == 6) {//清除测量结果
                clear();
            } else if (dataDetail.getState() == 7) {//初始化app软件设定值
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pro_notice.setText(settings.getProb());
                        setProbMode(settings.getProbModeIndex());
                    }
                });
            } else if (dataDetail.getState() == 8) {//当前数据及设置
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSettings(settings);
                    }
                });
                setStatic(dataDetail);
            }
        }

        if (settings != null) {
            refreshSettings(settings);
        }
    }

    /**
     * Copies the max, min, average and deviation texts from the detail onto the scan fields, on
     * the UI thread.
     */
    private void setStatic(DataDetail dataDetail) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_scan_max.setText(dataDetail.getMax());
                tv_scan_min.setText(dataDetail.getMin());
                tv_scan_avg.setText(dataDetail.getAvg());
                tv_scan_dev.setText(dataDetail.getDev());
            }
        });
    }

    /**
     * Copies limits, group and gain/gate values into the fields at once, and shows them on the UI
     * thread. Limits are taken as given, without the "--" replacement that the settings dialog
     * applies.
     */
    private void refreshSettings(DataSettings settings) {
        alarmMax = settings.getAlarmMax();
        alarmMin = settings.getAlarmMin();
        groupNameVal = settings.getName();
        groupRemarkVal = settings.getRemark();
        gainValue = settings.getGain();
        gateValue = settings.getGate();
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pro_notice.setText(settings.getProb());
                setProbMode(settings.getProbModeIndex());
                tv_alarm_max.setText(alarmMax);
                tv_alarm_min.setText(alarmMin);
                tv_group_name.setText(groupNameVal);
                gain_set.setText("增益:" + gainValue);
                gate_set.setText("闸门:" + gateValue);
                tv_remark.setText(groupRemarkVal);
            }
        });

    }

    /**
     * 隐藏系统键盘
     */
    private void HideInputManager() {
        // Uses the focused view of the current dialog to get the window token, so it must only be
        // called while that dialog has a focused view.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*****   串口业务层   *********/
    private void startGpio() {
        LogUtil.e(TAG);
        Platform.initIO();
        Platform.openVPower();
    }

    /**
     * Sets up the IO pins again before switching the supply off, so it works even if startGpio
     * never ran.
     */
    private void shutdownGpio() {
        Platform.initIO();
        Platform.closeVPower();
    }

    /**
     * Creates and registers the port only once. A later call does nothing until closePort has
     * cleared serialPortUtil.
     */
    private void openPort() {
        LogUtil.e(TAG);
        if (serialPortUtil == null) {
            serialPortUtil = SerialPortAll.getInstance();
            serialPortUtil.setOnDataReceiveListener(this);
            serialPortUtil.onInit();
        }
    }

    /**
     * Clears serialPortUtil even when it was already null, so the next openPort sets the port up
     * again.
     */
    private void closePort() {
        LogUtil.e(TAG);
        if (serialPortUtil != null) {
            serialPortUtil.closeSerialPort();
        }
        serialPortUtil = null;
    }

    /**
     * The work runs on the send executor. If the port is closed by then, the command is silently
     * dropped.
     */
    public void sendOrderInt(final byte ORDER, final int[] cons) {
        singleSendThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (serialPortUtil != null) {
                    serialPortUtil.sendCmds(ORDER, cons);
                    // Sending 110 starts the handshake over, so readings are refused until a 121
                    // reply sets canGetData again.
                    if (ORDER == 110) {
                        canGetData = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.e(TAG);
    }

    private boolean checkPower() {
        return Platform.checkPower();
    }

    /**
     * Phone mode only disables the buttons. Otherwise the context of measurePackageName must
     * exist, and its absence is reported to the listener if set, or else shown as a toast.
     */
    public void initPortAndSpi(boolean isPhone) {
        this.isPhone = isPhone;
        if (isPhone) {
            setButton(false);
            return;
        }
        Context mContext = null;
        try {
            mContext = getContext().createPackageContext(measurePackageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mContext == null) {
            if (listener != null) {
                listener.clickError("未检测到检测程序");
            } else {
                ToastUtils.showLong("未检测到检测程序");
            }
            return;
        }
        FriendCache.setContext(mContext);
        // If the supply already reads as on, it is switched off first, so the device is always
        // powered up fresh before the port opens.
        if (checkPower())
            shutdownGpio();
        openPort();
        startGpio();
        //延时发送初始化指令
        postDelayed(new Runnable() {
            @Override
            public void run() {
                sendOrderInt((byte) 110, null);
            }
        }, 300);
    }

    /***
     * 是否启用保存、详情、设置、校准、增益、闸门 按钮
     */
    private void setButton(boolean able) {
        save_result.setEnabled(able);
        data_detail.setEnabled(able);
        data_set.setEnabled(able);
        main_cal.setEnabled(able);
        gain_set.setEnabled(able);
        gate_set.setEnabled(able);
    }

    /**
     * Packs the current settings with a type 8 detail built from the live statistics. A receiving
     * setDataAll then shows both settings and statistics.
     */
    @Override
    public String getCurrentData() {
        DataAll dataChange = new DataAll();
        DataSettings dataSettings = getSettings();
        DataDetail dataDetail = getDetail(8);
        dataChange.setSettings(dataSettings);
        dataChange.setDetail(dataDetail);
        return GsonUtils.toJson(dataChange);
    }

    /**
     * Incoming UI state is handled entirely by setDataAll.
     */
    @Override
    public void reFreshUi(String data) {
        setDataAll(data);
    }

    /**
     * Switches power off before closing the port.
     */
    public void stopPortAndSpi() {
        shutdownGpio();
        closePort();
    }

    /**
     * Detaching always stops the port and power, so the view must be re-initialised through
     * initPortAndSpi after being re-attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e(TAG);
        stopPortAndSpi();
    }

    @Override
    public void onDataReceive(final byte mcuOrder, byte[] datas) {
        int len = datas != null ? datas.length : 0;
        LogUtil.e(TAG + " onDataReceive  mcuOrder:" + ByteUtil.byteToStr(mcuOrder) + " int len:" + len);
        switch (mcuOrder) {
            // Readings are refused with a toast until the 121 reply has set canGetData. Only a
            // two-byte payload is accepted; any other length, or null, is just logged.
            case -126:
                if (!canGetData) {
                    ToastUtils.showShort("初始化未完成,不能接收数据");
                    return;
                }
                if (datas != null) {
                    if (datas.length == 2) {
                        final int connect_data = ByteUtil.bytesToInteger(datas, true);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                canSave = true;
                                result_view.setData(connect_data);
                                presentList.add(result_view.getMeasureNum());
                                setOneMeasurePresent();
                                // Limits are scaled by 100 before being compared with the raw
                                // value. A limit of 5.2 becomes 520, so a raw 530 is over the
                                // limit, turns red and reports type 5. A value within both limits
                                // turns green and reports type 1.
                                if ((!"--".equals(alarmMax) && connect_data > (Float.parseFloat(alarmMax) * 100))
                                        || (!"--".equals(alarmMin) && connect_data < (Float.parseFloat(alarmMin) * 100))) {
                                    result_view.setMeasureBgColor(R.color.lorraren_red);
                                    changeColor = false;
                                    sendData(5, connect_data);
                                } else {
                                    changeColor = true;
                                    result_view.setMeasureBgColor(R.color.lorraren_green);
                                    sendData(1, connect_data);
                                }
                            }
                        });
                    } else {
                        LogUtil.e(TAG + "获取连续测量返回格式错误");
                    }
                } else {
                    LogUtil.e(TAG + "获取连续测量返回握手格式");
                }
                break;
            // Whitens the result and reports type 2 only when the last reading was in range, so a
            // red alarm display is left as it is.
            case -107:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (changeColor) {
                            result_view.setMeasureBgColor(R.color.lorraren_white);
                            sendData(2, null);
                        }
                    }
                });
                break;
            // Calibration events go only to a JiaoZhunDialog created from main_cal. Before one
            // exists they are dropped.
            case -86:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (jiaoZhunDialog != null) {
                            jiaoZhunDialog.onZeroCorrectEvent();
                        }
                    }
                });
                break;
            case -83:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (jiaoZhunDialog != null) {
                            jiaoZhunDialog.onZeroCorrectFailEvent();
                        }
                    }
                });
                break;
            case -84:
                // Like readings, the success value must be a two-byte payload; other lengths are
                // only logged.
                if (datas != null) {
                    if (datas.length == 2) {
                        final int suc_data = ByteUtil.bytesToInteger(datas, true);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (jiaoZhunDialog != null) {
                                    jiaoZhunDialog.onZeroCorrectSucEvent(suc_data);
                                }
                            }
                        });
                    } else {
                        LogUtil.e(TAG + "获取校准测量返回格式错误");
                    }
                } else {
                    LogUtil.e(TAG + "返回握手格式");
                }
                break;
            case -77:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (jiaoZhunDialog != null) {
                            jiaoZhunDialog.onZeroCorrectOutEvent();
                        }
                    }
                });
                break;
            case -85:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (jiaoZhunDialog != null) {
                            jiaoZhunDialog.onZeroCorrectBgEvent();
                        }
                    }
                });
                break;
            // Reply to the start-up order 110: the handshake continues with order 120 and the data
            // from Agreement.getLocal_data().
            case 110:
                sendOrderInt((byte) 120, Agreement.getLocal_data());
                break;
            case 120:
                // Only a two-byte reply moves on to order 121. Any other reply stops the handshake
                // here, and canGetData stays false.
                if (datas != null && datas.length == 2) {
                    LogUtil.e(TAG + ByteUtil.bytesToHex(datas, 0));
                    mcu_ver = datas[0];
                    sendOrderInt((byte) 121, Agreement.getLocal_data_zf());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            speed = Preferences.getChaiLiaoValue();
                            voice_speed.setText(speed + "m/s");
                            // A stored index of -1 leaves prob_type at its default. Any other
                            // index is looked up in probeBeanList and reported to the listener as
                            // type 7.
                            int probeIndex = Preferences.getProbeIndex();//已经应用设置时，从sp读取探头型号
                            if (probeIndex != -1) {
                                prob_type = probeBeanList.get(probeIndex).getType_name();
                                pro_notice.setText(prob_type + "");
                                sendData(7, null);
                            }
                            setProbMode(Preferences.getMode());
                        }
                    });
                }
                break;
            // Final handshake step: readings are allowed, order -126 starts continuous measuring,
            // and the gain/gate labels are filled using the same zero-to-default rule as
            // getSettings.
            case 121:
                LogUtil.e("cmy:121");
                canGetData = true;
                sendOrderInt((byte) -126, null);//启动连续测量
                post(new Runnable() {
                    @Override
                    public void run() {
                        gainValue = Preferences.getZengYi();
                        if (gainValue == 0) {
                            gainValue = Agreement.getLocal_data_zf_default()[0];
                        }
                        gateValue = Preferences.getFaMen();
                        if (gateValue == 0) {
                            gateValue = Agreement.getLocal_data_zf_default()[1];
                        }
                        gain_set.setText("增益:" + gainValue);
                        gate_set.setText("闸门:" + gateValue);
                        sendData(7, null);
                    }
                });
                break;
        }
    }

    /**
     * Index 0 or below hides the mode row. A positive index must be within modeArray from
     * Agreement.probe_mode.
     */
    private void setProbMode(int index) {
        if (index > 0) {
            prob_mode = modeArray[index];
            ll_mode_type.setVisibility(VISIBLE);
            tv_prob_mode.setText(prob_mode);
        } else {
            ll_mode_type.setVisibility(GONE);
        }
    }

    /**
     * Port open failures are only logged; canGetData stays false, so no readings are shown.
     */
    @Override
    public void onOpenError(int val) {
        LogUtil.e(TAG);
        //串口开启失败
    }

    @Override
    public void onOpenSuccess() {
        LogUtil.e(TAG);
        //串口开启成功
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. Bitmap.createBitmap throws
     * if the view has zero width or height, so it must be laid out first.
     */
    private Bitmap screen_cap_m(View view) {
        Bitmap ss_bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ss_bitmap);
        view.draw(canvas);
        return ss_bitmap;
    }

    /**
     * One dialog serves both values, and isGain picks which one it shows. The callback's own
     * isGain decides which setting is stored and which order is sent.
     */
    private void showGainAndGate(final boolean isGain) {
        GainSetDialog jiaoZhunDialog = new GainSetDialog(
                scanForActivity(getContext()),
                new GainSetDialog.SetGainCallBack() {
                    @Override
                    public void OnSetBack(int value, boolean isGain) {
                        LogUtil.e("cmy:type:" + isGain + (isGain ? "gain" : "gate") + ";value" + value);
                        // The device order takes the new value as a one-element array.
                        // Preferences, the field and the label are all updated, and type 7 reports
                        // the new settings.
                        int[] zf = new int[1];
                        zf[0] = value;
                        if (isGain) {
                            Preferences.saveZengYi(value);
                            sendOrderInt((byte) -76, zf);
                            gainValue = value;
                            gain_set.setText(String.format(getContext().getString(R.string.gain_str), value));
                        } else {
                            Preferences.saveFaMen(value);
                            sendOrderInt((byte) -66, zf);
                            gateValue = value;
                            gate_set.setText(String.format(getContext().getString(R.string.gate_str), value));
                        }
                        sendData(7, null);
                    }

                    @Override
                    public void OnSetDefault() {
                        // Resets both values by sending order 121 with the default pair, as in the
                        // handshake, and stores entry 0 and entry 1 in Preferences.
                        int[] zf_default_data = Agreement.getLocal_data_zf_default();
                        sendOrderInt((byte) 121, zf_default_data);
                        Preferences.saveZengYi(zf_default_data[0]);
                        Preferences.saveFaMen(zf_default_data[1]);
                        gain_set.setText(String.format(getContext().getString(R.string.gain_str), zf_default_data[0]));
                        gate_set.setText(String.format(getContext().getString(R.string.gate_str), zf_default_data[1]));
                    }
                });
        jiaoZhunDialog.showBottom();
        jiaoZhunDialog.showGain(isGain);
    }

    /**
     * Callbacks to the hosting code. clickMeasure gets the readable group text as its second
     * argument, and dataChange gets DataAll JSON.
     */
    public interface OnMeasureCall {
        void clickStartSoft();

        void clickClose();

        void clickError(String packageNotFind);

        void clickMeasure(String groupName, String groupRemark);

        void dataChange(String dataStr);
    }

    /**
     * May be left unset: every call site checks for null, and initPortAndSpi then shows its error
     * as a toast.
     */
    public void setListener(OnMeasureCall listener) {
        this.listener = listener;
    }
}
