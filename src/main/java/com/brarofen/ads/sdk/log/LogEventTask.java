/*
 * Handles one event: it merges the header into the event params, saves the event to the store,
 * then triggers a send, marked real-time only for REAL_TIME priority.
 */
package com.brarofen.ads.sdk.log;

class LogEventTask
  implements Runnable
{
  private final LogEventModel model;
  final LogReporter reporter;

  LogEventTask(LogReporter reporter, LogEventModel model)
  {
    this.reporter = reporter;
    this.model = model;
  }

  @Override
  public void run()
  {
    this.reporter.fillHeader(this.model.params);
    this.reporter.queue.save(this.model);
    boolean realTime = this.model.priority == LogEventModel.Priority.REAL_TIME;
    this.reporter.sender.triggerSend(realTime);
  }
}
