package com.cyrarex.kakalib.api;

/**
 * Callback of a look-up for one code; it keeps the code so the answer can name it.
 */
public abstract class KakaLibCodeHttpRequestCallBack<T> implements HttpRequstCallback<T> {
    private String barCode;

    public void setBarCode(String barCode) {
        // Set before the request so the answer can be tied to its code.
        this.barCode = barCode;
    }

    public String getBarCode() {
        return barCode;
    }

    /**
     * Progress and start do nothing, so subclasses need only handle the end and failure.
     */
    @Override
    public void onProgress(String desc, int recved, int total) {
    }

    @Override
    public void onHttpLoadingStarted() {
    }
}
