/*
 * Carries one update-check result: system image details, a status string in error, and a list of
 * per-app entries, with Parcelable support so the object can be passed between components. The
 * status string and the app list drive the derived queries: isFotaUpdate tests the string,
 * isAppUpdate tests the list, and isHasUpdate accepts either one. writeToParcel and readFromParcel
 * must list fields in the same order and with the same types. CREATOR relies on readFromParcel
 * filling a freshly built instance whose app list starts empty.
 */
package com.yunos.fotasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FotaRootXmlInfo implements Parcelable {
    private String phoneType;
    private String baseVersion;
    private String androidVersion;
    private String systemVersion;
    private String releaseType;
    private String versionId;
    private String romId;
    private long timeStamp;
    private String updateInfoUrl;
    private String updateInfoText;
    private String downloadUrl;
    private String ossDownloadUrl;
    private String size;
    private int splitNum;
    private String downloadMd5;
    private String cdn;
    private String error;
    private boolean isCommonFota;
    private String romType;
    /**
     * Default key name; readFromParcel overwrites it with whatever the sender wrote, including
     * null.
     */
    private String fotaKeyName = "com.yunos.osupdate.FOTA_UPDATE";
    /**
     * Starts as an empty list so the size() checks below work on a fresh object;
     * setSystemAppXmlInfos(null) would make those checks throw NullPointerException.
     */
    private List<SystemAppXmlInfo> systemAppXmlInfos = new ArrayList<SystemAppXmlInfo>();
    private boolean needReboot = false;

    public boolean isNeedReboot() {
        return needReboot;
    }

    public void setNeedReboot(boolean needReboot) {
        this.needReboot = needReboot;
    }

    /**
     * Returns 1 when any app entry exists, else 0, whatever error holds; e.g. error "NoError" with
     * two apps gives 1, while "NoError" with no apps gives 0.
     */
    public int getUpdateType() {
        //fota update or app update
        return systemAppXmlInfos.size() > 0 ? 1 : 0;
    }

    /**
     * Calling equals on the literal keeps a null error from throwing; with error null and one app
     * entry the result is true, and with error null and no entries it is false.
     */
    public boolean isHasUpdate() {
        return "NoError".equals(error) || systemAppXmlInfos.size() > 0;
    }

    public boolean isFotaUpdate() {
        return "NoError".equals(error);
    }

    public boolean isAppUpdate() {
        return systemAppXmlInfos.size() > 0;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getRomId() {
        return romId;
    }

    public void setRomId(String romId) {
        this.romId = romId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getSplitNum() {
        return splitNum;
    }

    public void setSplitNum(int splitNum) {
        this.splitNum = splitNum;
    }

    public String getDownloadMd5() {
        return downloadMd5;
    }

    public void setDownloadMd5(String downloadMd5) {
        this.downloadMd5 = downloadMd5;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getOssDownloadUrl() {
        return ossDownloadUrl;
    }

    public void setOssDownloadUrl(String ossDownloadUrl) {
        this.ossDownloadUrl = ossDownloadUrl;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean getIsCommonFota() {
        return this.isCommonFota;
    }

    public void setIsCommonFota(boolean isCommonFota) {
        this.isCommonFota = isCommonFota;
    }

    public String getRomType() {
        return romType;
    }

    public void setRomType(String romType) {
        this.romType = romType;
    }

    public String getFotaKeyName() {
        return fotaKeyName;
    }

    public void setFotaKeyName(String fotaKeyName) {
        this.fotaKeyName = fotaKeyName;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes isAppUpdate, getUpdateType and
     * what writeToParcel sends.
     */
    public List<SystemAppXmlInfo> getSystemAppXmlInfos() {
        return systemAppXmlInfos;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setSystemAppXmlInfos(List<SystemAppXmlInfo> systemAppXmlInfoList) {
        this.systemAppXmlInfos = systemAppXmlInfoList;
    }

    public void addSystemAppXmlInfoList(SystemAppXmlInfo systemAppXmlInfo) {
        this.systemAppXmlInfos.add(systemAppXmlInfo);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that readFromParcel reads back one for one; adding, removing
     * or reordering a write without the matching read shifts every later value. The app list goes
     * last as a typed list whose elements are written by SystemAppXmlInfo.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.phoneType);
        out.writeString(this.baseVersion);
        out.writeString(this.androidVersion);
        out.writeString(this.systemVersion);
        out.writeString(this.releaseType);
        out.writeString(this.versionId);
        out.writeString(this.romId);
        out.writeLong(this.timeStamp);
        out.writeString(this.updateInfoUrl);
        out.writeString(this.updateInfoText);
        out.writeString(this.downloadUrl);
        out.writeString(this.size);
        out.writeInt(this.splitNum);
        out.writeString(this.downloadMd5);
        out.writeString(this.cdn);
        out.writeString(this.error);
        out.writeString(this.fotaKeyName);
        out.writeTypedList(systemAppXmlInfos);
    }

    /**
     * Reads in the exact order writeToParcel wrote. The string size and the int splitNum must keep
     * their types, because reading an int where a string was written misaligns the rest.
     */
    public void readFromParcel(Parcel in) {
        this.phoneType = in.readString();
        this.baseVersion = in.readString();
        this.androidVersion = in.readString();
        this.systemVersion = in.readString();
        this.releaseType = in.readString();
        this.versionId = in.readString();
        this.romId = in.readString();
        this.timeStamp = in.readLong();
        this.updateInfoUrl = in.readString();
        this.updateInfoText = in.readString();
        this.downloadUrl = in.readString();
        this.size = in.readString();
        this.splitNum = in.readInt();
        this.downloadMd5 = in.readString();
        this.cdn = in.readString();
        this.error = in.readString();
        this.fotaKeyName = in.readString();
        // Fills the list this object already holds, building each element with
        // SystemAppXmlInfo.CREATOR; through createFromParcel that list is the empty one from the
        // field initializer.
        in.readTypedList(systemAppXmlInfos, SystemAppXmlInfo.CREATOR);
    }

    /**
     * Rebuilds an instance by default-constructing it, so field defaults apply first, then
     * overwriting from the parcel.
     */
    public static final Parcelable.Creator<FotaRootXmlInfo> CREATOR = new Parcelable.Creator<FotaRootXmlInfo>()
    {
        public FotaRootXmlInfo createFromParcel(Parcel source)
        {
            FotaRootXmlInfo fotaRootXmlInfo = new FotaRootXmlInfo();
            fotaRootXmlInfo.readFromParcel(source);
            return fotaRootXmlInfo;
        }

        // Returns a null-filled array of the requested length.
        public FotaRootXmlInfo[] newArray(int size)
        {
            return new FotaRootXmlInfo[size];
        }
    };
}
