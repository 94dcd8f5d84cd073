package com.yunos.wear.sdk.fota.db;

/**
 * One row of app_process_info: an app update and how far its processing got.
 */
public class AppProcessInfo {
    private String packageName;
    private int versionCode;
    private String version;
    private String name;
    private String releaseNote;
    private String downloadUrl;
    private String localFile;
    private String actionMethod;
    private int failedTimes;
    private int opType;
    private int operation;
    private AppProcessResult resultEnum;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getActionMethod() {
        return actionMethod;
    }

    public void setActionMethod(String actionMethod) {
        this.actionMethod = actionMethod;
    }

    public int getFailedTimes() {
        return failedTimes;
    }

    public void setFailedTimes(int failedTimes) {
        this.failedTimes = failedTimes;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    /** The result as stored: the enum constant's name, null when unset. */
    public String getResult() {
        return resultEnum == null ? null : resultEnum.name();
    }

    public AppProcessResult getResultEnum() {
        return resultEnum;
    }

    public void setResultEnum(AppProcessResult resultEnum) {
        this.resultEnum = resultEnum;
    }

    @Override
    public String toString() {
        return "AppProcessInfo[" + packageName + " " + versionCode + " " + version + " " + getResult() + " failed=" + failedTimes
                + " file=" + localFile + "]";
    }
}
