package com.brarofen.ads.sdk.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of one log store, named after the store, with its one table of events.
 */
class LogDbHelper extends SQLiteOpenHelper {
  static final String TABLE = "events";

  LogDbHelper(Context context, String name) {
    super(context, name + "_log.db", null, 1);
  }

  /**
   * AUTOINCREMENT keeps ids growing after deletes, so "up to id" never reaches a newer event.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
        + " params TEXT, timestamp INTEGER, priority TEXT, sent INTEGER NOT NULL DEFAULT 0)");
  }

  /**
   * Only version 1 exists.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
