/*
 * Shows a small floating call window that switches between a voice panel and a video panel, each
 * with its own call timer, and previews the camera in the video panel. The camera's lifetime
 * follows the TextureView surface. When the surface becomes available, initCarema opens and
 * configures the camera and starts the preview 100 ms later. When the surface is destroyed,
 * releaseCamera stops and frees it, so mCamera is shared between those callbacks and the delayed
 * task. Touch events drag the window inside its parent's bounds and report a short, nearly still
 * touch as a tap to the registered listener.
 */
package com.lorraren.pcmcomlib.libcore;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.utils.CommonKdViewUtil;

import java.util.List;

public class ViewSmallCameraPreview extends BaseView {

    private LinearLayout ll_voice_show_view;
    private LinearLayout ll_video_show_view;
    public TextureView textureView;
    public Chronometer avchat_video_time_voice;
    public Chronometer avchat_video_time_video;
    /**
     * Null whenever no camera is held; releaseCamera resets it so the next available surface
     * reopens one.
     */
    private Camera mCamera;//摄像头

    /**
     * Unlike the attribute constructors, this one neither inflates the layout nor runs init, so
     * the panel and timer fields stay null.
     */
    public ViewSmallCameraPreview(Context context) {
        super(context, null);
    }

    public ViewSmallCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.small_window_preview, this, true);

        init();
    }

    public ViewSmallCameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        ll_voice_show_view = (LinearLayout) findViewById(R.id.ll_voice_show_view);
        ll_video_show_view = (LinearLayout) findViewById(R.id.ll_video_show_view);
        textureView = (TextureView) findViewById(R.id.camera_preview_view);
        // The camera is tied to the surface's life rather than the view's, so it is opened only
        // once there is a texture to draw into.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                initCarema(surface);
                LogUtils.e("cmy:");
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.e("cmy:");
                releaseCamera();
                // Returning false tells TextureView not to release the SurfaceTexture itself after
                // this callback.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        avchat_video_time_voice = findViewById(R.id.avchat_video_time_voice);
        avchat_video_time_voice.setFormat("计时：%s");
        avchat_video_time_video = findViewById(R.id.avchat_video_time_video);
        avchat_video_time_video.setFormat("计时：%s");
    }

    /**
     * Resetting the base to the current elapsed realtime makes the timer count from zero each time
     * the voice panel is shown.
     */
    public void voiceInit(){
        ll_voice_show_view.setVisibility(View.VISIBLE);
        ll_video_show_view.setVisibility(View.GONE);
        if (avchat_video_time_voice!=null){
            avchat_video_time_voice.setBase(SystemClock.elapsedRealtime());

            avchat_video_time_voice.start();
        }
    }

    public void voiceClose(){
        if (avchat_video_time_voice!=null)
        avchat_video_time_voice.stop();
    }

    /**
     * Mirrors voiceInit for the video panel and its own timer; after either call only one of the
     * two panels is visible.
     */
    public void videoInit(){
        ll_voice_show_view.setVisibility(View.GONE);
        ll_video_show_view.setVisibility(View.VISIBLE);

        if (avchat_video_time_video!=null){
            avchat_video_time_video.setBase(SystemClock.elapsedRealtime());

            avchat_video_time_video.start();
        }

    }
    public void videoClose(){
        if (avchat_video_time_video!=null)
        avchat_video_time_video.stop();
    }
    /**
     * 初始化摄像头和预览图
     */
    protected void initCarema(SurfaceTexture surface) {
        try {
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            if (mCamera != null) {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int rotate = wm.getDefaultDisplay().getRotation();
                int displayAngle = 0;
                // Maps the screen rotation constant to degrees, with 90 and 270 swapped, so a
                // ROTATION_90 screen counts as 270 degrees here.
                switch (rotate) {
                    case Surface.ROTATION_0:
                        displayAngle = 0;
                        break;
                    case Surface.ROTATION_90:

                        displayAngle = 270;
                        break;
                    case Surface.ROTATION_180:

                        displayAngle = 180;
                        break;
                    case Surface.ROTATION_270:

                        displayAngle = 90;
                        break;
                }
                int numCameras = mCamera.getNumberOfCameras();
                Camera.CameraInfo info = new Camera.CameraInfo();
                // Orientation is always read from camera index 0, whichever camera Camera.open()
                // returned.
                mCamera.getCameraInfo(0, info);
                int result = 0;
                // Example: a back camera mounted at 90 degrees with displayAngle 270 gives (90 -
                // 270 + 360) % 360 = 180. A front camera at 270 with displayAngle 0 gives (360 -
                // 270) % 360 = 90. The added 360 and the outer % 360 keep the result within 0 to
                // 359.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    result = (info.orientation - displayAngle + 360) % 360;
                } else {
                    result = (360 - (info.orientation + displayAngle) % 360) % 360;
                }
                mCamera.setDisplayOrientation(result);

                mCamera.setPreviewTexture(surface);

                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

                parameters.setFlashMode("off"); // 无闪光灯

                //设置自动对焦
                if (!Build.MODEL.equals("KORIDY H30")) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else {
                    parameters.setFocusMode("auto");
                }
                // temp starts far above any realistic ratio difference, so the first supported
                // size is always taken and later ones replace it only when strictly closer.
                float temp = 100;
                int width = CommonKdViewUtil.getWidth(textureView);
                int height = CommonKdViewUtil.getHeight(textureView);
                for (Camera.Size size : previewSizes) {
                    // width and height begin as the view's size but are overwritten by each better
                    // candidate, so later sizes are compared against the ratio of the size chosen
                    // so far. Example: a 300x400 view gives 0.75, and a 640x480 size gives 480/640
                    // = 0.75, a difference of 0. With an empty list the view's own size is passed
                    // to setPreviewSize.
                    float value = Math.abs((float) size.height / size.width - (float) width / height);
                    if (value < temp) {
                        temp = value;
                        width = size.width;
                        height = size.height;
                    }

                }
                //设置预览照片的大小
                parameters.setPreviewSize(width, height);
                // Any exception raised in this method is caught below and only logged, so a failed
                // setup does not propagate out of the surface callback.
                mCamera.setParameters(parameters);
                //开启预览画面
                textureView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The camera may have been released within the 100 ms.
                        if (mCamera != null) {
                            mCamera.startPreview();
                        }

                    }
                }, 100);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        }

    }

    //销毁Camera
    private void releaseCamera() {
        if (mCamera != null) {
            // Preview is stopped before release, and the field is cleared so that the delayed
            // startPreview task and initCarema both see no camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
    // 拖动处理
    private float mStartX, mStartY;
    private int lastX, lastY;
    private long mLastTime;
    private int rawX;
    private int rawY;
    private int pWidth;
    private int pHeight;
    /**
     * Chooses "delete" instead of "pic" as the reported tap type; it is reset to false on every
     * ACTION_UP.
     */
    private boolean flag=false;
    private OnDragViewClickListener dragViewClickListener;

    public void SetClickListener(OnDragViewClickListener dragViewClickListener) {
        this.dragViewClickListener = dragViewClickListener;
    }
    private ViewGroup parent;

    /**
     * Tests a screen point against the image's on-screen rectangle, edges included; a null image
     * counts as not touched.
     */
    private boolean isTouchInView(ImageView viewImage ,float x,float y){
        if(viewImage==null){
            return false;
        }
        int[] leftTop = {0,0};
        viewImage.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int right = left+viewImage.getMeasuredWidth();
        int bottom = top + viewImage.getMeasuredHeight();
        if(y>=top&&y<=bottom&&x>=left&&x<=right){
            return true;
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mLastTime = System.currentTimeMillis();
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    parent = (ViewGroup) this.getParent();
                    pHeight = parent.getHeight();
                    pWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the delta since the previous event rather than from the start point,
                // which is why lastX and lastY are updated after each move.
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                float distanceX = getX() + dx;  //移动到x轴的位置
                float distanceY = getY() + dy;  //移动到y轴的位置
                // Clamps the new position to the parent. Example: with a 1080 px wide parent and a
                // 300 px wide view, x stays within 0 to 780.
                if (distanceX < 0) {
                    distanceX = 0;
                } else if (distanceX > pWidth - getWidth()) {
                    distanceX = pWidth - getWidth();
                }
                if (distanceY < 0) {
                    distanceY = 0;
                } else if (distanceY + getHeight() > pHeight) {
                    distanceY = pHeight - getHeight();
                }
                this.setX(distanceX);
                this.setY(distanceY);
                //重新设置初始坐标
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an ACTION_UP within 800 ms of the down and less than 10 px from the
                // start on both axes; anything else counts as a drag and reports nothing.
                if (System.currentTimeMillis() - mLastTime < 800) {
                    if (Math.abs(mStartX - event.getRawX()) < 10 && Math.abs(mStartY - event.getRawY()) < 10) {
                        if (dragViewClickListener != null) {
                            // 松手时判断，当红原在删除位置，松手后删除
                            if(flag){
                                dragViewClickListener.onDragViewListener("delete","");
                            }else {
                                dragViewClickListener.onDragViewListener("pic","");
                            }
                        }
                    }
                }
                flag=false;

                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
        // the move and up events of the gesture.
        return true;
    }

    /**
     * Receives the tap type, "pic" or "delete"; this class always passes an empty string as the
     * second argument.
     */
    public interface OnDragViewClickListener {
        void onDragViewListener(String type,String opType);
    }
}
