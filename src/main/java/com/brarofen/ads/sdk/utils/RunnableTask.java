package com.brarofen.ads.sdk.utils;

/**
 * Runs the runnable and completes the future with null. If it throws, the future completes with
 * that failure.
 */
class RunnableTask implements Runnable
{
  final PoolExecutor pool;
  final Runnable runnable;
  final PoolFuture future;

  RunnableTask(PoolExecutor pool, Runnable runnable, PoolFuture future)
  {
    this.pool = pool;
    this.runnable = runnable;
    this.future = future;
  }

  @Override
  public void run()
  {
    try
    {
      runnable.run();
      future.setResult(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      future.setFailure(e);
    }
  }
}
