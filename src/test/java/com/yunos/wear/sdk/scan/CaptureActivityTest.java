package com.yunos.wear.sdk.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.util.KakaLibTitleBarHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.yunos.wear.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pairing scan: CaptureActivity hands back the watch MAC that a QR code holds, from a camera
 * frame or from an album picture, and keeps scanning when a picture holds no code.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static final String MAC = "A0:B1:C2:D3:E4:F5";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CaptureActivity activity;
    private CaptureCodeFragment fragment;
    private Camera camera;

    @Test
    public void cameraFrameWithWatchQrReturnsMacAfterFrameWithoutCodeKeepsScanning() throws Exception {
        startScanning();
        Camera.Size size = camera.getParameters().getPreviewSize();

        deliverFrame(frame(null, size.width, size.height));
        waitFor(this::previewCallbackSet);
        assertTrue(fragment.isInScanning());
        assertFalse(activity.isFinishing());

        deliverFrame(frame(MAC, size.width, size.height));
        waitFor(() -> activity.isFinishing());
        assertScanResult(MAC);
    }

    @Test
    public void albumPictureWithWatchQrReturnsMacAndPictureWithoutCodeGoesBackToCamera() throws Exception {
        startScanning();

        ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
        pickFromAlbum(picture(null));
        waitFor(() -> fragment.isInScanning() && previewCallbackSet());
        assertFalse(activity.isFinishing());

        pickFromAlbum(picture(MAC));
        waitFor(() -> activity.isFinishing());
        assertScanResult(MAC);
    }

    private void startScanning() throws Exception {
        activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        fragment = (CaptureCodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentScan);
        SurfaceView preview = findSurface(fragment.getView());
        for (SurfaceHolder.Callback callback : new ArrayList<>(
                shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        waitFor(() -> fragment.getCameraManager().getCamera() != null);
        camera = fragment.getCameraManager().getCamera();
        waitFor(this::previewCallbackSet);
    }

    private boolean previewCallbackSet() {
        return ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null;
    }

    /** Gives the requested frame to the one-shot callback, which the camera then forgets. */
    private void deliverFrame(byte[] data) {
        Camera.PreviewCallback callback = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
        callback.onPreviewFrame(data, camera);
    }

    /** Taps the album button and answers the picker with the file. */
    private void pickFromAlbum(File file) throws Exception {
        fragment.getView().findViewById(KakaLibTitleBarHelper.getRightImageButtonId(activity)).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void assertScanResult(String expected) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(expected, shadow.getResultIntent().getStringExtra("SCANRESULT"));
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A QR code holding text (none when null) as an NV21 preview frame: the code in the middle. */
    static byte[] frame(String text, int width, int height) throws Exception {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        Arrays.fill(nv21, 0, width * height, (byte) 0xff);
        if (text != null) {
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (m.get(x, y)) {
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** A PNG file of a QR code holding text, or a blank one when text is null. */
    File picture(String text) throws Exception {
        int side = 300;
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = text == null ? null : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                image.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = tmp.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
