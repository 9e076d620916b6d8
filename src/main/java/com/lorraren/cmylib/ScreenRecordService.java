/*
 * A started, unbound service that runs one recording at a time. start packs the consent result and
 * file name into the intent. onStartCommand promotes the service to the foreground, turns the
 * consent into a MediaProjection and calls startRecording, which wires a MediaRecorder surface to
 * a mirroring virtual display. The projection, recorder and display are held in fields and
 * released together in onDestroy, which every stop path reaches through stopSelf, stopService or
 * the projection's onStop callback. Any failed step stops the service instead of leaving it half
 * running.
 */
package com.lorraren.cmylib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.File;

/**
 * @description： 录屏服务
 * Records the screen into videosPath/video_&lt;name&gt;.mp4 with MediaProjection and MediaRecorder,
 * from the capture consent that the owner activity got (request code 1000): the activity passes
 * the result on with {@link #start}; stopService ends the file. Video only, no sound.
 */
public class ScreenRecordService extends Service {
    /**
     * Extra keys shared by start and onStartCommand; both sides must use the same ones.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_DATA = "result_data";
    public static final String EXTRA_MP4_NAME = "mp4_name";
    private static final String CHANNEL_ID = "screen_record";
    /** The folder the videos are written to, without a trailing "/". */
    public static String videosPath = TUIConfig.getDefaultAppDir() + "video";

    /**
     * Non-null from a successful start until onDestroy, so it also marks a recording as running.
     */
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    /**
     * Starts recording into video_&lt;mp4Name&gt;.mp4 with the consent result given to the owner
     * activity's onActivityResult.
     */
    public static void start(Context context, int resultCode, Intent data, String mp4Name) {
        Intent service = new Intent(context, ScreenRecordService.class);
        service.putExtra(EXTRA_RESULT_CODE, resultCode);
        service.putExtra(EXTRA_RESULT_DATA, data);
        service.putExtra(EXTRA_MP4_NAME, mp4Name);
        // From Android 8 on, a service started this way must call startForeground soon, which
        // onStartCommand does first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a projection must run in a foreground service from Android 10 on
        startAsForeground();
        // A null intent or an already running projection ends here, so a second start call during
        // a recording is ignored, extras included.
        if (intent == null || mediaProjection != null) {
            return START_NOT_STICKY;
        }
        // A missing code defaults to RESULT_CANCELED and so takes the stop path below.
        int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED);
        Intent data = intent.getParcelableExtra(EXTRA_RESULT_DATA);
        String mp4Name = intent.getStringExtra(EXTRA_MP4_NAME);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (resultCode != Activity.RESULT_OK || data == null || manager == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // This needs the projection-type foreground service already running, hence
        // startAsForeground at the top.
        mediaProjection = manager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            startRecording(mp4Name);
        } catch (Exception e) {
            LogUtils.e("ScreenRecordService: " + e.getMessage());
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startRecording(String mp4Name) throws Exception {
        File dir = new File(videosPath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // the encoder wants even sizes
        int width = dm.widthPixels / 2 * 2;
        // For example, 1081 pixels becomes 1080, while 1080 stays as it is.
        int height = dm.heightPixels / 2 * 2;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then file, encoder and
        // size, then prepare before getSurface.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videosPath + "/video_" + mp4Name + ".mp4");
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(30);
        // 5 * 1024 * 1024 = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.prepare();
        // Android 14 wants a callback before the display is made; the system may stop the projection
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // When the system stops the projection, this ends the service, and onDestroy
                // finishes the file.
                stopSelf();
            }
        }, new Handler(Looper.getMainLooper()));
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        // Started only after the display feeds its surface.
        mediaRecorder.start();
    }

    private void startAsForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every start leaves a single channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle("正在录屏")
                .setSmallIcon(android.R.drawable.presence_video_online)
                .build();
        // From Android 10 on, the type given here must be declared for the service in the
        // manifest; the notification id is 1000 in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1000, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1000, notification);
        }
    }

    @Override
    public void onDestroy() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame came: the file is not playable
                LogUtils.e("ScreenRecordService: " + e.getMessage());
            }
            // Released whether or not stop succeeded.
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // The recorder is finished before the display and projection that feed it are released.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
