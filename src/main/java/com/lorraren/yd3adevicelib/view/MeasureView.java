/*
 * Displays one thickness reading with its unit and a direction icon, and colours the number red
 * when it is outside the alarm limits. onBaseInit looks up the child views and forwards taps on
 * the unit and direction views to an OnSetting listener. setData runs CheckAlarm on the display
 * value, sets the text colour and binds value and unit. Bounds arrive as strings, where empty,
 * null or "--" means that bound is unset.
 */
package com.lorraren.yd3adevicelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.kd.BaseAppView;
import com.lorraren.yd3adevicelib.GatherBean;
import com.lorraren.yd3adevicelib.R;
import com.lorraren.yd3adevicelib.common.LogUtil;

public class MeasureView extends BaseAppView {
    private final String TAG="cmy:"+this.getClass().getSimpleName();
    public TextView scanNum;//厚度值
    public TextView scanUnit;//单位
    private ImageView fangxiang;//方向
    /**
     * Clicks on the unit and direction views call this directly, so setListener must be called
     * before those views can be tapped.
     */
    private OnSetting listener;

    public MeasureView(Context context) {
        super(context);
    }

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.layout_yd3a_measure_view;
    }

    @Override
    protected void onBaseInit() {
        scanNum=(TextView)findViewById(R.id.scanNum);
        scanUnit=(TextView)findViewById(R.id.scanUnit);
        fangxiang=(ImageView)findViewById(R.id.fangxiang);
        //click事件
        scanUnit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnClickDW();
            }
        });
        fangxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnClickFX();
            }
        });
    }

    //是否可用
    public void DisableClick(boolean f){
        // true lets the direction icon and unit text receive taps; false stops them.
        fangxiang.setClickable(f);
        scanUnit.setClickable(f);
    }


    /**
     * 显示到自己
     * @param gatherBean
     * @param up
     * @param down
     */
    public boolean setData(GatherBean gatherBean, String up, String down){
        // GatherBean's display string is used both for the limit check and as the shown number.
        boolean isAlarm=CheckAlarm(gatherBean.getReShow(),up,down);//判断是否超限
        setMeasureBgColor(isAlarm);
        bindData(gatherBean.getReShow(),gatherBean.getReDanW());
        return isAlarm;
    }


    /**
     * 显示到自己
     * @param gatherBean
     * @param up
     * @param down
     */
    public void setData1(GatherBean gatherBean, String up, String down){
        // Same as setData, except the alarm result is not returned.
        boolean isAlarm=CheckAlarm(gatherBean.getReShow(),up,down);//判断是否超限
        setMeasureBgColor(isAlarm);
        bindData(gatherBean.getReShow(),gatherBean.getReDanW());
    }
    /**
     * 超限报警,上下限
     * @param value
     * @param up
     * @param down
     */
    public boolean CheckAlarm(String value, String up, String down) {
        // Null and empty bounds are normalised to "", so later checks only have to compare against
        // "" and "--".
        if (StringUtils.isEmpty(up)) {
            up = "";
        }
        if (StringUtils.isEmpty(down)) {
            down = "";

        }
        // Upper bound unset: only a nonzero lower bound is checked, e.g. down "2", value "1.5"
        // gives true.
        if (up.equals("") || up.equals("--")) {//上限为空，直接判断下限
            if (!down.equals("") && !down.equals("--")) {
                // A bound of 0 counts as unset, so no alarm comes from it.
                if (Float.parseFloat(down) != 0)
                    if (Float.parseFloat(value) < Float.parseFloat(down)) {
                        return true;
                    }
            }
        } else{
            // Lower bound unset: only a nonzero upper bound is checked, e.g. up "10", value "12"
            // gives true.
            if (down.equals("") || down.equals("--")) {//下限为空，直接判断上限
                if (!up.equals("") && !up.equals("--")) {
                    if (Float.parseFloat(up) != 0)
                        if (Float.parseFloat(value) > Float.parseFloat(up)) {
                            return true;
                        }
                }
            } else{
                // Both bounds given: any set bound must parse as a float, and value must too
                // whenever it is compared.
                if (Float.parseFloat(down) == 0&&Float.parseFloat(up) == 0) {//上下限都为0时不报警
                    return false;
                } else {
                    // Both nonzero: outside [down, up] alarms, e.g. down "2", up "10", value "11"
                    // gives true.
                    if (Float.parseFloat(down) != 0 && Float.parseFloat(up) != 0) {//上下限都不为0时判断范围
                        if (Float.parseFloat(value) < Float.parseFloat(down) || Float.parseFloat(value) > Float.parseFloat(up)) {
                            return true;
                        }
                    }
                    //上限为0时判断下限,下限为0判断上限

                    if (Float.parseFloat(up) != 0 &&Float.parseFloat(value) > Float.parseFloat(up)) {
                        return true;
                    }
                    if (Float.parseFloat(down) != 0 && Float.parseFloat(value) < Float.parseFloat(down)) {
                        return true;
                    }
                }
            }
        }
        // Reached when no set, nonzero bound is crossed, including when both bounds are unset.
        return false;

    }

    /**
     * 显示测量值和单位
     *
     * @param num
     * @param unit
     */
    public void bindData(String num, String unit) {
        scanNum.setText(num);
        scanUnit.setText(unit);
    }


    /**
     * 绑定方向图标
     * @param fx
     */
    public void setProbFx(int fx) {
        // Codes 0 to 4 select an icon; any other code keeps this default, the same icon as code 0.
        int bgId = R.drawable.hard_fx_xia;
        LogUtil.e("cmy:"+"fx:" + fx);
        switch (fx) {
            case 0:
                bgId = R.drawable.hard_fx_xia;
                break;
            case 1:
                bgId = R.drawable.hard_fx_left_xia;
                break;
            case 2:
                bgId = R.drawable.hard_fx_left;
                break;
            case 3:
                bgId = R.drawable.hard_fx_left_shang;
                break;
            case 4:
                bgId = R.drawable.hard_fx_shang;
                break;

        }
        fangxiang.setImageResource(bgId);


    }

    //设置单位
    public void setScanUnit(String unit) {
        scanUnit.setText(unit);
    }

    //得到默认单位
    public String getScanUnit() {
        // Returns the unit text currently shown, trimmed, whether set by bindData or setScanUnit.
        String unit = scanUnit.getText().toString().trim();

        return unit;
    }

    /**
     * 报警显示
     * @param b
     */
    public void setMeasureBgColor(boolean b) {
        // Only the number's text colour changes, red on alarm and white otherwise.
        int colorId = b ? R.color.lorraren_red : R.color.lorraren_white;
        int color = getResources().getColor(colorId);
        scanNum.setTextColor(color);
    }

    public void setListener(OnSetting listener) {
        this.listener = listener;
    }

    /**
     * 设置接口
     */
    public interface OnSetting {
        //单位切换
        void OnClickDW();
        //方向
        void OnClickFX();
    }
}
