package com.brarofen.ads.sdk.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brarofen.ads.sdk.utils.AlarmService;
import com.brarofen.ads.sdk.utils.PoolExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Uploads the events of a log store: at once for a real-time event, otherwise by an alarm that
 * starts AlarmService after the schedule policy's interval. Sent events are removed from the
 * store; after a failure they stay for the next send.
 */
public class LogSender {
  static final String LOG_URL = "http://adslist.example/network/v2/log";

  /**
   * The sender created last in this process, which AlarmService sends through.
   */
  private static LogSender latest;

  private final Context context;
  private final LogStore store;
  private final ReporterConfig config;
  private final Executor executor = new PoolExecutor(1, 60000L, "log-sender-thread");

  public LogSender(Context context, LogStore store, ReporterConfig config) {
    this.context = context;
    this.store = store;
    this.config = config;
    latest = this;
  }

  /**
   * A real-time send runs at once on the sender's thread. Otherwise an alarm is set for the
   * schedule interval, unless one is pending already, so new events don't postpone it.
   */
  public void triggerSend(boolean realTime) {
    if (realTime) {
      executor.execute(new LogSendTask(this));
      return;
    }
    if (getAlarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null) {
      return;
    }
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC,
        System.currentTimeMillis() + config.getSchedulePolicy().intervalMillis,
        getAlarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
  }

  private static PendingIntent getAlarmIntent(Context context, int flags) {
    return PendingIntent.getService(context, 0, new Intent(context, AlarmService.class),
        flags | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Called by AlarmService when the alarm went off. The fired alarm's PendingIntent is cancelled
   * first, so that later events can set a new alarm. If the alarm restarted the process, the
   * reporter (and with it a sender) is created here.
   */
  public static void sendStored(Context context) {
    PendingIntent alarmIntent = getAlarmIntent(context, PendingIntent.FLAG_NO_CREATE);
    if (alarmIntent != null) {
      alarmIntent.cancel();
    }
    if (latest == null) {
      LogHelper.initReporter(context);
    }
    latest.send();
  }

  /**
   * POSTs the unsent events with the config's header params and returns when done. Sends do not
   * overlap.
   */
  synchronized void send() {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    long id = store.writeEvents(buffer);
    if (id < 0) {
      return;
    }
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(LOG_URL).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      Iterator iterator = config.getHeaderParams(context).entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry header = (Map.Entry) iterator.next();
        if (header.getValue() != null) {
          connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
        }
      }
      OutputStream out = connection.getOutputStream();
      out.write(buffer.toByteArray());
      out.close();
      int status = connection.getResponseCode();
      if (status >= 200 && status < 300) {
        store.markSent(id);
        store.deleteUpTo(id);
      } else {
        Log.w(LogHelper.TAG, "Log upload failed: HTTP " + status);
      }
    } catch (IOException e) {
      Log.w(LogHelper.TAG, "Log upload failed", e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * REAL_TIME sends at once; SCHEDULE sends after the policy's interval.
   */
  public enum TimePolicy {
    REAL_TIME, SCHEDULE
  }

  /**
   * A send policy: when to send, and the delay in milliseconds for a scheduled send.
   */
  public static class SenderPolicyModel {
    public final TimePolicy policy;
    public final long intervalMillis;

    public SenderPolicyModel(TimePolicy policy, long intervalMillis) {
      this.policy = policy;
      this.intervalMillis = intervalMillis;
    }
  }
}
