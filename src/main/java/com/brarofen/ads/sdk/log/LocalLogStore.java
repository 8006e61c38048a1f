package com.brarofen.ads.sdk.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps logged events in SQLite until they are sent, so they survive a restart. The reporter's
 * thread saves while a sender thread writes and deletes: every method is synchronized.
 */
class LocalLogStore implements LogStore {
  private final LogDbHelper dbHelper;
  private final Gson gson = new Gson();

  LocalLogStore(Context context, String name) {
    this.dbHelper = new LogDbHelper(context, name);
  }

  @Override
  public synchronized void save(LogEventModel event) {
    ContentValues values = new ContentValues();
    values.put("name", event.name);
    values.put("params", gson.toJson(event.params));
    values.put("timestamp", event.timestamp);
    values.put("priority", event.priority.name());
    dbHelper.getWritableDatabase().insert(LogDbHelper.TABLE, null, values);
  }

  /**
   * Writes the unsent events, oldest first, as one JSON array of {name, timestamp, params}.
   * Returns the highest id written, or -1 (writing nothing) when there is none.
   */
  @Override
  public synchronized long writeEvents(OutputStream out) {
    Type paramsType = new LogParamsTypeToken(this).getType();
    List events = new ArrayList();
    long maxId = -1;
    Cursor cursor = dbHelper.getReadableDatabase().query(LogDbHelper.TABLE,
        new String[] {"_id", "name", "params", "timestamp"}, "sent = ?", new String[] {"0"},
        null, null, "_id");
    try {
      while (cursor.moveToNext()) {
        maxId = cursor.getLong(0);
        Map event = new LinkedHashMap();
        event.put("name", cursor.getString(1));
        event.put("timestamp", cursor.getLong(3));
        event.put("params", gson.fromJson(cursor.getString(2), paramsType));
        events.add(event);
      }
    } finally {
      cursor.close();
    }
    if (maxId < 0) {
      return -1;
    }
    try {
      Writer writer = new OutputStreamWriter(out, "UTF-8");
      gson.toJson(events, writer);
      writer.flush();
    } catch (IOException e) {
      Log.w(LogHelper.TAG, "Could not write the log events", e);
      return -1;
    }
    return maxId;
  }

  @Override
  public synchronized void markSent(long id) {
    ContentValues values = new ContentValues();
    values.put("sent", 1);
    dbHelper.getWritableDatabase().update(LogDbHelper.TABLE, values, "_id <= ?",
        new String[] {String.valueOf(id)});
  }

  @Override
  public synchronized void deleteUpTo(long id) {
    dbHelper.getWritableDatabase().delete(LogDbHelper.TABLE, "_id <= ?",
        new String[] {String.valueOf(id)});
  }
}
