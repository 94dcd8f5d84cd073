/*
 * Decodes one camera preview frame. It rejects formats other than NV21 and YV12, wraps the whole
 * frame as a luminance source, and hands it to decodeSource with the format set below.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.ImageFormat;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.EnumSet;

/**
 * Live camera flow: decodes QR codes and barcodes in a preview frame.
 */
public class KakaLibQRAndBarCodeDecodeFlow extends KakaLibAbsDecodeFlow {
    public static final String FLOW_NAME = "DecodeQRAndBarCode";

    /**
     * typeOf maps QR_CODE to QR, EAN and UPC to BARCODE, and CODE_128 and CODE_39 to EXPRESS.
     */
    private static final EnumSet<BarcodeFormat> FORMATS = EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39);

    public KakaLibQRAndBarCodeDecodeFlow(KakaLibAbsDecodeResultProcesser decodeResultProcesser) {
        super(decodeResultProcesser);
    }

    @Override
    public String getFlowName() {
        return FLOW_NAME;
    }

    @Override
    public DecodeResult decode(KakaLibImageWrapper frame) {
        int format = frame.getPreviewFormat();
        // NV21 and YV12 both start with the full-size luminance plane, which is all ZXing needs.
        if (format != ImageFormat.NV21 && format != ImageFormat.YV12) {
            // Any other preview format throws, so the caller sees the error instead of the frame
            // being read as luminance.
            throw new IllegalArgumentException("unsupported preview format " + format);
        }
        // The crop covers the whole frame and false means no horizontal flip, so the result's box
        // is in frame pixels.
        return decodeSource(new PlanarYUVLuminanceSource(frame.getData(), frame.getWidth(), frame.getHeight(),
                0, 0, frame.getWidth(), frame.getHeight(), false), FORMATS);
    }
}
