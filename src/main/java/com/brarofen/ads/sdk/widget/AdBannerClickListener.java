package com.brarofen.ads.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarofen.ads.sdk.AppWallActivity;
import com.brarofen.ads.sdk.log.LogHelper;

/**
 * Opens the detail of the banner's app in AppWallActivity.
 */
class AdBannerClickListener implements View.OnClickListener {
  final AdBanner banner;

  AdBannerClickListener(AdBanner banner) {
    this.banner = banner;
  }

  @Override
  public void onClick(View v) {
    Context context = banner.getContext();
    Intent intent = new Intent(context, AppWallActivity.class);
    // A non-Activity context has no task of its own to start the activity in.
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.setAction("show_ads_detail");
    intent.putExtra("data_appInfo", banner.appInfo);
    intent.putExtra("adType", LogHelper.AdType.banner.ordinal());
    context.startActivity(intent);
  }
}
