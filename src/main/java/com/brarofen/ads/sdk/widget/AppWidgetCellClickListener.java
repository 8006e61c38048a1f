package com.brarofen.ads.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarofen.ads.sdk.AppWidgetContainerActivity;
import com.brarofen.ads.sdk.loader.AppInfo;

/**
 * Opens the confirm screen of the clicked cell's app, then tells the host's listener, if any.
 */
class AppWidgetCellClickListener implements View.OnClickListener {
  final AppWidget widget;

  AppWidgetCellClickListener(AppWidget widget) {
    this.widget = widget;
  }

  @Override
  public void onClick(View cell) {
    Context context = widget.getContext();
    Intent intent = new Intent(context, AppWidgetContainerActivity.class);
    // A non-Activity context has no task of its own to start the activity in.
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.setAction("show_ad_widget_to_confirm");
    intent.putExtra("data_appInfo", (AppInfo) cell.getTag());
    intent.putExtra("adType", widget.adType.ordinal());
    context.startActivity(intent);

    if (widget.listener != null) {
      widget.listener.onClick(cell);
    }
  }
}
