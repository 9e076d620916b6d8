/*
 * A modal dialog that plays a local video file and asks whether to keep it: play starts the player
 * when the file exists and shows the dialog, and the save and cancel buttons report through
 * OnPlayCallBack before dismissing. Every dismissal resets the player. setCallBack is optional;
 * without it the buttons only close the dialog.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ScreenUtils;
import com.lorraren.cmylib.R;
import com.lorraren.ut3adevicelib.dialog.BaseDialog;

import java.io.File;

public class VideoPlayDialog extends BaseDialog {
    private JzvdStd jz_video;
    private OnPlayCallBack callBack;

    public void setCallBack(OnPlayCallBack cb){
        callBack  = cb;
    }
    public interface OnPlayCallBack{
        /**
         * isCancel is true for the cancel button (the video is to be deleted) and false for the
         * save button (the video is kept).
         */
        void playBack(boolean isCancel);
    }

    public VideoPlayDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_mp4_play_layout);
        getWindow().setDimAmount(0.6f);
        // 点是否触摸外围部分是否可关闭
        setCanceledOnTouchOutside(false);
        // 物理按钮是否可关闭
        setCancelable(false);
        paddings(0);
        initView();
    }

    private void initView() {
        jz_video = findViewById(R.id.jz_video);

        // The player takes 55% of the screen in each direction, e.g. a 1080×1920 screen gives
        // 594×1056.
        ViewGroup.LayoutParams layoutParams = jz_video.getLayoutParams();
        double ratio = 0.55;
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        layoutParams.width = (int)((float)width * ratio);
        layoutParams.height = (int)((float)height * ratio);
        jz_video.setLayoutParams(layoutParams);

        Button save = findViewById(R.id.play_save);
        save.setOnClickListener(v -> {

            if(callBack != null){
                // The save button reports isCancel false, so the video is kept.
                callBack.playBack(false);
            }
            dismiss();

        });

        Button cancel = findViewById(R.id.play_cancel);
        cancel.setOnClickListener(v -> {
            if(callBack != null){
                callBack.playBack(true);
            }
            dismiss();
        });
    }

    /**
     * Resetting here stops playback whichever button closes the dialog.
     */
    @Override
    public void dismiss() {
        jz_video.reset();
        super.dismiss();
    }

    public void play(String urlpath){
        File file = new File(urlpath);
        // If the file does not exist the dialog still shows, with nothing loaded in the player.
        if (file.exists()){
            jz_video.setUp(urlpath, "");
            jz_video.setScreenNormal();
            // Clicking the start button from code begins playback without user input.
            jz_video.startButton.performClick();
        }
        show();
    }
}
