/*
 * Shows the detail screen for one advertised app and logs that it was viewed. newInstance packs an
 * AppInfo parcel and the ad type's ordinal into the arguments. onCreate unpacks them and stores a
 * copy whose track and download URLs are tagged with the detail format. onCreateView then inflates
 * the layout, finds the views and calls bindAppInfo. bindAppInfo fills the views, registers for
 * download updates, logs a viewDetail event and sends a request to the track URL. The order
 * matters because bindAppInfo reads appInfo, the view fields, imageLoader and requestQueue, and
 * all of them must already be set.
 */
package com.brarofen.ads.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.ads.sdk.loader.AppAdapter;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.AutoRotateNetworkImageView;
import com.brarofen.ads.sdk.utils.BitmapLruCache;
import com.brarofen.ads.sdk.utils.HeaderRequest;
import com.brarofen.ads.sdk.utils.ResourceUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class AppDetailFragment extends Fragment {

  protected ImageLoader imageLoader;
  AppInfo appInfo;
  /**
   * Passed to DownloadManager for this app's download state in bindAppInfo.
   */
  DownloadManager.DownloadListener downloadListener =
      new DetailDownloadListener(this);
  NetworkImageView iconView;
  TextView titleView;
  TextView subTitleView;
  TextView descriptionView;
  Button installButton;
  LogHelper.AdType adType = LogHelper.AdType.list;
  private View rootView;
  private RequestQueue requestQueue;
  private LinearLayout galleryLayout;

  /**
   * Sizes each screenshot from the screenshot_width and screenshot_height dimensions. The right
   * margin of wallpaper_divider_width spaces neighbouring images in the gallery row. FIT_XY
   * stretches every image to that fixed box whatever its aspect ratio.
   */
  private ImageView createScreenshotView(String url) {
    AutoRotateNetworkImageView imageView =
        new AutoRotateNetworkImageView(getActivity());
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(getActivity().getResources()
            .getDimensionPixelSize(
                ResourceUtil.getDimenId("screenshot_width")),
            getActivity().getResources().getDimensionPixelSize(
                ResourceUtil.getDimenId("screenshot_height")));
    params.setMargins(0, 0, getActivity().getResources()
        .getDimensionPixelOffset(
            ResourceUtil.getDimenId("wallpaper_divider_width")), 0);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setLayoutParams(params);
    imageView.setImageUrl(url, imageLoader);
    return imageView;
  }

  public static AppDetailFragment newInstance(Bundle args) {
    AppDetailFragment fragment = new AppDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The ad type is stored as its ordinal, and onCreate maps it back through values(). Reordering
   * the AdType constants would therefore change how an existing bundle is read.
   */
  public static AppDetailFragment newInstance(AppInfo appInfo,
      LogHelper.AdType adType) {
    Bundle args = new Bundle();
    args.putParcelable("data_appInfo", appInfo);
    args.putInt("adType", adType.ordinal());
    return newInstance(args);
  }

  /**
   * Works on this fragment's appInfo field, which setAppInfo has just replaced with the result of
   * AppInfo.copy.
   */
  private void tagUrlsWithDetailFormat() {
    appInfo.trackUrl = Fetcher.AdFormat.tagUrlWithAdFormat(appInfo.trackUrl,
        Fetcher.AdFormat.detail);
    appInfo.downloadUrl = Fetcher.AdFormat.tagUrlWithAdFormat(appInfo.downloadUrl,
        Fetcher.AdFormat.detail);
  }

  private void populateGallery() {
    galleryLayout =
        (LinearLayout) rootView.findViewById(ResourceUtil
            .getIdId("app_detail_image_gallery"));
    // Clearing first keeps screenshots from stacking up when bindAppInfo runs again on a recreated
    // view.
    galleryLayout.removeAllViews();
    if (appInfo.screenshots == null || appInfo.screenshots.length == 0) {
      galleryLayout.setVisibility(View.GONE);
    } else {
      for (String url : appInfo.screenshots) {
        ImageView imageView = createScreenshotView(url);
        galleryLayout.addView(imageView);
      }
    }

  }

  /**
   * Must run after onCreateView has set the view fields, imageLoader and requestQueue. For
   * example, with a download_count format of "%s downloads" and a downloadCount of 1200, the
   * subtitle becomes "1200 downloads" followed by two spaces and the formatted rating.
   */
  public void bindAppInfo() {
    iconView.setImageUrl(appInfo.iconUrl, imageLoader);
    titleView.setText(appInfo.title + " ");

    if (appInfo.superior) {
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          ResourceUtil.getDrawableId("wdj_superior_app_icon"), 0);
    }

    String downloads = String.format(
        getActivity().getString(ResourceUtil.getStringId("download_count")),
        appInfo.downloadCount);
    String ratings = AppAdapter.formatRating(appInfo.rating);
    subTitleView.setText(downloads + "  " + ratings);
    descriptionView.setText(Html.fromHtml(appInfo.description));
    populateGallery();
    // Runs every time bindAppInfo runs, including on each view recreation.
    DownloadManager.getInstance().addListener(appInfo, downloadListener);
    LogHelper.logAd(getActivity(), appInfo, adType, null,
        LogHelper.AdAction.viewDetail, null);

    // Sends a tracking request to the already tagged trackUrl. Its result goes to
    // DetailTrackListener, and no error listener is given.
    HeaderRequest request =
        new HeaderRequest(appInfo.trackUrl, null, new DetailTrackListener(this), null);
    requestQueue.add(request);
  }

  public void setAppInfo(AppInfo appInfo) {
    this.appInfo = AppInfo.copy(appInfo);
    tagUrlsWithDetailFormat();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      appInfo = args.getParcelable("data_appInfo");
      // Bundle.getInt returns 0 when "adType" is missing, so a bundle without it maps to the first
      // AdType constant.
      adType = LogHelper.AdType.values()[args.getInt("adType")];
      setAppInfo(appInfo);
    }

    if (appInfo == null) {
      getActivity().finish();
      Log.e("AppDetailFragment", "No appInfo provided, close the UI.");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The instance is kept across configuration changes, so onCreate does not run again. However,
    // this method does run again, building a new loader on the SDK's one queue and calling
    // bindAppInfo once more.
    setRetainInstance(true);
    rootView =
        inflater.inflate(
            ResourceUtil.getLayoutId("wdj_fragment_ads_detail"), null);
    // Gets the request queue from AppContextHolder; the image loader built on it has a fresh
    // BitmapLruCache each time the view is created.
    requestQueue = AppContextHolder.getRequestQueue(getActivity());
    imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
    iconView =
        (NetworkImageView) rootView.findViewById(ResourceUtil
            .getIdId("app_detail_icon"));
    titleView =
        (TextView) rootView.findViewById(ResourceUtil
            .getIdId("app_detail_app_title"));
    subTitleView =
        (TextView) rootView.findViewById(ResourceUtil
            .getIdId("app_detail_app_sub_title"));
    descriptionView =
        (TextView) rootView.findViewById(ResourceUtil
            .getIdId("app_detail_description_area"));
    installButton =
        (Button) rootView.findViewById(ResourceUtil
            .getIdId("app_detail_install_button"));
    installButton.setOnClickListener(new InstallClickListener(this));

    // Called last because it uses every view found above.
    bindAppInfo();
    return rootView;
  }
}
