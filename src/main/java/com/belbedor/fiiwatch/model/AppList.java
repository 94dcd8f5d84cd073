/*
 * Wraps an installed app's ApplicationInfo with a per-app notification flag and some display
 * strings, so that it can be shown in a lettered index list through ContactItemInterface. In that
 * list the sort letters act as the index key and the app name is the shown text.
 */
package com.belbedor.fiiwatch.model;

import android.content.pm.ApplicationInfo;

import com.belbedor.fiiwatch.widget.ContactItemInterface;

import java.io.Serializable;

public class AppList implements Serializable, ContactItemInterface {

	private static final long serialVersionUID = 1L;

	public static final String ALL_NOTIFICATION_STATUS = "all_notification_status";

	private ApplicationInfo applicationInfo;
	/**
	 * The false default never matters, because the only constructor always overwrites it with its
	 * argument.
	 */
	private boolean notification = false;
	private String appName;
	/**
	 * Sort letters, app name and full name are not set by the constructor, so getItemForIndex and
	 * getDisplayInfo return null until setSortLetters and setAppName have run.
	 */
	private String sortLetters;
	private String fullName;

	public AppList(ApplicationInfo applicationInfo, boolean notifcation) {
		this.applicationInfo = applicationInfo;
		this.notification = notifcation;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public String getItemForIndex() {
		return sortLetters;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public String getDisplayInfo() {
		return appName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

}
