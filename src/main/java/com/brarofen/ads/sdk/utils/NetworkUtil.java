/*
 * Reports whether a network is connected and whether it is mobile or another type, using
 * ConnectivityManager.
 */
package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil
{
  /**
   * When true, isNetworkConnected reports connected without asking the system.
   */
  private static boolean bypassCheck = false;

  /**
   * Uses the context held by AppContextHolder, so setAppContext must be called before this method.
   */
  public static int getNetworkType()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = null;
    try
    {
      networkInfo = connectivityManager.getActiveNetworkInfo();
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
      // -1 means no usable network, the same value returned for a disconnected one.
      return -1;
    }
    return getNetworkType(networkInfo);
  }

  public static int getNetworkType(NetworkInfo networkInfo)
  {
    if ((networkInfo == null) || (!networkInfo.isConnected()))
    {
      return -1;
    }
    // 0 is mobile. 1 is any other connected type, such as Wi-Fi.
    return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
  }

  public static boolean isNetworkConnected(Context context)
  {
    if (bypassCheck)
    {
      return true;
    }
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return (networkInfo != null) && (networkInfo.isConnected());
  }
}
