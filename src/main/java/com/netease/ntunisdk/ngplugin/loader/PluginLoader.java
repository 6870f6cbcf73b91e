/*
 * Keeps a process-wide loader that init creates and that loadPlugin uses to turn a plugin APK file
 * into a PluginInfo through PluginApkLoader. init must run first, or getInstance returns null.
 * Each init call replaces the previous instance. The instance keeps the most recently loaded
 * plugin.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.app.Application;
import android.content.Context;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

import java.io.File;

public class PluginLoader {
  private static volatile PluginLoader instance;
  private static String decodeString(int start, int end, int xor) {
    char[] decoded = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      decoded[i] = (char) (encodedStrings[start + i] ^ xor);
    }
    return new String(decoded);
  }
  private static short[] encodedStrings = new short[] {5004, 5040, 5033, 5051, 5045, 5042, 5023, 5043, 5038, 5049, 2588, 2639, 2632, 2653, 2638, 2632, 2588, 2645, 2642, 2645, 2632, 2588, 2668, 2640, 2633, 2651, 2645, 2642, 2687, 2643, 2638, 2649, 5487, 5480, 5482, 5476, 5475, 5421, 5473, 5474, 5484, 5481, 5469, 5473, 5496, 5482, 5476, 5475, 5431, 5421, 1881, 1893, 1916, 1902, 1888, 1895, 1866, 1894, 1915, 1900};
  private PluginInfo plugin;

  private PluginLoader() {}

  public static PluginLoader getInstance() {
    return instance;
  }

  /**
   * Casts the application context to Application, so a context whose application context is some
   * other type throws ClassCastException. A null application context skips the cast.
   */
  private void patchBaseContext(Context context) {
    Context appContext = context.getApplicationContext();
    if (appContext != null) {
      Application app = (Application) appContext;
      Context baseContext = app.getBaseContext();
    }
  }

  public static void init(Context context) {
    PluginLogger.d(decodeString(0, 10, 5084), decodeString(10, 32, 2620));
    instance = new PluginLoader();
    instance.patchBaseContext(context);
  }

  public PluginInfo loadPlugin(File apkFile, Context hostContext, LanguageInfo language) {
    PluginLogger.d(decodeString(50, 60, 1801), decodeString(32, 50, 5389) + apkFile.getAbsolutePath());
    // Each call replaces the stored plugin with the new result, and the same object is returned to
    // the caller.
    plugin = new PluginApkLoader(hostContext).loadPlugin(hostContext, apkFile, language);
    return plugin;
  }
}
