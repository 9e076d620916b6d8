/*
 * A dialog that changes either gain or gate with plus and minus buttons and previews both on a
 * SurfaceView: a green sine whose amplitude follows the gain and a red line whose height follows
 * the gate. showGain picks the mode, loads the stored values and sets the bounds, so it must run
 * before the buttons are used. surfaceChanged supplies the surface size and draws the first frame.
 * Each step redraws and reports through SetGainCallBack; the default button hands restoring to the
 * callback, and the update button saves both values through Preferences.
 */
package com.lorraren.hc3adevicelib.dialog;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraren.hc3adevicelib.R;
import com.lorraren.hc3adevicelib.hc3a.Agreement;
import com.lorraren.hc3adevicelib.hc3a.Preferences;

public class GainSetDialog extends DialogBase implements SurfaceHolder.Callback {

    /**
     * May be null; every use is null-checked.
     */
    private SetGainCallBack callBack;


    private Button btn_gain_add;
    private Button btn_gain_sub;

    private SurfaceView sfv;
    private SurfaceHolder sfh;

    private Paint paintGain = new Paint();
    private Paint paintGate = new Paint();

    private Paint paintXuLine = new Paint();
    private Paint paintXLine = new Paint();


    /**
     * Vertical middle of the surface in pixels, recomputed from height on each path rebuild; both
     * the sine and the gate line are measured from it.
     */
    private int centerY;

    private Path mPath;

    /**
     * Set only in surfaceChanged; before that both are 0 and the path has no points.
     */
    private int width, height;

    private TextView tv_gain_value;
    private int gainValue;//增益
    private int gateValue;//阀门
    /**
     * Inclusive bounds for the value being edited, set by showGain: 8 to 49 for gain, 1 to 50 for
     * gate.
     */
    private int min, max;
    /**
     * Chooses which value the buttons change and which value OnSetBack reports.
     */
    private boolean gain_type = true;//true :比较增益, false:比较阀门
    private View gain_update;
    private View gain_default;
    private View gain_cancel;
    private TextView gain_title;

    /**
     * The path is rebuilt before drawing, because SimpleDraw only strokes whatever mPath holds.
     */
    void LoadSurface(int y, int gateValue) {
        initXYPoint(y);
        SimpleDraw(gateValue);
    }

    public GainSetDialog(Activity context, SetGainCallBack call) {
        super(context, R.style.ActivityDialog);
        this.callBack = call;
        paintGain.setColor(Color.GREEN);
        paintGain.setStyle(Paint.Style.STROKE);
        paintGain.setAntiAlias(true);
        paintGain.setStrokeWidth(3);
        paintGate.setColor(Color.RED);
        paintGate.setStrokeWidth(3);
        paintXLine.setColor(Color.LTGRAY);
        paintXLine.setStrokeWidth(1);
        paintXuLine.setColor(Color.LTGRAY);
        paintXuLine.setStrokeWidth(1);
        // Dashes of 5 px drawn and 5 px gap for the grid lines.
        paintXuLine.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        mPath = new Path();
        initView();

    }

    private void initView() {
        super.setContentView(R.layout.dialog_gain_set);
        paddings(20);
        btn_gain_add = (Button) findViewById(R.id.btn_gain_add);
        btn_gain_sub = (Button) findViewById(R.id.btn_gain_sub);
        // The dialog itself handles clicks, and onClick dispatches on the view id.
        btn_gain_sub.setOnClickListener(this);
        btn_gain_add.setOnClickListener(this);
        tv_gain_value = (TextView) findViewById(R.id.tv_gain_value);
        gain_title = (TextView) findViewById(R.id.gain_title);
        sfv = (SurfaceView) findViewById(R.id.sv_sin);
        sfv.setZOrderOnTop(true);
        sfh = sfv.getHolder();
        sfh.addCallback(this);
        gain_cancel = findViewById(R.id.gain_cancel);
        gain_cancel.setOnClickListener(this);
        gain_default = findViewById(R.id.gain_default);
        gain_default.setOnClickListener(this);
        gain_update = findViewById(R.id.gain_update);
        gain_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gain_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_gain_add) {
            if (gain_type) {
                // Because the check is value > max-1, the value can reach max exactly: gain 48
                // goes to 49, and at 49 the click does nothing.
                if (gainValue > max - 1)
                    return;
                gainValue += 1;
                tv_gain_value.setText(String.valueOf(gainValue));
            } else {
                if (gateValue > max - 1)
                    return;
                gateValue += 1;
                tv_gain_value.setText(String.valueOf(gateValue));
            }
            // Redraws with both values, so the preview always shows the current gain and gate
            // together.
            LoadSurface(gainValue, gateValue);
            if (callBack != null) {
                callBack.OnSetBack(gain_type ? gainValue : gateValue, gain_type);
            }
        } else if (v.getId() == R.id.btn_gain_sub) {
            if (gain_type) {
                // The lower bound stops at min itself: gate 1 cannot go lower.
                if (gainValue <= min)
                    return;
                gainValue -= 1;
                tv_gain_value.setText(String.valueOf(gainValue));
            } else {
                if (gateValue <= min)
                    return;
                gateValue -= 1;
                tv_gain_value.setText(String.valueOf(gateValue));
            }
            LoadSurface(gainValue, gateValue);
            if (callBack != null)
                callBack.OnSetBack(gain_type ? gainValue : gateValue, gain_type);
        } else if (v.getId() == R.id.gain_default) {
            // Only the in-memory value for the current mode is reset; restoring the stored setting
            // is left to OnSetDefault.
            int[] dataZf = Agreement.getLocal_data_zf_default();
            if (gain_type)
                gainValue = dataZf[0];
            else
                gateValue = dataZf[1];
            if (callBack != null)
                callBack.OnSetDefault();
            dismiss();
        } else if (v.getId() == R.id.gain_update) {
            int[] dataZf = Agreement.getLocal_data_zf_default();
            // Both current values are written, whatever the mode, so saveDefault always receives
            // the gain and gate as a pair.
            dataZf[0] = gainValue;
            dataZf[1] = gateValue;
            Preferences.saveDefault(dataZf[0], dataZf[1]);
            dismiss();
        }
    }

    void initXYPoint(int y) {
        // Amplitude is y*dy, where dy = centerY/50 in integer math. With height 400, centerY is
        // 200 and dy is 4, so gain 20 peaks 80 px from the axis. sin(2i·π/180) repeats every 180
        // px, and heights under 100 make dy 0, which gives a flat line.
        centerY = height / 2;
        int dy = centerY / 50;
        mPath.reset();
        // Adds one point per x pixel across the full width.
        mPath.moveTo(0, centerY);
        for (int i = 0; i < width; i++) {
            int tempY = (int) (y * dy * Math.sin(2 * i * Math.PI / 180) + (centerY));
            mPath.lineTo(i, tempY);
        }
    }

    /**
     * 画坐标系
     *
     * @param canvas
     */
    void DrawXY(Canvas canvas) {
        // Grid spacing is height/10 in integer math: five dashed lines above and five below the
        // solid axis, plus ten vertical lines width/10 apart starting at x=0.
        int gap = 0;
        //横坐标轴
        canvas.drawLine(gap, centerY, width, centerY, paintXLine);
        //横坐标网格线
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(gap, centerY - height / 10 * i, width,
                    centerY - height / 10 * i, paintXuLine);// 横轴上方
            canvas.drawLine(gap, centerY + height / 10 * i, width,
                    centerY + height / 10 * i, paintXuLine);// 横轴下方
        }
        for (int i = 0; i < 10; i++) {
            canvas.drawLine(width / 10 * i, 0, width / 10 * i, height, paintXuLine);
        }
    }

    void SimpleDraw(int gateValue) {
        // The canvas stays locked until unlockCanvasAndPost, and the surface must already exist;
        // surfaceChanged ensures this for its own call.
        Canvas canvas = sfh.lockCanvas();
        // CLEAR wipes the previous frame, including its alpha, before the gray background is
        // filled.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.GRAY);
        DrawXY(canvas);
        canvas.drawPath(mPath, paintGain);
        // Offset is (height/100)*gate: with height 400, each step is 4 px, so gate 10 sits 40 px
        // above the axis. This is about the same scale as the sine, so a gate equal to the gain
        // touches its peaks.
        canvas.drawLine(0, centerY - height / 100 * gateValue, width,
                centerY - height / 100 * gateValue, paintGate);
        sfh.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Stores the new size and redraws, so every resize rebuilds the path at the new scale.
        this.width = width;
        this.height = height;
        LoadSurface(gainValue, gateValue);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void showGain(boolean b) {
        gain_type = b;
        // A stored 0 counts as unset and falls back to the Agreement defaults.
        gainValue = Preferences.getZengYi();
        if (gainValue == 0)
            gainValue = Agreement.getLocal_data_zf_default()[0];
        gateValue = Preferences.getFaMen();
        if (gateValue == 0)
            gateValue = Agreement.getLocal_data_zf_default()[1];
        // Sets the shown value, button labels, title and bounds for the chosen mode.
        if (b) {
            tv_gain_value.setText(gainValue + "");
            btn_gain_add.setText(R.string.gain_add);
            btn_gain_sub.setText(R.string.gain_sub);
            gain_title.setText(R.string.gain_set);
            min = 8;
            max = 49;
        } else {
            tv_gain_value.setText(gateValue + "");
            btn_gain_add.setText(R.string.gate_add);
            btn_gain_sub.setText(R.string.gate_sub);
            gain_title.setText(R.string.gate_set);
            min = 1;
            max = 50;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * OnSetBack receives the new value and whether it is the gain; OnSetDefault fires when the
     * default button is pressed.
     */
    public interface SetGainCallBack {
        void OnSetBack(int value, boolean gainType);
        void OnSetDefault();
    }
}
