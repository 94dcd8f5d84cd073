/*
 * Carries one event report, including current and target OS version strings, as properties with
 * plain getters and setters. Nothing is validated, every property starts null, and Serializable
 * lets instances be stored or sent whole.
 */
package com.yunos.osupdate.api.command;

import java.io.Serializable;

public class LogMobileFotaEventCommand implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old one fail to deserialize.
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
	/**
	 * Paired with targetOsVersion; neither setter compares the two or checks either format.
	 */
	private String currentOsVersion;
	private String targetOsVersion;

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

	public String getCurrentOsVersion() {
		return currentOsVersion;
	}

	public void setCurrentOsVersion(String currentOsVersion) {
		this.currentOsVersion = currentOsVersion;
	}

	public String getTargetOsVersion() {
		return targetOsVersion;
	}

	public void setTargetOsVersion(String targetOsVersion) {
		this.targetOsVersion = targetOsVersion;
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
