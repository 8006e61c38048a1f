package com.brarofen.ads.sdk.utils;

/**
 * Runs the runnable, then completes the future with the fixed result given at submit. If it
 * throws, the future completes with that failure.
 */
class RunnableValueTask implements Runnable
{
  final PoolExecutor pool;
  final Runnable runnable;
  final PoolFuture future;
  final Object result;

  RunnableValueTask(PoolExecutor pool, Runnable runnable, PoolFuture future, Object result)
  {
    this.pool = pool;
    this.runnable = runnable;
    this.future = future;
    this.result = result;
  }

  @Override
  public void run()
  {
    try
    {
      runnable.run();
      future.setResult(result);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      future.setFailure(e);
    }
  }
}
