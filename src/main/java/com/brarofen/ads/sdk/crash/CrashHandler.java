package com.brarofen.ads.sdk.crash;

import android.content.Context;
import android.util.Log;

import com.brarofen.ads.sdk.log.LogEventModel;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.log.LogReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves an uncaught exception as a real-time "adnetwork.crash" event, then passes it on to the
 * handler that was installed before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private final Thread.UncaughtExceptionHandler previousHandler;

  /**
   * Must be built before it is installed, so that it keeps the handler that was there.
   */
  public CrashHandler(Context context) {
    this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable e) {
    try {
      LogReporter reporter = LogHelper.getReporter();
      if (reporter != null) {
        Map params = new HashMap();
        params.put("thread", thread.getName());
        params.put("stack_trace", Log.getStackTraceString(e));
        reporter.logNow("adnetwork.crash", params, LogEventModel.Priority.REAL_TIME);
      }
    } finally {
      // Passed on even if saving failed, so the process still ends as it would have.
      if (previousHandler != null) {
        previousHandler.uncaughtException(thread, e);
      }
    }
  }
}
