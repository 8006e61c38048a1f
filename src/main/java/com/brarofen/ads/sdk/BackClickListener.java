/*
 * Click listener that makes the app wall's title bar act like the system back button.
 */
package com.brarofen.ads.sdk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final AppWallActivity activity;

  BackClickListener(AppWallActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
