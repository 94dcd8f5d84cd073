package com.cyrarex.kakalib.business.resultprocesser;

import android.support.v4.app.FragmentActivity;

import com.cyrarex.kakalib.KakaLibScanController;

/**
 * Builds the stock result processors.
 */
public class KakaLibDecodeResultProcesserBuilder {

    /** Looks barcodes up as products and QR codes up as URLs (the MTOP processor). */
    public static KakaLibAbsDecodeResultProcesser builderTaobaoProductProcesser(KakaLibScanController scanController,
            FragmentActivity fragmentActivity) {
        return new KakaLibDecodeResultAccessMtopProcesser(scanController, fragmentActivity);
    }

    /**
     * Shows QR codes read from album pictures as they are; a picture without a code brings camera
     * scanning back.
     */
    public static KakaLibAbsDecodeResultProcesser builderQrFromAlbumRawProcesser(KakaLibScanController scanController,
            FragmentActivity fragmentActivity) {
        return new KakaLibDecodeResultQrFromAlbumRawProcesser(scanController, fragmentActivity);
    }
}
