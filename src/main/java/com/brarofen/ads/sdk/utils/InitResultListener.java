/*
 * Handles the init response: it logs the body, passes it to CategoryConfig.update and then calls
 * AdLoader.init, both with the owning runnable's context.
 */
package com.brarofen.ads.sdk.utils;

import android.util.Log;

import com.brarofen.ads.sdk.config.CategoryConfig;
import com.brarofen.ads.sdk.loader.AdLoader;
import com.android.volley.Response;

class InitResultListener implements Response.Listener {
    final DeviceHardwareInfoRunnable owner;

    InitResultListener(DeviceHardwareInfoRunnable runnable) {
        this.owner = runnable;
    }

    /**
     * The body arrives as Object and is cast to String, which matches what a StringRequest
     * delivers.
     */
    @Override
    public void onResponse(Object response) {
        handleInitResult((String) response);
    }

    public void handleInitResult(String result) {
        Log.d(DeviceHardwareInfoRunnable.LOG_TAG, "Init result: " + result);
        CategoryConfig.update(this.owner.context, result);
        // This runs after the configuration update has been called.
        AdLoader.init(this.owner.context);
    }
}
