package com.brarofen.ads.sdk.loader;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.brarofen.ads.sdk.utils.RecentAppsCache;
import com.brarofen.ads.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of an app list: icon, title, download count and rating, a "new" marker for the apps that
 * RecentAppsCache holds for the category, and an install button that sends MSG_DOWNLOAD with the
 * app to the handler.
 */
public class AppAdapter extends BaseAdapter {
  /**
   * Message codes of the list's handler: obj is the AppInfo to download.
   */
  public static final int MSG_DOWNLOAD = 1;
  /**
   * A page was loaded: arg1 is its start, arg2 its app count.
   */
  public static final int MSG_LOADED = 2;

  private final Context context;
  private final List apps = new ArrayList();
  private final View.OnClickListener installListener = new AppInstallClickListener(this);
  private String category;
  private ImageHost imageHost;
  private Handler handler;

  /**
   * Loads the row icons for the adapter.
   */
  public interface ImageHost {
    void loadImage(NetworkImageView imageView, String url);

    RequestQueue getRequestQueue();
  }

  public AppAdapter(Context context) {
    this.context = context;
  }

  /**
   * One decimal, whatever the device's locale: 4.5 gives "4.5".
   */
  public static String formatRating(double rating) {
    return String.format(Locale.US, "%.1f", rating);
  }

  /**
   * The first page replaces the apps shown, a later one is added to them. Null adds nothing.
   */
  public void setApps(List list, boolean firstPage) {
    if (firstPage) {
      apps.clear();
    }
    if (list != null) {
      apps.addAll(list);
    }
    notifyDataSetChanged();
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setImageHost(ImageHost imageHost) {
    this.imageHost = imageHost;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int position) {
    return apps.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(context)
          .inflate(ResourceUtil.getLayoutId("wdj_app_list_item"), parent, false);
    }
    AppInfo app = (AppInfo) apps.get(position);
    imageHost.loadImage(
        (NetworkImageView) view.findViewById(ResourceUtil.getIdId("wdj_app_item_icon")),
        app.iconUrl);
    ((TextView) view.findViewById(ResourceUtil.getIdId("wdj_app_item_title"))).setText(app.title);
    String downloads = String.format(
        context.getString(ResourceUtil.getStringId("download_count")), app.downloadCount);
    ((TextView) view.findViewById(ResourceUtil.getIdId("wdj_app_item_sub_title")))
        .setText(downloads + "  " + formatRating(app.rating));
    view.findViewById(ResourceUtil.getIdId("wdj_app_item_new")).setVisibility(
        RecentAppsCache.contains(category, position) ? View.VISIBLE : View.GONE);
    View install = view.findViewById(ResourceUtil.getIdId("wdj_app_item_install"));
    install.setTag(app);
    install.setOnClickListener(installListener);
    return view;
  }
}
