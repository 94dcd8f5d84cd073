package com.belbedor.fiiwatch.model;

/**
 * An app of the watch, and whether it sits among the fast apps.
 */
public class WatchAppInfo {
	private String name;
	/**
	 * Whether the app is among the fast apps; false by default.
	 */
	private boolean fastApp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFastApp(boolean fastApp) {
		this.fastApp = fastApp;
	}
}
