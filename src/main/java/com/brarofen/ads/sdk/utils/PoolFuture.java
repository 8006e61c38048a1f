package com.brarofen.ads.sdk.utils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Completion is a one-shot latch, released by setResult or setFailure when a task wrapper
 * finishes, or by a cancel that took the task.
 */
final class PoolFuture implements Future
{
  Runnable task;
  final PoolExecutor owner;
  private final CountDownLatch doneLatch;
  private boolean cancelled;
  private Object result;
  private Throwable failure;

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

  void setFailure(Throwable failure)
  {
    this.failure = failure;
    doneLatch.countDown();
  }

  private void setTask(Runnable task)
  {
    this.task = task;
  }

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning)
  {
    // Reports whatever remove found. A cancelled task's future is done.
    cancelled = owner.remove(task, mayInterruptIfRunning);
    if (cancelled)
    {
      doneLatch.countDown();
    }
    return cancelled;
  }

  @Override
  public final Object get() throws InterruptedException, ExecutionException
  {
    doneLatch.await();
    return outcome();
  }

  @Override
  public final Object get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException
  {
    if (!doneLatch.await(timeout, unit))
    {
      throw new TimeoutException();
    }
    return outcome();
  }

  /**
   * What a completed future hands to get: its result, or how it ended without one.
   */
  private Object outcome() throws ExecutionException
  {
    if (cancelled)
    {
      throw new CancellationException();
    }
    if (failure != null)
    {
      throw new ExecutionException(failure);
    }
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
