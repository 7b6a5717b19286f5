/*
 * Keeps permission, camera and surface in step. onResume opens the camera once permission is
 * granted, and the preview starts only when both the camera and the surface exist. A one-shot
 * preview callback hands a frame to decode() and is re-armed only after a miss. A hit sets done
 * and finishes, and onPause always releases the camera.
 */
package com.dorvizo.sweetadmin.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码: 相机预览帧 (NV21) 逐帧交给 zxing 识别, 识别成功后以 RESULT_OK 结束,
 * extras "codedContent" 为二维码内容, "codedBitmap" 为该帧的小灰度图.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;
    // codedBitmap 的最长边, 保证能放进 Intent
    private static final int MAX_BITMAP_SIZE = 256;

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView surfaceView;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean hasSurface;
    /**
     * Set while the permission request is pending, so a repeated onResume does not ask again. It
     * is cleared when the result arrives.
     */
    private boolean requestingPermission;
    /**
     * Once set, decode() ignores frames and openCamera() does nothing, so the camera is not
     * reopened after a result.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!requestingPermission) {
            requestingPermission = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        requestingPermission = false;
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "没有相机权限，无法扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera whenever the screen leaves the
        // foreground, and onResume opens it again.
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        if (camera != null || done) {
            return;
        }
        try {
            // Camera.open() throws when the camera is busy or unavailable and returns null when
            // there is no back-facing camera. Both cases end the screen below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is applied only when it is listed as supported, since an unsupported
        // mode makes setParameters throw.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The preview size is read back rather than chosen, and decode() interprets every frame
        // with these dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // This rotates only what is displayed, to match the portrait lock. Frames passed to
        // decode() keep the camera's own orientation.
        camera.setDisplayOrientation(90);
        // Whichever of this and surfaceCreated runs second starts the preview.
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Delivers a single frame, and onPreviewFrame re-arms the callback after each miss.
        camera.setOneShotPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the callback before stopping and releasing the camera, then nulls the field
            // so openCamera() can open it afresh.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open, so a new surface can restart the preview in surfaceCreated.
        hasSurface = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 没识别出来就取下一帧
        if (!decode(data, previewWidth, previewHeight) && this.camera != null) {
            // Uses the field rather than the parameter, so nothing is re-armed once closeCamera()
            // has run.
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 识别一帧 NV21 预览数据, 成功则带结果结束界面
     *
     * @return 是否识别成功
     */
    boolean decode(byte[] data, int width, int height) {
        if (done || data == null || width <= 0 || height <= 0) {
            return false;
        }
        // NV21 begins with a width×height luminance plane, and this source reads it whole,
        // uncropped and unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return false;
        } finally {
            // Runs on both hit and miss, so the reader starts clean for the next frame.
            reader.reset();
        }
        // Set before finish(), so any frame still arriving is ignored.
        done = true;
        Intent intent = new Intent();
        intent.putExtra("codedContent", result.getText());
        intent.putExtra("codedBitmap", frameBitmap(source));
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    // 该帧的灰度缩略图, 最长边不超过 MAX_BITMAP_SIZE
    private Bitmap frameBitmap(PlanarYUVLuminanceSource source) {
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), 0, width, width, height, Bitmap.Config.ARGB_8888);
        // A 640×360 thumbnail gives a scale of 0.4 and becomes 256×144. One already within 256 on
        // both sides is returned unscaled.
        float scale = Math.min(1f, (float) MAX_BITMAP_SIZE / Math.max(width, height));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        }
        return bitmap;
    }
}
