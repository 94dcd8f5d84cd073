package com.cyrarex.kakalib.business;

/**
 * The image a decode flow works on: either one camera preview frame or the path of a picture file.
 */
public class KakaLibImageWrapper {
    private byte[] data;
    private int width;
    private int height;
    /**
     * An ImageFormat constant; the live flow accepts only NV21 and YV12.
     */
    private int previewFormat;
    private String imagePath;

    public KakaLibImageWrapper(byte[] data, int width, int height, int previewFormat) {
        // Preview frame: imagePath stays null.
        this.data = data;
        this.width = width;
        this.height = height;
        this.previewFormat = previewFormat;
    }

    public KakaLibImageWrapper(String imagePath) {
        // Picture file: data stays null, and size and format stay 0.
        this.imagePath = imagePath;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public String getImagePath() {
        return imagePath;
    }
}
