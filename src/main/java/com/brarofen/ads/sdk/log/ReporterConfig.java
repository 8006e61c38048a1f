/*
 * Supplies a reporter's name, the param maps it adds to events, and its real-time and scheduled
 * send policies.
 */
package com.brarofen.ads.sdk.log;

import android.content.Context;

import java.util.Map;

public interface ReporterConfig
{
  String getName();

  Map getBaseParams(Context context);

  Map getExtraParams(Context context);

  LogSender.SenderPolicyModel getRealTimePolicy();

  LogSender.SenderPolicyModel getSchedulePolicy();

  Map getHeaderParams(Context context);
}
