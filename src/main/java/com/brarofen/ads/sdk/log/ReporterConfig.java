package com.brarofen.ads.sdk.log;

import android.content.Context;

import java.util.Map;

public abstract interface ReporterConfig
{
  public abstract String getName();

  /**
   * Read again for every event. getExtraParams is read only once, when the reporter is built.
   */
  public abstract Map getBaseParams(Context paramContext);

  public abstract Map getExtraParams(Context paramContext);

  public abstract LogSender.SenderPolicyModel getRealTimePolicy();

  public abstract LogSender.SenderPolicyModel getSchedulePolicy();

  public abstract Map getHeaderParams(Context paramContext);
}
