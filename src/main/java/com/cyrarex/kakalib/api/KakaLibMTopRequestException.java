/*
 * Checked exception keeping the gateway's code and text apart, joined as "code: info" in the
 * message.
 */
package com.cyrarex.kakalib.api;

/**
 * The gateway answered with an error code and message.
 */
public class KakaLibMTopRequestException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String errorCode;
    private final String errorInfo;

    public KakaLibMTopRequestException(String errorCode, String errorInfo) {
        super(errorCode + ": " + errorInfo);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
