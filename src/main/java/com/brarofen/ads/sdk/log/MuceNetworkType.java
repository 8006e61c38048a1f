package com.brarofen.ads.sdk.log;

/**
 * Network type sent with every event. The int values are NetworkUtil's codes.
 */
public enum MuceNetworkType {
  NONE(-1), MOBILE(0), WIFI(1);

  private final int intValue;

  MuceNetworkType(int intValue) {
    this.intValue = intValue;
  }

  public int getIntValue() {
    return intValue;
  }
}
