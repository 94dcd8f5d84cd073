package com.yunos.wear.sdk.init;

/**
 * Describes the watch: what it reports of its model and system version, or what the cloud keeps
 * of it.
 */
public class DeviceInfo {
	private String type;
	private String manufacturer;
	private String model;
	private String deviceModel;
	private String watchVersion;
	private String osType;
	private String internalVersion;
	private String internalName;
	private String detail;

	public DeviceInfo(String type, String manufacturer, String model, String deviceModel, String watchVersion,
			String osType, String internalVersion, String internalName, String detail) {
		this.type = type;
		this.manufacturer = manufacturer;
		this.model = model;
		this.deviceModel = deviceModel;
		this.watchVersion = watchVersion;
		this.osType = osType;
		this.internalVersion = internalVersion;
		this.internalName = internalName;
		this.detail = detail;
	}

	public String getType() {
		return type;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getWatchVersion() {
		return watchVersion;
	}

	public void setWatchVersion(String watchVersion) {
		this.watchVersion = watchVersion;
	}

	public String getOsType() {
		return osType;
	}

	public String getInternalVersion() {
		return internalVersion;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getDetail() {
		return detail;
	}

	@Override
	public String toString() {
		return "DeviceInfo{type=" + type + ", manufacturer=" + manufacturer + ", model=" + model
				+ ", deviceModel=" + deviceModel + ", watchVersion=" + watchVersion + ", osType=" + osType
				+ ", internalVersion=" + internalVersion + ", internalName=" + internalName + ", detail=" + detail + "}";
	}
}
