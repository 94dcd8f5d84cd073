/*
 * Mutable holder for one download's settings (address, key name, optional proxy, timeouts, buffer
 * size, temporary-file suffix, progress interval, retry count, the MD5 and speed checks, thread
 * count), plus two running size totals and a SpendTime instance. Every field is read and written
 * through a plain getter/setter pair with no validation. A caller builds one, changes the defaults
 * it needs and hands it on, and nothing here requires any order of calls.
 */
package com.yunos.fotasdk.model;

import com.yunos.fotasdk.util.SpendTime;

import org.apache.http.HttpHost;

public class DownloadParams {
    private String downloadUrl;
    private String fotaKeyName;
    /**
     * Null by default, and the setter stores whatever it is given, including null, so readers must
     * allow for no proxy being set.
     */
    private HttpHost proxyHost = null;
    private int connectTimeout = 20000;
    private int readTimeout = 20000;
    private int bufferSize = 10240;
    /**
     * Both size totals start at 0 and change only through their setters; nothing here keeps the
     * completed total at or below the file total.
     */
    private long totalFileSize;
    private long totalCompleteSize;
    private String tempSuffixName = ".fota";
    private int progressTime = 1000;
    private int retryCount = 1;
    private boolean checkMD5 = false;
    private boolean checkDownloadSpeed = false;
    private int minDownloadSpeed = 20;
    /**
     * Written as a product, 60 * 1000 = 60000; the unit is set by whatever code reads the value.
     */
    private int downloadCheckInterval = 60 * 1000;
    private int threadNum = 3;

    /**
     * Each instance creates its own SpendTime at construction. setSpendTime swaps in the given
     * reference, so an instance passed in is shared with the caller.
     */
    private SpendTime spendTime = new SpendTime();

    public HttpHost getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(HttpHost proxyHost) {
        this.proxyHost = proxyHost;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getTotalCompleteSize() {
        return totalCompleteSize;
    }

    public void setTotalCompleteSize(long completeSize) {
        this.totalCompleteSize = completeSize;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String getFotaKeyName() {
        return fotaKeyName;
    }

    public void setFotaKeyName(String fotaKeyName) {
        this.fotaKeyName = fotaKeyName;
    }

    public String getTempSuffixName() {
        return tempSuffixName;
    }

    public void setTempSuffixName(String tempSuffixName) {
        this.tempSuffixName = tempSuffixName;
    }

    public int getProgressTime() {
        return progressTime;
    }

    public void setProgressTime(int progressTime) {
        this.progressTime = progressTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isCheckMD5() {
        return checkMD5;
    }

    public void setCheckMD5(boolean checkMD5) {
        this.checkMD5 = checkMD5;
    }

    public boolean isCheckDownloadSpeed() {
        return checkDownloadSpeed;
    }

    public void setCheckDownloadSpeed(boolean checkDownloadSpeed) {
        this.checkDownloadSpeed = checkDownloadSpeed;
    }

    public int getMinDownloadSpeed() {
        return minDownloadSpeed;
    }

    public void setMinDownloadSpeed(int minDownloadSpeed) {
        this.minDownloadSpeed = minDownloadSpeed;
    }

    public int getDownloadCheckInterval() {
        return downloadCheckInterval;
    }

    public void setDownloadCheckInterval(int downloadCheckInterval) {
        this.downloadCheckInterval = downloadCheckInterval;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public SpendTime getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(SpendTime spendTime) {
        this.spendTime = spendTime;
    }

}
