package com.brarofen.ads.sdk.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.BitmapLruCache;
import com.brarofen.ads.sdk.utils.ResourceUtil;

/**
 * One banner ad: the icon, title and download count of an app loaded for the banner format.
 * Clicking it opens the app's detail.
 */
public class AdBanner extends FrameLayout {
  /**
   * The app shown; null until it is loaded.
   */
  AppInfo appInfo;
  private final Fetcher fetcher;
  private final ImageLoader imageLoader;
  private final NetworkImageView iconView;
  private final TextView titleView;
  private final TextView subTitleView;

  /**
   * The tag is the placement id the banner is loaded for.
   */
  public AdBanner(Context context, String tag) {
    super(context);
    ResourceUtil.init(context);
    inflate(context, ResourceUtil.getLayoutId("wdj_ad_banner"), this);
    iconView = (NetworkImageView) findViewById(ResourceUtil.getIdId("wdj_ad_banner_icon"));
    titleView = (TextView) findViewById(ResourceUtil.getIdId("wdj_ad_banner_title"));
    subTitleView = (TextView) findViewById(ResourceUtil.getIdId("wdj_ad_banner_sub_title"));

    RequestQueue queue = AppContextHolder.getRequestQueue(context);
    imageLoader = new ImageLoader(queue, new BitmapLruCache());
    fetcher = new Fetcher(queue, new AdBannerFetchListener(this));
    fetcher.setContext(context);
    fetcher.setAdFormat(Fetcher.AdFormat.banner, tag);
  }

  /**
   * Adds the banner to the container and loads its ad.
   */
  public void show(ViewGroup container) {
    container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    fetcher.fetch();
  }

  /**
   * The banner becomes clickable only once it has an app.
   */
  void showApp(AppInfo appInfo) {
    this.appInfo = appInfo;
    iconView.setImageUrl(appInfo.iconUrl, imageLoader);
    titleView.setText(appInfo.title);
    subTitleView.setText(String.format(
        getContext().getString(ResourceUtil.getStringId("download_count")),
        appInfo.downloadCount));
    setOnClickListener(new AdBannerClickListener(this));
    LogHelper.logAd(getContext(), appInfo, LogHelper.AdType.banner,
        LogHelper.RequestStatus.succeedInShow, null, null);
  }
}
