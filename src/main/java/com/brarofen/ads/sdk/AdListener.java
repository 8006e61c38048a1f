package com.brarofen.ads.sdk;

/**
 * Told by Ads.preLoad when the ad list has loaded.
 */
public interface AdListener {
  void onAdLoaded();
}
