/*
 * Opens one camera chosen by which way it faces and draws its preview on a SurfaceHolder. While
 * opening it sets the preview size, the focus mode and the display orientation, then hands out
 * preview frames one request at a time. Every public method is synchronized on the instance, so
 * open, preview and close state stay consistent across threads. Calls go in this order:
 * openDriver, then startPreviewRetry, then one requestPreviewFrame per wanted frame, and finally
 * stopPreview or closeDriver. Each method checks the camera and previewing fields, so a call made
 * before opening or after closing does nothing.
 */
package com.cyrarex.kakalib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;

import java.io.IOException;
import java.util.List;

/**
 * Opens the front or back camera, runs its preview on a surface, hands one preview frame per request
 * to a callback, and sets zoom and torch.
 */
public class CameraManager {
    /**
     * Each failed attempt is followed by a 100 ms sleep taken while holding the lock, so a failing
     * start blocks other callers for about 300 ms.
     */
    private static final int START_PREVIEW_TRIES = 3;

    private final Context context;
    /**
     * Set only after configuration has succeeded; null means closed, and every other method checks
     * it first.
     */
    private Camera camera;
    /**
     * Compared by identity in updatePreviewDisplayHolder, so passing the same surface again does
     * not re-attach it.
     */
    private SurfaceHolder holder;
    /**
     * True from a successful startPreview until stopPreview or closeDriver; requestPreviewFrame
     * does nothing while it is false.
     */
    private boolean previewing;
    /**
     * Also false when the device reports no cameras and the no-argument Camera.open is used.
     */
    private boolean useFrontCamera;
    /**
     * Read back from the camera after setParameters rather than copied from the chosen size. It is
     * null until the first open and keeps its value after closeDriver.
     */
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public synchronized Point getCameraPreviewSize() {
        return previewSize;
    }

    /**
     * Opens the camera facing the preferred way (the other one when there is none), shows its
     * preview on the holder and picks the largest preview size that fits the screen.
     */
    public synchronized void openDriver(SurfaceHolder surfaceHolder, boolean frontPrecedence) throws IOException {
        // A second open is a no-op that keeps the existing camera and its holder.
        if (camera != null) {
            return;
        }
        int wanted = frontPrecedence ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        // Falls back to camera 0 when no camera faces the wanted way; id is -1 only when the
        // device reports no cameras.
        int id = count > 0 ? 0 : -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        // The no-argument Camera.open returns null when there is no back camera, which is why null
        // is checked next.
        Camera opened = id >= 0 ? Camera.open(id) : Camera.open();
        if (opened == null) {
            throw new IOException("no camera");
        }
        if (id >= 0) {
            Camera.getCameraInfo(id, info);
            useFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            useFrontCamera = false;
        }
        // A failure after the camera has opened releases it before rethrowing, so the device is
        // not left held and a later openDriver can try again.
        try {
            opened.setPreviewDisplay(surfaceHolder);
            holder = surfaceHolder;
            Camera.Parameters parameters = opened.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is preferred and auto focus is the fallback; when neither
            // is supported the default focus mode is left as it is.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            opened.setParameters(parameters);
            // The orientation comes from the library config, not from how the camera is mounted.
            opened.setDisplayOrientation(KaKaLibConfig.cameraDisplayOrientation);
            Camera.Size actual = opened.getParameters().getPreviewSize();
            previewSize = new Point(actual.width, actual.height);
        } catch (IOException e) {
            opened.release();
            throw e;
        } catch (RuntimeException e) {
            opened.release();
            throw e;
        }
        // Assigned last, so isOpen reports true only for a fully configured camera.
        camera = opened;
    }

    /**
     * Compares pixel areas only, held in long. Example: for a 1080x1920 screen (2,073,600 pixels)
     * and sizes 3840x2160, 1920x1080 and 1280x720, the result is 1920x1080, because an equal area
     * passes the <= test. When every size is larger than the screen, the smallest size is
     * returned.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point screen = KaKaLibUtils.getScreenSize(context);
        long screenArea = (long) screen.x * screen.y;
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size s : sizes) {
            long area = (long) s.width * s.height;
            if (area < (long) smallest.width * smallest.height) {
                smallest = s;
            }
            if (area <= screenArea && (best == null || area > (long) best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : smallest;
    }

    /** Starts the preview, trying again a few times when the camera is still busy. */
    public synchronized void startPreviewRetry() {
        if (camera == null || previewing) {
            return;
        }
        RuntimeException last = null;
        for (int i = 0; i < START_PREVIEW_TRIES; i++) {
            try {
                camera.startPreview();
                previewing = true;
                return;
            } catch (RuntimeException e) {
                last = e;
                try {
                    // The sleep holds this object's lock, so other calls on the manager wait as
                    // well.
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    // An interrupt restores the interrupt flag and stops retrying; the last
                    // startPreview failure is then thrown.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw last != null ? last : new RuntimeException("startPreview interrupted");
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback, so no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Releases the camera without stopping the preview first, and resets the flags so the
            // next openDriver starts clean.
            camera.release();
            camera = null;
            previewing = false;
            holder = null;
        }
    }

    public synchronized void updatePreviewDisplayHolder(SurfaceHolder surfaceHolder) throws IOException {
        if (camera != null && surfaceHolder != holder) {
            camera.setPreviewDisplay(surfaceHolder);
            holder = surfaceHolder;
        }
    }

    /** The callback gets the next preview frame, once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // Each request delivers at most one frame, and the caller must ask again for the next.
            // A request made while the preview is stopped is dropped.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void changeZoom(int zoomIndex) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // Clamped to the range 0 to maxZoom: 50 with a maximum of 30 gives 30, and -2 gives 0.
            // Cameras without zoom support ignore the call.
            parameters.setZoom(Math.max(0, Math.min(zoomIndex, parameters.getMaxZoom())));
            camera.setParameters(parameters);
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A flash mode the camera does not list is silently not applied.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
