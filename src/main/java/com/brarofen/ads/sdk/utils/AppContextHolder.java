package com.brarofen.ads.sdk.utils;

import android.content.Context;

/**
 * Static holder for one shared Context. getAppContext returns null until setAppContext has been
 * called.
 */
public class AppContextHolder {
	private static Context appContext;

	private static String emptyString = "";

	private static boolean initialized = false;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		AppContextHolder.appContext = appContext;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
