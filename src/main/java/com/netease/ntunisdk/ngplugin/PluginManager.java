/*
 * Keeps one manager per plugin key and routes skinning, localized text and sound through it.
 * getInstance creates or returns the manager for a key. initPlugin then runs the one-time setup in
 * initOnce, binds the original resources to the SkinManager, queues the caller's callback and asks
 * SkinPackageLoader to load a skin asynchronously. When loading completes, the skin flag and resources
 * are updated, sounds are reloaded from the skin assets, and each queued callback runs once on the
 * UI thread and is dropped. Dynamic text is registered through registerDynamic and updateText in
 * the shared TextCache, and the static setters change PluginConstant values that all managers
 * share.
 */
package com.netease.ntunisdk.ngplugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.ntunisdk.ngplugin.loader.PluginInfo;
import com.netease.ntunisdk.ngplugin.loader.LanguageInfo;
import com.netease.ntunisdk.ngplugin.loader.PluginLoader;
import com.netease.ntunisdk.ngplugin.loader.SkinLoadCallback;
import com.netease.ntunisdk.ngplugin.loader.SkinPackageLoader;
import com.netease.ntunisdk.ngplugin.common.PluginCallback;
import com.netease.ntunisdk.ngplugin.common.PluginConstant;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.common.dynamic.DynamicTextLanguage;
import com.netease.ntunisdk.ngplugin.common.res.SoundBox;
import com.netease.ntunisdk.ngplugin.common.skin.SkinCheckInfo;
import com.netease.ntunisdk.ngplugin.dynamic.TextCache;
import com.netease.ntunisdk.ngplugin.skin.ProxyActivity;
import com.netease.ntunisdk.ngplugin.skin.SkinActivity;
import com.netease.ntunisdk.ngplugin.skin.SkinActivityMarker;
import com.netease.ntunisdk.ngplugin.skin.SkinManager;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PluginManager {
    /**
     * Character table for the log messages and constants in this class. Each string is a slice of
     * it, XOR-ed with a per-call key by decode. It must stay declared above the static String
     * fields, because static initializers run in textual order and decode would otherwise read a
     * null array while the class loads.
     */
    private static short[] encoded = {1655, 1611, 1618, 1600, 1614, 1609, 1642, 1606, 1609, 1606, 1600, 1602, 1621, 1601,
            1614, 1621, 1620, 1619, 1543, 1604, 1621, 1602, 1606, 1619, 1602, 1547, 1543, 1614, 1609, 1614, 1619, 1543,
            1619, 1615, 1602, 1543, 1655, 1611, 1618, 1600, 1614, 1609, 1642, 1606, 1609, 1606, 1600, 1602, 1621, 70,
            122, 99, 113, 127, 120, 91, 119, 120, 119, 113, 115, 100, 70, 122, 99, 113, 127, 120, 91, 119, 120, 119,
            113, 115, 100, 54, 126, 119, 101, 54, 116, 115, 115, 120, 54, 127, 120, 127, 98, 54, 119, 120, 114, 54, 97,
            127, 122, 122, 54, 120, 121, 98, 54, 116, 115, 54, 127, 120, 127, 98, 127, 119, 122, 127, 108, 115, 114, 54,
            119, 113, 119, 127, 120, -8818, -8823, -8804, -8817, -8823, -8739, -8802, -8817, -8808, -8804, -8823, -8808,
            -8739, -8787, -8815, -8824, -8806, -8812, -8813, -8784, -8804, -8813, -8804, -8806, -8808, -8817, -12417,
            -12419, -12436, -12488, -12472, -12428, -12435, -12417, -12431, -12426, -12459, -12423, -12426, -12423,
            -12417, -12419, -12438, 12308, -12438, -12419, -12436, -12435, -12438, -12426, -12488, -12426, -12435,
            -12428, -12428, -12488, -12472, -12428, -12435, -12417, -12431, -12426, -12459, -12423, -12426, -12423,
            -12417, -12419, -12438, -3451, -3426, -3449, -3449, 12152, 12159, 12131, 12132, 12653, 12591, 12595, 13734,
            14668, -30726, -30731, -30721, -30743, -30732, -30734, -30721, -30749, -30795, -30726, -30741, -30741,
            -30728, -30732, -30730, -30741, -30726, -30737, -30795, -30726, -30741, -30741, -30795, -30758, -30741,
            -30741, -30760, -30732, -30730, -30741, -30726, -30737, -30758, -30728, -30737, -30734, -30739, -30734,
            -30737, -30750, -28594, -28607, -28597, -28579, -28608, -28602, -28597, -28657, -28562, -28577, -28577,
            -28564, -28608, -28606, -28577, -28594, -28581, -28562, -28596, -28581, -28602, -28583, -28602, -28581,
            -28586, -28657, -28602, -28580, -28657, -28607, -28608, -28581, -28657, -28594, -28605, -28605, -28608,
            -28584, -28598, -28597, -28657, -28581, -28608, -28657, -28580, -28604, -28602, -28607, -28657, -28605,
            -28602, -28604, -28598, -28657, -28581, -28601, -28602, -28580, -30369, -30375, -30372, -30372, -30397,
            -30370, -30376, -30452, -30355, -30372, -30372, -30353, -30397, -30399, -30372, -30387, -30376, -30355,
            -30385, -30376, -30395, -30374, -30395, -30376, -30379, -30452, -30395, -30369, -30452, -30398, -30397,
            -30376, -30452, -30387, -30400, -30400, -30397, -30373, -30391, -30392, -30452, -30376, -30397, -30452,
            -30369, -30393, -30395, -30398, -30452, -30400, -30395, -30393, -30391, -30452, -30376, -30396, -30395,
            -30369, -26488, -26444, -26451, -26433, -26447, -26442, -26475, -26439, -26442, -26439, -26433, -26435,
            -26454, -26376, -26433, -26435, -26452, -26485, -26452, -26454, -26447, -26442, -26433, -26376, -26434,
            -26439, -26447, -26444, -26435, -26436, -27487, -27491, -27516, -27498, -27496, -27489, -27460, -27504,
            -27489, -27498, -27500, -27517, -27439, -27498, -27500, -27515, -27458, -27517, -27496, -27498, -27496,
            -27489, -27486, -27515, -27517, -27496, -27489, -27498, -27439, -27497, -27504, -27496, -27491, -27500,
            -27499, -29512, -29564, -29539, -29553, -29567, -29562, -29531, -29559, -29562, -29553, -29555, -29542,
            -29496, -29553, -29555, -29540, -29509, -29540, -29542, -29567, -29562, -29553, -29496, -29554, -29561,
            -29542, -29496, -29567, -29556, -29496, -29559, -29562, -29556, -29496, -29554, -29561, -29542, -29563,
            -29559, -29540, -29496, -29541, -29540, -29542, -29567, -29562, -29553, -24273, -24301, -24310, -24296,
            -24298, -24303, -24270, -24290, -24303, -24296, -24294, -24307, -24225, -24296, -24294, -24309, -24272,
            -24307, -24298, -24296, -24298, -24303, -24276, -24309, -24307, -24298, -24303, -24296, -24225, -24295,
            -24304, -24307, -24225, -24298, -24293, -24225, -24290, -24303, -24293, -24225, -24295, -24304, -24307,
            -24302, -24290, -24309, -24225, -24308, -24309, -24307, -24298, -24303, -24296, -24981, -25001, -25010,
            -24996, -25006, -25003, -24970, -24998, -25003, -24996, -24994, -25015, -25061, -24996, -24994, -25009,
            -24984, -25009, -25015, -25006, -25003, -24996, -25061, -24995, -25004, -25015, -25061, -25016, -25009,
            -25015, -25006, -25003, -24996, -25061, -25003, -24998, -25002, -24994, -20279, -20274, -20261, -20280,
            -20274, -20326, -20269, -20268, -20269, -20274, -20246, -20266, -20273, -20259, -20269, -20268, -22651,
            -22599, -22624, -22606, -22596, -22597, -22539, -22605, -22596, -22599, -22608, -22539, -22619, -22604,
            -22623, -22595, 22735, -22144, -22116, -22127, -22060, -22140, -22120, -22143, -22125, -22115, -22118,
            -22060, -22117, -22126, -22060, -22140, -22123, -22144, -22116, -22060, -22115, -22128, -22060, -22118,
            -22143, -22120, -22120, -22060, -22117, -22138, -22060, -22127, -22119, -22140, -22144, -22131, -22060,
            -22137, -22144, -22138, -22115, -22118, -22125, -16719, -16714, -16719, -16724, -16648, -16728, -16716,
            -16723, -16705, -16719, -16714, -16648, -16706, -16711, -16719, -16716, -16707, -16708, -22363, -22366,
            -22345, -22364, -22366, -22282, -22337, -22344, -22337, -22366, -22394, -22342, -22365, -22351, -22337,
            -22344, -16490, -16470, -16461, -16479, -16465, -16472, -16410, -16480, -16465, -16470, -16477, -16410,
            -16458, -16473, -16462, -16466, 16604, -27959, -27912, -27910, -27918, -27912, -27906, -27908, -27975,
            -27905, -27920, -27915, -27908, -27975, -27927, -27912, -27923, -27919, 28035, -17940, -17936, -17923,
            -17992, -17944, -17932, -17939, -17921, -17935, -17930, -17992, -17929, -17922, -17992, -17944, -17927,
            -17940, -17936, -17992, -17935, -17924, -17992, -17930, -17939, -17932, -17932, -17992, -17929, -17942,
            -17992, -17923, -17931, -17944, -17940, -17951, -17992, -17941, -17940, -17942, -17935, -17930, -17921,
            -21113, -21120, -21113, -21094, -21042, -21090, -21118, -21093, -21111, -21113, -21120, -21042, -21112,
            -21105, -21113, -21118, -21109, -21110, 20363, 20364, 20377, 20362, 20364, 20440, 20375, 20374, 20411,
            20362, 20381, 20377, 20364, 20381, 20380, 20398, 20369, 20381, 20367, 20415, 20362, 20375, 20365, 20360,
            24072, 24073, 24100, 24085, 24066, 24070, 24083, 24066, 24067, 24113, 24078, 24066, 24080, 24096, 24085,
            24072, 24082, 24087, 24135, 24065, 24070, 24078, 24075, 24066, 24067, 24139, 24135, 24085, 24066, 24083,
            24082, 24085, 24073, 24135, 24072, 24085, 24078, 24064, 24078, 24073, 24135, 24081, 24078, 24066, 24080,
            24096, 24085, 24072, 24082, 24087, -31383, -31429, -31444, -31442, -31456, -31450, -31449, -31373, -31383,
            -31194, -31174, -31177, -31118, -31169, -31171, -31178, -31193, -31170, -31177, -31118, -31173, -31172,
            -31173, -31194, -31118, -31199, -31194, -31181, -31194, -31193, -31199, -31128, -31118, -31170, -31181,
            -31172, -31179, -31193, -31181, -31179, -31177, -31128, -31118, -26178, -26199, -26197, -26203, -26177,
            -26184, -26199, -26178, -26232, -26187, -26206, -26195, -26207, -26203, -26193, -26132, -26216, -26199,
            -26188, -26184, -30810, -30815, -30796, -30809, -30815, -30731, -30809, -30800, -30798, -30788, -30810,
            -30815, -30800, -30809, -30731, -30799, -30804, -30789, -30796, -30792, -30788, -30794, -30731, -30815,
            -30800, -30803, -30815, -30727, -30731, -30811, -30809, -30790, -30785, -30800, -30794, -30815, -30737,
            -27444, -27494, -27511, -27490, -27489, -27515, -27517, -27518, -27434, -27444, -26914, -26977, -26994,
            -26994, -26953, -26982, -26940, -26914, -29718, -29777, -29766, -29711, -17855, -17916, -17897, -17830,
            -17914, -17855, -17914, -17897, -17897, -17864, -17906, -17917, -17830, -25886, -25947, -25932, -25932,
            -25957, -25943, -25941, -25952, -25951, -25863, -25864, -25916, -25911, -25890, -25911, -25972, -25907,
            -25890, -25911, -25972, -25918, -25895, -25920, -25920, -25889, -25972, -25915, -25918, -25972, -25896,
            -25916, -25911, -25972, -25896, -25916, -25890, -25911, -25911, -25972, -25905, -25917, -25918, -25910,
            -25915, -25909, -25895, -25890, -25907, -25896, -25915, -25917, -25918, -25972, -25892, -25907, -25890,
            -25907, -25919, -25911, -25896, -25911, -25890, -25889, -25984, -25972, -25912, -25899, -25918, -25907,
            -25919, -25915, -25905, -25972, -25890, -25911, -25909, -25915, -25889, -25896, -25911, -25890, -25972,
            -25972, -25910, -25907, -25915, -25920, -25911, -25912, -28024, -28011, -28030, -28019, -28031, -28027,
            -28017, -27956, -28008, -28023, -28012, -28008, -27956, -28002, -28023, -28021, -28027, -28001, -28008,
            -28023, -28002, -27956, -28022, -28019, -28027, -28032, -28023, -28024, -27956, -11860, -11863, -11843,
            -11848, -11859, -11844, -11895, -11851, -11860, -11842, -11856, -11849, -11883, -11848, -11849, -11842,
            -11860, -11848, -11842, -11844, -11783, -11841, -11848, -11856, -11851, -11844, -11843, 28477, 28448, 28471,
            28472, 28468, 28464, 28474, 28537, 28461, 28476, 28449, 28461, 28537, 28458, 28461, 28472, 28459, 28461,
            28537, 28460, 28457, 28477, 28472, 28461, 28476, 28429, 28476, 28449, 28461, 28533, 28537, 28437, 28472,
            28471, 28478, 28460, 28472, 28478, 28476, 28537, 28515, 28537, 17759, 17730, 17749, 17754, 17750, 17746,
            17752, 17691, 17743, 17758, 17731, 17743, 17691, 17742, 17739, 17759, 17754, 17743, 17758, 17775, 17758,
            17731, 17743, 17691, 17789, 17754, 17746, 17751, 17758, 17759, -1736, -1743, -1748, -1731, -1733, -1791,
            -1747, -1751, -1737, -1750, -1731, -1738, -1791, -1747, -1739, -1737, -1744, -4031, -4024, -4001, -4029,
            -4006, -4024, -4026, -4031, 20864, 20924, 20901, 20919, 20921, 20926, 20893, 20913, 20926, 20913, 20919,
            20917, 20898, -19309, -19316, -19311, -19316, -19309};
    /**
     * These public constants are computed once when the class initializes. They are not final, so
     * any code may reassign them afterwards.
     */
    public static String TAG = decode(1219, 1232, 20944);
    public static String VERSION = decode(1232, 1237, -19294);

    public static String SDK_NAME = decode(1211, 1219, -4081);
    public static String FORCE_SWITCH_SKIN = decode(1194, 1211, -1698);
    /**
     * Final components created in the constructor, one set per plugin key. SkinPackageLoader loads
     * skins and SkinManager serves resources from them.
     */
    private final SoundBox soundBox;
    private final SkinPackageLoader loader;
    private final SkinManager skinManager;
    /**
     * Language last given to setPluginLanguage or updatePluginLanguage. It stays null until one of
     * them is called, and it is passed as-is to skin loading and resource upgrades.
     */
    private LanguageInfo language;
    /**
     * Callbacks waiting for the current skin load. A copy-on-write list lets notifyFinish iterate
     * on the UI thread while initPlugin adds entries from another thread.
     */
    private final CopyOnWriteArrayList<PluginCallback> callbacks;
    /**
     * Set by initOnce and cleared only by reset. initOnce reads and writes it without taking a
     * lock.
     */
    private boolean initialized = false;

    private final String pluginKey;

    /**
     * Registry behind getInstance. It holds one manager per key for the life of the process,
     * because nothing removes entries.
     */
    private static final Map<String, PluginManager> instances = new ConcurrentHashMap<>();
    /**
     * Last ngAppKey that registerDynamic accepted. A repeat call with the same key returns early
     * without touching TextCache.
     */
    private String appKey;

    // Rebuilds a string from a slice of the encoded table, XOR-ing each entry with the key.
    private static String decode(int start, int end, int key) {
        // End is exclusive, so decode(0, 49, key) yields 49 characters from entries 0 to 48. An
        // end below start fails on the negative array size, and an end past the table throws an
        // index error.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private PluginManager(String key) {
        this.pluginKey = key;
        soundBox = new SoundBox();
        loader = new SkinPackageLoader(key);
        skinManager = new SkinManager(key);
        callbacks = new CopyOnWriteArrayList<>();
        // Must run after skinManager is assigned, because setDynamicTextSwitch dereferences it.
        // Every new manager therefore starts with dynamic text enabled.
        setDynamicTextSwitch(true);
    }

    /**
     * Runs the shared setup once per manager, in this order: text cache config, the plugin loader,
     * then the sound box. A second call only logs. After reset, the whole sequence runs again on
     * the next initPlugin or registerDynamic.
     */
    private void initOnce(Context context) {
        if (!initialized) {
            PluginLogger.d(decode(0, 49, 1575));
            TextCache.getInstance().initConfig(context);
            PluginLoader.init(context);
            if (soundBox != null) {
                soundBox.init(context);
            }
            initialized = true;
        } else {
            PluginLogger.d(decode(49, 123, 22));
        }
    }

    /**
     * Posts to the UI thread, so callbacks never run on the thread that finished loading. The list
     * passed in is the manager's live callback list, so entries added before the Runnable runs are
     * also notified.
     */
    private static void notifyFinish(final Activity activity, final CopyOnWriteArrayList<PluginCallback> callbackCopy) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PluginCallback callback : callbackCopy) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    callbackCopy.remove(callback);
                }

                // Each notified callback is removed right after it runs, so it fires at most once
                // per load through this path.
            }
        });
    }

    /**
     * Removing while iterating works here because a CopyOnWriteArrayList iterator walks a
     * snapshot. remove(Object) drops the first equal entry, so duplicates are cleared one per loop
     * pass.
     */
    private static void clearCallbacks(CopyOnWriteArrayList<PluginCallback> callbacks) {
        for (PluginCallback callback : callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Double-checked creation. The unlocked containsKey avoids locking on the common path, and the
     * second check under the lock stops two threads from both creating a manager for a new key. A
     * null key makes ConcurrentHashMap throw, which lands in the catch.
     */
    public static PluginManager getInstance(String key) {
        try {
            if (!instances.containsKey(key)) {
                synchronized (instances) {
                    if (!instances.containsKey(key)) {
                        PluginLogger.d(decode(123, 149, -8707));
                        PluginManager instance = new PluginManager(key);
                        instances.put(key, instance);
                    }
                }
            }
            return instances.get(key);
        } catch (Exception e) {
            PluginLogger.d(decode(149, 192, -12520));
            PluginLogger.logStackTrace(e);
            // On failure the caller gets a fresh manager under a fixed key from the table. It is
            // not stored in instances, so a later failing call builds yet another one.
            return new PluginManager(decode(192, 196, -3349));
        }
    }

    /**
     * Only modes 1 and 2 are accepted; any other value is ignored and the previous global mode
     * stays. The mode is appended to each text registration key built in registerDynamic.
     */
    public static void setDynamicTextAppMode(int mode) {
        if (mode == 1 || mode == 2) {
            PluginConstant.TEXT_APP_MODE = mode;
        }
    }

    /**
     * An empty or null flag is ignored. A new flag is written to the shared constant, and then
     * every TextCache registration is redone so existing entries see it.
     */
    public static void setTextServerFlag(String flag) {
        if (!TextUtils.isEmpty(flag)) {
            PluginConstant.TEXT_SERVER_FLAG = flag;
            TextCache.getInstance().registerAll();
        }
    }

    public boolean getApplySkin() {
        // Reports the apply flag set during initPlugin: false after an empty skin URL or path,
        // otherwise the validity reported by the last completed load.
        return getSkinManager().getApplySkin();
    }

    /**
     * Reads from the original resources by id and bypasses the skin. The name-based overload below
     * resolves through SkinManager instead.
     */
    public int getDimensionPixelOffset(int resId) {
        return skinManager.getOriginResources().getDimensionPixelOffset(resId);
    }

    public int getDimensionPixelOffset(String resName) {
        return skinManager.getDimensionPixelOffset(resName);
    }

    public boolean getDynamicTextSwitch() {
        synchronized (this) {
            return skinManager.getDynamicTextSwitch();
        }
    }

    public int getId(int id) {
        return skinManager.getId(id);
    }

    public int getId(String type, String name) {
        return skinManager.getId(type, name);
    }

    public AssetManager getOriginAssets() {
        return skinManager.getOriginResources().getAssets();
    }

    public Resources getOriginResources() {
        return skinManager.getOriginResources();
    }

    /**
     * Returns the activity unchanged when it already handles skinning: a SkinActivity, a
     * ProxyActivity, a SkinActivityMarker, or an instance of the class named in the table.
     * Otherwise it wraps the activity in a ProxyActivity, but only while a skin is applied. With
     * no skin, every activity passes through as given.
     */
    public Activity getProxyActivity(String activityName, Activity act) {
        String BASE_SKIN_CLASS = decode(205, 245, -30821);

        if (act instanceof SkinActivity) {
            return act;
        }

        if (!(act instanceof ProxyActivity) && !(act instanceof SkinActivityMarker)) {
            try {
                // Loads the base class by name and instantiates it to get its runtime class. If
                // the class is missing or cannot be built, the exception is only logged at detail
                // level and the check falls through.
                Class<?> skinBase = Class.forName(BASE_SKIN_CLASS);
                skinBase.newInstance();
                Class<?> skinOrigin = skinBase.newInstance().getClass();

                if (skinOrigin.isAssignableFrom(act.getClass())) {
                    return act;
                }

            } catch (Exception e) {
                PluginLogger.detail(decode(245, 303, -28625));
            }

            try {
                Class<?> skinBase = Class.forName(BASE_SKIN_CLASS);
                skinBase.newInstance();
                Class<?> skinOrigin = skinBase.newInstance().getClass();

                if (skinOrigin.isAssignableFrom(act.getClass())) {
                    return act;
                }

            } catch (Exception e) {
                PluginLogger.detail(decode(303, 361, -30420));
            }

            // Reached only for activities that matched none of the checks above.
            if (getApplySkin()) {
                return new ProxyActivity(activityName, act);
            }
        }

        return act;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public Resources getSkinResources() {
        return skinManager.getSkinResources();
    }

    public SoundBox getSoundBox() {
        return soundBox;
    }

    /**
     * Tries the skin resources first and falls back to the context's own resources when none are
     * loaded. If the skin lookup throws, for example because the id is absent there, the context
     * is tried once more. An empty string is returned only when both fail.
     */
    public String getString(Context context, int resId) {
        try {
            if (getSkinManager() != null && getSkinManager().getResources() != null) {
                return getSkinManager().getResources().getString(resId);
            } else {
                return context.getString(resId);
            }
        } catch (Exception e) {
            PluginLogger.d(decode(361, 391, -26408));
            PluginLogger.logStackTrace(e);
            try {
                return context.getString(resId);
            } catch (Exception en) {
                PluginLogger.d(decode(391, 426, -27407));
                PluginLogger.logStackTrace(en);
                return "";
            }
        }
    }

    /**
     * Uses the same fallback order as the plain overload, with formatArgs applied by whichever
     * Resources serves the string.
     */
    public String getString(Context context, int resId, Object... formatArgs) {
        try {
            if (getSkinManager() != null && getSkinManager().getResources() != null) {
                return getSkinManager().getResources().getString(resId, formatArgs);
            } else {
                return context.getString(resId, formatArgs);
            }
        } catch (Exception e) {
            PluginLogger.d(decode(426, 473, -29464));
            PluginLogger.logStackTrace(e);
            try {
                return context.getString(resId, formatArgs);
            } catch (Exception en) {
                PluginLogger.d(decode(473, 526, -24193));
                PluginLogger.logStackTrace(en);
                return "";
            }
        }
    }

    /**
     * Resolves by name through SkinManager only and does not use the context. Any failure yields
     * an empty string rather than an exception.
     */
    public String getString(Context context, String resName) {
        try {
            return getSkinManager().getString(resName);
        } catch (Exception e) {
            PluginLogger.d(decode(526, 564, -25029));
            PluginLogger.logStackTrace(e);
            return "";
        }
    }

    public Typeface getTypeface() {
        return skinManager.getTypeface();
    }

    /**
     * The callback is queued before the URL check. With a null or empty URL the skin is turned off
     * and the callback is called directly on the calling thread. Otherwise the call returns at
     * once and the callback runs later on the UI thread. Exceptions are logged and swallowed, so a
     * setup that throws may never call back.
     */
    public void initPlugin(final Activity activity, Resources originResource, final String skinUrl, SkinCheckInfo skinCheckInfo, final PluginCallback callback) {
        try {
            PluginLogger.d(decode(564, 580, -20294));
            PluginLogger.d(decode(580, 597, -22571) + skinUrl);

            // The one-time init and SkinManager.init with the original resources run before
            // loading starts, so the skin manager has its base resources before upgradeResource
            // runs.
            initOnce(activity);

            skinManager.init(activity, originResource);

            if (callback != null){
                this.callbacks.add(callback);
            }

            if (skinUrl == null || TextUtils.isEmpty(skinUrl)) {
                PluginLogger.d(decode(597, 639, -22028));
                skinManager.setApplySkin(false);

                if (callback != null) {
                    this.callbacks.remove(callback);
                    callback.onFinish();
                }
                return;
            }

            loader.loadSkin(activity, skinUrl, language, skinCheckInfo, new SkinLoadCallback() {
                // The anonymous callback carries its own table and decode, which shadow the outer
                // ones inside it. Only its first 24 entries are used, as the log prefix placed
                // before the valid flag.
                private final short[] encoded = {3432, 3444, 3437, 3455, 3441, 3446, 3384, 3444, 3447, 3449, 3452,
                        3441, 3446, 3455, 3384, 3435, 3437, 3451, 3451, 3453, 3435, 3435, 3362, 3384};

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onSkinLoaded(boolean valid, PluginInfo pluginInfo) {
                    PluginLogger.d(decode(0, 24, 3352) + valid);

                    // Order on completion: the apply flag is set first, then resources are
                    // upgraded with the current language, then sounds are reloaded from the asset
                    // manager SkinManager exposes after that upgrade, and only then are the
                    // waiting callbacks notified.
                    skinManager.setApplySkin(valid);
                    skinManager.upgradeResource(activity, pluginInfo, language);
                    soundBox.loadSounds(skinManager.getAssetManager());
                    notifyFinish(activity, callbacks);
                }
            });
        } catch (Exception e) {
            PluginLogger.d(decode(639, 657, -16680));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Follows the same flow as the URL-based overload, but loads from a path and passes cmd
     * through to loadSkinWithPath. Apart from that, cmd is only logged.
     */
    public void initPlugin(final Activity activity, Resources originResources, String cmd, final String skinPath, SkinCheckInfo skinCheckInfo, final PluginCallback callback) {
        try {
            PluginLogger.d(decode(657, 673, -22314));
            PluginLogger.d(decode(673, 690, -16442) + skinPath + decode(690, 708, -28007) + cmd);

            initOnce(activity);

            skinManager.init(activity, originResources);

            if (callback != null){
                this.callbacks.add(callback);
            }

            if (skinPath == null || TextUtils.isEmpty(skinPath)) {
                PluginLogger.d(decode(708, 750, -18024));
                skinManager.setApplySkin(false);

                if(callback != null){
                    this.callbacks.remove(callback);
                    callback.onFinish();
                }
                return;
            }

            loader.loadSkinWithPath(activity, skinPath, cmd, language, skinCheckInfo, new SkinLoadCallback() {
                // Inner table for this callback's log prefix, decoded the same way as the outer
                // one.
                private final short[] encoded = {8502, 8490, 8499, 8481, 8495, 8488, 8550, 8490, 8489, 8487, 8482,
                        8495, 8488, 8481, 8550, 8501, 8499, 8485, 8485, 8483, 8501, 8501, 8572, 8550};

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onSkinLoaded(boolean valid, PluginInfo pluginInfo) {
                    PluginLogger.d(decode(0, 24, 8518) + valid);

                    skinManager.setApplySkin(valid);
                    skinManager.upgradeResource(activity, pluginInfo, language);
                    soundBox.loadSounds(skinManager.getAssetManager());
                    notifyFinish(activity, callbacks);
                }
            });
        } catch (Exception e) {
            PluginLogger.d(decode(750, 768, -21010));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Initializes the sound box directly, without checking the initialized flag that initOnce
     * uses.
     */
    public void initSoundBox(Context context) {
        soundBox.init(context);
    }

    /**
     * Reloads sounds from whatever asset manager SkinManager currently exposes.
     */
    public void loadSoundBox() {
        if (skinManager != null && soundBox != null) {
            soundBox.loadSounds(skinManager.getAssetManager());
        }
    }

    public void loadSounds(AssetManager assets) {
        this.soundBox.loadSounds(assets);
    }

    /**
     * Clones the context's inflater and hooks only the clone with this manager's key, so the
     * inflater the context shares is left untouched. If hooking or inflating throws, it retries
     * with the context's plain inflater, which builds the view without the hook.
     */
    public View onCreatedViewGroup(Context context, int resource, ViewGroup root, boolean attachToRoot) {
        try {
            PluginLogger.d(decode(768, 792, 20472));

            LayoutInflater inflater = null;

            if (context != null) {
                LayoutInflater original = LayoutInflater.from(context);
                inflater = original.cloneInContext(context);
                
                SkinUtils.hookLayoutInflater(inflater, pluginKey);
            }

            if (inflater != null) {
                return inflater.inflate(resource, root, attachToRoot);
            } else {
                return LayoutInflater.from(context).cloneInContext(context).inflate(resource, root, attachToRoot);
            }
        } catch (Exception e) {
            PluginLogger.d(decode(792, 842, 24167));
            PluginLogger.logStackTrace(e);
            return LayoutInflater.from(context).inflate(resource, root, attachToRoot);
        }
    }

    public void playSound(int pos) {
        soundBox.playSound(pos);
    }

    /**
     * Always returns a PluginHandler built from the given arguments, whether the registration
     * happened, was skipped or failed. Registration is skipped when region, channel or ngAppKey is
     * empty, or when ngAppKey equals the last one accepted.
     */
    public PluginHandler registerDynamic(Context context, String region, String channel, String ngAppKey, DynamicTextLanguage language, PluginCallback callback) {
        String regionLabel = decode(842, 851, -31415);
        String languageLabel = decode(851, 885, -31150);

        try {
            PluginLogger.detail(decode(885, 905, -26164));
            // Reads the language before any check. A null language throws here, and the catch
            // still returns a handler.
            PluginLogger.detail(languageLabel + language.getLanguage() + regionLabel + language.getRegion());

            if (TextUtils.isEmpty(region) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(ngAppKey)) {
                PluginLogger.detail(decode(987, 1066, -25940));
                return new PluginHandler(pluginKey, region, channel, ngAppKey);
            }

            // Stores the new key before registering, so a repeat call with the same ngAppKey is
            // treated as done even if the registration below throws.
            if (TextUtils.isEmpty(appKey) || ngAppKey.equals(appKey) == false) {
                appKey = ngAppKey;
            } else {
                return new PluginHandler(pluginKey, region, channel, ngAppKey);
            }

            PluginLogger.detail(languageLabel + language.getLanguage() + regionLabel + language.getRegion());
            PluginLogger.detail(decode(905, 942, -30763) + region + decode(942, 952, -27412) + channel + decode(952, 960, -26882) + ngAppKey);

            // Configures the text cache before register is called, for callers that never ran
            // initPlugin.
            initOnce(context);

            // The cache key joins the global server region, region, channel, app key and the
            // global app mode, with fixed separators from the table. Changing the mode or region
            // constants therefore makes later calls register under a different key.
            String uriKey = PluginConstant.TEXT_SERVER_REGION + region + decode(960, 964, -29748) + channel + decode(964, 977, -17817) + ngAppKey + decode(977, 987, -25916) + PluginConstant.TEXT_APP_MODE;
            TextCache.getInstance().register(true, uriKey, language.getTextValue(), callback);
            return new PluginHandler(pluginKey, region, channel, ngAppKey);
        } catch (Exception e) {
            PluginLogger.d(decode(1066, 1095, -27924));
            PluginLogger.logStackTrace(e);
            return new PluginHandler(pluginKey, region, channel, ngAppKey);
        }
    }

    /**
     * Clears only the init flag. The instance, its callbacks, the loaded skin and the stored
     * appKey all stay.
     */
    public void reset()
    {
        synchronized (this) {
            initialized = false;
        }
    }

    public void setDynamicTextSwitch(boolean open) {
        skinManager.enableDynamicText(open);
    }

    public void setPlaySoundVolume(float volume) {
        soundBox.setPlaySoundVolume(volume);
    }

    /**
     * Only stores the language for the next skin load. Resources already loaded keep the previous
     * language.
     */
    public void setPluginLanguage(String languageCode, String countryCode, String fontPath) {
        this.language = new LanguageInfo(languageCode, countryCode, fontPath);
    }

    /**
     * Stores the language and pushes it to SkinManager at once. The field is assigned before
     * updateLanguage, so it holds the new value even when that call throws.
     */
    public void updatePluginLanguage(String languageCode, String countryCode, String fontPath) {
        LanguageInfo current = new LanguageInfo(languageCode, countryCode, fontPath);

        try {
            this.language = current;
            skinManager.updateLanguage(current);
        } catch (Exception e) {
            PluginLogger.d(decode(1095, 1122, -11815));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Updates the cached text under the handler's URL key; a null handler does nothing. A null
     * language throws while the log line is built, and the exception is only logged.
     */
    public void updateText(PluginHandler handler, DynamicTextLanguage language) {
        try {
            PluginLogger.d(decode(1122, 1164, 28505) + language.getTextValue());

            if (handler != null) {
                TextCache.getInstance().updateRegion(handler.getUrlKey(), language.getTextValue());
            }
        } catch (Exception e) {
            PluginLogger.d(decode(1164, 1194, 17723));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Static and shared by all managers. The config must be non-null, because there is no catch
     * here. When the field read from it is non-empty, the server flag becomes one of two
     * one-character values from the table, chosen by whether the field contains a fixed substring.
     * An empty field leaves the flag unchanged.
     */
    public static void updateConfig(JSONObject config) {
        String key = config.optString(decode(196, 200, 12048));
        if (!TextUtils.isEmpty(key)) {
            PluginConstant.TEXT_SERVER_FLAG = !key.contains(decode(200, 203, 12608)) ? decode(203, 204, 13718) : decode(204, 205, 14717);
        }
    }
}
