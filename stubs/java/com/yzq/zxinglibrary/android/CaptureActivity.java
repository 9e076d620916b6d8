/** Stand-in for zxinglibrary's scanner screen (com.yzq.zxinglibrary, not served): reads QR codes from the camera's preview frames with zxing core. */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yzq.zxinglibrary.common.Constant;

/**
 * The back camera previews while the screen is in front; each preview frame (NV21, whose first
 * width·height bytes are the luminance) is decoded, and the first code read is handed back as
 * Constant.CODED_CONTENT with RESULT_OK. Leaving without a code gives RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected void onResume() {
        // This stub shows no viewfinder or preview on screen, unlike zxinglibrary's scanner
        // screen.
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: the next one is tried
        }
    }
}
