/*
 * Looks up resource ids by name in the app's own package. The Resources object and package name
 * are kept after first use.
 */
package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil
{
  private static Context appContext;
  private static String packageName;
  private static Resources resources;

  public static final int getStringId(String key)
  {
    return getIdentifier(key, "string");
  }

  /**
   * Resources.getIdentifier returns 0 when no resource of that name and type exists.
   */
  private static final int getIdentifier(String resourceName, String defType)
  {
    if (resources != null)
    {
      return resources.getIdentifier(resourceName, defType, getPackageName());
    }
    return getResources().getIdentifier(resourceName, defType, getPackageName());
  }

  private static final String getPackageName()
  {
    if (packageName == null)
    {
      packageName = appContext.getPackageName();
    }
    return packageName;
  }

  /**
   * Must run before any lookup, because the getters read appContext on first use.
   */
  public static void init(Context context)
  {
    appContext = context.getApplicationContext();
  }

  public static final int getDrawableId(String key)
  {
    return getIdentifier(key, "drawable");
  }

  private static final Resources getResources()
  {
    if (resources == null)
    {
      resources = appContext.getResources();
    }
    return resources;
  }

  public static final int getIdId(String key)
  {
    return getIdentifier(key, "id");
  }

  public static final int getLayoutId(String key)
  {
    return getIdentifier(key, "layout");
  }

  public static int getDimenId(String key)
  {
    return getIdentifier(key, "dimen");
  }
}
