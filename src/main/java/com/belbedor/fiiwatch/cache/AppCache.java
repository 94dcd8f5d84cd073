/*
 * Process-wide, in-memory state held in a single eagerly created instance, with plain getters and
 * setters and no persistence, so every value is lost when the process ends. The device layer fills
 * the watch description and the wearer profile from watch replies. The application stores the
 * geocoded city here before announcing it. String fields start empty and birthyear starts at 0, so
 * readers get empty text rather than null until a reply arrives.
 */
package com.belbedor.fiiwatch.cache;

/**
 * In-memory app state: flags of the connection loops, the current city, and what the watch last
 * told of itself (device info, 1025) and of its wearer (health profile, 1036).
 */
public class AppCache {
	private static final AppCache instance = new AppCache();

	/**
	 * Three flags with no logic of their own in this class; all start false.
	 */
	private boolean activeFault = false;
	private boolean initData = false;
	private boolean firstOpen = false;
	/**
	 * Empty until a geocoded locality is stored. A failed lookup leaves the previous value in
	 * place.
	 */
	private String curCity = "";

	/**
	 * Watch description fields, all overwritten from one device-info reply. A key the reply lacks
	 * becomes an empty string instead of keeping the old value.
	 */
	private String deviceName = "";
	private String model = "";
	private String sysVersion = "";
	private String cpuModel = "";
	private String memTotal = "";
	private String storageTotal = "";
	private String storageFree = "";
	private String macAddr = "";
	private String hardwareId = "";
	private String linuxVersion = "";

	/**
	 * Wearer profile from the health reply. Height and weight stay text, as the watch sent them,
	 * and missing fields become empty strings.
	 */
	private String gender = "";
	private String height = "";
	private String weight = "";
	/**
	 * 0 when the reply has no birthyear, the same as before any reply.
	 */
	private int birthyear = 0;

	public static AppCache getInstance() {
		return instance;
	}

	public boolean isActiveFault() {
		return activeFault;
	}

	public void setActiveFault(boolean activeFault) {
		this.activeFault = activeFault;
	}

	public boolean isInitData() {
		return initData;
	}

	public void setInitData(boolean initData) {
		this.initData = initData;
	}

	public boolean isFirstOpen() {
		return firstOpen;
	}

	public void setFirstOpen(boolean firstOpen) {
		this.firstOpen = firstOpen;
	}

	public String getCurCity() {
		return curCity;
	}

	public void setCurCity(String curCity) {
		this.curCity = curCity;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSysVersion() {
		return sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

	public String getCpuModel() {
		return cpuModel;
	}

	public void setCpuModel(String cpuModel) {
		this.cpuModel = cpuModel;
	}

	public String getMemTotal() {
		return memTotal;
	}

	public void setMemTotal(String memTotal) {
		this.memTotal = memTotal;
	}

	public String getStorageTotal() {
		return storageTotal;
	}

	public void setStorageTotal(String storageTotal) {
		this.storageTotal = storageTotal;
	}

	public String getStorageFree() {
		return storageFree;
	}

	public void setStorageFree(String storageFree) {
		this.storageFree = storageFree;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getLinuxVersion() {
		return linuxVersion;
	}

	public void setLinuxVersion(String linuxVersion) {
		this.linuxVersion = linuxVersion;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getBirthyear() {
		return birthyear;
	}

	public void setBirthyear(int birthyear) {
		this.birthyear = birthyear;
	}
}
