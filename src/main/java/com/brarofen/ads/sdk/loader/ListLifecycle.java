/*
 * Holds at most one process-wide install receiver: register creates and registers it only when
 * none is held, and unregister removes it and clears the field, so repeated calls of either do
 * nothing.
 */
package com.brarofen.ads.sdk.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brarofen.ads.sdk.AppChangedReceiver;

/**
 * Keeps an AppChangedReceiver for package installs registered while an app list lives.
 */
public class ListLifecycle {
  private static AppChangedReceiver receiver;

  public static synchronized void register(Context context) {
    if (receiver == null) {
      IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
      // Package broadcasts carry a package: data URI, which the filter must name to match them.
      filter.addDataScheme("package");
      receiver = new AppChangedReceiver();
      context.getApplicationContext().registerReceiver(receiver, filter);
    }
  }

  public static synchronized void unregister(Context context) {
    if (receiver != null) {
      context.getApplicationContext().unregisterReceiver(receiver);
      receiver = null;
    }
  }
}
