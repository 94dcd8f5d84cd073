package com.cyrarex.kakalib.api.beans;

/**
 * Answer of the QR code look-up; no part of it is read.
 */
public class DBarcodeResult {
}
