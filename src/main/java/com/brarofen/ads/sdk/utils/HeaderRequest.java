package com.brarofen.ads.sdk.utils;

import com.brarofen.ads.sdk.volley.Response;
import com.brarofen.ads.sdk.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * String request that carries a caller-supplied header map.
 */
public class HeaderRequest extends StringRequest {
  private Map headers;
  
  public HeaderRequest(int method, String url, Map headers, Response.Listener listener, Response.ErrorListener errorListener) {
    super(method, url, listener, errorListener);
    this.headers = headers;
  }

  public HeaderRequest(String url, Map headers, Response.Listener listener, Response.ErrorListener errorListener) {
    // 0 is the GET request method
    this(0, url, headers, listener, errorListener);
  }

  /**
   * A null headers map defers to the superclass implementation. Otherwise the given map is
   * returned as is.
   */
  @Override
  protected Map a() {
    return headers != null ? headers : super.a();
  }
  
}
