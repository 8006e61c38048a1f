package com.brarofen.ads.sdk.log;

// Gson type capture bound to its owning log store
class GsonAdapterHolder extends com.brarofen.ads.sdk.gson.b.a {
  /**
   * This is the store the holder was created for. It is set once here.
   */
  final LocalLogStore delegate;

  GsonAdapterHolder(LocalLogStore delegate) {
    super();
    this.delegate = delegate;
  }
}
