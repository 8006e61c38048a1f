/*
 * Tracks which of a category's first five candidate apps were absent from the list saved last
 * time. It keeps their positions in memory and saves the new list in preferences under "last_apps"
 * plus the category. An empty category uses the key "default".
 */
package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarofen.ads.sdk.loader.AppInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentAppsCache
{
  /**
   * Category to new-app positions. It is held in memory only and is not synchronized.
   */
  private static Map<String, List<Integer>> cache = new HashMap<String, List<Integer>>();

  public static int getCachedCount(String category)
  {
    List list = cache.get(TextUtils.isEmpty(category) ? "default" : category);
    if (list == null)
    {
      return 0;
    }
    return list.size();
  }

  /**
   * Only the first last.size() candidates are compared. For example, with saved [a,b,c] and
   * candidates [a,x,c,y], only x is new, so the positions are [1] and [a,x,c,y] is saved. If
   * nothing is new, neither the cache nor the saved list changes.
   */
  public static void updateRecentApps(Context context, String category, List candidates)
  {
    if (TextUtils.isEmpty(category))
    {
      category = "default";
    }
    Type type = new StringListTypeToken().getType();
    Gson gson = new Gson();
    List last = gson.fromJson(PrefsUtil.getString(context, "last_apps" + category), type);
    // An empty stored string reads back as null, so the first call just saves the list.
    if ((last == null) || (last.isEmpty()))
    {
      persistRecentApps(context, category, candidates);
    }
    else
    {
      int size = last.size();
      List<Integer> indexes = new ArrayList<Integer>();
      int i = 0;
      for (Iterator iterator = candidates.iterator(); iterator.hasNext();)
      {
        if (i == size)
        {
          break;
        }
        AppInfo appInfo = (AppInfo) iterator.next();
        if ((appInfo != null) && (!last.contains(appInfo.packageName)))
        {
          indexes.add(i);
        }
        i++;
      }
      if (!indexes.isEmpty())
      {
        cache.put(category, indexes);
        persistRecentApps(context, category, candidates);
      }
    }
  }

  public static boolean contains(String category, int position)
  {
    return checkAndRemove(category, position, false);
  }

  public static boolean checkAndRemove(String category, int position, boolean remove)
  {
    // Positions 5 and above are never tracked, because at most five names are saved.
    if (position >= 5)
    {
      return false;
    }
    List<Integer> indexes = cache.get(TextUtils.isEmpty(category) ? "default" : category);
    if ((indexes == null) || (indexes.isEmpty()))
    {
      return false;
    }
    for (Iterator<Integer> iterator = indexes.iterator(); iterator.hasNext();)
    {
      int i = iterator.next();
      if (i == position)
      {
        if (remove)
        {
          iterator.remove();
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Saves the package names of up to five leading candidates. A null entry still uses one of the
   * five slots.
   */
  private static void persistRecentApps(Context context, String category, List candidates)
  {
    List latest = new ArrayList();
    int i = 0;
    for (Iterator iterator = candidates.iterator(); iterator.hasNext();)
    {
      if (i == 5)
      {
        break;
      }
      AppInfo appInfo = (AppInfo) iterator.next();
      if (appInfo != null)
      {
        latest.add(appInfo.packageName);
      }
      i++;
    }
    PrefsUtil.putString(context, "last_apps" + category, new Gson().toJson(latest));
  }

  public static void clearCache(String category)
  {
    cache.remove(TextUtils.isEmpty(category) ? "default" : category);
  }

  public static void remove(String category, int position)
  {
    checkAndRemove(category, position, true);
  }
}
