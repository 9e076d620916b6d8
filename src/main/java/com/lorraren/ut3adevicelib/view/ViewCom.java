/*
 * Builds the common control panel of a wave-measurement screen. It inflates a fixed layout and
 * wires its buttons to parameter dialogs for range, translation, suppression, gain and gates A and
 * B. On top of that it runs several modes: peak memory, automatic gain, probe calibration (zero
 * bias, sound velocity and K value), curve making from collected points, B-scan and envelope. All
 * settings and mode flags live in static fields of GlobalPublicVariable, chiefly the current
 * passageway, while the MeasureRootView given to the constructor does the drawing, mode text and
 * device orders this panel asks for. Each mode switches off conflicting buttons through a matching
 * *Disabled(boolean) helper on entry and switches them back on in its exit routine, and
 * selectPassagewayInit re-reads the passageway into the labels and highlights after wider changes.
 */
package com.lorraren.ut3adevicelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;
import com.lorraren.ut3adevicelib.bean.GateInfo;
import com.lorraren.ut3adevicelib.bean.MeasureItem;
import com.lorraren.ut3adevicelib.bean.PeakMemory;
import com.lorraren.ut3adevicelib.common.ByteUtil;
import com.lorraren.ut3adevicelib.common.CurveMakingTools;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.LogUtil;
import com.lorraren.ut3adevicelib.common.ToastTools;
import com.lorraren.ut3adevicelib.dialog.ConfirmDialog;
import com.lorraren.ut3adevicelib.dialog.CorrectKValueSetDialog;
import com.lorraren.ut3adevicelib.dialog.CorrectProbeParamSetDialog;
import com.lorraren.ut3adevicelib.dialog.CurveMakingAvgDialog;
import com.lorraren.ut3adevicelib.dialog.CurveMakingDacParamSetDialog;
import com.lorraren.ut3adevicelib.dialog.CurveMakingSelectTypeDiaolg;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamContrastCurveParam;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamControl;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamGain;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamGate;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamGateEnvelope;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamProbeTheFront;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamScanRange;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamTranslation;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamZeroBias;
import com.lorraren.ut3adevicelib.dialog.TipsDialog;

import java.util.Collections;
import java.util.List;

/**
 * The only constructor takes the MeasureRootView that owns the drawing surface, gate views and
 * order sending; nearly every handler below reaches through that reference, so the panel has no
 * behaviour of its own without it.
 */
public class ViewCom extends RelativeLayout {

    /**
     * Value labels and button containers that the parameter dialogs and selectPassagewayInit
     * rewrite from the current passageway; they are assigned by the init* methods, so they stay
     * null until init() has run.
     */
    public TextView tv_control_value, tv_range_value, tv_translation_value, tv_sound_velocity, tv_zero_bias, tv_k_value, tv_start_adjustment, tv_gain_value;
    public LinearLayout ll_control, ll_rang, ll_gain, ll_gate_a, ll_gate_b, ll_translation;
    /**
     * Tapping this container toggles the floating camera preview in and out of
     * measureRootView.ll_page.
     */
    private LinearLayout ll_open_preview;//打开照相机
    private ViewSmallCameraPreview camera_preview;
    /**
     * Mirrors whether camera_preview is currently added to ll_page; only the ll_open_preview click
     * flips it, so the add and remove calls stay paired.
     */
    private boolean isOpenPreview = false;

    private LinearLayout ll_com_wave_save;
    public LinearLayout ll_com_automatic_adjustment;
    private LinearLayout ll_com_curve, ll_com_peak_memory;
    public LinearLayout ll_com_auto_gain;
    /**
     * The Context as passed in, kept next to the Activity found from it, because dialogs and
     * runOnUiThread need a real Activity.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Partner view that hosts the wave surface, gate views, curve drawing and device orders; it is
     * set before init() runs, because init() registers handlers that use it and ends by calling
     * its repaintX.
     */
    private MeasureRootView measureRootView;
    public TextView tv_auto_gain_target;

    /**
     * The assignment order matters: mActivity and measureRootView must both be set before init(),
     * because init() builds dialogs from mActivity and finishes with selectPassagewayInit and
     * measureRootView.repaintX.
     */
    public ViewCom(Context context, MeasureRootView measureRootView) {
        super(context);
        mContext = context;
        mActivity = scanForActivity(mContext);
        this.measureRootView = measureRootView;
        init();
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it meets an Activity. For a plain
     * Activity it returns at once; for a wrapper around one it recurses a level per wrapper; if
     * the chain ends in anything else, or the context is null, the result is null and mActivity
     * stays null.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    private void init() {
        // Inflating with this as root attaches the layout to the panel, so every findViewById call
        // that follows finds its view inside the panel.
        inflate(getContext(), R.layout.fragement_com, this);

        // The envelope and double-gate readout views are looked up first, because
        // ChangeWaveJacket, reached through selectPassagewayInit at the end of init(), sets their
        // visibility.
        ll_envelope_gate = findViewById(R.id.ll_envelope_gate);
        tv_envelope_a_vertical = findViewById(R.id.tv_envelope_a_vertical);
        tv_envelope_b_vertical = findViewById(R.id.tv_envelope_b_vertical);
        tv_envelope_amplitude = findViewById(R.id.tv_envelope_amplitude);

        ll_double_gate = findViewById(R.id.ll_double_gate);
        ll_a = findViewById(R.id.ll_a);
        ll_b = findViewById(R.id.ll_b);

        tv_double_a_vertical = findViewById(R.id.tv_double_a_vertical);
        tv_double_a_horizontal = findViewById(R.id.tv_double_a_horizontal);
        tv_double_a_hypotenuse = findViewById(R.id.tv_double_a_hypotenuse);
        tv_double_a_amplitude = findViewById(R.id.tv_double_a_amplitude);

        tv_double_b_vertical = findViewById(R.id.tv_double_b_vertical);
        tv_double_b_horizontal = findViewById(R.id.tv_double_b_horizontal);
        tv_double_b_hypotenuse = findViewById(R.id.tv_double_b_hypotenuse);
        tv_double_b_amplitude = findViewById(R.id.tv_double_b_amplitude);

        ll_double_a_vertical = findViewById(R.id.ll_double_a_vertical);
        ll_double_a_horizontal = findViewById(R.id.ll_double_a_horizontal);
        ll_double_a_hypotenuse = findViewById(R.id.ll_double_a_hypotenuse);

        ll_double_b_vertical = findViewById(R.id.ll_double_b_vertical);
        ll_double_b_horizontal = findViewById(R.id.ll_double_b_horizontal);
        ll_double_b_hypotenuse = findViewById(R.id.ll_double_b_hypotenuse);

        // One preview instance is created per panel and reused; the toggle below only adds or
        // removes it from the page.
        camera_preview = new ViewSmallCameraPreview(getContext());
        // The preview's click callback removes the preview, re-initialises it with the new check
        // state and adds it back, so ll_page lays it out again with the state set by init(check).
        camera_preview.SetClickListener(new ViewSmallCameraPreview.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(boolean check) {
                measureRootView.ll_page.removeView(camera_preview);
                camera_preview.init(check);
                measureRootView.ll_page.addView(camera_preview);
            }
        });
        ll_open_preview = (LinearLayout) findViewById(R.id.ll_open_preview);
        // Toggle: the first tap adds the preview to ll_page and the next removes it, as tracked by
        // isOpenPreview.
        ll_open_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenPreview) {
                    measureRootView.ll_page.removeView(camera_preview);
                    isOpenPreview = false;
                } else {
                    measureRootView.ll_page.addView(camera_preview);
                    isOpenPreview = true;
                }
            }
        });
        ll_com_auto_gain = (LinearLayout) findViewById(R.id.ll_com_auto_gain);
        ll_com_auto_gain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoGianClick();
            }
        });

        ll_com_peak_memory = (LinearLayout) findViewById(R.id.ll_com_peak_memory);
        ll_com_peak_memory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PeakMemory();
            }
        });

        // The button is made unclickable at once so that repeated taps do not start a second save
        // screen. It is made clickable again on the locked path below, or by the ViewParam
        // callback once the save screen reports back.
        ll_com_wave_save = (LinearLayout) findViewById(R.id.ll_com_wave_save);
        ll_com_wave_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_com_wave_save.setClickable(false);
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastUtils.showShort(getResources().getString(R.string.passageway_is_locked));
                    ll_com_wave_save.setClickable(true);
                    return;
                }
                WaveSaveClick();
            }
        });

        // The init order is load-bearing. selectPassagewayInit reads ll_com_curve,
        // ll_com_automatic_adjustment, ll_gate_a, ll_gate_b and the value labels, which the
        // preceding init methods assign, so it has to come after all of them.
        initPassageway();
        initRange();
        initTranslation();
        initControl();
        initGain();
        initGate();

        initCurveMaking();
        InitAutoAdjustment();
        InitBSacn();
        InitEnvelopeFun();
        selectPassagewayInit();
        measureRootView.repaintX();
    }

    /**
     * Running peak of the gate while peak memory is on. Setting it to null means "start over":
     * PeakMemoryCalculation then builds a fresh record whose max is 0, so the next frame becomes
     * the new peak.
     */
    public PeakMemory peakMemory = new PeakMemory();

    /**
     * Toggles peak memory for the current passageway unless the passageway is locked. Turning it
     * on passes false to PeakMemoryFunctionDisabled so that conflicting buttons go dead, and
     * turning it off passes true. In both directions the stored peak is dropped and
     * measureRootView.PeakMemory is told to react to the new flag.
     */
    public void PeakMemory() {
        if (GlobalPublicVariable.passageway.isLocked()) {
            ToastUtils.showShort(getResources().getString(R.string.passageway_is_locked));
            return;
        }
        GlobalPublicVariable.IsPeakMemory = !GlobalPublicVariable.IsPeakMemory;
        if (GlobalPublicVariable.IsPeakMemory) {
            PeakMemoryFunctionDisabled(false);
            measureRootView.SetViewBackgroundColorByTheme(ll_com_peak_memory, true);
        } else {
            PeakMemoryFunctionDisabled(true);
            measureRootView.SetViewBackgroundColorByTheme(ll_com_peak_memory, false);
        }
        peakMemory = null;
        measureRootView.PeakMemory();
    }

    /**
     * The three guards are checked in order: an active performance test, fully automatic gain,
     * then a locked passageway. Each shows its own toast and leaves IsAutomaticGain untouched.
     * Otherwise the flag flips, and the auto-gain mode label on the root view and the button
     * highlight follow it.
     */
    public void AutoGianClick() {
        if (GlobalPublicVariable.IsPerformanceTest) {
            ToastUtils.showShort(getResources().getString(R.string.is_performance_testing));
            return;
        }
        if (GlobalPublicVariable.passageway.isFullyAutomaticGain()) {
            ToastUtils.showShort(getResources().getString(R.string.fully_automatic_is_open));
            return;
        }
        if (GlobalPublicVariable.passageway.isLocked()) {
            ToastUtils.showShort(getResources().getString(R.string.passageway_is_locked));
            return;
        }
        if (GlobalPublicVariable.IsAutomaticGain) {
            GlobalPublicVariable.IsAutomaticGain = false;
            measureRootView.tv_auto_gain_mode.setVisibility(GONE);
            measureRootView.SetViewBackgroundColorByTheme(ll_com_auto_gain, false);
        } else {
            GlobalPublicVariable.IsAutomaticGain = true;
            measureRootView.tv_auto_gain_mode.setVisibility(VISIBLE);
            measureRootView.SetViewBackgroundColorByTheme(ll_com_auto_gain, true);
        }
    }

    /**
     * Save screen created on first use and then kept, so later taps reuse the same ViewParam
     * instead of building a new one.
     */
    private ViewParam viewParam = null;

    /**
     * On the first call it builds the full-screen ViewParam, shows it and registers a callback.
     * When the screen reports back through initViewCome, the panel re-syncs from the passageway,
     * repaints the x axis and makes the save button clickable again. On later calls it only
     * re-syncs the existing screen and the axis before showing it again.
     */
    public void WaveSaveClick() {
        if (viewParam == null) {
            viewParam = new ViewParam(mActivity, measureRootView);
            viewParam.setFullScreen();
            viewParam.show();
            viewParam.setCallBack(new ViewParam.OnCallBack() {
                @Override
                public void initViewCome() {
                    selectPassagewayInit();
                    measureRootView.repaintX();
                    ll_com_wave_save.setClickable(true);
                }
            });
        } else {
            viewParam.selectPassagewayInit();
            measureRootView.repaintX();
            viewParam.show();
        }
    }

    /**
     * Called with one frame of wave samples while peak memory is on. It finds the highest sample
     * inside the forward gate, and only when that beats the stored maximum does it keep this frame
     * and hand it to the surface for drawing. A missing gate shows a toast and resets the record.
     * A gate whose start, width or height is -1 resets the record silently.
     */
    public void PeakMemoryCalculation(List<MeasureItem> waveData) {
        GateInfo gateInfo = GetForwardGate();
        if (gateInfo == null) {
            ToastTools.ShowToastNoRepeatMsgOnUiThread(getResources().getString(R.string.please_open_gate));
            peakMemory = null;
            return;
        }
        if (gateInfo.getGateStart() == -1 || gateInfo.getGateWidth() == -1 || gateInfo.getGateHeight() == -1) {
            peakMemory = null;
            return;
        }
        // The gate start is used directly as an index into waveData, so it must be below
        // waveData.size(). The search starts from that sample, which makes the gate's first point
        // the peak when nothing later is higher.
        int max = waveData.get(gateInfo.getGateStart()).getYValue();
        int xMax = gateInfo.getGateStart();
        // After a reset, the new record starts at max 0, so any positive in-gate peak in this
        // frame replaces it below.
        if (peakMemory == null) {
            peakMemory = new PeakMemory();
            peakMemory.setMax(0);
            peakMemory.setXMax(0);
            peakMemory.setMeasureData(waveData);
        }
        // Samples before the gate start are skipped, and the loop stops once the index passes
        // start + width. With a start of 100 and a width of 50, indices 100 through 150 are
        // compared, and a tie with the current max keeps the earlier index.
        for (int index = 0; index < waveData.size() - 1; index++) {
            if (index < gateInfo.getGateStart()) {
                continue;
            }
            if (index > gateInfo.getGateStart() + gateInfo.getGateWidth()) {
                break;
            }
            if (waveData.get(index).getYValue() > max) {
                max = waveData.get(index).getYValue();
                xMax = index;
            }
        }
        // The try covers Integer.parseInt of the suppression string. A value that is not a whole
        // number, such as "20.5", throws NumberFormatException, and its message is shown as a
        // toast instead of updating the surface.
        try {
            if (max > peakMemory.getMax()) {
                peakMemory.setMax(max);
                peakMemory.setXMax(xMax);
                peakMemory.setMeasureData(waveData);
                // Detection type 3 is passed through to the surface as 3, and every other
                // detection type is passed as 0, together with the suppression percentage.
                if (GlobalPublicVariable.passageway.getJianBoType() == 3) {
                    measureRootView.surfaceView.setPeakMemoryData(peakMemory.getMeasureData(), 3, Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()));
                } else {
                    measureRootView.surfaceView.setPeakMemoryData(peakMemory.getMeasureData(), 0, Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()));
                }
            }
        } catch (Exception ex) {
            ToastTools.ShowToastOnUiThread(mActivity, ex.getMessage());
        }
    }

    /**
     * isEnable true makes the listed buttons clickable again and false disables them. While the
     * probe-correct, curve-make or performance-test page is active, nothing is changed, so those
     * modes keep the disabled state they set themselves.
     */
    public void PeakMemoryFunctionDisabled(boolean isEnable) {
        if (GlobalPublicVariable.IsOnProbeCorrectPage || GlobalPublicVariable.IsOnCurveMakePage || GlobalPublicVariable.IsOnPerformanceTestPage) {

        } else {
            ll_com_automatic_adjustment.setClickable(isEnable);
            ll_com_curve.setClickable(isEnable);
            ll_com_wave_save.setClickable(isEnable);
            ll_translation.setClickable(isEnable);
            ll_control.setClickable(isEnable);
        }
    }

    /**
     * Readout containers: ll_double_gate holds the per-gate rows ll_a and ll_b, and
     * ll_envelope_gate holds the envelope gate readout.
     */
    private LinearLayout ll_a, ll_b, ll_double_gate, ll_envelope_gate;

    /**
     * Picks which readout panel is visible. The envelope panel shows when envelope mode is open or
     * the detection type is 3. Otherwise the double-gate panel shows when at least one gate is
     * open, with the A row and the B row each shown only for an open gate, and with both gates
     * closed no readout panel is visible.
     */
    public void ChangeWaveJacket() {
        if (GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType() == 3) {
            ll_double_gate.setVisibility(GONE);
            ll_envelope_gate.setVisibility(VISIBLE);
        } else {
            ll_envelope_gate.setVisibility(GONE);
            if (GlobalPublicVariable.passageway.isGateAOpen() || GlobalPublicVariable.passageway.isGateBOpen()) {
                ll_double_gate.setVisibility(VISIBLE);
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    ll_a.setVisibility(VISIBLE);
                } else {
                    ll_a.setVisibility(GONE);
                }
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    ll_b.setVisibility(VISIBLE);
                } else {
                    ll_b.setVisibility(GONE);
                }
            } else {
                ll_double_gate.setVisibility(GONE);
            }
        }
    }

    private TextView tv_double_a_vertical, tv_double_a_horizontal, tv_double_a_hypotenuse, tv_double_a_amplitude;
    private TextView tv_double_b_vertical, tv_double_b_horizontal, tv_double_b_hypotenuse, tv_double_b_amplitude;
    private LinearLayout ll_double_a_vertical, ll_double_a_horizontal, ll_double_a_hypotenuse;
    private LinearLayout ll_double_b_vertical, ll_double_b_horizontal, ll_double_b_hypotenuse;

    /**
     * Fills the gate A readout. For probe shape 0, only the vertical row is shown, and it carries
     * Depth. For any other shape, all three rows are shown: Y as vertical, X minus the probe front
     * length as horizontal, and Depth as hypotenuse. The amplitude text is then chosen by display
     * type. Empty X or empty AmplitudePercent returns early and leaves the older text in place.
     */
    public void ShowGateANestedWaveInfo(String Y, String X, String Depth, String AmplitudePercent, String Amplitude) {
        if (getContext() == null) {
            return;
        }
        if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
            tv_double_a_vertical.setText(Depth);
            ll_double_a_vertical.setVisibility(View.VISIBLE);
            ll_double_a_horizontal.setVisibility(View.GONE);
            ll_double_a_hypotenuse.setVisibility(View.GONE);
        } else {
            ll_double_a_vertical.setVisibility(View.VISIBLE);
            ll_double_a_horizontal.setVisibility(View.VISIBLE);
            ll_double_a_hypotenuse.setVisibility(View.VISIBLE);
            // An empty X ends the update before any text is set, so the three rows are already
            // visible but keep their previous values and the amplitude is not refreshed.
            if (X.equals("")) {
                return;
            }
            // Example for the horizontal row: X "35.0" with a front length of "10.0" gives 25.0,
            // which df1 then formats. Both strings must parse as doubles or the call throws.
            tv_double_a_vertical.setText(Y);
            //水平距离扣除探头前沿长度
            tv_double_a_horizontal.setText(GlobalPublicVariable.df1.format(Double.parseDouble(X) - Double.parseDouble(GlobalPublicVariable.passageway.getTheFrontLength())));
            tv_double_a_hypotenuse.setText(Depth);
        }
        // Display type 1, or active distance compensation, shows a percentage. Zero or negative
        // percentages are shown as "0%", and positive ones are shown as passed in. Type 4 prefixes
        // the value with Φ, and any other type appends dB.
        if (GlobalPublicVariable.passageway.getAmplitudeShowType() == 1 || GlobalPublicVariable.IsDistanceCompensation) {
            if (AmplitudePercent.equals("")) {
                return;
            }
            if (Double.parseDouble(AmplitudePercent) > 0) {
                tv_double_a_amplitude.setText(AmplitudePercent + "%");
            } else {
                tv_double_a_amplitude.setText("0%");
            }
        } else {
            if (GlobalPublicVariable.passageway.getAmplitudeShowType() == 4) {
                tv_double_a_amplitude.setText("Φ" + Amplitude);
            } else {
                tv_double_a_amplitude.setText(Amplitude + "dB");
            }
        }
    }

    /**
     * Mirror of the gate A readout for gate B, with the same shape rules, early returns on empty X
     * or percentage, and amplitude formats, applied to the B row views.
     */
    public void ShowGateBNestedWaveInfo(String Y, String X, String Depth, String AmplitudePercent, String Amplitude) {
        if (getContext() == null) {
            return;
        }
        if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
            tv_double_b_vertical.setText(Depth);
            ll_double_b_vertical.setVisibility(View.VISIBLE);
            ll_double_b_horizontal.setVisibility(View.GONE);
            ll_double_b_hypotenuse.setVisibility(View.GONE);
        } else {
            ll_double_b_vertical.setVisibility(View.VISIBLE);
            ll_double_b_horizontal.setVisibility(View.VISIBLE);
            ll_double_b_hypotenuse.setVisibility(View.VISIBLE);
            if (X.equals("")) {
                return;
            }
            tv_double_b_vertical.setText(Y);
            //水平距离扣除探头前沿长度
            tv_double_b_horizontal.setText(GlobalPublicVariable.df1.format(Double.parseDouble(X) - Double.parseDouble(GlobalPublicVariable.passageway.getTheFrontLength())));
            tv_double_b_hypotenuse.setText(Depth);
        }
        if (GlobalPublicVariable.passageway.getAmplitudeShowType() == 1 || GlobalPublicVariable.IsDistanceCompensation) {
            if (AmplitudePercent.equals("")) {
                return;
            }
            if (Double.parseDouble(AmplitudePercent) > 0) {
                tv_double_b_amplitude.setText(AmplitudePercent + "%");
            } else {
                tv_double_b_amplitude.setText("0%");
            }
        } else {
            if (GlobalPublicVariable.passageway.getAmplitudeShowType() == 4) {
                tv_double_b_amplitude.setText("Φ" + Amplitude);
            } else {
                tv_double_b_amplitude.setText(Amplitude + "dB");
            }
        }
    }

    /**
     * Envelope readout labels showing the positions of envelope gates A and B and the distance
     * between them.
     */
    public TextView tv_envelope_a_vertical, tv_envelope_b_vertical, tv_envelope_amplitude;

    /**
     * Posted to the UI thread, so it can be called from a worker thread; it needs a non-null
     * mActivity. The two start strings are converted for display through GetShowValueByXAxisType.
     * The delta is their absolute difference, so starts of "20.0" and "80.0" give 60.0, which is
     * converted and shown after the △ sign.
     */
    public void ShowEnvelopeGateInfo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_envelope_a_vertical.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.EnvelopeGateAStart)));
                tv_envelope_b_vertical.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.EnvelopeGateBStart)));
                double Amplitude = Double.parseDouble(GlobalPublicVariable.EnvelopeGateAStart) - Double.parseDouble(GlobalPublicVariable.EnvelopeGateBStart);
                tv_envelope_amplitude.setText("△" + GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(String.valueOf(Math.abs(Amplitude)))));
            }
        });
    }

    /**
     * Re-syncs the whole panel from GlobalPublicVariable.passageway: name, range, translation,
     * suppression with "%", and gain as basic plus compensation, for example "30.0 + 0.0". It then
     * refreshes the highlights of the gate and mode buttons, repaints the gates and picks the
     * readout panel. It is called at startup, after the save screen closes and after a gate dialog
     * closes.
     */
    public void selectPassagewayInit() {
        tv_passageway_value.setText(GlobalPublicVariable.passageway.getPassagewayName());
        tv_range_value.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getScanRange())));
        tv_translation_value.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getPingYi())));
        tv_control_value.setText(GlobalPublicVariable.passageway.getYiZhi() + "%");
        tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + " + " + GlobalPublicVariable.passageway.getBuChangGain());
        // With detection type 3 the gate A and B highlights are left as they are, because in that
        // type the gate buttons open the envelope gate dialog instead.
        if (GlobalPublicVariable.passageway.getJianBoType() != 3) {
            //AB门是否打开
            if (GlobalPublicVariable.passageway.isGateAOpen()) {
                measureRootView.SetViewBackgroundColorByTheme(ll_gate_a, true);
            } else {
                measureRootView.SetViewBackgroundColorByTheme(ll_gate_a, false);
            }
            if (GlobalPublicVariable.passageway.isGateBOpen()) {
                measureRootView.SetViewBackgroundColorByTheme(ll_gate_b, true);
            } else {
                measureRootView.SetViewBackgroundColorByTheme(ll_gate_b, false);
            }
        }
        if (GlobalPublicVariable.IsPeakMemory) {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_peak_memory, true);
        } else {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_peak_memory, false);
        }
        if (GlobalPublicVariable.IsOnCurveMakePage) {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_curve, true);
        } else {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_curve, false);
        }
        if (GlobalPublicVariable.IsOnProbeCorrectPage) {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, true);
        } else {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, false);
        }
        if (GlobalPublicVariable.IsAutomaticGain) {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_auto_gain, true);
        } else {
            measureRootView.SetViewBackgroundColorByTheme(ll_com_auto_gain, false);
        }
        // The gate repaint and the gate B invalidate come after the highlights are set, and
        // ChangeWaveJacket comes last, so the readout panel matches the gate open flags just read.
        measureRootView.repaintGate();
        measureRootView.gateBView.invalidate();

        ChangeWaveJacket();
    }

    private TextView tv_passageway_value;

    private void initPassageway() {
        tv_passageway_value = (TextView) findViewById(R.id.tv_passageway_value);
    }

    /**
     * Parameter buttons share one pattern: refuse on a locked passageway, refuse while another
     * dialog holds dialogIsOpen, claim the flag, show the dialog, then register the callback. The
     * flag is cleared in the dialog's dialogClose, so a dialog that closes without that callback
     * would keep the other buttons blocked.
     */
    private void initRange() {
        ll_rang = (LinearLayout) findViewById(R.id.ll_rang);
        tv_range_value = (TextView) findViewById(R.id.tv_range_value);
        ll_rang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.dialogIsOpen) {
                    return;
                }
                GlobalPublicVariable.dialogIsOpen = true;
                DialogViewParamScanRange dialogViewScanRange = new DialogViewParamScanRange(mActivity, true);
                dialogViewScanRange.showBottom();
                dialogViewScanRange.setCallBack(new DialogViewParamScanRange.OnCallBack() {
                    @Override
                    public void scanRangeParamChange(int Range) {
                        tv_range_value.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getScanRange())));
                        measureRootView.RangeValueChange(Range);
                    }

                    @Override
                    public void dialogClose() {
                        GlobalPublicVariable.dialogIsOpen = false;
                        dialogViewScanRange.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Translation dialog wired with the same lock and single-dialog guards as the range button.
     */
    private void initTranslation() {
        ll_translation = (LinearLayout) findViewById(R.id.ll_translation);
        tv_translation_value = (TextView) findViewById(R.id.tv_translation_value);
        ll_translation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.dialogIsOpen) {
                    return;
                }
                GlobalPublicVariable.dialogIsOpen = true;
                DialogViewParamTranslation dialogViewParamTranslation = new DialogViewParamTranslation(mActivity, true);
                dialogViewParamTranslation.showBottom();
                dialogViewParamTranslation.setCallBack(new DialogViewParamTranslation.OnCallBack() {
                    // A translation change rewrites both the range and the translation labels from
                    // the passageway before the root view is told the new value.
                    @Override
                    public void translationParamChange(int TranslationValue) {
                        tv_range_value.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getScanRange())));
                        tv_translation_value.setText(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getPingYi())));
                        measureRootView.TranslationValueChange(TranslationValue);
                    }

                    @Override
                    public void dialogClose() {
                        GlobalPublicVariable.dialogIsOpen = false;
                    }
                });
            }
        });
    }

    /**
     * Suppression dialog wired with the same lock and single-dialog guards. Its label shows the
     * passageway suppression value followed by "%".
     */
    private void initControl() {
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        tv_control_value = (TextView) findViewById(R.id.tv_control_value);
        ll_control.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.dialogIsOpen) {
                    return;
                }
                GlobalPublicVariable.dialogIsOpen = true;
                DialogViewParamControl dialogViewParamControl = new DialogViewParamControl(mActivity, true);
                dialogViewParamControl.showBottom();
                dialogViewParamControl.setCallBack(new DialogViewParamControl.OnCallBack() {
                    @Override
                    public void passagewayParamChange() {
                        tv_control_value.setText(GlobalPublicVariable.passageway.getYiZhi() + "%");
                    }

                    @Override
                    public void dialogClose() {
                        GlobalPublicVariable.dialogIsOpen = false;
                        dialogViewParamControl.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Besides the gain dialog, this wires the auto-gain target label. Each tap switches between
     * the "basic" and "bu" strings and sets AutoGainTarget to 0 or 1 to match.
     */
    private void initGain() {
        ll_gain = (LinearLayout) findViewById(R.id.ll_gain);
        tv_gain_value = (TextView) findViewById(R.id.tv_gain_value);
        tv_auto_gain_target = (TextView) findViewById(R.id.tv_auto_gain_target);
        tv_auto_gain_target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision is taken from the label's current text, not from AutoGainTarget. If
                // the label shows "basic", the target becomes 1 and the label "bu"; any other text
                // sets the target to 0 and the label to "basic".
                if (tv_auto_gain_target.getText().toString().equals(getResources().getString(R.string.basic))) {
                    GlobalPublicVariable.AutoGainTarget = 1;
                    tv_auto_gain_target.setText(getResources().getString(R.string.bu));
                } else {
                    GlobalPublicVariable.AutoGainTarget = 0;
                    tv_auto_gain_target.setText(getResources().getString(R.string.basic));
                }
            }
        });
        ll_gain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.dialogIsOpen) {
                    return;
                }
                GlobalPublicVariable.dialogIsOpen = true;
                DialogViewParamGain dialogViewParamGain = new DialogViewParamGain(mActivity, true);
                dialogViewParamGain.showBottom();
                // Both gain callbacks refresh the same "basic + compensation" label from the
                // passageway and forward only the value that changed to the root view.
                dialogViewParamGain.setCallBack(new DialogViewParamGain.OnCallBack() {
                    @Override
                    public void basicGainParamChange(int BasicGianValue) {
                        tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + " + " + GlobalPublicVariable.passageway.getBuChangGain());
                        measureRootView.BasicGianValueChange(BasicGianValue);
                    }

                    @Override
                    public void buChangGainParamChange(int BuChangGianValue) {
                        tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + " + " + GlobalPublicVariable.passageway.getBuChangGain());
                        measureRootView.BuChangGianValueChange(BuChangGianValue);
                    }

                    @Override
                    public void dialogClose() {
                        GlobalPublicVariable.dialogIsOpen = false;
                    }
                });
            }
        });
    }

    /**
     * Gate button handlers. Each selects its gate in CurrentlySelectedGate and then opens either
     * the envelope gate dialog, when envelope mode is open or the detection type is 3, or the
     * normal gate dialog. GateDialogIsOpen is set on the root view before the first repaint.
     */
    private void initGate() {
        ll_gate_a = (LinearLayout) findViewById(R.id.ll_gate_a);
        ll_gate_b = (LinearLayout) findViewById(R.id.ll_gate_b);
        ll_gate_a.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.dialogIsOpen) {
                    return;
                }
                GlobalPublicVariable.dialogIsOpen = true;
                // Selecting gate A first means the dialog edits A, and GetForwardGate returns A
                // while this selection holds.
                GlobalPublicVariable.CurrentlySelectedGate = 0;
                if (GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType() == 3) {//包络打开或检波类型为3时，使用包络门选择菜单
                    DialogViewParamGateEnvelope dialogViewParamGateEnvelope = new DialogViewParamGateEnvelope(mActivity);
                    dialogViewParamGateEnvelope.Show(dialogViewParamGateEnvelope);
                    measureRootView.GateDialogIsOpen = true;
                    measureRootView.repaintGate();
                    dialogViewParamGateEnvelope.setCallBack(new DialogViewParamGateEnvelope.OnCallBack() {
                        @Override
                        public void passagewayParamChange() {
                            measureRootView.repaintGate();
                        }

                        @Override
                        public void dialogClose() {
                            GlobalPublicVariable.dialogIsOpen = false;
                            measureRootView.repaintGate();
                            ShowEnvelopeGateInfo();
                        }
                    });
                } else {
                    DialogViewParamGate dialogViewParamGate = new DialogViewParamGate(mActivity, true);
                    dialogViewParamGate.Show(dialogViewParamGate);
                    measureRootView.GateDialogIsOpen = true;
                    measureRootView.repaintGate();
                    dialogViewParamGate.setCallBack(new DialogViewParamGate.OnCallBack() {
                        @Override
                        public void passagewayParamChange() {
                            measureRootView.repaintGate();
                        }

                        @Override
                        public void onCheckboxChangeCheck(boolean isChecked) {
                            measureRootView.OnCheckboxChangeCheck(isChecked);
                        }

                        // After the gate A dialog closes, the selection falls back if A was
                        // switched off: to gate B (1) if B is open, otherwise to -1, which lets
                        // GetForwardGate choose by position. The panel is then re-synced, and a
                        // peak-memory trace on the surface is cleared because the gate may have
                        // moved.
                        @Override
                        public void dialogClose() {
                            GlobalPublicVariable.dialogIsOpen = false;
                            measureRootView.GateDialogIsOpen = false;
                            if (!GlobalPublicVariable.passageway.isGateAOpen()) {
                                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                                    GlobalPublicVariable.CurrentlySelectedGate = 1;
                                } else {
                                    GlobalPublicVariable.CurrentlySelectedGate = -1;
                                }
                            }
                            selectPassagewayInit();
                            if (GlobalPublicVariable.IsPeakMemory) {
                                measureRootView.surfaceView.clearPeadMemoryData();
                            }
                        }
                    });

                }
                // The flag is set once more after the dialog is built. The dialog's dialogClose
                // callback is the only thing in these handlers that clears it.
                GlobalPublicVariable.dialogIsOpen = true;

            }
        });
        // Gate B handler, same flow as gate A with selection 1. On close, the selection falls back
        // to A (0) or -1, and the panel is re-synced without clearing the peak-memory trace.
        ll_gate_b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.dialogIsOpen) {
                    return;
                }
                GlobalPublicVariable.dialogIsOpen = true;
                GlobalPublicVariable.CurrentlySelectedGate = 1;
                if (GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType() == 3) {//包络打开或检波类型为3时，使用包络门选择菜单
                    DialogViewParamGateEnvelope dialogViewParamGateEnvelope = new DialogViewParamGateEnvelope(mActivity);
                    dialogViewParamGateEnvelope.Show(dialogViewParamGateEnvelope);
                    measureRootView.GateDialogIsOpen = true;
                    measureRootView.repaintGate();
                    dialogViewParamGateEnvelope.setCallBack(new DialogViewParamGateEnvelope.OnCallBack() {
                        @Override
                        public void passagewayParamChange() {
                            measureRootView.repaintGate();
                        }

                        @Override
                        public void dialogClose() {
                            GlobalPublicVariable.dialogIsOpen = false;
                            measureRootView.repaintGate();
                            ShowEnvelopeGateInfo();
                        }
                    });
                } else {
                    DialogViewParamGate dialogViewParamGate = new DialogViewParamGate(mActivity, true);
                    dialogViewParamGate.Show(dialogViewParamGate);
                    measureRootView.GateDialogIsOpen = true;
                    measureRootView.repaintGate();
                    dialogViewParamGate.setCallBack(new DialogViewParamGate.OnCallBack() {
                        @Override
                        public void passagewayParamChange() {
                            measureRootView.repaintGate();
                        }

                        @Override
                        public void onCheckboxChangeCheck(boolean isChecked) {
                            measureRootView.OnCheckboxChangeCheck(isChecked);
                        }

                        @Override
                        public void dialogClose() {
                            GlobalPublicVariable.dialogIsOpen = false;
                            measureRootView.GateDialogIsOpen = false;
                            if (!GlobalPublicVariable.passageway.isGateBOpen()) {
                                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                                    GlobalPublicVariable.CurrentlySelectedGate = 0;
                                } else {
                                    GlobalPublicVariable.CurrentlySelectedGate = -1;
                                }
                            }
                            selectPassagewayInit();
                        }
                    });
                }
                GlobalPublicVariable.dialogIsOpen = true;
            }
        });
    }

    /**
     * Returns the gate that peak memory follows. An explicit selection of 0 or 1 returns that
     * gate's info as it is. With any other selection it returns null when both gates are closed,
     * the single open gate when only one is open, and, when both are open, the one whose start
     * parses to the smaller float. For example, A at "12.5" and B at "30" give A; equal starts
     * give B.
     */
    private GateInfo GetForwardGate() {
        GateInfo forwardGate = new GateInfo();
        if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
            forwardGate = GlobalPublicVariable.passageway.getGateAInfo();
        } else if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
            forwardGate = GlobalPublicVariable.passageway.getGateBInfo();
        } else {
            if (!GlobalPublicVariable.passageway.isGateAOpen() & !GlobalPublicVariable.passageway.isGateBOpen()) {
                return null;
            } else {
                if (GlobalPublicVariable.passageway.isGateAOpen() && !GlobalPublicVariable.passageway.isGateBOpen()) {
                    forwardGate = GlobalPublicVariable.passageway.getGateAInfo();
                }
                if (!GlobalPublicVariable.passageway.isGateAOpen() && GlobalPublicVariable.passageway.isGateBOpen()) {
                    forwardGate = GlobalPublicVariable.passageway.getGateBInfo();
                }
                if (GlobalPublicVariable.passageway.isGateAOpen() && GlobalPublicVariable.passageway.isGateBOpen()) {
                    forwardGate = Float.parseFloat(GlobalPublicVariable.passageway.getGateAStart()) < Float.parseFloat(GlobalPublicVariable.passageway.getGateBStart()) ? GlobalPublicVariable.passageway.getGateAInfo() : GlobalPublicVariable.passageway.getGateBInfo();
                }
            }
        }
        return forwardGate;
    }

    //  ================================================= 自动调整功能  ================================================
    //自动调整菜单显示
    public LinearLayout ll_auto_adjustment_menu_view;
    //开始调整
    private LinearLayout ll_auto_adjustment_start;
    //零偏调整
    private LinearLayout ll_zero_bias;
    //K值调整
    private LinearLayout ll_k_value;
    /**
     * Shown while K calibration runs, in place of the start button; tapping it commits the
     * measured K value.
     */
    private LinearLayout ll_k_value_adjustment_complete;
    //          自动调整
    //*********************************************************************************************************

    private void InitAutoAdjustment() {
        // Main calibration button. Entry is refused while another conflicting function is open,
        // the passageway is locked, or curve points exist. A tap while already on the calibration
        // page exits, first restoring the stored zero bias to the device if probe calibration was
        // running. A tap from outside marks the page, highlights the button and opens the
        // parameter dialog, asking first when the probe is already calibrated.
        ll_auto_adjustment_menu_view = (LinearLayout) findViewById(R.id.ll_auto_adjustment_menu_view);
        ll_com_automatic_adjustment = (LinearLayout) findViewById(R.id.ll_com_automatic_adjustment);
        ll_com_automatic_adjustment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (measureRootView.CheckFunIsOpenAtTheSameTime()) {
                    return;
                }
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.can_not_recalibrate));
                    return;
                }
                if (GlobalPublicVariable.IsOnProbeCorrectPage) {
                    //如果在调整中，退出时发送初始化系数
                    if (GlobalPublicVariable.IsProbeCorrectIng || GlobalPublicVariable.IsKCorrectIng) {
                        if (GlobalPublicVariable.IsProbeCorrectIng) {
                            //界面显示的零偏与通信、计算用的数据相差100倍
                            measureRootView.sendOrder((byte) -36, ByteUtil.int2Bytes3((int) Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias())));
                            GlobalPublicVariable.Calculation();
                            GlobalPublicVariable.CorrectCount = 0;
                        }
                    }
                    DirectExitCorrect();
                } else {
                    GlobalPublicVariable.IsOnProbeCorrectPage = true;
                    measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, true);
                    //探头是否已经校标
                    if (GlobalPublicVariable.passageway.isProbeIsCalibrated()) {
                        // The Yes path clears the calibrated flag before opening the dialog, so
                        // the parameter dialog treats the probe as uncalibrated. The No path
                        // undoes the page flag and the highlight set just above.
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, getResources().getString(R.string.is_already_calibrated));
                        confirmDialog.showCenter();
                        confirmDialog.setCallBack(new ConfirmDialog.OnCallBack() {
                            @Override
                            public void ClickYes() {
                                confirmDialog.dismiss();
                                GlobalPublicVariable.passageway.setProbeIsCalibrated(false);
                                ShowProbeCorrectParamSetDialog();
                            }

                            @Override
                            public void ClickNo() {
                                confirmDialog.dismiss();
                                GlobalPublicVariable.IsOnProbeCorrectPage = false;
                                measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, false);
                            }

                            @Override
                            public void Close() {

                            }
                        });
                    } else {
                        //设置起始零偏，声速参数
                        ShowProbeCorrectParamSetDialog();
                    }
                }
            }
        });
        // Starts probe calibration. The zero-bias and K buttons go dead and the start button
        // hides. The start time and counters are reset, and the current zero bias and sound
        // velocity are copied into the working Correct* values. IsProbeCorrectIng is set, and the
        // mode text shows that calibration is running.
        ll_auto_adjustment_start = (LinearLayout) findViewById(R.id.ll_auto_adjustment_start);
        ll_auto_adjustment_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_zero_bias.setClickable(false);
                ll_k_value.setClickable(false);
                ll_auto_adjustment_start.setVisibility(View.GONE);
                //开始时间
                GlobalPublicVariable.StartProbeCorrectTime = System.currentTimeMillis();
                //校准成功次数
                GlobalPublicVariable.ProbeCorrectSuccessCount = 0;
                //最后一次发送指令的时间
                GlobalPublicVariable.LastSendOrderTime = 0;
                //开始校准的零偏和声速
                GlobalPublicVariable.CorrectZeroBias = GlobalPublicVariable.passageway.getZeroBias();
                GlobalPublicVariable.CorrectOfSoundSpeed = GlobalPublicVariable.passageway.getSoundVelocity();
                //开始校准
                GlobalPublicVariable.IsProbeCorrectIng = true;
                //调整状态显示
                measureRootView.SetMode(getResources().getString(R.string.probe_correcting));

                GlobalPublicVariable.passageway.getProbeShapeType();
            }
        });
        ll_k_value_adjustment_complete = (LinearLayout) findViewById(R.id.ll_k_value_adjustment_complete);
        ll_k_value_adjustment_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KValueAdjustmentComplete();
            }
        });
        tv_start_adjustment = (TextView) findViewById(R.id.tv_start_adjustment);
        tv_zero_bias = (TextView) findViewById(R.id.tv_zero_bias);
        tv_sound_velocity = (TextView) findViewById(R.id.tv_sound_velocity);
        tv_k_value = (TextView) findViewById(R.id.tv_k_value);

        // Manual zero-bias button. It is disabled while its dialog is open and enabled again when
        // the dialog closes. Each change in the dialog is shown at one hundredth of the stored
        // value and sent to the device right away.
        ll_zero_bias = (LinearLayout) findViewById(R.id.ll_zero_bias);
        ll_zero_bias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_zero_bias.setClickable(false);
                DialogViewParamZeroBias dialogViewParamGate = new DialogViewParamZeroBias(mActivity);
                dialogViewParamGate.showBottom();
                dialogViewParamGate.setCallBack(new DialogViewParamZeroBias.OnCallBack() {
                    @Override
                    public void zeroBiasParamChange() {
                        // With a stored value of "1250", the label shows 12.50 and 1250 is sent as
                        // three bytes; Float.parseFloat followed by an int cast drops any fraction
                        // of the stored value.
                        tv_zero_bias.setText(GlobalPublicVariable.df2.format(Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias()) / 100.0));
                        //界面显示的零偏与通信、计算用的数据相差100倍
                        final byte[] zeroBias = ByteUtil.int2Bytes3((int) Float.parseFloat(GlobalPublicVariable.passageway.getZeroBias()));
                        measureRootView.sendOrder((byte) -36, zeroBias);
                    }

                    @Override
                    public void dialogClose() {
                        GlobalPublicVariable.dialogIsOpen = false;
                        dialogViewParamGate.dismiss();
                        ll_zero_bias.setClickable(true);
                    }
                });
            }
        });

        // K calibration is refused for probe shape 0 and for a probe without a finished zero-bias
        // and sound-velocity calibration. Otherwise the button goes dead until the No choice or
        // the K dialog's close makes it clickable again.
        ll_k_value = (LinearLayout) findViewById(R.id.ll_k_value);
        ll_k_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直探头不能进行K值校准
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.k_calibration_err));
                    return;
                }
                if (!GlobalPublicVariable.passageway.isProbeIsCalibrated()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.k_calibration_please_correct_probe));
                    return;
                }
                ll_k_value.setClickable(false);
                if (GlobalPublicVariable.passageway.isKIsCalibrated()) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, getResources().getString(R.string.is_already_calibrated), true);
                    confirmDialog.showCenter();
                    confirmDialog.setCallBack(new ConfirmDialog.OnCallBack() {
                        @Override
                        public void ClickYes() {
                            confirmDialog.dismiss();
                            ShowKCorrectDialog1();
                        }

                        @Override
                        public void ClickNo() {
                            confirmDialog.dismiss();
                            ll_k_value.setClickable(true);
                        }

                        @Override
                        public void Close() {

                        }
                    });
                } else {
                    ShowKCorrectDialog1();
                }
            }
        });
    }

    /**
     * Commits the K value, derives the probe angle from it and leaves calibration.
     */
    private void KValueAdjustmentComplete() {
        // When no K was measured (empty string or the reset value "0"), the K value falls back to
        // "2", which gives about 63.4°.
        if (GlobalPublicVariable.CorrectKValue.equals("") || GlobalPublicVariable.CorrectKValue.equals("0")) {
            GlobalPublicVariable.passageway.setK("2");
        } else {
            GlobalPublicVariable.passageway.setK(GlobalPublicVariable.CorrectKValue);
        }
        // The angle is atan(K) converted from radians to degrees and formatted with df1. For K
        // "1.5", atan gives about 0.9828 rad, which is about 56.31°.
        GlobalPublicVariable.passageway.setProbeAngle(GlobalPublicVariable.df1.format(Math.atan(Double.parseDouble(GlobalPublicVariable.passageway.getK())) / Math.PI * 180));
        GlobalPublicVariable.passageway.setKIsCalibrated(true);
        measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, false);
        DirectExitCorrect();
    }

    //完成调整
    public void ProbeAdjustmentComplete() {
        //保存零偏，声速
        GlobalPublicVariable.passageway.setSoundVelocity(GlobalPublicVariable.CorrectOfSoundSpeed);
        // Commits the working sound velocity and zero bias to the passageway, shows them, marks
        // the probe calibrated and clears the working values and calibration flags. For probe
        // shape 0 the calibration ends here with a voice prompt and a summary dialog. For other
        // shapes the menu stays open, with the front-length dialog shown and the zero-bias and K
        // buttons enabled again, so K calibration can follow.
        GlobalPublicVariable.passageway.setZeroBias(GlobalPublicVariable.CorrectZeroBias);
        tv_sound_velocity.setText(GlobalPublicVariable.passageway.getSoundVelocity());
        tv_zero_bias.setText(GlobalPublicVariable.df2.format(Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias()) / 100.0));
        GlobalPublicVariable.passageway.setProbeIsCalibrated(true);

        GlobalPublicVariable.CorrectOfSoundSpeed = "0";
        GlobalPublicVariable.CorrectZeroBias = "0";
        GlobalPublicVariable.IsSoundSpeedCorrectComplete = false;
        GlobalPublicVariable.IsZeroBiasCorrectComplete = false;
        GlobalPublicVariable.IsOnProbeCorrectPage = false;
        GlobalPublicVariable.IsProbeCorrectIng = false;
        GlobalPublicVariable.IsKCorrectIng = false;
        //是否继续K值校准
        if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
            ll_auto_adjustment_menu_view.setVisibility(View.GONE);
            DirectExitCorrect();
            measureRootView.voicePlayUtil.CompleteVoicePlayback();
            // The summary shows the stored velocity and the zero bias divided by 100 with df2, the
            // same scaling the zero-bias label uses.
            TipsDialog tipsDialog = new TipsDialog(mActivity, String.format(getResources().getString(R.string.correct_complete_tips), GlobalPublicVariable.passageway.getSoundVelocity(), GlobalPublicVariable.df2.format(Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias()) / 100.0)));
            tipsDialog.showCenter();
        } else {
            measureRootView.voicePlayUtil.CompleteVoicePlayback();
            DialogViewParamProbeTheFront dialogViewParamProbeTheFront = new DialogViewParamProbeTheFront(mActivity);
            dialogViewParamProbeTheFront.showBottom();
            dialogViewParamProbeTheFront.setCallBack(new DialogViewParamProbeTheFront.OnCallBack() {
                @Override
                public void probeTheFrontParamChange() {
                    GlobalPublicVariable.dialogIsOpen = false;
                }

                @Override
                public void dialogClose() {
                    GlobalPublicVariable.dialogIsOpen = false;
                }
            });
            // For an angle probe the start and K-complete buttons are both hidden, leaving the K
            // button as the way forward.
            ll_zero_bias.setClickable(true);
            ll_k_value.setClickable(true);
            ll_auto_adjustment_start.setVisibility(View.GONE);
            ll_k_value_adjustment_complete.setVisibility(View.GONE);
            measureRootView.SetMode(getResources().getString(R.string.angle_probe_correct));
        }
    }

    /**
     * Failure path: resends the passageway's stored zero bias with order -36, so the device drops
     * any value tried during calibration. It then recomputes, resets the attempt count and exits
     * calibration.
     */
    public void AdjustmentFail() {
        measureRootView.sendOrder((byte) -36, ByteUtil.int2Bytes3((int) Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias())));
        GlobalPublicVariable.Calculation();
        GlobalPublicVariable.CorrectCount = 0;
        DirectExitCorrect();
    }

    private void ExitAngleProbeCorrect() {
        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
            if (!GlobalPublicVariable.passageway.isKIsCalibrated()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, getResources().getString(R.string.k_value_is_not_correct));
                confirmDialog.showCenter();
                confirmDialog.setCallBack(new ConfirmDialog.OnCallBack() {
                    @Override
                    public void ClickYes() {
                        confirmDialog.dismiss();
                        DirectExitCorrect();
                    }

                    @Override
                    public void ClickNo() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void Close() {

                    }
                });
            } else {
                DirectExitCorrect();
            }
        } else {
            DirectExitCorrect();
        }
    }

    /**
     * Common exit of calibration. It clears the mode text and fully automatic gain, which
     * straight-probe calibration turns on. It re-enables the zero-bias and K buttons, sets the
     * gate selection back to -1 and resets all calibration flags and working values to false or
     * "0". It then re-enables the disabled functions and hides the menu. If peak memory is on, its
     * record is dropped and restarted, since the wave may have changed.
     */
    private void DirectExitCorrect() {
        measureRootView.SetMode("");
        GlobalPublicVariable.passageway.setFullyAutomaticGain(false);
        measureRootView.ShowAutoGainMode(false, "");
        ll_zero_bias.setClickable(true);
        ll_k_value.setClickable(true);
        GlobalPublicVariable.CurrentlySelectedGate = -1;
        GlobalPublicVariable.IsSoundSpeedCorrectComplete = false;
        GlobalPublicVariable.IsZeroBiasCorrectComplete = false;
        GlobalPublicVariable.IsOnProbeCorrectPage = false;
        GlobalPublicVariable.IsProbeCorrectIng = false;
        GlobalPublicVariable.IsKCorrectIng = false;
        GlobalPublicVariable.CorrectOfSoundSpeed = "0";
        GlobalPublicVariable.CorrectZeroBias = "0";
        GlobalPublicVariable.CorrectKValue = "0";
        AdjustmentFunctionDisabled(true);
        ll_auto_adjustment_menu_view.setVisibility(View.GONE);
        measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, false);
        if (GlobalPublicVariable.IsPeakMemory) {
            peakMemory = null;
            measureRootView.PeakMemory();
        }
    }

    private void ShowProbeCorrectParamSetDialog() {
        // Parameter dialog shown before calibration. Its start callback prepares the device and
        // the menu. Its close callback cancels entry by hiding the menu and clearing the page flag
        // and highlight.
        CorrectProbeParamSetDialog correctProbeParamSetDialog = new CorrectProbeParamSetDialog(mActivity, measureRootView);
        correctProbeParamSetDialog.showBottom();
        correctProbeParamSetDialog.setCallBack(new CorrectProbeParamSetDialog.OnCallBack() {
            @Override
            public void StartNormalProbeCorrect() {
                // The K button is made clickable only when the probe is already calibrated;
                // otherwise it keeps its current state.
                if (GlobalPublicVariable.passageway.isProbeIsCalibrated()) {
                    ll_k_value.setClickable(true);
                }
                ll_auto_adjustment_menu_view.setVisibility(View.VISIBLE);
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {//直探头
                    measureRootView.SetMode(getResources().getString(R.string.normal_probe_correct));
                    GlobalPublicVariable.passageway.setFullyAutomaticGain(true);
                } else {
                    measureRootView.SetMode(getResources().getString(R.string.angle_probe_correct));
                }
                //初始声速
                tv_sound_velocity.setText(GlobalPublicVariable.passageway.getSoundVelocity());
                //初始零偏
                if (!GlobalPublicVariable.passageway.isProbeIsCalibrated()) {
                    // An uncalibrated probe starts from a default zero bias: 1000 (shown as 10.00)
                    // for shape 1 and 0 for other shapes, both formatted with df2. A calibrated
                    // probe keeps its stored value.
                    if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {//斜探头的初始零偏
                        GlobalPublicVariable.passageway.setZeroBias(GlobalPublicVariable.df2.format(1000));
                    } else {
                        GlobalPublicVariable.passageway.setZeroBias(GlobalPublicVariable.df2.format(0));
                    }
                }
                tv_zero_bias.setText(GlobalPublicVariable.df2.format(Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias()) / 100.0));
                //界面显示的零偏与通信、计算用的数据相差100倍
                measureRootView.sendOrder((byte) -36, ByteUtil.int2Bytes3((int) Double.parseDouble(GlobalPublicVariable.passageway.getZeroBias())));

                //根据探头类型设置默认增益
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                    // Calibration starts from a fixed gain of 30.0 for shape 0 and 50.0 for other
                    // shapes, with zero compensation. SendGainOrder pushes that to the device.
                    GlobalPublicVariable.passageway.setBasicGain("30.0");
                } else {
                    GlobalPublicVariable.passageway.setBasicGain("50.0");
                }
                GlobalPublicVariable.passageway.setBuChangGain("0.0");
                //发送增益值
                GlobalPublicVariable.SendGainOrder();
                //初始K值
                tv_k_value.setText(GlobalPublicVariable.passageway.getK());
                //曲线制作、波形保存、平移、抑制不能使用
                AdjustmentFunctionDisabled(false);
                // Straight probes (shape 0) get no K button, so the start button is the only
                // action. Other shapes show both, and the K-complete button starts hidden.
                if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                    //直探头隐藏k值按钮，可以直接进行自动校准
                    ll_k_value.setVisibility(View.GONE);
                } else {
                    ll_k_value.setVisibility(View.VISIBLE);
                }
                ll_auto_adjustment_start.setVisibility(View.VISIBLE);
                ll_k_value_adjustment_complete.setVisibility(View.GONE);
                correctProbeParamSetDialog.dismiss();
            }

            @Override
            public void dialogClose() {
                ll_auto_adjustment_menu_view.setVisibility(View.GONE);
                GlobalPublicVariable.IsOnProbeCorrectPage = false;
                measureRootView.SetViewBackgroundColorByTheme(ll_com_automatic_adjustment, false);
                correctProbeParamSetDialog.dismiss();
            }
        });
    }

    private void ShowKCorrectDialog1() {
        // K calibration dialog. Starting K calibration swaps the start button for the K-complete
        // button and drops the peak-memory record so the peak search starts fresh, then sets
        // IsKCorrectIng. Closing the dialog makes the K button clickable again.
        CorrectKValueSetDialog dialog = new CorrectKValueSetDialog(mActivity, measureRootView);
        dialog.showBottom();
        dialog.setCallBack(new CorrectKValueSetDialog.OnCallBack() {
            @Override
            public void StartKValueCorrect() {
                ll_auto_adjustment_start.setVisibility(View.GONE);
                ll_k_value_adjustment_complete.setVisibility(View.VISIBLE);
                peakMemory = null;
                GlobalPublicVariable.IsKCorrectIng = true;
            }

            @Override
            public void dialogClose() {
                ll_k_value.setClickable(true);
                dialog.dismiss();
            }
        });
    }

    //自动调整功能禁用
    private void AdjustmentFunctionDisabled(boolean isEnable) {
        //曲线制作不能使用
        ll_com_curve.setClickable(isEnable);
        //波形保存不能使用
        ll_com_wave_save.setClickable(isEnable);
        // isEnable true restores and false disables curve making, wave save, translation and
        // suppression while calibration runs. DirectExitCorrect passes true to undo it.
        ll_translation.setClickable(isEnable);
        ll_control.setClickable(isEnable);
    }

    //*********************************************************************************************************
    //曲线制作
    public LinearLayout ll_curve_menu_view;
    //曲线制作与声程补偿
    private LinearLayout ll_curve_menu_making, ll_curve_menu_adjustment, ll_curve_menu_distance_compensate, ll_curve_menu_next_measuring_point, ll_curve_menu_move_up, ll_curve_menu_move_down, ll_curve_menu_exit;
    //删除采集点、完成、上一个点
    private LinearLayout ll_curve_menu_delete, ll_curve_menu_complete, ll_curve_menu_last_measuring_point;
    //完成调整 继续调整
    private TextView tv_curve_complete_show;

    /**
     * Created on the first tap of the curve button and dropped by ExitCurveMake, so each curve
     * session gets a new instance.
     */
    private CurveMakingTools curveMakingTools;

    //禁用曲线制作功能
    private void CurveFunctionDisabled(boolean isEnable) {
        //自动校准不能使用
        ll_com_automatic_adjustment.setClickable(isEnable);
        //波形保存不能使用
        ll_com_wave_save.setClickable(isEnable);
        // Curve-mode counterpart of AdjustmentFunctionDisabled. It also locks the gate B button,
        // so gate B cannot be edited while curve points are collected.
        ll_translation.setClickable(isEnable);
        ll_control.setClickable(isEnable);
        ll_gate_b.setClickable(isEnable);
    }

    private void initCurveMaking() {
        // Curve button. From outside the curve page it opens the curve menu, locks conflicting
        // functions, lets the tools set up the gates and redraws any stored curve. From inside the
        // page it stops any running collection or point adjustment and exits. A locked passageway
        // or a conflicting open function refuses both directions.
        ll_curve_menu_view = (LinearLayout) findViewById(R.id.ll_curve_menu_view);
        tv_curve_complete_show = (TextView) findViewById(R.id.tv_curve_complete_show);
        ll_com_curve = (LinearLayout) findViewById(R.id.ll_com_curve);
        ll_com_curve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    return;
                }
                if (measureRootView.CheckFunIsOpenAtTheSameTime()) {
                    return;
                }
                if (curveMakingTools == null) {
                    curveMakingTools = new CurveMakingTools(mActivity, measureRootView);
                }
                measureRootView.SetViewBackgroundColorByTheme(ll_com_curve, true);
                //退出曲线制作
                if (GlobalPublicVariable.IsOnCurveMakePage) {
                    if (!GlobalPublicVariable.IsCurveMaking && !GlobalPublicVariable.IsAdjusting) {
                        // IsDistanceCompensation ends false here, and DistanceCompensate then
                        // applies the uncompensated state.
                        GlobalPublicVariable.IsDistanceCompensation = true;
                        GlobalPublicVariable.IsDistanceCompensation = false;
                        measureRootView.DistanceCompensate();
                        ExitCurveMake();
                    } else {
                        if (GlobalPublicVariable.IsCurveMaking) {
                            measureRootView.StartOrStopCurveMaking();
                            GlobalPublicVariable.curveCollectPoints.clear();
                            GlobalPublicVariable.curveInfo.init();
                            GlobalPublicVariable.passageway.setAmplitudeShowType(1);
                        }
                        if (GlobalPublicVariable.IsAdjusting) {
                            GlobalPublicVariable.IsAdjusting = false;
                            measureRootView.curvePointAdjustView.setVisibility(View.GONE);
                        }
                        ExitCurveMake();
                    }
                    return;
                }
                ll_curve_menu_view.setVisibility(View.VISIBLE);
                //曲线制作菜单显示
                CurveMenuShow();
                //功能禁用
                CurveFunctionDisabled(false);
                //曲线制作前初始化门
                curveMakingTools.InitGateBeforeCurveMaking();
                //曲线制作页面标记
                GlobalPublicVariable.IsOnCurveMakePage = true;
                //重新绘制曲线
                measureRootView.curveDrawUtil.RedrawCurve();
            }
        });
        ll_curve_menu_making = (LinearLayout) findViewById(R.id.ll_curve_menu_making);
        // Starts a new collection. Existing points are only discarded after the user confirms; the
        // No choice keeps them and just redraws. The button is made clickable again as soon as the
        // handler returns, since the confirm dialog is answered later.
        ll_curve_menu_making.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_curve_menu_making.setClickable(false);
                if (GlobalPublicVariable.passageway.isLocked()) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.passageway_is_locked));
                    ll_curve_menu_making.setClickable(true);
                    return;
                }
                //采集点对象初始化
                GlobalPublicVariable.curveCollectPoint = new CurveCollectPoint();
                //如果已经存在采集点，询问用户是否删除已采集数据
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    // On Yes, the points, the curve drawing and the curve info are all reset
                    // before the gates are set up again and the curve type is chosen, so the new
                    // collection starts from nothing.
                    ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, getResources().getString(R.string.curve_exit_tips));
                    confirmDialog.showCenter();
                    confirmDialog.setCallBack(new ConfirmDialog.OnCallBack() {
                        @Override
                        public void ClickYes() {
                            confirmDialog.dismiss();
                            GlobalPublicVariable.curveCollectPoints.clear();
                            measureRootView.curveDrawUtil.RedrawCurve();
                            //曲线相关常量初始化
                            GlobalPublicVariable.curveInfo.init();
                            //曲线制作前初始化门
                            curveMakingTools.InitGateBeforeCurveMaking();
                            //选择曲线类型并开始采集点
                            SelectCurveMakingType();
                        }

                        @Override
                        public void ClickNo() {
                            confirmDialog.dismiss();
                            measureRootView.curveDrawUtil.RedrawCurve();
                        }

                        @Override
                        public void Close() {

                        }
                    });
                } else {
                    //曲线制作前初始化门
                    curveMakingTools.InitGateBeforeCurveMaking();
                    SelectCurveMakingType();
                }
                ll_curve_menu_making.setClickable(true);
            }
        });
        ll_curve_menu_adjustment = (LinearLayout) findViewById(R.id.ll_curve_menu_adjustment);
        // Enters point adjustment at the first collected point. Without points it only shows a
        // toast. The marker is drawn before the menu switches to its adjusting layout.
        ll_curve_menu_adjustment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_curve_menu_adjustment.setClickable(false);
                //没有采集点时提示先绘制曲线
                if (GlobalPublicVariable.curveCollectPoints.size() == 0) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.please_draw_the_curve_first));
                    ll_curve_menu_adjustment.setClickable(true);
                    return;
                }
                //设置调整标志
                GlobalPublicVariable.IsAdjusting = true;
                //调整点指向第一个
                GlobalPublicVariable.AdjustingPoint = 0;
                RedrawAdjustmentCurve();
                CurveMenuShow();
                ll_curve_menu_adjustment.setClickable(true);
            }
        });
        ll_curve_menu_distance_compensate = (LinearLayout) findViewById(R.id.ll_curve_menu_distance_compensate);
        // Distance compensation can only be switched on when points exist; without points it is
        // forced off and a toast is shown. In either case WaveWidth is reset to 0 and the curve is
        // redrawn before the new compensation state is applied.
        ll_curve_menu_distance_compensate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_curve_menu_distance_compensate.setClickable(false);
                //如果存在采集点，切换补偿
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    GlobalPublicVariable.IsDistanceCompensation = !GlobalPublicVariable.IsDistanceCompensation;
                } else {
                    GlobalPublicVariable.IsDistanceCompensation = false;
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.please_draw_the_curve_first));
                }
                GlobalPublicVariable.WaveWidth = 0;
                //重新绘制曲线
                measureRootView.curveDrawUtil.RedrawCurve();
                measureRootView.DistanceCompensate();
                ll_curve_menu_distance_compensate.setClickable(true);
            }
        });
        ll_curve_menu_delete = (LinearLayout) findViewById(R.id.ll_curve_menu_delete);
        // During collection this removes the last collected point, or, with no points left, clears
        // the curve drawing and sets amplitude display to percent. Outside collection it asks
        // before deleting the whole curve, including switching off distance compensation and
        // resetting the curve info.
        ll_curve_menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_curve_menu_delete.setClickable(false);
                if (GlobalPublicVariable.IsCurveMaking) {
                    if (GlobalPublicVariable.curveCollectPoints.size() == 0) {
                        measureRootView.backAndCurveView.clearAllCurveData();
                        measureRootView.backAndCurveView.invalidate();
                        GlobalPublicVariable.passageway.setAmplitudeShowType(1);
                        ll_curve_menu_delete.setClickable(true);
                        return;
                    }
                    // Removing the last index undoes the newest point: with 4 points, index 3 is
                    // removed and the counter shows 3. The pending point is reset and the curve is
                    // rebuilt from the remaining points.
                    GlobalPublicVariable.curveCollectPoints.remove(GlobalPublicVariable.curveCollectPoints.size() - 1);
                    measureRootView.tv_com_current_mode.setText(getResources().getString(R.string.collection_point));
                    measureRootView.tv_curve_number.setText(String.valueOf(GlobalPublicVariable.curveCollectPoints.size()));
                    GlobalPublicVariable.curveCollectPoint = new CurveCollectPoint();
                    measureRootView.curveDrawUtil.GetCurvePoint(GlobalPublicVariable.curveCollectPoints, 0);
                } else {
                    if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, getResources().getString(R.string.delete_curve_tips), false);
                        confirmDialog.showCenter();
                        confirmDialog.setCallBack(new ConfirmDialog.OnCallBack() {
                            @Override
                            public void ClickYes() {
                                confirmDialog.dismiss();
                                GlobalPublicVariable.IsDistanceCompensation = true;
                                GlobalPublicVariable.IsDistanceCompensation = false;
                                measureRootView.DistanceCompensate();
                                GlobalPublicVariable.curveCollectPoints.clear();
                                GlobalPublicVariable.curveInfo.init();
                                GlobalPublicVariable.passageway.setAmplitudeShowType(1);
                                measureRootView.backAndCurveView.clearAllCurveData();
                                measureRootView.backAndCurveView.invalidate();
                            }

                            @Override
                            public void ClickNo() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void Close() {

                            }
                        });
                    } else {
                        ToastTools.ShowToast(mActivity, getResources().getString(R.string.please_draw_the_curve_first));
                    }
                }
                ll_curve_menu_delete.setClickable(true);
            }
        });
        ll_curve_menu_last_measuring_point = (LinearLayout) findViewById(R.id.ll_curve_menu_last_measuring_point);
        ll_curve_menu_last_measuring_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the adjustment marker back one point; at index 0 it shows the "first"
                // toast and stays put. Outside adjustment mode the tap does nothing.
                if (GlobalPublicVariable.IsAdjusting) {
                    if (GlobalPublicVariable.AdjustingPoint - 1 < 0) {
                        ToastTools.ShowToast(mActivity, getResources().getString(R.string.is_first));
                        return;
                    }
                    GlobalPublicVariable.AdjustingPoint--;
                    RedrawAdjustmentCurve();
                }
            }
        });
        ll_curve_menu_next_measuring_point = (LinearLayout) findViewById(R.id.ll_curve_menu_next_measuring_point);
        // In adjustment mode, steps forward until the last index (size − 1). In collection mode it
        // adds the pending point, after a minimum-height check, a gain equalisation against the
        // stored points and a duplicate-position check.
        ll_curve_menu_next_measuring_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_curve_menu_next_measuring_point.setClickable(false);
                if (GlobalPublicVariable.IsAdjusting) {
                    if (GlobalPublicVariable.AdjustingPoint + 1 >= GlobalPublicVariable.curveCollectPoints.size()) {
                        ToastTools.ShowToast(mActivity, getResources().getString(R.string.is_last));
                        ll_curve_menu_next_measuring_point.setClickable(true);
                        return;
                    }
                    GlobalPublicVariable.AdjustingPoint++;
                    RedrawAdjustmentCurve();
                    ll_curve_menu_next_measuring_point.setClickable(true);
                } else {
                    // Points lower than 5 are refused. The height string must parse as a double,
                    // so the pending point needs a measured height before this tap.
                    if (Double.parseDouble(GlobalPublicVariable.curveCollectPoint.getWaveHeight()) < 5) {
                        ll_curve_menu_next_measuring_point.setClickable(true);
                        ToastTools.ShowToast(mActivity, getResources().getString(R.string.wave_height_too_low));
                        return;
                    }
                    boolean Exist = false;
                    for (CurveCollectPoint curveCollectPoint : GlobalPublicVariable.curveCollectPoints) {
                        if (GlobalPublicVariable.curveCollectPoint.getX().equals(curveCollectPoint.getX())) {
                            Exist = true;
                        }
                        // Gain equalisation runs per stored point. If the stored fixed gain is at
                        // least the new point's gain, the stored point takes the new gain and its
                        // compensated height is recalculated; otherwise the new point takes the
                        // stored fixed gain. Example: stored 40 and new 35 lower the stored point
                        // to 35, while stored 40 and new 45 give the new point 40.
                        if (Double.parseDouble(curveCollectPoint.getFixedGain()) >= Double.parseDouble(GlobalPublicVariable.curveCollectPoint.getGain())) {//固定增益取较小值，并重新计算补偿后的波高
                            curveCollectPoint.setFixedGain(GlobalPublicVariable.curveCollectPoint.getGain());
                            curveCollectPoint.setWaveHeightWithFixedGain(curveMakingTools.CalculatedAmplitude(curveCollectPoint));
                        } else {
                            GlobalPublicVariable.curveCollectPoint.setFixedGain(curveCollectPoint.getFixedGain());
                            GlobalPublicVariable.curveCollectPoint.setWaveHeightWithFixedGain(curveMakingTools.CalculatedAmplitude(GlobalPublicVariable.curveCollectPoint));
                        }
                    }
                    // Because the equalisation loop runs first, stored points may already have had
                    // their fixed gain lowered when a point at an existing X is refused here.
                    if (Exist) {
                        ToastTools.ShowToast(mActivity, getResources().getString(R.string.please_remove_gate));
                        ll_curve_menu_next_measuring_point.setClickable(true);
                        return;
                    }
                    // The list receives a new CurveCollectPoint built from the pending one rather
                    // than the shared GlobalPublicVariable.curveCollectPoint object.
                    CurveCollectPoint temp = new CurveCollectPoint(GlobalPublicVariable.curveCollectPoint);
                    GlobalPublicVariable.curveCollectPoints.add(temp);
                    measureRootView.tv_com_current_mode.setText(getResources().getString(R.string.collection_point));
                    measureRootView.tv_curve_number.setText(String.valueOf(GlobalPublicVariable.curveCollectPoints.size()));
                    measureRootView.curveDrawUtil.GetCurvePoint(GlobalPublicVariable.curveCollectPoints, 0);
                    ll_curve_menu_next_measuring_point.setClickable(true);
                }
            }
        });
        ll_curve_menu_move_up = (LinearLayout) findViewById(R.id.ll_curve_menu_move_up);
        ll_curve_menu_move_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the compensated height of the adjusted point by 1. It then derives the
                // raw height back from it as compensated × 10^((gain − fixedGain)/20), which
                // undoes the dB difference between the point's own gain and the common fixed gain.
                String up = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getWaveHeightWithFixedGain()) + 1.0);
                //更新已补偿的波高
                GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).setWaveHeightWithFixedGain(up);
                //更新波高
                double WaveHeight = Math.pow(10.0, Math.log10(Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getWaveHeightWithFixedGain())) - ((Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getFixedGain()) - Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getGain())) / 20.0));
                // Example: a compensated height of 50 with fixed gain 40 and gain 46 gives
                // 10^(log10 50 + 0.3), about 99.8, which is stored through df1.
                GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).setWaveHeight(GlobalPublicVariable.df1.format(WaveHeight));
                RedrawAdjustmentCurve();
                //重新绘制曲线
                measureRootView.curveDrawUtil.RedrawCurve();
            }
        });
        ll_curve_menu_move_down = (LinearLayout) findViewById(R.id.ll_curve_menu_move_down);
        ll_curve_menu_move_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowers the compensated height by 1 but not below 0. At 0, log10 gives negative
                // infinity and Math.pow returns 0.0, so the raw height becomes 0.
                String down = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getWaveHeightWithFixedGain()) - 1.0);
                if (Double.parseDouble(down) < 0) {
                    down = "0";
                }
                //更新已补偿的波高
                GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).setWaveHeightWithFixedGain(down);
                //更新波高
                double WaveHeight = Math.pow(10.0, Math.log10(Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getWaveHeightWithFixedGain())) - ((Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getFixedGain()) - Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getGain())) / 20.0));
                GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).setWaveHeight(GlobalPublicVariable.df1.format(WaveHeight));
                RedrawAdjustmentCurve();
                measureRootView.curveDrawUtil.RedrawCurve();
            }
        });

        ll_curve_menu_complete = (LinearLayout) findViewById(R.id.ll_curve_menu_complete);
        // In adjustment mode this only leaves adjustment and returns to collection with a new
        // pending point. In collection mode with no points it ends collection and resets amplitude
        // display to percent. Otherwise it finishes the curve, with a DAC parameter dialog first
        // when the curve type matches the DAC string. It then marks the passageway as having used
        // a curve.
        ll_curve_menu_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_curve_menu_complete.setClickable(false);
                if (GlobalPublicVariable.IsAdjusting) {
                    GlobalPublicVariable.IsAdjusting = false;
                    GlobalPublicVariable.AdjustingPoint = 0;
                    measureRootView.curvePointAdjustView.setVisibility(View.GONE);
                    //继续开始采集点
                    GlobalPublicVariable.curveCollectPoint = new CurveCollectPoint();
                    CurveMenuShow();
                    ll_curve_menu_complete.setClickable(true);
                    return;
                }
                //继续开始采集点
                GlobalPublicVariable.curveCollectPoint = new CurveCollectPoint();
                //结束制作
                if (GlobalPublicVariable.curveCollectPoints.size() == 0) {
                    measureRootView.StartOrStopCurveMaking();
                    CurveMenuShow();
                    GlobalPublicVariable.passageway.setAmplitudeShowType(1);
                    ll_curve_menu_complete.setClickable(true);
                    return;
                }
                // For DAC the completion waits for the parameter dialog to close and draws the
                // other curves first. Other types complete at once. The used and selected flags
                // below are set before the dialog answers.
                if (GlobalPublicVariable.curveInfo.getCurveType().equals(getResources().getString(R.string.dac))) {
                    CurveMakingDacParamSetDialog curveMakingDacParamSetDialog = new CurveMakingDacParamSetDialog(mActivity);
                    curveMakingDacParamSetDialog.showBottom();
                    curveMakingDacParamSetDialog.setCallBack(new CurveMakingDacParamSetDialog.OnCallBack() {
                        @Override
                        public void dialogClose() {
                            measureRootView.curveDrawUtil.DrawOtherCurves();
                            CurveMakingComplete();
                        }
                    });
                } else {
                    CurveMakingComplete();
                }
                measureRootView.tv_curve_number.clearAnimation();
                //标记当前通道使用过曲线
                GlobalPublicVariable.passageway.setUsed(true);
                GlobalPublicVariable.passageway.setSelected(false);
                ll_curve_menu_complete.setClickable(true);
            }
        });
        ll_curve_menu_exit = (LinearLayout) findViewById(R.id.ll_curve_menu_exit);
        ll_curve_menu_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitCurveMake();
            }
        });
    }

    //曲线对比参数
    public void ContrastCurveParam() {
        // Opens the contrast-curve dialog once, guarded by dialogIsOpen, and redraws the curve
        // when it closes, so the new contrast values appear.
        if (GlobalPublicVariable.dialogIsOpen) {
            return;
        }
        GlobalPublicVariable.dialogIsOpen = true;
        DialogViewParamContrastCurveParam dialogViewParamContrastCurveParam = new DialogViewParamContrastCurveParam(mActivity);
        dialogViewParamContrastCurveParam.showBottom();
        dialogViewParamContrastCurveParam.setCallBack(new DialogViewParamContrastCurveParam.OnCallBack() {
            @Override
            public void dialogClose() {
                GlobalPublicVariable.dialogIsOpen = false;
                measureRootView.curveDrawUtil.RedrawCurve();
            }
        });
    }

    //制作完成执行函数
    private void CurveMakingComplete() {
        // Points are sorted by CurveCollectPoint's natural ordering before collection ends, so
        // later drawing and adjustment indices follow that order rather than collection order.
        Collections.sort(GlobalPublicVariable.curveCollectPoints);
        //结束制作
        measureRootView.StartOrStopCurveMaking();
        //更新菜单栏
        CurveMenuShow();
        //显示曲线对比参数
        ContrastCurveParam();
    }

    public void RedrawAdjustmentCurve() {
        // Maps the adjusted point to drawing coordinates. Units per pixel are (range −
        // translation) × 10 divided by the drawing width minus 20. Example: range 100, translation
        // 0 and width 520 give 1000 / 500 = 2, so X 50 lands at 500 / 2 = 250 px.
        Float passagewayValue = Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10 - Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10;
        passagewayValue = passagewayValue / (GlobalPublicVariable.DrawAreaWidth - 20);
        int AdjustmentX = (int) ((Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getX()) * 10.0) / passagewayValue);
        // The compensated height is a percentage of the drawing height: 80 on a 400 px area gives
        // 320 px, measured up from the bottom.
        int AdjustmentY = (int) ((Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getWaveHeightWithFixedGain()) * GlobalPublicVariable.DrawAreaHeight) / 100.0);
        // The marker box is 64 px wide and 32 px tall, sitting on top of the point. For x 250 and
        // y 320 on a 400 px area, the box spans 218 to 282 across and 48 to 80 down.
        measureRootView.curvePointAdjustView.initView(AdjustmentX - 32,
                GlobalPublicVariable.DrawAreaHeight - AdjustmentY - 32,
                AdjustmentX + 32,
                GlobalPublicVariable.DrawAreaHeight - AdjustmentY);
        measureRootView.curvePointAdjustView.setVisibility(View.VISIBLE);
        measureRootView.curvePointAdjustView.invalidate();
    }

    private void ExitCurveMake() {
        // Leaving the curve page releases the tools, unlocks the functions locked by
        // CurveFunctionDisabled, resets WaveWidth, switches distance compensation off and applies
        // it, clears the page flag and redraws.
        curveMakingTools = null;
        ll_curve_menu_view.setVisibility(View.GONE);
        CurveFunctionDisabled(true);
        GlobalPublicVariable.WaveWidth = 0;
        measureRootView.SetViewBackgroundColorByTheme(ll_com_curve, false);
        GlobalPublicVariable.IsDistanceCompensation = true;
        GlobalPublicVariable.IsDistanceCompensation = false;
        //取消声程补偿
        measureRootView.DistanceCompensate();
        //曲线制作页面标记
        GlobalPublicVariable.IsOnCurveMakePage = false;
        //重新绘制曲线
        measureRootView.curveDrawUtil.RedrawCurve();
        //根据曲线类型设置幅度显示类型
        if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
            // The amplitude display follows the finished curve. With points and at least one
            // non-"0" contrast value, type "AVG" gives 4 (Φ display) and "DAC" gives 3; any other
            // case, including all contrast values at "0" or no points, gives percent (1).
            if (GlobalPublicVariable.curveInfo.getContrastCurveValue().equals("0") &&
                    GlobalPublicVariable.curveInfo.getContrastCurveValue1().equals("0") &&
                    GlobalPublicVariable.curveInfo.getContrastCurveValue2().equals("0")) {
                GlobalPublicVariable.passageway.setAmplitudeShowType(1);
            } else {
                if (GlobalPublicVariable.curveInfo.getCurveType().equals("AVG")) {
                    GlobalPublicVariable.passageway.setAmplitudeShowType(4);
                } else if (GlobalPublicVariable.curveInfo.getCurveType().equals("DAC")) {
                    GlobalPublicVariable.passageway.setAmplitudeShowType(3);
                } else {
                    GlobalPublicVariable.passageway.setAmplitudeShowType(1);
                }
            }
        } else {
            GlobalPublicVariable.passageway.setAmplitudeShowType(1);
        }
    }

    /**
     * Rebuilds the curve menu from state, checked in this order: adjusting, then collecting, then
     * idle. Adjusting shows previous, next, up, down and an exit-adjustment label on the complete
     * button. Collecting shows adjust, next, delete and complete. Idle shows making and exit, plus
     * adjust, compensate and delete when points exist.
     */
    public void CurveMenuShow() {
        if (GlobalPublicVariable.IsAdjusting) {//调整中
            ll_curve_menu_making.setVisibility(View.GONE);
            ll_curve_menu_adjustment.setVisibility(View.GONE);
            ll_curve_menu_distance_compensate.setVisibility(View.GONE);
            ll_curve_menu_next_measuring_point.setVisibility(View.VISIBLE);
            ll_curve_menu_delete.setVisibility(View.GONE);
            ll_curve_menu_complete.setVisibility(View.VISIBLE);
            ll_curve_menu_exit.setVisibility(View.GONE);
            //完成调整
            tv_curve_complete_show.setText(mActivity.getResources().getString(R.string.exit_adjustment));
            ll_curve_menu_last_measuring_point.setVisibility(View.VISIBLE);
            ll_curve_menu_move_up.setVisibility(View.VISIBLE);
            ll_curve_menu_move_down.setVisibility(View.VISIBLE);
        } else if (GlobalPublicVariable.IsCurveMaking) {//制作中
            ll_curve_menu_making.setVisibility(View.GONE);
            ll_curve_menu_adjustment.setVisibility(View.VISIBLE);
            ll_curve_menu_distance_compensate.setVisibility(View.GONE);
            ll_curve_menu_next_measuring_point.setVisibility(View.VISIBLE);
            ll_curve_menu_delete.setVisibility(View.VISIBLE);
            ll_curve_menu_complete.setVisibility(View.VISIBLE);
            ll_curve_menu_exit.setVisibility(View.GONE);
            //完成调整
            tv_curve_complete_show.setText(mActivity.getResources().getString(R.string.complete));
            ll_curve_menu_last_measuring_point.setVisibility(View.GONE);
            ll_curve_menu_move_up.setVisibility(View.GONE);
            ll_curve_menu_move_down.setVisibility(View.GONE);
        } else//未制作
        {
            // The null check lets the idle layout work before the point list has been created; a
            // null or empty list gives the no-points layout.
            if (GlobalPublicVariable.curveCollectPoints != null && GlobalPublicVariable.curveCollectPoints.size() > 0) {
                ll_curve_menu_making.setVisibility(View.VISIBLE);
                ll_curve_menu_adjustment.setVisibility(View.VISIBLE);
                ll_curve_menu_distance_compensate.setVisibility(View.VISIBLE);
                ll_curve_menu_next_measuring_point.setVisibility(View.GONE);
                ll_curve_menu_delete.setVisibility(View.VISIBLE);
                ll_curve_menu_complete.setVisibility(View.GONE);
                ll_curve_menu_exit.setVisibility(View.VISIBLE);
                tv_curve_complete_show.setText(mActivity.getResources().getString(R.string.complete));
                ll_curve_menu_last_measuring_point.setVisibility(View.GONE);
                ll_curve_menu_move_up.setVisibility(View.GONE);
                ll_curve_menu_move_down.setVisibility(View.GONE);
            } else {
                ll_curve_menu_making.setVisibility(View.VISIBLE);
                ll_curve_menu_adjustment.setVisibility(View.GONE);
                ll_curve_menu_distance_compensate.setVisibility(View.GONE);
                ll_curve_menu_next_measuring_point.setVisibility(View.GONE);
                ll_curve_menu_delete.setVisibility(View.GONE);
                ll_curve_menu_complete.setVisibility(View.GONE);
                ll_curve_menu_exit.setVisibility(View.VISIBLE);
                tv_curve_complete_show.setText(mActivity.getResources().getString(R.string.complete));
                ll_curve_menu_last_measuring_point.setVisibility(View.GONE);
                ll_curve_menu_move_up.setVisibility(View.GONE);
                ll_curve_menu_move_down.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the curve type from the probe shape. Shape 0 asks for AVG parameters and starts
     * collection from that dialog's callback. Shape 1 sets the DAC type and starts collection at
     * once. Any other shape only shows a toast and starts nothing.
     */
    private void SelectCurveMakingType() {
        int probeType = GlobalPublicVariable.passageway.getProbeShapeType();
        if (probeType == 0) {
            CurveMakingAvgDialog curveMakingAvgDialog = new CurveMakingAvgDialog(mActivity);
            curveMakingAvgDialog.showBottom();
            curveMakingAvgDialog.setCallBack(new CurveMakingAvgDialog.OnCallBack() {
                @Override
                public void StartCollectPoint() {
                    measureRootView.StartOrStopCurveMaking();
                    CurveMenuShow();
                    curveMakingTools.Start();
                }

                @Override
                public void dialogClose() {
                    curveMakingAvgDialog.dismiss();
                    GlobalPublicVariable.dialogIsOpen = false;
                }
            });
        } else if (probeType == 1) {
            // The DAC path claims no dialog, so it clears dialogIsOpen before starting collection
            // directly.
            GlobalPublicVariable.dialogIsOpen = false;
            GlobalPublicVariable.curveInfo.setCurveType(getResources().getString(R.string.dac));
            measureRootView.StartOrStopCurveMaking();
            CurveMenuShow();
            curveMakingTools.Start();
        } else {
            ToastTools.ShowToastOnUiThread(mActivity, mActivity.getString(R.string.probe_shape_type_Unrecognized));
        }
    }

    private void SelectCurveMakingType1() {
        measureRootView.backAndCurveView.clearAllCurveData();
        measureRootView.backAndCurveView.invalidate();
        CurveMakingSelectTypeDiaolg curveMakingSelectTypeDiaolg = new CurveMakingSelectTypeDiaolg(mActivity);
        curveMakingSelectTypeDiaolg.showBottom();
        curveMakingSelectTypeDiaolg.setCallBack(new CurveMakingSelectTypeDiaolg.OnCallBack() {
            @Override
            public void AvgCallback() {
                curveMakingSelectTypeDiaolg.dismiss();
                CurveMakingAvgDialog curveMakingAvgDialog = new CurveMakingAvgDialog(mActivity);
                curveMakingAvgDialog.showBottom();
                curveMakingAvgDialog.setCallBack(new CurveMakingAvgDialog.OnCallBack() {
                    @Override
                    public void StartCollectPoint() {
                        measureRootView.StartOrStopCurveMaking();
                        CurveMenuShow();
                        curveMakingTools.Start();
                    }

                    @Override
                    public void dialogClose() {
                        curveMakingAvgDialog.dismiss();
                        GlobalPublicVariable.dialogIsOpen = false;
                    }
                });
            }

            @Override
            public void DacCallback() {
                curveMakingSelectTypeDiaolg.dismiss();
                GlobalPublicVariable.dialogIsOpen = false;
                GlobalPublicVariable.curveInfo.setCurveType(getResources().getString(R.string.dac));
                measureRootView.StartOrStopCurveMaking();
                CurveMenuShow();
                curveMakingTools.Start();
            }

            @Override
            public void dialogClose() {
                GlobalPublicVariable.dialogIsOpen = false;
                ll_curve_menu_making.setClickable(true);
            }
        });
    }

    //***********************************************B扫************************************************
    private LinearLayout ll_b_scan_view;//B扫菜单view
    /**
     * B-scan start and exit buttons inside the B-scan menu.
     */
    private LinearLayout ll_b_scan_start, ll_b_scan_exit;//开始B扫;退出B扫

    /**
     * Start tap: refused with a toast while a scan runs. Otherwise it rebuilds the B-scan view at
     * the drawing size, releases the wave surface, clears old scan data and hides the gate, wave
     * and curve views. IsStartBScan is set only after the views are ready, with short pauses
     * between the steps.
     */
    private void InitBSacn() {
        ll_b_scan_view = (LinearLayout) findViewById(R.id.ll_b_scan_view);
        ll_b_scan_start = (LinearLayout) findViewById(R.id.ll_b_scan_start);
        ll_b_scan_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalPublicVariable.IsStartBScan) {
                    ToastTools.ShowToast(mActivity, "正在扫描中......");
                } else {
                    //先隐藏原先的bscanview
                    measureRootView.bScanView.setVisibility(View.GONE);
                    //延时10ms
                    try {
                        // Thread.sleep here blocks the thread running the click handler for 10 ms;
                        // an interrupt is swallowed and the start continues.
                        Thread.sleep(10);//序列需要时间
                    } catch (Exception ex) {
                    }
                    measureRootView.bScanView.setVisibility(View.VISIBLE);
                    measureRootView.bScanView.InitView(GlobalPublicVariable.DrawAreaWidth - 20, GlobalPublicVariable.DrawAreaHeight);
                    measureRootView.surfaceView.surfaceDestroyed(null);
                    //清空上一次缓存数据
                    GlobalPublicVariable.BScanData.clear();
                    // TransitionValue starts at the full drawing height for the new scan.
                    GlobalPublicVariable.TransitionValue = GlobalPublicVariable.DrawAreaHeight;
                    measureRootView.gateAView.setVisibility(View.GONE);
                    measureRootView.gateBView.setVisibility(View.GONE);
                    measureRootView.surfaceView.setVisibility(View.GONE);
                    measureRootView.backAndCurveView.setVisibility(View.GONE);
                    measureRootView.bScanView.setVisibility(View.VISIBLE);
                    BScanFunctionDisabled(false);
                    //延时10ms
                    try {
                        Thread.sleep(10);//序列需要时间
                    } catch (Exception ex) {
                    }
                    GlobalPublicVariable.IsStartBScan = true;
                    measureRootView.SetViewBackgroundColorByTheme(ll_b_scan_start, true);
                }
            }
        });
        ll_b_scan_exit = (LinearLayout) findViewById(R.id.ll_b_scan_exit);
        ll_b_scan_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit tap resets B-scan state first, then restores the gate views only for
                // open gates, redraws a stored curve and swaps the wave and curve views back in
                // for the B-scan view.
                ExitBScanFun();
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    measureRootView.gateAView.setVisibility(View.VISIBLE);
                }
                if (GlobalPublicVariable.passageway.isGateBOpen())
                    measureRootView.gateBView.setVisibility(View.VISIBLE);
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    measureRootView.curveDrawUtil.RedrawCurve();
                }
                measureRootView.surfaceView.setVisibility(View.VISIBLE);
                measureRootView.backAndCurveView.setVisibility(View.VISIBLE);
                measureRootView.bScanView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared B-scan teardown. It zeroes ScanRange, clears the start and page flags and the scan
     * data, unlocks the functions and clears the passageway's B-scanning flag. The B-scan menu is
     * hidden and the start button highlight removed.
     */
    private void ExitBScanFun() {
        GlobalPublicVariable.ScanRange = 0;
        GlobalPublicVariable.IsStartBScan = false;
        GlobalPublicVariable.IsOnBScanPage = false;
        measureRootView.SetViewBackgroundColorByTheme(ll_b_scan_start, false);
        GlobalPublicVariable.BScanData.clear();
        BScanFunctionDisabled(true);
        GlobalPublicVariable.passageway.setBScanning(false);
        ll_b_scan_view.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the B-scan menu. Showing it clears any drawn curve from the view while
     * keeping the stored points; hiding it also runs the full teardown and redraws the curve.
     */
    public void BScanViewShow(boolean isShowBScanView) {
        if (isShowBScanView) {
            ll_b_scan_view.setVisibility(View.VISIBLE);
            GlobalPublicVariable.IsOnBScanPage = true;
            if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                measureRootView.backAndCurveView.clearAllCurveData();
                measureRootView.backAndCurveView.invalidate();
            }
        } else {
            ll_b_scan_view.setVisibility(View.GONE);
            GlobalPublicVariable.IsOnBScanPage = false;
            ExitBScanFun();
            measureRootView.curveDrawUtil.RedrawCurve();
        }
    }

    //B扫功能禁用
    private void BScanFunctionDisabled(boolean isEnable) {
        //峰值记忆、曲线制作、量程、平移、增益、B门、抑制不可修改
        ll_com_peak_memory.setClickable(isEnable);
        // While B-scan runs, peak memory, curve making, range, translation, gain, gate B and
        // suppression are locked; ExitBScanFun passes true to unlock them.
        ll_com_curve.setClickable(isEnable);
        ll_rang.setClickable(isEnable);
        ll_translation.setClickable(isEnable);
        ll_gain.setClickable(isEnable);
        ll_gate_b.setClickable(isEnable);
        ll_control.setClickable(isEnable);
    }

    //**********************************************************包络******************************************
    //包络菜单view
    private LinearLayout ll_envelope_view;
    //开始/退出
    private LinearLayout ll_envelope_start, ll_envelope_exit;

    /**
     * Envelope start: refused if envelope mode is already open. It sets the flag, closes both
     * gates on a worker thread and places the envelope gates. It then clears old envelope data,
     * locks conflicting functions and swaps the wave surface for the envelope view.
     */
    private void InitEnvelopeFun() {
        ll_envelope_view = (LinearLayout) findViewById(R.id.ll_envelope_view);
        ll_envelope_start = (LinearLayout) findViewById(R.id.ll_envelope_start);
        ll_envelope_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalPublicVariable.IsEnvelopeOpen) {
                    ToastTools.ShowToast(mActivity, getResources().getString(R.string.is_already_envelope));
                    return;
                }
                GlobalPublicVariable.IsEnvelopeOpen = true;
                measureRootView.SetViewBackgroundColorByTheme(ll_envelope_start, true);
                EnvelopeGateInit();
                //包络A门和包络B门默认位于量程的1/5和4/5
                GlobalPublicVariable.EnvelopeGateAStart = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) / 5);
                // The envelope gates start at a fifth and four fifths of the range: a range of 100
                // gives 20 and 80, formatted with df1.
                GlobalPublicVariable.EnvelopeGateBStart = GlobalPublicVariable.df1.format((Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) * 4) / 5);
                measureRootView.repaintGate();

                GlobalPublicVariable.EnvelopeData.clear();
                EnvelopeDisabled(false);
                //初始化包络显示
                measureRootView.envelopeView.InitView(GlobalPublicVariable.DrawAreaWidth - 20, GlobalPublicVariable.DrawAreaHeight);

                measureRootView.surfaceView.surfaceDestroyed(null);
                measureRootView.surfaceView.setVisibility(View.GONE);
                measureRootView.backAndCurveView.setVisibility(View.GONE);
                measureRootView.envelopeView.setVisibility(View.VISIBLE);
                // Called after IsEnvelopeOpen is set, so the readout switches to the envelope
                // panel.
                ChangeWaveJacket();
            }
        });
        ll_envelope_exit = (LinearLayout) findViewById(R.id.ll_envelope_exit);
        ll_envelope_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出包络功能
                ExitEnvelopeFun();
                // The exit tap runs the envelope teardown, then redraws a stored curve and shows
                // the wave and curve views again in place of the envelope view.
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    measureRootView.curveDrawUtil.RedrawCurve();
                }
                measureRootView.surfaceView.setVisibility(View.VISIBLE);
                measureRootView.backAndCurveView.setVisibility(View.VISIBLE);
                measureRootView.envelopeView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Envelope teardown. It unlocks functions, clears the envelope flags and highlight, hides the
     * menu, repaints the gates and sets the gate button highlights from the open flags. It then
     * switches the readout back to the gate panel, since IsEnvelopeOpen is now false.
     */
    private void ExitEnvelopeFun() {
        ll_envelope_view.setClickable(true);
        EnvelopeDisabled(true);
        GlobalPublicVariable.IsEnvelopeOpen = false;
        GlobalPublicVariable.IsOnEnvelopePage = false;
        measureRootView.SetViewBackgroundColorByTheme(ll_envelope_start, false);
        ll_envelope_view.setVisibility(View.GONE);
        measureRootView.repaintGate();
        if (GlobalPublicVariable.passageway.isGateAOpen()) {
            measureRootView.SetViewBackgroundColorByTheme(ll_gate_a, true);
        } else {
            measureRootView.SetViewBackgroundColorByTheme(ll_gate_a, false);
        }
        if (GlobalPublicVariable.passageway.isGateBOpen()) {
            measureRootView.SetViewBackgroundColorByTheme(ll_gate_b, true);
        } else {
            measureRootView.SetViewBackgroundColorByTheme(ll_gate_b, false);
        }

        ChangeWaveJacket();
    }

    /**
     * Shows or hides the envelope menu; hiding also runs the teardown and redraws the curve.
     * Showing clears a drawn curve from the view but keeps the points.
     */
    public void EnvelopeShow(boolean isShowEnvelope) {
        if (isShowEnvelope) {
            ll_envelope_view.setVisibility(View.VISIBLE);
            GlobalPublicVariable.IsOnEnvelopePage = true;
            if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                measureRootView.backAndCurveView.clearAllCurveData();
                measureRootView.backAndCurveView.invalidate();
            }
        } else {
            ll_envelope_view.setVisibility(View.GONE);
            GlobalPublicVariable.IsOnEnvelopePage = false;
            ExitEnvelopeFun();
            measureRootView.curveDrawUtil.RedrawCurve();
        }
    }

    //包络功能禁用
    private void EnvelopeDisabled(boolean isEnable) {
        //曲线制作、峰值记忆、自动调整、自动增益、量程、平移、增益
        ll_com_curve.setClickable(isEnable);
        // While envelope mode runs, curve making, peak memory, calibration, auto gain, range,
        // translation and gain are locked; ExitEnvelopeFun passes true to unlock them.
        ll_com_peak_memory.setClickable(isEnable);
        ll_com_automatic_adjustment.setClickable(isEnable);
        ll_com_auto_gain.setClickable(isEnable);
        ll_rang.setClickable(isEnable);
        ll_translation.setClickable(isEnable);
        ll_gain.setClickable(isEnable);
    }

    /**
     * Resets the step counter, then runs three steps on a new thread, 100 ms apart: close gate A,
     * close gate B, refresh the gate buttons. The caller returns at once, so the gate-closing
     * orders go out after the start handler has finished. An interrupt during a pause logs the
     * error and skips the remaining steps.
     */
    protected void EnvelopeGateInit() {
        next = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (next < 3) {
                    EnvelopeGateInitFun();
                    next++;
                    try {
                        Thread.sleep(100);//序列发送需要时间
                    } catch (Exception ex) {
                        LogUtil.e("lorraren thread error :" + ex.getMessage());
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Step index shared between EnvelopeGateInit's worker thread and EnvelopeGateInitFun. It runs
     * 0 to 2 during the sequence and ends at 3.
     */
    private int next;

    /**
     * Executes the step given by next. Steps 0 and 1 send the close order for a gate and clear its
     * open flag in the passageway.
     */
    private void EnvelopeGateInitFun() {
        switch (next) {
            case 0:
                //关闭A门
                measureRootView.sendAllOrder.SendOpenOrCloseGateAOrder(false);
                GlobalPublicVariable.passageway.setGateAOpen(false);
                break;
            case 1:
                //关闭B门
                measureRootView.sendAllOrder.SendOpenOrCloseGateBOrder(false);
                GlobalPublicVariable.passageway.setGateBOpen(false);
                break;
            case 2:
                //刷新A/B门按钮背景
                mActivity.runOnUiThread(new Runnable() {
                    // The step runs on the worker thread, so the highlight change is posted to the
                    // UI thread through runOnUiThread; it sets both gate buttons to the
                    // highlighted state.
                    @Override
                    public void run() {
                        measureRootView.SetViewBackgroundColorByTheme(ll_gate_a, true);
                        measureRootView.SetViewBackgroundColorByTheme(ll_gate_b, true);
                    }
                });
                break;
        }
    }
}
