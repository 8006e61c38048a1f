package com.brarofen.ads.sdk.config;

import android.content.Context;
import android.util.Log;

import com.brarofen.ads.sdk.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app-wall categories that the init call answers, kept in the SDK's preferences:
 * {"categories":[{"name":"game","title":"Games"},...]}.
 */
public class CategoryConfig {
  private static final String KEY = "category_config";

  /**
   * Category name to tab label, in the server's order.
   */
  public final Map categories = new LinkedHashMap();

  public static void update(Context context, String json) {
    PrefsUtil.putString(context, KEY, json);
  }

  /**
   * The init call configures every ad position alike, so each tag gets the same categories. With
   * no stored or readable config there are none.
   */
  public static CategoryConfig get(Context context, String tag) {
    CategoryConfig config = new CategoryConfig();
    try {
      JSONArray array = new JSONObject(PrefsUtil.getString(context, KEY)).getJSONArray("categories");
      for (int i = 0; i < array.length(); i++) {
        JSONObject category = array.getJSONObject(i);
        config.categories.put(category.getString("name"), category.getString("title"));
      }
    } catch (JSONException e) {
      Log.w("CategoryConfig", "No category config for " + tag, e);
    }
    return config;
  }
}
