/*
 * Hosts the app wall's fragments in one container view. handleIntent takes an AppInfo from the
 * intent, or looks it up by bidId in DownloadManager, and shows a detail or confirm-widget
 * fragment for the two known actions. onCreate shows the tab list when the intent is not handled
 * and there is no saved state. onNewIntent sends later intents through the same handleIntent.
 */
package com.brarofen.ads.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.brarofen.ads.sdk.fragment.AdWidgetFragment;
import com.brarofen.ads.sdk.fragment.AppDetailFragment;
import com.brarofen.ads.sdk.fragment.TabsFragment;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.NetworkUtil;
import com.brarofen.ads.sdk.utils.ResourceUtil;

public class AppWallActivity extends FragmentActivity {
  private View container;

  private boolean handleIntent(Intent intent) {
    Log.d("AppWallActivity", "AppWallActivity handleIntent.");
    if (intent != null) {
      String action = intent.getAction();
      // -1 when the extra is absent; read only when no parcelled AppInfo is present.
      int bidId = intent.getIntExtra("bidId", -1);

      AppInfo appInfo = intent.getParcelableExtra("data_appInfo");
      if (appInfo == null) {
        appInfo = DownloadManager.getInstance().getAppInfo(bidId);
      }

      if (appInfo != null) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // An existing detail fragment found by its class-name tag is reused and given the new
        // AppInfo instead of being recreated.
        if ("show_ads_detail".equals(action)) {
          AppDetailFragment f =
              (AppDetailFragment) fm.findFragmentByTag(AppDetailFragment.class.getSimpleName());
          if (f == null)
          {
            // The adType extra is an ordinal of LogHelper.AdType and defaults to 0.
            f = AppDetailFragment.newInstance(
              appInfo,
              LogHelper.AdType.values()[intent.getIntExtra("adType", 0)]);
          }
          else
          {
            f.setAppInfo(appInfo);
          }

          Fragment listFragment = fm.findFragmentByTag("ad-wall-tab-fragments");
          // While the tab list is visible, the detail replaces it and goes on the back stack, so
          // back returns to the list.
          if (listFragment != null && listFragment.isVisible()) {
            transaction
                .replace(ResourceUtil.getIdId("container"), f,
                    AppDetailFragment.class.getSimpleName()).addToBackStack("");
          } else {
            // A detail that is already visible is rebound in place with no transaction; otherwise
            // it replaces the container with no back-stack entry.
            if(f.isVisible())
            {
              f.bindAppInfo();
            }
            else
            {
              transaction.replace(ResourceUtil.getIdId("container"), f,
                  AppDetailFragment.class.getSimpleName());
            }

          }
        } else if ("show_ad_widget_to_confirm".equals(action)) {
          AdWidgetFragment f =
              AdWidgetFragment.newInstance(appInfo, LogHelper.AdType.values()[intent.getIntExtra("adType",
                  0)]);
          transaction.replace(ResourceUtil.getIdId("container"), f,
              AdWidgetFragment.class.getSimpleName());
        }

        // An empty transaction, such as after an in-place rebind or for an unknown action, makes
        // this return false.
        if (!transaction.isEmpty()) {
          // commitAllowingStateLoss does not throw when this runs from onNewIntent after the state
          // has been saved.
          transaction.commitAllowingStateLoss();
          return true;
        }
      }
    }

    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("AppWallActivity", "AppWallActivity created.");

    ResourceUtil.init(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceUtil.getLayoutId("wdj_activity_app_wall"));

    View titleView = findViewById(ResourceUtil.getIdId("wdj_ads_title_bar"));
    titleView.setOnClickListener(new BackClickListener(this));

    // The toast only informs the user; setup continues without a network.
    if (!NetworkUtil.isNetworkConnected(this))
      Toast.makeText(this, ResourceUtil.getStringId("netop_network_error"), Toast.LENGTH_SHORT).show();
    DownloadManager.getInstance();
    DownloadManager.init(this);

    container = findViewById(ResourceUtil.getIdId("container"));

    // Only a first creation with an unhandled intent starts a log session and adds the tab list;
    // after recreation, the fragment manager restores the fragments itself.
    if (!handleIntent(getIntent()) && savedInstanceState == null) {
      LogHelper.createSessionId(this);
      LogHelper.logAd(this, null, LogHelper.AdType.list, LogHelper.RequestStatus.start, null,
          null);
      Bundle arguments = new Bundle();
      arguments.putString("tag", getIntent().getStringExtra("tag"));
      TabsFragment f = new TabsFragment();
      f.setArguments(arguments);
      getSupportFragmentManager().beginTransaction()
          .replace(ResourceUtil.getIdId("container"), f, "ad-wall-tab-fragments").commit();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Log.d("AppWallActivity", "AppWallActivity onNewIntent.");
    // handleIntent runs before super.onNewIntent, and setIntent is never called, so getIntent()
    // keeps returning the original intent.
    handleIntent(intent);
    super.onNewIntent(intent);
  }
}
