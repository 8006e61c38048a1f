/*
 * A pool thread that repeatedly takes tasks from its PoolExecutor's queue and runs them, then
 * leaves the worker list.
 */
package com.brarofen.ads.sdk.utils;

import java.util.concurrent.TimeUnit;

final class PoolWorker extends Thread
{
  /**
   * Read by PoolExecutor.remove to find and interrupt the worker running a cancelled task.
   */
  private Runnable currentTask;
  final PoolExecutor owner;

  PoolWorker(PoolExecutor owner)
  {
    super();
    this.owner = owner;
  }

  PoolWorker(PoolExecutor owner, String threadName)
  {
    super(threadName);
    this.owner = owner;
  }

  final Runnable getCurrentTask()
  {
    return currentTask;
  }

  @Override
  public final void run()
  {
    // The loop ends when shutdown is requested or when a poll returns nothing.
    while (!owner.shutdownRequested)
    {
      try
      {
        // Clears an interrupt left by cancelling the previous task, so it does not abort the next
        // poll.
        Thread.interrupted();
        // With a positive keepAliveTime the worker waits that many milliseconds for work;
        // otherwise it checks once without waiting.
        if (owner.keepAliveTime > 0L)
        {
          currentTask = owner.workQueue.poll(owner.keepAliveTime, TimeUnit.MILLISECONDS);
        }
        else
        {
          currentTask = owner.workQueue.poll();
        }
        if (currentTask != null)
        {
          currentTask.run();
          currentTask = null;
          continue;
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
        continue;
      }
      catch (RuntimeException e)
      {
        // A task that throws does not end the worker, which goes on with the queue.
        currentTask = null;
        e.printStackTrace();
        continue;
      }
      // Reached only when no task arrived in time, so the idle worker leaves.
      break;
    }
    // The last worker to leave wakes threads in awaitTermination.
    synchronized (owner.workers)
    {
      owner.workers.remove(this);
      if (owner.workers.isEmpty())
      {
        owner.workers.notifyAll();
      }
    }
  }
}
