/*
 * Robolectric tests of SDK setup: Ads.init's argument check, the encrypted device info it posts to
 * the init endpoint, the categories it stores and preloads with their new-app counts,
 * Ads.preLoad's listener calls and update counts, and a category config that cannot be parsed.
 */
package com.brarofen.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.brarofen.ads.sdk.config.CategoryConfig;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.udid.UDIDUtil;
import com.brarofen.ads.sdk.utils.AESUtil;
import com.brarofen.ads.sdk.utils.PrefsUtil;
import com.brarofen.ads.sdk.utils.RecentAppsCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends AdsTestSupport {

  @Test
  public void initSendsEncryptedDeviceInfoStoresCategoriesAndPreloadsThem() throws Exception {
    try {
      // An empty secret is rejected with this message and leaves no log reporter.
      Ads.init(app(), "media-1", "");
      fail();
    } catch (Exception e) {
      assertEquals("Init params should not be null!", e.getMessage());
    }
    assertNull(LogHelper.getReporter());

    // An app without the phone-state permission sends no IMEI.
    shadowOf(app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
    // The last list of "game" had its first app and one that is gone: the second app is new.
    PrefsUtil.putString(app(), "last_appsgame", "[\"com.example.skyracer\",\"com.example.gone\"]");
    Ads.init(app(), "media-1", SECRET);
    waitFor(() -> requests("category=news").size() == 1);

    // pid and deviceid travel in plain headers; data is the Base64 of the AES-encrypted JSON,
    // keyed by the secret's first 16 characters with the iv header as IV.
    AdServer.Request init = requests("/network/v2/init").get(0);
    assertEquals("POST", init.method);
    assertEquals("media-1", init.headers.get("pid"));
    assertEquals(UDIDUtil.getUdid(app()), init.headers.get("deviceid"));
    JSONObject device = new JSONObject(AESUtil.decrypt(Base64.decode(init.headers.get("data"), 0),
        SECRET.substring(0, 16), init.headers.get("iv")));
    assertEquals(Build.MODEL, device.getString("model"));
    assertEquals("media-1", device.getString("pid"));
    assertEquals(UDIDUtil.getUdid(app()), device.getString("udid"));
    assertEquals("1.5.0", device.getString("adsdk_version"));
    // No imei key, since the phone-state permission was denied above.
    assertFalse(device.has("imei"));

    // Categories keep the order game, tool, news, each mapped to its title, such as game to Games.
    assertEquals(Arrays.asList("game", "tool", "news"),
        Arrays.asList(CategoryConfig.get(app(), TAG).categories.keySet().toArray()));
    assertEquals("Games", CategoryConfig.get(app(), TAG).categories.get("game"));
    // One game counts as new and is reported for 1; tool had no seeded list and counts 0.
    waitFor(() -> RecentAppsCache.getCachedCount("game") == 1);
    assertTrue(RecentAppsCache.contains("game", 1));
    assertEquals(0, RecentAppsCache.getCachedCount("tool"));
  }

  @Test
  public void preLoadTellsTheListenerAndCountsNewApps() throws Exception {
    AtomicInteger loads = new AtomicInteger();
    // Used as a lambda, so AdListener has one abstract method; each call bumps the count the waits
    // read.
    AdListener listener = loads::incrementAndGet;
    Ads.preLoad(app(), Fetcher.AdFormat.appwall, null, TAG, listener);
    waitFor(() -> loads.get() == 1);
    assertTrue(Ads.isLoaded(Fetcher.AdFormat.appwall, TAG));
    assertFalse(Ads.isLoaded(Fetcher.AdFormat.banner, TAG));
    assertEquals(0, Ads.getUpdateAdCount());

    // A fetch that brings no apps still tells the listener, but its pcid is not loaded.
    Ads.preLoad(app(), Fetcher.AdFormat.appwall, "news", "empty-position", listener);
    waitFor(() -> loads.get() == 2);
    assertFalse(Ads.isLoaded(Fetcher.AdFormat.appwall, "empty-position"));

    // Two new apps among the first five of the next list.
    server.apps.add(0, newApp("com.example.new1"));
    server.apps.add(2, newApp("com.example.new2"));
    Ads.preLoad(app(), Fetcher.AdFormat.appwall, null, TAG, listener);
    waitFor(() -> loads.get() == 3);
    assertEquals(2, Ads.getUpdateAdCount());
    assertEquals(2, Ads.getUpdateAdCount(""));
    assertEquals(4, volleyThreads());
  }

  private static Map<String, String> newApp(String packageName) {
    // Copies row 0 so the new app has every column, then changes only its package name.
    Map<String, String> app = new HashMap<String, String>(server.apps.get(0));
    app.put("packageName", packageName);
    return app;
  }

  @Test
  public void categoryConfigWithoutAnswerHasNoCategories() {
    // Text that is not JSON leaves an empty category map rather than throwing.
    CategoryConfig.update(app(), "error data");
    assertTrue(CategoryConfig.get(app(), TAG).categories.isEmpty());
  }
}
