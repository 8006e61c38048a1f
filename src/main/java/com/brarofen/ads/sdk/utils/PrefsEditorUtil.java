/*
 * Saves a SharedPreferences editor without blocking the caller.
 */
package com.brarofen.ads.sdk.utils;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrefsEditorUtil
{
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static void applyEditor(SharedPreferences.Editor editor)
  {
    // apply writes asynchronously from Gingerbread on. Older devices commit on one background
    // thread, which keeps writes in order.
    if (DeviceUtil.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD))
    {
      editor.apply();
    }
    else
    {
      executor.execute(new EditorCommitTask(editor));
    }
  }
}
