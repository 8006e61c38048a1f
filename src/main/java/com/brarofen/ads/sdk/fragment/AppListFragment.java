/*
 * Shows a scrollable list of advertised apps for one category, usually as a page inside
 * TabsFragment. onCreate reads the category, and onCreateView builds the list, its hidden footer
 * and the adapter. If the parent is a TabsFragment, onCreateView also registers the adapter with
 * it under the category. onActivityCreated creates the queue, image loader and Fetcher once and
 * starts the first fetch. onAppsLoaded shows or hides the empty view, logs the result and hands
 * the list to the adapter. ListLifecycle is registered in onActivityCreated and unregistered in
 * both onDestroyView and onSaveInstanceState.
 */
package com.brarofen.ads.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarofen.ads.sdk.loader.AppAdapter;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.loader.ListLifecycle;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.BitmapLruCache;
import com.brarofen.ads.sdk.utils.PrefsUtil;
import com.brarofen.ads.sdk.utils.ResourceUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListFragment extends Fragment implements
    AppAdapter.ImageHost {

  protected RequestQueue requestQueue;
  protected ImageLoader imageLoader;
  protected Fetcher fetcher;
  /**
   * Created with this fragment so Fetcher callbacks can reach it.
   */
  protected Fetcher.FetchListener fetchListener =
      new AppListFetchListener(this);
  int pageIndex;
  String category;
  private View rootView;
  private ListView listView;
  private View emptyView;
  private View footerView;
  private List appList;
  private Handler handler = new AppListHandler(
      this, Looper.getMainLooper());

  private AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(this);

  private AbsListView.OnScrollListener scrollListener = new AppListScrollListener(this);

  AppAdapter adapter;

  /**
   * Ignores index and count and parses the list from the category string. It returns 0 when
   * parsing yields null.
   */
  protected int fetchAppsForCategory(String category, int index, int count) {
    appList = AppInfo.parseList(category);
    return appList != null ? appList.size() : 0;
  }

  protected void refreshFetcher() {
    fetcher.fetchMore();
  }

  @Override
  public void loadImage(NetworkImageView imageView, String url) {
    imageView.setImageUrl(url, imageLoader);
  }

  @Override
  public RequestQueue getRequestQueue() {
    return requestQueue;
  }

  /**
   * The adapter replaces its items when index is 0, so index 0 passes true and index 20 passes
   * false. For index 20 with 10 apps, the log parameters are "showAppsFromPosition"="20" and
   * "appsSize"="10". A null or empty list logs "0".
   */
  protected void onAppsLoaded(String category, int index, int count) {

    emptyView.setVisibility((appList != null && !appList.isEmpty()) ?
        View.GONE : View.VISIBLE);

    Map<String, String> mapParams = new HashMap<String, String>();
    mapParams.put("showAppsFromPosition", index + "");
    mapParams.put("appsSize", appList != null && !appList.isEmpty() ?
        appList.size() + "" : "0");

    LogHelper.logAd(getActivity(), null,
        LogHelper.AdType.list,
        LogHelper.RequestStatus.succeedInShow,
        null,
        mapParams);

    adapter.setApps(appList, index == 0);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A null queue marks the first run on this instance, so the loader and Fetcher are built only
    // once and only one initial fetch starts. The Fetcher gets its context and the appwall format
    // with the saved "current_tag" before fetch. It gets a category only when one is set.
    if (requestQueue == null) {
      requestQueue = AppContextHolder.getRequestQueue(getActivity());
      imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
      fetcher = new Fetcher(requestQueue, fetchListener);
      fetcher.setContext(getActivity());
      fetcher.setAdFormat(Fetcher.AdFormat.appwall,
          PrefsUtil.getString(getActivity(), "current_tag"));
      if (!TextUtils.isEmpty(category))
        fetcher.setCategory(category);
      fetcher.fetch();
    }
    ListLifecycle.register(getActivity());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      category = args.getString("category");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView =
        inflater.inflate(
            ResourceUtil.getLayoutId("wdj_app_list_view"), null);
    listView =
        (ListView) rootView.findViewById(ResourceUtil.getIdId("wdj_apps_list"));
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    emptyView =
        rootView.findViewById(ResourceUtil.getIdId("empty_view"));
    footerView =
        inflater.inflate(
            ResourceUtil.getLayoutId("wdj_load_more_list_footer"),
            listView, false);
    footerView.setVisibility(View.GONE);
    listView.addFooterView(footerView);

    // Reusing the adapter keeps the loaded items when only the view is recreated, so the empty
    // view can be set from its count.
    if (adapter == null) {
      adapter = new AppAdapter(getActivity());
    }
    Fragment parent = getParentFragment();
    // Lets TabsFragment look up this adapter by category name in resetTab.
    if (parent instanceof TabsFragment) {
      ((TabsFragment) parent).registerAdapter(category, adapter);
    }
    emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    adapter.setCategory(category);
    adapter.setImageHost(this);
    adapter.setHandler(handler);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);
    listView.setOnScrollListener(scrollListener);

    return rootView;
  }

  @Override
  public void onDestroyView() {
    ListLifecycle.unregister(getActivity());
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Unregisters here too, so ListLifecycle is released once state is saved.
    ListLifecycle.unregister(getActivity());
    super.onSaveInstanceState(outState);
  }
}
