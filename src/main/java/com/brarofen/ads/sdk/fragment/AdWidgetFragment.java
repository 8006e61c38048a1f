/*
 * Shows one ad app from the AppInfo and ad type stored in the fragment's arguments. onCreate
 * decodes both, logs the showConfirmDialog action and queues the app's track request. onCreateView
 * then builds the view from the same AppInfo and the request queue that onCreate set, so onCreate
 * must run first. ConfirmDownloadClickListener reads appInfo and adType back from this fragment
 * when the button is clicked.
 */
package com.brarofen.ads.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.BitmapLruCache;
import com.brarofen.ads.sdk.utils.HeaderRequest;
import com.brarofen.ads.sdk.utils.ResourceUtil;

/**
 * The confirm screen of one ad app: its icon, title and download count, with a button that starts
 * the download. Needs an AppInfo in its arguments.
 */
public class AdWidgetFragment extends Fragment {
  /**
   * Package-visible so that ConfirmDownloadClickListener can read this and adType at click time.
   * Both are set in onCreate.
   */
  AppInfo appInfo;
  LogHelper.AdType adType;
  /**
   * Set in onCreate and reused in onCreateView to build the icon's ImageLoader.
   */
  private RequestQueue requestQueue;

  public static AdWidgetFragment newInstance(AppInfo appInfo, LogHelper.AdType adType) {
    Bundle args = new Bundle();
    // The key must match the one onCreate reads back.
    args.putParcelable("data_appInfo", appInfo);
    // Stored as its ordinal, and onCreate decodes it with values()[n].
    args.putInt("adType", adType.ordinal());
    AdWidgetFragment fragment = new AdWidgetFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Logs showConfirmDialog and sends the app's track request.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assumed non-null, so the fragment must be created through newInstance.
    Bundle args = getArguments();
    appInfo = args.getParcelable("data_appInfo");
    adType = LogHelper.AdType.values()[args.getInt("adType")];
    LogHelper.logAd(getActivity(), appInfo, adType, null, LogHelper.AdAction.showConfirmDialog,
        null);

    requestQueue = AppContextHolder.getRequestQueue(getActivity());
    // The answer goes to AdWidgetFragmentListener. No error listener is given.
    requestQueue.add(
        new HeaderRequest(appInfo.trackUrl, null, new AdWidgetFragmentListener(this), null));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(ResourceUtil.getLayoutId("wdj_fragment_ad_widget"),
        container, false);
    NetworkImageView iconView =
        (NetworkImageView) rootView.findViewById(ResourceUtil.getIdId("wdj_ad_widget_icon"));
    // A new ImageLoader and BitmapLruCache are made each time the view is created, so this icon
    // cache lasts only as long as the view.
    iconView.setImageUrl(appInfo.iconUrl, new ImageLoader(requestQueue, new BitmapLruCache()));
    TextView titleView = (TextView) rootView.findViewById(ResourceUtil.getIdId("wdj_ad_widget_title"));
    titleView.setText(appInfo.title);
    TextView subTitleView =
        (TextView) rootView.findViewById(ResourceUtil.getIdId("wdj_ad_widget_sub_title"));
    // The download_count string is a format pattern that takes the count as its argument. For
    // example, a downloadCount of 1200 fills its placeholder with 1200.
    subTitleView.setText(String.format(
        getActivity().getString(ResourceUtil.getStringId("download_count")),
        appInfo.downloadCount));
    Button downloadButton =
        (Button) rootView.findViewById(ResourceUtil.getIdId("wdj_ad_widget_download_button"));
    downloadButton.setOnClickListener(new ConfirmDownloadClickListener(this));
    return rootView;
  }
}
