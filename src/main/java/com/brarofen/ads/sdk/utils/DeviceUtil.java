package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.ads.sdk.udid.UDIDUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtil
{
  private static int cachedVersionCode = 0;
  private static String cachedVersionName = null;
  
  /**
   * Returns null when the package is not installed or the package manager throws at runtime.
   */
  public static PackageInfo getPackageInfo(Context context, String pkgName, int flags)
  {
    PackageManager packageMgr = context.getPackageManager();
    PackageInfo packageInfo = null;
    try
    {
      packageInfo = packageMgr.getPackageInfo(pkgName, flags);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
    }
    return packageInfo;
  }

  public static int getSdkVersion()
  {
    return Build.VERSION.SDK_INT;
  }

  public static String getImei(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Without the phone-state permission, or on Android 10 and later, there is no IMEI to read.
    try
    {
      return telephonyManager.getDeviceId();
    }
    catch (SecurityException e)
    {
      return null;
    }
  }

  /**
   * Adds the shared request parameters to params, creating the map when it is null. A null context
   * returns params unchanged, possibly null. IMEI and MAC are added only when non-empty, and only
   * as MD5 hashes. Existing entries with the same keys are overwritten.
   */
  public static Map fillParams(Context context, Map params)
  {
    if (context != null)
    {
      if (params == null)
      {
        params = new HashMap();
      }
      params.put("pid", PrefsUtil.getString(context, "appId"));
      params.put("udid", UDIDUtil.getUdid(context));
      String imei = getImei(context);
      if (!TextUtils.isEmpty(imei))
      {
        params.put("imei", Md5Util.md5(imei));
      }
      String mac = getMacAddress(context);
      if (!TextUtils.isEmpty(mac))
      {
        params.put("mac", Md5Util.md5(mac));
      }
      params.put("adsdk_version", "1.5.0");
      params.put("media_pn", context.getPackageName());
    }
    return params;
  }

  public static boolean isSdkAtLeast(int sdkVersion)
  {
    return getSdkVersion() >= sdkVersion;
  }

  /**
   * Returns null when Wi-Fi reports no connection info.
   */
  public static String getMacAddress(Context context)
  {
    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifiMgr.getConnectionInfo();
    return info != null ? info.getMacAddress() : null;
  }

  public static boolean isExternalStorageMounted()
  {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * Caches the version code once found. A result of 0, whether from a failure or the real value,
   * is not cached, so the lookup runs again next time.
   */
  public static int getVersionCode(Context context)
  {
    if (cachedVersionCode != 0)
    {
      return cachedVersionCode;
    }

    int vCode = 0;
    try
    {
      vCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      cachedVersionCode = vCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
    }
    return vCode;
  }

  /**
   * Both factors are widened to long before multiplying, so volumes above 2 GB do not overflow
   * int. For example, 4096-byte blocks × 1,000,000 free blocks = 4,096,000,000 bytes, logged as
   * 3906 MB.
   */
  public static long getAvailableStorageBytes()
  {
    StatFs stats = new StatFs(Environment.getExternalStorageDirectory()
        .getPath());
    long size = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    Log.d("Ads_SystemUtil", "Available MB : " + size / 1048576L);
    return size;
  }
  
  /**
   * The first result is cached. If the package lookup fails, "" is cached and returned from then
   * on.
   */
  public static String getVersionName(Context context)
  {
    if (cachedVersionName == null)
    {
      PackageInfo pkgInfo = getPackageInfo(context, context.getPackageName(), 0);
      if (pkgInfo != null)
      {
        cachedVersionName = pkgInfo.versionName;
      }
      else
      {
        cachedVersionName = "";
      }
    }
    return cachedVersionName;
  }
  
}
