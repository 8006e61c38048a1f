/*
 * Builds a LogReporter wired to a LocalLogStore named after the config and a LogSender. Only a
 * weak reference to it is kept.
 */
package com.brarofen.ads.sdk.log;

import android.content.Context;

import com.brarofen.ads.sdk.utils.AppContextHolder;

import java.lang.ref.WeakReference;

public class LogReporterFactory
{
  private static WeakReference<LogReporter> instanceRef;

  public static synchronized LogReporter create(Context context, ReporterConfig config)
  {
    context = context.getApplicationContext();
    // While an earlier reporter is still reachable, create throws if AppContextHolder is
    // initialized. Otherwise it returns the existing reporter and ignores the new config.
    if ((instanceRef != null) && (instanceRef.get() != null)) {
      if (AppContextHolder.isInitialized()) {
        throw new RuntimeException("The LogReporter is already initialized");
      }
      return instanceRef.get();
    }

    String name = config.getName();
    LocalLogStore queue = new LocalLogStore(context, name);
    LogSender sender = new LogSender(context, queue, config);
    LogReporter reporter = new LogReporter(context, queue, config, sender);
    instanceRef = new WeakReference<LogReporter>(reporter);
    return reporter;
  }
}
