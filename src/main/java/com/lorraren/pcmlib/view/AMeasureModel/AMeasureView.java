/*
 * Shows one AC measurement: five labelled rows, a text field and a LineWaveView whose points are
 * the earlier saved measurements plus the current one, keyed by distance walked. showFull(false)
 * opens a progress dialog and starts a 10 second timeout. elect_call_back, given the stored list
 * and a new ElectricMeasure, cancels that timeout and builds a fresh AMeasureBean stamped with GPS
 * and point distance. It then refreshes the rows and wave, plays a prompt and closes the dialog.
 * Buttons and keys are forwarded to the AcommInterface set through setCall. refreshSettings should
 * run before data arrives, since ff, depthUnit and voiceType steer formatting, wave values and the
 * prompt.
 */
package com.lorraren.pcmlib.view.AMeasureModel;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.RemarkBean;
import com.lorraren.pcmcomlib.event.ElectricMeasure;
import com.lorraren.pcmcomlib.event.ElectricMeasureShow;
import com.lorraren.pcmcomlib.event.MeasureSettings;
import com.lorraren.pcmcomlib.libcore.BaseView;
import com.lorraren.pcmcomlib.utils.PcmLibUtil;
import com.lorraren.pcmcomlib.utils.SpeechUtils;
import com.lorraren.pcmlib.utils.ResManagerFamily;
import com.lorraren.pcmlib.view.MainMeasureView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 交流测试界面视图
 **/
public class AMeasureView extends BaseView {
    TextView measure_ae;
    AMeasureLeftItemView measure_db_ma;
    AMeasureLeftItemView measure_depth;
    AMeasureLeftItemView measure_db_f;
    AMeasureLeftItemView measure_point_dis;
    AMeasureLeftItemView measure_signal_gain;
    LineWaveView measure_line;
    ImageView pcm_measure_direction;
    View pcm_save;
    View pcm_back;
    View pcm_repeat;
    View pcm_remark;
    LinearLayout ll_measure_bottom;
    private static final int SelectPictureMeasureCode = 301;
    private AcommInterface call;
    private int ff;
    private int depthUnit;
    private int voiceType;
    private int pointDis = 0;
    /**
     * -1 means no GPS fix has been set; elect_call_back tests gpsLat against it before computing a
     * point distance.
     */
    double gpsLong = -1, gpsLat = -1;
    /**
     * Set false when a measurement is requested and true when one arrives; the timeout task reads
     * it to decide whether to report failure.
     */
    private boolean isReceiveData=false;
    /**
     * Created up front so the cancel in elect_call_back always has a target. showProgress replaces
     * it each time, because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();

    /**
     * Set by setRemark when media is attached, then handed to OnClickBack as isCloseUp.
     */
    public boolean needSaveTip = false;
    private boolean isShowing = false;
    /**
     * Null until the first elect_call_back; save and remark do nothing useful until then.
     */
    private AMeasureBean measureBean;
    private ElectricMeasureShow currentElectricMeasure;

    public AMeasureBean getMeasureBean(){
        return measureBean;
    }

    public AMeasureView(Context context) {
        this(context, null);
    }

    public AMeasureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    @Override
    protected int onCreateContentView() {
        return R.layout.view_acomm_measure;
    }

    @Override
    public void onBaseInit() {

    }

    /**
     * Enter acts like the save button and F3 like the repeat button. Every key is then passed to
     * the base onKeyDown, whose result is returned.
     */
    public boolean onKeyDownMe(int keyCode, KeyEvent event) {
        LogUtils.e("lcy_test:KeyEvent");
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                saveCurrentData();
                break;
            case KeyEvent.KEYCODE_F3:
                if (call != null) {
                    call.OnClickRepeat(false);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (key == R.id.pcm_repeat) {
            if (call != null) {
                call.OnClickRepeat(false);
            }
        } else if (key == R.id.pcm_save) {
            saveCurrentData();
        } else if (key == R.id.pcm_back) {
            if (call != null) {
                call.OnClickBack(needSaveTip, measureBean);
            }
        } else if (key == R.id.measure_line) {
            if (call != null) {
                call.OnClickShowLine();
            }
        }else if (key==R.id.pcm_remark){
            // The remark editor opens only once a measurement exists to attach it to.
            if (measureBean!=null&&call!=null){
                call.OnClickRemark(measureBean.getRemarkBean());
            }

        }
    }

    public void refreshSettings(MeasureSettings settings) {
        if (null != settings) {
            this.ff = settings.getFF();
            this.depthUnit = settings.getDepthUnit();
            this.voiceType = settings.getVoiceType();
        }
    }

    public void setCall(AcommInterface call) {
        this.call = call;
    }

    /**
     * isPhone only ever hides the remark button and never shows it again; visibilityB true hides
     * the bottom button bar and false shows it.
     */
    public void setIsPhone(boolean isPhone, boolean visibilityB) {
        if (isPhone) {
            pcm_remark.setVisibility(GONE);
        }
        if (visibilityB) {
            ll_measure_bottom.setVisibility(GONE);
        } else {
            ll_measure_bottom.setVisibility(VISIBLE);
        }

    }

    public AcommInterface getCall() {
        return call;
    }

    private void initView() {
        pcm_measure_direction = findViewById(R.id.pcm_measure_direction);
        pcm_save = findViewById(R.id.pcm_save);
        pcm_back = findViewById(R.id.pcm_back);
        pcm_repeat = findViewById(R.id.pcm_repeat);
        pcm_remark = findViewById(R.id.pcm_remark);

        measure_ae = findViewById(R.id.measure_ae);
        measure_db_ma = findViewById(R.id.measure_db_ma);
        measure_depth = findViewById(R.id.measure_depth);
        measure_db_f = findViewById(R.id.measure_db_f);
        measure_point_dis = findViewById(R.id.measure_point_dis);
        measure_signal_gain = findViewById(R.id.measure_signal_gain);
        measure_line = findViewById(R.id.measure_line);
        ll_measure_bottom = findViewById(R.id.ll_measure_bottom);

        progressDialog = new ProgressDialog(getActivity(), R.style.style_process_dialog);
        progressDialog.setTitle("测量进度");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//显示进度
        progressDialog.setProgress(0);
        // updateProgress values are therefore percentages in 0..100.
        progressDialog.setMax(100);//意味着最小需要换算成 0-100之间

        pcm_repeat.setOnClickListener(this);
        pcm_save.setOnClickListener(this);
        pcm_back.setOnClickListener(this);
        measure_line.setOnClickListener(this);
        pcm_remark.setOnClickListener(this);

        // Fills the rows and the wave with a measurement parsed from six zero bytes, so the screen
        // has content before real data arrives.
        clearData();
    }

    /**
     * 演示用的波形数据
     */
    private void demoUpdataWave() {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        map.put(0, 20000);
        map.put(50, 19500);
        map.put(100, 19300);
        map.put(150, 16000);
        map.put(200, 14300);
        map.put(250, 14500);
        map.put(300, 14300);
        map.put(350, 14400);
        map.put(400, 14300);
        map.put(450, 11000);
        map.put(500, 8000);
        map.put(550, 8000);
        map.put(600, 7500);
        map.put(650, 7400);
        map.put(700, 7400);
        measure_line.setData(map);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.e(String.format("cmy:draw"));
    }

    /**
     * Needs both a callback and a measurement, otherwise only the failure toast appears. The
     * success toast follows OnClickSave no matter what that callback did.
     */
    public void saveCurrentData() {
        if (call != null&&measureBean!=null) {
            call.OnClickSave(measureBean);
            ToastUtils.showShort(getContext().getString(R.string.save_success));
        }else {
            ToastUtils.showShort(getContext().getString(R.string.save_fail));
        }
    }

    /**
     * Stored until the next elect_call_back, which copies these values into the new measurement's
     * remark.
     */
    public void setGps(double gpsLong, double gpsLat) {
        this.gpsLong = gpsLong;
        this.gpsLat = gpsLat;
    }

    //从控制里过来的应该是 底层传上来的交流测试数据

    public void elect_call_back(List<AMeasureBean> list, ElectricMeasure value) {
        // Stops the pending timeout so it cannot report failure after data has arrived.
        timer.cancel();
        LogUtils.e("lcy_test:elect_call_back"+ GsonUtils.toJson(value) );
        isReceiveData=true;
        LogUtils.e(String.format("cmy:") + value.toString());
        RemarkBean remarkBean = new RemarkBean();
        remarkBean.setGpsLat(gpsLat);
        remarkBean.setGpsLong(gpsLong);
        // Distance from the last stored point's GPS to the current fix, truncated to int. It needs
        // at least one stored point and a latitude fix; otherwise pointDis keeps its previous
        // value, which starts at 0.
        if (gpsLat != -1&&list!=null && list.size() > 0) {
            pointDis = (int) PcmLibUtil.getDistance(list.get(list.size() - 1).getRemarkBean().getGpsLong(), list.get(list.size() - 1).getRemarkBean().getGpsLat(), gpsLong, gpsLat);
        }
        remarkBean.setDistance(pointDis);//端点距离最后一个的点距
        // Replaced before setViewData, because setViewData writes the low-frequency mA value into
        // this new bean.
        measureBean = new AMeasureBean(value, remarkBean);
        setViewData(list, value);
        playPromptTone(value);
        LogUtils.e("lcy_test1111:elect_call_back"  );
        updateProgress(0);
        progressDialog.dismiss();
    }

    /**
     * SILENCE does nothing, VIBRATION gives a short buzz, VOICE speaks the current value, and any
     * other setting plays the shared sound at rate 2.
     */
    private void playPromptTone(ElectricMeasure value) {
        if (voiceType == MeasureConst.VOICE_INDEX.SILENCE) {

        } else if (voiceType == MeasureConst.VOICE_INDEX.VIBRATION) {
            //播放震动-短震
            ResManagerFamily.newInstance(getContext()).vibrateShort();
        } else if (voiceType == MeasureConst.VOICE_INDEX.VOICE) {
            //拿到最有信号值  转换成ma
            String ma = PcmLibUtil.electToString((int) Math.round(value.getPosDBmA() * 10000.0));//放大一万倍
            // "mA" is tested first because it also contains "A"; replacing "A" first would leave
            // the milli prefix behind.
            if (ma.contains("mA")) {
                ma = ma.replace("mA", "毫安");
            } else {
                ma = ma.replace("A", "安");
            }
            SpeechUtils.getInstance(getContext()).speakText(ma);
        } else {
            MainMeasureView.luozisound.play(MainMeasureView.soundId, 1F, 1F, 0, 0, 2F);
        }
    }

    private void setViewData(List<AMeasureBean> list, ElectricMeasure value) {
        //设置最新传过来的 数据
        ElectricMeasureShow temp=new ElectricMeasureShow(value, ff, depthUnit, pointDis);
        // For ff above 2 the wave uses the pos values, otherwise the low-FF values; the same
        // choice is made for the history below.
        int posDBmAInt = ff > 2 ? temp.getPosDBmAInt() : temp.getLowDBmAInt();
        // Null during clearData from the constructor, before any measurement exists.
        if (measureBean!=null){
            measureBean.setPowLowFfmA(temp.getLowDBmAInt());
        }
        refreshElectricMeasureUI(temp);

        currentElectricMeasure=temp;
        //按累计点距生成波形点
        Map<Integer, Integer> map = new LinkedHashMap<>();
        // Keys are running distances between consecutive stored points. For example, three points
        // 10 m apart give keys 0, 10 and 20. Each addition is truncated to int, and two points at
        // the same key overwrite each other.
        int lastKey = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int itemValue = ff > 2 ? list.get(i).getPosDBmA() : list.get(i).getPowLowFfmA();
                if (i > 0) {
                    lastKey = (int) (lastKey + PcmLibUtil.getDistance(list.get(i-1).getRemarkBean().getGpsLong(), list.get(i-1).getRemarkBean().getGpsLat(),
                            list.get(i).getRemarkBean().getGpsLong(), list.get(i).getRemarkBean().getGpsLat()));
                }
                map.put(lastKey, itemValue);
            }
            // The current point sits pointDis past the last stored one, so with pointDis 7 it
            // lands at 27. With no history it goes at key 0.
            lastKey = pointDis + lastKey;

        }
        map.put(lastKey, posDBmAInt);

        measure_line.setData(map);
    }


    /**
     * Writes the formatted values into the rows; the distance row appends its unit text directly
     * to the number.
     */
    public void refreshElectricMeasureUI(ElectricMeasureShow electricMeasure) {
        measure_db_ma.setData(electricMeasure.getPosDBmA());//mA值

        measure_depth.setData(electricMeasure.getH());//导向深度

        measure_db_f.setData(electricMeasure.getFfModel());//F极性电流
        measure_point_dis.setData(electricMeasure.getDistance() + electricMeasure.getDistanceUnit());//点距，单位为米或英尺
        measure_signal_gain.setData(electricMeasure.getDbAcvg());//信号衰减
        measure_ae.setText(electricMeasure.getLowDBmA());

    }

    public void updateProgress(int value) {
        if (progressDialog != null) {
            LogUtils.e("lcy_test1111:value"  +value);
            progressDialog.setProgress(value);
        }
    }

    public void clearData() {
        setViewData(null, new ElectricMeasure(new byte[6]));
    }

    private ProgressDialog progressDialog;

    /**
     * Behaves like the repeat button, asking the callback for a non-silent repeat.
     */
    public void onSendCode() {
        if (call != null) {
            if (call != null) {
                call.OnClickRepeat(false);
            }
        }
    }

    /**
     * Call only after a measurement exists, since measureBean is dereferenced directly. The
     * incoming remark takes over the measurement's GPS so editing keeps its location. Any non-null
     * pictures, voices or videos list sets needSaveTip.
     */
    public void setRemark(RemarkBean remarkBean){
        RemarkBean remarkBean1 = measureBean.getRemarkBean();
        if (remarkBean1 != null){
            remarkBean.setGpsLat(remarkBean1.getGpsLat());
            remarkBean.setGpsLong(remarkBean1.getGpsLong());
            if (remarkBean.getPics()!=null||remarkBean.getVoices()!=null||remarkBean.getVideos()!=null){
                needSaveTip=true;
            }
        }
        measureBean.setRemarkBean(remarkBean);
    }

    /**
     * Implemented by the host. Within this view OnClickRepeat is only ever passed false.
     */
    public interface AcommInterface {
        void OnClickRepeat(boolean isSilentRepeat);

        void OnClickSave(AMeasureBean measureBean);

        void OnClickBack(boolean isCloseUp, AMeasureBean measureBean);

        void OnClickShowLine();

        void OnClickRemark(RemarkBean remarkBean);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        isShowing = false;
        setVisibility(GONE);
    }

    //展示视图数据

    public void showFull(boolean isUpdate) {
        isShowing = true;
        LogUtils.e("lcy_test1111:showFull"  +isUpdate );
        if (!isUpdate){
            showProgress();
        }
        setVisibility(VISIBLE);
    }

    /**
     * If no data arrives within 10000 ms, a failure toast appears and the dialog closes. That work
     * is posted to the UI thread because TimerTask runs on the timer's own thread.
     */
    private void showProgress() {
        isReceiveData=false;
        updateProgress(0);
        progressDialog.show();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isReceiveData) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(R.string.measure_fail);
                            progressDialog.dismiss();
                        }
                    });
                }

            }
        }, 10000);
    }

    /**
     * Holds the last values shown, including the zeroed state from clearData.
     */
    public ElectricMeasureShow getCurrentElectricMeasure() {
        return currentElectricMeasure;
    }
}
