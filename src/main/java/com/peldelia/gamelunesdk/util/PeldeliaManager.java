package com.peldelia.gamelunesdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open screens, so that they can all be closed at once.
 */
public class PeldeliaManager {
	private static PeldeliaManager manager;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static PeldeliaManager getPeldeliaManager() {
		if (manager == null) {
			manager = new PeldeliaManager();
		}
		return manager;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Forgets the activity and finishes it unless it is already finishing.
	 */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}
}
