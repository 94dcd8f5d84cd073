/*
 * Describes one application entry within an update-check result: identity, version and size
 * values, several descriptive strings, download addresses, an allowUninstall int and an operation
 * type. Instances are filled through setters and passed between components as Parcelable, where
 * writeToParcel and readFromParcel must agree field for field on order and type. FotaRootXmlInfo
 * writes and reads lists of these through writeTypedList and CREATOR.
 */
package com.yunos.fotasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemAppXmlInfo implements Parcelable {
    private String id;
    private String name;
    private String packageName;
    /**
     * versionCode is an int while version and size are strings; the parcel code writes and reads
     * each with the matching writeInt or writeString call.
     */
    private int versionCode;
    private String version;
    private String size;
    private long timeStamp;
    private String aliyunOSVersionDepend;
    private String actionUser;
    private String actionMethod;
    private String updateInfoUrl;
    private String updateInfoText;
    private String downloadUrl;
    private String ossDownloadUrl;
    private int allowUninstall;
    /**
     * The default "UpdateItem" holds only until a setter or readFromParcel replaces it; a parcel
     * carrying null here leaves the field null.
     */
    private String operType = "UpdateItem";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAliyunOSVersionDepend() {
        return aliyunOSVersionDepend;
    }

    public void setAliyunOSVersionDepend(String aliyunOSVersionDepend) {
        this.aliyunOSVersionDepend = aliyunOSVersionDepend;
    }

    public String getActionUser() {
        return actionUser;
    }

    public void setActionUser(String actionUser) {
        this.actionUser = actionUser;
    }

    public String getActionMethod() {
        return actionMethod;
    }

    public void setActionMethod(String actionMethod) {
        this.actionMethod = actionMethod;
    }

    public String getUpdateInfoUrl() {
        return updateInfoUrl;
    }

    public void setUpdateInfoUrl(String updateInfoUrl) {
        this.updateInfoUrl = updateInfoUrl;
    }

    public String getUpdateInfoText() {
        return updateInfoText;
    }

    public void setUpdateInfoText(String updateInfoText) {
        this.updateInfoText = updateInfoText;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getOssDownloadUrl() {
        return ossDownloadUrl;
    }

    public void setOssDownloadUrl(String ossDownloadUrl) {
        this.ossDownloadUrl = ossDownloadUrl;
    }

    public int getAllowUninstall() {
        return allowUninstall;
    }

    public void setAllowUninstall(int allowUninstall) {
        this.allowUninstall = allowUninstall;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    /**
     * Returns 0 because no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in one fixed order; any change here needs the same change in readFromParcel at
     * the same position, or every later field is read as the wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.packageName);
        out.writeInt(this.versionCode);
        out.writeString(this.version);
        out.writeString(this.size);
        // timeStamp goes out as a long and allowUninstall below as an int, so readFromParcel must
        // use readLong and readInt at these same positions.
        out.writeLong(this.timeStamp);
        out.writeString(this.aliyunOSVersionDepend);
        out.writeString(this.actionUser);
        out.writeString(this.actionMethod);
        out.writeString(this.updateInfoUrl);
        out.writeString(this.updateInfoText);
        out.writeString(this.downloadUrl);
        out.writeInt(this.allowUninstall);
        out.writeString(this.operType);
    }

    /**
     * Mirrors writeToParcel read for read and overwrites each field it reads, including the
     * operType default.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.packageName = in.readString();
        this.versionCode = in.readInt();
        this.version = in.readString();
        this.size = in.readString();
        this.timeStamp = in.readLong();
        this.aliyunOSVersionDepend = in.readString();
        this.actionUser = in.readString();
        this.actionMethod = in.readString();
        this.updateInfoUrl = in.readString();
        this.updateInfoText = in.readString();
        this.downloadUrl = in.readString();
        this.allowUninstall = in.readInt();
        this.operType = in.readString();
    }

    /**
     * Builds each element with the no-argument constructor and then readFromParcel, so field
     * initializers run before the parcel values replace them.
     */
    public static final Parcelable.Creator<SystemAppXmlInfo> CREATOR = new Parcelable.Creator<SystemAppXmlInfo>()
    {
        public SystemAppXmlInfo createFromParcel(Parcel source)
        {
            SystemAppXmlInfo appInfo = new SystemAppXmlInfo();
            appInfo.readFromParcel(source);
            return appInfo;
        }

        // Returns a null-filled array of the requested length.
        public SystemAppXmlInfo[] newArray(int size)
        {
            return new SystemAppXmlInfo[size];
        }
    };
}
