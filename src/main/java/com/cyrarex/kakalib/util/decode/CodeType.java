package com.cyrarex.kakalib.util.decode;

/**
 * Names of the code kinds, indexed by DecodeResult.type, as the look-up API takes them.
 */
public class CodeType {
    public static final int BARCODE = 0;
    public static final int QR = 1;
    public static final int EXPRESS = 2;

    /**
     * Order must match the constants above, which index it.
     */
    public static final String[] strTypes = {"BARCODE", "QR", "EXPRESS"};
}
