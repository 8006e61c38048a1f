package com.brarofen.ads.sdk.log;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// Gson type capture bound to its owning log store
class LogParamsTypeToken extends TypeToken<Map<String, String>> {
  /**
   * This is the store the token was created for. It is set once here.
   */
  final LocalLogStore store;

  LogParamsTypeToken(LocalLogStore store) {
    super();
    this.store = store;
  }
}
