/*
 * Runs submitted tasks on one background thread, at most one per intervalMillis. The
 * ThrottleWorker reads the queue, lastRunTime and closed fields directly.
 */
package com.brarofen.ads.sdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ThrottledExecutor {
  static final String TAG = ThrottledExecutor.class.getSimpleName();

  final long intervalMillis;
  long lastRunTime;
  boolean closed = false;
  /**
   * With capacity 1, while a task waits, offer drops any further submits without an error.
   */
  BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(1);
  private Thread workerThread = new Thread(new ThrottleWorker(this));

  public ThrottledExecutor(long intervalMillis) {
    this.intervalMillis = intervalMillis;
    // Starting the clock at creation delays the first task by a full interval.
    this.lastRunTime = System.currentTimeMillis();
    workerThread.start();
  }

  public void shutdown() {
    closed = true;
    workerThread.interrupt();
  }

  public void submit(Runnable task) {
    queue.offer(task);
  }
}
