package com.brarofen.ads.sdk.utils;

import java.util.concurrent.Callable;

/**
 * Runs the callable and stores its value in the future. If the callable throws, the future
 * completes with that failure.
 */
class CallableTask implements Runnable
{
  final PoolExecutor pool;
  final Callable callable;
  final PoolFuture future;

  CallableTask(PoolExecutor pool, Callable callable, PoolFuture future)
  {
    this.pool = pool;
    this.callable = callable;
    this.future = future;
  }

  @Override
  public void run()
  {
    try
    {
      Object result = callable.call();
      future.setResult(result);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      future.setFailure(e);
    }
  }
}
