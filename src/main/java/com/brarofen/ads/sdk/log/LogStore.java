package com.brarofen.ads.sdk.log;

import java.io.OutputStream;

/**
 * Queue behind the reporter. LogReporter only calls save on it.
 */
abstract interface LogStore
{
  public abstract void save(LogEventModel paramLogEventModel);

  public abstract long writeEvents(OutputStream paramOutputStream);

  public abstract void deleteUpTo(long paramLong);

  public abstract void markSent(long paramLong);
}
