/*
 * Hosts the Fm measurement view in a dialog. The constructor inflates the layout, builds an
 * FmMeasureOuterView through FmFullViewBuilder, swaps it into the main_measure_root container and
 * makes it draggable. A small camera preview is attached over the content or detached again by a
 * toggle text view. Key presses are handed to the measurement view.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraren.cmylib.DragViewUtil;
import com.lorraren.cmylib.R;
import com.lorraren.pcmcomlib.config.PcmCache;
import com.lorraren.ut3adevicelib.common.CmyViewUtil;

/**
 * @description： Fm测量-测量数据窗口
 */
public class FmFullDialog extends LorrarenBaseFullDialog {
    private RelativeLayout rl_all_view;
    private FrameLayout main_measure;
    private FmMeasureOuterView rootView;
    private ViewSmallCameraPreview camera_preview;
    private TextView tv_open_preview;
    /**
     * Tracks whether camera_preview is attached to rl_all_view; the toggle relies on it to pair
     * each addView with a removeView.
     */
    private boolean isOpenPreview=false;
    public FmFullDialog(Activity context, MeasureResult measureCall, boolean isShowBack) {
        super(context);
        setContentView(R.layout.fm_measure_dialog);
        initView();
        setFullDialog();
        rl_all_view = (RelativeLayout) findViewById(R.id.rl_all_view);
        myMeasureCall = measureCall;
        main_measure = (FrameLayout) findViewById(R.id.main_measure_root);
        PcmCache.setContext(context);
        rootView = FmFullViewBuilder.ViewBuilder(context,measureCall,isShowBack);
        CmyViewUtil.replaceView(main_measure, rootView);
        DragViewUtil.registerDragAction(rootView);
        // Created here but not attached; it appears only once the toggle is tapped.
        camera_preview = new ViewSmallCameraPreview(context);
        camera_preview.SetClickListener(new ViewSmallCameraPreview.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(boolean isFront) {
                // Detaches, reinitializes with the isFront flag, then reattaches, so the preview
                // restarts with that setting.
                rl_all_view.removeView(camera_preview);
                camera_preview.init(isFront);
                rl_all_view.addView(camera_preview);
            }
        });

        tv_open_preview=(TextView)findViewById(R.id.tv_open_preview);
        tv_open_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isOpenPreview){
                    tv_open_preview.setText(R.string.open_preview);
                    rl_all_view.removeView(camera_preview);
                    isOpenPreview=false;
                }else{
                    tv_open_preview.setText(R.string.close_preview);
                    rl_all_view.addView(camera_preview);
                    isOpenPreview=true;
                }


            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the measurement view exists, every key, including back, is forwarded to it and
        // consumed, so the dialog's default key handling does not run.
        if(rootView!=null){
            rootView.onKeyDownMe(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
