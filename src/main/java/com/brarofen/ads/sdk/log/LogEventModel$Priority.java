package com.brarofen.ads.sdk.log;

/**
 * How soon a logged event is sent: REAL_TIME at once, NORMAL by the schedule policy.
 */
public enum LogEventModel$Priority {
  NORMAL, REAL_TIME
}
