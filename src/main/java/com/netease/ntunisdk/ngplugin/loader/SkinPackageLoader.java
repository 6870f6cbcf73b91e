/*
 * Loads a skin package on a background thread and caches the resulting plugin, so repeated
 * requests for the same path are answered at once. Both load methods compare the requested path
 * with the last recorded one. On a change they clear the cached state and start a SkinLoadTask
 * thread, which unzips the package from a file path or an asset entry, loads it through
 * PluginLoader, checks it against SkinCheckInfo and reports back. The task's callback stores
 * plugin and loaded under the loader's monitor and then notifies the caller's SkinLoadCallback on
 * the worker thread.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.common.skin.SkinCheckInfo;
import com.netease.ntunisdk.ngplugin.utils.FileHelper;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

import java.io.File;

public class SkinPackageLoader {
  private static String decodeString(int start, int end, int xor) {
    char[] decoded = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      decoded[i] = (char) (encodedStrings[start + i] ^ xor);
    }
    return new String(decoded);
  }
  private static short[] encodedStrings = new short[] {7528, 7540, 7533, 7551, 7537, 7542, 7505, 7542, 7550, 7543, 7480, 7537, 7531, 7480, 7542, 7533, 7540, 7540, 7478, 7480, 7542, 7549, 7549, 7548, 7480, 7532, 7543, 7480, 7546, 7549, 7480, 7530, 7549, 7540, 7543, 7545, 7548, 7549, 7548, 2971, 2951, 2974, 2956, 2946, 2949, 3014, 2951, 2948, 2954, 2959, 2946, 2949, 2956, 11263, 2957, 2946, 2951, 2958, 3014, 2975, 2947, 2969, 2958, 2954, 2959, 5142, 5137, 5142, 5131, 5215, 5135, 5139, 5130, 5144, 5142, 5137, 5215, 5145, 5142, 5139, 5146, 5201, 5215, 5142, 5137, 5135, 5130, 5131, 5215, 5131, 5143, 5150, 5131, 5215, 5148, 5136, 5137, 5131, 5146, 5127, 5131, 5215, 5142, 5132, 5215, 5137, 5130, 5139, 5139, 2274, 2273, 2287, 2282, 2222, 2301, 2277, 2279, 2272, 2222, 2302, 2287, 2285, 2277, 2222, 2300, 2283, 2301, 2273, 2299, 2300, 2285, 2283, 2301, 2222, 2279, 2272, 2222, 2275, 2283, 2275, 2273, 2300, 2295, 7806, 7778, 7803, 7785, 7783, 7776, 7751, 7776, 7784, 7777, 7726, 7783, 7805, 7726, 7776, 7803, 7778, 7778, 7712, 7726, 7776, 7787, 7787, 7786, 7726, 7802, 7777, 7726, 7788, 7787, 7726, 7804, 7787, 7778, 7777, 7791, 7786, 7787, 7786, 6019, 6047, 6022, 6036, 6042, 6045, 6110, 6047, 6044, 6034, 6039, 6042, 6045, 6036, 14311, 6037, 6042, 6047, 6038, 6110, 6023, 6043, 6017, 6038, 6034, 6039, 987, 988, 987, 966, 914, 962, 990, 967, 981, 987, 988, 914, 980, 987, 990, 983, 924, 914, 987, 988, 962, 967, 966, 914, 966, 986, 979, 966, 914, 977, 989, 988, 966, 983, 970, 966, 914, 987, 961, 914, 988, 967, 990, 990, 5518, 5517, 5507, 5510, 5570, 5521, 5513, 5515, 5516, 5570, 5522, 5507, 5505, 5513, 5570, 5520, 5511, 5521, 5517, 5527, 5520, 5505, 5511, 5521, 5570, 5515, 5516, 5570, 5519, 5511, 5519, 5517, 5520, 5531};
  /**
   * Plugin from the last finished load; null while none succeeded or after a new load has begun.
   */
  private PluginInfo plugin;
  /**
   * Path most recently requested; starts empty and is written by the worker thread through
   * setSkinPath before it unzips.
   */
  private String skinPath = "";
  /**
   * True only when the last finished load both passed the checks and produced a non-null plugin.
   */
  private boolean loaded = false;

  public SkinPackageLoader(String pluginKey) {
  }

  public synchronized void loadSkin(final Context context, String skinPath, LanguageInfo language, final SkinCheckInfo checkInfo, final SkinLoadCallback callback) {
    // With no plugin held, clearing skinPath makes the comparison below differ for any non-empty
    // path, so an earlier failed load is retried instead of replaying the failure; an empty path
    // still matches and reports the empty state.
    if (plugin == null) {
      loaded = false;
      this.skinPath = "";
      PluginLogger.d(decodeString(0, 39, 7448));
    }
    // A different path discards the cached plugin before loading; the same path goes to the else
    // branch, including one whose load is still running, because the task records the path before
    // unzipping.
    if (!this.skinPath.equals(skinPath)) {
      loaded = false;
      plugin = null;
      // Without a context nothing can be unzipped, so failure is reported synchronously on the
      // caller's thread.
      if (context == null) {
        callback.onSkinLoaded(false, null);
        PluginLogger.detail(decodeString(65, 109, 5247));
        return;
      }
      // Loading runs on a new named thread so the caller is not blocked; the result arrives
      // through the anonymous SkinCallback on that thread.
      new Thread(
        new SkinLoadTask(context, skinPath, null, language, checkInfo, new SkinCallback() {
          @Override
          public void onResult(boolean result, PluginInfo plugin) {
            synchronized (SkinPackageLoader.this) {
              // The flag also requires a non-null plugin because verify returns true for a null
              // plugin when no SkinCheckInfo is given, so result alone can be true with nothing
              // loaded.
              SkinPackageLoader.this.loaded = (result && plugin != null);
              SkinPackageLoader.this.plugin = plugin;
            }
            // Called after leaving the synchronized block, so the loader's lock is not held while
            // the caller's code runs.
            callback.onSkinLoaded(result, plugin);
          }
        }),
        decodeString(39, 65, 3051)
      ).start();
    } else {
      PluginLogger.detail(decodeString(109, 143, 2190));
      // Reports the cached state without starting a thread, so the callback runs on the caller's
      // thread before this method returns.
      callback.onSkinLoaded(loaded, plugin);
    }
  }

  /**
   * Same flow as loadSkin, except savePath reaches the task as the secondary path handed to
   * FileHelper when unzipping.
   */
  public synchronized void loadSkinWithPath(final Context context, String skinPath, String savePath, LanguageInfo language, final SkinCheckInfo checkInfo, final SkinLoadCallback callback) {
    if (plugin == null) {
      loaded = false;
      this.skinPath = "";
      PluginLogger.d(decodeString(143, 182, 7694));
    }
    if (!this.skinPath.equals(skinPath)) {
      loaded = false;
      plugin = null;
      if (context == null) {
        callback.onSkinLoaded(false, null);
        PluginLogger.detail(decodeString(208, 252, 946));
        return;
      }
      new Thread(
        new SkinLoadTask(context, skinPath, savePath, language, checkInfo, new SkinCallback() {
          @Override
          public void onResult(boolean result, PluginInfo plugin) {
            synchronized (SkinPackageLoader.this) {
              SkinPackageLoader.this.loaded = (result && plugin != null);
              SkinPackageLoader.this.plugin = plugin;
            }
            callback.onSkinLoaded(result, plugin);
          }
        }),
        decodeString(182, 208, 6131)
      ).start();
    } else {
      PluginLogger.detail(decodeString(252, 286, 5602));
      callback.onSkinLoaded(loaded, plugin);
    }
  }

  /**
   * Called from the worker thread, so it takes the same monitor the synchronized load methods
   * hold.
   */
  public void setSkinPath(String path) {
    synchronized (this) {
      skinPath = path;
    }
  }

  /**
   * When SkinUtils reports this, the task reports failure even for a plugin that passed
   * verification.
   */
  public boolean isForceShutdown(Context context) {
    return SkinUtils.getForceShutdownSkin(context);
  }

  private interface SkinCallback {
    void onResult(boolean result, PluginInfo plugin);
  }

  /**
   * Inner class so it can call setSkinPath and isForceShutdown on the owning loader; each instance
   * serves a single load.
   */
  private class SkinLoadTask implements Runnable {
    private static String decodeString(int start, int end, int xor) {
      char[] decoded = new char[end - start];
      for (int i = 0; i < end - start; i++) {
        decoded[i] = (char) (encodedStrings[start + i] ^ xor);
      }
      return new String(decoded);
    }
    private static short[] encodedStrings = new short[] {3155, 3147, 3145, 3150, 3072, 3145, 3155, 3187, 3157, 3152, 3152, 3151, 3154, 3156, 3098, 3072, 6860, 6835, 6795, 6793, 6798, 6835, 6805, 6800, 6800, 6799, 6802, 6804, 6838, 6789, 6802, 6803, 6793, 6799, 6798, 6874, 6848, 2553, 2488, 2492, 2491, 2435, 2480, 2471, 2470, 2492, 2490, 2491, 2454, 2490, 2481, 2480, 2543, 2549, 6692, 6716, 6718, 6713, 6775, 6713, 6712, 6660, 6690, 6695, 6695, 6712, 6693, 6691, 6775, -18740, -18736, -18743, -18725, -18731, -18734, -18694, -18731, -18736, -18727, -18810, -18788, -23647, -23626, -23626, -23637, -23626, -23580, -23629, -23636, -23647, -23638, -23580, -23641, -23637, -23628, -23619, -23635, -23638, -23645, -23580, -23632, -23636, -23647, -23580, -23625, -23633, -23635, -23638, -23580, -23628, -23643, -23641, -23633, -23643, -23645, -23647, -23580, -23646, -23635, -23640, -23647, -23576, -23580, -23631, -23625, -23647, -23580, -23632, -23636, -23647, -23580, -23648, -23647, -23646, -23643, -23631, -23640, -23632, -23580, -23625, -23633, -23635, -23638};
    Context context;
    SkinCallback callback;
    private LanguageInfo language;
    private SkinCheckInfo checkInfo;
    /**
     * secondaryPath holds the savePath argument, or null for loads started by loadSkin.
     */
    private String skinPath, secondaryPath;

    SkinLoadTask(Context context, String skinPath, String savePath, LanguageInfo language, SkinCheckInfo checkInfo, SkinCallback callback) {
      this.context = context;
      this.callback = callback;
      this.skinPath = skinPath;
      this.secondaryPath = savePath;
      this.language = language;
      this.checkInfo = checkInfo;
    }

    /**
     * Without check info any plugin passes; otherwise the package version must match and at least
     * one plugin signature must equal, ignoring case, one of the allowed signatures.
     */
    public boolean verify(PluginInfo plugin) {
      String prefix = decodeString(0, 16, 3104);
      if (this.checkInfo == null) {
        // check pass by default
        return true;
      } else {
        if (plugin == null || plugin.packageInfo == null) {
          return false;
        }

        boolean checkVersion = false;

        try {
          // The exact check compares the required skin version with versionName; if it throws, the
          // catch instead accepts any versionCode at or above the minimum, e.g. code 12 against
          // minimum 10 passes.
          checkVersion = TextUtils.equals(checkInfo.getSkinSupportVersion(), plugin.packageInfo.versionName);
          PluginLogger.detail(prefix + checkVersion + decodeString(16, 37, 6880) + checkInfo.getSkinSupportVersion());
        } catch (Throwable e) {
          // fall back to the minimum version code check
          checkVersion = plugin.packageInfo.versionCode >= checkInfo.getMinVersion();
          PluginLogger.detail(prefix + checkVersion + decodeString(37, 54, 2517) + checkInfo.getMinVersion());
          PluginLogger.logStackTrace(e);
        }

        if (!checkVersion) {
          PluginLogger.detail(decodeString(54, 69, 6743));
          return false;
        } else {
          // The nested scan returns on the first case-insensitive match; with no plugin signatures
          // or no allowed ones nothing matches and false is returned.
          for (String pluginSign : plugin.signatures) {
            String[] patternSigns = this.checkInfo.getSignatures();
            String[] patternArray = patternSigns;
            int patternArrayLength = patternSigns.length;

            for(int j = 0; j < patternArrayLength; ++j) {
              String patternSign = patternArray[j];
              if (pluginSign.equalsIgnoreCase(patternSign)) {
                return true;
              }
            }
          }
          return false;
        }
      }
    }

    /**
     * The source depends on whether skinPath has a parent directory: "/data/skins/a.zip" has
     * parent "/data/skins" and is unzipped as a file, while a bare "a.zip" has none and is read as
     * an asset entry. Any exception ends in a failure result.
     */
    @Override public void run() {
      PluginInfo plugin = null;

      try {
        String folder = new File(skinPath).getParent();

        if (folder != null) {
          if (callback != null) {
            setSkinPath(skinPath);
            PluginLogger.d(decodeString(69, 81, -18756) + skinPath);

            // Both branches unzip into the app's external files directory, also passing the
            // secondary path.
            String unzippedPath = FileHelper.unzipFile(skinPath, FileHelper.getExternalFilesDirPath(context), secondaryPath);

            // On a null or empty result plugin stays null, and verify then decides: failure when
            // check info is set, success when it is not.
            if (unzippedPath != null && !TextUtils.isEmpty(unzippedPath)) {
              File skinFile = new File(unzippedPath);
              plugin = PluginLoader.getInstance().loadPlugin(skinFile, context, language);
            }

            if (verify(plugin) && !isForceShutdown(context)) {
              callback.onResult(true, plugin);
            } else {
              callback.onResult(false, null);
            }
          }
          return;
        }

        // Asset branch; an empty unzip result fails before the path is recorded.
        String unzippedPath = FileHelper.unzipAssetEntry(context, skinPath, FileHelper.getExternalFilesDirPath(context), secondaryPath);

        if (unzippedPath == null || TextUtils.isEmpty(unzippedPath)) {
          if (callback != null) {
            callback.onResult(false, null);
          }
          return;
        }

        if (callback != null) {
          setSkinPath(skinPath);
          PluginLogger.d(decodeString(69, 81, -18756) + skinPath);
          File skinFile = new File(unzippedPath);
          // Unlike the file branch, the unzipped file must exist before loading is attempted.
          if (skinFile.exists()) {
            plugin = PluginLoader.getInstance().loadPlugin(skinFile, context, language);
          } else {
            callback.onResult(false, null);
            return;
          }
          if (verify(plugin) && !isForceShutdown(context)) {
            callback.onResult(true, plugin);
          } else {
            callback.onResult(false, null);
          }
        }
      } catch (Exception e) {
        // The callback still learns of the failure; the exception itself is not passed on, only a
        // log line is written.
        if (callback != null) {
          callback.onResult(false, null);
        }
        PluginLogger.detail(decodeString(81, 143, -23612));
      } finally {
        // Runs on every exit path, including early returns and exceptions, dropping the task's
        // reference to the context.
        context = null;
      }
    }
  }
}
