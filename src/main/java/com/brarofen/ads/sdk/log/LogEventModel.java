package com.brarofen.ads.sdk.log;

import java.util.Map;

/**
 * One logged event. The params map is still filled with header values after it is built, before
 * the event is saved.
 */
public class LogEventModel {
  public final String name;
  public final Map params;
  public final long timestamp;
  public final Priority priority;

  /**
   * Ordinals of the LogHelper enums are sent as the param values, so their constant order is part
   * of the logged format.
   */
  LogEventModel(String name, Map params, long timestamp, Priority priority) {
    super();
    this.name = name;
    this.params = params;
    this.timestamp = timestamp;
    this.priority = priority;
  }

  /**
   * How soon a logged event is sent: REAL_TIME at once, NORMAL by the schedule policy.
   */
  public enum Priority {
    NORMAL, REAL_TIME
  }
}
