/*
 * A small thread pool whose worker threads all take tasks from one shared queue. execute queues a
 * task and starts a new worker while fewer than maxPoolSize are listed. A worker removes itself
 * from the list when the queue stays empty for keepAliveTime or when shutdown is requested. submit
 * wraps the task so that it completes a PoolFuture, and cancelling that future comes back through
 * remove. The workers list is also the monitor that awaitTermination waits on and that the last
 * worker to leave notifies.
 */
package com.brarofen.ads.sdk.utils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolExecutor implements ExecutorService
{
  /**
   * The cap on listed workers. It is checked only when execute queues a task.
   */
  private final int maxPoolSize;
  final BlockingQueue<Runnable> workQueue;
  /**
   * Milliseconds a worker waits on an empty queue before leaving. Zero or less makes it leave as
   * soon as the queue is empty.
   */
  final long keepAliveTime;
  /**
   * Guarded by its own monitor. Workers add themselves in execute and remove themselves when they
   * leave run.
   */
  final List<PoolWorker> workers = new LinkedList<PoolWorker>();
  /**
   * Volatile so that worker threads see the flag without taking a lock.
   */
  volatile boolean shutdownRequested;
  /**
   * Only increases, so a replacement worker gets a new name suffix, such as prefix-3 after
   * prefix-0 to prefix-2.
   */
  private final AtomicInteger threadCount = new AtomicInteger(0);
  private final String threadNamePrefix;

  public PoolExecutor(int maxPoolSize, long keepAliveTime, String threadNamePrefix)
  {
    this(maxPoolSize, new LinkedBlockingQueue<Runnable>(), keepAliveTime, threadNamePrefix);
  }

  public PoolExecutor(int maxPoolSize, BlockingQueue<Runnable> workQueue, long keepAliveTime, String threadNamePrefix)
  {
    this.maxPoolSize = maxPoolSize;
    this.workQueue = workQueue;
    this.keepAliveTime = keepAliveTime;
    this.threadNamePrefix = threadNamePrefix;
  }

  /**
   * Tasks are matched by identity against the wrapper that submit created. When interrupt is
   * allowed and a worker is running that task, the worker is interrupted and true is returned; the
   * task stops only if it reacts to the interrupt. Otherwise the task is taken from the queue if
   * it is still waiting.
   */
  public boolean remove(Runnable task, boolean doInterrupt)
  {
    if (doInterrupt)
    {
      synchronized (workers)
      {
        for (PoolWorker eachWorker : workers)
        {
          if (eachWorker.getCurrentTask() == task)
          {
            eachWorker.interrupt();
            return true;
          }
        }
      }
    }
    synchronized (workQueue)
    {
      return workQueue.remove(task);
    }
  }

  /**
   * Returns true once the list is empty. It returns false when a wait of the full timeout passes
   * with workers left. A notify before that loops, and each pass times its own wait.
   */
  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException
  {
    synchronized (workers)
    {
      while (true)
      {
        if (workers.isEmpty())
        {
          return true;
        }
        long startMs = System.currentTimeMillis();
        long timeoutMs = unit.toMillis(timeout);
        // wait(0) would block with no limit, so a zero or negative timeout returns false at once.
        if (timeoutMs <= 0)
        {
          return false;
        }
        workers.wait(timeoutMs);
        if (System.currentTimeMillis() - startMs >= timeoutMs)
        {
          return false;
        }
      }
    }
  }

  /**
   * After shutdown the task is dropped silently, while submit throws instead. While under the cap,
   * every call starts a new worker even if idle ones exist; with a cap of 3, the first three calls
   * start three threads.
   */
  @Override
  public void execute(Runnable task)
  {
    if (shutdownRequested)
    {
      return;
    }
    synchronized (workQueue)
    {
      workQueue.add(task);
    }
    synchronized (workers)
    {
      if (workers.size() < maxPoolSize)
      {
        PoolWorker worker;
        if (threadNamePrefix != null)
        {
          worker = new PoolWorker(this, threadNamePrefix + "-" + threadCount.getAndIncrement());
        }
        else
        {
          worker = new PoolWorker(this);
        }
        workers.add(worker);
        worker.start();
      }
    }
  }

  /**
   * None of the invoke methods is supported; they throw, so callers must use submit.
   */
  @Override
  public List invokeAll(Collection tasks)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public List invokeAll(Collection tasks, long timeout, TimeUnit unit)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object invokeAny(Collection tasks)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object invokeAny(Collection tasks, long timeout, TimeUnit unit)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isShutdown()
  {
    return shutdownRequested;
  }

  /**
   * True only after shutdown has been requested and the last worker has removed itself.
   */
  @Override
  public boolean isTerminated()
  {
    return shutdownRequested && workers.isEmpty();
  }

  /**
   * Queued tasks are discarded, not returned. The flag is set first, so execute stops queueing
   * before the clear; workers are interrupted and leave their loop once they see it.
   */
  @Override
  public void shutdown()
  {
    shutdownRequested = true;
    synchronized (workQueue)
    {
      workQueue.clear();
    }
    synchronized (workers)
    {
      for (PoolWorker worker : workers)
      {
        worker.interrupt();
      }
    }
  }

  /**
   * Returns the queued task objects. For submitted tasks these are the wrappers, so a get on their
   * futures blocks until the caller runs the returned task.
   */
  @Override
  public List shutdownNow()
  {
    shutdownRequested = true;
    List remains = new LinkedList();
    synchronized (workQueue)
    {
      workQueue.drainTo(remains);
      workQueue.clear();
    }
    synchronized (workers)
    {
      for (PoolWorker worker : workers)
      {
        worker.interrupt();
      }
    }
    return remains;
  }

  /**
   * Setting future.task before execute means a cancel that races the start can still find the task
   * in the queue or on a worker.
   */
  @Override
  public Future submit(Runnable task)
  {
    if (shutdownRequested)
    {
      throw new RejectedExecutionException("This executive service is shut down already.");
    }
    PoolFuture future = new PoolFuture(this);
    RunnableTask action = new RunnableTask(this, task, future);
    future.task = action;
    execute(action);
    return future;
  }

  @Override
  public Future submit(Runnable task, Object result)
  {
    if (shutdownRequested)
    {
      throw new RejectedExecutionException("This executive service is shut down already.");
    }
    PoolFuture future = new PoolFuture(this);
    RunnableValueTask action = new RunnableValueTask(this, task, future, result);
    future.task = action;
    execute(action);
    return future;
  }

  @Override
  public Future submit(Callable task)
  {
    if (shutdownRequested)
    {
      throw new RejectedExecutionException("This executive service is shut down already.");
    }
    PoolFuture future = new PoolFuture(this);
    CallableTask action = new CallableTask(this, task, future);
    future.task = action;
    execute(action);
    return future;
  }
}
