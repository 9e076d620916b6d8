/*
 * Drives a serial-port measuring device from an Android view and renders its readings. initPort
 * powers the device and opens the port, then handshakes until the device answers. After that,
 * onDataReceive dispatches each frame by its head byte on the port's callback thread: it updates
 * shared fields such as ff, tt, measureMode and currentGain, posts view work through
 * runOnUiThread, and sends settings snapshots built by getSettingsChange to the IChangeListener.
 * Continuous frames are smoothed in refresh before refreshMultiMeasureUI draws them, and a
 * single-point measurement collects elcCount frames before averaging them. In phone mode no port
 * is opened, and refreshByJson renders snapshots received from elsewhere through the same UI
 * methods.
 */
package com.lorraren.pcmlib.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.CorrectConst;
import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.PcmConst;
import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.ProjectBean;
import com.lorraren.pcmcomlib.bean.RemarkBean;
import com.lorraren.pcmcomlib.config.PcmCache;
import com.lorraren.pcmcomlib.config.PcmPreference;
import com.lorraren.pcmcomlib.event.CorrectCompassData;
import com.lorraren.pcmcomlib.event.CorrectData;
import com.lorraren.pcmcomlib.event.CorrectLFCData;
import com.lorraren.pcmcomlib.event.CorrectModel;
import com.lorraren.pcmcomlib.event.DataAll;
import com.lorraren.pcmcomlib.event.ElectricMeasure;
import com.lorraren.pcmcomlib.event.ElectricMeasureShow;
import com.lorraren.pcmcomlib.event.EnterCorrect;
import com.lorraren.pcmcomlib.event.GainChange;
import com.lorraren.pcmcomlib.event.MeasureSettings;
import com.lorraren.pcmcomlib.event.MultiMeasure;
import com.lorraren.pcmcomlib.event.MultiMeasureShow;
import com.lorraren.pcmcomlib.io.Platform;
import com.lorraren.pcmcomlib.libcore.AppDialogProgress;
import com.lorraren.pcmcomlib.libcore.AppEditMenuDialog;
import com.lorraren.pcmcomlib.libcore.AppRadioMenuDialog;
import com.lorraren.pcmcomlib.libcore.BaseConfirmDialog;
import com.lorraren.pcmcomlib.libcore.BaseView;
import com.lorraren.pcmcomlib.port.SerialPortAll;
import com.lorraren.pcmcomlib.utils.ByteUtil;
import com.lorraren.pcmcomlib.utils.DeviceUtils;
import com.lorraren.pcmcomlib.utils.PcmLibUtil;
import com.lorraren.pcmcomlib.utils.SpeechUtils;
import com.lorraren.pcmlib.utils.MeasureViewCommonUtils;
import com.lorraren.pcmlib.view.AMeasureModel.AMeasureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the port's receive listener, so every device reply and the port's open result arrive
 * through onDataReceive, onOpenError and onOpenSuccess on this instance.
 */
public class MainMeasureView extends BaseView implements SerialPortAll.OnDataReceiveListener {
    private AMeasureView a_measure_view;
    private IChangeListener chageLinstener;
    /**
     * Package whose context initFriendCache installs into PcmCache when the view is built with
     * isKxOpen.
     */
    public static String measurePackageName = "com.lorraren.aipcm";
    TextView logXY;
    LinearLayout ll_acvg_view;
    LinearLayout ll_measure_view;
    LinearLayout ll_project_group;
    /**
     * Frequency index. Dialogs and the dialog-free D-pad path send it to the device, and the value
     * is confirmed when the device echoes head -117. It is also the first payload byte of the
     * head-120 settings command.
     */
    private int ff;
    View main_measure_bt;
    View main_menu_bt;
    LinearLayout main_menu_root;
    ImageView pcm_acvg_a_direction;
    TextView acvg_db;
    LinearLayout ll_pcm_direction_bg;
    TextView pcm_db_point_dis_value;
    RelativeLayout rl_main_measure;
    TextView main_m_time;
    BatterView battery_view;
    TextView tv_battery_log;
    TextView reset_value;
    TextView pcm_a_value;
    TextView pcm_depth_value;
    TextView pcm_db_gain_value;
    ImageView pcm_set_tt_model;
    ImageView group_remark;
    View pcm_a_bt;
    ImageView pcm_back;
    TextView tv_project_name, tv_group_name;
    TextView pcm_ff_model;
    TextView degreeTv;
    /**
     * Antenna mode index, kept in step with the device through head -118 echoes and sent as the
     * second payload byte of head 120.
     */
    private int tt;
    private ProjectBean currentProject;
    private GroupBean currentGroup;
    private int distance;
    private int depthUnit;
    private IMeasureListener listener;
    private int voiceType;
    /**
     * Static, so every instance shares the last sample loaded into the static luozisound pool.
     */
    public static int soundId;
    public static SoundPool luozisound;
    /**
     * Starts as a default GainChange in non-phone mode and is replaced each time the device
     * answers a gain command. getElectricMeasureAvg's caller falls back to 44 only when it is
     * null.
     */
    private GainChange currentGain;
    /**
     * Taken from field D6 of every continuous frame. It gates the mode dialog, the A button and
     * forced returns to MEASURE mode.
     */
    private boolean hasAFrame = false;
    private int measureMode;
    private boolean isPL = false;
    private final int delayLongMaxTime = 5;

    /**
     * Callbacks to the hosting screen for menu, remark, group, save, sound and back actions. Every
     * call site checks for null first, so the view works without one.
     */
    public interface IMeasureListener {
        void onClickRemark();

        void onClickGroup();

        void onClickSaveMeasureBean(AMeasureBean ameasureBean);

        void showSendLog(String log);

        void onClickShowLine();

        void onClickAMeasureMark(RemarkBean bean);

        void onPlayDbSound(boolean play, int db);

        void onClickShowMenu();

        void onClickBack(boolean isMeasure);
    }

    public void setListener(IMeasureListener listener) {
        this.listener = listener;
    }

    public void setChangeListener(IChangeListener chageLinstener) {
        this.chageLinstener = chageLinstener;
    }

    /**
     * Receives DataAll snapshots whenever settings, continuous readings or a finished single
     * measurement change. This is how another display is kept in sync with this one.
     */
    public interface IChangeListener {
        void getDataChange(DataAll data);

        void onClickBack();

        void onClickSendMeasureBean(AMeasureBean aMeasureBean);
    }

    private int[] dbArray = new int[5];
    /**
     * Two-slot window for B2, averaged by getDbAvg to steady the dashboard value.
     */
    private int[] b2Array = new int[2];
    /**
     * Three-slot windows of raw A8A9 and AA6AA5 source values. refresh replaces the model's values
     * with their positive-entry averages.
     */
    private int[] xUpArray = new int[3];
    private int[] yArray = new int[3];
    /**
     * D6 from the previous frame. Comparing against it opens the mode dialog only on the frame
     * where the A-frame becomes present, not on every frame while it stays in.
     */
    private int lastD6 = 0;
    /**
     * Latest raw B2 from a continuous frame. It is stamped onto the averaged single measurement as
     * its db value.
     */
    private int currentDbValue = 0;
    /**
     * Latest smoothed ACVG db from refresh, copied into A6 of the averaged single measurement.
     */
    private int currentDbAvg = 0;
    /**
     * Cleared whenever a head-110 handshake is sent and set when the device replies with head 110.
     * The initPort timer keeps retrying while it stays false.
     */
    protected boolean canGetData = false;
    private int electricMeasureCount = 0;
    private SerialPortAll serialPortUtil;
    private boolean isMeasuring = false;
    /**
     * Position of the last saved measurement point, with -1 meaning not yet known. getCurrentGps
     * measures distance from it, and saving a measurement overwrites it.
     */
    private double lastGpsLong = -1;
    private double lastGpsLat = -1;
    private AppDialogProgress progressDialog;
    private boolean isPhone = false;
    private boolean isKxOpen = false;

    /**
     * The dialog is kept in a field because the init timer's failure path and the head-125 mode
     * reply dismiss it later.
     */
    private void showLoadingDialog() {
        progressDialog = new AppDialogProgress(getActivity());
        progressDialog.setTextMsg(getContext().getString(R.string.wait_loading));
        progressDialog.show();
    }

    /**
     * Number of head -121 frames averaged into one single-point measurement. It is also the
     * divisor for the progress percentage.
     */
    private int elcCount = 20;
    private int resetCount = 0;
    /**
     * GPS quality level reported in settings snapshots: -1 when GPS is not started and the value
     * is negative, otherwise 0 to 4 from setPcmGps.
     */
    private int currentGpsCount = -1;

    /**
     * isPhone and isKxOpen are stored before initView, which reads the fields when binding
     * listeners and configuring a_measure_view. The sound pool is created afterwards, and the A
     * button starts grayed until a frame reports the A-frame.
     */
    public MainMeasureView(Context context, AttributeSet attrs, int defStyleAttr, boolean isKxOpen, boolean isPhone) {
        super(context, attrs, defStyleAttr);
        if (isKxOpen) {
            initFriendCache(context);
        }
        this.isPhone = isPhone;
        this.isKxOpen = isKxOpen;
        initView(isKxOpen);
        luozisound = new SoundPool.Builder().build();
        soundId = luozisound.load(getContext(), R.raw.measure_one, 1);
        MeasureViewCommonUtils.setViewGray(pcm_a_bt, true);
    }

    TextView pcm_antenna_pattern;

    public MainMeasureView(Context context, AttributeSet attrs, boolean isKxOpen, boolean isPhone) {
        this(context, attrs, 0, isKxOpen, isPhone);
    }

    public MainMeasureView(Context context, boolean isKxOpen, boolean isPhone) {
        this(context, null, isKxOpen, isPhone);
    }

    /**
     * Builds a context for the measuring package, ignoring security, and installs it as PcmCache's
     * context. If the package is missing, it shows a long toast and returns true; otherwise it
     * returns false. The constructor ignores the result.
     */
    private boolean initFriendCache(Context context) {
        Context friendContext = null;
        try {
            friendContext = context.createPackageContext(measurePackageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (friendContext == null) {
            ToastUtils.showLong("未检测到检测程序");
            return true;
        } else {
            PcmCache.setContext(friendContext);
        }
        return false;
    }

    /**
     * Only runs from initPort, when GPIO 99 reads as unpowered. It powers the device and selects
     * serial port 3 through Platform.
     */
    private void initGpio() {
        LogUtils.e("cmy:");
        Platform.initIO();
        Platform.openVPower();
        Platform.setSerialPort3();
    }

    public void shutdownGpio() {
        Platform.initIO();
        Platform.closeVPower();
    }

    /**
     * Re-initialises IO before reading, so it can be called before initGpio. A state of 1 counts
     * as powered.
     */
    public boolean getPowerState() {
        Platform.initIO();
        int gpioState = Platform.GetGpioState(99);
        return gpioState == 1;
    }

    /**
     * Lazily takes the SerialPortAll singleton, registers this view as its receive listener with
     * the preference-controlled log flag, and initialises it. While a port is held, repeat calls
     * do nothing.
     */
    private void openPort() {
        LogUtils.i("openPort");
        if (serialPortUtil == null) {
            serialPortUtil = SerialPortAll.getInstance();
            serialPortUtil.setOnDataReceiveListener(this, PcmPreference.getPrintLog());
            serialPortUtil.onInit();
        }
    }

    /**
     * Nulls the reference after closing. sendOrderToMuc then only logs, and a later openPort
     * fetches and initialises the port again.
     */
    private void closePort() {
        LogUtils.i("closePort");
        if (serialPortUtil != null) {
            serialPortUtil.closeSerialPort();
        }
        serialPortUtil = null;
    }

    /**
     * currentGroup must be set before a single measurement starts. getCurrentGps reads its saved
     * beans, and the finished measurement is handed its bean list.
     */
    public void setCurrentProjectAndGroup(ProjectBean project, GroupBean group) {
        this.currentProject = project;
        this.currentGroup = group;
    }


    /**
     * Only voice types 3, 4 and 5 load a new sample. Any other value is still stored and reported
     * in settings, but the previously loaded soundId stays in use.
     */
    public void setSoundId(int voiceType) {
        this.voiceType = voiceType;
        switch (voiceType) {
            case 3:
                soundId = luozisound.load(getContext(), R.raw.measure_one, 1);
                break;
            case 4:
                soundId = luozisound.load(getContext(), R.raw.measure_two, 1);
                break;
            case 5:
                soundId = luozisound.load(getContext(), R.raw.measure_three, 1);
                break;
        }
        getSettingsChange();
    }

    /**
     * Binds every child view. Only non-phone mode attaches click listeners and loads settings from
     * PcmPreference; in phone mode, values arrive later through refreshByJson.
     */
    private void initView(boolean isKxOpen) {
        logXY = (TextView) findViewById(R.id.logXY);
        pcm_a_value = (TextView) findViewById(R.id.pcm_a_value);
        pcm_depth_value = (TextView) findViewById(R.id.pcm_depth_value);
        reset_value = (TextView) findViewById(R.id.reset_value);
        tv_battery_log = (TextView) findViewById(R.id.tv_battery_log);
        battery_view = (BatterView) findViewById(R.id.battery_view);
        tv_x_b_log = (TextView) findViewById(R.id.tv_x_b_log);
        main_m_time = (TextView) findViewById(R.id.main_m_time);
        degreeTv = (TextView) findViewById(R.id.degree);
        pcm_antenna_pattern = findViewById(R.id.pcm_antenna_pattern);
        pcm_db_point_dis_value = (TextView) findViewById(R.id.pcm_db_point_dis_value);
        pcm_db_gain_value = (TextView) findViewById(R.id.pcm_db_gain_value);
        pcm_ff_model = (TextView) findViewById(R.id.pcm_ff_model);
        pcm_bar_real = (DashBoardView) findViewById(R.id.pcm_bar_real);
        directionView = (DirectionView) findViewById(R.id.directionView);
        pcm_arrow_left = (ArrowViewNew) findViewById(R.id.pcm_arrow_left);
        pcm_arrow_right = (ArrowViewNew) findViewById(R.id.pcm_arrow_right);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        pcm_set_tt_model = (ImageView) findViewById(R.id.pcm_set_tt_model);
        main_menu_bt = findViewById(R.id.main_menu_bt);
        main_measure_bt = findViewById(R.id.main_measure_bt);
        pcm_a_bt = findViewById(R.id.pcm_a_bt);
        group_remark = findViewById(R.id.group_remark);
        pcm_voice = (ImageView) findViewById(R.id.pcm_voice);
        pcm_gps = (ImageView) findViewById(R.id.pcm_gps);
        rl_main_measure = (RelativeLayout) findViewById(R.id.rl_main_measure);
        ll_pcm_direction_bg = (LinearLayout) findViewById(R.id.ll_pcm_direction_bg);
        pcm_acvg_a_direction = (ImageView) findViewById(R.id.pcm_acvg_a_direction);
        acvg_db = (TextView) findViewById(R.id.acvg_db);
        ll_measure_view = (LinearLayout) findViewById(R.id.ll_measure_view);
        ll_acvg_view = (LinearLayout) findViewById(R.id.ll_acvg_view);
        ll_project_group = (LinearLayout) findViewById(R.id.ll_project_group);
        pcm_back = (ImageView) findViewById(R.id.pcm_back);
        main_menu_root = findViewById(R.id.main_menu_root);
        a_measure_view = findViewById(R.id.a_measure_view);
        a_measure_view.setIsPhone(isKxOpen, isPhone);

        // The back button is the only control that stays clickable in phone mode.
        pcm_back.setOnClickListener(this);
        if (!isPhone) {
            pcm_set_tt_model.setOnClickListener(this);
            pcm_ff_model.setOnClickListener(this);
            pcm_db_gain_value.setOnClickListener(this);
            group_remark.setOnClickListener(this);
            ll_project_group.setOnClickListener(this);
            pcm_antenna_pattern.setOnClickListener(this);
            main_menu_bt.setOnClickListener(this);
            main_measure_bt.setOnClickListener(this);
            pcm_db_point_dis_value.setOnClickListener(this);
            pcm_a_bt.setOnClickListener(this);
            tt = PcmPreference.getAirModel();
            ff = PcmPreference.getFFRate();
            currentGain = new GainChange(new byte[]{100, 44});
            voiceType = PcmPreference.getVoice();
            measureMode = PcmPreference.getMeasureMode();
            depthUnit = PcmPreference.getDepthUnit();
            distance = PcmPreference.getPointDis();
            // Renders the preference values just loaded. getSettingsChange then pushes the same
            // snapshot into a_measure_view so it starts with matching settings.
            setFF(ff);
            setTT(tt);
            setDistanceValue(distance);
            getSettingsChange();
        }
        // Embedded (isKxOpen) mode hides the menu, remark, battery and clock widgets. Phone mode
        // below hides the controls that would send commands.
        if (isKxOpen) {
            main_menu_bt.setVisibility(GONE);
            group_remark.setVisibility(GONE);
            tv_battery_log.setVisibility(GONE);
            battery_view.setVisibility(GONE);
            main_m_time.setVisibility(GONE);
        }
        if (isPhone) {
            main_menu_bt.setVisibility(GONE);
            main_measure_bt.setVisibility(GONE);
            group_remark.setVisibility(GONE);
            pcm_back.setVisibility(View.GONE);
        }
        // The debug log, reset counter and raw-value views are always hidden, but they are still
        // written to.
        logXY.setVisibility(View.GONE);
        reset_value.setVisibility(View.GONE);
        tv_battery_log.setVisibility(GONE);
        tv_x_b_log.setVisibility(GONE);
        // DeviceUtils.isPL devices keep the layout space for current and depth but show neither
        // value.
        if (DeviceUtils.isPL()) {
            pcm_depth_value.setVisibility(View.INVISIBLE);
            pcm_a_value.setVisibility(View.INVISIBLE);
        } else {
            pcm_depth_value.setVisibility(View.VISIBLE);
            pcm_a_value.setVisibility(View.VISIBLE);
        }
    }


    public void updateBattery(int percent) {
        battery_view.setBat_percent(percent);
    }

    public void updateBatteryLog(String log) {
        tv_battery_log.setText(log);
    }

    /**
     * Updates only the field and a_measure_view. The point-distance label is not relabelled,
     * because setDistanceValue reads the unit from PcmPreference.
     */
    public void updateDepthUnit(int unit) {
        this.depthUnit = unit;
        getSettingsChange();
    }

    public void updateVoice(int voice) {
        this.voiceType = voice;
        getSettingsChange();
    }

    public void updateTime(String time) {
        main_m_time.setText(time);
    }

    /**
     * Snapshot for a phone client. It includes the current single measurement only while the
     * measurement view is open.
     */
    public DataAll getCurrentData4Phone() {
        DataAll dataAll = new DataAll();
        dataAll.setSettings(getSettingsChange());
        if (a_measure_view.isShowing()) {
            dataAll.setElectricMeasure(a_measure_view.getCurrentElectricMeasure());
        }
        return dataAll;
    }

    /**
     * MEASURE shows the large direction panel (110dp, 17dp padding). SYNC shows both panels with
     * the direction panel shrunk to 50dp and 7dp padding. ACVG only swaps visibility and keeps the
     * last size. Other values change nothing except reapplying the same params.
     */
    public void setMeasureMode(int mode) {
        ViewGroup.LayoutParams layoutParams = ll_pcm_direction_bg.getLayoutParams();
        if (mode == MeasureConst.MODE.MEASURE) {
            int padding = SizeUtils.dp2px(17);
            ll_pcm_direction_bg.setPadding(padding, padding, padding, padding);
            layoutParams.width = SizeUtils.dp2px(110);
            layoutParams.height = SizeUtils.dp2px(110);
            ll_measure_view.setVisibility(View.VISIBLE);
            ll_acvg_view.setVisibility(View.GONE);
        } else if (mode == MeasureConst.MODE.ACVG) {
            ll_measure_view.setVisibility(View.GONE);
            ll_acvg_view.setVisibility(View.VISIBLE);
        } else if (mode == MeasureConst.MODE.SYNC) {
            int padding = SizeUtils.dp2px(7);
            ll_pcm_direction_bg.setPadding(padding, padding, padding, padding);
            layoutParams.width = SizeUtils.dp2px(50);
            layoutParams.height = SizeUtils.dp2px(50);
            ll_measure_view.setVisibility(View.VISIBLE);
            ll_acvg_view.setVisibility(View.VISIBLE);
        }
        ll_pcm_direction_bg.setLayoutParams(layoutParams);
    }

    /**
     * In phone mode only the back button has this listener, so the other branches run only on the
     * device itself.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.pcm_set_tt_model) {
            set_pcm_air_model();
        } else if (id == R.id.pcm_ff_model) {
            set_pcm_posit_f();
        } else if (id == R.id.pcm_db_gain_value) {
            // no action
        } else if (id == R.id.group_remark) {
            if (listener != null) {
                listener.onClickRemark();
            }
        } else if (id == R.id.ll_project_group) {
            if (listener != null) {
                listener.onClickGroup();
            }
        } else if (id == R.id.pcm_antenna_pattern) {
            changeMeasureMode(hasAFrame);
        } else if (id == R.id.main_menu_bt) {
            if (listener != null) {
                listener.onClickShowMenu();
            }
        } else if (id == R.id.main_measure_bt) {
            showAmeasureDialog();
        } else if (id == R.id.pcm_db_point_dis_value) {
            setPointDis();
        } else if (id == R.id.pcm_a_bt) {
            // Requests ACVG mode with head 125, but only while the latest frame reported an
            // A-frame. Otherwise it toasts a prompt to insert the A-frame.
            if (hasAFrame) {
                byte[] orders = new byte[]{(byte) MeasureConst.MODE.ACVG};
                sendOrderToMuc((byte) 125, orders);
            } else {
                ToastUtils.showShort("请先插入A字架");
            }
        } else if (id == R.id.pcm_back) {
            if (listener != null) {
                listener.onClickBack(false);
            }
            if (chageLinstener != null) {
                chageLinstener.onClickBack();
            }
        }
    }

    /**
     * Point distance is local and does not go to the device. distance is assigned before
     * getSettingsChange so the broadcast snapshot carries the new value, then the label and
     * preference are updated.
     */
    private void setPointDis() {
        AppEditMenuDialog menuDialog = new AppEditMenuDialog(getActivity());
        menuDialog.setListener(new AppEditMenuDialog.OnSelectListener() {
            @Override
            public void onSelect(int rate) {
                LogUtils.e(String.format("cmy :%d", rate));
                distance = rate;
                DataAll data = new DataAll();
                data.setSettings(getSettingsChange());
                if (chageLinstener != null) {
                    chageLinstener.getDataChange(data);
                }
                setDistanceValue(rate);
                PcmPreference.savePointDis(rate);
            }
        });
        menuDialog.showCenter(getContext().getString(R.string.point_distance_title), distance);
    }

    /**
     * hasAFrame is captured when the dialog opens, not when an item is picked. Without an A-frame,
     * picking MEASURE sends nothing and any higher index only toasts.
     */
    private void changeMeasureMode(boolean hasAFrame) {
        AppRadioMenuDialog menuDialog = new AppRadioMenuDialog(getActivity());
        menuDialog.setListener(new AppRadioMenuDialog.OnSelectListener() {
            @Override
            public void onSelect(String rate, int index) {
                if (hasAFrame) {
                    updateMeasureMode(index);
                } else {
                    if (index > MeasureConst.MODE.MEASURE) {
                        ToastUtils.showShort("请先插入A字架");
                    }
                }
                menuDialog.dismiss();
            }
        });
        // The dialog is preselected with the current measureMode, and PATTERN items are indexed
        // from START_INDEX.ONE.
        menuDialog.showCenter(getContext().getString(R.string.measure_mode_title), PcmConst.PATTERN, measureMode, MeasureConst.START_INDEX.ONE);
    }

    /**
     * measureMode is not changed here. It is updated only when the device echoes head 125. On PL
     * devices, any mode other than MEASURE first sends a head -117 request for the 8 kHz frequency
     * index.
     */
    private void updateMeasureMode(int index) {
        byte[] orders = new byte[]{(byte) index};
        if (DeviceUtils.isPL() && index != MeasureConst.MODE.MEASURE) {
            sendFFCodeToMcu(MeasureConst.FF_INDEX.HZ_8K);
        }
        sendOrderToMuc((byte) 125, orders);
    }

    /**
     * The chosen index is sent straight to the device. tt, the icon and the preference change only
     * when the head -118 echo arrives.
     */
    private void set_pcm_air_model() {
        AppRadioMenuDialog menuDialog = new AppRadioMenuDialog(getActivity());
        menuDialog.setListener(new AppRadioMenuDialog.OnSelectListener() {
            @Override
            public void onSelect(String rate, int index) {
                LogUtils.e(String.format("cmy :%d", index));
                //设置TT 先从全局变量取，设置后返回在保存
                sendTTCodeToMcu(index);
            }
        });
        menuDialog.showCenter(getContext().getString(R.string.air_model_title), PcmConst.TTMODEL, tt, MeasureConst.START_INDEX.ONE);
    }

    /**
     * The index is narrowed to a byte, so values above 127 become negative. The device's
     * single-byte reply is read back unsigned.
     */
    public void sendTTCodeToMcu(int index) {
        byte[] send = new byte[]{(byte) index};
        sendOrderToMuc((byte) -118, send);
    }

    public void sendFFCodeToMcu(int index) {
        byte[] send = new byte[]{(byte) index};
        sendOrderToMuc((byte) -117, send);
    }

    public void setPL(boolean PL) {
        isPL = PL;
    }

    /**
     * PL devices get a different frequency list. Frequency items are indexed from
     * START_INDEX.ZERO, unlike the mode and antenna lists.
     */
    private void set_pcm_posit_f() {
        AppRadioMenuDialog menuDialog = new AppRadioMenuDialog(getActivity());
        menuDialog.setListener(new AppRadioMenuDialog.OnSelectListener() {
            @Override
            public void onSelect(String rate, int index) {
                sendFFCodeToMcu(index);
            }
        });
        menuDialog.setPL(isPL);
        menuDialog.showCenter(getContext().getString(R.string.position_f_title), isPL ? PcmConst.FFMODEL_PL : PcmConst.FFMODEL, ff, MeasureConst.START_INDEX.ZERO);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.view_main_measure;
    }

    /**
     * Returns true for the keys it handles so the caller can stop further handling. While the
     * measurement view is open, the D-pad changes nothing on the device.
     */
    public boolean onKeyDownMe(int keyCode, KeyEvent event) {
        LogUtils.e("lcy_test:", keyCode);
        switch (keyCode) {
            // F3 starts a single measurement or, if one is open, checks the spacing from the last
            // point and restarts collection.
            case KeyEvent.KEYCODE_F3:
                //连测键
                if (a_measure_view.isShowing()) {
                    getCurrentGps();
                    measureDialogClickRepeat();
                } else {
                    showAmeasureDialog();

                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (a_measure_view.isShowing()) {
                    a_measure_view.saveCurrentData();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!a_measure_view.isShowing()) {
                    // Held keys fire on repeat counts 0, 5, 10 and so on, so one command goes out
                    // per five auto-repeats. ff is advanced locally before sending, and the head
                    // -117 echo then overwrites it.
                    if (event.getRepeatCount() % 5 == 0) {
                        if (isPL) {
                            // Wraps around. On PL devices, 14 becomes 15 and 15 becomes HZ_128;
                            // otherwise, 4 becomes 5 and 5 becomes F1.
                            if (ff > 14) {
                                ff = MeasureConst.FF_INDEX.HZ_128;
                            } else {
                                ff += 1;
                            }
                        } else {
                            if (ff > 4) {
                                ff = MeasureConst.FF_INDEX.F1;
                            } else {
                                ff += 1;
                            }
                        }
                        sendFFCodeToMcu(ff);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!a_measure_view.isShowing()) {
                    if (event.getRepeatCount() % 5 == 0) {
                        // Same wrap for the antenna mode: 5 becomes 6, and 6 wraps to PEAK.
                        if (tt > 5) {
                            tt = MeasureConst.TT_INDEX.PEAK;
                        } else {
                            tt += 1;
                        }
                        sendTTCodeToMcu(tt);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!a_measure_view.isShowing()) {
                    sendGainCodeToMcu(true);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!a_measure_view.isShowing()) {
                    sendGainCodeToMcu(false);
                }
                return true;
            // With the measurement view open, Back closes it and sends head -126, as the other
            // exits from a measurement do. Otherwise it tells both listeners to leave.
            case KeyEvent.KEYCODE_BACK:
                if (a_measure_view.isShowing()) {
                    a_measure_view.dismiss();
                    if (listener != null) {
                        listener.onClickBack(true);
                    }
                    sendOrderToMuc((byte) -126, null);
                } else {
                    if (listener != null) {
                        listener.onClickBack(false);
                    }
                    if (chageLinstener != null) {
                        chageLinstener.onClickBack();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Gain steps carry no payload. The device answers on the same head with a two-byte gain reply.
     */
    private void sendGainCodeToMcu(boolean isAdd) {
        byte cmd = isAdd ? (byte) -120 : (byte) -119;
        sendOrderToMuc(cmd, null);
    }

    public void refreshAmplitude(int value) {
        degreeTv.setText("" + value);
        refreshB2(value);
    }

    private void refreshB2(int value) {
        pcm_bar_real.myInvalidate(getActivity(), value);
    }

    DirectionView directionView;
    DashBoardView pcm_bar_real;
    ArrowViewNew pcm_arrow_left;
    ArrowViewNew pcm_arrow_right;


    //刷新UI
    public void refreshByJson(String jsonContent) {
        DataAll measure = GsonUtils.fromJson(jsonContent, DataAll.class);
        ElectricMeasureShow model = measure.getElectricMeasure();
        MultiMeasureShow multiMeasure = measure.getMultiMeasure();
        MeasureSettings settings = measure.getSettings();
        if (multiMeasure != null) {
            if (a_measure_view != null && a_measure_view.isShowing()) {
                a_measure_view.dismiss();
            }
            refreshMultiMeasureUI(multiMeasure);
        }
        if (settings != null) {
            refreshSettings(settings);
        }
        if (model != null) {
            refreshElectricMeasure(model);
        }
    }

    /**
     * The measure mode is optional and only applied when present. FF, TT and distance are always
     * overwritten. depthUnit is stored without relabelling, and a_measure_view receives the
     * settings even when they are null.
     */
    private void refreshSettings(MeasureSettings settings) {
        if (settings != null) {
            if (settings.getMeasureMode() != null) {
                measureMode = settings.getMeasureMode();
                setMeasureMode(measureMode);
            }
            GainChange gainChange = settings.getGainChange();
            if (gainChange != null) {
                setGain(gainChange.gainValue);
            }
            ff = settings.getFF();
            setFF(ff);
            tt = settings.getTT();
            setTT(tt);
            distance = settings.getDistance();
            setDistanceValue(distance);
            depthUnit = settings.getDepthUnit();
        }
        if (a_measure_view != null) {
            a_measure_view.refreshSettings(settings);
        }
    }

    /**
     * Runs on the UI thread because it can show the measurement view. getSettingsChange is called
     * before the reading so the view labels it with current settings.
     */
    private void refreshElectricMeasure(ElectricMeasureShow model) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!a_measure_view.isShowing()) {
                    a_measure_view.showFull(isPhone);
                }
                getSettingsChange();
                a_measure_view.refreshElectricMeasureUI(model);
            }
        });
    }

    /**
     * Builds the snapshot from the current fields and, as a side effect, pushes it into
     * a_measure_view. Every caller that broadcasts settings therefore also refreshes the
     * measurement view.
     */
    private MeasureSettings getSettingsChange() {
        MeasureSettings measureSettings = new MeasureSettings();
        measureSettings.setMeasureMode(measureMode);
        measureSettings.setTT(tt);
        measureSettings.setFF(ff);
        measureSettings.setDepthUnit(depthUnit);
        measureSettings.setDistance(distance);
        measureSettings.setGainChange(currentGain);
        measureSettings.setVoiceType(voiceType);
        if (currentProject != null) {
            measureSettings.setProjectName(currentProject.getProjectName());
        }
        if (currentGroup != null) {
            measureSettings.setGroupName(currentGroup.getGroupName());
        }
        measureSettings.setVolume(currentVolume);
        measureSettings.setGpsSignal(currentGpsCount);
        a_measure_view.refreshSettings(measureSettings);
        return measureSettings;
    }


    /**
     * Cycles from 1 to 5. On the fifth frame the current and depth labels are refreshed, so those
     * labels update at one fifth of the frame rate.
     */
    int refreshCount = 0;

    public void refresh(MultiMeasure model) {
        float a3a4 = model.getA3A4();
        // a3a4 and a8a9 are read before the smoothing below replaces A8A9, so the debug text and
        // left/right direction use raw values.
        float a8a9 = model.getA8A9();
        tv_x_b_log.setText(String.format("%-8s", (int) a3a4) + "," + String.format("%-8s", (int) a8a9) + "," + String.format("%-8s", model.getAA6AA5()) + "," + String.format("%-8s", model.getA5()));
        int aA6AA52 = model.getAA6AA5Src();
        int a8a92 = model.getA8A9Src();
        // Replaces the model's A8A9 and AA6AA5 with three-frame averages before MultiMeasureShow
        // is built from the model.
        xUpArray = getLastArray(xUpArray, a8a92);
        model.setA8A9(getDbAvg(xUpArray));
        yArray = getLastArray(yArray, aA6AA52);
        int dbvalue = getDbAvg(yArray);
        model.setAA6AA5(dbvalue);
        MultiMeasureShow showModel = new MultiMeasureShow(model, ff, tt);
        refreshCount++;
        double directionAngle = showModel.getDirectionAngle();
        int b2 = model.getB2();
        b2Array = getLastArray(b2Array, b2);
        int dbValue = getDbAvg(b2Array);
        showModel.setDb(dbValue);
        int d4 = model.getD4();
        // 2 when A8A9 exceeds A3A4, else 1. It only feeds the hidden logXY debug text.
        int direction = a8a9 > a3a4 ? 2 : 1;
        logXY.setText("" + direction + "," + d4);
        boolean showCompass = false;
        // Real values are shown only when C1 is under half of A3A4 and the angle is within 30
        // degrees of zero. For example, an angle of 20 with ratio 0.3 shows values, while an angle
        // of 90 shows the -1 placeholders.
        if (model.getC1() / a3a4 < 0.5) {
            if (directionAngle > 30 && directionAngle < 330) {
                showCompass = false;
            } else {
                showCompass = true;
            }
        }
        // Both windows are fed on every frame, not only on display frames. Current is scaled by
        // 10000 and depth divided by 10 before rounding, so the ten-sample windows hold integers.
        int posA = (int) Math.round(model.getPosDBmA() * 10000);
        int depth = (int) Math.round(model.getH() / 10);
        int realVaule = getRealValue(posA, listA);
        int depthInt = getRealValue(depth, listDepth);
        if (refreshCount == 5) {
            showModel.setRefreshElc(true);
            if (showCompass) {
                showModel.setPosDBmA(PcmLibUtil.electToString(realVaule));
                showModel.setH(PcmLibUtil.depthToString(depthInt, PcmPreference.getDepthUnit()));
            } else {
                showModel.setPosDBmA(PcmLibUtil.electToString(-1));
                showModel.setH(PcmLibUtil.depthToString(-1, PcmPreference.getDepthUnit()));
            }
            refreshCount = 0;
        }
        int d6 = model.getD6();
        // The A button is grayed whenever D6 reports the A-frame gone.
        MeasureViewCommonUtils.setViewGray(pcm_a_bt, d6 == MeasureConst.A_FRAME.GONE);
        //A字架刚插入时弹出模式选择
        if (d6 == MeasureConst.A_FRAME.VISIABLE && lastD6 != d6) {
            if (!isPhone) {
                changeMeasureMode(hasAFrame);
            }
        }
        lastD6 = d6;
        // ACVG db is windowed over ten frames, then reduced by 10 when above 10. For example, 25
        // becomes 15, while 8 stays 8.
        int dbAcvg = getRealValue(model.getA5(), listDbAcvg);
        if (dbAcvg > 10) {
            dbAcvg = dbAcvg - 10;
        }
        currentDbAvg = dbAcvg;
        showModel.setDbAcvg(dbAcvg);
        showModel.setHasAFrame(hasAFrame);
        // Runs on every frame, so any volume change is mapped and broadcast with the settings. The
        // continuous reading is broadcast separately below.
        updateVoice();
        refreshMultiMeasureUI(showModel);
        if (chageLinstener != null) {
            DataAll dataAll = new DataAll();
            dataAll.setMultiMeasure(showModel);
            chageLinstener.getDataChange(dataAll);
        }
    }

    /**
     * Shared by the live device path and the phone JSON path, so it must rely only on fields
     * carried in MultiMeasureShow. Current and depth labels change only on frames flagged for an
     * electric refresh.
     */
    private void refreshMultiMeasureUI(MultiMeasureShow showModel) {
        setDirection(showModel.isShowCompass(), showModel.getDirectionAngle());
        refreshAmplitude(showModel.getDb());
        if (showModel.isRefreshElc()) {
            pcm_a_value.setText(showModel.getPosDBmA());
            pcm_depth_value.setText(showModel.getH());
        }
        updateArrow(showModel.getArrowDirection(), showModel.getArrowNum());
        acvg_db.setText(String.format("%ddb", showModel.getDbAcvg()));
        refreshAcvgADirection(showModel.getArrowDirectionAcvg());
    }


    /**
     * Shifts left in place and returns the same array. For example, [1,2,3] with next 4 becomes
     * [2,3,4].
     */
    private int[] getLastArray(int[] array, int next) {
        for (int i = 0; i < array.length - 1; i++) {
            array[i] = array[i + 1];
        }
        array[array.length - 1] = next;
        return array;
    }

    /**
     * Ten-sample rolling windows for current, depth and ACVG db, filled by getRealValue.
     */
    List<Integer> listA = new ArrayList<>();
    List<Integer> listDepth = new ArrayList<>();
    List<Integer> listDbAcvg = new ArrayList<>();

    /**
     * Appends the value, drops the oldest entry once the list holds more than ten, and returns the
     * rounded result of PcmLibUtil.excludeMaxAndMin over the window. The first call works on a
     * single value.
     */
    private int getRealValue(int value, List<Integer> list) {
        list.add(value);
        if (list.size() > 10) {
            list.remove(0);
        }
        float[] array = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        int real = Math.round(PcmLibUtil.excludeMaxAndMin(array));
        return real;
    }

    TextView tv_x_b_log;
    private double currentGpsLong = -1;
    private double currentGpsLat = -1;

    /**
     * Computes the distance from the last saved point to the current position and speaks a warning
     * when it exceeds the point-distance setting. Without a known last point, it uses the newest
     * saved bean in currentGroup, or -1 when there is none.
     */
    private void getCurrentGps() {
        double distance;
        if (lastGpsLong != -1) {
            distance = PcmLibUtil.getDistance(currentGpsLong, currentGpsLat, lastGpsLong, lastGpsLat);
        } else {
            if (currentGroup.getMeasureBean() != null && currentGroup.getMeasureBean().size() > 0) {
                lastGpsLat = currentGroup.getMeasureBean().get(currentGroup.getMeasureBean().size() - 1).getRemarkBean().getGpsLat();
                lastGpsLong = currentGroup.getMeasureBean().get(currentGroup.getMeasureBean().size() - 1).getRemarkBean().getGpsLong();
                distance = lastGpsLong == -1 ? -1 : PcmLibUtil.getDistance(currentGpsLong, currentGpsLat, lastGpsLong, lastGpsLat);
            } else {
                distance = -1;
            }
        }
        //非米制单位时换算为英尺
        if (PcmPreference.getDepthUnit() != 0) {
            distance = distance / 0.3048;
        }
        if (distance > this.distance) {
            SpeechUtils.getInstance(getActivity()).speakText(StringUtils.getString(R.string.distance_too_long));
        }
    }

    /**
     * Averages only positive entries, using integer division. [0,12,15] gives 27/2 = 13. An array
     * with no positive entry gives 0, because count is forced to 1.
     */
    private int getDbAvg(int[] dArray) {
        int max = dArray.length;
        int count = 0;
        int sum = 0;
        int basicWire = dArray[max - 1];
        for (int i = 0; i < max; i++) {
            if (dArray[i] > 0) {
                count += 1;
                sum += dArray[i];
            }
        }
        count = count == 0 ? 1 : count;
        int avg = sum / count;

        return avg;
    }

    //设置项目信息和组的名称
    public void setProjectGroupName(String project, String group) {
        MeasureViewCommonUtils.setProjectGroupName(tv_project_name, tv_group_name, project, group);
    }

    ImageView pcm_voice;
    private int currentVolume = 1;

    /**
     * Maps the music stream volume to three levels: below 30% of the maximum is 1, below 70% is 2,
     * otherwise 3. For example, 6 of 15 gives 0.4, which is level 2.
     */
    private void updateVoice() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVoice = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double persentage = (double) currentVoice * 1.0 / maxVolume;
        if (persentage < 0.3) {
            currentVolume = 1;
        } else if (persentage < 0.7) {
            currentVolume = 2;
        } else {
            currentVolume = 3;
        }
        MeasureViewCommonUtils.updateVoice(currentVolume, pcm_voice);
        DataAll dataAll = new DataAll();
        dataAll.setSettings(getSettingsChange());
        if (chageLinstener != null) {
            chageLinstener.getDataChange(dataAll);
        }
    }

    ImageView pcm_gps;
    boolean isGpsStart = false;

    public void startGps(boolean ok) {
        isGpsStart = ok;
        MeasureViewCommonUtils.startGps(pcm_gps, ok);
    }

    /**
     * Maps the reported value to a level from 0 to 4. For example, 6 gives 2 and 11 gives 4. A
     * negative value gives -1 only while GPS is not started; once started, it falls to 0.
     */
    public void setPcmGps(int value) {
        if (!isGpsStart && value < 0) {
            currentGpsCount = -1;
        } else if (value < 3) {
            currentGpsCount = 0;
        } else if (value >= 3 && value <= 4) {
            currentGpsCount = 1;
        } else if (value >= 5 && value <= 7) {
            currentGpsCount = 2;
        } else if (value >= 8 && value <= 10) {
            currentGpsCount = 3;
        } else if (value > 10) {
            currentGpsCount = 4;
        }
        MeasureViewCommonUtils.setPcmGps(pcm_gps, currentGpsCount, isGpsStart);
        DataAll dataAll = new DataAll();
        dataAll.setSettings(getSettingsChange());
        if (chageLinstener != null) {
            chageLinstener.getDataChange(dataAll);
        }
    }

    /**
     * Only the DARK and LIGHT indices recolor views. Any other theme value still reaches the
     * battery view's refreshTheme.
     */
    public void setAppTheme(int theme) {
        if (theme == MeasureConst.THEME_INDEX.DARK) {
            ll_pcm_direction_bg.setBackgroundResource(R.mipmap.pcm_direction_bg);
            pcm_arrow_left.setBorderColor(Color.WHITE);
            pcm_arrow_right.setBorderColor(Color.WHITE);

            degreeTv.setTextColor(Color.WHITE);//Degree
            main_m_time.setTextColor(Color.WHITE);//时间
            pcm_db_point_dis_value.setTextColor(Color.WHITE); //点距
            pcm_antenna_pattern.setTextColor(Color.WHITE);

            pcm_db_gain_value.setTextColor(Color.WHITE);//增益
            pcm_ff_model.setTextColor(Color.WHITE);//频率

            tv_project_name.setTextColor(Color.WHITE);
            tv_group_name.setTextColor(Color.WHITE);

            acvg_db.setTextColor(Color.WHITE);
            pcm_a_value.setTextColor(Color.WHITE);
            pcm_depth_value.setTextColor(Color.WHITE);
        }
        if (theme == MeasureConst.THEME_INDEX.LIGHT) {
            ll_pcm_direction_bg.setBackgroundResource(R.mipmap.pcm_direction_bg_black);
            pcm_arrow_left.setBorderColor(Color.BLACK);
            pcm_arrow_right.setBorderColor(Color.BLACK);

            degreeTv.setTextColor(Color.BLACK);//Degree
            main_m_time.setTextColor(Color.BLACK);//时间
            pcm_db_point_dis_value.setTextColor(Color.BLACK); //点距
            pcm_antenna_pattern.setTextColor(Color.BLACK);

            pcm_db_gain_value.setTextColor(Color.BLACK);//增益
            pcm_ff_model.setTextColor(Color.BLACK);//频率

            tv_project_name.setTextColor(Color.BLACK);
            tv_group_name.setTextColor(Color.BLACK);

            acvg_db.setTextColor(Color.BLACK);
            pcm_a_value.setTextColor(Color.BLACK);
            pcm_depth_value.setTextColor(Color.BLACK);
        }
        battery_view.refreshTheme(theme);
    }

    private void setDirection(int direction, double value) {
        if (direction == 0) {
            directionView.setVisibility(View.GONE);
        } else {
            directionView.setVisibility(View.VISIBLE);
            long directionDegree;
            if (direction == 2) {
                directionDegree = Math.round(value / 15) * 15;
            } else {
                directionDegree = 360 - Math.round(value / 15) * 15;
            }
            if (value < 30 || value > 330) {
                directionDegree = 0;
            }
            directionView.setRotate(directionDegree);
            directionView.postInvalidate();
        }
    }

    /**
     * Rotation comes precomputed from MultiMeasureShow. Hiding the view is the only change when
     * the compass is off.
     */
    private void setDirection(boolean showCompass, long value) {
        if (!showCompass) {
            directionView.setVisibility(View.GONE);
        } else {
            directionView.setVisibility(View.VISIBLE);
            directionView.setRotate(value);
            directionView.postInvalidate();
        }
    }

    private void updateArrow(int direction, int value) {
        MeasureViewCommonUtils.updateArrow(pcm_arrow_left, pcm_arrow_right, direction, value);
    }


    //更新A AV AVG状态的向量
    public void refreshAcvgADirection(int direction) {
        switch (direction) {
            case 0:
                pcm_acvg_a_direction.setBackgroundResource(0);
                break;
            case 1:

                pcm_acvg_a_direction.setBackgroundResource(R.mipmap.pcm_e_1);
                break;
            case 2:

                pcm_acvg_a_direction.setBackgroundResource(R.mipmap.pcm_e_2);
                break;
            case 3:

                pcm_acvg_a_direction.setBackgroundResource(R.mipmap.pcm_e_3);
                break;
        }
    }

    /**
     * These setters only relabel views. The ff, tt and gain fields are assigned separately by
     * their callers.
     */
    public void setFF(int ff) {
        pcm_ff_model.setText(PcmConst.getFFModelStr(ff));
    }

    public void setTT(int tt_model) {
        pcm_set_tt_model.setImageResource(MeasureViewCommonUtils.getAriModel(tt_model));
    }

    public void setGain(int value) {
        pcm_db_gain_value.setText(String.format("%ddb", value));
    }

    /**
     * The unit suffix comes from PcmPreference, not depthUnit, so the label follows the stored
     * preference.
     */
    public void setDistanceValue(int value) {
        int unit = PcmPreference.getDepthUnit();
        pcm_db_point_dis_value.setText(String.format("%d", value) + PcmConst.getUnitStr(unit));
    }

    /**
     * Counts handshake attempts. Nothing in the view resets it.
     */
    private int InitOrderCount = 0;

    /**
     * Non-phone only. It shows the loading dialog, powers the device if GPIO reports it off, opens
     * the port, and then retries the handshake on a timer.
     */
    public void initPort() {
        if (!isPhone) {
            showLoadingDialog();
            boolean isOpen = getPowerState();
            LogUtils.e("cmy:power:" + isOpen);
            if (!isOpen) {
                initGpio();
            }
            openPort();
            Timer mTimer = new Timer();
            /*
                延时2s，每隔1s发一次握手指令
            */

            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!canGetData) {
                        if (InitOrderCount == 3) {
                            cancel();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    BaseConfirmDialog dialog = new BaseConfirmDialog(getActivity());
                                    dialog.setTextContent(getContext().getString(R.string.init_fail));
                                    dialog.setCallback(new BaseConfirmDialog.Callback() {
                                        @Override
                                        public void onClickCancel() {
                                            // Cancelling the failure dialog returns to the host in
                                            // embedded mode and exits the app otherwise.
                                            // Confirming only closes the dialog.
                                            if (isKxOpen) {
                                                if (listener != null) {
                                                    listener.onClickBack(false);
                                                }
                                                if (chageLinstener != null) {
                                                    chageLinstener.onClickBack();
                                                }
                                            } else {
                                                AppUtils.exitApp();
                                            }
                                        }

                                        @Override
                                        public void onClickConfirm() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            });

                        } else {
                            sendOrderToMuc((byte) 110, null);
                            InitOrderCount++;
                        }
                    } else {
                        cancel();
                    }
                }
            }, 2000, 1000);
        }
    }


    /**
     * The command is logged to the listener even when no port is open. Sending head 110 clears
     * canGetData so that only a later handshake reply counts.
     */
    public void sendOrderToMuc(byte head, byte[] data) {
        if (listener != null) {
            listener.showSendLog(ByteUtil.byteToStr(head) + ";" + ByteUtil.bytesToHex(data, 0));
        }
        if (serialPortUtil != null) {
            serialPortUtil.sendCmds(head, data);
            if (head == 110) {
                canGetData = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Detaching closes the port, so commands sent after that are only logged.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closePort();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }


    /**
     * Any exception thrown while handling a frame is caught here, logged and shown as a long
     * toast, so one bad frame does not stop later ones.
     */
    @Override
    public void onDataReceive(byte head, byte[] data) {
        int length;
        try {
            length = data != null ? data.length : 0;
            switch (head) {
                case -124:
                    //data即接收的数据
                    if (data != null) {
                        // Continuous frames must be exactly 17 bytes. Depth and current are
                        // recomputed locally from A3A4, A8A9, D5 and the current ff, replacing the
                        // values parsed from the frame.
                        if (length == 17) {//接收的数据完全对上
                            byte[] infoData = new byte[17];
                            System.arraycopy(data, 0, infoData, 0, 17);
                            MultiMeasure model = new MultiMeasure(infoData);
                            //自己算深度
                            model.setH(PcmLibUtil.getHeight(model.getA3A4(), model.getA8A9(), model.getD5() == 1));
                            //自己算电流
                            model.setPosDBmA(PcmLibUtil.getCurrentByFrequency(ff, model.getA3A4(), model.getH() / 1000.000, false));
                            int db = model.getB2();
                            currentDbValue = db;
                            // The db sound plays only while the measurement view is closed.
                            // showAmeasureDialog also stops it when a measurement starts.
                            if (listener != null && !a_measure_view.isShowing()) {
                                listener.onPlayDbSound(true, db);
                            }
                            hasAFrame = model.getD6() == MeasureConst.A_FRAME.VISIABLE;
                            // If the A-frame is pulled out while in ACVG or SYNC mode, the device
                            // is sent back to MEASURE. This repeats on every frame until a head
                            // 125 echo updates measureMode.
                            if (!hasAFrame && measureMode != MeasureConst.MODE.MEASURE) {
                                byte[] orders = new byte[]{(byte) MeasureConst.MODE.MEASURE};
                                sendOrderToMuc((byte) 125, orders);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refresh(model);
                                }
                            });

                        } else {
                            LogUtils.e("连续测量返回格式错误");
                        }
                    } else {
                        LogUtils.e("返回握手格式");
                    }
                    break;
                // Handshake reply. It enables data and sends the current ff and tt as the first
                // two bytes of an eight-byte head-120 payload, with the rest zero.
                case 110:
                    canGetData = true;
                    byte[] models = new byte[8];
                    models[0] = (byte) ff;
                    models[1] = (byte) tt;
                    sendOrderToMuc((byte) 120, models);
                    break;
                case 109:
                    //返回重启指令
                    resetCount++;
                    if (resetCount > 2) {
                        byte[] model = new byte[8];
                        model[0] = (byte) ff;
                        model[1] = (byte) tt;
                        sendOrderToMuc((byte) 120, model);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reset_value.setText("" + resetCount);
                        }
                    });

                    break;
                case 101:
                    resetCount++;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reset_value.setText("" + resetCount);
                        }
                    });
                    break;
                // After the settings are accepted, a head 125 request follows. Its reply dismisses
                // the loading dialog, which completes the 110, 120, 125 start-up sequence.
                case 120:
                    sendOrderToMuc((byte) 125, new byte[]{1});
                    break;
                case -126:
                    break;
                case 125:
                    if (length == 1) {
                        // The mode byte is read unsigned. Entering MEASURE also sends head -126,
                        // and the mode is saved and broadcast.
                        measureMode = data[0] & 0xFF;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                setMeasureMode(measureMode);
                                getSettingsChange();
                            }
                        });
                        if (measureMode == MeasureConst.MODE.MEASURE) {
                            sendOrderToMuc((byte) -126, null);
                        }
                        PcmPreference.saveMeasureMode(measureMode);
                        if (chageLinstener != null) {
                            DataAll dataAll = new DataAll();
                            dataAll.setSettings(getSettingsChange());
                            chageLinstener.getDataChange(dataAll);
                        }
                    } else {
                        ToastUtils.showShort(R.string.receive_wire_model_error);
                    }
                    //设置模式
                    break;
                case -118:
                    if (length == 1) {
                        // Echoed antenna mode. It is stored and persisted before the icon is
                        // refreshed on the UI thread.
                        tt = data[0] & 0xFF;
                        PcmPreference.saveAirModel(tt);
                        getSettingsChange();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTT(tt);
                            }
                        });
                        //返回TT
                        if (chageLinstener != null) {
                            DataAll dataAll = new DataAll();
                            dataAll.setSettings(getSettingsChange());
                            chageLinstener.getDataChange(dataAll);
                        }
                    } else {
                        ToastUtils.showShort(R.string.receive_wire_model_error);
                    }
                    //返回TT
                    break;
                case -117:
                    if (length == 1) {
                        // Echoed frequency index. Nothing changes locally until this reply arrives
                        // from the device.
                        ff = data[0] & 0xFF;
                        PcmPreference.saveFFRate(ff);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setFF(ff);
                                getSettingsChange();
                            }
                        });
                        if (chageLinstener != null) {
                            DataAll dataAll = new DataAll();
                            dataAll.setSettings(getSettingsChange());
                            chageLinstener.getDataChange(dataAll);
                        }
                    } else {
                        ToastUtils.showShort(R.string.receive_rate_model_error);
                    }
                    //返回FF
                    break;
                case -120:
                case -119:
                    if (length == 2) {
                        // currentGain is assigned before the broadcast so the snapshot carries the
                        // new gain. The same reply also updates the amplitude display with its
                        // wire value.
                        GainChange gainChange = currentGain = new GainChange(data);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setGain(gainChange.gainValue);
                                refreshAmplitude(gainChange.wireValue);
                            }
                        });
                        if (chageLinstener != null) {
                            DataAll dataAll = new DataAll();
                            dataAll.setSettings(getSettingsChange());
                            chageLinstener.getDataChange(dataAll);
                        }
                    }
                    //返回增益
                    break;
                case -116:
                    break;
                case -121:
                    if (data != null) {
                        // Single-measurement frames are 6 bytes. Progress is count*100/elcCount,
                        // so 5 frames show 25%. The first 19 frames are only collected.
                        if (length == 6) {//接收的数据完全对上
                            byte[] infoData = new byte[6];
                            LogUtils.e("lcy_test1111:" + electricMeasureCount);
                            System.arraycopy(data, 0, infoData, 0, 6);
                            ElectricMeasure measure = new ElectricMeasure(infoData);
                            electricMeasureCount += 1;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    a_measure_view.updateProgress(electricMeasureCount * 100 / elcCount);
                                }
                            });
                            if (electricMeasureCount < elcCount) {
                                electricMeasureList.add(measure);
                            } else {
                                // The twentieth frame completes the set while the view is open.
                                // The average is stamped with gain, db and current settings, and
                                // the UI callback resets the count and list for the next run.
                                if (a_measure_view != null && a_measure_view.isShowing()) {
                                    if (currentGpsLong != -1) {
                                        a_measure_view.setGps(currentGpsLong, currentGpsLat);
                                    } else {
                                        ToastUtils.showShort("未获取到定位");
                                    }
                                    electricMeasureList.add(measure);
                                    ElectricMeasure measureAvg = getElectricMeasureAvg(electricMeasureList);
                                    measureAvg.setGain(currentGain == null ? 44 : currentGain.gainValue);
                                    measureAvg.setDbValue(currentDbValue);
                                    measureAvg.setTtModel(tt);
                                    measureAvg.setFfModel(ff);
                                    measureAvg.setMeasureMode(measureMode);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            a_measure_view.elect_call_back(currentGroup.getMeasureBean(), measureAvg);
                                            if (chageLinstener != null) {
                                                DataAll dataAll = new DataAll();
                                                dataAll.setElectricMeasure(a_measure_view.getCurrentElectricMeasure());
                                                chageLinstener.getDataChange(dataAll);
                                            }
                                            electricMeasureCount = 0;
                                            electricMeasureList = new ArrayList<>();
                                        }
                                    });
                                }
                            }
                        } else {
                            LogUtils.e("获取电流测量格式错误");
                        }

                    } else {
                        LogUtils.e("返回握手格式");
                    }
                    break;
                case -86:
                    //接收进入校准模式
                    EventBus.getDefault().post(new EnterCorrect());
                    break;
                case -81:
                    //切换F3修正模式

                    CorrectModel changeModel = new CorrectModel(CorrectConst.F3_MODE);
                    EventBus.getDefault().post(changeModel);
                    break;
                case -82:
                    //切换F2修正模式
                    CorrectModel fourModel = new CorrectModel(CorrectConst.F2_MODE);
                    EventBus.getDefault().post(fourModel);
                    break;
                case -80:
                    //切换F1K修正模式
                    CorrectModel oneKModel = new CorrectModel(CorrectConst.F1K_MODE);
                    EventBus.getDefault().post(oneKModel);
                    break;
                case -83:
                    //切换F1修正模式
                    CorrectModel modelF1 = new CorrectModel(CorrectConst.F1_MODE);
                    EventBus.getDefault().post(modelF1);
                    break;
                case -84:
                    //切换LFC模式
                    CorrectModel LFCModel = new CorrectModel(CorrectConst.LFC_MODE);
                    EventBus.getDefault().post(LFCModel);
                    break;
                case -85:
                    //切换深度修正模式
                    CorrectModel model = new CorrectModel(CorrectConst.DEPTH_MODE);
                    EventBus.getDefault().post(model);
                    break;
                case -79:
                    //切换指南针修正模式
                    CorrectModel modelCompass = new CorrectModel(CorrectConst.COMPASS_MODE);
                    EventBus.getDefault().post(modelCompass);
                    break;
                case -78:
                    //切换1k指南针修正模式
                    CorrectModel modelCompass1K = new CorrectModel(CorrectConst.COMPASS_1K_MODE);
                    EventBus.getDefault().post(modelCompass1K);
                    break;
                //深度修正信息返回
                case -75:
                    // Correction replies have fixed sizes: 5 bytes for depth and frequency modes,
                    // 2 for LFC, and 3 for either compass mode.
                    getCorrectData(length, 5, data, CorrectConst.DEPTH_MODE);
                    break;
                //F3修正信息返回
                case -71:
                    getCorrectData(length, 5, data, CorrectConst.F3_MODE);
                    break;
                //F2修正信息返回
                case -72:
                    getCorrectData(length, 5, data, CorrectConst.F2_MODE);
                    break;
                //F1K修正信息返回
                case -70:
                    getCorrectData(length, 5, data, CorrectConst.F1K_MODE);
                    break;
                //LFC修正信息返回
                case -74:
                    getCorrectData(length, 2, data, CorrectConst.LFC_MODE);
                    break;
                //F1修正信息返回
                case -73:
                    getCorrectData(length, 5, data, CorrectConst.F1_MODE);
                    break;
                //指南针修正信息返回
                case -69:
                    getCorrectData(length, 3, data, CorrectConst.COMPASS_MODE);
                    break;
                case -68:
                    getCorrectData(length, 3, data, CorrectConst.COMPASS_1K_MODE);
                    break;
            }

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            ToastUtils.showLong("串口数据处理错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Validates the exact length and copies the payload. Depth and frequency modes are posted as
     * CorrectData tagged with their mode, compass modes as CorrectCompassData, and LFC as
     * CorrectLFCData. A mode that matches none of these posts nothing.
     */
    private void getCorrectData(int length, int size, byte[] data, int mode) {
        //返回修正数据
        if (data != null) {
            if (length == size) {
                byte[] infoData = new byte[size];
                System.arraycopy(data, 0, infoData, 0, size);
                if (CorrectConst.DEPTH_MODE == mode) {
                    CorrectData correctData = new CorrectData(infoData);
                    correctData.setModelIndex(mode);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.F3_MODE == mode) {
                    CorrectData correctData = new CorrectData(infoData);
                    correctData.setModelIndex(mode);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.F2_MODE == mode) {
                    CorrectData correctData = new CorrectData(infoData);
                    correctData.setModelIndex(mode);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.F1_MODE == mode) {
                    CorrectData correctData = new CorrectData(infoData);
                    correctData.setModelIndex(mode);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.F1K_MODE == mode) {
                    CorrectData correctData = new CorrectData(infoData);
                    correctData.setModelIndex(mode);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.COMPASS_MODE == mode) {
                    CorrectCompassData correctData = new CorrectCompassData(infoData);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.COMPASS_1K_MODE == mode) {
                    CorrectCompassData correctData = new CorrectCompassData(infoData);
                    EventBus.getDefault().post(correctData);
                } else if (CorrectConst.LFC_MODE == mode) {
                    CorrectLFCData correctData = new CorrectLFCData(infoData);
                    EventBus.getDefault().post(correctData);
                }
            } else {
                LogUtils.e("获取电流测量格式错误");
            }
        } else {
            LogUtils.e("返回握手格式");
        }
    }


    /**
     * The first argument is stored as currentGpsLong and the second as currentGpsLat. Both stay -1
     * until this is called, and the measurement path then toasts that no position is available.
     */
    public void setCurrentLocation(double jingdu, double weidu) {
        currentGpsLat = weidu;
        currentGpsLong = jingdu;
    }

    /**
     * Starting a measurement stops the db sound, checks the spacing from the last point, restarts
     * frame collection, and installs fresh callbacks before showing the view.
     */
    private void showAmeasureDialog() {
        if (listener != null) {
            listener.onPlayDbSound(false, -1);
        }
        getCurrentGps();
        sendBeginElectCodeToMcu();
        a_measure_view.setCall(new AMeasureView.AcommInterface() {
            @Override
            public void OnClickBack(boolean isPlaying, AMeasureBean bean) {
                // Backing out mid-measurement asks whether to save instead of closing. Head -126
                // is sent in both cases.
                if (!isPlaying) {
                    a_measure_view.dismiss();
                } else {
                    showAlterSaveDialog(bean);
                }
                sendOrderToMuc((byte) -126, null);
            }

            @Override
            public void OnClickSave(AMeasureBean bean) {
                measureDialogClickSave(bean);
                if (bean != null) {
                    // The saved point becomes the reference for the next spacing check.
                    lastGpsLong = bean.getRemarkBean().getGpsLong();
                    lastGpsLat = bean.getRemarkBean().getGpsLat();
                }
            }

            @Override
            public void OnClickRepeat(boolean isPlaying) {
                getCurrentGps();
                measureDialogClickRepeat();
            }

            @Override
            public void OnClickShowLine() {
                measureDialogClickShowLine();
            }

            @Override
            public void OnClickRemark(RemarkBean bean) {
                if (listener != null) {
                    listener.onClickAMeasureMark(bean);
                }
            }
        });
        if (!a_measure_view.isShowing()) {
            a_measure_view.showFull(isPhone);
        }
    }

    /**
     * Cancel discards the measurement and closes the view. Confirm saves it and updates the
     * reference point, as the view's own save does.
     */
    private void showAlterSaveDialog(AMeasureBean aMeasureBean) {
        BaseConfirmDialog dialog = new BaseConfirmDialog(getActivity());
        dialog.setTextContent(getContext().getString(R.string.save_or_not));
        dialog.setCallback(new BaseConfirmDialog.Callback() {
            @Override
            public void onClickCancel() {
                a_measure_view.dismiss();
            }

            @Override
            public void onClickConfirm() {
                measureDialogClickSave(aMeasureBean);
                if (aMeasureBean != null) {
                    lastGpsLong = aMeasureBean.getRemarkBean().getGpsLong();
                    lastGpsLat = aMeasureBean.getRemarkBean().getGpsLat();
                }
            }
        });
        dialog.show();
    }

    /**
     * Both listeners receive the bean, then the view closes and head -126 is sent.
     */
    private void measureDialogClickSave(AMeasureBean measureBean) {
        if (listener != null) {
            listener.onClickSaveMeasureBean(measureBean);
        }
        if (chageLinstener != null) {
            chageLinstener.onClickSendMeasureBean(measureBean);
        }
        a_measure_view.dismiss();
        sendOrderToMuc((byte) -126, null);
    }

    private void measureDialogClickRepeat() {
        a_measure_view.showFull(isPhone);
        sendBeginElectCodeToMcu();
    }

    /**
     * The count and list are reset before head -121 is sent so that no stale frames enter the next
     * average.
     */
    private void sendBeginElectCodeToMcu() {
        isMeasuring = true;
        electricMeasureCount = 0;
        electricMeasureList = new ArrayList<>();
        sendOrderToMuc((byte) -121, null);
    }

    private void measureDialogClickShowLine() {
        if (listener != null) {
            listener.onClickShowLine();
        }
    }

    List<ElectricMeasure> electricMeasureList = new ArrayList<>();

    /**
     * Averages only when exactly elcCount frames were collected; otherwise it returns an empty
     * ElectricMeasure. Depth and current are computed the same way as for continuous frames, but
     * with the flag false instead of D5.
     */
    private ElectricMeasure getElectricMeasureAvg(List<ElectricMeasure> electricMeasures) {
        ElectricMeasure aep = new ElectricMeasure();
        if (electricMeasures.size() == elcCount) {
            float[] wireArray = new float[elcCount];
            float[] segmentArray = new float[elcCount];
            for (int i = 0; i < elcCount; i++) {
                ElectricMeasure item = electricMeasures.get(i);
                wireArray[i] = item.getA3A4();
                segmentArray[i] = item.getA8A9();
            }
            aep.setFD(MeasureConst.AMPLIFICATION.ONE);
            aep.setA3A4(Math.round(PcmLibUtil.excludeMaxAndMin(wireArray)));
            aep.setA8A9(Math.round(PcmLibUtil.excludeMaxAndMin(segmentArray)));
            aep.setA6(currentDbAvg);
            aep.setH(PcmLibUtil.getHeight(aep.getA3A4(), aep.getA8A9(), false));
            aep.setPosDBmA(PcmLibUtil.getCurrentByFrequency(ff, aep.getA3A4(), aep.getH() / 1000.000, false));
        }
        return aep;
    }

    public void setMeasureRemark(RemarkBean bean) {
        a_measure_view.setRemark(bean);
    }

    /**
     * Port open results are only reported as toasts. A failed open does not change serialPortUtil
     * or canGetData.
     */
    @Override
    public void onOpenError(int ret) {
        ToastUtils.showShort(getContext().getString(R.string.port_error));
    }

    @Override
    public void onOpenSuccess() {
        ToastUtils.showShort(getContext().getString(R.string.port_ok));
    }
}
