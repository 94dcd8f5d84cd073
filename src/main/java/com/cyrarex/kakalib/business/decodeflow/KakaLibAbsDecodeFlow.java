/*
 * Base of the decode flows. Each subclass turns its image into a ZXing luminance source and calls
 * decodeSource, which runs the multi-format reader once and turns a hit into a DecodeResult with a
 * code type and a bounding box. The processor given at construction is only held here, for the
 * flow's owner to fetch through getDecodeResultProcesser.
 */
package com.cyrarex.kakalib.business.decodeflow;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.util.decode.CodeType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * One way of decoding images, bound to the processor that handles what it finds. decode runs on a
 * worker thread and returns null when the image holds no code.
 */
public abstract class KakaLibAbsDecodeFlow {
    private final KakaLibAbsDecodeResultProcesser decodeResultProcesser;

    protected KakaLibAbsDecodeFlow(KakaLibAbsDecodeResultProcesser decodeResultProcesser) {
        this.decodeResultProcesser = decodeResultProcesser;
    }

    public abstract String getFlowName();

    public abstract Object decode(KakaLibImageWrapper imageWrapper) throws Exception;

    public KakaLibAbsDecodeResultProcesser getDecodeResultProcesser() {
        return decodeResultProcesser;
    }

    /**
     * Decodes the first code of the given formats in the source, or returns null.
     */
    protected static DecodeResult decodeSource(LuminanceSource source, Collection<BarcodeFormat> formats) {
        // The hints restrict the reader to the caller's formats, let it search more thoroughly at
        // the cost of time, and decode the code's bytes as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result result;
        try {
            // A new reader is made on each call, so calls on different threads share no reader
            // state.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // An image with no code gives null rather than an exception.
            return null;
        } catch (com.google.zxing.ReaderException e) {
            // Other read failures, such as a checksum or format error, also give null.
            return null;
        }
        DecodeResult decodeResult = new DecodeResult();
        decodeResult.strCode = result.getText();
        decodeResult.type = typeOf(result.getBarcodeFormat());
        ResultPoint[] points = result.getResultPoints();
        // Without result points the box stays at 0,0 with zero width and height.
        if (points != null && points.length > 0) {
            // The box spans the extreme points. E.g. points (10,20), (50,25) and (30,80) give x
            // 10, y 20, width 40, height 60.
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -1, bottom = -1;
            for (ResultPoint p : points) {
                left = Math.min(left, p.getX());
                top = Math.min(top, p.getY());
                right = Math.max(right, p.getX());
                bottom = Math.max(bottom, p.getY());
            }
            // The int casts drop the fractional parts of the coordinates.
            decodeResult.x = (int) left;
            decodeResult.y = (int) top;
            decodeResult.width = (int) (right - left);
            decodeResult.height = (int) (bottom - top);
        }
        return decodeResult;
    }

    /** Product codes are barcodes; QR codes are QR; the other linear codes are express numbers. */
    private static int typeOf(BarcodeFormat format) {
        // The four product formats map to BARCODE. Anything else that is not QR, e.g. CODE_128 or
        // CODE_39, maps to EXPRESS.
        switch (format) {
            case QR_CODE:
                return CodeType.QR;
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                return CodeType.BARCODE;
            default:
                return CodeType.EXPRESS;
        }
    }
}
