package com.cyrarex.kakalib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Picture helpers.
 */
public class ImageTool {

    /**
     * Loads the picture no larger than maxWidth x maxHeight: sampled down by powers of two, then,
     * when scaleToFit, scaled to fit exactly within the bounds, keeping its proportions. Null when the
     * file is no picture.
     */
    public static Bitmap createThumbnail(File file, int maxWidth, int maxHeight, boolean scaleToFit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The bounds pass reads only the header; no size means the file is no picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while halving once more still reaches the bound. E.g. 4000x3000 into
        // 800x800 gives 4 (1000x750), which scaleToFit then brings to 800x600.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null || !scaleToFit || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the source itself; only a separate source is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
