package com.brarofen.ads.sdk.udid;

import android.content.Context;
import android.text.TextUtils;

import com.brarofen.ads.sdk.utils.PrefsUtil;

import java.util.UUID;

/**
 * The device's id for the ad network: made once and kept in the SDK's preferences.
 */
public class UDIDUtil {
  public static synchronized String getUdid(Context context) {
    String udid = PrefsUtil.getString(context, "udid");
    if (TextUtils.isEmpty(udid)) {
      udid = UUID.randomUUID().toString().replace("-", "");
      PrefsUtil.putString(context, "udid", udid);
    }
    return udid;
  }
}
