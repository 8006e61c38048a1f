package com.brarofen.ads.sdk.fragment;

import android.util.Log;

import com.android.volley.Response;

/**
 * Takes the answer of the detail's track request, which is only logged.
 */
class DetailTrackListener implements Response.Listener {

  final AppDetailFragment fragment;

  DetailTrackListener(AppDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((String) response);
  }

  public void handleResponse(String response) {
    Log.d("AppDetailFragment", "Track response: " + response);
  }
}
