package com.brarofen.ads.sdk.loader;

import android.content.Context;

import com.brarofen.ads.sdk.Ads;
import com.brarofen.ads.sdk.config.CategoryConfig;
import com.brarofen.ads.sdk.utils.PrefsUtil;

import java.util.Iterator;

/**
 * After init, preloads the app-wall list of every category, so each tab knows its new apps.
 */
public class AdLoader {
  public static void init(Context context) {
    String pcid = PrefsUtil.getString(context, "current_tag");
    Iterator it = CategoryConfig.get(context, pcid).categories.keySet().iterator();
    while (it.hasNext()) {
      Ads.preLoad(context, Fetcher.AdFormat.appwall, (String) it.next(), pcid);
    }
  }
}
