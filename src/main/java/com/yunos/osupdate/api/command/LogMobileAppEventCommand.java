/*
 * Holds one application event report as string properties, each with a getter and setter and no
 * checks, so any value, including null, is stored as given; every property starts null.
 * Implementing Serializable lets an instance be written out and read back whole.
 */
package com.yunos.osupdate.api.command;

import java.io.Serializable;

public class LogMobileAppEventCommand implements Serializable {
	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String imei;
	private String event;
	private String eventType;
	private String eventData;
	private String queryId;
	private String model;
	private String realModel;
	private String appTargetVersion;
	private String appCurrentVersion;
	private String osVersion;
	/**
	 * The accessors take this field's spelling, so any tool that maps bean properties by accessor
	 * name sees the property under that same spelling.
	 */
	private String appNackageName;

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

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppNackageName() {
		return appNackageName;
	}

	public void setAppNackageName(String appNackageName) {
		this.appNackageName = appNackageName;
	}

	public String getAppCurrentVersion() {
		return appCurrentVersion;
	}

	public void setAppCurrentVersion(String appCurrentVersion) {
		this.appCurrentVersion = appCurrentVersion;
	}

	public String getAppTargetVersion() {
		return appTargetVersion;
	}

	public void setAppTargetVersion(String appTargetVersion) {
		this.appTargetVersion = appTargetVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRealModel() {
		return realModel;
	}

	public void setRealModel(String realModel) {
		this.realModel = realModel;
	}

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}

	public String getEventData() {
		return eventData;
	}

	public void setEventData(String eventData) {
		this.eventData = eventData;
	}

}
