/*
 * Robolectric tests of the SDK's event log: an event held until an alarm about an hour ahead
 * starts AlarmService, which uploads it with device headers and stops; a failed upload that keeps
 * events in SQLite for the next send; and a crash on a host thread, uploaded at once and still
 * passed to the default handler set before init. uploaded() finds an event by text across every
 * recorded log upload and attaches that upload's headers.
 */
package com.brarofen.ads.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.brarofen.ads.sdk.Ads;
import com.brarofen.ads.sdk.AdsTestSupport;
import com.brarofen.ads.sdk.udid.UDIDUtil;
import com.brarofen.ads.sdk.utils.AlarmService;
import com.brarofen.ads.sdk.utils.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LogTest extends AdsTestSupport {
  static final AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();

  @BeforeClass
  public static void installHostHandler() {
    // Set in @BeforeClass, ahead of every init in this class, so it is the handler already in
    // place when the SDK starts; it records what reaches it.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.set(e));
  }

  @Before
  public void init() {
    // Only the first call of the JVM takes effect: the SDK keeps that context.
    Ads.init(app(), "media-2", SECRET);
  }

  private static Context sdkContext() {
    return AppContextHolder.getAppContext();
  }

  /**
   * The events of the log uploads received with that text in their body.
   */
  private static JSONObject uploaded(String text) throws Exception {
    for (AdServer.Request request : requests("/network/v2/log")) {
      JSONArray events = new JSONArray(new String(request.body, "UTF-8"));
      for (int i = 0; i < events.length(); i++) {
        if (events.getJSONObject(i).toString().contains(text)) {
          JSONObject event = events.getJSONObject(i);
          // Copies the request headers into the event so a test checks both in one object.
          event.put("headers", new JSONObject(request.headers));
          return event;
        }
      }
    }
    return null;
  }

  @Test
  public void eventWaitsForTheAlarmThenAlarmServiceSendsItAndStops() throws Exception {
    com.brarofen.ads.sdk.loader.AppInfo app = appInfo(0);
    LogHelper.logAdAtPosition(app(), TAG, app, LogHelper.AdType.list, null,
        LogHelper.AdAction.download, null);
    ShadowAlarmManager alarms =
        shadowOf((AlarmManager) sdkContext().getSystemService(Context.ALARM_SERVICE));
    // The event is not sent at once; one alarm is scheduled instead.
    waitFor(() -> alarms.getScheduledAlarms().size() == 1);
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
    long inAnHour = alarm.triggerAtTime - System.currentTimeMillis();
    // 3 500 000 to 3 600 000 ms ahead: one hour, less up to 100 s for time spent before this
    // check.
    assertTrue(inAnHour > 3500000L && inAnHour <= 3600000L);
    assertEquals(AlarmService.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    assertEquals(null, uploaded("com.example.skyracer"));

    ServiceController<AlarmService> service =
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    JSONObject event = uploaded("com.example.skyracer");
    assertEquals("adnetwork.adNetworkActivity", event.getString("name"));
    JSONObject params = event.getJSONObject("params");
    assertEquals(TAG, params.getString("ad_position_id"));
    assertEquals(String.valueOf(LogHelper.AdAction.download.ordinal()),
        params.getString("ad_action"));
    assertEquals("0", params.getString("ad_type"));
    assertTrue(params.has("created_net_type"));
    assertTrue(params.getString("session_id").startsWith("ads_"));
    JSONObject headers = event.getJSONObject("headers");
    assertEquals(UDIDUtil.getUdid(sdkContext()), headers.getString("udid"));
    assertEquals("media-2", headers.getString("media_pid"));
    assertEquals("1.5.0", headers.getString("adsdk_version"));
  }

  @Test
  public void failedUploadKeepsTheEventsForTheNextSend() throws Exception {
    // The reporter's queue is where the event lands; the wait makes sure it is stored before the
    // send.
    LogStore store = LogHelper.getReporter().queue;
    LogHelper.logAdAtPosition(app(), "kept-position", null, LogHelper.AdType.banner, null,
        LogHelper.AdAction.close, null);
    waitFor(() -> stored(store).contains("kept-position"));

    String port = System.getProperty("http.proxyPort");
    // Port 1 makes the upload fail; finally restores the port so later requests reach the server.
    System.setProperty("http.proxyPort", "1");
    try {
      LogSender.sendStored(sdkContext());
    } finally {
      System.setProperty("http.proxyPort", port);
    }
    // Kept in SQLite: a new store on the same context reads it too.
    assertTrue(stored(new LocalLogStore(sdkContext(), "adnetwork")).contains("kept-position"));

    // Clearing the requests means uploaded() can only find the event in the retried send, which
    // must also empty the store.
    server.requests.clear();
    LogSender.sendStored(sdkContext());
    assertTrue(uploaded("kept-position") != null);
    assertEquals("", stored(store));
  }

  private static String stored(LogStore store) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.writeEvents(out);
    return out.toString("UTF-8");
  }

  @Test
  public void crashIsSentAtOnceThenPassedToTheHostHandler() throws Exception {
    RuntimeException boom = new RuntimeException("boom in the host");
    // The exception is uncaught on a plain thread; join makes sure the handler has run before the
    // check.
    Thread thread = new Thread(() -> {
      throw boom;
    }, "host-worker");
    thread.start();
    thread.join();
    assertSame(boom, passedOn.get());
    waitFor(() -> uploaded("boom in the host") != null);
    JSONObject params = uploaded("boom in the host").getJSONObject("params");
    // The crash event names the thread and holds a stack trace naming the exception class.
    assertEquals("host-worker", params.getString("thread"));
    assertTrue(params.getString("stack_trace").contains("RuntimeException"));
  }
}
