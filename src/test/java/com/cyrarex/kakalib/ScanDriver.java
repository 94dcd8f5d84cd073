package com.cyrarex.kakalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibTitleBarHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives a scan screen the way Android and the user would: the preview surface comes up, the camera
 * gives the requested frames, the album picker answers with a picture file. Codes are made with ZXing.
 */
public class ScanDriver {
    public final FragmentActivity activity;
    public final CaptureCodeFragment fragment;
    public final Camera camera;

    /** Brings up the fragment's preview surface and waits until the camera asks for a frame. */
    public ScanDriver(FragmentActivity activity, CaptureCodeFragment fragment) throws Exception {
        this.activity = activity;
        this.fragment = fragment;
        // Depth-first search; the first SurfaceView found is taken as the preview.
        SurfaceView preview = findSurface(fragment.getView());
        // Walks a copy, so a callback that changes the holder's list during surfaceCreated cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(
                shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera opens asynchronously, so the driver waits for it before reading it.
        waitFor(() -> fragment.getCameraManager().getCamera() != null);
        camera = fragment.getCameraManager().getCamera();
        waitFor(this::frameRequested);
    }

    public boolean frameRequested() {
        // Reads the shadow's private "previewCallback" field; non-null means a one-shot frame
        // request is pending.
        return ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null;
    }

    /** Gives the requested frame to the one-shot callback, which the camera then forgets. */
    public void deliverFrame(byte[] nv21) {
        Camera.PreviewCallback callback = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        // The field is cleared before the call, so a request the callback makes for the next frame
        // shows up as new.
        ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
        callback.onPreviewFrame(nv21, camera);
    }

    /** A frame of the preview's size with the code (none when text is null) in the middle. */
    public byte[] frame(BarcodeFormat format, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 is a full-size Y plane followed by interleaved VU at quarter resolution: 1.5 bytes
        // per pixel, so 640x480 takes 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0x80 is neutral chroma, and then the Y plane is set to 0xff, giving a plain white frame.
        Arrays.fill(nv21, (byte) 0x80);
        Arrays.fill(nv21, 0, width * height, (byte) 0xff);
        if (text != null) {
            // A QR code is square at 3/4 of the shorter side; other formats are 9/10 of the width
            // and half the height. At 640x480 that is 360x360 or 576x240.
            int w = format == BarcodeFormat.QR_CODE ? Math.min(width, height) * 3 / 4 : width * 9 / 10;
            int h = format == BarcodeFormat.QR_CODE ? w : height / 2;
            BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
            // Centring uses the matrix's real size, which can differ from the size requested.
            int left = (width - m.getWidth()) / 2;
            int top = (height - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        // Only luma is set to black; chroma stays neutral.
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** Taps the album button and answers the picker with a PNG of a QR code (blank when text is null). */
    public void pickFromAlbum(File file, String text) throws Exception {
        int side = 300;
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = text == null ? null : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // A null matrix leaves the whole picture white.
                image.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ImageIO.write(image, "png", file);
        // The album button is the title bar's right image button.
        fragment.getView().findViewById(KakaLibTitleBarHelper.getRightImageButtonId(activity)).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker is answered with the file's URI, as a gallery app would answer.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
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

    /** Runs the main looper until the condition holds, for up to twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs everything posted to the main thread; the sleep lets background threads
            // make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
