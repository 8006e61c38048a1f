package com.brarofen.ads.sdk.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.ads.sdk.utils.DeviceUtil;
import com.brarofen.ads.sdk.utils.HeaderRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads one ad list page by page: the apps of a format for a placement id, of one category when
 * one is set (else of the tag's category, as AdLoader preloads them).
 */
public class Fetcher implements Response.Listener, Response.ErrorListener {
  static final String LIST_URL = "http://adslist.example/network/v2/apps";
  private static final String TAG = Fetcher.class.getSimpleName();

  /**
   * Format and placement id pairs whose fetch brought apps.
   */
  private static final Set loaded = new HashSet();

  public enum AdFormat {
    appwall(6), detail(6), widget(4), banner(1);

    final int pageSize;

    AdFormat(int pageSize) {
      this.pageSize = pageSize;
    }

    /**
     * Adds the format to the url's query, so the server tells hits of one page from another. A url
     * tagged already stays as it is.
     */
    public static String tagUrlWithAdFormat(String url, AdFormat format) {
      if (TextUtils.isEmpty(url) || format == null
          || format.name().equals(Uri.parse(url).getQueryParameter("adFormat"))) {
        return url;
      }
      return Uri.parse(url).buildUpon().appendQueryParameter("adFormat", format.name()).build()
          .toString();
    }
  }

  public interface FetchListener {
    int parseApps(String json, int start, int limit);

    void onLoadFinished(String tag, int validAdCount, int totalAdCount);
  }

  private final RequestQueue queue;
  private final FetchListener listener;
  private Context context;
  private AdFormat format = AdFormat.appwall;
  private String pcid;
  private String tag;
  private String category;
  private int start;
  private boolean loading;
  private boolean hasMore = true;

  public Fetcher(RequestQueue queue, FetchListener listener) {
    this.queue = queue;
    this.listener = listener;
  }

  public static boolean isLoaded(AdFormat format, String pcid) {
    return loaded.contains(format + "|" + pcid);
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setAdFormat(AdFormat format, String pcid) {
    this.format = format;
    this.pcid = pcid;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void fetch() {
    start = 0;
    hasMore = true;
    request();
  }

  /**
   * Asks for the next page, unless a page is still loading or the last one was not full.
   */
  public void fetchMore() {
    if (!loading && hasMore) {
      request();
    }
  }

  private void request() {
    loading = true;
    String url = Uri.parse(LIST_URL).buildUpon()
        .appendQueryParameter("format", format.name())
        .appendQueryParameter("pcid", pcid == null ? "" : pcid)
        .appendQueryParameter("category", category != null ? category : (tag == null ? "" : tag))
        .appendQueryParameter("start", String.valueOf(start))
        .appendQueryParameter("count", String.valueOf(format.pageSize))
        .build().toString();
    queue.add(new HeaderRequest(url, DeviceUtil.fillParams(context, null), this, this));
  }

  @Override
  public void onResponse(Object response) {
    int pageStart = start;
    int count = listener.parseApps((String) response, pageStart, format.pageSize);
    start = pageStart + count;
    hasMore = count >= format.pageSize;
    loading = false;
    if (count > 0) {
      loaded.add(format + "|" + pcid);
    }
    listener.onLoadFinished(tag, count, start);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    loading = false;
    Log.w(TAG, "Ad list failed: " + format + " " + pcid, error);
  }
}
