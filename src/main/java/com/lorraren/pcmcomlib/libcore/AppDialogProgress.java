/*
 * Busy dialog that shows the dialog_wait layout with an optional message and two images spun by
 * one shared AnimationSet. The constructor builds the views and the animation, so setTextMsg and
 * show work right after construction. show starts the rotation on both images before showing, and
 * dismiss resets the set afterwards.
 */
package com.lorraren.pcmcomlib.libcore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraren.pcmbaselib.R;

public class AppDialogProgress extends BaseDialog {

    private ImageView wat_car_bai;
    private TextView tv_text_wait;
    private ImageView wait_quan;
    //旋转动画
    private AnimationSet animationSet;

    public AppDialogProgress(Activity mActivity) {
        super(mActivity);
        init();
    }

    /**
     * Null or empty text keeps whatever the label already shows; returns this for chaining.
     */
    public AppDialogProgress setTextMsg(String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_text_wait.setText(text);
        }
        return this;
    }

    private void init() {

        super.setContentView(R.layout.dialog_wait);

        // Must come after setContentView, which applies BaseDialog's default padding of a tenth of
        // the display width; this sets it back to zero.
        paddings(0);

        tv_text_wait = (TextView) findViewById(R.id.tv_text_wait);
        wait_quan = (ImageView) findViewById(R.id.wait_quan);
        wat_car_bai = (ImageView) findViewById(R.id.wat_car_bai);

        loadIng();
    }

    @Override
    public void show() {
        wait_quan.startAnimation(animationSet);
        wat_car_bai.startAnimation(animationSet);
        super.show();
    }

    /**
     * 加载中动画效果
     */
    private void loadIng() {
        animationSet = new AnimationSet(true);//初始化动画集合
        // Turns from 0 to 359 degrees about the view's centre (0.5 of its own width and height)
        // once per 1000 ms, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //旋转动画重复次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1000);
        //添加动画轨迹（线性）
        Interpolator lin = new LinearInterpolator();
        animationSet.setInterpolator(lin);
        //将旋转动画加入到动画集合中
        animationSet.addAnimation(rotateAnimation);
    }
    @Override
    public void dismiss() {
        super.dismiss();

        animationSet.reset();
    }
}
