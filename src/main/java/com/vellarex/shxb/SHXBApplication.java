/*
 * Application object that keeps a list of the activities registered with it, without duplicates.
 * It can finish them by class name or all at once, and exit finishes them all and then ends the
 * process.
 */
package com.vellarex.shxb;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities that the screens register, so that they can be finished together.
 */
public class SHXBApplication extends Application {

	private List<Activity> mActivityList = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	public void removeActivityByName(String className) {
		// The loop runs over a copy so that removing from the list inside it does not throw
		// ConcurrentModificationException; the comparison uses the full class name including the
		// package.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			if (activity.getClass().getName().equals(className)) {
				mActivityList.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishActivityList() {
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
		mActivityList.clear();
	}

	public void exit() {
		finishActivityList();
		// The activities are finished before the process is killed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
