/*
 * Bundles device and software description strings for one request into a Serializable bean; each
 * property has a plain getter and setter, starts null and is stored without checks. applist is a
 * single string, so any list it holds must already be encoded by the caller.
 */
package com.yunos.osupdate.api.command;

import java.io.Serializable;

public class ManifestCommand implements Serializable {
	/**
	 * Keep unchanged for instances already serialized; a different value causes
	 * InvalidClassException when reading them.
	 */
	private static final long serialVersionUID = 1L;
	private String imei;
	private String uuid;
	private String productType;
	private String phone;
	private String aliyun;
	private String system;
	private String base;
	private String kernel;
	private String applist;
	/**
	 * queryType and commonFotaVersion are free strings; nothing here restricts them to fixed
	 * values.
	 */
	private String queryType;
	private String commonFotaVersion;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAliyun() {
		return aliyun;
	}

	public void setAliyun(String aliyun) {
		this.aliyun = aliyun;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getKernel() {
		return kernel;
	}

	public void setKernel(String kernel) {
		this.kernel = kernel;
	}

	public String getApplist() {
		return applist;
	}

	public void setApplist(String applist) {
		this.applist = applist;
	}

	public String getCommonFotaVersion() {
		return commonFotaVersion;
	}

	public void setCommonFotaVersion(String commonFotaVersion) {
		this.commonFotaVersion = commonFotaVersion;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

}
