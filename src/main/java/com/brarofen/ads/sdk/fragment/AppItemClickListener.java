package com.brarofen.ads.sdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarofen.ads.sdk.AppWallActivity;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.log.LogHelper;

/**
 * Opens the detail of the clicked app over the list. The footer row carries no app and is ignored.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {
  final AppListFragment fragment;

  AppItemClickListener(AppListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Object item = parent.getItemAtPosition(position);
    if (!(item instanceof AppInfo)) {
      return;
    }
    Intent intent = new Intent(fragment.getActivity(), AppWallActivity.class);
    intent.setAction("show_ads_detail");
    intent.putExtra("data_appInfo", (AppInfo) item);
    intent.putExtra("adType", LogHelper.AdType.list.ordinal());
    fragment.startActivity(intent);
  }
}
