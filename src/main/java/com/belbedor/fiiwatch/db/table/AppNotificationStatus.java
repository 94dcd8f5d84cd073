/*
 * ORMLite row recording, per user and package name, whether that app's notifications are
 * forwarded. The generated id is the only key, so this class does not prevent two rows for the
 * same user and package. The enum is stored by name in the status column and defaults to close.
 */
package com.belbedor.fiiwatch.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Whether a user forwards an app's notifications to the watch; DatabaseCache keeps a row only for
 * open.
 */
@DatabaseTable(tableName = "tb_app_notification_status")
public class AppNotificationStatus {

	public static enum Status {
		open, close
	}

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Both text columns are non-null and start empty, so a row saved before its setters run stores
	 * empty strings instead of failing the constraint.
	 */
	@DatabaseField(canBeNull = false, columnName = "user_id")
	private String userId = "";
	@DatabaseField(canBeNull = false, columnName = "package_name")
	private String packageName = "";
	@DatabaseField(columnName = "status")
	private Status status = Status.close;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
