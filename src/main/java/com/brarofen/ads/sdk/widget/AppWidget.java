package com.brarofen.ads.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.BitmapLruCache;
import com.brarofen.ads.sdk.utils.PrefsUtil;
import com.brarofen.ads.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * Shows the ads of the widget format as a grid of cells, each with the app's icon and title.
 * Clicking a cell opens that app's confirm screen. Built in code by newInstance, or from a layout
 * as the full-screen widget of AppWidgetContainerActivity.
 */
public class AppWidget extends LinearLayout {
  static final int COLUMNS = 2;

  /**
   * interstitial_fullscreen when built from a layout; newInstance makes it interstitial_widget.
   */
  LogHelper.AdType adType = LogHelper.AdType.interstitial_fullscreen;
  /**
   * The host's listener, told of each app click. May be null.
   */
  View.OnClickListener listener;
  private final View.OnClickListener cellClickListener = new AppWidgetCellClickListener(this);
  private Fetcher fetcher;
  private ImageLoader imageLoader;

  public AppWidget(Context context) {
    super(context);
    ResourceUtil.init(context);
    setOrientation(VERTICAL);
  }

  public AppWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    ResourceUtil.init(context);
    setOrientation(VERTICAL);
  }

  /**
   * Builds a widget inside the container and starts loading its ads.
   */
  public static AppWidget newInstance(Context context, ViewGroup container,
      View.OnClickListener listener) {
    AppWidget widget = new AppWidget(context);
    widget.adType = LogHelper.AdType.interstitial_widget;
    widget.listener = listener;
    container.addView(widget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    widget.refresh();
    return widget;
  }

  /**
   * The full-screen widget loads once it is on screen (its activity's first onResume comes before
   * that); the activity refreshes it on later resumes.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (adType == LogHelper.AdType.interstitial_fullscreen && getVisibility() == VISIBLE) {
      refresh();
    }
  }

  /**
   * Loads the widget's ads again for the stored "current_tag". The first call builds the widget's
   * fetcher on the SDK's one request queue.
   */
  public void refresh() {
    if (fetcher == null) {
      RequestQueue queue = AppContextHolder.getRequestQueue(getContext());
      imageLoader = new ImageLoader(queue, new BitmapLruCache());
      fetcher = new Fetcher(queue, new AppWidgetFetchListener(this));
      fetcher.setContext(getContext());
    }
    fetcher.setAdFormat(Fetcher.AdFormat.widget,
        PrefsUtil.getString(getContext(), "current_tag"));
    fetcher.fetch();
  }

  /**
   * Replaces the cells with one for each app, COLUMNS to a row. An empty or null list keeps what
   * is shown.
   */
  void showApps(List apps) {
    if (apps == null || apps.isEmpty()) {
      return;
    }
    removeAllViews();
    LinearLayout row = null;
    for (int i = 0; i < apps.size(); i++) {
      if (i % COLUMNS == 0) {
        row = new LinearLayout(getContext());
        row.setWeightSum(COLUMNS);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      }
      row.addView(createCell(row, (AppInfo) apps.get(i)),
          new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
    LogHelper.logAd(getContext(), null, adType, LogHelper.RequestStatus.succeedInShow, null,
        null);
  }

  /**
   * The cell's tag holds its AppInfo, which the click listener reads.
   */
  private View createCell(ViewGroup row, AppInfo appInfo) {
    View cell = LayoutInflater.from(getContext())
        .inflate(ResourceUtil.getLayoutId("wdj_app_widget_cell"), row, false);
    NetworkImageView iconView =
        (NetworkImageView) cell.findViewById(ResourceUtil.getIdId("wdj_app_widget_icon"));
    iconView.setImageUrl(appInfo.iconUrl, imageLoader);
    TextView titleView = (TextView) cell.findViewById(ResourceUtil.getIdId("wdj_app_widget_title"));
    titleView.setText(appInfo.title);
    cell.setTag(appInfo);
    cell.setOnClickListener(cellClickListener);
    return cell;
  }
}
