/*
 * Commits a SharedPreferences editor synchronously when run, so the blocking write can happen on
 * another thread.
 */
package com.brarofen.ads.sdk.utils;

import android.content.SharedPreferences;

/**
 * Each task holds one editor and commits it once on the thread that runs it.
 */
final class EditorCommitTask implements Runnable
{
  final SharedPreferences.Editor editor;

  EditorCommitTask(SharedPreferences.Editor editor)
  {
    this.editor = editor;
  }

  public final void run()
  {
    editor.commit();
  }
}
