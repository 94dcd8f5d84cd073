/*
 * Decodes a QR code from a picture file. It reads the picture's size first and picks a
 * power-of-two sample size. It then decodes the sampled bitmap, copies its ARGB pixels, and hands
 * them to decodeSource limited to QR codes.
 */
package com.cyrarex.kakalib.business.decodeflow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;

import java.util.EnumSet;

/**
 * Album flow: decodes a QR code from a picture file.
 */
public class KakaLibQRCodeFromAlbumDecodeFlow extends KakaLibAbsDecodeFlow {
    public static final String FLOW_NAME = "QRCodeFromAlbum";
    /** Larger pictures are sampled down to about this many pixels per side before decoding. */
    private static final int MAX_SIDE = 1024;

    public KakaLibQRCodeFromAlbumDecodeFlow(KakaLibAbsDecodeResultProcesser decodeResultProcesser) {
        super(decodeResultProcesser);
    }

    @Override
    public String getFlowName() {
        return FLOW_NAME;
    }

    @Override
    public DecodeResult decode(KakaLibImageWrapper image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getImagePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // E.g. 4000x3000: 4000 > 1024 gives 2, 2000 > 1024 gives 4, then 1000 stops, so the bitmap
        // is about 1000x750. An unreadable file leaves the sizes at -1 and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getImagePath(), options);
        // A file that cannot be decoded as a bitmap gives null, like an image with no code.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled once its pixels are copied, so only the int array is held during
        // decoding.
        bitmap.recycle();
        // The result's box is in sampled pixels, not in the picture's own size.
        return decodeSource(new RGBLuminanceSource(width, height, pixels), EnumSet.of(BarcodeFormat.QR_CODE));
    }
}
