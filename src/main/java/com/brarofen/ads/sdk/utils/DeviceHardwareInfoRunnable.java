package com.brarofen.ads.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.udid.UDIDUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceHardwareInfoRunnable implements Runnable {
  static class ExecShell {
  
    public enum SHELL_CMD {
      check_su_binary(new String[]{"/system/xbin/which", "su"});
  
      String[] command;
  
      SHELL_CMD(String[] command) {
        this.command = command;
      }
    }
  
    public ArrayList runCommand(SHELL_CMD shellCmd) {
      String line;
      ArrayList fullResponse = new ArrayList();
      Process process;
      try {
        process = Runtime.getRuntime().exec(shellCmd.command);
      } catch (Exception e) {
        return null;
      }
      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
      BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        while ((line = in.readLine()) != null) {
          Log.d(CLASS_TAG, "--> Line received: " + line);
          fullResponse.add(line);
        }
      } catch(Exception e){
        e.printStackTrace();
      }
      process.destroy();
  
      Log.d(CLASS_TAG, "--> Full response was: " + fullResponse);
      return fullResponse;
    }
  
    private static String CLASS_TAG = ExecShell.class.getName();
  }

  static class RootChecker {

    private static String CLASS_TAG = RootChecker.class.getName();

    public static boolean isRooted() {
      return hasTestKeys() || hasSuperuserApk() || hasSuBinary();
    }

    public static boolean hasTestKeys() {
      String tags = Build.TAGS;
      if ((tags != null) && (tags.contains("test-keys"))) {
        return true;
      }
      return false;
    }

    public static boolean hasSuperuserApk() {
      boolean exists = false;
      try {
        exists = new File("/system/app/Superuser.apk").exists();
      } catch (Exception e) {
      }
      return exists;
    }

    public static boolean hasSuBinary() {
      ExecShell execShell = new ExecShell();
      ExecShell.SHELL_CMD command = ExecShell.SHELL_CMD.check_su_binary;
      // "which" prints the path of su when there is one, and nothing otherwise.
      ArrayList response = execShell.runCommand(command);
      return response != null && !response.isEmpty();
    }

  }

  static final String LOG_TAG = DeviceHardwareInfoRunnable.class.getSimpleName();
  private final String emptyValue = "";
  private String model, brand, resolution, memory, rom, sdCard, cpu, arch, product, sdkRelease, rootStatus, udid;
  private FileReader fileReader;
  private BufferedReader bufferedReader;
  final Context context;

  public DeviceHardwareInfoRunnable(Context context) {
    this.context = context;
  }

  private static String getApkMd5(Context context) {
    String md5 = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      String apkPath = context.getPackageResourcePath();
      try {
        md5 = AESUtil.md5Digest(new FileInputStream(apkPath));
      } catch (Exception e) {
      }
    }
    return md5;
  }


  public static Map fillInstalledApps(Context context, Map map) {
    return appendInstalledApps(context, map);
  }

  private static Map putTrimmedValue(Map map, String key, StringBuilder values) {
    if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(values)) {
      int length = values.length();
      if (length > 0) {
        values.setLength(length - 1);
        map.put(key, values.toString());
      }
    }
    return map;
  }

  private static boolean isNonSystemApp(ApplicationInfo appInfo) {
    /* 
     * bits set in the 'flags' field of the ApplicationInfo object tells whether it is a system app or user app <p/> -->ApplicationInfo.FLAG_SYSTEM tells if the app is installed in /system/app directory and is a system app <p/> -->
     * ApplicationInfo.FLAG_UPDATED_SYSTEM_APP tells the app is a system app but installed later and present in /data/app <p/> -->Else any other app is a user app <p/>
     */
    boolean isSystemApp = ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
    return !isSystemApp;
  }

  public static Map appendInstalledApps(Context ctx, Map map) {
    if (ctx == null) {
      return null;
    }
    if (map == null) {
      map = new HashMap();
    }
    PackageManager pm = ctx.getPackageManager();
    List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    StringBuilder sysAppList = new StringBuilder();
    StringBuilder nonSysAppList = new StringBuilder();
    for (ApplicationInfo applicationInfo : apps) {
      if (isNonSystemApp(applicationInfo)) {
        nonSysAppList.append(applicationInfo.packageName).append(",");
      } else {
        sysAppList.append(applicationInfo.packageName).append(",");
      }
    }
    putTrimmedValue(map, "installedApps", nonSysAppList);
    putTrimmedValue(map, "installedSysApps", sysAppList);
    Log.d(LOG_TAG, "After appending installedApps: " + map.toString());
    return map;
  }

  @Override
  public void run() {

    Map paramMap = new HashMap();
    String versionCode = PrefsUtil.getString(context, "versionCode");
    if (!"1.5.0".equals(versionCode)) {
      PrefsUtil.putString(context, "versionCode", "1.5.0");
      // 获取设备相关参数
      // 型号
      try {
        model = Build.MODEL;
      } catch (Exception e) {
        e.printStackTrace();
        model = emptyValue;
      }
      // 品牌
      try {
        brand = Build.BRAND;
      } catch (Exception e) {
        e.printStackTrace();
        brand = emptyValue;
      }
      // 分辨率
      try {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        resolution = (metrics.widthPixels + "*" + metrics.heightPixels);
      } catch (Exception e) {
        e.printStackTrace();
        resolution = emptyValue;
      }
      // 获取内存
      try {
        fileReader = new FileReader("/proc/meminfo");
        bufferedReader = new BufferedReader(fileReader);
        memory = bufferedReader.readLine();
        while (TextUtils.isEmpty(memory)) {
          memory = bufferedReader.readLine();
        }
        if (memory.contains(":")) {
          memory = memory.split(":")[1].trim();
        }
        bufferedReader.close();
        fileReader.close();
      } catch (Exception e) {
        if (fileReader != null) {
          bufferedReader = null;
        }
        if (bufferedReader != null) {
          bufferedReader = null;
        }
        memory = emptyValue;
      }
      // 计算内部空间大小
      try {
        File dataDirectory = Environment.getDataDirectory();
        StatFs statfs = new StatFs(dataDirectory.getPath());
        int blockSize = statfs.getBlockSize();
        long blockCount = statfs.getBlockCount();
        long romSize = blockCount * blockSize / 1000;
        rom = (romSize + "");
      } catch (Exception e) {
        rom = emptyValue;
      }
      // 计算SD卡空间大小
      try {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
          File externalStorageDirectory = Environment.getExternalStorageDirectory();
          StatFs statfs = new StatFs(externalStorageDirectory.getPath());
          int blockSize = statfs.getBlockSize();
          long blockCount = statfs.getBlockCount();
          long sdSize = blockCount * blockSize / 1000;
          sdCard = (sdSize + "");
        } else {
          sdCard = emptyValue;
        }
      } catch (Exception e) {
        sdCard = emptyValue;
      }
      // 获取CPU
      try {
        fileReader = new FileReader("/proc/cpuinfo");
        bufferedReader = new BufferedReader(fileReader);
        cpu = bufferedReader.readLine();
        while (TextUtils.isEmpty(cpu)) {
          cpu = bufferedReader.readLine();
        }
        if (cpu.contains(":")) {
          cpu = cpu.split(":")[1].trim();
        }
        bufferedReader.close();
        fileReader.close();
      } catch (Exception e) {
        if (fileReader != null) {
          bufferedReader = null;
        }
        if (bufferedReader != null) {
          bufferedReader = null;
        }
        cpu = emptyValue;
      }
      arch = "";
      try {
        product = Build.PRODUCT;
      } catch (Exception e) {
        product = emptyValue;
      }
      // 获取系统版本
      try {
        sdkRelease = Build.VERSION.RELEASE;
        Log.d("JaneDoe", "DeviceLog:: SDK..." + sdkRelease);
      } catch (Exception e) {
        product = emptyValue;
      }
      // 获取Rooted info
      try {
        rootStatus = RootChecker.isRooted() ? "Rooted" : "Un rooted";
      } catch (Exception e) {
        rootStatus = "";
      }
      // 尝试获取UDID
      try {
        udid = (UDIDUtil.getUdid(context) + "");
      } catch (Exception e) {
        udid = "";
      }
      if (!TextUtils.isEmpty(model)) {
        paramMap.put("model", model);
      }
      if (!TextUtils.isEmpty(brand)) {
        paramMap.put("band", brand);
      }
      if (!TextUtils.isEmpty(resolution)) {
        paramMap.put("resolution", resolution);
      }
      if (!TextUtils.isEmpty(memory)) {
        paramMap.put("memory", memory);
      }
      if (!TextUtils.isEmpty(rom)) {
        paramMap.put("rom", rom);
      }
      if (!TextUtils.isEmpty(sdCard)) {
        paramMap.put("sd", sdCard);
      }
      if (!TextUtils.isEmpty(cpu)) {
        paramMap.put("cpu", cpu);
      }
      if (!TextUtils.isEmpty(product)) {
        paramMap.put("product", product);
      }
      if (!TextUtils.isEmpty(sdkRelease)) {
        paramMap.put("sdk", sdkRelease);
      }
      if (!TextUtils.isEmpty(rootStatus)) {
        paramMap.put("root", rootStatus);
      }
    }
    Map paramMapToLog = fillInstalledApps(context, paramMap);
    String apkMd5 = getApkMd5(context);
    if (!TextUtils.isEmpty(apkMd5)) {
      paramMapToLog.put("media_md5", apkMd5);
    }
    // Report
    LogHelper.getReporter().log("adnetwork.init", paramMapToLog);


    Map paramMapToServer = DeviceUtil.fillParams(context, paramMapToLog);
    String deviceId = (String) paramMapToServer.get("udid");
    String pid = (String) paramMapToServer.get("pid");
    String IV = AESUtil.getTokenIV();

    String jsonBody = "";
    try {
      // do the AES encode for the json data
      jsonBody = AESUtil.encode(context, IV, new JSONObject(paramMapToServer).toString());
    } catch (Exception e) {
      jsonBody = "error data";
      e.printStackTrace();
    }

    paramMapToServer.clear();
    paramMapToServer.put("pid", pid);
    paramMapToServer.put("deviceId", deviceId);
    paramMapToServer.put("IV", IV);
    paramMapToServer.put("data", jsonBody);

    AppContextHolder.getRequestQueue(context).add(
      new HeaderRequest(Request.Method.POST, "http://adslist.example/network/v2/init", paramMapToServer,
      new InitResultListener(this), null));
  }
}
