package com.brarofen.ads.sdk.log;

/**
 * REAL_TIME sends at once; SCHEDULE sends after the policy's interval.
 */
public enum LogSender$TimePolicy {
  REAL_TIME, SCHEDULE
}
