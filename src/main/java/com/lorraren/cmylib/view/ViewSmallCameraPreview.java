/*
 * Shows a live camera preview inside a view that can be dragged and tapped. The one-argument
 * constructor calls init(false). init picks one of two texture views and attaches a surface
 * listener that opens and configures the camera when the surface appears and releases it when the
 * surface is destroyed. initCarema sets the preview orientation from the screen rotation plus a
 * fixed offset, picks a preview size and starts the preview after 100 ms. onTouchEvent moves the
 * view within its parent, and a short, still touch counts as a tap that flips isBig and tells the
 * listener, at most once per second.
 */
package com.lorraren.cmylib.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.kd.BaseAppView;
import com.lorraren.cmylib.R;

public class ViewSmallCameraPreview extends BaseAppView {
    /**
     * Shared by initCarema, releaseCamera and startPreviewIfOpen; null means no camera is held.
     */
    private Camera mCamera;
    private TextureView textureView;
    private TextureView bigTextureView;
    private OnDragViewClickListener dragViewClickListener;//回调事件
    /**
     * Raw pointer position of the previous touch event, so each move applies only the change since
     * then.
     */
    private int lastX;
    private int lastY;
    /**
     * Parent size taken on ACTION_DOWN and used as the drag bounds; it stays zero until a down
     * event finds a parent.
     */
    private int pHeight;
    private int pWidth;
    private ViewGroup parent;
    /**
     * Raw screen coordinates of the current event, so the delta does not depend on where the
     * moving view now sits.
     */
    private int rawX;
    private int rawY;

    /**
     * Start point and time of the gesture, used on ACTION_UP to tell a tap from a drag.
     */
    private float mStartX;
    private float mStartY;
    private long mLastTime;
    /**
     * Flipped on each accepted tap; initCarema reads it to choose which view posts the delayed
     * preview start.
     */
    private boolean isBig=false;
    /**
     * Time of the last accepted tap, used for the one-second debounce.
     */
    private long lastClickTime=0;


    public ViewSmallCameraPreview(Context context) {
        super(context);
        init(false);
    }



    public ViewSmallCameraPreview(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewSmallCameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.cmylib_small_window_preview;
    }

    @Override
    protected void onBaseInit() {

    }

    /**
     * isLive shows the big view and hides the small one, and only the visible view gets a
     * listener. The camera opens only after that view's surface becomes available, not during this
     * call.
     */
    public void init(boolean isLive) {
        textureView = findViewById(R.id.my_camera_preview_view);
        bigTextureView = findViewById(R.id.my_camera_preview_view_big);
        if(isLive){
            bigTextureView.setVisibility(VISIBLE);
            textureView.setVisibility(GONE);
            bigTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    initCarema(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Stops and releases the camera before the surface goes away, so the camera no
                    // longer draws into it.
                    releaseCamera();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }else{
            bigTextureView.setVisibility(GONE);
            textureView.setVisibility(VISIBLE);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    initCarema(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    releaseCamera();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }

    }

    /** Starts the preview unless the camera was released in the meantime. */
    private void startPreviewIfOpen() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void reFreshUi(String content) {

    }

    protected void initCarema(SurfaceTexture surface) {
        try {

            // Reuses a camera that is already open, so a second available surface does not open it
            // twice. Camera.open() returns null when there is no back-facing camera, which the
            // next check handles.
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            if (mCamera != null) {
                int angle = 270;
                int degrees = 0;
                Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }
                int result;
                // The fixed 270 is added to the screen rotation. At ROTATION_0, degrees becomes
                // 270.
                degrees += angle;
                Camera.CameraInfo info =
                        new android.hardware.Camera.CameraInfo();
                // Reads the facing and sensor orientation of camera id 0.
                Camera.getCameraInfo(0, info);

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Example: a front camera with orientation 270 at ROTATION_0 gives (270 + 270)
                    // % 360 = 180. The mirror step then gives (360 - 180) % 360 = 180.
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360; // compensate the mirror
                } else { // back-facing
                    // Example: a back camera with orientation 90 at ROTATION_0 gives (90 - 270 +
                    // 360) % 360 = 180.
                    result = (info.orientation - degrees + 360) % 360;
                }
                mCamera.setDisplayOrientation(result);
                mCamera.setPreviewTexture(surface);
                //以上代码是保证总显示内容垂直，不会因横竖屏切换而旋转
                Camera.Parameters parameters = mCamera.getParameters();
                // Only the first supported size is used. w is its shorter side and ratio is
                // shorter side over longer side.
                Camera.Size s = parameters.getSupportedPreviewSizes().get(0);
                int w = Math.min(s.width, s.height);
                int h = 440;
                float ratio = w * 1.0f / Math.max(s.width, s.height);
                int previewWidth = 360;
                if (h > w) {
                    // With h = 440 and w = 320 (from a 480x320 size), ratio = 0.667 and
                    // previewWidth = 660. The computed size may not be among the supported sizes,
                    // and setParameters then throws and the camera keeps its current size.
                    previewWidth = (int) (h / ratio);
                } else if (h < w) {
                    // Example: a 1920x1080 size gives w = 1080 and ratio = 0.5625, so previewWidth
                    // = (int)(440 / 0.5625) = 782. When h equals w, previewWidth stays 360.
                    previewWidth = (int) (h / ratio);
                }
                //设置预览分辨率 需要结合屏幕尺寸来设置
                parameters.setPreviewSize(previewWidth, h);
                try {
                    // A rejected size is logged here, so the code below still starts the preview.
                    mCamera.setParameters(parameters);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // isBig is flipped by taps, not by init, so the view chosen here can differ from
                // the visible one.
                // If releaseCamera runs within the 100 ms, mCamera is null and the delayed call
                // does nothing.
                if(isBig){
                    bigTextureView.postDelayed(this::startPreviewIfOpen, 100);
                }else{
                    textureView.postDelayed(this::startPreviewIfOpen, 100);
                }
            }
        } catch (Exception e) {
            // Errors from open, getCameraInfo or setPreviewTexture are only logged. A camera
            // opened before the failure stays in mCamera and is reused on the next call.
            e.printStackTrace();
        }
    }

    /**
     * Setting mCamera to null lets the next initCarema open the camera again.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Keeps one listener and replaces any earlier one. With null, taps neither notify anyone nor
     * flip isBig.
     */
    public void SetClickListener(OnDragViewClickListener call) {
        dragViewClickListener = call;
    }

    public interface OnDragViewClickListener {
        /**
         * Receives the value isBig will have after this tap.
         */
        void onDragViewClick(boolean isBig);
    }


    /**
     * Always returns true, so the view receives the whole gesture, including the move and up
     * events that dragging needs.
     */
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
                    parent = (ViewGroup) getParent();
                    pHeight = parent.getHeight();
                    pWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                float xD = getX() + dx;
                float yD = getY() + dy;
                // Keeps the view inside the parent. With a parent 1080 wide and a view 300 wide,
                // xD is held to the range 0 to 780.
                if (xD < 0) {
                    xD = 0;
                } else if (xD > pWidth - getWidth()) {
                    xD = pWidth - getWidth();
                }

                if (yD < 0) {
                    yD = 0;
                } else if ((yD + getHeight()) > pHeight) {
                    yD = pHeight - getHeight();
                }

                setX(xD);
                setY(yD);
                lastX = rawX;
                lastY = rawY;


                break;

            case MotionEvent.ACTION_UP:
                // A tap is under 800 ms and under 10 px of movement on each axis. Anything else
                // counts as a drag, and dragging does not toggle.
                if ((System.currentTimeMillis() - mLastTime) < 800 &&
                        Math.abs(mStartX - event.getRawX()) < 10 &&
                        Math.abs(mStartY - event.getRawY()) < 10) {
                    if (dragViewClickListener != null) {
                        // Taps within 1000 ms of the last accepted one show a toast instead and
                        // leave isBig unchanged.
                        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                            dragViewClickListener.onDragViewClick(!isBig);
                            isBig=!isBig;
                            lastClickTime = System.currentTimeMillis();
                        } else {
                            ToastUtils.showShort("不要频繁切换！");
                        }
                    }

                }
                break;

        }
        return true;


    }


}
