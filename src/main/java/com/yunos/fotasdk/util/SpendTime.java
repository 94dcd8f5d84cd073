/*
 * Each set call stamps the current time into its field, and the matching print call logs the
 * milliseconds elapsed since that stamp through UpdateLog.d. The fields start at 0, so a print
 * without its set first logs the time since the epoch.
 */
package com.yunos.fotasdk.util;

/**
 * Logs how long the steps of a download take: connect, download, file writes, notifications,
 * disconnect, and the time between two downloads.
 */
public class SpendTime {
    private long connTime, downTime, writeFileTime, notifyTime, disConnTime;
    /**
     * Stamped at construction, so the first printBetweenTime measures from the moment this object
     * was created.
     */
    private long betweenTime = System.currentTimeMillis();

    private static void print(String step, long start) {
        UpdateLog.d(step + " took " + (System.currentTimeMillis() - start) + " ms");
    }

    public void setStartConnTime() {
        connTime = System.currentTimeMillis();
    }

    public void printConnTime() {
        print("connect", connTime);
    }

    public void setStartDownTime() {
        downTime = System.currentTimeMillis();
    }

    public void printDownTime() {
        print("download", downTime);
    }

    public void setStartWriteFileTime() {
        writeFileTime = System.currentTimeMillis();
    }

    public void printWriteFileTime() {
        print("write file", writeFileTime);
    }

    public void setNotifyTime() {
        notifyTime = System.currentTimeMillis();
    }

    public void printNotifyTime() {
        print("notify", notifyTime);
    }

    public void setStartDisConnTime() {
        disConnTime = System.currentTimeMillis();
    }

    public void printDisConnTime() {
        print("disconnect", disConnTime);
    }

    public void printBetweenTime() {
        print("since last", betweenTime);
        // Restamped after printing, so each later call measures the gap since the previous call.
        betweenTime = System.currentTimeMillis();
    }
}
