package com.brarofen.ads.sdk.loader;

import android.view.View;

/**
 * Sends the app of a row's install button (the button's tag) to the adapter's handler.
 */
class AppInstallClickListener implements View.OnClickListener {
  final AppAdapter adapter;

  AppInstallClickListener(AppAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    adapter.getHandler().obtainMessage(AppAdapter.MSG_DOWNLOAD, v.getTag()).sendToTarget();
  }
}
