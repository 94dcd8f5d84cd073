package com.cyrarex.kakalib.api;

/**
 * Progress and outcome of one look-up request; rawJson is the answer's data as the server sent it.
 */
public interface HttpRequstCallback<T> {
    void onProgress(String desc, int recved, int total);

    void onHttpLoadingStarted();

    /**
     * result is the parsed answer; rawJson is the same data unparsed.
     */
    void onHttpLoadingEnded(T result, String rawJson);

    void onHttpLoadingFailed(Throwable exception);
}
