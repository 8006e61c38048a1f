package com.brarofen.ads.sdk.log;

/**
 * A send policy: when to send, and the delay in milliseconds for a scheduled send.
 */
public class LogSender$SenderPolicyModel {
  public final LogSender$TimePolicy policy;
  public final long intervalMillis;

  public LogSender$SenderPolicyModel(LogSender$TimePolicy policy, long intervalMillis) {
    this.policy = policy;
    this.intervalMillis = intervalMillis;
  }
}
