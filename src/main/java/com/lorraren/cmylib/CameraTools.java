/*
 * Opens a shared camera, turns its preview to match the screen rotation, binds it to a
 * TextureView's surface and starts the preview shortly after; releaseCamera stops and frees it.
 * The single static camera is kept across calls, so initCarema reuses an already open camera, and
 * only releaseCamera clears it so the next call opens a new one.
 */
package com.lorraren.cmylib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;

public class CameraTools {

    /**
     * Null means no camera is open; both the delayed preview start and releaseCamera check it.
     */
    private static Camera mCamera;

    /**
     * Any exception, including a failed open or surface bind, is caught and printed, so the caller
     * gets no signal of failure and the preview simply does not start.
     */
    public static void initCarema(Context context, SurfaceTexture surface, TextureView mCameraView) {
        try {
            if (mCamera == null) {
                // 1. Open the camera.
                mCamera = Camera.open();
            }
            if (mCamera != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                //此处可以改成手动适配多个角度
                int rotation = wm.getDefaultDisplay().getRotation();
                // Rotation values not matched below fall to the default branch and leave degree at
                // 0.
                int degree = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degree = 0;
                        break;
                    case Surface.ROTATION_90:
                        degree = 90;
                        break;
                    case Surface.ROTATION_180:
                        degree = 180;
                        break;
                    case Surface.ROTATION_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
                int result;
                // Back camera: sensor orientation 90 with the screen at ROTATION_90 gives (90 - 90
                // + 360) % 360 = 0.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // back-facing
                    result = (cameraInfo.orientation - degree + 360) % 360;
                } else {
                    // compensate the mirror
                    result = (cameraInfo.orientation + degree) % 360;
                    // Front camera: orientation 270 at rotation 0 gives 270, then (360 - 270) %
                    // 360 = 90, which undoes the mirrored preview.
                    result = (360 - result) % 360;
                }
                mCamera.setDisplayOrientation(result);
                mCamera.setPreviewTexture(surface);
                Camera.Parameters parameters = mCamera.getParameters();
                // 关闭闪光灯
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                // One device model string gets plain auto focus; every other model asks for
                // continuous-picture focus.
                if (!Build.MODEL.equals("KORIDY H30")) {
                    parameters.setFocusMode("continuous-picture"); // 连续对焦
                }else{
                    parameters.setFocusMode("auto"); // 自动对焦
                }

                // Read from the view's current layout; before layout both are 0, and that 0 by 0
                // size is what gets requested.
                int mCurrentWidth = mCameraView.getWidth();
                int mCurrentHeight = mCameraView.getHeight();
                int orgWidth = mCurrentWidth;
                int orgHeight = mCurrentHeight;

                LogUtils.e("cmy:w:" + orgWidth + ";h:" + orgHeight);

                // Width and height are swapped because the sensor reports sizes in landscape; a
                // size the camera does not support makes setParameters throw, and the preview then
                // starts at the camera's current size.
                parameters.setPreviewSize(orgHeight, orgWidth); // 设置预览图像大小
                try {
                    mCamera.setParameters(parameters);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Preview starts 100 ms later; if releaseCamera ran in between, mCamera is null and
                // the delayed call does nothing.
                mCameraView.postDelayed(() -> {
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                }, 100);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the preview before releasing, then nulls the field so a later initCarema opens a new
     * camera. Calling it with no camera open does nothing.
     */
    public static void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
