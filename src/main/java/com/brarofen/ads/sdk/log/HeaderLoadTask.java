/*
 * Runnable that the LogReporter constructor submits to its executor. It merges the config's extra
 * params into the reporter's shared header map.
 */
package com.brarofen.ads.sdk.log;

import android.content.Context;

class HeaderLoadTask
  implements Runnable
{
  final LogReporter reporter;
  final ReporterConfig config;
  final Context context;

  HeaderLoadTask(LogReporter reporter, ReporterConfig config, Context context)
  {
    this.reporter = reporter;
    this.config = config;
    this.context = context;
  }

  @Override
  public void run()
  {
    this.reporter.header.putAll(this.config.getExtraParams(this.context));
  }
}
