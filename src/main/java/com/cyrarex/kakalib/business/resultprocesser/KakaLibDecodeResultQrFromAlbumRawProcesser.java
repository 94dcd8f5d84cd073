package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

/**
 * Default handler of QR codes decoded from album pictures: shows them as the default processor does.
 * A picture without a code takes the picture off the screen and goes back to camera scanning.
 */
public class KakaLibDecodeResultQrFromAlbumRawProcesser extends KakaLibDecodeResultDefaultProcesser {

    public KakaLibDecodeResultQrFromAlbumRawProcesser(KakaLibScanController scanController,
            FragmentActivity fragmentActivity) {
        super(scanController, fragmentActivity);
    }

    @Override
    public boolean decodeFailed(Throwable exception) {
        // The album picture had no code: restarting the preview takes it off the screen and asks
        // for a fresh camera frame.
        getScanController().restartPreviewModeAndRequestOneFrame();
        return true;
    }
}
