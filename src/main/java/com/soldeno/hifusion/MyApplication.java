/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * loads TravelManager's data at startup.
 */
package com.soldeno.hifusion;

import android.app.Application;
import android.content.Context;

import com.soldeno.hifusion.logic.TravelManager;

public class MyApplication extends Application {
	private static Context context;
	/** 1: BruceHttpRequest runs its requests synchronously on the calling thread. */
	public static int test = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before TravelManager.initData runs, so anything that initData reaches through
		// getContext finds a context.
		context = getApplicationContext();
		TravelManager.getInstance().initData();
	}

	public static Context getContext() {
		return context;
	}
}
