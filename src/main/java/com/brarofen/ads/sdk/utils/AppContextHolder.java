package com.brarofen.ads.sdk.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Static holder for one shared Context and the SDK's one request queue. getAppContext returns null
 * until setAppContext has been called.
 */
public class AppContextHolder {
	private static Context appContext;

	private static String emptyString = "";

	private static boolean initialized = false;

	private static RequestQueue requestQueue;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		AppContextHolder.appContext = appContext;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Started on first use and kept for the process, so no load or screen starts dispatcher threads
	 * of its own.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
}
