package com.cyrarex.kaka.decode;

/**
 * One decoded code: its kind (0 barcode, 1 QR code, 2 express number), its text, and where it lies
 * in the decoded image (x, y, width, height in image pixels).
 */
public class DecodeResult {
    public int type;
    public String strCode;
    /**
     * The box stays 0, 0, 0, 0 when the decoder returned no points.
     */
    public int x;
    public int y;
    public int width;
    public int height;
}
