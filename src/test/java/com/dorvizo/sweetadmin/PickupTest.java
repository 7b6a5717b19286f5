/*
 * Checks the pickup-code lookup in MainActivity, both typed and scanned. A typed code is searched
 * and the order is confirmed as taken. On the scanner path the test builds CaptureActivity itself
 * and pushes one camera preview frame holding a QR code drawn by nv21QrFrame, then hands the
 * activity's result back to MainActivity. camera reads CaptureActivity's private camera field so
 * the frame can go through the shadow camera's preview callback.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;
import com.dorvizo.sweetadmin.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PickupTest extends AppTest {

    @Test
    public void searchAndConfirmAPickupOrder() throws Exception {
        MainActivity main = openMain();
        View content = main.findViewById(R.id.fl_contain);
        EditText search = main.findViewById(R.id.et_search);
        // Searching with an empty field must only show the prompt toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        awaitToast(main.getString(R.string.input_take_code_please));

        type(main, R.id.et_search, "682731");
        click(main.findViewById(R.id.iv_search));
        await(() -> screenText(content).contains("682731"));
        assertTrue(screenText(content).contains("SA1003\n"));
        assertTrue(screenText(content).contains("未提货"));

        // Confirming the pickup disables the button, and the backend records TakeStatus 1 and
        // OrderStatus 7.
        click(main.findViewById(R.id.btn_confirm_taken));
        awaitToast("提货成功");
        await(() -> screenText(content).contains("已提货"));
        assertFalse(main.findViewById(R.id.btn_confirm_taken).isEnabled());
        assertEquals(1, backend.order(1003).get("TakeStatus").getAsInt());
        assertEquals(7, backend.order(1003).get("OrderStatus").getAsInt());
    }

    @Test
    public void scannerReturnsTheCodeOfOneCameraFrame() throws Exception {
        MainActivity main = openMain();
        // The scan icon starts CaptureActivity for a result. The test takes that intent and builds
        // the activity from it instead of letting Robolectric start it.
        click(main.findViewById(R.id.iv_saosao));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> scanner =
                Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
        CaptureActivity capture = scanner.get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric never creates the surface, so every registered callback is told by hand. The
        // camera field is read only after this.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = camera(capture);
        // The frame is built at the camera's own preview size, so its byte count matches the width
        // and height the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21QrFrame("682731", size.width, size.height));

        // One decoded frame is enough: the activity finishes with RESULT_OK and puts the text in
        // the codedContent extra.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("682731", result.getStringExtra("codedContent"));
        scanner.pause().stop().destroy();

        // The result is delivered to MainActivity by hand. It searches the code like a typed one,
        // which is seen in the gettake request carrying it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        View content = main.findViewById(R.id.fl_contain);
        await(() -> screenText(content).contains("682731"));
        assertTrue(screenText(content).contains("SA1003\n"));
        assertTrue(backend.requestLog().stream().anyMatch(l -> l.contains("/api/order/gettake") && l.contains("682731")));
    }

    /** A camera preview frame (NV21: luminance plane, then neutral chroma) showing the QR code of text. */
    private static byte[] nv21QrFrame(String text, int width, int height) throws Exception {
        // The code is three quarters of the shorter side and centred. For example, a 640x480
        // preview gives side 360, a frame of 460800 bytes, and left 140, top 60 when the matrix is
        // exactly 360 wide. left and top use the matrix's real size, which QRCodeWriter may make
        // larger.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes. Filling
        // everything with 128 leaves the chroma neutral, and the loop then overwrites only the
        // luminance plane with black modules on white.
        Arrays.fill(frame, (byte) 128);
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - left;
                int qy = y - top;
                boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Reflection is needed because the field is private. The test calls this only after
     * surfaceCreated, when the preview camera is expected to be open.
     */
    private static Camera camera(CaptureActivity capture) throws Exception {
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(capture);
    }
}
