/*
 * Reads and writes values in the "wdj_ads_config" preferences file. Maps are stored as JSON
 * strings through Gson.
 */
package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads and writes string values in a private SharedPreferences file.
 */
public class PrefsUtil
{
  /**
   * Returns "" for a missing key, but null when the context is null or the key is empty.
   */
  public static String getString(Context context, String key)
  {
    return getString(context, key, "");
  }

  /**
   * A missing value yields "", which Gson reads as null. Malformed JSON is logged and also gives
   * null.
   */
  public static Map getAppShowTimes(Context context)
  {
    String json = getString(context, "apps_show_times");
    Map times = null;
    try
    {
      Type type = new StringMapTypeToken().getType();
      times = new Gson().fromJson(json, type);
    }
    catch (JsonSyntaxException e)
    {
      Log.w("AppShowTimes parse", e);
    }
    return times;
  }

  /**
   * Nothing is written when the context is null or the key is empty.
   */
  public static void putString(Context context, String key, String value)
  {
    if ((context != null) && (!TextUtils.isEmpty(key)))
    {
      SharedPreferences.Editor editor = getPrefs(context).edit();
      editor.putString(key, value);
      PrefsEditorUtil.applyEditor(editor);
    }
  }

  /**
   * A null map is stored as the JSON text null, which reads back as a null map.
   */
  public static void putAppShowTimes(Context context, Map appShowTimes)
  {
    putString(context, "apps_show_times", new Gson().toJson(appShowTimes));
  }

  private static SharedPreferences getPrefs(Context context)
  {
    return context == null ? null : context.getSharedPreferences("wdj_ads_config", Context.MODE_PRIVATE);
  }

  public static String getString(Context context, String key, String defValue)
  {
    return (context == null) || (TextUtils.isEmpty(key)) ? null : getPrefs(context).getString(key, defValue);
  }
}
