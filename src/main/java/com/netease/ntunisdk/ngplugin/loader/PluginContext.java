/*
 * Wraps a host Context so that code from a plugin APK sees the plugin's own resources, assets,
 * class loader, application info and application context, all read from the PluginInfo given at
 * construction. Every override except getClassLoader first logs a debug message built from decoded
 * strings. System service lookups stay with the host. The theme is built lazily from the plugin's
 * resources and then reused.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;

public class PluginContext extends ContextWrapper {
  /**
   * Rebuilds a string by XOR-ing each stored value in the half-open range from start to end with
   * the key, so start 0 and end 13 yield 13 characters.
   */
  private static String decodeString(int start, int end, int xor) {
    char[] decoded = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      decoded[i] = (char) (encodedStrings[start + i] ^ xor);
    }
    return new String(decoded);
  }
  private static short[] encodedStrings = new short[] {-31362, -31422, -31397, -31415, -31417, -31424, -31379, -31423, -31424, -31398, -31413, -31402, -31398, -31837, -31839, -31824, -31867, -31820, -31820, -31832, -31827, -31833, -31835, -31824, -31827, -31829, -31830, -31865, -31829, -31830, -31824, -31839, -31812, -31824, -31573, -31593, -31602, -31588, -31598, -31595, -31560, -31596, -31595, -31601, -31586, -31613, -31601, -24098, -24100, -24115, -24072, -24119, -24119, -24107, -24112, -24102, -24104, -24115, -24112, -24106, -24105, -24080, -24105, -24097, -24106, -28292, -28352, -28327, -28341, -28347, -28350, -28305, -28349, -28350, -28328, -28343, -28332, -28328, -27761, -27763, -27748, -27735, -27749, -27749, -27763, -27748, -27749, 11184, 11148, 11157, 11143, 11145, 11150, 11171, 11151, 11150, 11156, 11141, 11160, 11156, 14146, 14144, 14161, 14199, 14144, 14166, 14154, 14160, 14167, 14150, 14144, 14166, -23049, -23051, -23068, -23101, -23063, -23069, -23068, -23051, -23043, -23101, -23051, -23070, -23066, -23047, -23053, -23051, -23120, -23126, -23120, -20389, -20377, -20354, -20372, -20382, -20379, -20408, -20380, -20379, -20353, -20370, -20365, -20353, -19955, -19966, -19961, -19938, -19956, -19967, -19953, -19940, -19958, -32267, -32268, -32273, -32270, -32259, -32270, -32264, -32262, -32273, -32270, -32268, -32267, 107, 87, 78, 92, 82, 85, 120, 84, 85, 79, 94, 67, 79, 5543, 5541, 5556, 5524, 5544, 5541, 5549, 5541};
  /**
   * Held separately from the wrapped base so service lookups can name the host directly, although
   * it is the same object handed to super.
   */
  private final Context hostContext;
  private final PluginInfo plugin;
  /**
   * Null until getTheme first runs, then reused for the life of this context.
   */
  private Resources.Theme theme;

  public PluginContext(Context baseContext, PluginInfo plugin) {
    super(baseContext);
    hostContext = baseContext;
    this.plugin = plugin;
  }

  @Override public Context getApplicationContext() {
    PluginLogger.d(decodeString(0, 13, -31442), decodeString(13, 34, -31804));
    // Callers get the plugin's application context instead of the host's, so objects tied to the
    // application also see plugin state.
    return plugin.applicationContext;
  }

  @Override public ApplicationInfo getApplicationInfo() {
    PluginLogger.d(decodeString(34, 47, -31493), decodeString(47, 65, -24135));
    return plugin.packageInfo.applicationInfo;
  }

  @Override public AssetManager getAssets() {
    PluginLogger.d(decodeString(65, 78, -28372), decodeString(78, 87, -27672));
    return plugin.resources.getAssets();
  }

  @Override public ClassLoader getClassLoader() {
    // Returning the plugin's loader makes class lookups through this context resolve against the
    // plugin APK rather than the host.
    return plugin.classLoader;
  }

  @Override public Resources getResources() {
    PluginLogger.d(decodeString(87, 100, 11232), decodeString(100, 112, 14117));
    return plugin.resources;
  }

  @Override public Object getSystemService(String name) {
    PluginLogger.d(decodeString(131, 144, -20469), decodeString(112, 131, -23152) + name);
    // Two decoded service names are fetched from the host context directly. Every other name goes
    // through ContextWrapper, which forwards to the same base context passed to the constructor. A
    // null name throws here because equals is called on it.
    if (name.equals(decodeString(144, 153, -19858)) || name.equals(decodeString(153, 165, -32357))) {
      return hostContext.getSystemService(name);
    }
    return super.getSystemService(name);
  }

  @Override public Resources.Theme getTheme() {
    PluginLogger.d(decodeString(165, 178, 59), decodeString(178, 186, 5568));
    // Created on the first call and cached, so later callers share one Theme built from the plugin
    // resources. It starts with no style applied here.
    if (theme == null) {
      theme = plugin.resources.newTheme();
    }
    return theme;
  }
}
