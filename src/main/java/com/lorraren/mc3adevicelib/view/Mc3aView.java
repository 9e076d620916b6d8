/*
 * Shows one measurement: the probe name, the current reading with its unit and colour, a pause or
 * error state, saved and total counts, and in statistic mode the maximum, minimum, average and
 * standard deviation. Setters that record values callers read back (currentGatherBean, prob) do so
 * on the calling thread, then post every view change through ViewUtils.runOnUiThread, so they may
 * be called from a worker thread. setLibData decodes DataAll JSON and feeds setData, setStatistic
 * and setSavedNum in that order; setModel only toggles the statistic block.
 */
package com.lorraren.mc3adevicelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.kd.BaseAppView;
import com.lorraren.mc3adevicelib.GatherBean;
import com.lorraren.mc3adevicelib.R;
import com.lorraren.mc3adevicelib.bean.DataAll;
import com.lorraren.mc3adevicelib.bean.DataDetail;
import com.lorraren.mc3adevicelib.common.LogUtil;

/**
 * 测量结果显示：探头、当前读数与单位、状态（暂停/错误）、已保存数和测量数，
 * 统计模式下还显示最大、最小、平均值和标准差。
 * 读数可能在串口线程到达，所以界面更新都放到 UI 线程；当前读数和探头立即记下。
 */
public class Mc3aView extends BaseAppView {

    /**
     * Log prefix built from the class's simple name, e.g. "cmy:Mc3aView" for this class.
     */
    private final String TAG = "cmy:" + this.getClass().getSimpleName();

    private TextView tv_prob;
    private TextView scanNum;
    private TextView scanUnit;
    private TextView tv_state;
    private TextView tv_saved_num;
    private TextView tv_total_num;
    private View ll_statistic;
    private TextView tv_max;
    private TextView tv_min;
    private TextView tv_avg;
    private TextView tv_sd;

    private GatherBean currentGatherBean;//当前读数，错误后为空
    private String prob;//探头型号

    public Mc3aView(Context context) {
        super(context);
    }

    public Mc3aView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mc3aView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.layout_mc3a_view;
    }

    /**
     * Every view field must be bound here before any setter's Runnable runs, because those
     * Runnables use the fields without null checks.
     */
    @Override
    protected void onBaseInit() {
        tv_prob = findViewById(R.id.tv_prob);
        scanNum = findViewById(R.id.scanNum);
        scanUnit = findViewById(R.id.scanUnit);
        tv_state = findViewById(R.id.tv_state);
        tv_saved_num = findViewById(R.id.tv_saved_num);
        tv_total_num = findViewById(R.id.tv_total_num);
        ll_statistic = findViewById(R.id.ll_statistic);
        tv_max = findViewById(R.id.tv_max);
        tv_min = findViewById(R.id.tv_min);
        tv_avg = findViewById(R.id.tv_avg);
        tv_sd = findViewById(R.id.tv_sd);
    }

    public GatherBean getCurrentGatherBean() {
        return currentGatherBean;
    }

    /**
     * 显示一个读数
     *
     * @param bean  读数
     * @param color 颜色资源 id（R.color.xxx）
     */
    public void setData(GatherBean bean, int color) {
        // A null reading is ignored, so the previous reading stays shown and stored.
        if (bean == null) {
            return;
        }
        // Stored before the UI post so getCurrentGatherBean returns the new reading at once, even
        // before the screen shows it.
        currentGatherBean = bean;
        LogUtil.e(TAG + bean);
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanNum.setText(bean.getReShow());
                scanUnit.setText(bean.getReDanW());
                // color is a resource id resolved here, not a colour value; the state text is
                // cleared because a fresh reading ends any pause or error message.
                scanNum.setTextColor(getResources().getColor(color));
                tv_state.setText("");
            }
        });
    }

    /**
     * 测量暂停：读数保留，状态显示暂停
     */
    public void cancelMeasure() {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_state.setText(R.string.mc3a_state_pause);
            }
        });
    }

    /**
     * 测量错误：读数作废
     */
    public void setError() {
        // Cleared at once so getCurrentGatherBean returns null from now until the next setData.
        currentGatherBean = null;
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanNum.setText("--");
                scanNum.setTextColor(getResources().getColor(R.color.lorraren_red));
                tv_state.setText(R.string.mc3a_state_error);
            }
        });
    }

    public void setSavedNum(int num) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_saved_num.setText(String.valueOf(num));
            }
        });
    }

    public void setTotalNum(int num) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_total_num.setText(String.valueOf(num));
            }
        });
    }

    /**
     * 统计值：最大、最小、平均、标准差
     */
    public void setStatistic(GatherBean max, GatherBean min, GatherBean avg, String sd) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_max.setText(getShowStr(max));
                tv_min.setText(getShowStr(min));
                tv_avg.setText(getShowStr(avg));
                // sd arrives as text; a null value shows "--" like the other empty statistics.
                tv_sd.setText(sd == null ? "--" : sd);
            }
        });
    }

    public void setProbData(String prob) {
        // Kept on the calling thread so getProb answers at once.
        this.prob = prob;
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_prob.setText(prob);
            }
        });
    }

    public String getProb() {
        return prob;
    }

    /**
     * 读数加单位，如 "12.3μm"；没有读数时为 "--"
     */
    public String getShowStr(GatherBean bean) {
        if (bean == null || bean.getReShow() == null) {
            return "--";
        }
        // A null unit is dropped: value "12.3" with a null unit gives "12.3".
        return bean.getReShow() + (bean.getReDanW() == null ? "" : bean.getReDanW());
    }

    /**
     * 显示外部传来的数据（DataAll 的 json）：当前读数（状态 5 为报警红色）、统计值和已保存数
     */
    public void setLibData(String json) {
        DataAll dataAll = GsonUtils.fromJson(json, DataAll.class);
        DataDetail detail = dataAll == null ? null : dataAll.getDetail();
        // Unparsable-to-null data or a missing detail returns here and leaves the view as it was.
        if (detail == null) {
            return;
        }
        // State 5 shows the reading in red, any other state in white; a null src makes setData do
        // nothing, yet the statistics and saved count below still update.
        setData(detail.getSrc(), detail.getState() == 5 ? R.color.lorraren_red : R.color.lorraren_white);
        setStatistic(detail.getMax(), detail.getMin(), detail.getAvg(), detail.getSd());
        setSavedNum(detail.getSavedNum());
    }

    /**
     * 显示模式：0 统计模式，显示统计值；其它（4 简单模式）只显示读数和数量
     */
    public void setModel(int model) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only model 0 shows the statistic block; any other value hides it.
                ll_statistic.setVisibility(model == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
