/*
 * A Volley string request that sends a header map supplied by the caller; the shorter constructor
 * issues a GET.
 */
package com.brarofen.ads.sdk.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class HeaderRequest extends StringRequest {
  private Map headers;
  
  public HeaderRequest(int method, String url, Map headers, Response.Listener listener, Response.ErrorListener errorListener) {
    super(method, url, listener, errorListener);
    this.headers = headers;
  }

  public HeaderRequest(String url, Map headers, Response.Listener listener, Response.ErrorListener errorListener) {
    this(Method.GET, url, headers, listener, errorListener);
  }

  /**
   * A null map falls back to Volley's default headers instead of sending none.
   */
  @Override
  public Map getHeaders() throws AuthFailureError {
    return headers != null ? headers : super.getHeaders();
  }
  
}
