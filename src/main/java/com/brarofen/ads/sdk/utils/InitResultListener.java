package com.brarofen.ads.sdk.utils;

import android.util.Log;

import com.brarofen.ads.sdk.config.CategoryConfig;
import com.brarofen.ads.sdk.loader.AdLoader;
import com.android.volley.Response;

/**
 * Handles the init response. The body must arrive as a String, or the cast fails.
 */
class InitResultListener implements Response.Listener {
    final DeviceHardwareInfoRunnable owner;

    InitResultListener(DeviceHardwareInfoRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onResponse(Object o) {
        handleInitResult((String) o);
    }

    /**
     * The category config is stored before AdLoader.init runs, and both use the owner's context.
     */
    public void handleInitResult(String str) {
        Log.d(DeviceHardwareInfoRunnable.LOG_TAG, "Init result: " + str);
        CategoryConfig.update(this.owner.context, str);
        AdLoader.init(this.owner.context);
    }
}
