/*
 * OrmLite-mapped row of per-user preferences: the notification, running-model, cloud-sync,
 * schedule and binding switches, plus the last device id. Every switch defaults to false except
 * runningModel, which starts true. Two accessors contain logic: getUserId fills in a missing user
 * from the wear account manager, and setLastDeviceId ignores empty input.
 */
package com.belbedor.fiiwatch.db.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yunos.wear.sdk.account.WearAccountManager;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_setting")
public class Setting implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String USER_ID = "user_id";
	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField(columnName = "syn_cloud")
	private int synCloud;
	/**
	 * Has no default value; getUserId supplies one if it is still empty when read.
	 */
	@DatabaseField(canBeNull = false, columnName = USER_ID)
	private String userId;
	@DatabaseField(columnName = "all_app_notification")
	private boolean allAppNotification = false;
	@DatabaseField(columnName = "running_model")
	private boolean runningModel = true;
	@DatabaseField(columnName = "cloud_syn")
	private boolean cloudSyn = false;
	@DatabaseField(columnName = "last_device_id")
	private String lastDeviceId = "";
	@DatabaseField(columnName = "schedule")
	private boolean schedule = false;
	@DatabaseField(columnName = "binding")
	private boolean binding = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Reading has a side effect. A null or empty userId is replaced by the current account's user
	 * id and kept in the field, so a later save stores that id.
	 */
	public String getUserId() {
		if(TextUtils.isEmpty(userId))
			userId=WearAccountManager.instance().getUserId();
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isAllAppNotification() {
		return allAppNotification;
	}

	public void setAllAppNotification(boolean allAppNotification) {
		this.allAppNotification = allAppNotification;
	}

	public boolean isRunningModel() {
		return runningModel;
	}

	public void setRunningModel(boolean runningModel) {
		this.runningModel = runningModel;
	}

	public boolean isCloudSyn() {
		return cloudSyn;
	}

	public void setCloudSyn(boolean cloudSyn) {
		this.cloudSyn = cloudSyn;
	}
	public String getLastDeviceId() {
		return lastDeviceId;
	}

	/**
	 * Null or empty values are ignored, so once this id is set it can be changed but never cleared
	 * through this setter.
	 */
	public void setLastDeviceId(String lastDeviceId) {
		if(!TextUtils.isEmpty(lastDeviceId))
			this.lastDeviceId = lastDeviceId;
	}

	public boolean isSchedule() {
		return schedule;
	}

	public void setSchedule(boolean schedule) {
		this.schedule = schedule;
	}

	public boolean isBinding() {
		return binding;
	}

	public void setBinding(boolean binding) {
		this.binding = binding;
	}

	public int getSynCloud() {
		return synCloud;
	}

	public void setSynCloud(int synCloud) {
		this.synCloud = synCloud;
	}
}
