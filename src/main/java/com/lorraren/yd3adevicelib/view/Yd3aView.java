/*
 * Runs a measurement screen that gathers readings from a connected device into one group, up to a
 * set count, and shows the group's maximum, minimum and average. Readings come in through autoSave
 * or reFreshUi. Dialogs change the material, direction, scale, alarm limits and group name. Each
 * change is saved as a four-byte config string in Preferences and copied into transmissionClass,
 * which is turned into JSON and handed to OnCallBack.DataChange. A scale change sends the raw
 * readings out through SendMode, and the converted values come back through
 * OnReceiveChangedValues. onBaseInit must run before init and before getNameValueBeans, because
 * both read the static option lists it builds.
 */
package com.lorraren.yd3adevicelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fanwe.lib.dialog.ISDDialogConfirm;
import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.google.gson.Gson;
import com.kd.BaseAppView;
import com.lorraren.yd3adevicelib.GatherBean;
import com.lorraren.yd3adevicelib.NameValueBean;
import com.lorraren.yd3adevicelib.R;
import com.lorraren.yd3adevicelib.Tools;
import com.lorraren.yd3adevicelib.bean.ProbeAndCailiaoBean;
import com.lorraren.yd3adevicelib.bean.TransmissionClass;
import com.lorraren.yd3adevicelib.common.CommonConst;
import com.lorraren.yd3adevicelib.common.LogUtil;
import com.lorraren.yd3adevicelib.dialog.AppDialogConfirm;
import com.lorraren.yd3adevicelib.dialog.HardUnSetDialog;
import com.lorraren.yd3adevicelib.event.MeasureList;
import com.lorraren.yd3adevicelib.yd3a.Agreement;
import com.lorraren.yd3adevicelib.yd3a.ByteUtil;
import com.lorraren.yd3adevicelib.yd3a.MultiMeasure;
import com.lorraren.yd3adevicelib.yd3a.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * View for one measurement group. It owns the local reading list and keeps transmissionClass in
 * step with it. Every change to either is reported to the host through the OnCallBack set with
 * setCallBack, and most paths call that callback without a null check.
 */
public class Yd3aView extends BaseAppView {

    /**
     * Public so the host can reach the big reading display, its alarm colouring and its scanNum
     * text directly.
     */
    public MeasureView measureView;

    private Button save_result;
    private Button data_detail;
    private Button data_set;
    private Button measure_close;

    private TextView pro_notice;

    private TextView tv_scan_max;
    private TextView tv_scan_min;
    private TextView tv_scan_avg;
    public TextView tv_measure_count;
    private TextView tv_group_name;
    private TextView tv_alarm_min;
    private TextView tv_alarm_max;
    private TextView tv_scanCaiLiao;
    private LinearLayout ll_scanCaiLiao;

    private AlertDialog dialog;
    private OnCallBack callBack;
    /**
     * Holds the whole screen state: material, direction, scale, limits, group, statistics and
     * readings. reFreshUi replaces it with a parsed copy, and every DataChange call sends it as
     * JSON.
     */
    public TransmissionClass transmissionClass = new TransmissionClass(); //当前测量数据//通讯过来的数据
    /**
     * Set to false once the group reaches its target count. Clear, Send and the cancel choice of
     * the full-group prompt set it back to true.
     */
    public boolean isDeal = true;//防抖
    /**
     * Option lists rebuilt by every onBaseInit. Each entry's index equals its position in the
     * resource array, and the config bytes are matched against these indexes.
     */
    public static List<NameValueBean> allListCL, allListFX, allListYDZ;
    /**
     * Readings of the current group in arrival order. CalculateStatistics, deleteOne and the count
     * label all read it.
     */
    public List<GatherBean> MeasureList = new ArrayList<>();//当前组测量数据
    /**
     * autoSave sets this to true; nothing else in this class sets it.
     */
    public boolean isSaved = false;//防抖
    /**
     * Marks the group as cleared. autoSave empties the list before adding the next reading when
     * this is set.
     */
    public boolean isClear = false;
    /**
     * References to the readings with the largest and smallest int_src. CalculateStatistics
     * rebuilds both on each non-empty run.
     */
    private GatherBean maxGatherBean, minGatherBean;//当前组的最大最小值


    public Yd3aView(Context context) {
        super(context);
    }

    public Yd3aView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yd3aView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.layout_yd3a__view;
    }

    @Override
    protected void onBaseInit() {
        // Clears any selection left over from an earlier dialog. The picker callbacks read their
        // choice from these shared fields, not from their pos argument.
        CommonConst.SelectInt = -1;
        CommonConst.SelectBean = null;
        pro_notice = (TextView) findViewById(R.id.pro_notice);
        tv_scan_max = (TextView) findViewById(R.id.tv_scan_max);
        tv_scan_min = (TextView) findViewById(R.id.tv_scan_min);
        tv_scan_avg = (TextView) findViewById(R.id.tv_scan_avg);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_alarm_min = (TextView) findViewById(R.id.tv_alarm_min);
        tv_alarm_max = (TextView) findViewById(R.id.tv_alarm_max);

        measureView = (MeasureView) findViewById(R.id.measure_view);

        // The DW tap on the reading display opens the scale picker, and the FX tap opens the
        // direction picker.
        measureView.setListener(new MeasureView.OnSetting() {
            @Override
            public void OnClickDW() {
                showSetHardUn();
            }

            @Override
            public void OnClickFX() {
                showSetHardFx();
            }
        });


        ll_scanCaiLiao = (LinearLayout) findViewById(R.id.ll_scanCaiLiao);
        ll_scanCaiLiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetHardMaterial();
            }
        });
        tv_scanCaiLiao = (TextView) findViewById(R.id.tv_scanCaiLiao);
        tv_measure_count = (TextView) findViewById(R.id.tv_measure_count);


        // Uses the Chinese material names only when the locale language code ends in "zh".
        // Otherwise the English array is used, so both arrays must list the materials in the same
        // order.
        String[] clArray;
        if ((getResources().getConfiguration().locale).getLanguage().endsWith("zh"))
            clArray = getResources().getStringArray(R.array.cailiao_type);
        else clArray = getResources().getStringArray(R.array.cailiao_type_en);

        allListCL = new ArrayList<>();
        for (int i = 0; i < clArray.length; i++) {
            NameValueBean typeBean = new NameValueBean();
            typeBean.setIndex(i);
            typeBean.setName(clArray[i]);
            allListCL.add(typeBean);
        }

        allListYDZ = new ArrayList<>();
        // The scale list's positions are what config byte 0 and unitId refer to, so the order of
        // the yingduzhi array is part of the stored format.
        for (int i = 0; i < getResources().getStringArray(R.array.yingduzhi).length; i++) {
            NameValueBean typeBean = new NameValueBean();
            typeBean.setIndex(i);
            typeBean.setName(getResources().getStringArray(R.array.yingduzhi)[i]);
            allListYDZ.add(typeBean);
        }

        allListFX = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.fangxiang).length; i++) {
            NameValueBean typeBean = new NameValueBean();
            typeBean.setIndex(i);
            typeBean.setName(getResources().getStringArray(R.array.fangxiang)[i]);
            allListFX.add(typeBean);
        }


        save_result = (Button) findViewById(R.id.save_result);
        save_result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the newest reading through deleteOne. It refuses with the same toast
                // when there is no reading, no current bean, or a current bean whose int_src is
                // zero, such as the empty bean that CalculateStatistics installs after a clear.
                if (MeasureList.size() == 0) {
                    ToastUtils.showShort(getResources().getString(R.string.please_measure_first));
                    return;
                }
                if (transmissionClass.getCurrentMeasureBean() == null) {
                    ToastUtils.showShort(getResources().getString(R.string.please_measure_first));
                    return;
                }
                if (transmissionClass.getCurrentMeasureBean().getInt_src() == 0) {
                    ToastUtils.showShort(getResources().getString(R.string.please_measure_first));
                    return;
                }
                deleteOne();

            }
        });
        data_detail = (Button) findViewById(R.id.data_detail);
        data_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog();
            }
        });
        data_set = (Button) findViewById(R.id.data_set);
        data_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetDialog();
            }
        });
        measure_close = (Button) findViewById(R.id.measure_close);
        measure_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack must be set before this button is tapped.
                callBack.ClickClose();
            }
        });
    }

    /**
     * Appends the current reading to the group. A pending clear, set by the Clear button or by
     * Send, is applied first, so readings that were sent stay visible until the next measurement
     * arrives.
     */
    public void autoSave() {
        if (isClear) {
            transmissionClass.setMeasureList(new ArrayList<GatherBean>());
            MeasureList.clear();
            isClear = false;
        }
        // Adds the current bean itself to the group, so the statistics and label below include the
        // reading that just arrived.
        MeasureList.add(transmissionClass.getCurrentMeasureBean());
        transmissionClass.setMeasureList(MeasureList);
        CalculateStatistics();
        // Example: the third reading of a ten-reading group shows "3/10".
        tv_measure_count.setText(transmissionClass.getMeasureList().size() + "/" + transmissionClass.getMeasureCount());
        isSaved = true;
        // Uses an exact match. With a count of 10, the tenth reading blocks further work through
        // isDeal and opens the send prompt. Reaching the count again after deleting a reading
        // opens the prompt again.
        if (MeasureList.size() == transmissionClass.getMeasureCount()) {
            isDeal = false;
            saveTips();
        }
    }

    /**
     * Drops the newest reading. If readings remain, the previous one becomes the current reading,
     * with its alarm state worked out again against the stored limits. If none remain,
     * CalculateStatistics installs an empty current bean and zeroes the display.
     */
    private void deleteOne() {
        if (MeasureList.size() > 0) {
            MeasureList.remove(MeasureList.size() - 1);
            tv_measure_count.setText(transmissionClass.getMeasureList().size() + "/" + transmissionClass.getMeasureCount());
            if (MeasureList.size() > 0) {
                boolean aBoolean = measureView.setData(MeasureList.get(MeasureList.size() - 1), transmissionClass.getUpperLimit(), transmissionClass.getLowerLimit());
                transmissionClass.setAlarmState(aBoolean);
                transmissionClass.setCurrentMeasureBean(MeasureList.get(MeasureList.size() - 1));
            }
            CalculateStatistics();
        }
    }

    /**
     * 根据ble返回的探头型号，设置探头界面
     */
    public void setProbNotice(final String prob) {
        // Posts to the UI thread, so the probe name can be set from a non-UI callback thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pro_notice.setText(prob);
            }
        });
    }

    /**
     * 根据pre缓存设置材料和硬度制
     */
    public void init() {
        // Config layout as this class uses it: byte 0 is the scale index, byte 1 the material
        // index, byte 2 the direction index, and byte 3 a flag that picks the material range and
        // the allowed scales. The stored string must decode to at least four bytes.
        byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());
        int probeType = Preferences.getProbe();
        pro_notice.setText(transmissionClass.getProbe());
        // th indexes allListCL directly, so the stored material byte must be within the material
        // array's range or the get below throws.
        int th = ByteUtil.bytesToInteger(peizhi[1], true);
        transmissionClass.setMaterialId(th);
        transmissionClass.setMaterialName(allListCL.get(th).getName());
        tv_scanCaiLiao.setText(transmissionClass.getMaterialName());

        //方向
        int th2 = ByteUtil.bytesToInteger(peizhi[2], true);
        transmissionClass.setDirectionId(th2);
        transmissionClass.setDirectionName(allListFX.get(th2).getName());
        measureView.setProbFx(th2);

        //硬度制
        List<NameValueBean> allList1 = getNameValueBeans(peizhi[3] == 0, probeType, th);

        // Byte 0 is the scale's index in yingduzhi, as the scale dialog stores it; a scale the
        // allowed list lacks (after the material or probe changed) falls back to its first entry.
        NameValueBean unit = allList1.get(0);
        for (NameValueBean bean : allList1) {
            if (bean.getIndex() == peizhi[0]) unit = bean;
        }
        measureView.bindData("0.0", unit.getName());
        transmissionClass.setCurrentMeasureBean(new GatherBean());
        transmissionClass.setUnitId(unit.getIndex());
        transmissionClass.setUnitName(unit.getName());


        // -1 means no count was stored, and the count already in transmissionClass is kept.
        int num = Preferences.getInt("num");
        if (num != -1) {
            transmissionClass.setMeasureCount(num);
        }

        String alarmMax = Preferences.getAlarmMax();
        // A stored "0" means no limit and is shown as "--". showSetDialog uses the same rule when
        // it saves.
        if ("0".equals(alarmMax)) {
            alarmMax = "--";
        }

        String alarmMin = Preferences.getAlarmMin();
        if ("0".equals(alarmMin)) {
            alarmMin = "--";
        } else {
            alarmMin = Preferences.getAlarmMin();
        }
        String group_name = Preferences.getGroupName();
        transmissionClass.setUpperLimit(alarmMax);
        transmissionClass.setLowerLimit(alarmMin);
        transmissionClass.setGroupName(group_name);
        // Resets the label to an empty group, such as "0/10".
        tv_measure_count.setText("0/" + transmissionClass.getMeasureCount());
        tv_alarm_max.setText(alarmMax);
        tv_alarm_min.setText(alarmMin);
        tv_group_name.setText(group_name);

    }

    /**
     * true enables the buttons and the material picker, and false disables them. The reading
     * display gets the same flag.
     */
    public void DisableClicking(boolean b) {
        save_result.setEnabled(b);
        data_detail.setEnabled(b);
        data_set.setEnabled(b);
        ll_scanCaiLiao.setClickable(b);
        tv_scanCaiLiao.setClickable(b);
        measureView.DisableClick(b);
    }


    /**
     * 发送ble返回的数据，更新界面
     */
    @Override
    public void reFreshUi(String reDanW) {
        // Replaces the whole state object with the one decoded from the JSON. Every label below is
        // then redrawn from that new object.
        Gson gson = new Gson();
        transmissionClass = gson.fromJson(reDanW, TransmissionClass.class);
        tv_scanCaiLiao.setText(transmissionClass.getMaterialName());
        measureView.setProbFx(transmissionClass.getDirectionId());
        setProbNotice(transmissionClass.getProbe());
        // Works out the alarm state from the displayed value of the incoming reading and the
        // current limits. The same result drives the background colour.
        boolean data = measureView.CheckAlarm(transmissionClass.getCurrentMeasureBean().getReShow(), transmissionClass.getUpperLimit(), transmissionClass.getLowerLimit());
        transmissionClass.setAlarmState(data);
        measureView.setMeasureBgColor(data);
        measureView.bindData(transmissionClass.getCurrentMeasureBean().getReShow(), transmissionClass.getUnitName());
        tv_measure_count.setText(transmissionClass.getMeasureList().size() + "/" + transmissionClass.getMeasureCount());
        tv_alarm_max.setText(transmissionClass.getUpperLimit());
        tv_alarm_min.setText(transmissionClass.getLowerLimit());
        tv_scan_max.setText(transmissionClass.getMax());
        tv_scan_min.setText(transmissionClass.getMin());
        tv_scan_avg.setText(transmissionClass.getAvg());
        tv_group_name.setText(transmissionClass.getGroupName());

    }

    /**
     * 设置报警，分组
     */
    private void showSetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Inflated with the application context. The AlertDialog itself is built on the view's own
        // context.
        View view = View.inflate(getContext().getApplicationContext(), R.layout.yd3a_dialog_settings, null);
        final Button cancel = (Button) view.findViewById(R.id.cancel);
        final Button define = (Button) view.findViewById(R.id.define);

        final EditText maxValued_ = (EditText) view.findViewById(R.id.maxValued);
        String alarmMax = Preferences.getAlarmMax();
        // Leaves the field empty when no limit is set, whether the stored value is "--" or "0".
        if (!"--".equals(alarmMax) && !"0".equals(alarmMax))
            maxValued_.setText(alarmMax);
        // Each limit field goes through NumberDecimalFilter, which stops more digits being added
        // past two decimals.
        maxValued_.setFilters(new InputFilter[]{new NumberDecimalFilter()});

        final EditText minValued_ = (EditText) view.findViewById(R.id.minValued);
        String alarmMin = Preferences.getAlarmMin();
        if (!"--".equals(alarmMin) && !"0".equals(alarmMin))
            minValued_.setText(alarmMin);
        minValued_.setFilters(new InputFilter[]{new NumberDecimalFilter()});

        final EditText groupName = (EditText) view.findViewById(R.id.groupName);
        groupName.setText(Preferences.getGroupName());
        final EditText groupRemark = (EditText) view.findViewById(R.id.groupRemark);
        groupRemark.setText(Preferences.getGroupRemark());

        cancel.setOnClickListener(v -> {
            HideInputManager();
            dialog.dismiss();
        });

        define.setOnClickListener(v -> {
            HideInputManager();
            String maxValued = maxValued_.getText().toString();
            String minValued = minValued_.getText().toString();
            String s = groupName.getText().toString();
            String s1 = groupRemark.getText().toString();
            // Only checks that both non-empty fields parse as floats. The values are parsed again
            // below for the comparison.
            try {
                if (!maxValued.isEmpty()) Float.valueOf(maxValued);
                if (!minValued.isEmpty()) Float.valueOf(minValued);
            } catch (NumberFormatException e) {
                ToastUtils.showLong("类型转换错误");
                return;
            }
            if (!maxValued.isEmpty() && !minValued.isEmpty()) {
                Float minValued_S = Float.valueOf(minValued);
                Float maxValued_S = Float.valueOf(maxValued);
                // A maximum of 0 skips the range check. Example: max "0" with min "500" is
                // accepted, while max "400" with min "500" is rejected.
                if (maxValued_S != 0 && maxValued_S < minValued_S) {
                    ToastUtils.showLong("最大值不能小于最小值");
                    return;
                }
            }
            // An empty field becomes "--" for display and for transmissionClass, and is stored as
            // "0" below.
            if (maxValued.isEmpty()) {
                maxValued = "--";
            }
            if (minValued.isEmpty()) {
                minValued = "--";
            }

            tv_alarm_max.setText(maxValued);
            tv_alarm_min.setText(minValued);
            tv_group_name.setText(s);

            transmissionClass.setUpperLimit(maxValued);
            transmissionClass.setLowerLimit(minValued);
            transmissionClass.setGroupName(s);
            transmissionClass.setGroupRemarks(s1);
            // Maps "--" back to "0", the form init and this dialog read as no limit.
            Preferences.saveAlarmMax("--".equals(maxValued) ? "0" : maxValued);
            Preferences.saveAlarmMin("--".equals(minValued) ? "0" : minValued);

            // Recomputes the current reading's alarm state against the new limits before the state
            // is sent out.
            boolean data = measureView.setData(transmissionClass.getCurrentMeasureBean(), transmissionClass.getUpperLimit(), transmissionClass.getLowerLimit());
            transmissionClass.setAlarmState(data);
            dialog.dismiss();
            Gson gson = new Gson();
            callBack.DataChange(gson.toJson(transmissionClass));
            Preferences.saveGroupName(s);
            Preferences.saveGroupRemark(s1);

        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * 软键盘隐藏
     */
    private void HideInputManager() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A dialog with no focused view makes getCurrentFocus() return null here.
        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示数据列表，最大最小平均值
     */
    private void showDetailDialog() {

        // Joins the displayed values with a trailing comma, for example "8.5,9.0,".
        String str = "";
        for (GatherBean int_src : transmissionClass.getMeasureList()) {
            str += int_src.getReShow() + ",";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = View.inflate(getContext().getApplicationContext(), R.layout.yd3a_dialog_detial, null);

        TextView groupName = (TextView) view.findViewById(R.id.groupName);
        groupName.setText(Preferences.getGroupName());

        TextView groupRemark = (TextView) view.findViewById(R.id.groupRemark);
        // Reads the null check from Preferences, but shows the remark held in transmissionClass.
        if (Preferences.getGroupRemark() == null) {
            groupRemark.setText("");
        } else {
            groupRemark.setText(transmissionClass.getGroupRemarks());
        }

        final TextView dataList = (TextView) view.findViewById(R.id.dataList);
        dataList.setText(str);

        final TextView dataMax = (TextView) view.findViewById(R.id.dataMax);
        dataMax.setText(transmissionClass.getMax());
        final TextView dataMin = (TextView) view.findViewById(R.id.dataMin);
        dataMin.setText(transmissionClass.getMin());
        final TextView dataAvg = (TextView) view.findViewById(R.id.dataAvg);
        dataAvg.setText(transmissionClass.getAvg());

        Button clear = (Button) view.findViewById(R.id.clear);
        final Button send = (Button) view.findViewById(R.id.send);
        Button back = (Button) view.findViewById(R.id.back);

        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the list at once and also marks isClear, so the label and
                // statistics computed here reflect the empty group.
                isClear = true;
                MeasureList.clear();
                transmissionClass.setMeasureList(MeasureList);
                tv_measure_count.setText(transmissionClass.getMeasureList().size() + "/" + transmissionClass.getMeasureCount());
                CalculateStatistics();
                // Resets the big reading to "0.0" after CalculateStatistics, which also writes
                // scanNum.
                measureView.scanNum.setText("0.0");
                isDeal = true;
                // Empties the dialog's own fields too, so the open detail dialog matches the
                // cleared group.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.setText(null);
                        dataMax.setText(null);
                        dataMin.setText(null);
                        dataAvg.setText(null);
                    }
                });
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send builds the summary, then marks the group for clearing on the next reading.
                Send();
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
     * 设置材质
     */
    private void showSetHardMaterial() {
        // The picker needs an Activity. If none is found in the context chain, nothing happens.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // This array is captured by the callback below, which edits and saves it. The saved config
        // is therefore built from the values read when the dialog opened.
        byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());
        HardUnSetDialog dialog = new HardUnSetDialog(activity, 1, pos -> {
                    // Ignores a material that has no allowed scale for the current probe. Example:
                    // with byte 3 at zero and probe type 2, material 1 gives an empty list, so the
                    // selection changes nothing.
                    if (getNameValueBeans(peizhi[3] == 0, Preferences.getProbe(), CommonConst.SelectInt).isEmpty()) {
                        return;
                    }
                    peizhi[1] = (byte) CommonConst.SelectInt;
                    transmissionClass.setMaterialId(CommonConst.SelectInt);
                    transmissionClass.setMaterialName(CommonConst.SelectBean.getType_name());
                    // Must be saved before setMaterial, which reads the material back from
                    // Preferences to set the label.
                    Preferences.savePeiZhi(Agreement.bytes2Str(peizhi));
                    setMaterial();
                    tv_measure_count.setText("0/" + transmissionClass.getMeasureCount());
                    tv_scan_max.setText("0.0");
                    tv_scan_min.setText("0.0");
                    tv_scan_avg.setText("0.0");
                    // A new material starts an empty group, so old readings are not compared
                    // against the new material.
                    transmissionClass.setMeasureList(new ArrayList<GatherBean>());
                    MeasureList.clear();
                    CalculateStatistics();
                    measureView.scanNum.setText("0.0");
                    int probeType = Preferences.getProbe();

                    List<NameValueBean> allList1 = getNameValueBeans(peizhi[3] == 0, probeType, ByteUtil.bytesToInteger(peizhi[1], true));

                    List<ProbeAndCailiaoBean> cailiaoBeans = new ArrayList<>();
                    for (NameValueBean bean : allList1) {
                        ProbeAndCailiaoBean probeAndCailiaoBean = new ProbeAndCailiaoBean();
                        probeAndCailiaoBean.setType_name(bean.getName());
                        probeAndCailiaoBean.setType_int(bean.getIndex());
                        cailiaoBeans.add(probeAndCailiaoBean);
                    }

                    // After a material change the unit resets to the first allowed scale, which is
                    // HL when it is present. The allowed list is not empty here, since a material
                    // without an allowed scale for this probe is ignored above.
                    peizhi[0] = (byte) cailiaoBeans.get(0).getType_int();
                    transmissionClass.setUnitId(cailiaoBeans.get(0).getType_int());
                    transmissionClass.setUnitName(cailiaoBeans.get(0).getType_name());
                    measureView.setScanUnit(allList1.get(0).getName());


                    // Resets the direction to index 0, named "+90", and saves the config a second
                    // time with the new scale and direction.
                    peizhi[2] = 0;
                    transmissionClass.setDirectionId(0);
                    transmissionClass.setDirectionName("+90");
                    Preferences.savePeiZhi(Agreement.bytes2Str(peizhi));
                    measureView.setProbFx(0);
                    // The list was just emptied, so this sends the new scale index with an empty
                    // data array.
                    changeValues(cailiaoBeans.get(0).getType_int());

                }
        );

        String[] allList;
        if ((getResources().getConfiguration().locale).getLanguage().endsWith("zh"))
            allList = getResources().getStringArray(R.array.cailiao_type);
        else
            allList = getResources().getStringArray(R.array.cailiao_type_en);
        List<String> list = new ArrayList<>();
        List<ProbeAndCailiaoBean> cailiaoBeans = new ArrayList<>();
        int int_type = 0;
        // Byte 3 equal to zero offers array entries 0 to 9 with type ints 0 to 9. Any other value
        // offers entries 10 to 19 with type ints 10 to 19. The material array therefore needs at
        // least 20 entries.
        if (peizhi[3] == 0) {
            list = Arrays.asList(allList).subList(0, 10);
            int_type = 0;
        } else {
            list = Arrays.asList(allList).subList(10, 20);
            int_type = 10;
        }
        for (String s : list) {
            ProbeAndCailiaoBean probeAndCailiaoBean = new ProbeAndCailiaoBean();
            probeAndCailiaoBean.setType_int(int_type);
            probeAndCailiaoBean.setType_name(s);
            cailiaoBeans.add(probeAndCailiaoBean);
            int_type++;
        }

        dialog.setListAndIndex(cailiaoBeans, 1);
        dialog.show();
    }

    /**
     * Sets the material label from the material byte saved in Preferences, not from
     * transmissionClass.
     */
    private void setMaterial() {
        byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());
        int th = ByteUtil.bytesToInteger(peizhi[1], true);
        String[] allList;
        if ((getResources().getConfiguration().locale).getLanguage().endsWith("zh"))
            allList = getResources().getStringArray(R.array.cailiao_type);
        else allList = getResources().getStringArray(R.array.cailiao_type_en);
        tv_scanCaiLiao.setText(allList[th]);
    }

    /**
     * 方向选择
     */
    private void showSetHardFx() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A new direction also starts an empty group and resets every statistic label to "0.0".
        HardUnSetDialog dialog = new HardUnSetDialog(activity, 2, pos -> {
                    byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());
                    peizhi[2] = (byte) CommonConst.SelectInt;
                    transmissionClass.setDirectionId(CommonConst.SelectInt);
                    transmissionClass.setDirectionName(CommonConst.SelectBean.getType_name());
                    Preferences.savePeiZhi(Agreement.bytes2Str(peizhi));
                    measureView.setProbFx(CommonConst.SelectInt);
                    tv_measure_count.setText("0/" + transmissionClass.getMeasureCount());
                    tv_scan_max.setText("0.0");
                    tv_scan_min.setText("0.0");
                    tv_scan_avg.setText("0.0");
                    transmissionClass.setMeasureList(new ArrayList<GatherBean>());
                    MeasureList.clear();
                    CalculateStatistics();
                    measureView.scanNum.setText("0.0");
                    // Sends scale index 0 with an empty data array, because the list was cleared
                    // above.
                    changeValues(0);
                }
        );
        String[] th = getResources().getStringArray(R.array.fangxiang);
        List<ProbeAndCailiaoBean> cailiaoBeans = new ArrayList<>();
        int int_ = 0;
        for (String s : th) {
            ProbeAndCailiaoBean probeAndCailiaoBean = new ProbeAndCailiaoBean();
            probeAndCailiaoBean.setType_int(int_);
            probeAndCailiaoBean.setType_name(s);
            cailiaoBeans.add(probeAndCailiaoBean);
            int_++;
        }
        dialog.setListAndIndex(cailiaoBeans, 2);
        dialog.show();
    }


    /**
     * 选择硬度制
     */
    private void showSetHardUn() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Saves only byte 0. Unlike a material change, the readings are kept so they can be
        // converted to the new scale.
        HardUnSetDialog dialog = new HardUnSetDialog(activity, 0, pos -> {
                    byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());

                    peizhi[0] = (byte) CommonConst.SelectInt;
                    transmissionClass.setUnitId(CommonConst.SelectInt);
                    transmissionClass.setUnitName(CommonConst.SelectBean.getType_name());
                    measureView.setScanUnit(transmissionClass.getUnitName());
                    Preferences.savePeiZhi(Agreement.bytes2Str(peizhi));
                    // With no readings, the new scale is reported at once. Otherwise the report
                    // comes from CalculateStatistics once the converted values return through
                    // handle_change.
                    if (transmissionClass.getMeasureList().size() == 0) {
                        Gson gson = new Gson();
                        callBack.DataChange(gson.toJson(transmissionClass));
                    }
                    changeValues(CommonConst.SelectInt);
                }
        );
        byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());
        int probeType = Preferences.getProbe();

        int th = ByteUtil.bytesToInteger(peizhi[1], true);
        // Offers only the scales allowed for the stored material, probe and flag, with HL moved to
        // the front when present.
        List<NameValueBean> allList = getNameValueBeans(peizhi[3] == 0, probeType, th);

        List<ProbeAndCailiaoBean> cailiaoBeans = new ArrayList<>();

        for (NameValueBean bean : allList) {
            ProbeAndCailiaoBean probeAndCailiaoBean = new ProbeAndCailiaoBean();
            probeAndCailiaoBean.setType_name(bean.getName());
            probeAndCailiaoBean.setType_int(bean.getIndex());
            cailiaoBeans.add(probeAndCailiaoBean);
        }

        dialog.setListAndIndex(cailiaoBeans, 0);
        dialog.show();
    }

    /**
     * Copy of the readings at the time of the last request. handle_change writes the converted
     * values into these objects by position, so each reply must match the request it answers.
     */
    private List<GatherBean> listChange;

    /**
     * Copies the current readings, collects each one's raw hl_src value and passes them with
     * opcode 0x87 and the target index to SendMode. Example: readings with hl_src 450 and 460 give
     * datas {450, 460}.
     */
    private void changeValues(int index) {
        listChange = new ArrayList<>();
        for (GatherBean gatherBean : transmissionClass.getMeasureList()) {
            listChange.add(gatherBean);
        }
        int[] datas = new int[listChange.size()];
        for (int i = 0; i < listChange.size(); i++) {
            datas[i] = listChange.get(i).getHl_src();
        }

        if (callBack != null) {
            callBack.SendMode((byte) 0x87, (byte) index, datas);
        }
    }

    /**
     * Sets the material and unit labels from the saved config. When change is true, it also asks
     * for conversion to the stored scale.
     */
    private void setYingDu(boolean change) {
        byte[] peizhi = Agreement.str2Bytes(Preferences.getPeiZhi());
        int material = ByteUtil.bytesToInteger(peizhi[1], true);
        int yingdu = ByteUtil.bytesToInteger(peizhi[0], true);

        String caili = allListCL.get(material).getName();
        String yingdu1 = allListYDZ.get(yingdu).getName();
        LogUtil.e("cmy:" + caili + ";" + yingdu1);
        tv_scanCaiLiao.setText(caili);
        measureView.setScanUnit(yingdu1);
        if (change) {
            changeValues(peizhi[0]);
        }

    }


    /**
     * 硬度转换的结果通讯
     */
    public void OnReceiveChangedValues(MeasureList measureList) {
        List<MultiMeasure> list = measureList.getList();
        LogUtil.e("MeasureList:" + list);
        // Sets the labels from the saved config before the converted values are applied.
        setYingDu(false);
        handle_change(list);
    }

    /**
     * Needs listChange to hold at least as many entries as dataList. Entry i of the reply updates
     * entry i of the list saved by the last changeValues.
     */
    private void handle_change(List<MultiMeasure> dataList) {

        // An empty or null reply is shown as a value-overrun error, and the readings stay
        // unchanged.
        if (dataList == null || dataList.size() == 0) {
            ToastUtils.showShort(getContext().getString(R.string.value_overrun_error));
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            // Builds each displayed value from the old raw hl_src and the new show_src_int and
            // scale type. The unit name comes from the scale list at that type.
            GatherBean gatherBean = Tools.anayData(listChange.get(i).getHl_src(), dataList.get(i).getShow_src_int(), dataList.get(i).getYdz_type(), allListYDZ.get(dataList.get(i).getYdz_type()).getName());
            listChange.get(i).setInt_src(dataList.get(i).getShow_src_int());
            listChange.get(i).setReShow(gatherBean.getReShow());
            listChange.get(i).setReDanW(measureView.getScanUnit());
        }
        // MeasureList and transmissionClass end up holding the same list object.
        MeasureList.clear();
        MeasureList.addAll(listChange);
        transmissionClass.setMeasureList(MeasureList);
        // The last converted reading becomes the current one, and its alarm state is checked
        // against the stored limits.
        transmissionClass.setCurrentMeasureBean(listChange.get(listChange.size() - 1));
        boolean data = measureView.setData(transmissionClass.getCurrentMeasureBean(), transmissionClass.getUpperLimit(), transmissionClass.getLowerLimit());
        transmissionClass.setAlarmState(data);
        CalculateStatistics();

    }


    /**
     * 多种硬度制的数据，挑出能用的显示
     */
    public static List<NameValueBean> getNameValueBeans(boolean b, int probeType, int th) {
        List<NameValueBean> allList1 = new ArrayList<>();
        // A non-zero byte 3 reduces the choice to yingduzhi entry 6 alone, whatever the probe and
        // material.
        if (!b)
            allList1.add(allListYDZ.get(6));
        else if (probeType == 0 || probeType == 1) {
            // The cases fall through on purpose. Material 2 yields entries 1, 5, 0 and 2. Material
            // 6 yields 5, 0 and 2. Materials 3 to 5 and 7 to 9 yield 0 and 2. Material 1 yields 0,
            // 1 and 3. Material 0 yields the first six entries. Any other material yields an empty
            // list.
            switch (th) {
                case 0:
                    allList1 = allListYDZ.subList(0, 6);
                    break;
                case 1:
                    allList1.add(allListYDZ.get(0));
                    allList1.add(allListYDZ.get(1));
                    allList1.add(allListYDZ.get(3));
                    break;
                case 2:
                    allList1.add(allListYDZ.get(1));
                case 6:
                    allList1.add(allListYDZ.get(5));
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                    allList1.add(allListYDZ.get(0));
                    allList1.add(allListYDZ.get(2));
                    break;

            }
        } else if (probeType == 2) {
            // Probe type 2 allows scales only for materials 0, 3 and 4. Every other material gets
            // an empty list, which the material picker refuses.
            if (th == 0) {
                allList1.add(allListYDZ.get(5));
                allList1.add(allListYDZ.get(0));
                allList1.add(allListYDZ.get(2));
            } else if (th == 3 || th == 4) {
                allList1.add(allListYDZ.get(0));
                allList1.add(allListYDZ.get(2));
            }
        } else if (probeType == 4) {
            // Probe type 4 allows only material 0, with the first five scales. Probe types other
            // than 0, 1, 2 and 4 always get entry 0 alone.
            if (th == 0) allList1 = allListYDZ.subList(0, 5);
        } else allList1 = allListYDZ.subList(0, 1);
        // "HL" 放到第一位
        if ((allList1 != null) && (allList1.size() > 0)) {
            // Swaps the last entry named "HL" into first place. Example: [A, HL, B] becomes [HL,
            // A, B]. With no "HL", index stays 0 and the swap changes nothing.
            int index = 0;
            for (int i = 0; i < allList1.size(); i++) {
                if ("HL".equals(allList1.get(i).getName())) index = i;
            }
            Collections.swap(allList1, index, 0);
        }

        return allList1;
    }

    /**
     * 统计
     */
    public void CalculateStatistics() {
        // An empty group installs a new empty current bean, shows "0" for all three statistics and
        // still reports the state through DataChange.
        if (MeasureList.size() == 0) {
            String max = "0";
            String min = "0";
            String ave = "0";
            measureView.scanNum.setText("0.0");
            transmissionClass.setCurrentMeasureBean(new GatherBean());
            transmissionClass.setMax(max);
            transmissionClass.setMin(min);
            transmissionClass.setAvg(ave);
            tv_scan_max.setText(max);
            tv_scan_min.setText(min);
            tv_scan_avg.setText(ave);
            Gson gson = new Gson();
            callBack.DataChange(gson.toJson(transmissionClass));
            return;
        }
        // Compares and sums the raw int_src values. Those are in tenths, as changIntToString
        // shows, so the average is taken before formatting.
        int src = 0;
        for (int i = 0; i < MeasureList.size(); i++) {
            if (i == 0) {
                maxGatherBean = MeasureList.get(i);
                minGatherBean = MeasureList.get(i);
            } else {
                if (MeasureList.get(i).getInt_src() > maxGatherBean.getInt_src()) {
                    maxGatherBean = MeasureList.get(i);
                }
                if (MeasureList.get(i).getInt_src() < minGatherBean.getInt_src()) {
                    minGatherBean = MeasureList.get(i);
                }
            }
            src += MeasureList.get(i).getInt_src();
        }
        // Uses integer division. Example: 85, 90 and 92 sum to 267, and 267 / 3 = 89 gives "8.9",
        // so any remainder is dropped.
        String ave = changIntToString(src / MeasureList.size());
        String max = changIntToString(maxGatherBean.getInt_src());
        String min = changIntToString(minGatherBean.getInt_src());
        transmissionClass.setMax(max);
        transmissionClass.setMin(min);
        transmissionClass.setAvg(ave);
        tv_scan_max.setText(max);
        tv_scan_min.setText(min);
        tv_scan_avg.setText(ave);
        Gson gson = new Gson();
        callBack.DataChange(gson.toJson(transmissionClass));
    }

    /**
     * int转成字符串：80转成8，85转成8.5
     */
    public static String changIntToString(int val) {
        // Treats the value as tenths and drops the last digit when it is zero. Example: 80 becomes
        // "8", 85 becomes "8.5" and 123 becomes "12.3".
        if (val == 0) return "0";
        String temp = Integer.toString(val);
        StringBuilder sb = new StringBuilder(temp);
        int index = temp.length();
        if (val % 10 == 0) {
            sb.deleteCharAt(index - 1);
        } else sb.insert(index - 1, ".");
        return sb.toString();
    }

    /**
     * 修改过滤不被接受的小数位数
     */
    private class NumberDecimalFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the typed text when the edit ends three or more places after an existing
            // dot. Example: in "12.34" the dot sits at 2, so typing at position 5 gives 5 - 2 = 3
            // and the input is refused. Edits before the dot are allowed.
            String dstr = dest.toString();
            if (dstr.contains(".")) {
                return (dend - dstr.indexOf(".")) >= 3 ? "" : null;
            } else {
                return null;
            }
        }
    }

    private void Send() {
        // The list is non-empty past this check, so the joined string below always has a trailing
        // comma to cut off.
        if (MeasureList.size() < 1) {
            ToastUtils.showShort("没有可发送的数据");
            return;
        }
        transmissionClass.setMeasureList(MeasureList);

        // Builds a line-by-line text summary: group, remark when not empty, probe, material,
        // direction, scale, readings, then max, min and average.
        String msg = "分组名称:" + transmissionClass.getGroupName() + "\n";
        if (transmissionClass.getGroupRemarks() != null && !transmissionClass.getGroupRemarks().equals(""))
            msg += "分组备注:" + transmissionClass.getGroupRemarks() + "\n";
        msg += "探头:" + transmissionClass.getProbe() + "\n"
                + "材质:" + transmissionClass.getMaterialName() + "\n"
                + "方向:" + transmissionClass.getDirectionName() + "\n"
                + "硬度制:" + transmissionClass.getUnitName() + "\n";

        String str = "";
        for (GatherBean int_src : transmissionClass.getMeasureList()) {
            str += int_src.getReShow() + ",";
        }
        msg += "数据列表:" + str.substring(0, str.length() - 1) + "\n";

        msg += "最大值:" + transmissionClass.getMax() + "\n";
        msg += "最小值:" + transmissionClass.getMin() + "\n";
        msg += "平均值:" + transmissionClass.getAvg();

        // Hands the text to the host, and the host decides how it is sent.
        callBack.ClickMeasure(msg); //发送内容

        // The list is not emptied here. The statistics below still describe the sent group, and
        // autoSave clears it when the next reading arrives.
        isClear = true;
        tv_measure_count.setText(transmissionClass.getMeasureList().size() + "/" + transmissionClass.getMeasureCount());
        CalculateStatistics();
        isDeal = true;
    }

    private Activity getActivity() {
        Context context = getContext();
        Activity activity = null;
        // Unwraps the context chain and keeps the last Activity it meets, so a wrapped Activity
        // context still resolves.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activity;
    }

    private AppDialogConfirm exitAlert;

    /**
     * Prompts to send a full group. The prompt cannot be dismissed without choosing, and it is
     * reused if it already exists.
     */
    private void saveTips() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (exitAlert == null) {
            exitAlert = new AppDialogConfirm(activity);
            exitAlert.setTextTitle(getResources().getString(R.string.speak));
            exitAlert.setCancelable(false);
            exitAlert.setTextContent(getResources().getString(R.string.send_msg));
            exitAlert.setTextCancel(getResources().getString(R.string.do_not_send));
            exitAlert.setTextConfirm(getResources().getString(R.string.send));
            exitAlert.setCallback(new ISDDialogConfirm.Callback() {
                @Override
                public void onClickCancel(View v, SDDialogBase dialog) {
                    // Choosing not to send drops the prompt and discards the whole group,
                    // reopening input.
                    exitAlert = null;
                    transmissionClass.setMeasureList(new ArrayList<GatherBean>());
                    MeasureList.clear();
                    tv_measure_count.setText(transmissionClass.getMeasureList().size() + "/" + transmissionClass.getMeasureCount());
                    CalculateStatistics();
                    isDeal = true;
                }

                @Override
                public void onClickConfirm(View v, SDDialogBase dialog) {
                    // Choosing to send runs Send, which marks the group for clearing on the next
                    // reading. The prompt is then dropped so a new one is built next time.
                    Send();
                    exitAlert = null;
                }

            });
            exitAlert.show();
        } else {
            exitAlert.show();
        }

    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * ClickMeasure receives the text summary. ClickClose is called by the close button. SendMode
     * receives an opcode, a scale index and raw readings. DataChange receives transmissionClass as
     * JSON.
     */
    public interface OnCallBack {
        void ClickMeasure(String reDanW);

        void ClickClose();

        void SendMode(byte type, byte ss, int[] bytes);

        void DataChange(String msg);
    }
}
