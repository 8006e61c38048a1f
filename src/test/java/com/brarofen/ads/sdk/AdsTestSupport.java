/*
 * Base for the SDK's Robolectric tests. Before each test class it starts an AdServer and points
 * the JVM's HTTP proxy at the port returned by start(0), so the SDK's HTTP requests go through it;
 * the helpers read those requests back from server.requests. Other helpers pump the main looper
 * until a condition holds, rebuild server rows as AppInfo, find views by resource name, and
 * inspect Volley threads and LogHelper output.
 */
package com.brarofen.ads.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.brarofen.ads.sdk.loader.AppInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * Starts the ad server's stand-in for a test class and points the JVM's HTTP proxy at it.
 */
public abstract class AdsTestSupport {
  public static final String TAG = "0123456789abcdef0123456789abcdef";
  public static final String SECRET = "secret-key-0123456789";
  protected static AdServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new AdServer("stubs/apps.tsv");
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  protected static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Runs the main looper until the condition holds; fails after 10 s.
   */
  protected static void waitFor(Callable<Boolean> condition) throws Exception {
    // Each pass idles the main looper before testing the condition, so callbacks posted by
    // background work run first.
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      // The condition is tested before the deadline check, so one that turns true on the last pass
      // still succeeds; the 20 ms sleep gives worker threads time between passes.
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  protected static List<AdServer.Request> requests(String urlPart) {
    List<AdServer.Request> found = new ArrayList<AdServer.Request>();
    // Matches by URL substring, so "category=news" also counts any longer query that contains it;
    // copying under the list's lock gives a stable result.
    synchronized (server.requests) {
      for (AdServer.Request request : server.requests) {
        if (request.url.contains(urlPart)) {
          found.add(request);
        }
      }
    }
    return found;
  }

  /**
   * The stand-in's app at that index, as the SDK parses it.
   */
  protected static AppInfo appInfo(int index) {
    Map<String, String> fields = server.apps.get(index);
    AppInfo info = new AppInfo();
    // A missing numeric column throws NumberFormatException and a missing screenshots column
    // NullPointerException; screenshots "a,b" yields two entries.
    info.id = Integer.parseInt(fields.get("id"));
    info.packageName = fields.get("packageName");
    info.title = fields.get("title");
    info.iconUrl = fields.get("iconUrl");
    info.trackUrl = fields.get("trackUrl");
    info.downloadUrl = fields.get("downloadUrl");
    info.description = fields.get("description");
    info.screenshots = fields.get("screenshots").split(",");
    info.downloadCount = Integer.parseInt(fields.get("downloadCount"));
    info.rating = Float.parseFloat(fields.get("rating"));
    return info;
  }

  protected static View find(View root, String idName) {
    // The id is resolved by name in the application's package at run time; an unknown name gives
    // id 0.
    return root.findViewById(
        app().getResources().getIdentifier(idName, "id", app().getPackageName()));
  }

  protected static String text(View root, String idName) {
    return ((TextView) find(root, idName)).getText().toString();
  }

  /**
   * Every text shown under the view, in layout order.
   */
  protected static List<String> texts(View view) {
    List<String> found = new ArrayList<String>();
    // isShown drops texts under GONE or INVISIBLE ancestors; a parent's text comes before its
    // children's, depth first.
    if (view instanceof TextView && view.isShown()) {
      found.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      found.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return found;
  }

  /**
   * Live network threads of Volley's request queues: 4 for each queue started.
   */
  protected static int volleyThreads() {
    int count = 0;
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      // Counts across every thread in the JVM, not only those started by the current test.
      if (thread instanceof NetworkDispatcher && thread.isAlive()) {
        count++;
      }
    }
    return count;
  }

  /**
   * True when LogHelper logged an event with that action.
   */
  protected static boolean logged(Enum action) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogHelper")) {
      // The ordinal must be followed by a comma or closing brace, so action 1 does not match a
      // logged 12.
      if (item.msg.matches(".*ad_action=" + action.ordinal() + "[,}].*")) {
        return true;
      }
    }
    return false;
  }
}
