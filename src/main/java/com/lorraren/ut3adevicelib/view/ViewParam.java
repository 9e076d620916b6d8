/*
 * Shows a non-cancelable dialog whose value column mirrors GlobalPublicVariable.passageway and the
 * global B-scan and envelope flags, rebuilt as a whole by selectPassagewayInit after every edit. A
 * click on a row builds a fresh child dialog. Its callbacks send bytes through
 * measureRootView.sendOrder, repaint the X axis or rerun derived calculations as needed, then
 * refresh the rows. The constructor must set the layout before initView looks up views, and
 * initView must run before selectPassagewayInit, which writes through the TextView fields. Every
 * exit coded here (the back key, the close button and the two mode rows) passes through close, so
 * OnCallBack hears of it before dismissal.
 */
package com.lorraren.ut3adevicelib.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.common.ByteUtil;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.dialog.BaseDialog;
import com.lorraren.ut3adevicelib.dialog.DialogAlarmFun;
import com.lorraren.ut3adevicelib.dialog.DialogViewAutoGainSetting;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamAmplitudeShowType;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamBiaoMianBuChang;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamCheckPersonnel;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamInputK;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamJianBoType;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamPiPeiDianZu;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamProbeAngle;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamProbeRate;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamProbeStandards;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamProbeType;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamPulseVoltage;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamPulseWidth;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamShapeType;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamSoundVelocity;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamTlv5617;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamXAxisSetting;

/**
 * The parameter page (opened from ll_com_wave_save): one row per passageway parameter with its
 * value; a row opens that parameter's dialog. Dialogs that hand back device bytes have them sent
 * here with the command SendAllOrder uses for the same parameter. The B-scan and envelope rows
 * switch those modes (their menus show on the control bar). Closing the page tells the control
 * bar (initViewCome) to refresh.
 */
public class ViewParam extends BaseDialog implements View.OnClickListener {

    /**
     * Child dialogs are built on the Activity, not on this dialog's context.
     */
    private final Activity mActivity;
    /**
     * Receives the device orders, X-axis repaints, translation updates and the B-scan and envelope
     * toggles that the row callbacks trigger.
     */
    private final MeasureRootView measureRootView;
    /**
     * Optional listener; while it is null, close only dismisses.
     */
    private OnCallBack callBack;

    /**
     * Value column of the layout; assigned once in initView and rewritten as a whole by
     * selectPassagewayInit.
     */
    private TextView tv_param_passageway, tv_param_probe_type, tv_param_probe_shape_type, tv_param_probe_rate,
            tv_param_probe_standards, tv_param_probe_angle, tv_param_k, tv_param_pulse_voltage,
            tv_param_pulse_width, tv_param_pipeidianzu, tv_param_jianbo_type, tv_param_tlv,
            tv_param_sound_velocity, tv_param_biao_mian_bu_chang, tv_param_check_personnel,
            tv_param_amplitude_show_type, tv_param_x_axis, tv_param_auto_gain, tv_param_alarm_fun,
            tv_param_b_scan, tv_param_envelope;

    /**
     * Order matters: findViewById in initView finds views only after setContentView, and
     * selectPassagewayInit needs the fields that initView assigned.
     */
    public ViewParam(Activity activity, MeasureRootView measureRootView) {
        super(activity, R.style.style_dialog);
        mActivity = activity;
        this.measureRootView = measureRootView;
        setContentView(R.layout.ut3a_view_param);
        // Neither a touch outside nor the system cancel path can dismiss the page, so those routes
        // never skip close and its initViewCome notice.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        selectPassagewayInit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through close; every other key keeps the dialog's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers this page as the single click handler for the close button and the twenty rows.
     * The passageway name gets a value view but no row here, so it is display-only.
     */
    private void initView() {
        findViewById(R.id.btn_view_param_close).setOnClickListener(this);
        int[] rows = {R.id.ll_param_probe_type, R.id.ll_param_probe_shape_type, R.id.ll_param_probe_rate,
                R.id.ll_param_probe_standards, R.id.ll_param_probe_angle, R.id.ll_param_k, R.id.ll_param_pulse_voltage,
                R.id.ll_param_pulse_width, R.id.ll_param_pipeidianzu, R.id.ll_param_jianbo_type, R.id.ll_param_tlv,
                R.id.ll_param_sound_velocity, R.id.ll_param_biao_mian_bu_chang, R.id.ll_param_check_personnel,
                R.id.ll_param_amplitude_show_type, R.id.ll_param_x_axis, R.id.ll_param_auto_gain, R.id.ll_param_alarm_fun,
                R.id.ll_param_b_scan, R.id.ll_param_envelope};
        // Each id must exist in ut3a_view_param; a missing one yields a null view and
        // setOnClickListener fails.
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
        tv_param_passageway = findViewById(R.id.tv_param_passageway);
        tv_param_probe_type = findViewById(R.id.tv_param_probe_type);
        tv_param_probe_shape_type = findViewById(R.id.tv_param_probe_shape_type);
        tv_param_probe_rate = findViewById(R.id.tv_param_probe_rate);
        tv_param_probe_standards = findViewById(R.id.tv_param_probe_standards);
        tv_param_probe_angle = findViewById(R.id.tv_param_probe_angle);
        tv_param_k = findViewById(R.id.tv_param_k);
        tv_param_pulse_voltage = findViewById(R.id.tv_param_pulse_voltage);
        tv_param_pulse_width = findViewById(R.id.tv_param_pulse_width);
        tv_param_pipeidianzu = findViewById(R.id.tv_param_pipeidianzu);
        tv_param_jianbo_type = findViewById(R.id.tv_param_jianbo_type);
        tv_param_tlv = findViewById(R.id.tv_param_tlv);
        tv_param_sound_velocity = findViewById(R.id.tv_param_sound_velocity);
        tv_param_biao_mian_bu_chang = findViewById(R.id.tv_param_biao_mian_bu_chang);
        tv_param_check_personnel = findViewById(R.id.tv_param_check_personnel);
        tv_param_amplitude_show_type = findViewById(R.id.tv_param_amplitude_show_type);
        tv_param_x_axis = findViewById(R.id.tv_param_x_axis);
        tv_param_auto_gain = findViewById(R.id.tv_param_auto_gain);
        tv_param_alarm_fun = findViewById(R.id.tv_param_alarm_fun);
        tv_param_b_scan = findViewById(R.id.tv_param_b_scan);
        tv_param_envelope = findViewById(R.id.tv_param_envelope);
    }

    /**
     * Shows the current passageway's values.
     */
    public void selectPassagewayInit() {
        // Reads the shared passageway afresh on each call, so values written into it, as the
        // matching-resistance callback does, appear without this page keeping its own copy.
        tv_param_passageway.setText(GlobalPublicVariable.passageway.getPassagewayName());
        // Probe type and shape are two-way choices: 0 picks the first label and any other value
        // picks the second.
        tv_param_probe_type.setText(GlobalPublicVariable.passageway.getProbeType() == 0 ? "单晶" : "双晶");
        tv_param_probe_shape_type.setText(GlobalPublicVariable.passageway.getProbeShapeType() == 0 ? "直探头" : "斜探头");
        tv_param_probe_rate.setText(GlobalPublicVariable.passageway.getProbeRate() + "MHz");
        tv_param_probe_standards.setText(GlobalPublicVariable.passageway.getProbeStandards() + "mm");
        tv_param_probe_angle.setText(GlobalPublicVariable.passageway.getProbeAngle() + "°");
        tv_param_k.setText(GlobalPublicVariable.passageway.getK());
        tv_param_pulse_voltage.setText(GlobalPublicVariable.passageway.getPulseVoltage());
        tv_param_pulse_width.setText(GlobalPublicVariable.passageway.getPulseWidth());
        tv_param_pipeidianzu.setText(GlobalPublicVariable.passageway.getPiPeiDianZu());
        // Detection type indexes this array directly. The range check turns a negative or
        // too-large type into an empty label: 3 shows the last entry and 4 shows nothing.
        String[] jianBo = {"正检波", "负检波", "全检波", "射频"};
        int jianBoType = GlobalPublicVariable.passageway.getJianBoType();
        tv_param_jianbo_type.setText(jianBoType >= 0 && jianBoType < jianBo.length ? jianBo[jianBoType] : "");
        tv_param_tlv.setText(GlobalPublicVariable.passageway.getTLV5617());
        tv_param_sound_velocity.setText(GlobalPublicVariable.passageway.getSoundVelocity() + "m/s");
        tv_param_biao_mian_bu_chang.setText(GlobalPublicVariable.passageway.getSurfaceGain() + "dB");
        tv_param_check_personnel.setText(GlobalPublicVariable.passageway.getCheckPersonnel());
        // Slot 0 is empty and the check starts at 1, so types 1 to 5 map to labels (2 gives the
        // third entry). A type of 0, a negative type or 6 and above shows an empty value.
        String[] amplitude = {"", "百分比", "相对闸门", "相对曲线", "Φ值", "Φ4"};
        int amplitudeShowType = GlobalPublicVariable.passageway.getAmplitudeShowType();
        tv_param_amplitude_show_type.setText(amplitudeShowType > 0 && amplitudeShowType < amplitude.length ? amplitude[amplitudeShowType] : "");
        String xAxisType = GlobalPublicVariable.passageway.getXAxisType();
        // Exact, case-sensitive match: "H" and "L" pick the first two labels, and every other
        // string, lowercase letters included, gets the third.
        tv_param_x_axis.setText(xAxisType.equals("H") ? "水平" : xAxisType.equals("L") ? "投影" : "声程");
        tv_param_auto_gain.setText(GlobalPublicVariable.passageway.getAutoGainSettingValue() + "%");
        // Unlike the other lookups, an out-of-range alarm function falls back to alarm[0] instead
        // of an empty label, and 0 reaches the same entry through that fallback.
        String[] alarm = {"关闭", "闸门报警", "曲线报警"};
        int alarmFunction = GlobalPublicVariable.passageway.getAlarmFunction();
        tv_param_alarm_fun.setText(alarmFunction > 0 && alarmFunction < alarm.length ? alarm[alarmFunction] : alarm[0]);
        // B-scan and envelope state come from global page flags rather than from the passageway
        // object.
        tv_param_b_scan.setText(GlobalPublicVariable.IsOnBScanPage ? "开启" : "关闭");
        tv_param_envelope.setText(GlobalPublicVariable.IsOnEnvelopePage ? "开启" : "关闭");
    }

    /**
     * Notifies before dismissing; with no callback set, only the dismiss happens.
     */
    private void close() {
        if (callBack != null) {
            callBack.initViewCome();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if-else chain because R ids in a library module are not constant
        // expressions and can't be switch labels.
        int id = v.getId();
        if (id == R.id.btn_view_param_close) {
            close();
        } else if (id == R.id.ll_param_probe_type) {
            // Each click builds a new child dialog. Its callbacks capture this local, so
            // dialogClose dismisses that same instance.
            DialogViewParamProbeType dialog = new DialogViewParamProbeType(mActivity);
            dialog.setCallBack(new DialogViewParamProbeType.OnCallBack() {
                @Override
                public void probeTypeParamChange(byte[] bytes) {
                    // The payload is whatever the dialog built; this page sends it unchanged under
                    // its command byte and then refreshes.
                    measureRootView.sendOrder((byte) 0xaa, bytes);
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_probe_shape_type) {
            DialogViewParamShapeType dialog = new DialogViewParamShapeType(mActivity);
            dialog.setCallBack(new DialogViewParamShapeType.OnCallBack() {
                // A shape change by itself only refreshes the rows; the recalculation comes
                // through the two selection callbacks below.
                @Override
                public void probeShapeTypeParamChange() {
                    selectPassagewayInit();
                }

                @Override
                public void selectStraightProbe() {
                    // Both shape choices run the same recalculation in soundVelocityChange.
                    soundVelocityChange();
                }

                @Override
                public void selectAngleProbe() {
                    soundVelocityChange();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_probe_rate) {
            DialogViewParamProbeRate dialog = new DialogViewParamProbeRate(mActivity);
            dialog.setCallBack(new DialogViewParamProbeRate.OnCallBack() {
                @Override
                public void probeRateParamChange() {
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_probe_standards) {
            DialogViewParamProbeStandards dialog = new DialogViewParamProbeStandards(mActivity);
            dialog.setCallBack(new DialogViewParamProbeStandards.OnCallBack() {
                @Override
                public void probeStandardsParamChange() {
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_probe_angle) {
            DialogViewParamProbeAngle dialog = new DialogViewParamProbeAngle(mActivity);
            dialog.setCallBack(new DialogViewParamProbeAngle.OnCallBack() {
                @Override
                public void probeAngleParamChange() {
                    // The angle changes what the H and L axis types show.
                    measureRootView.repaintX();
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_k) {
            DialogViewParamInputK dialog = new DialogViewParamInputK(mActivity);
            dialog.setCallBack(new DialogViewParamInputK.OnCallBack() {
                @Override
                public void kParamChange() {
                    // Repaints the axis the same way the angle callback does, then refreshes.
                    measureRootView.repaintX();
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_pulse_voltage) {
            DialogViewParamPulseVoltage dialog = new DialogViewParamPulseVoltage(mActivity);
            dialog.setCallBack(new DialogViewParamPulseVoltage.OnCallBack() {
                @Override
                public void pulseVoltageParamChange(byte[] bytes) {
                    // Pulse voltage, pulse width, detection type and TLV5617 follow the probe-type
                    // pattern: bytes come from the dialog, go out unchanged, then the rows
                    // refresh.
                    measureRootView.sendOrder((byte) 0xbe, bytes);
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_pulse_width) {
            DialogViewParamPulseWidth dialog = new DialogViewParamPulseWidth(mActivity);
            dialog.setCallBack(new DialogViewParamPulseWidth.OnCallBack() {
                @Override
                public void pulseWidthParamChange(byte[] bytes) {
                    measureRootView.sendOrder((byte) 0x82, bytes);
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_pipeidianzu) {
            DialogViewParamPiPeiDianZu dialog = new DialogViewParamPiPeiDianZu(mActivity);
            dialog.setCallBack(new DialogViewParamPiPeiDianZu.OnCallBack() {
                @Override
                public void piPeiDianZuParamChange(String value) {
                    // The label is stored first so the refresh shows it. The device gets
                    // piPeiDianZuCode's number, packed by ByteUtil.int2Bytes3; for example, the
                    // infinity label becomes 1.
                    GlobalPublicVariable.passageway.setPiPeiDianZu(value);
                    measureRootView.sendOrder((byte) 0xb4, ByteUtil.int2Bytes3(piPeiDianZuCode(value)));
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_jianbo_type) {
            DialogViewParamJianBoType dialog = new DialogViewParamJianBoType(mActivity);
            dialog.setCallBack(new DialogViewParamJianBoType.OnCallBack() {
                @Override
                public void jianBoTypeParamChange(byte[] bytes) {
                    measureRootView.sendOrder((byte) 0x8c, bytes);
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_tlv) {
            DialogViewParamTlv5617 dialog = new DialogViewParamTlv5617(mActivity);
            dialog.setCallBack(new DialogViewParamTlv5617.OnCallBack() {
                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }

                @Override
                public void tlv5167ParamChange(byte[] bytesMsg) {
                    measureRootView.sendOrder((byte) 0x78, bytesMsg);
                    selectPassagewayInit();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_sound_velocity) {
            DialogViewParamSoundVelocity dialog = new DialogViewParamSoundVelocity(mActivity);
            dialog.setCallBack(new DialogViewParamSoundVelocity.OnCallBack() {
                @Override
                public void soundVelocityParamChange() {
                    // The dialog runs Calculation itself after this.
                    measureRootView.TranslationValueChange(0);
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_biao_mian_bu_chang) {
            DialogViewParamBiaoMianBuChang dialog = new DialogViewParamBiaoMianBuChang(mActivity);
            // The lambda's value argument isn't used; SendGainOrder works from global state.
            dialog.setCallBack(value -> {
                // The surface gain is part of the total gain sent with 0x6E.
                GlobalPublicVariable.SendGainOrder();
                selectPassagewayInit();
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_check_personnel) {
            DialogViewParamCheckPersonnel dialog = new DialogViewParamCheckPersonnel(mActivity);
            // The dialog's single callback only refreshes the rows; nothing is sent to the device
            // for the inspector field.
            dialog.setCallBack(this::selectPassagewayInit);
            dialog.showBottom();
        } else if (id == R.id.ll_param_amplitude_show_type) {
            DialogViewParamAmplitudeShowType dialog = new DialogViewParamAmplitudeShowType(mActivity);
            // This callback both closes the dialog and refreshes; no order is sent from here.
            dialog.setCallBack(() -> {
                dialog.dismiss();
                selectPassagewayInit();
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_x_axis) {
            DialogViewParamXAxisSetting dialog = new DialogViewParamXAxisSetting(mActivity);
            dialog.setCallBack(new DialogViewParamXAxisSetting.OnCallBack() {
                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }

                @Override
                public void xAxisTypeParamChange() {
                    // The axis type selects among the three axis labels shown above, so the axis
                    // is redrawn with the new type.
                    measureRootView.repaintX();
                    selectPassagewayInit();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_auto_gain) {
            DialogViewAutoGainSetting dialog = new DialogViewAutoGainSetting(mActivity);
            dialog.setCallBack(new DialogViewAutoGainSetting.OnCallBack() {
                @Override
                public void autoGainSettingValueChange() {
                    // Only the displayed percentage changes here; no order is sent from this page.
                    selectPassagewayInit();
                }

                @Override
                public void dialogClose() {
                    dialog.dismiss();
                }
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_alarm_fun) {
            DialogAlarmFun dialog = new DialogAlarmFun(mActivity);
            // Closes the dialog and refreshes; no order is sent from this page.
            dialog.setCallBack(() -> {
                dialog.dismiss();
                selectPassagewayInit();
            });
            dialog.showBottom();
        } else if (id == R.id.ll_param_b_scan) {
            // B-scan and envelope show their menus on the control bar and exclude each other.
            if (GlobalPublicVariable.IsOnBScanPage || !measureRootView.CheckFunIsOpenAtTheSameTime()) {
                // Passes the negated flag, so one row both opens and closes the mode; close then
                // lets the control bar pick up the change.
                measureRootView.BScanControl(!GlobalPublicVariable.IsOnBScanPage);
                close();
            }
        } else if (id == R.id.ll_param_envelope) {
            // Same rule as the B-scan row, checked against the envelope flag.
            if (GlobalPublicVariable.IsOnEnvelopePage || !measureRootView.CheckFunIsOpenAtTheSameTime()) {
                measureRootView.EnvelopeControl(!GlobalPublicVariable.IsOnEnvelopePage);
                close();
            }
        }
    }

    /**
     * A new sound velocity changes the delay order (0xCB) and the sample count and compression
     * ratio (Calculation).
     */
    private void soundVelocityChange() {
        // Shared by both probe-shape choices; the sound-velocity row's own callback makes only the
        // second call.
        GlobalPublicVariable.Calculation();
        measureRootView.TranslationValueChange(0);
    }

    /**
     * The matching-resistance code as SendAllOrder sends it at start-up: 300 → 0, infinity → 1,
     * 200 → 2, others → 3.
     */
    private int piPeiDianZuCode(String value) {
        // Matching is exact against the current locale's resource strings, so any label that
        // differs from all three falls through to 3.
        if (value.equals(getContext().getString(R.string.r_300))) {
            return 0;
        } else if (value.equals(getContext().getString(R.string.infinity))) {
            return 1;
        } else if (value.equals(getContext().getString(R.string.r_200))) {
            return 2;
        }
        return 3;
    }

    /**
     * Replaces any earlier listener. It must be set before the page can close, or initViewCome is
     * not called.
     */
    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called from close, once per close call, just before the page dismisses.
     */
    public interface OnCallBack {
        void initViewCome();
    }
}
