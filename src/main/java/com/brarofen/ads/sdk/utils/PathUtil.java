/*
 * Cuts a slash-separated path down to its directory part.
 */
package com.brarofen.ads.sdk.utils;

import android.text.TextUtils;

public class PathUtil
{
  public static String getDirectory(String path)
  {
    if (TextUtils.isEmpty(path))
    {
      return null;
    }
    // The result keeps the trailing slash. For "a/b/c.txt", the last slash is at index 3, so the
    // result is "a/b/". A path with no slash gives index -1, so substring(0, 0) returns "".
    return path.substring(0, lastSlashIndex(path) + 1);
  }

  private static int lastSlashIndex(String path)
  {
    if (TextUtils.isEmpty(path))
    {
      return -1;
    }
    return path.lastIndexOf('/');
  }
}
