/*
 * Full-screen, non-cancelable dialog base that pairs a camera preview with a record button for
 * screenshots and screen recordings, and reports results through a MeasureResult. Subclasses set a
 * layout, call initView to find the views and attach listeners, then call setFullDialog. Tapping
 * the record button takes a root screencap, or stops a running recording. A long press starts or
 * stops a recording, and isStarted decides which. In a call (isCalling), start and stop go to
 * myMeasureCall.startRecord; otherwise a start asks the owner activity for a MediaProjection, and
 * setMp4Name later supplies the file name that stopRecorder previews.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.fanwe.lib.dialog.impl.SDDialogBase;
import com.lorraren.cmylib.CameraTools;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.R;
import com.lorraren.cmylib.ScreenRecordService;
import com.lorraren.ut3adevicelib.common.CmdSuTools;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.File;
import java.util.Calendar;

public class LorrarenBaseFullDialog extends SDDialogBase {

    /**
     * Request code for the screen-capture consent screen; the owner activity must match it in
     * onActivityResult to continue a recording. It is static and not final, so all instances share
     * one value.
     */
    public static int startScreenRecordingCode = 1000;
    protected TextView txt_long_click;
    protected View result_view;
    /**
     * When true, starting and stopping only drive the chronometer, the button state and
     * myMeasureCall.startRecord; set from outside through setIsCalling.
     */
    protected boolean isCalling = false;
    protected View txt_open_camera;
    protected View rl_all_camera_view;
    /**
     * 摄像头预览
     */
    protected TextureView camera_preview_view;

    protected LinearLayout ll_local_video_video_time;
    protected View rl_btn_record;
    protected ImageButton local_video_iv_recorder;
    protected Chronometer local_video_video_time;

    /**
     * Name part of the video file, set by setMp4Name and read by stopRecorder to build
     * video_<name>.mp4; emptied on each new start and by clearProject.
     */
    private String mp4FileName;

    public LorrarenBaseFullDialog(Activity context) {
        super(context);
    }

    /**
     * Call after setContentView; the dialog then ignores outside touches and back presses, so only
     * code can close it.
     */
    protected void setFullDialog() {
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0.5f);//设置黑暗度
        setCancelable(false);
        setFullScreen();//全屏
    }

    /**
     * Receiver for screenshots, videos and in-call record events; may be null, and every use in
     * this class checks for that.
     */
    protected MeasureResult myMeasureCall;

    /**
     * Must run after setContentView because it looks views up by id. Only rl_all_camera_view is
     * checked for null, so camera_preview_view, local_video_iv_recorder, local_video_video_time
     * and txt_long_click must exist in the layout.
     */
    protected void initView() {
        txt_open_camera = findViewById(R.id.txt_open_camera);
        ll_local_video_video_time = (LinearLayout) findViewById(R.id.ll_local_video_video_time);
        camera_preview_view = (TextureView) findViewById(R.id.camera_preview_view);
        // The preview starts hidden; a long press on rl_all_camera_view shows it.
        camera_preview_view.setVisibility(View.INVISIBLE);
        rl_all_camera_view = findViewById(R.id.rl_all_camera_view);
        if (rl_all_camera_view != null) {
            rl_all_camera_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    camera_preview_view.setVisibility(View.VISIBLE);
                    txt_open_camera.setVisibility(View.GONE);
                    // If the surface already exists the camera opens now; otherwise
                    // onSurfaceTextureAvailable below opens it once the surface is created, so the
                    // camera is only started with a real texture.
                    if (camera_preview_view.isAvailable()) {
                        CameraTools.initCarema(getContext(), camera_preview_view.getSurfaceTexture(), camera_preview_view);
                    }
                    // Returning false leaves the long press unconsumed, so a click listener on the
                    // same view would still fire on release.
                    return false;
                }
            });
        }
        // Hiding the preview releases the camera.
        camera_preview_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CameraTools.releaseCamera();
                camera_preview_view.setVisibility(View.GONE);
                txt_open_camera.setVisibility(View.VISIBLE);
                return false;
            }
        });
        rl_btn_record = findViewById(R.id.rl_btn_record);
        local_video_iv_recorder = (ImageButton) findViewById(R.id.local_video_iv_recorder);
        local_video_video_time = (Chronometer) findViewById(R.id.local_video_video_time);
        // Marks the preview content as opaque so it is not blended with what lies behind it.
        camera_preview_view.setOpaque(true);
        // With the format "%s" the chronometer shows only the elapsed time, such as 01:05.
        local_video_video_time.setFormat("%s");

        txt_long_click = (TextView) findViewById(R.id.txt_long_click);
        result_view = findViewById(R.id.rl_all_view);

        // Tap: while isStarted it stops the recording, in-call or service-based. Otherwise it
        // takes a screenshot and disables the button with a wait hint until saveAndPreviewImg or
        // its preview callback enables it again, which blocks overlapping screenshots.
        local_video_iv_recorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_long_click.setVisibility(View.GONE);
                if (isStarted) {
                    if (isCalling) {
                        stopScreenRecordInCalling();
                    } else {
                        stopRecorder(false);
                    }
                    ll_local_video_video_time.setVisibility(View.GONE);
                } else {
                    ll_local_video_video_time.setVisibility(View.GONE);
                    local_video_iv_recorder.setEnabled(false);
                    txt_long_click.setText("截图处理中，请稍后...");
                    txt_long_click.setVisibility(View.VISIBLE);
                    saveAndPreviewImg();
                }
            }
        });
        local_video_iv_recorder.setLongClickable(true);
        // Long press: stops a running recording the same way a tap does, otherwise starts one. In
        // a call the start is local: button state, chronometer from zero and
        // myMeasureCall.startRecord(true, true). Outside a call it only asks for screen-capture
        // consent, and isStarted stays false until statusIsStarted is called.
        local_video_iv_recorder.setOnLongClickListener(new View.OnLongClickListener() {//长按
            @Override
            public boolean onLongClick(View v) {
                txt_long_click.setVisibility(View.GONE);
                // The timer row is shown first and hidden again below if this press stops a
                // recording.
                ll_local_video_video_time.setVisibility(View.VISIBLE);
                if (isStarted) {
                    if (isCalling) {
                        stopScreenRecordInCalling();
                    } else {
                        stopRecorder(false);
                    }
                    ll_local_video_video_time.setVisibility(View.GONE);
                } else {
                    if (isCalling) {
                        statusIsStarted();
                        if (local_video_video_time != null) {
                            local_video_video_time.setBase(SystemClock.elapsedRealtime());// 复位，将计时器的基准设置为当前系统运行时间，也就是重新开始计时  
                            local_video_video_time.start();
                        }
                        if (myMeasureCall != null) {
                            myMeasureCall.startRecord(true, true);
                        }
                    } else {
                        startScreenRecording();
                    }
                }
                // Returning true consumes the long press, so the tap listener above does not also
                // run on release and at once stop the recording or take a screenshot.
                return true;
            }
        });

        // Covers a preview that becomes visible before its surface exists: the camera opens as
        // soon as the surface is ready and is released when the surface goes away.
        camera_preview_view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                CameraTools.initCarema(getContext(), surface, camera_preview_view);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                CameraTools.releaseCamera();
                // Under the TextureView contract, false means the TextureView does not release the
                // SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * In-call counterpart of stopRecorder: it stops and zeroes the chronometer and resets the
     * button, but previews no video file; the MeasureResult owner is told through
     * startRecord(true, false).
     */
    private void stopScreenRecordInCalling() {
        if (local_video_video_time != null) {
            local_video_video_time.stop();
            local_video_video_time.setBase(SystemClock.elapsedRealtime());// 复位，将计时器的基准设置为当前系统运行时间，也就是重新开始计时
        }
        statusIsStoped();

        if (myMeasureCall != null) {
            myMeasureCall.startRecord(true, false);
        }
    }

    /**
     * screencap needs root and blocks, so it runs off the UI thread. If the command does not
     * return 0, no preview opens and the button is enabled again.
     */
    private void saveAndPreviewImg() {
        Thread shotThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each PNG is named picture_<epoch millis>.png in the TUI picture directory, so
                // successive shots do not overwrite each other.
                File file = new File(TUIConfig.getPictureDirectory(), "picture_" + Calendar.getInstance().getTimeInMillis() + ".png");
                String path = file.getPath();
                String cmd = "screencap -p " + path;
                if (CmdSuTools.execRootCmdSilent(cmd) == 0) {
                    getOwnerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showImgPreviewDialog(file);
                        }
                    });
                } else {
                    // Posting to the button's own queue returns to the UI thread without going
                    // through the owner activity.
                    local_video_iv_recorder.post(new Runnable() {
                        @Override
                        public void run() {
                            local_video_iv_recorder.setEnabled(true);
                            txt_long_click.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        shotThread.start();
    }

    /**
     * 截图预览
     */
    private void showImgPreviewDialog(File file) {
        ImgPreviewDialog screenImageDialog = new ImgPreviewDialog(getOwnerActivity());
        screenImageDialog.setCallBack(new ImgPreviewDialog.OnPlayCallBack() {
            @Override
            public void playBack(boolean isDelete) {
                // Either choice ends the screenshot cycle by enabling the button that the tap
                // handler disabled. Keeping the file passes its path to myMeasureCall.clickMeasure
                // with null data and to CmyTools.noticeMedia.
                if (isDelete) {
                    file.delete();
                } else {
                    String path = file.getPath();
                    if (myMeasureCall != null) {
                        myMeasureCall.clickMeasure(path, null);
                    }
                    CmyTools.noticeMedia(getContext(), path);
                }
                local_video_iv_recorder.setEnabled(true);
                txt_long_click.setVisibility(View.GONE);
            }
        });
        screenImageDialog.preview(file.getPath());
    }

    /**
     * 设置当前是否处于通话中
     *
     * @param isCalling
     */
    public void setIsCalling(boolean isCalling) {
        this.isCalling = isCalling;
    }

    /**
     * 开始录屏
     */
    protected void startScreenRecording() {
        // Only resets the chronometer base without starting it, and empties mp4FileName so a stale
        // name is not reused; the chronometer starts and the new name arrives later through
        // setMp4Name.
        if (local_video_video_time != null) {
            local_video_video_time.setBase(SystemClock.elapsedRealtime());// 复位，将计时器的基准设置为当前系统运行时间，也就是重新开始计时
        }
        mp4FileName = "";
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        // The consent result goes to the owner activity's onActivityResult under
        // startScreenRecordingCode; this class never starts ScreenRecordService itself.
        getOwnerActivity().startActivityForResult(captureIntent, startScreenRecordingCode);
    }

    /**
     * Stops the service and the chronometer, resets the button, then previews
     * video_<mp4FileName>.mp4 under ScreenRecordService.videosPath. If setMp4Name was never
     * called, the name part is empty and the path ends in /video_.mp4.
     */
    public void stopRecorder(boolean isPreviewDir) {
        stopScreenRecording();
        statusIsStoped();
        String fileName = ScreenRecordService.videosPath + "/video_" + mp4FileName + ".mp4";
        showVideoPreviewDialog(fileName);
    }

    /**
     * 视频预览
     *
     * @param fileName
     */
    public void showVideoPreviewDialog(String fileName) {
        VideoPlayDialog videoPlayDialog = new VideoPlayDialog(getOwnerActivity());
        videoPlayDialog.setCallBack(new VideoPlayDialog.OnPlayCallBack() {
            @Override
            public void playBack(boolean isDelete) {
                // Deleting empties mp4FileName only when the file was really removed; clearProject
                // below empties it in every case and also clears isStarted.
                if (isDelete) {
                    boolean delete = new File(fileName).delete();
                    if (delete) {
                        mp4FileName = "";
                    }
                } else {
                    if (myMeasureCall != null) {
                        myMeasureCall.clickMeasure(fileName, null);
                    }
                    CmyTools.noticeMedia(getContext(), fileName);
                }
                clearProject();
            }
        });
        videoPlayDialog.play(fileName);
    }

    /**
     * 取消或者结束 录屏
     */
    protected void stopScreenRecording() {
        // Stopping the service ends the capture; stopService does nothing if the service is not
        // running.
        Intent service = new Intent(getOwnerActivity(), ScreenRecordService.class);
        getOwnerActivity().stopService(service);
        if (local_video_video_time != null) {
            local_video_video_time.stop();
            local_video_video_time.setBase(SystemClock.elapsedRealtime());// 复位，将计时器的基准设置为当前系统运行时间，也就是重新开始计时  
        }
    }

    /**
     * The stopped and started states differ only in isStarted and the button's background
     * selector; clearProject resets isStarted without touching the background.
     */
    public void statusIsStoped() {
        isStarted = false;
        local_video_iv_recorder.setBackgroundResource(R.drawable.recorder_bg_selector);
    }

    public void clearProject() {
        mp4FileName = "";
        isStarted = false;
    }

    public void statusIsStarted() {
        isStarted = true;
        local_video_iv_recorder.setBackgroundResource(R.drawable.recorder_bg_2_selector);
    }

    /**
     * Read by both button handlers to choose between stop and start; written only by
     * statusIsStarted, statusIsStoped and clearProject.
     */
    protected boolean isStarted = false;//是否正在录制

    /**
     * Signals that a recording has really begun: it stores the name stopRecorder will use and
     * restarts the chronometer from zero.
     */
    public void setMp4Name(String mp4FileName) {
        this.mp4FileName = mp4FileName;
        LogUtils.e("lcy_test:" + mp4FileName);
        if (local_video_video_time != null) {
            local_video_video_time.setBase(SystemClock.elapsedRealtime());// 复位，将计时器的基准设置为当前系统运行时间，也就是重新开始计时
            local_video_video_time.start();
        }
    }

    /**
     * Sizes the window to the display width and to the display height minus the top of the visible
     * frame, which is the status bar height. For example, heightPixels 1920 and rect.top 72 give a
     * height of 1848; the attributes are logged before and after.
     */
    protected void setFullParams() {
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        LogUtils.e("lay1:" + GsonUtils.toJson(lay));
        //获取真实高度display－－显示器
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        /** * 获得状态栏高度 */
        final Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        LogUtils.e("rect:" + GsonUtils.toJson(rect));
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
        LogUtils.e("lay2:" + GsonUtils.toJson(lay));
    }

}
