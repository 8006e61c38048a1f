/*
 * Event storage: saves events, writes them to a stream, and deletes or marks them by id.
 */
package com.brarofen.ads.sdk.log;

import java.io.OutputStream;

interface LogStore
{
  void save(LogEventModel event);

  long writeEvents(OutputStream out);

  void deleteUpTo(long id);

  void markSent(long id);
}
