/*
 * Accepts events and hands each one to a LogEventTask. log submits the task to the reporter's
 * executor, while logNow runs it on the caller's thread. The constructor submits a HeaderLoadTask
 * to the same executor. Each event holds its own copy of the caller's params, stamped with the
 * current time.
 */
package com.brarofen.ads.sdk.log;

import android.content.Context;
import android.util.Log;

import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.PoolExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

public class LogReporter
{
  private static final String TAG = LogReporter.class.getSimpleName();

  /**
   * Base params are written into this map for every event. Header keys override event params that
   * share a key. The header task and logNow's caller fill it from two threads, so it is locked.
   */
  final Map header = Collections.synchronizedMap(new HashMap());

  private final ReporterConfig config;

  private final Context context;

  private final Executor executor;
  final LogSender sender;
  final LogStore queue;

  LogReporter(Context context, LogStore logStore, ReporterConfig config, LogSender sender)
  {
    this.context = context;
    // The executor must be created before loadHeaders runs, because loadHeaders submits to it.
    this.executor = new PoolExecutor(1, 600000L, "log-reporter-thread");
    this.queue = logStore;
    this.config = config;
    this.sender = sender;
    loadHeaders(context, config);
  }

  private void loadHeaders(Context context, ReporterConfig config) {
    executor.execute(new HeaderLoadTask(this, config, context));
  }

  final void fillHeader(Map params) {
    synchronized (this.header) {
      // Base params are re-read for every event and stored in the header. All header keys are then
      // copied into params. Holding the map's lock keeps both steps together when callers run at
      // the same time.
      this.header.putAll(this.config.getBaseParams(this.context));
      params.putAll(this.header);
    }
  }

  private void enqueue(String eventName, Map params, LogEventModel.Priority priority) {
    if (params == null) params = new HashMap();

    // Copying the map means later changes by the caller don't reach the queued event. The caller's
    // original map is still used for the log line below.
    final LogEventModel logEventModel = 
        new LogEventModel(eventName, new HashMap(params), System.currentTimeMillis(), priority);
    executor.execute(new LogEventTask(this, logEventModel));

    // The summary is logged only when AppContextHolder reports it is initialized. Keys and values
    // are cast to String, so any other type throws here, after the event has already been
    // submitted.
    if (AppContextHolder.isInitialized()) {
      StringBuilder paramsString = new StringBuilder();
      paramsString.append("[event:").append(eventName).append("]");
      Iterator iterator = params.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry param = (Map.Entry) iterator.next();
        paramsString.append("[").append( (String) param.getKey()).append(":")
            .append((String) param.getValue()).append("]");
      }
      Log.i(TAG, paramsString.toString());
    }
  }

  public void log(String eventName, Map paramMap)
  {
    enqueue(eventName, paramMap, LogEventModel.Priority.NORMAL);
  }

  public void logNow(String eventName, Map params, LogEventModel.Priority priority) {
    if (params == null) params = new HashMap();
    final LogEventModel logEventModel = 
        new LogEventModel(eventName, new HashMap(params), System.currentTimeMillis(), priority);
    // Runs on the calling thread, so the save and the send trigger finish before logNow returns.
    new LogEventTask(this, logEventModel).run();
  }
}
