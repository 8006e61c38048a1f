/*
 * Supplies the settings for the "adnetwork" reporter: the name used for its log store, per-event
 * base params (network type code and session id), empty extra params, a real-time and an hourly
 * send policy, and a map of device and app identifiers. The header map is also written to the
 * debug log each time it is built.
 */
package com.brarofen.ads.sdk.log;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brarofen.ads.sdk.udid.UDIDUtil;
import com.brarofen.ads.sdk.utils.DeviceUtil;
import com.brarofen.ads.sdk.utils.PrefsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class AdNetworkReporterConfig
  implements ReporterConfig
{
  @Override
  public final String getName()
  {
    return "adnetwork";
  }

  @Override
  public final Map getBaseParams(Context context)
  {
    // A new map is built on every call. fillHeader calls this for each event, so the network type
    // and session id match the moment the event is processed.
    Map params = new HashMap();
    params.put("created_net_type", String.valueOf(LogHelper.getNetworkType().getIntValue()));
    params.put("session_id", LogHelper.getSessionId(context));
    return params;
  }

  @Override
  public final Map getExtraParams(Context context)
  {
    // Because this is empty, the HeaderLoadTask that the LogReporter constructor submits adds
    // nothing to the header for this config.
    return Collections.emptyMap();
  }

  @Override
  public final LogSender.SenderPolicyModel getRealTimePolicy()
  {
    return new LogSender.SenderPolicyModel(LogSender.TimePolicy.REAL_TIME, 0L);
  }

  @Override
  public final LogSender.SenderPolicyModel getSchedulePolicy()
  {
    // One hour between scheduled sends. The real-time policy uses 0.
    return new LogSender.SenderPolicyModel(LogSender.TimePolicy.SCHEDULE, AlarmManager.INTERVAL_HOUR);
  }

  @Override
  public final Map getHeaderParams(Context context)
  {
    Map heads = new HashMap();
    heads.put("udid", UDIDUtil.getUdid(context));
    heads.put("mac", DeviceUtil.getMacAddress(context));
    heads.put("imei", DeviceUtil.getImei(context));
    // Header values are all Strings, so numeric values such as the version code and SDK level are
    // converted here.
    heads.put("created_vc", String.valueOf(DeviceUtil.getVersionCode(context)));
    heads.put("created_model", Build.MODEL);
    heads.put("created_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
    // Reads the stored "appId" preference.
    heads.put("media_pid", PrefsUtil.getString(context, "appId"));
    heads.put("media_pn", context.getPackageName());
    heads.put("adsdk_version", "1.5.0");
    Log.d(LogHelper.TAG, "Log Header: " + heads.toString());
    return heads;
  }
}
