package com.brarofen.ads.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The pool that the log reporter, the log sender and the downloads run on.
 */
public class PoolExecutorTest {
  private static final RuntimeException FAILURE = new IllegalStateException("task failed");
  private static final Runnable FAILING = () -> {
    throw FAILURE;
  };

  private static void assertFailed(Future future) throws Exception {
    try {
      future.get(5, TimeUnit.SECONDS);
      fail();
    } catch (ExecutionException e) {
      assertSame(FAILURE, e.getCause());
    }
  }

  @Test
  public void aFailingTaskFailsItsFutureAndTheWorkerGoesOn() throws Exception {
    PoolExecutor pool = new PoolExecutor(1, 60000L, "test");
    assertFailed(pool.submit(FAILING));
    assertFailed(pool.submit(FAILING, "result"));
    assertFailed(pool.submit((Callable) () -> {
      throw FAILURE;
    }));
    pool.execute(FAILING);
    assertEquals("ok", pool.submit((Callable) () -> "ok").get(5, TimeUnit.SECONDS));
  }

  @Test
  public void aWaitTimesOutAndACancelledQueuedTaskIsDone() throws Exception {
    PoolExecutor pool = new PoolExecutor(1, 60000L, "test");
    CountDownLatch release = new CountDownLatch(1);
    Future running = pool.submit((Callable) () -> {
      release.await();
      return null;
    });
    Future queued = pool.submit(() -> { });
    try {
      running.get(50, TimeUnit.MILLISECONDS);
      fail();
    } catch (TimeoutException expected) {
    }

    assertTrue(queued.cancel(false));
    assertTrue(queued.isDone());
    try {
      queued.get(1, TimeUnit.SECONDS);
      fail();
    } catch (CancellationException expected) {
    }
    release.countDown();
    assertNull(running.get(5, TimeUnit.SECONDS));
  }
}
