package com.brarofen.ads.sdk.log;

// Gson type capture bound to its owning log store
class GsonAdapterHolder extends com.google.gson.reflect.TypeToken<java.util.Map<String, String>> {
  /**
   * This is the store the holder was created for. It is set once here.
   */
  final LocalLogStore delegate;

  GsonAdapterHolder(LocalLogStore delegate) {
    super();
    this.delegate = delegate;
  }
}
