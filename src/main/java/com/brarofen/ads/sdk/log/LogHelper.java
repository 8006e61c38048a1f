/*
 * Static entry point for ad logging. initReporter builds the shared reporter with
 * AdNetworkReporterConfig. logAd and logAdAtPosition turn ad details into a param map that is
 * logged as "adnetwork.adNetworkActivity". The class also keeps the session id in preferences and
 * maps the network type used in the base params.
 */
package com.brarofen.ads.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.utils.NetworkUtil;
import com.brarofen.ads.sdk.utils.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class LogHelper
{
  static final String TAG = LogHelper.class.getSimpleName();

  private static LogReporter reporter;

  private static final ReporterConfig defaultConfig = new AdNetworkReporterConfig();

  public static LogReporter getReporter()
  {
    return reporter;
  }

  /**
   * Must be called before events are reported. Until then reporter is null, and logAdAtPosition
   * only writes its debug line.
   */
  public static void initReporter(Context context)
  {
    reporter = LogReporterFactory.create(context, defaultConfig);
  }

  public static void logAd(Context context, AppInfo appInfo, AdType adType, RequestStatus requestStatus, AdAction action, Map extraParams)
  {
    logAdAtPosition(context, null, appInfo, adType, requestStatus, action, extraParams);
  }

  public static void logAdAtPosition(Context context, String adPositionTag, AppInfo appInfo, AdType adType, RequestStatus requestStatus, AdAction action, Map extraParams)
  {

    Map param = new HashMap();
    String currentTag;
    // A null or empty tag falls back to the stored "current_tag" preference, or to "default" when
    // none is stored.
    if (!TextUtils.isEmpty(adPositionTag))
    {
      currentTag = adPositionTag;
    }
    else
    {
      currentTag = PrefsUtil.getString(context, "current_tag", "default");
    }
    
    param.put("ad_position_id", currentTag);

    if (appInfo != null)
    {
      param.put("ad_pn", appInfo.packageName);
      param.put("ad_rank", appInfo.rank+"");
    }
    if (adType != null)
    {
      // Enums are logged by ordinal, so reordering their constants changes the codes that are
      // sent. For example, banner is sent as "3" and start as "0".
      param.put("ad_type", adType.ordinal() + "");
    }
    if (requestStatus != null)
    {
      param.put("ad_request", requestStatus.ordinal()+ "");
    }

    if (action != null)
    {
      param.put("ad_action", action.ordinal()+ "");
    }

    if (extraParams != null && !extraParams.isEmpty())
    {
      // Extra params are added last, so they overwrite any computed key of the same name,
      // including "ad_position_id".
      param.putAll(extraParams);
    }
    Log.d(TAG, "Ready to send log: " + param.toString());
    if (reporter != null)
    {
      reporter.log("adnetwork.adNetworkActivity", param);
    }

  }

  public static String createSessionId(Context context)
  {
    // The id is "ads_" followed by the current epoch milliseconds, and it replaces any stored id.
    String sessionId = "ads_" + System.currentTimeMillis();
    PrefsUtil.putString(context, "session_id", sessionId);
    return sessionId;
  }

  static MuceNetworkType getNetworkType() {
    MuceNetworkType networkType = MuceNetworkType.NONE;
    // -1: no network, 0: mobile, 1: wifi
    switch (NetworkUtil.getNetworkType()) {
      case 0: networkType = MuceNetworkType.MOBILE; break;
      case 1: networkType = MuceNetworkType.WIFI; break;
      default: networkType = MuceNetworkType.NONE;
    }

    return networkType;
  }

  static String getSessionId(Context context) {
    String sessionId = PrefsUtil.getString(context, "session_id");
    // Creates and stores an id on first use. Later calls return that same id until createSessionId
    // runs again.
    return TextUtils.isEmpty(sessionId) ? createSessionId(context) : sessionId;
  }

public enum AdType {
	list,interstitial_fullscreen,interstitial_widget,banner,smartView, confirmDialog;
}

public enum AdAction {
	download , cancel , viewDetail , downloadInDetail ,cancelInDetail ,close ,downloadFinished, 
	otherClicks,installed, showConfirmDialog, downloadInConfirm, touchEvent;
}

public enum RequestStatus {
	start,failToShow,succeedInShow;
}
}
