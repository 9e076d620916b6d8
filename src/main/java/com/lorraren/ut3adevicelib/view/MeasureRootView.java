/*
 * Runs the main measurement screen: construction inflates the layout, loads the channel and curve
 * settings from JSON files into the static state in GlobalPublicVariable, opens the serial port,
 * and starts GPIO power and the SPI business. Data arrives on two paths. SPI waveform batches come
 * in through onFreshWave and go to the waveform surface. Serial gate frames come in through
 * onDataReceive, where each sound time and wave byte becomes a depth, a position, a height
 * percentage and an equivalent, and these drive the gate readouts, alarms, automatic gain, K
 * correction, curve point capture and B-scan. Commands from this file, from SendAllOrder and from
 * the global send listener all go out through sendOrder, and most UI changes made in the callbacks
 * are posted through viewCom. The public *Change and repaint methods are called from outside after
 * a setting changes. Detaching from the window stops the hardware, and the close button saves the
 * channel and resets the shared state.
 */
package com.lorraren.ut3adevicelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;
import com.lorraren.ut3adevicelib.bean.CurveInfo;
import com.lorraren.ut3adevicelib.bean.MeasureItem;
import com.lorraren.ut3adevicelib.bean.Passageway;
import com.lorraren.ut3adevicelib.business.SpiBusiness;
import com.lorraren.ut3adevicelib.common.ByteUtil;
import com.lorraren.ut3adevicelib.common.CallbackInterface;
import com.lorraren.ut3adevicelib.common.CmdSuTools;
import com.lorraren.ut3adevicelib.common.CurveDrawUtil;
import com.lorraren.ut3adevicelib.common.FilesTools;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.LogUtil;
import com.lorraren.ut3adevicelib.common.SendAllOrder;
import com.lorraren.ut3adevicelib.common.ToastTools;
import com.lorraren.ut3adevicelib.common.VoicePlayUtil;
import com.lorraren.ut3adevicelib.port.Platform;
import com.lorraren.ut3adevicelib.port.SerialPortAll;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most working state lives in static fields of GlobalPublicVariable, which this view, ViewCom,
 * SendAllOrder and the child views all read and write. Data arrives through the serial and SPI
 * callbacks. Because of this, the order of the flag checks below decides which feature handles a
 * frame.
 */
public class MeasureRootView extends RelativeLayout implements SerialPortAll.OnDataReceiveListener, SpiBusiness.OnReFreshView {
    private final String TAG = "cmy:" + getClass().getSimpleName();
    public RelativeLayout ll_page;
    private SerialPortAll serialPortUtil;
    private SpiBusiness spiBusiness;
    public SendAllOrder sendAllOrder;
    /**
     * Holds a copy of the most recent SPI batch. onFreshWave clears it and refills it each time,
     * so other code that reads it sees the latest full batch and no older entries.
     */
    public List<MeasureItem> LatestData = new ArrayList<>();
    public VoicePlayUtil voicePlayUtil;
    public EnvelopeView envelopeView;
    /**
     * Three-byte buffer that TranslationValueChange overwrites with the packed offset value before
     * it sends the command.
     */
    private byte[] bytes = new byte[3];
    private View ll_bottom;
    //背景曲线-实线曲线
    public BackAndCurveView backAndCurveView;
    public CurveDrawUtil curveDrawUtil;
    //曲线编辑调整器
    public CurvePointAdjustView curvePointAdjustView;
    //闸门A
    public GateAView gateAView;
    //闸门B
    public GateBView gateBView;
    //主界面B扫描
    public BScanView bScanView;
    //X轴标尺
    private XscaleView xscaleView;
    public SurfaceViewSinFun surfaceView;
    private TextView new_log_show;
    public TextView tv_auto_gain_mode;
    public TextView tv_com_current_mode;
    public TextView tv_curve_number;
    public TextView tv_distance_compensate_mode;
    public TextView tv_peak_memory_mode;
    public ViewCom viewCom;
    /**
     * When this is true, repaintGate still draws the selected gate while that gate is switched
     * off. This lets a gate be placed from the gate dialog before it is enabled.
     */
    public boolean GateDialogIsOpen = false;
    // 拍照上传
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * While this is null, the screenshot button does nothing and the close button does not save
     * settings.
     */
    private OnMeasureCall onMeasureCall;

    public MeasureRootView(Context context) {
        this(context, null);
    }

    /**
     * All setup happens in initView. Creating the view therefore opens the serial port and turns
     * on GPIO power right away, not in onAttachedToWindow.
     */
    public MeasureRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.measure_root_view, this);
        ll_page = findViewById(R.id.ll_page);
        // An empty file means no channel was saved yet, and a new Passageway for channel "A1" is
        // built. Otherwise the saved JSON is parsed by Gson.
        String json = FilesTools.readTextFile("passageway.json");
        if (json.equals("")) {
            //初始化通道参数
            GlobalPublicVariable.passageway = new Passageway("A1");
        } else {
            GlobalPublicVariable.passageway = new Gson().fromJson(json, Passageway.class);
            // The ohm sign is appended after loading and stripped again by the close handler
            // before saving. This keeps the stored JSON without the sign while the screen shows
            // it. If the sign were not stripped, it would pile up on each save and reload cycle.
            GlobalPublicVariable.passageway.setPiPeiDianZu(GlobalPublicVariable.passageway.getPiPeiDianZu() + "\u03a9");
        }
        // Curve points are read only when curveInfo.json has content. With default curve info, any
        // saved curveCollectPoints.json is ignored.
        String json1 = FilesTools.readTextFile("curveInfo.json");
        if (json1.equals("")) {
            // 如果没有参数读取默认参数
            GlobalPublicVariable.curveInfo = new CurveInfo();
        } else {
            GlobalPublicVariable.curveInfo = new Gson().fromJson(json1, CurveInfo.class);
            // Each array element is turned back into a JSON string and parsed by Gson on its own,
            // so a single bad element throws and stops the loop. The points read before it stay in
            // the list.
            String json2 = FilesTools.readTextFile("curveCollectPoints.json");
            try {
                JSONArray jsonArray = new JSONArray(json2);
                List<CurveCollectPoint> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String jsonRespons = jsonObject.toString();
                    CurveCollectPoint curveCollectPoint = new Gson().fromJson(jsonRespons, CurveCollectPoint.class);
                    // Points are added to the existing GlobalPublicVariable.curveCollectPoints
                    // list and do not replace it. The local list built above is never filled.
                    GlobalPublicVariable.curveCollectPoints.add(curveCollectPoint);
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        ll_bottom = findViewById(R.id.ll_bottom);
        backAndCurveView = findViewById(R.id.back_and_curve_view);
        backAndCurveView.invalidate();
        surfaceView = findViewById(R.id.new_surfaceView);
        xscaleView = findViewById(R.id.scale_X_view);
        // The first draw of the scale passes the raw range and offset strings. repaintX later
        // passes values converted by GetShowValueByXAxisType.
        xscaleView.redrawX(GlobalPublicVariable.passageway.getScanRange(), GlobalPublicVariable.passageway.getPingYi());
        xscaleView.invalidate();
        curvePointAdjustView = findViewById(R.id.curve_point_adjust_view);
        curvePointAdjustView.setCallBack(new CallbackInterface.OnCurvePointMoveListener() {
            @Override
            public void onMove(String pos) {
                // pos has the form "x_y", and only the y pixel is used. The new fixed-gain height
                // percentage is (DrawAreaHeight - y - 32) * 100 / DrawAreaHeight. For example,
                // with a height of 400 and pos "120_168", (400 - 168 - 32) * 100 / 400 = 50. The
                // point changed is the one at GlobalPublicVariable.AdjustingPoint.
                String[] string = pos.split("_");
                String newWaveHeightWithFixedGain = String.valueOf(GlobalPublicVariable.df1.format(((float) ((GlobalPublicVariable.DrawAreaHeight - Integer.parseInt(string[1]) - 32) * 100)) / ((float) GlobalPublicVariable.DrawAreaHeight)));
                GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).setWaveHeightWithFixedGain(newWaveHeightWithFixedGain);
                double logWaveHeight = Math.log10(Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getWaveHeightWithFixedGain())) -
                        (Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getFixedGain()) -
                                Double.parseDouble(GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).getGain())) / 20;
                // Works back from the fixed-gain height to the height at the point's own gain:
                // log10(height) minus (fixedGain - gain) / 20, then raised as a power of ten. For
                // example, a height of 50 with fixedGain 30 and gain 24 gives 1.699 - 0.3 = 1.399,
                // which is about 25.1.
                double originalWaveHeight = Math.pow(10, Double.valueOf(logWaveHeight));
                GlobalPublicVariable.curveCollectPoints.get(GlobalPublicVariable.AdjustingPoint).setWaveHeight(GlobalPublicVariable.df1.format(originalWaveHeight));
                // curveDrawUtil is created later by initCurve during initView. A drag callback
                // fires only after setup, so the field is set by then.
                curveDrawUtil.RedrawCurve();
            }
        });
        gateAView = findViewById(R.id.gate_a_view);
        gateAView.setCallBack(new CallbackInterface.OnGateMoveListener() {
            @Override
            public void gateMoving(String gatePxStr) {
                // While the gate is dragged, the gate A parameters are recalculated from the pixel
                // string on every move, and the gate is repainted. No device command is sent until
                // the drag ends.
                sendAllOrder.CalculateGateAParam(gatePxStr);
                OnGateMoving();
            }

            @Override
            public void gateEndMoving(String gatePxStr) {
                // Outside envelope mode and detection type 3, the device gets close, init and
                // reopen for gate A, in that order, so the new position takes effect. In envelope
                // mode, only the envelope gate readout is refreshed.
                if (!GlobalPublicVariable.IsEnvelopeOpen && GlobalPublicVariable.passageway.getJianBoType() != 3) {
                    sendAllOrder.SendOpenOrCloseGateAOrder(false);
                    sendAllOrder.SendInitOrderOnGateA();
                    sendAllOrder.SendOpenOrCloseGateAOrder(true);
                } else {
                    if (viewCom != null) {
                        viewCom.ShowEnvelopeGateInfo();
                    }
                }
                // Marks the time of the gate change. Fully automatic gain in onDataReceive waits
                // until more than 1000 ms have passed after this, so readings taken just after a
                // drag do not change the gain.
                GlobalPublicVariable.GatePositionChangeTime = System.currentTimeMillis();
                gateAView.InitColor();
                gateBView.InitColor();
                OnGateMoving();
            }
        });
        gateBView = findViewById(R.id.gate_b_view);
        gateBView.setCallBack(new CallbackInterface.OnGateMoveListener() {
            @Override
            public void gateMoving(String gatePxStr) {
                sendAllOrder.CalculateGateBParam(gatePxStr);
                OnGateMoving();
            }

            @Override
            public void gateEndMoving(String gatePxStr) {
                // Gate B sends its close, init and reopen commands unless the envelope page is
                // showing or the detection type is 3. Otherwise it refreshes the envelope gate
                // readout.
                if (!GlobalPublicVariable.IsOnEnvelopePage && GlobalPublicVariable.passageway.getJianBoType() != 3) {
                    sendAllOrder.SendOpenOrCloseGateBOrder(false);
                    sendAllOrder.SendInitOrderOnGateB();
                    sendAllOrder.SendOpenOrCloseGateBOrder(true);
                } else {
                    if (viewCom != null) {
                        viewCom.ShowEnvelopeGateInfo();
                    }
                }
                GlobalPublicVariable.GatePositionChangeTime = System.currentTimeMillis();
                gateAView.InitColor();
                gateBView.InitColor();
                OnGateMoving();
            }
        });
        bScanView = findViewById(R.id.b_scan_view);
        envelopeView = findViewById(R.id.envelope_view);
        new_log_show = findViewById(R.id.new_log_show);
        tv_auto_gain_mode = findViewById(R.id.tv_auto_gain_mode);
        tv_com_current_mode = findViewById(R.id.tv_com_current_mode);
        tv_curve_number = findViewById(R.id.tv_curve_number);
        tv_auto_gain_mode = findViewById(R.id.tv_auto_gain_mode);
        tv_peak_memory_mode = findViewById(R.id.tv_peak_memory_mode);
        tv_distance_compensate_mode = findViewById(R.id.tv_distance_compensate_mode);
        // Order matters here. initPortAndSpi creates sendAllOrder, which the gate callbacks use,
        // and initCurve creates curveDrawUtil before ViewCom is built and placed into
        // fl_content_0.
        initPortAndSpi();
        initCurve();
        //界面中间控制器布局
        viewCom = new ViewCom(getContext(), this);
        // The global listener set in initPortAndSpi refers to viewCom, but it only runs once data
        // arrives. By then this assignment has been made.
        GlobalPublicVariable.replaceView((ViewGroup) findViewById(R.id.fl_content_0), viewCom);

        findViewById(R.id.send_measure).setOnClickListener(v -> {// 拍照上传
            // Without a registered OnMeasureCall, nothing is captured, because the result would
            // have nowhere to go.
            if (onMeasureCall == null) {
                return;
            }
            // The capture runs on the executor thread. As a result, clickMeasure and clickError
            // are called off the UI thread.
            singleThreadExecutor.submit(() -> {
                File file = new File(Environment.getExternalStorageDirectory(), "ut3a/");
                if (!file.exists()) {//创建文件夹
                    // If mkdirs fails, the exists check below stays false, and clickError reports
                    // the missing folder.
                    file.mkdirs();
                }
                if (file.exists()) {//创建文件
                    File fileName = new File(file, Calendar.getInstance().getTimeInMillis() + ".png");
                    boolean yes = false;
                    try {
                        // Takes the screenshot by running screencap through CmdSuTools as root
                        // into a file named after the current millisecond time. Only an exit code
                        // of 0 counts as success. An exception is logged and shown as a toast, and
                        // it leaves the capture marked as failed.
                        int i = CmdSuTools.execRootCmdSilent("screencap -p " + fileName.toString());
                        if (i == 0) {
                            yes = true;
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG + "屏幕截图出现异常：" + e.toString());
                        ToastUtils.showLong("屏幕截图出现异常");
                    }
                    // The callback is checked again because it can be replaced or cleared between
                    // the click and the moment this task runs.
                    if (onMeasureCall != null) {
                        LogUtil.e(TAG + fileName.toString());
                        if (yes) {
                            String description = "测量时间：" + GlobalPublicVariable.sdf.format(new Date()) + "\n";
                            description += "探头参数：" + "\n";
                            // The description is built from the current channel parameters. A
                            // probe type of 0 and a shape type of 0 each pick the first label, and
                            // any other value picks the second.
                            if (GlobalPublicVariable.passageway.getProbeType() == 0) {
                                description += "类型:单晶" + "\n";
                            } else {
                                description += "类型:双晶" + "\n";
                            }
                            if (GlobalPublicVariable.passageway.getProbeShapeType() == 0) {
                                description += "外形:直探头" + "\n";
                            } else {
                                description += "外形:斜探头" + "\n";
                            }
                            description += "规格:" + GlobalPublicVariable.passageway.getProbeStandards() + " mm" + "\n";
                            description += "频率:" + GlobalPublicVariable.passageway.getProbeRate() + " MHz" + "\n";
                            description += "前沿:" + GlobalPublicVariable.passageway.getTheFrontLength() + " mm" + "\n";
                            description += "K值:" + GlobalPublicVariable.passageway.getK() + "\n";
                            description += "零偏:" + GlobalPublicVariable.passageway.getZeroBias() + " us" + "\n";
                            description += "\n";
                            description += "材料声速:" + GlobalPublicVariable.passageway.getSoundVelocity() + " m/s" + "\n";
                            description += "增益:" + GlobalPublicVariable.passageway.getGain() + " Db" + "\n";
                            description += "抑制:" + GlobalPublicVariable.passageway.getYiZhi() + "%" + "\n";
                            description += "补偿:" + GlobalPublicVariable.passageway.getBuChangGain() + " Db" + "\n";
                            // The path passed on is the file just written by screencap, together
                            // with the multi-line parameter description.
                            onMeasureCall.clickMeasure(fileName.getPath(), description);
                        } else {
                            ToastUtils.showLong("屏幕截图出现");
                            onMeasureCall.clickError("屏幕截图出现");
                        }
                    }
                } else {
                    if (onMeasureCall != null) { // 上传错误信息
                        onMeasureCall.clickError("文件夹不存在");
                    }
                }
            });
        });
        // 测量结束
        findViewById(R.id.open_or_close).setOnClickListener(v -> {
            // Closing is handled only when a callback is registered. In that case, the caller is
            // told first, then the channel is saved, then the shared state is reset.
            if (onMeasureCall != null) {
                onMeasureCall.clickClose();
                // Removes the ohm sign that initView appended, so the JSON on disk keeps the bare
                // value.
                GlobalPublicVariable.passageway.setPiPeiDianZu(GlobalPublicVariable.passageway.getPiPeiDianZu().replace("Ω", ""));
                String json3 = new Gson().toJson(GlobalPublicVariable.passageway);
                FilesTools.saveToSDCard(getActivity(), "passageway.json", json3);
                // Reset runs after saving, so it cannot affect what was just written to
                // passageway.json.
                GlobalPublicVariable.init();
            }
        });
    }

    // 获取activity
    public Activity getActivity() {
        // Walks down the chain of ContextWrapper base contexts and keeps the last Activity it
        // finds. It returns null when the chain holds no Activity.
        Context context = getContext();
        Activity activity = null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activity;
    }

    //    ----------------  gpio供电 与 SPI 业务 -----------------------------------------
    private void startGpio() {
        LogUtil.e(TAG);
        // Power is turned on every time, but SpiBusiness is created, hooked to this view and
        // started only when none exists yet. Calling this twice therefore does not start two
        // acquisitions.
        Platform.initIO();
        Platform.openVPower();//打开电压
        if (spiBusiness == null) {
            spiBusiness = new SpiBusiness();
            spiBusiness.setCallback(this);
            spiBusiness.onStart();
        }
    }

    private void shutdownGpio() {
        // Powers down, stops and destroys any running SpiBusiness, then clears the field so that
        // startGpio can build a new one.
        Platform.initIO();
        Platform.closeVPower();
        if (spiBusiness != null) {
            spiBusiness.onStop();
            spiBusiness.onDestroy();
        }
        // Clearing the field here also covers the case where spiBusiness was already null.
        spiBusiness = null;
    }

    //    ---------------------打开关闭串口 发送数据------------------------
    private void openPort() {
        LogUtil.e(TAG);
        // SerialPortAll is a shared instance. Setting this view as its listener routes every
        // received frame to onDataReceive, and onInit is called only once per open.
        if (serialPortUtil == null) {
            serialPortUtil = SerialPortAll.getInstance();
            serialPortUtil.setOnDataReceiveListener(this);
            serialPortUtil.onInit();
        }
    }

    private void closePort() {
        LogUtil.e(TAG);
        if (serialPortUtil != null) {
            // After the port is closed, the field is cleared, so sendOrder drops any later
            // commands until openPort runs again.
            serialPortUtil.closeSerialPort();
        }
        serialPortUtil = null;
    }

    /**
     * 发送数据
     *
     * @param commandCode 命令码CMD
     * @param bNeedProtBs 数据体的字节数据
     */
    public void sendOrder(byte commandCode, byte[] bNeedProtBs) {
        // Commands are silently dropped while the port is closed. No error is returned, and
        // nothing is queued.
        if (serialPortUtil != null) {
            serialPortUtil.sendCmds(commandCode, bNeedProtBs);
        }
    }

    private void initCurve() {
        // The drawing helper and its callback are created once. Later calls to initCurve only run
        // curveDrawUtil.initCurve again to rebuild the curves.
        if (curveDrawUtil == null) {
            curveDrawUtil = new CurveDrawUtil(getContext());
            curveDrawUtil.setCallBack(new CallbackInterface.DrawCurveInterface() {
                @Override
                public void onDrawCurve(int type, int[] X_AXLE, double[] Y_AXLE, int length) {
                    // The type code selects which curve of backAndCurveView receives the points.
                    // Types 0, 1, 5 and 6 also pass a value from curveInfo, type 7 passes a fixed
                    // 2, and any other code only causes a redraw.
                    switch (type) {
                        case 0:
                            // The stored string is parsed as a double and then truncated to an
                            // int, so "3.5" becomes 3. A non-numeric value throws inside the
                            // callback.
                            backAndCurveView.setCurveMakingData(X_AXLE, Y_AXLE, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getHoleDiameter()));
                            break;
                        case 2:
                            backAndCurveView.setDetermineCurveData(X_AXLE, Y_AXLE);
                            break;
                        case 3:
                            backAndCurveView.setQuantitativeCurveData(X_AXLE, Y_AXLE);
                            break;
                        case 4:
                            backAndCurveView.setWasteCurveData(X_AXLE, Y_AXLE);
                            break;
                        case 1:
                            backAndCurveView.setContrastCurveData(X_AXLE, Y_AXLE, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue()));
                            break;
                        case 5:
                            backAndCurveView.setContrastCurve1Data(X_AXLE, Y_AXLE, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue1()));
                            break;
                        case 6:
                            backAndCurveView.setContrastCurve2Data(X_AXLE, Y_AXLE, (int) Double.parseDouble(GlobalPublicVariable.curveInfo.getContrastCurveValue2()));
                            break;
                        case 7:
                            backAndCurveView.setContrastCurveDataΦ2(X_AXLE, Y_AXLE, 2);
                            break;
                    }
                    // One redraw follows whichever curve was updated, including for unknown type
                    // codes.
                    backAndCurveView.invalidate();
                }

                @Override
                public void onClearCurve() {
                    backAndCurveView.clearAllCurveData();
                    backAndCurveView.invalidate();
                }
            });
        }
        // Calling this rebuilds all curves from the current curve settings. TranslationValueChange
        // and EnvelopeControl use it after the offset changes or after envelope mode is turned
        // off.
        curveDrawUtil.initCurve();
    }

    /*
     * 生命周期
     * */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.e(TAG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e(TAG);
        // Stops the hardware before the executor. A screenshot task still running is interrupted
        // by shutdownNow and may not report back.
        stopPortAndSpi();
        singleThreadExecutor.shutdownNow();
    }

    /**
     * 初始化 串口通信、gpio供电、SPI业务以及指令发送
     */
    public void initPortAndSpi() {
        // The order is: port open, power and SPI, global callbacks, SendAllOrder and voice created
        // once, then Calculation and sendAllOrder.init. The init commands can only reach the
        // device because the port opened first.
        openPort();
        startGpio();
        GlobalPublicVariable.setOnSendCodeListener(new CallbackInterface.GlobalListener() {
            @Override
            public void sendCode(byte commandCode, byte[] bNeedProtBs) {
                sendOrder(commandCode, bNeedProtBs);
            }

            @Override
            public void probeAdjustmentFail() {
                viewCom.AdjustmentFail();
            }

            @Override
            public void probeAdjustmentComplete() {
                // AutoAdjustment calls back on the serial thread, so completion and the readouts
                // are posted to the UI thread.
                viewCom.post(() -> {
                    viewCom.ProbeAdjustmentComplete();
                });
            }

            @Override
            public void showAdjustmentZeroBias(String zeroBias) {
                viewCom.post(() -> viewCom.tv_zero_bias.setText(zeroBias));
            }

            @Override
            public void showAdjustmentSoundVelocity(String SoundVelocity) {
                viewCom.post(() -> viewCom.tv_sound_velocity.setText(SoundVelocity));
            }

            // Type 0 means the wave is too low, 1 means calibration is complete, and 2 means the
            // gates coincide. Type 2 also resets the gates through sendAllOrder. Other values do
            // nothing.
            @Override
            public void toastShow(int type) {
                switch (type) {
                    case 0:
                        ToastUtils.showLong(getContext().getString(R.string.wave_height_too_low));
                        break;
                    case 1:
                        ToastUtils.showLong(getContext().getString(R.string.calibration_complete));
                        break;
                    case 2:
                        ToastUtils.showLong(getContext().getString(R.string.gate_coincidence));
                        // Runs on whatever thread calls toastShow. ToastUtils is used for the
                        // message, and no post to the UI thread is made here.
                        sendAllOrder.GateInit();
                        break;
                }
            }
        });
        // The command sender is created only once. Its own send listener leads back to sendOrder,
        // so its commands share the serial port opened above.
        if (sendAllOrder == null) {
            sendAllOrder = new SendAllOrder(getContext());
            sendAllOrder.setOnSendCodeListener((commandCode, bNeedProtBs) -> {
                sendOrder(commandCode, bNeedProtBs);
            });
        }
        if (voicePlayUtil == null) {
            voicePlayUtil = new VoicePlayUtil(getContext());
        }
        // Derived values are recomputed from the loaded channel before sendAllOrder.init sends the
        // startup commands, which may depend on them.
        GlobalPublicVariable.Calculation();
        sendAllOrder.init();
    }

    /**
     * 关闭 gpio供电、SPI业务、串口通信以及语音播放
     */
    public void stopPortAndSpi() {
        // Power and SPI stop first, then the serial port closes, then the voice player is released
        // and cleared. stopPortAndSpi can be called again safely because each step checks for
        // null.
        shutdownGpio();
        closePort();
        if (voicePlayUtil != null) {
            voicePlayUtil.destory();
            voicePlayUtil = null;
        }
    }

    /**
     * 接收数据 数据刷新回调 处理Measure数据
     */
    @Override
    public void onFreshWave(List<MeasureItem> latestData, byte[] dataForB) {
        // The list is copied into LatestData, so a later reuse of the caller's list does not
        // change the stored batch.
        LatestData.clear();
        LatestData.addAll(latestData);
        if (GlobalPublicVariable.IsEnvelopeOpen) {
            envelopeView.setData(GlobalPublicVariable.EnvelopeData);
        }
        if (GlobalPublicVariable.IsPeakMemory) {
            viewCom.PeakMemoryCalculation(latestData);
        }
        // Detection type 3 draws the waveform in mode 3, and every other type uses mode 0. YiZhi
        // must hold an integer string, because parseInt throws on a value like "10.5".
        if (GlobalPublicVariable.passageway.getJianBoType() == 3) {
            surfaceView.setData(latestData, 3, Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()));
        } else {
            surfaceView.setData(latestData, 0, Integer.parseInt(GlobalPublicVariable.passageway.getYiZhi()));
        }
    }

    /**
     * 接收数据 数据刷新回调 处理串口闸门数据
     */
    @Override
    public void onDataReceive(byte[] bs) {
        try {
            // Frames are handled only when they are non-empty and the detection type is not 3. A
            // frame of 18 bytes with both gates open carries both gates. A frame of 9 bytes with
            // at least one gate open carries one gate, chosen by its state byte. Other lengths are
            // ignored.
            if (bs.length != 0 & GlobalPublicVariable.passageway.getJianBoType() != 3) {
                String a_x = "";
                String a_y = "";
                String a_Depth = "";
                String a_percentage = "";
                String a_rad = "";
                String b_x = "";
                String b_y = "";
                String b_Depth = "";
                String b_percentage = "";
                String b_rad = "";
                byte[] data_0 = new byte[3];
                byte[] data_1 = new byte[1];
                byte[] data_2 = new byte[3];
                byte[] data_3 = new byte[1];
                // Both gates need to be open for this layout. Bytes 4 to 6 hold gate A's sound
                // time and byte 7 its wave height. Bytes 13 to 15 hold gate B's sound time and
                // byte 16 its height.
                if (GlobalPublicVariable.passageway.isGateAOpen() & GlobalPublicVariable.passageway.isGateBOpen() & bs.length == 18) {
                    System.arraycopy(bs, 4, data_0, 0, 3);
                    System.arraycopy(bs, 7, data_1, 0, 1);
                    System.arraycopy(bs, 13, data_2, 0, 3);
                    System.arraycopy(bs, 16, data_3, 0, 1);
                    long a_sound_time = ByteUtil.bytesToInteger(data_0, false);
                    long a_wave_height = ByteUtil.bytesToInteger(data_1, false);
                    long b_sound_time = ByteUtil.bytesToInteger(data_2, false);
                    long b_wave_height = ByteUtil.bytesToInteger(data_3, false);
                    // While probe correction runs, depth uses the correction sound speed
                    // CorrectOfSoundSpeed instead of the channel's sound velocity.
                    if (GlobalPublicVariable.IsProbeCorrectIng) {
                        // Depth is velocity * 10 * time * 1000 / 2E9. For example, a velocity of
                        // 5920 and a time of 10000 give 5.92E11 / 2E9 = 296.
                        a_Depth = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.CorrectOfSoundSpeed) * 10 * a_sound_time * 1000 / 2E9);
                        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                            // For an angle probe (shape type 1), x is sqrt(depth² / (K² + 1)) and
                            // y is the remaining side. For example, a depth of 100 with K = 1
                            // gives x = 70.7 and y = 70.7. For other shapes, x and y stay empty.
                            a_x = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(GlobalPublicVariable.CorrectOfSoundSpeed) * 10 * a_sound_time * 1000 / 2E9), 2) / (Math.pow(Double.parseDouble(GlobalPublicVariable.passageway.getK()), 2) + 1)));
//                            Y=根号下（斜边^2-X^2)
                            a_y = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(a_Depth)), 2) - Math.pow((Double.parseDouble(a_x)), 2)));
                        }
                    } else {
                        a_Depth = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * a_sound_time * 1000 / 2E9);
                        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                            a_x = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * a_sound_time * 1000 / 2E9), 2) / (Math.pow(Double.parseDouble(GlobalPublicVariable.passageway.getK()), 2) + 1)));
//                            Y=根号下（斜边^2-X^2)
                            a_y = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(a_Depth)), 2) - Math.pow((Double.parseDouble(a_x)), 2)));
                        }
                    }
                    // The height percentage is (byte - 127) * 100 / 128. A byte of 191 gives 50, a
                    // byte of 255 gives 100, and a byte below 127 gives a negative value. Only
                    // values above 100 are clamped.
                    a_percentage = GlobalPublicVariable.df1.format((((double) a_wave_height - 127) * 100) / 128);
                    if (Double.parseDouble(a_percentage) > 100) {
                        a_percentage = "100";
                    }
                    // The equivalent for each gate comes from GetRelativeEquivalent against the
                    // curves in backAndCurveView. The last flag is true for gate A and false for
                    // gate B.
                    a_rad = GlobalPublicVariable.GetRelativeEquivalent(backAndCurveView, a_wave_height, a_Depth, true);
                    if (GlobalPublicVariable.IsProbeCorrectIng) {
                        b_Depth = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.CorrectOfSoundSpeed) * 10 * b_sound_time * 1000 / 2E9);
                        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                            b_x = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(GlobalPublicVariable.CorrectOfSoundSpeed) * 10 * b_sound_time * 1000 / 2E9), 2) / (Math.pow(Double.parseDouble(GlobalPublicVariable.passageway.getK()), 2) + 1)));
//                            Y=根号下（斜边^2-X^2)
                            b_y = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(b_Depth)), 2) - Math.pow((Double.parseDouble(b_x)), 2)));
                        }
                    } else {
                        b_Depth = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * b_sound_time * 1000 / 2E9);
                        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                            b_x = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * b_sound_time * 1000 / 2E9), 2) / (Math.pow(Double.parseDouble(GlobalPublicVariable.passageway.getK()), 2) + 1)));
//                            Y=根号下（斜边^2-X^2)
                            b_y = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(b_Depth)), 2) - Math.pow((Double.parseDouble(b_x)), 2)));
                        }
                    }
                    b_percentage = GlobalPublicVariable.df1.format((((double) b_wave_height - 127) * 100) / 128);
                    if (Double.parseDouble(b_percentage) > 100) {
                        b_percentage = "100";
                    }
                    b_rad = GlobalPublicVariable.GetRelativeEquivalent(backAndCurveView, b_wave_height, b_Depth, false);

                    HandleNestedWaveInformation(a_x, a_y, a_Depth, a_percentage, a_rad, b_x, b_y, b_Depth, b_percentage, b_rad);

                    // The alarm sound is played only when AlarmFunction reports a hit and more
                    // than 1000 ms have passed since GlobalPublicVariable.VoiceLastPlayTime.
                    if (GlobalPublicVariable.AlarmFunction(backAndCurveView, a_Depth, a_wave_height, b_Depth, b_wave_height)) {
                        if (System.currentTimeMillis() - GlobalPublicVariable.VoiceLastPlayTime > 1000) {
                            voicePlayUtil.AlarmVoicePlayback();
                        }
                    }

                    // Both gates' depth, raw time and percentage are passed to AutoAdjustment on
                    // this serial thread. Its completion callbacks in initPortAndSpi post their UI
                    // work to viewCom.
                    GlobalPublicVariable.AutoAdjustment(a_Depth, a_sound_time, a_percentage, b_Depth, b_sound_time, b_percentage);

                    // Fully automatic gain is checked first and wins over IsAutomaticGain.
                    // AutoGain only clears IsAutomaticGain, so fully automatic gain keeps
                    // adjusting on every frame once the 1000 ms after a gate move have passed.
                    if (GlobalPublicVariable.passageway.isFullyAutomaticGain()) {
                        if (System.currentTimeMillis() - GlobalPublicVariable.GatePositionChangeTime > 1000) {
                            // Selected gate 1 uses gate B's height. Gate 0 and any other value use
                            // gate A's.
                            if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
                                AutoGain(a_percentage, true);
                            } else if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
                                AutoGain(b_percentage, true);
                            } else {
                                AutoGain(a_percentage, true);
                            }
                            ShowAutoGainMode(true, getContext().getString(R.string.fully_automatic_gain));
                        }
                    } else if (GlobalPublicVariable.IsAutomaticGain) {
                        if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
                            AutoGain(a_percentage, true);
                        } else if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
                            AutoGain(b_percentage, true);
                        } else {
                            AutoGain(a_percentage, true);
                        }
                        ShowAutoGainMode(true, getContext().getString(R.string.auto_gain));
                    } else {
                        ShowAutoGainMode(false, "");
                    }
                } else if ((GlobalPublicVariable.passageway.isGateAOpen() | GlobalPublicVariable.passageway.isGateBOpen()) && bs.length == 9) {
                    byte[] state = new byte[]{bs[2]};
                    // 0xCD frames are gate A data. Sound time is in bytes 4 to 6 and height in
                    // byte 7, and the results fill the A side of the readout.
                    if (ByteUtil.bytesToInteger(state, false) == 0xCD) {
                        System.arraycopy(bs, 4, data_0, 0, 3);
                        System.arraycopy(bs, 7, data_1, 0, 1);
                        long c_sound_time = ByteUtil.bytesToInteger(data_0, false);
                        long c_wave_height = ByteUtil.bytesToInteger(data_1, false);
                        String c_x = "";
                        String c_y = "";
                        String c_Depth = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * c_sound_time * 1000 / 2E9);
                        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                            c_x = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * c_sound_time * 1000 / 2E9), 2) / (Math.pow(Double.parseDouble(GlobalPublicVariable.passageway.getK()), 2) + 1)));
//                            Y=根号下（斜边^2-X^2)
                            c_y = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(c_Depth)), 2) - Math.pow((Double.parseDouble(c_x)), 2)));
                        }
                        String c_percentage = GlobalPublicVariable.df1.format((((double) c_wave_height - 127) * 100) / 128);
                        if (Double.parseDouble(c_percentage) > 100) {
                            c_percentage = "100";
                        }
                        // While B-scan runs, the frame only feeds BScan, and the readout, alarm, K
                        // correction, curve capture and auto gain for this frame are all skipped.
                        if (GlobalPublicVariable.IsStartBScan) {
                            BScan(c_sound_time, c_percentage);
                        } else {
                            String c_rad = GlobalPublicVariable.GetRelativeEquivalent(backAndCurveView, c_wave_height, c_Depth, true);
                            HandleNestedWaveInformation(c_x, c_y, c_Depth, c_percentage, c_rad, "", "", "", "", "");

                            // On this single-gate A path, the alarm sound is throttled at 150 ms
                            // instead of 1000.
                            if (GlobalPublicVariable.AlarmFunction(backAndCurveView, c_Depth, c_wave_height, "0", 0)) {
                                if (System.currentTimeMillis() - GlobalPublicVariable.VoiceLastPlayTime > 150) {
                                    voicePlayUtil.AlarmVoicePlayback();
                                }
                            }

                            if (GlobalPublicVariable.IsKCorrectIng) {
//                            K=根号下（深度+孔径)^2- 深度^2）/ 深度
                                double k;
                                // With peak memory on, the path length comes from the remembered
                                // peak's x pixel times the distance per pixel, not from the
                                // current depth. Half the aperture is added in both cases.
                                if (GlobalPublicVariable.IsPeakMemory) {
                                    // Distance per pixel is (range - offset) / (DrawAreaWidth -
                                    // 20). For example, a range of 100, an offset of 0 and a width
                                    // of 520 give 0.2, so a peak at pixel 250 maps to 50.
                                    double resolutionPerPixel = (((Double.parseDouble(GlobalPublicVariable.passageway.getScanRange()) - Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()))) / (GlobalPublicVariable.DrawAreaWidth - 20));
                                    k = (resolutionPerPixel * (viewCom.peakMemory.getXMax())) + Float.parseFloat(GlobalPublicVariable.passageway.getAperture()) / 2;
                                } else {
                                    k = Float.parseFloat(c_Depth) + Float.parseFloat(GlobalPublicVariable.passageway.getAperture()) / 2;
                                }
                                double b = Float.parseFloat(GlobalPublicVariable.passageway.getDepth());
                                // K = sqrt(k^2 - b^2) / b. If k is less than b the square root is
                                // NaN, which is treated as out of range. E.g. k = 141.4 and
                                // b = 100 give K of about 1.0.
                                double i = (float) (Math.sqrt(Math.pow(k, 2) - Math.pow(b, 2))) / b;
                                if (Double.isNaN(i) || (i < 0) || (i > 20)) {
                                    ToastTools.ShowToastNoRepeatMsgOnUiThread(getContext().getString(R.string.k_out_of_range));
                                } else {
                                    String kValue = GlobalPublicVariable.df2.format(i);
                                    viewCom.post(() -> viewCom.tv_k_value.setText(kValue));
                                    GlobalPublicVariable.CorrectKValue = kValue;
                                }
                            }

                            // This path updates the existing curveCollectPoint, creating one first
                            // if none exists yet.
                            if (GlobalPublicVariable.IsCurveMaking) {
                                if (GlobalPublicVariable.curveCollectPoint == null) {
                                    GlobalPublicVariable.curveCollectPoint = new CurveCollectPoint();
                                }
                                GlobalPublicVariable.curveCollectPoint.setCurveType(GlobalPublicVariable.curveInfo.getCurveType());
                                GlobalPublicVariable.curveCollectPoint.setX(c_Depth);
                                GlobalPublicVariable.curveCollectPoint.setY(String.valueOf(c_wave_height));
                                GlobalPublicVariable.curveCollectPoint.setGain(GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain()) + Double.parseDouble(GlobalPublicVariable.passageway.getBuChangGain())));
                                GlobalPublicVariable.curveCollectPoint.setWaveHeight(c_percentage);
                                GlobalPublicVariable.curveCollectPoint.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain()) + Double.parseDouble(GlobalPublicVariable.passageway.getBuChangGain())));
                                GlobalPublicVariable.curveCollectPoint.setWaveHeightWithFixedGain(c_percentage);
                            }

                            if (GlobalPublicVariable.passageway.isFullyAutomaticGain()) {
                                if (System.currentTimeMillis() - GlobalPublicVariable.GatePositionChangeTime > 1000) {
                                    AutoGain(c_percentage, true);
                                    ShowAutoGainMode(true, getContext().getString(R.string.fully_automatic_gain));
                                }
                            } else if (GlobalPublicVariable.IsAutomaticGain) {
                                AutoGain(c_percentage, true);
                                ShowAutoGainMode(true, getContext().getString(R.string.auto_gain));
                            } else {
                                ShowAutoGainMode(false, "");
                            }
                        }
                    } else if (ByteUtil.bytesToInteger(state, false) == 0xCE) {
                        System.arraycopy(bs, 4, data_2, 0, 3);
                        System.arraycopy(bs, 7, data_3, 0, 1);
                        long d_sound_time = ByteUtil.bytesToInteger(data_2, false);
                        long d_wave_height = ByteUtil.bytesToInteger(data_3, false);
                        String d_x = "";
                        String d_y = "";
                        String d_Depth = GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * d_sound_time * 1000 / 2E9);
                        if (GlobalPublicVariable.passageway.getProbeShapeType() == 1) {
                            d_x = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 10 * d_sound_time * 1000 / 2E9), 2) / (Math.pow(Double.parseDouble(GlobalPublicVariable.passageway.getK()), 2) + 1)));
//                            Y=根号下（斜边^2-X^2)
                            d_y = GlobalPublicVariable.df1.format(Math.sqrt(Math.pow((Double.parseDouble(d_Depth)), 2) - Math.pow((Double.parseDouble(d_x)), 2)));
                        }
                        String d_percentage = GlobalPublicVariable.df1.format((((double) d_wave_height - 127) * 100) / 128);
                        if (Double.parseDouble(d_percentage) > 100) {
                            d_percentage = "100";
                        }
                        String d_rad = GlobalPublicVariable.GetRelativeEquivalent(backAndCurveView, d_wave_height, d_Depth, false);
                        HandleNestedWaveInformation("", "", "", "", "", d_x, d_y, d_Depth, d_percentage, d_rad);

                        if (GlobalPublicVariable.AlarmFunction(backAndCurveView, "0", 0, d_Depth, d_wave_height)) {
                            if (System.currentTimeMillis() - GlobalPublicVariable.VoiceLastPlayTime > 1000) {
                                voicePlayUtil.AlarmVoicePlayback();
                            }
                        }

                        if (GlobalPublicVariable.IsKCorrectIng) {
//                            K=根号下（深度+通道孔径)^2- 深度^2）/ 深度
                            double k = Float.parseFloat(d_Depth) + Float.parseFloat(GlobalPublicVariable.passageway.getAperture());
                            double b = Float.parseFloat(GlobalPublicVariable.passageway.getDepth());
                            double i = (float) (Math.sqrt(Math.pow(k, 2) - Math.pow(b, 2))) / b;
                            if (Double.isNaN(i) || (i < 0) || (i > 20)) {
                                ToastUtils.showShort(getContext().getString(R.string.k_out_of_range));
                            } else {
                                String kValue = GlobalPublicVariable.df2.format(i);
                                viewCom.post(() -> viewCom.tv_k_value.setText(kValue));
                                GlobalPublicVariable.CorrectKValue = kValue;
                            }
                        }

                        if (GlobalPublicVariable.IsCurveMaking) {
                            // A new CurveCollectPoint replaces the shared one for every gate B
                            // frame. Gain and fixed gain are both basic plus compensation gain,
                            // and both heights are set to the same percentage.
                            GlobalPublicVariable.curveCollectPoint = new CurveCollectPoint();
                            GlobalPublicVariable.curveCollectPoint.setCurveType(GlobalPublicVariable.curveInfo.getCurveType());
                            GlobalPublicVariable.curveCollectPoint.setX(d_Depth);
                            GlobalPublicVariable.curveCollectPoint.setY(String.valueOf(d_wave_height));
                            GlobalPublicVariable.curveCollectPoint.setGain(GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain()) + Double.parseDouble(GlobalPublicVariable.passageway.getBuChangGain())));
                            GlobalPublicVariable.curveCollectPoint.setWaveHeight(d_percentage);
                            GlobalPublicVariable.curveCollectPoint.setFixedGain(GlobalPublicVariable.df1.format(Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain()) + Double.parseDouble(GlobalPublicVariable.passageway.getBuChangGain())));
                            GlobalPublicVariable.curveCollectPoint.setWaveHeightWithFixedGain(d_percentage);
                        }

                        if (GlobalPublicVariable.passageway.isFullyAutomaticGain()) {
                            if (System.currentTimeMillis() - GlobalPublicVariable.GatePositionChangeTime > 1000) {
                                AutoGain(d_percentage, true);
                                ShowAutoGainMode(true, getContext().getString(R.string.fully_automatic_gain));
                            }
                        } else if (GlobalPublicVariable.IsAutomaticGain) {
                            AutoGain(d_percentage, false);
                            ShowAutoGainMode(true, getContext().getString(R.string.auto_gain));
                        } else {
                            ShowAutoGainMode(false, "");
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpenError(int code) {
        LogUtil.e(TAG);
    }

    @Override
    public void onOpenSuccess() {
        LogUtil.e(TAG);
    }

    //    ----------------------------------UI 操作----------------------------------------------
    private void OnGateMoving() {
        //触发闸门更新通道参数
        repaintGate();
        if (GlobalPublicVariable.IsPeakMemory) {
            surfaceView.clearPeadMemoryData();
            viewCom.peakMemory = null;
        }
    }

    //    波幅嵌套信息处理
    private void HandleNestedWaveInformation(String a_x, String a_y, String a_Depth, String a_percentage, String a_rad, String b_x, String b_y, String b_Depth, String b_percentage, String b_rad) {
        // Both gate readouts are posted together. A side passed empty strings shows blanks, which
        // is how the single-gate frames clear the other gate.
        viewCom.post(() -> {
            viewCom.ShowGateANestedWaveInfo(a_x, a_y, a_Depth, a_percentage, a_rad);
            viewCom.ShowGateBNestedWaveInfo(b_x, b_y, b_Depth, b_percentage, b_rad);
        });
    }

    /**
     * 自动增益处理方法
     *
     * @param waveHeightStr 波高
     */
    private void AutoGain(String waveHeightStr, boolean boo) {
        // Heights under 3 percent, including the negative values from bytes below 127, only show a
        // no-repeat toast and leave the gain unchanged.
        if (Double.parseDouble(waveHeightStr) < 3) {
            ToastTools.ShowToastNoRepeatMsgOnUiThread(getContext().getString(R.string.wave_height_too_low));
            return;
        }
        int AutoGainSettingValue = GlobalPublicVariable.passageway.getAutoGainSettingValue();
        // Inside the open band (target - 2, target + 2), auto gain turns itself off, restores the
        // button look, hides the mode label and drops any peak memory. For example, with a target
        // of 80, a height of 79 stops the adjustment and a height of 78 does not.
        if (Double.parseDouble(waveHeightStr) > AutoGainSettingValue - 2 && Double.parseDouble(waveHeightStr) < AutoGainSettingValue + 2) {
//                                自动增益停止
            GlobalPublicVariable.IsAutomaticGain = false;
            SetViewBackgroundColorByTheme(viewCom.ll_com_auto_gain, false);
            ShowAutoGainMode(false, "");
            if (GlobalPublicVariable.IsPeakMemory) {
                viewCom.peakMemory = null;
                surfaceView.clearPeadMemoryData();
            }
            return;
        }
        // The step is 20 * log10(target / height) in tenths, truncated. For example, a target of
        // 80 and a height of 40 give 0.301 * 200 = 60.2, which is 60, that is +6.0. A height above
        // the target gives a negative step.
        int x = (int) ((Math.log10(AutoGainSettingValue / Double.parseDouble(waveHeightStr))) * 20 * 10);
        if (GlobalPublicVariable.AutoGainTarget == 0) {
            // Target 0 adjusts the basic gain. It works in tenths so the step adds exactly: for
            // example, 20.0 becomes 200 + 60 = 260, which is 26.0.
            double gainAutomation = (int) ((Float.valueOf(GlobalPublicVariable.passageway.getBasicGain())) * 10) + x;
            gainAutomation = (float) gainAutomation / 10;
            // The new basic gain plus the compensation gain must stay within 0 to 110, both ends
            // included. Otherwise auto gain is stopped and a toast shows both gains and the step.
            if ((Double.parseDouble(GlobalPublicVariable.passageway.getBuChangGain())) + gainAutomation >= 0 && (Double.parseDouble(GlobalPublicVariable.passageway.getBuChangGain())) + gainAutomation <= 110) {
                GlobalPublicVariable.passageway.setBasicGain(String.valueOf(GlobalPublicVariable.df1.format(gainAutomation)));
                GlobalPublicVariable.SendGainOrder();
                // The label shows "basic + comp" when compensation is zero or more. Otherwise the
                // two are joined directly, so the minus sign of the compensation shows. The curves
                // are then redrawn for the new gain.
                viewCom.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Float.valueOf(GlobalPublicVariable.passageway.getBuChangGain()) >= 0) {
                            viewCom.tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + " + " + GlobalPublicVariable.passageway.getBuChangGain());
                        } else {
                            viewCom.tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + GlobalPublicVariable.passageway.getBuChangGain());
                        }
                        if (curveDrawUtil != null) {
                            curveDrawUtil.RedrawCurve();
                        }
                    }
                });
            } else {
                GlobalPublicVariable.IsAutomaticGain = false;
                SetViewBackgroundColorByTheme(viewCom.ll_com_auto_gain, false);
                ShowAutoGainMode(false, "");
                ToastTools.ShowToastNoRepeatMsgOnUiThread("增益超出范围，已停止自动增益！基础增益：" + GlobalPublicVariable.passageway.getBasicGain() +
                        ";补偿增益：" + GlobalPublicVariable.passageway.getBuChangGain() + "；增益变化量：" + x);
            }
        } else {
            // Any non-zero AutoGainTarget adjusts the compensation gain instead, with the same
            // tenth-based step and the same 0 to 110 limit on the sum with the basic gain.
            double gainAutomation = (int) ((Float.valueOf(GlobalPublicVariable.passageway.getBuChangGain())) * 10) + x;
            gainAutomation = (float) gainAutomation / 10;
            if ((Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain())) + gainAutomation >= 0 && (Double.parseDouble(GlobalPublicVariable.passageway.getBasicGain())) + gainAutomation <= 110) {
                GlobalPublicVariable.passageway.setBuChangGain(String.valueOf(GlobalPublicVariable.df1.format(gainAutomation)));
                GlobalPublicVariable.SendGainOrder();
                viewCom.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Float.valueOf(GlobalPublicVariable.passageway.getBuChangGain()) >= 0) {
                            viewCom.tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + " + " + GlobalPublicVariable.passageway.getBuChangGain());
                        } else {
                            viewCom.tv_gain_value.setText(GlobalPublicVariable.passageway.getBasicGain() + GlobalPublicVariable.passageway.getBuChangGain());
                        }
                        if (curveDrawUtil != null) {
                            curveDrawUtil.RedrawCurve();
                        }
                    }
                });
            } else {
                GlobalPublicVariable.IsAutomaticGain = false;
                SetViewBackgroundColorByTheme(viewCom.ll_com_auto_gain, false);
                ShowAutoGainMode(false, "");
                ToastTools.ShowToastNoRepeatMsgOnUiThread("增益超出范围，已停止自动增益！基础增益：" + GlobalPublicVariable.passageway.getBasicGain() +
                        ";补偿增益：" + GlobalPublicVariable.passageway.getBuChangGain() + "；增益变化量：" + x);
            }
        }
    }

    /**
     * @param IsShow   是否显示
     * @param showText 显示文字, 传空字符不显示
     */
    public void ShowAutoGainMode(boolean IsShow, String showText) {
        // Both branches post to viewCom, so this can be called from the serial thread. A hidden
        // label is also emptied.
        if (IsShow) {
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_auto_gain_mode.setVisibility(VISIBLE);
                    tv_auto_gain_mode.setText(showText);
                }
            });
        } else {
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_auto_gain_mode.setVisibility(GONE);
                    tv_auto_gain_mode.setText("");
                }
            });
        }
    }

    /**
     * 设置自动增益Tv背景颜色
     */
    public void SetViewBackgroundColorByTheme(View view, boolean isDefault) {
        // Posted to the view's own queue. true sets the text_checked_0 color, and false restores
        // the linearlayout_on_click drawable.
        view.post(() -> {
            if (isDefault) {
                view.setBackgroundColor(getResources().getColor(R.color.text_checked_0));
            } else {
                view.setBackgroundResource(R.drawable.linearlayout_on_click);
            }
        });
    }

    /**
     * 显示模式tv
     */
    public void SetMode(String str) {
        // An empty string hides the mode label. Any other text shows it and also clears
        // IsWaveHeightTooLow.
        if (str.equals("")) {
            viewCom.post(() -> {
                tv_com_current_mode.setText("");
                tv_com_current_mode.setVisibility(GONE);
            });
        } else {
            GlobalPublicVariable.IsWaveHeightTooLow = false;
            viewCom.post(() -> {
                tv_com_current_mode.setText(str);
                tv_com_current_mode.setVisibility(VISIBLE);
            });
        }
    }

    public void repaintX() {
        // Range and offset are converted with GetShowValueByXAxisType and then formatted with df1
        // before the scale is redrawn.
        xscaleView.redrawX(GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getScanRange())), GlobalPublicVariable.df1.format(GlobalPublicVariable.GetShowValueByXAxisType(GlobalPublicVariable.passageway.getPingYi())));
        xscaleView.invalidate();
    }

    //    峰值记忆
    public void PeakMemory() {
        // Only the indicator changes here. Turning peak memory off also clears the stored peak
        // trace on the surface, inside the same posted task.
        if (!GlobalPublicVariable.IsPeakMemory) {
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_peak_memory_mode.setText("");
                    tv_peak_memory_mode.setVisibility(GONE);
                    surfaceView.clearPeadMemoryData();
                }
            });
        } else {
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_peak_memory_mode.setText(getContext().getString(R.string.peak_memory));
                    tv_peak_memory_mode.setVisibility(VISIBLE);
                }
            });
        }
    }

    public void repaintGate() {
        // Envelope mode and detection type 3 place the envelope gates. Otherwise, each gate is
        // drawn when it is open, or when the gate dialog is open with that gate selected, and it
        // is hidden in every other case.
        if (GlobalPublicVariable.IsEnvelopeOpen || GlobalPublicVariable.passageway.getJianBoType() == 3) {
//            包络
            EnvelopeGateInit();
            if (viewCom != null) {
                viewCom.ShowEnvelopeGateInfo();
            }
        } else {
            if (GlobalPublicVariable.passageway.isGateAOpen()) {
                if (sendAllOrder != null) {
                    // The pixel coordinates are recalculated first, so the GateAInfo values read
                    // next match the current channel parameters.
                    sendAllOrder.CalculateGateAWidthPx();
                }
                gateAView.initView(GlobalPublicVariable.passageway.getGateAInfo().getEndX() - GlobalPublicVariable.passageway.getGateAInfo().getStrX(),
                        GlobalPublicVariable.passageway.getGateAInfo().getStrX(),
                        GlobalPublicVariable.passageway.getGateAInfo().getStrY(),
                        GlobalPublicVariable.passageway.getGateAInfo().getEndX(),
                        GlobalPublicVariable.passageway.getGateAInfo().getEndY());
                gateAView.InitColor();
                gateAView.setVisibility(VISIBLE);
                gateAView.invalidate();
            } else {
                // A closed gate is still drawn while the dialog edits it, so it can be positioned
                // before being switched on.
                if (GateDialogIsOpen & GlobalPublicVariable.CurrentlySelectedGate == 0) {
                    if (sendAllOrder != null) {
                        sendAllOrder.CalculateGateAWidthPx();
                    }
                    gateAView.initView(GlobalPublicVariable.passageway.getGateAInfo().getEndX() - GlobalPublicVariable.passageway.getGateAInfo().getStrX(),
                            GlobalPublicVariable.passageway.getGateAInfo().getStrX(),
                            GlobalPublicVariable.passageway.getGateAInfo().getStrY(),
                            GlobalPublicVariable.passageway.getGateAInfo().getEndX(),
                            GlobalPublicVariable.passageway.getGateAInfo().getEndY());
                    gateAView.InitColor();
                    gateAView.setVisibility(VISIBLE);
                    gateAView.invalidate();
                } else {
                    gateAView.setVisibility(GONE);
                }
            }
            if (GlobalPublicVariable.passageway.isGateBOpen()) {
                if (sendAllOrder != null) {
                    sendAllOrder.CalculateGateBWidthPx();
                }
                gateBView.initView(GlobalPublicVariable.passageway.getGateBInfo().getEndX() - GlobalPublicVariable.passageway.getGateBInfo().getStrX(),
                        GlobalPublicVariable.passageway.getGateBInfo().getStrX(),
                        GlobalPublicVariable.passageway.getGateBInfo().getStrY(),
                        GlobalPublicVariable.passageway.getGateBInfo().getEndX(),
                        GlobalPublicVariable.passageway.getGateBInfo().getEndY());
                gateBView.InitColor();
                gateBView.setVisibility(VISIBLE);
                gateBView.invalidate();
            } else {
                if (GateDialogIsOpen & GlobalPublicVariable.CurrentlySelectedGate == 1) {
                    if (sendAllOrder != null) {
                        sendAllOrder.CalculateGateBWidthPx();
                    }
                    gateBView.initView(GlobalPublicVariable.passageway.getGateBInfo().getEndX() - GlobalPublicVariable.passageway.getGateBInfo().getStrX(),
                            GlobalPublicVariable.passageway.getGateBInfo().getStrX(),
                            GlobalPublicVariable.passageway.getGateBInfo().getStrY(),
                            GlobalPublicVariable.passageway.getGateBInfo().getEndX(),
                            GlobalPublicVariable.passageway.getGateBInfo().getEndY());
                    gateBView.InitColor();
                    gateBView.setVisibility(VISIBLE);
                    gateBView.invalidate();
                } else {
                    gateBView.setVisibility(GONE);
                }
            }
        }
    }

    //        包络 计算闸门位置并初始化闸门
    private void EnvelopeGateInit() {
        // Works in tenths. For example, a range of 100, an offset of 0 and DrawAreaWidth 520 give
        // 1000 / 500 = 2.0 per pixel. A gate start of 50 becomes 500, which lies within 0 to 1000,
        // so its index is 250.
        double resolutionPerPixel = ((Float.valueOf((GlobalPublicVariable.passageway.getScanRange())) * 10) - (Float.valueOf((GlobalPublicVariable.passageway.getPingYi())) * 10)) / (GlobalPublicVariable.DrawAreaWidth - 20);
        int curScanRange = (int) (Float.valueOf((GlobalPublicVariable.passageway.getScanRange())) * 10);
        int curPingYi = (int) (Float.valueOf((GlobalPublicVariable.passageway.getPingYi())) * 10);
        if (((Double.parseDouble(GlobalPublicVariable.EnvelopeGateAStart)) * 10) <= curScanRange && ((Double.parseDouble(GlobalPublicVariable.EnvelopeGateAStart)) * 10) >= curPingYi) {
            // The gate spans from the index to 28 pixels further across the full draw height. A
            // start outside the range leaves the gate view as it was.
            int gateAWidthPxIndex = (int) (((Double.parseDouble(GlobalPublicVariable.EnvelopeGateAStart)) * 10 - curPingYi) / resolutionPerPixel);
            gateAView.initView(5, gateAWidthPxIndex, 0, gateAWidthPxIndex + 28, GlobalPublicVariable.DrawAreaHeight);
            gateAView.setVisibility(VISIBLE);
            gateAView.invalidate();

        }
        if (((Double.parseDouble(GlobalPublicVariable.EnvelopeGateBStart)) * 10) <= curScanRange && ((Double.parseDouble(GlobalPublicVariable.EnvelopeGateBStart)) * 10) >= curPingYi) {
            int gateBWidthPxIndex = (int) (((Double.parseDouble(GlobalPublicVariable.EnvelopeGateBStart)) * 10 - curPingYi) / resolutionPerPixel);
            gateBView.initView(5, gateBWidthPxIndex, 0, gateBWidthPxIndex + 28, GlobalPublicVariable.DrawAreaHeight);
            gateBView.setVisibility(VISIBLE);
            gateBView.invalidate();
        }
    }

//    包络设置
    public void EnvelopeControl(boolean isOn) {
        // Turning envelope mode on clears every curve. Turning it off rebuilds them through
        // initCurve before ViewCom switches its envelope display.
        if (isOn) {
            backAndCurveView.clearAllCurveData();
            backAndCurveView.invalidate();
        } else {
            initCurve();
        }
        viewCom.EnvelopeShow(isOn);
    }

    //    B扫
    public void BScanControl(boolean isOn) {
        viewCom.BScanViewShow(isOn);
    }

    private void BScan(long sound_time, String percentage) {
        double rad = 0;
        // Only heights above 5 percent produce a new point, and weaker echoes repeat the last
        // recorded value. The point is velocity * time / 200000 scaled from the range to the draw
        // height: for example, 5920 * 10000 / 200000 = 296, and 296 * 400 / 500 = 236.8.
        if (Double.parseDouble(percentage) > 5) {//只有波高大于5时记录
            rad = Double.parseDouble(GlobalPublicVariable.df1.format((Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * sound_time / 200000.0))) * GlobalPublicVariable.DrawAreaHeight / Double.parseDouble(GlobalPublicVariable.passageway.getScanRange());
            GlobalPublicVariable.TransitionValue = rad;
        } else {
            rad = GlobalPublicVariable.TransitionValue;
        }
        // Points are added one by one until there are DrawAreaWidth - 20 of them. After that, the
        // whole list is drawn and B-scan stops itself by clearing IsStartBScan.
        if (GlobalPublicVariable.BScanData.size() < (GlobalPublicVariable.DrawAreaWidth - 20)) {
            GlobalPublicVariable.BScanData.add(rad);
            bScanView.setData(GlobalPublicVariable.BScanData.size(), rad);
        } else {
            bScanView.setData(GlobalPublicVariable.BScanData);
            GlobalPublicVariable.IsStartBScan = false;
        }
    }

    //    是否有功能正在打开
    public boolean CheckFunIsOpenAtTheSameTime() {
        // Returns true and shows a toast when the envelope page or the B-scan page is open, with
        // the envelope checked first. Callers use the result to refuse starting another feature.
        if (GlobalPublicVariable.IsOnEnvelopePage) {
            ToastUtils.showShort(R.string.please_exit_envelope_first);
            return true;
        } else if (GlobalPublicVariable.IsOnBScanPage) {
            ToastUtils.showShort(R.string.please_exit_b_scan_first);
            return true;
        }
        return false;
    }

    public void StartOrStopCurveMaking() {
        // Stopping clears the flag and the point being collected and hides both labels. Starting
        // replaces curveCollectPoints with a new empty list, so earlier points are dropped.
        if (GlobalPublicVariable.IsCurveMaking) {
//                            停止采集
            GlobalPublicVariable.IsCurveMaking = false;
            GlobalPublicVariable.curveCollectPoint = null;
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_com_current_mode.setText("");
                    tv_com_current_mode.setVisibility(GONE);
                    tv_curve_number.setText("");
                    tv_curve_number.setVisibility(GONE);
                }
            });
        } else {
            // SetMode posts the curve type text first, and the task below posts the collection
            // text after it. Since posted tasks run in order, the label ends up showing the
            // collection text and a count of 0.
            SetMode(GlobalPublicVariable.curveInfo.getCurveType());
            GlobalPublicVariable.IsCurveMaking = true;
            GlobalPublicVariable.curveCollectPoints = new ArrayList<>();
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_com_current_mode.setText(getContext().getString(R.string.collection_point));
                    tv_com_current_mode.setVisibility(VISIBLE);
                    tv_curve_number.setText(String.valueOf(GlobalPublicVariable.curveCollectPoints.size()));
                    tv_curve_number.setVisibility(VISIBLE);
                }
            });
        }
    }

    //    距离波幅补偿
    public void DistanceCompensate() {//距离波幅补偿
        // Only the indicator label is toggled here. The compensation itself is driven by
        // IsDistanceCompensation elsewhere.
        if (GlobalPublicVariable.IsDistanceCompensation) {
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_distance_compensate_mode.setText(getContext().getString(R.string.distance_compensate));
                    tv_distance_compensate_mode.setVisibility(VISIBLE);
                }
            });
        } else {
            viewCom.post(new Runnable() {
                @Override
                public void run() {
                    tv_distance_compensate_mode.setText("");
                    tv_distance_compensate_mode.setVisibility(GONE);
                }
            });
        }
    }

    //    范围改变 repaint X
    public void RangeValueChange(int progress) {
        // The scale and gates are redrawn first, then Calculation refreshes derived values before
        // the curves are redrawn. Peak memory is dropped because the old peak pixels no longer
        // match the new range.
        repaintX();
        repaintGate();
        GlobalPublicVariable.Calculation();
        curveDrawUtil.RedrawCurve();
        if (GlobalPublicVariable.IsAdjusting) {
            viewCom.RedrawAdjustmentCurve();
        }
        if (GlobalPublicVariable.IsPeakMemory) {
            surfaceView.clearPeadMemoryData();
            viewCom.peakMemory = null;
        }
    }

    //    平移改变 repaint X 并下发平移指令
    public void TranslationValueChange(int value) {
        repaintX();
        repaintGate();
        initCurve();
//        深度=平移*2/（V*1000）*L,L=1E8
        bytes = ByteUtil.int2Bytes3(Double.valueOf(Double.valueOf(Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 2) / (Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 1000) * 100000000).intValue());
        sendOrder((byte) 0xcb, bytes);
    }

    public void BasicGianValueChange(int value) {
        // Resets WaveWidth before the new gain is sent. The curves and any adjustment curve are
        // then redrawn, and the peak trace is cleared because heights measured at the old gain no
        // longer apply.
        GlobalPublicVariable.WaveWidth = 0;
        GlobalPublicVariable.SendGainOrder();
        LogUtil.e("zf_4");
        curveDrawUtil.RedrawCurve();
        if (GlobalPublicVariable.IsAdjusting) {
            viewCom.RedrawAdjustmentCurve();
        }
        if (GlobalPublicVariable.IsPeakMemory) {
            surfaceView.clearPeadMemoryData();
            viewCom.peakMemory = null;
        }
    }

    public void BuChangGianValueChange(int value) {
        // Sends the gain and refreshes the adjustment curve and peak memory, but does not call
        // RedrawCurve.
        GlobalPublicVariable.SendGainOrder();
        if (GlobalPublicVariable.IsAdjusting) {
            viewCom.RedrawAdjustmentCurve();
        }
        if (GlobalPublicVariable.IsPeakMemory) {
            surfaceView.clearPeadMemoryData();
            viewCom.peakMemory = null;
        }
    }

    /*闸门选择发生改变, 是否OpenOrClose 闸门*/
    public void OnCheckboxChangeCheck(boolean isChecked) {
        // Opening a gate sends its init command before the open command, while closing sends only
        // the close. Selected gate values other than 0 and 1 change nothing before the repaint.
        if (GlobalPublicVariable.CurrentlySelectedGate == 0) {
            if (isChecked) {
                sendAllOrder.SendInitOrderOnGateA();
            }
            sendAllOrder.SendOpenOrCloseGateAOrder(isChecked);
            GlobalPublicVariable.passageway.setGateAOpen(isChecked);
        } else if (GlobalPublicVariable.CurrentlySelectedGate == 1) {
            if (isChecked) {
                sendAllOrder.SendInitOrderOnGateB();
            }
            sendAllOrder.SendOpenOrCloseGateBOrder(isChecked);
            GlobalPublicVariable.passageway.setGateBOpen(isChecked);
        }
        repaintGate();
        viewCom.ChangeWaveJacket();
    }

    // 原生截取屏幕
    private Bitmap screen_cap_m(View v) {
        // Draws the view into a new ARGB_8888 bitmap of its current size. A view that has not been
        // laid out has size 0, and Bitmap.createBitmap throws on that.
        Bitmap mBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        v.draw(mCanvas);
        return mBitmap;
    }

    private int calculateMaxYY(List<MeasureItem> mLatestData) {
        // Returns 0 for a null or empty list. Otherwise it returns the Y value of the first item.
        if (mLatestData == null || mLatestData.size() == 0) {
            return 0;
        }
        int maxValue = mLatestData.get(0).getYValue();
        return maxValue;
    }

    public void setOnMeasureCall(OnMeasureCall onMeasureCall) {
        this.onMeasureCall = onMeasureCall;
    }

    /**
     * clickMeasure and clickError are called from the screenshot executor thread, and clickClose
     * from the UI click handler. Implementations that touch views must post their work to the UI
     * thread.
     */
    public interface OnMeasureCall {
        // 截屏地址 测量信息
        void clickMeasure(String path, String measureInfo);

        //点击退出 停止测量
        void clickClose();

        // 点击上传信息， 当前信息出错 存储失败
        void clickError(String msg);
    }

}
