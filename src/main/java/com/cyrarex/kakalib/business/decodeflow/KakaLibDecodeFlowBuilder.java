/*
 * Static factories for the two decode flows. Each passes the processor to the flow's constructor.
 */
package com.cyrarex.kakalib.business.decodeflow;

import com.cyrarex.kakalib.KakaLibScanController;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;

/**
 * Builds the decode flows, each bound to the processor that handles its results.
 */
public class KakaLibDecodeFlowBuilder {

    /**
     * Live camera flow, returned as the base type.
     */
    public static KakaLibAbsDecodeFlow buildDecodeQRAndBarCodeFlow(KakaLibScanController scanController,
            KakaLibAbsDecodeResultProcesser decodeResultProcesser) {
        return new KakaLibQRAndBarCodeDecodeFlow(decodeResultProcesser);
    }

    /**
     * Album flow, returned as its own type.
     */
    public static KakaLibQRCodeFromAlbumDecodeFlow buildQRCodeFromAlbumDecodeFlow(
            KakaLibScanController scanController, KakaLibAbsDecodeResultProcesser decodeResultProcesser) {
        return new KakaLibQRCodeFromAlbumDecodeFlow(decodeResultProcesser);
    }
}
