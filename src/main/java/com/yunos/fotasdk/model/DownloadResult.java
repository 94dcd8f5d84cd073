/*
 * Plain mutable holder that a downloader fills in and a caller reads back. Each accessor stores or
 * returns its field exactly as given, with no validation, copying or locking, so null strings,
 * negative codes and any byte counts are kept unchanged.
 */
package com.yunos.fotasdk.model;

/**
 * The outcome of one app package download. Status as SingleAppDownload sets it: 2 error,
 * 3 cancelled, 4 complete.
 */
public class DownloadResult {
    private String packageName;
    private int status;
    private int errCode;
    private String errMsg;
    private String localFile;
    /**
     * begin is a flag of its own with no link to status; setting either one leaves the other as it
     * was.
     */
    private boolean begin;
    private long completeSize;
    private long fileSize;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public boolean isBegin() {
        return begin;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
