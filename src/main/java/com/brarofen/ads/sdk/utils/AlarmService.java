package com.brarofen.ads.sdk.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the log sender's alarm: sends the stored events on a background thread and stops
 * itself through AlarmHandler once no send task is left.
 */
public class AlarmService extends Service {
  /**
   * Send tasks still running; only changed on the main thread.
   */
  int taskCount;

  private AlarmHandler handler;

  @Override
  public void onCreate() {
    // Created on the main thread, so the tasks' messages come back to it.
    handler = new AlarmHandler(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    taskCount++;
    new Thread(new AlarmSendTask(getApplicationContext(), handler), "alarm-send").start();
    return START_NOT_STICKY;
  }
}
