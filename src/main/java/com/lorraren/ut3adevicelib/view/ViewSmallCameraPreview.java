/*
 * Shows a camera preview in a floating view that can be dragged inside its parent and switched
 * between a small and a big TextureView. init(boolean) shows one TextureView and hooks its surface
 * events: the camera opens through initCarema when that surface is ready and is released when it
 * is destroyed. Touches move the view within the parent size cached at touch down. A short tap
 * reports the opposite size state to the OnDragViewClickListener, at most once per 10 seconds.
 */
package com.lorraren.ut3adevicelib.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.kd.BaseAppView;
import com.lorraren.ut3adevicelib.R;

import java.util.List;

public class ViewSmallCameraPreview extends BaseAppView {

    private TextureView textureView;

    private ViewGroup parent;
    private int pHeight;
    private int pWidth;
    private int rawX;
    private int rawY;

    private int lastX, lastY;
    private float mStartX, mStartY;
    private long mLastTime;
    private TextureView bigTextureView;
    /**
     * Records which size the user last switched to by tapping; initCarema reads it to pick the
     * view that starts the preview, and init's parameter does not change it.
     */
    private boolean isBig = false;
    private Camera mCamera;
    /**
     * Starts at 0, so the first tap switch is always allowed.
     */
    private long lastClickTime = 0;

    public ViewSmallCameraPreview(Context context) {
        super(context);
        // Only this constructor calls init; with the other constructors the caller has to call
        // init to attach the surface listener.
        init(false);
    }

    public ViewSmallCameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSmallCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.small_window_preview;
    }

    @Override
    protected void onBaseInit() {

    }

    /** Starts the preview unless the camera was released in the meantime. */
    private void startPreviewIfOpen() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * Shows one of the two preview TextureViews and hides the other; the camera opens when the
     * shown view's surface is available and is released when that surface is destroyed.
     */
    public void init(boolean isBig) {
        textureView = findViewById(R.id.camera_preview_view);
        bigTextureView = findViewById(R.id.camera_preview_view_big);
        if (isBig) {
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
                    releaseCamera();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        } else {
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

    protected void initCarema(SurfaceTexture surface) {
        try {
            // An already open camera is reused rather than opened again.
            if (mCamera == null) {
                mCamera = Camera.open();
            }

            if (null != mCamera) {

                // Display rotation in degrees, used to counter-rotate the preview.
                int rotation = ((WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getRotation();
                int degrees = 0;
                switch (rotation) {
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
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(0, info);
                int result;
                // For a back camera the result is (orientation - rotation + 360) % 360, e.g.
                // sensor 90 at rotation 0 gives 90. A front camera is mirrored: sensor 270 at
                // rotation 90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0. The info read
                // is camera 0's.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    result = (info.orientation - degrees + 360) % 360;
                } else {
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360;
                }
                mCamera.setDisplayOrientation(result);
                mCamera.setPreviewTexture(surface);

                Camera.Parameters parameters = mCamera.getParameters();
                //获取摄像头支持的预览分辨率集合
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                // The first supported size sets only the aspect ratio; the width is computed from
                // it rather than taken from the list.
                Camera.Size size = previewSizes.get(0);//取第一项
                int cHeight = Math.min(size.width, size.height);
                int cWidth = Math.max(size.width, size.height);
                float bilv = (cHeight * 1.0f) / cWidth;
                int h = 360;//高度固定为360
                // Width 440 stays only when the camera's shorter side is exactly 360.
                int w = 440;
                // Keeps the height at 360 and scales the width by the camera aspect, e.g. 1280x720
                // gives ratio 0.5625, and since 360 < 720, w = 360 / 0.5625 = 640.
                if (h > cHeight) {//预设高度大于摄像头支持的高度
                    //按照比例计算宽度
                    w = (int) (h / bilv);
                } else if (h < cHeight) {//预设高度小于摄像头支持的高度
                    //按照比例计算宽度
                    w = (int) (h / bilv);
                }
                parameters.setPreviewSize(w, h);

                try {
                    // A rejected parameter set is only logged, and the preview still starts with
                    // the parameters the camera already had.
                    mCamera.setParameters(parameters);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (isBig) {
                    // Preview starts after a 100 ms delay on the visible view's thread; if the
                    // camera was released meanwhile, nothing happens.
                    bigTextureView.postDelayed(this::startPreviewIfOpen, 100);
                } else {
                    textureView.postDelayed(this::startPreviewIfOpen, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clearing mCamera lets the next available surface open the camera again.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void SetClickListener(OnDragViewClickListener dragViewClickListener) {
        this.dragViewClickListener = dragViewClickListener;
    }

    private OnDragViewClickListener dragViewClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw screen coordinates keep the drag deltas steady while the view moves.
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mLastTime = System.currentTimeMillis();
                lastX = rawX;
                lastY = rawY;
                // The parent size is cached at touch down; ACTION_MOVE clamps against it, using 0
                // if there is no parent.
                if (this.getParent() != null) {
                    parent = (ViewGroup) getParent();
                    pHeight = parent.getHeight();
                    pWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastX;
                int dy = rawY - lastY;

                float x = getX() + dx;
                float y = getY() + dy;

                //检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > pWidth - getWidth() ? pWidth - getWidth()
                        : x;
                y = getY() < 0 ? 0 : getY() + getHeight() > pHeight ? pHeight - getHeight()
                        : y;
                // x is kept between 0 and the parent width minus this view's width before both
                // positions are applied.
                setX(x);
                setY(y);

                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within 800 ms of the down that moved less than 10 px on each
                // axis, and it counts only if a listener is set.
                if (System.currentTimeMillis() - mLastTime < 800 &&
                        Math.abs(mStartX - event.getRawX()) < 10 &&
                        Math.abs(mStartY - event.getRawY()) < 10
                        && dragViewClickListener != null
                ) {
                    long l = System.currentTimeMillis();
                    // Switches happen at most once per 10 seconds; the listener receives the new
                    // size state before isBig flips.
                    if (l - lastClickTime > 1000 * 10) {
                        dragViewClickListener.onDragViewClick(!isBig);
                        isBig = !isBig;
                        lastClickTime = l;
                    } else {
                        ToastUtils.showShort("不要频繁切换！");
                    }
                }
                break;

        }

        // Consumes every event, so drag and tap tracking see the whole gesture.
        return true;
    }

    @Override
    public void reFreshUi(String message) {

    }

    /**
     * Receives !isBig, the size state the tap asks for: true for the big preview, false for the
     * small one.
     */
    public interface OnDragViewClickListener {
        void onDragViewClick(boolean isBig);
    }
}
