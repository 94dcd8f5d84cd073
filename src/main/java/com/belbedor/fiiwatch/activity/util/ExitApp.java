package com.belbedor.fiiwatch.activity.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the open screens. exit and CloseAllActivity finish every registered screen; the
 * process keeps running (callers start the next screen right after).
 */
public class ExitApp {
	private static final ExitApp instance = new ExitApp();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApp getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Adding a screen twice keeps one entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Called from onDestroy: forget the screen. */
	public synchronized void closeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit(int code) {
		CloseAllActivity();
	}

	public void CloseAllActivity() {
		List<Activity> open;
		synchronized (this) {
			// Copied and cleared under the lock, then finished outside it, so closeActivity from a
			// screen's onDestroy never touches the list being walked.
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : open) {
			// Screens already finishing are left alone.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
