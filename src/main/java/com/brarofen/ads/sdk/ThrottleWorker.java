/*
 * Worker loop for ThrottledExecutor. It takes tasks one at a time from the shared queue and runs
 * each no sooner than intervalMillis after the previous run, or after the executor was created.
 */
package com.brarofen.ads.sdk;

import android.util.Log;

class ThrottleWorker implements Runnable {
  final ThrottledExecutor executor;

  ThrottleWorker(ThrottledExecutor executor) {
    this.executor = executor;
  }

  @Override
  public void run() {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    while (true) {
      try {
        Runnable r = this.executor.queue.take();
        long now = System.currentTimeMillis();

        // For example, with a 3000 ms interval and a last run 1000 ms ago, the worker sleeps 2000
        // ms.
        if (now - this.executor.lastRunTime < this.executor.intervalMillis) {
          Thread.sleep(this.executor.intervalMillis
              - (now - this.executor.lastRunTime));
        }
        // Read again after the sleep, so the next interval counts from this run.
        this.executor.lastRunTime = System.currentTimeMillis();
        if (r != null)
          r.run();
      } catch (InterruptedException e) {
        // An interrupt before shutdown is ignored and the loop waits again; once shutdown has set
        // closed, the thread ends.
        if (this.executor.closed) {
          Log.d(ThrottledExecutor.TAG, "executor has been closed");
          return;
        }
      }
    }
  }
}
