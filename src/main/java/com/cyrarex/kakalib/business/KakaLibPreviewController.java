package com.cyrarex.kakalib.business;

import android.graphics.Point;

import com.cyrarex.kaka.decode.DecodeResult;

/**
 * What the scan controller asks of the screen that owns the camera preview.
 */
public interface KakaLibPreviewController {
    boolean invokeCameraPreviewMethod();

    boolean restartPreviewMode();

    boolean restartPreviewModeAndRequestOneFrame();

    boolean requestCameraFrame();

    boolean stopCameraFrame();

    /**
     * Gets the found code; its x, y, width and height are in image pixels.
     */
    boolean playLockAnim(DecodeResult decodeResult);

    boolean playScanSuccessSound();

    Point getPreviewSize();
}
