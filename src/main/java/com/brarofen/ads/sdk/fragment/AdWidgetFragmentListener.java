/*
 * Adapts a Volley response listener for an AdWidgetFragment: each response object is cast to
 * String and handed to handleResponse.
 */
package com.brarofen.ads.sdk.fragment;

import com.android.volley.Response;

class AdWidgetFragmentListener implements Response.Listener {

  final AdWidgetFragment fragment;

  AdWidgetFragmentListener(AdWidgetFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((String) response);
  }

  public void handleResponse(String response) {
  }
}
