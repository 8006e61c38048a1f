/*
 * Full-screen host for the ad widget. It shows either the AppWidget view from its layout or, for a
 * show_ad_widget_to_confirm intent carrying an AppInfo, a confirm fragment in a separate
 * container. onCreate looks up both views before calling handleIntent, which needs them. onResume
 * refreshes the widget only while it is shown.
 */
package com.brarofen.ads.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.brarofen.ads.sdk.fragment.AdWidgetFragment;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.ResourceUtil;
import com.brarofen.ads.sdk.widget.AppWidget;

public class AppWidgetContainerActivity extends FragmentActivity {
  private AppWidget widget;
  private View widgetContainer;

  private boolean handleIntent(Intent intent) {
    if (intent == null || !"show_ad_widget_to_confirm".equals(intent.getAction())) {
      return false;
    }

    // The views are swapped before AppInfo is checked, so a confirm intent without AppInfo returns
    // false and onCreate swaps them back.
    widget.setVisibility(View.GONE);
    widgetContainer.setVisibility(View.VISIBLE);

    AppInfo appInfo = intent.getParcelableExtra("data_appInfo");
    if (appInfo != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // The adType extra is a LogHelper.AdType ordinal and defaults to 0.
      AdWidgetFragment f =
          AdWidgetFragment.newInstance(appInfo, LogHelper.AdType.values()[intent.getIntExtra("adType", 0)]);
      transaction.replace(widgetContainer.getId(), f, AdWidgetFragment.class.getSimpleName());
      transaction.commitAllowingStateLoss();

      return true;
    }

    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ResourceUtil.init(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceUtil.getLayoutId("wdj_activity_app_widget_container"));

    widget = (AppWidget) findViewById(ResourceUtil.getIdId("wdj_ad_widget_interstitial"));
    widgetContainer = findViewById(ResourceUtil.getIdId("wdj_ad_widget_container"));
    widget.setVisibility(View.GONE);

    // Any intent that handleIntent rejects leaves the plain widget showing.
    if (!handleIntent(getIntent())) {
      widgetContainer.setVisibility(View.GONE);
      widget.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (widget != null && widget.isShown()) {
      widget.refresh();
    }
  }
}
