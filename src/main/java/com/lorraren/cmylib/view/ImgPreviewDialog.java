/*
 * Shows an image in a modal dialog that the user leaves only through its save or cancel button.
 * Each button reports the choice to an optional callback and then dismisses the dialog. preview
 * loads the file into the image view when the file exists and shows the dialog either way.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lorraren.cmylib.R;
import com.lorraren.ut3adevicelib.dialog.BaseDialog;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;

import java.io.File;

public class ImgPreviewDialog extends BaseDialog {
    private ImageView img_preview;

    /**
     * playBack receives true for cancel and false for save.
     */
    public interface OnPlayCallBack {
        void playBack(boolean isCancel);
    }

    private OnPlayCallBack callBack;

    public void setCallBack(OnPlayCallBack callBack) {
        this.callBack = callBack;
    }

    // 构造方法，初始化Dialog
    public ImgPreviewDialog(Activity activity) {
        super(activity);
        this.setContentView(R.layout.dialog_img_preview_layout);// 在当前的绘图视图会话中将声明附加到窗口
        // 设置窗口大小及透明度
        getWindow().setDimAmount(0.6f);// 设置背景窗口是否暗淡
        this.setCanceledOnTouchOutside(false); //设置窗口之外是否可以触碰，不能点击取消
        this.setCancelable(false); //设置是否够取消，不能按返回键取消
        paddings(0);
        initView();
    }

    /**
     * @Description 初始化页面数据
     */
    private void initView() {
        img_preview = (ImageView) findViewById(R.id.img_preview);
        ViewGroup.LayoutParams layoutParams = img_preview.getLayoutParams();
        // Sizes the image view to 55% of the screen in each direction, truncated: a 1080x1920
        // screen gives 594x1056.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.55);
        layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.55);
        img_preview.setLayoutParams(layoutParams);

        Button play_save = (Button)  findViewById(R.id.play_save);
        // The callback runs before dismiss, so it sees the dialog still showing.
        play_save.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.playBack(false);
            }
            dismiss();
        });

        Button play_cancel = (Button)  findViewById(R.id.play_cancel);
        play_cancel.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.playBack(true);
            }
            dismiss();
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * @Description 预览图片
     * @Parameter img_path 图片路径
     */
    public void preview(String img_path) {
        // A missing file skips loading, but the dialog still opens, showing whatever the image
        // view last held.
        if (new File(img_path).exists()) {
            LogUtils.e("lcy_test：img_path:" + img_path);

            GlideEngine.loadImage(img_preview, img_path);
        }
        this.show();
    }


}
