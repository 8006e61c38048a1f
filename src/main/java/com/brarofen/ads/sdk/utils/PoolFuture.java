package com.brarofen.ads.sdk.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Completion is a one-shot latch, released only by setResult when a task wrapper finishes
 * normally.
 */
final class PoolFuture implements Future
{
  Runnable task;
  final PoolExecutor owner;
  private final CountDownLatch doneLatch;
  private boolean cancelled;
  private Object result;

  PoolFuture(PoolExecutor owner)
  {
    this.owner = owner;
    this.doneLatch = new CountDownLatch(1);
  }

  void setResult(Object result)
  {
    this.result = result;
    doneLatch.countDown();
  }

  private void setTask(Runnable task)
  {
    this.task = task;
  }

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning)
  {
    // Reports whatever remove found. The latch is not released by cancelling.
    cancelled = owner.remove(task, mayInterruptIfRunning);
    return cancelled;
  }

  @Override
  public final Object get() throws InterruptedException
  {
    doneLatch.await();
    return result;
  }

  @Override
  public final Object get(long timeout, TimeUnit unit) throws InterruptedException
  {
    doneLatch.await(timeout, unit);
    return result;
  }

  @Override
  public final boolean isCancelled()
  {
    return cancelled;
  }

  @Override
  public final boolean isDone()
  {
    return doneLatch.getCount() == 0;
  }
}
