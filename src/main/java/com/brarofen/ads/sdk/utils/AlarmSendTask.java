package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.os.Handler;

import com.brarofen.ads.sdk.log.LogSender;

/**
 * Sends the stored log events, then tells the service's AlarmHandler that this task is done.
 */
class AlarmSendTask implements Runnable {
  final Context context;
  final Handler handler;

  AlarmSendTask(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
  }

  @Override
  public void run() {
    LogSender.sendStored(context);
    handler.sendEmptyMessage(1000);
  }
}
