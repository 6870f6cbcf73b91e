/*
 * Wraps a FragmentActivity so that resources, theme, layout inflater and view lookups go through a
 * SkinManagerProxy when the subclass's PluginHandler supplies a non-empty plugin key.
 * PluginManagerProxy provides that manager for the key. initSkinManager creates it lazily on first
 * use and caches it in a field, so getResources, getTheme, findViewById and onCreate all share one
 * instance; onConfigurationChanged only refreshes it once it exists. Every override falls back to
 * the superclass result when a step throws. A failed class probe clears the shared enabled flag,
 * so the skin inflater and dynamic-text checks are not attempted again. The getOrigin methods
 * expose the unwrapped superclass objects.
 */
package com.netease.ntunisdk.ngplugin.proxy;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.dynamic.TextCache;
import com.netease.ntunisdk.ngplugin.skin.AntiProxyActivity;
import com.netease.ntunisdk.ngplugin.skin.SkinFactory2;
import com.netease.ntunisdk.ngplugin.skin.SkinLayoutInflater;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

public abstract class PluginActivityProxy extends FragmentActivity {

    /**
     * Packed text for log messages and class probes. decodeString reads each message back as a
     * slice with its own key, so the slice bounds and keys at the call sites must stay in step
     * with this array.
     */
    private static short[] encodedStrings = new short[]{8596, 8600, 8602, 8665, 8601, 8594, 8579, 8594, 8598, 8580, 8594, 8665, 8601, 8579,
            8578, 8601, 8606, 8580, 8595, 8604, 8665, 8601, 8592, 8583, 8603, 8578, 8592, 8606, 8601, 8665, 8615, 8603,
            8578, 8592, 8606, 8601, 8634, 8598, 8601, 8598, 8592, 8594, 8581, 107, 103, 101, 38, 102, 109, 124, 109,
            105, 123, 109, 38, 102, 124, 125, 102, 97, 123, 108, 99, 38, 102, 111, 120, 100, 125, 111, 97, 102, 38, 88,
            100, 125, 111, 97, 102, 69, 105, 102, 105, 111, 109, 122, 642, 702, 679, 693, 699, 700, 659, 689, 678, 699,
            676, 699, 678, 683, 642, 672, 701, 682, 683, 744, 754, 693, 695, 678, 662, 683, 700, 691, 703, 699, 689,
            663, 700, 691, 688, 702, 695, 754, 657, 702, 691, 673, 673, 668, 701, 678, 660, 701, 679, 700, 694, 663,
            682, 689, 695, 674, 678, 699, 701, 700, -7729, -7689, -7691, -7694, -7715, -7681, -7704, -7691, -7702,
            -7691, -7704, -7707, -7748, -7686, -7691, -7694, -7688, -7734, -7691, -7687, -7701, -7714, -7707, -7723,
            -7688, -7748, -7686, -7683, -7691, -7696, -7687, -7688, 24378, 24326, 24351, 24333, 24323, 24324, 24363,
            24329, 24350, 24323, 24348, 24323, 24350, 24339, 24378, 24344, 24325, 24338, 24339, 24400, 24394, 24333,
            24335, 24350, 24358, 24331, 24339, 24325, 24351, 24350, 24355, 24324, 24332, 24326, 24331, 24350, 24335,
            24344, 24394, 24367, 24338, 24329, 24335, 24346, 24350, 24323, 24325, 24324, 24400, 24394, 16943, 16915,
            16906, 16920, 16918, 16913, 16958, 16924, 16907, 16918, 16905, 16918, 16907, 16902, 16943, 16909, 16912,
            16903, 16902, 16965, 16991, 16920, 16922, 16907, 16947, 16926, 16902, 16912, 16906, 16907, 16950, 16913,
            16921, 16915, 16926, 16907, 16922, 16909, 16991, 16956, 16915, 16926, 16908, 16908, 16945, 16912, 16907,
            16953, 16912, 16906, 16913, 16923, 16954, 16903, 16924, 16922, 16911, 16907, 16918, 16912, 16913, 9498,
            9510, 9535, 9517, 9507, 9508, 9483, 9513, 9534, 9507, 9532, 9507, 9534, 9523, 9498, 9528, 9509, 9522, 9523,
            9584, 9578, 9517, 9519, 9534, 9496, 9519, 9529, 9509, 9535, 9528, 9513, 9519, 9529, 9578, 9484, 9515, 9507,
            9510, 9519, 9518, -17699, -17695, -17672, -17686, -17692, -17693, -17716, -17682, -17671, -17692, -17669,
            -17692, -17671, -17676, -17699, -17665, -17694, -17675, -17676, -17737, -17747, -17747, -17686, -17688,
            -17671, -17698, -17676, -17666, -17671, -17688, -17696, -17698, -17688, -17665, -17669, -17692, -17682,
            -17688, -17747, 2123, 2167, 2158, 2172, 2162, 2165, 2138, 2168, 2159, 2162, 2157, 2162, 2159, 2146, 2123,
            2153, 2164, 2147, 2146, 2081, 2107, 2172, 2174, 2159, 2127, 2163, 2174, 2166, 2174, 2107, 2141, 2170, 2162,
            2167, 2174, 2175, -14692, -14688, -14663, -14677, -14683, -14686, -14707, -14673, -14664, -14683, -14662,
            -14683, -14664, -14667, -14692, -14658, -14685, -14668, -14667, -14602, -14612, -14685, -14686, -14705,
            -14685, -14686, -14678, -14683, -14677, -14663, -14658, -14675, -14664, -14683, -14685, -14686, -14705,
            -14684, -14675, -14686, -14677, -14679, -14680, -14612, -14710, -14675, -14683, -14688, -14679, -14680,
            20996, 21048, 21025, 21043, 21053, 21050, 21013, 21047, 21024, 21053, 21026, 21053, 21024, 21037, 20996,
            21030, 21051, 21036, 21037, 21102, 21108, 21051, 21050, 21015, 21030, 21041, 21045, 21024, 21041, 21108,
            21010, 21045, 21053, 21048, 21041, 21040};

    /**
     * Rebuilds a string from encodedStrings[start, end) by XOR-ing each element with key and
     * narrowing it to char. end must not be less than start, and both must lie within the array,
     * or array creation or indexing throws. For example, start 0 and end 43 give a 43-character
     * string.
     */
    private String decodeString(int start, int end, int key) {
        char[] buf = new char[end-start];
        for (int i=0;i<(end-start);i++)
        {
            buf[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(buf);
    }

    /**
     * Returns the skin inflater only when the key is non-empty and the skin manager reports an
     * applied skin; otherwise it returns the superclass inflater. The SkinLayoutInflater is built
     * once, around the superclass inflater with a SkinFactory2, and is reused on later calls even
     * if a different key is passed. A failed probe propagates ClassNotFoundException, and the
     * caller decides whether to disable the feature.
     */
    private LayoutInflater createSkinInflater(String pluginKey) throws ClassNotFoundException {
        if (!TextUtils.isEmpty(pluginKey)) {
            initSkinManager();
            if (skinManager.getApplySkin()) {
                // Throws ClassNotFoundException if the named class cannot be loaded, before any
                // inflater is created.
                Class.forName(decodeString(0,43, 8695));
                LayoutInflater layoutInflater= super.getLayoutInflater();
                if (skinLayoutInflater == null) {
                    skinLayoutInflater = new SkinLayoutInflater(layoutInflater, this, pluginKey);
                    skinLayoutInflater.setFactory2(new SkinFactory2(pluginKey));
                }
                return skinLayoutInflater.getSelf();
            }
        }
        return super.getLayoutInflater();
    }

    /**
     * Shared switch for the class-probe paths. A ClassNotFoundException in getLayoutInflater or
     * isDynamicTextActive clears it for the life of the instance, and volatile makes the cleared
     * value visible to other threads.
     */
    private volatile boolean enabled = true;

    /**
     * True only when enabled is still set, the handler exists and reports dynamic registration,
     * TextCache enables the handler's URL key, and isDynamicTextEnable returns true. Every failure
     * yields false; only a ClassNotFoundException also turns enabled off.
     */
    private boolean isDynamicTextActive() {
        try {
            if (enabled) {
                PluginHandler pluginHandler = getPluginHandler();
                // The probe runs before the handler null check, so a missing class disables the
                // feature even when no handler is present.
                Class.forName(decodeString(43,86, 8));
                if (pluginHandler != null && pluginHandler.isDynamicRegister()) {
                    boolean bUrl = TextCache.getInstance().isEnable(pluginHandler.getUrlKey());
                    boolean isEnable = isDynamicTextEnable();
                    if (!isEnable || !bUrl) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (ClassNotFoundException e) {
            PluginLogger.detail(decodeString(86,146, 722));
            PluginLogger.logStackTrace(e);
            enabled = false;
        } catch (Exception e){

        }
        return false;
    }

    private SkinManagerProxy skinManager;
    private SkinLayoutInflater skinLayoutInflater;

    /**
     * Null when the subclass has no handler; callers treat null and empty the same way through
     * TextUtils.isEmpty.
     */
    private String getPluginKey2() {
        return getPluginHandler() != null ? getPluginHandler().getPluginKey() : null;
    }

    /**
     * Supplied by the concrete activity; a null return leaves the plain superclass behaviour
     * everywhere.
     */
    public abstract PluginHandler getPluginHandler();

    /**
     * Creates and initialises the skin manager once, passing the superclass Resources so
     * initialisation never goes through the overridden getResources. With no key the manager stays
     * null, and callers that dereference it then land in their catch blocks, which return the
     * superclass value.
     */
    private void initSkinManager() {
        if (skinManager == null) {
            String pluginKey = getPluginKey2();
            if (!TextUtils.isEmpty(pluginKey)) {
                skinManager = PluginManagerProxy.getInstance(pluginKey).getSkinManagerProxy();
                skinManager.init(this, super.getResources());
            }
        }
    }

    /**
     * Applies only to app-package ids (id>>24 at least 0x7f) while a skin is applied. The normal
     * lookup is tried first, and only if it returns null is the id mapped through
     * skinManager.getId and looked up again. For example, 0x7f0a0001 shifts to 0x7f and is
     * eligible, while 0x01020002 shifts to 1 and goes straight to the superclass; negative ids
     * shift below zero and are excluded too.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        try {
            initSkinManager();
            String pluginKey = getPluginKey2();
            if (!TextUtils.isEmpty(pluginKey) && id>>24 >= 0x7f) {
                if (skinManager.getApplySkin()) {
                    T view = super.findViewById(id);
                    // init the view by father method
                    if (view != null) {
                        return view;
                    }
                    // get the skin view
                    view = super.findViewById(skinManager.getId(id));
                    // recheck the layout params
                    if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        SkinUtils.updateRelativeLayoutLayoutParams(view, pluginKey);
                    }
                    return view;
                }
            }
            return super.findViewById(id);
        } catch (Exception e) {
            PluginLogger.detail(decodeString(146,178, -7780));
            PluginLogger.logStackTrace(e);
            return super.findViewById(id);
        }
    }

    /**
     * On every call, syncs the skin manager's configuration and display metrics with the base
     * resources. It then returns the skin Resources when dynamic text is active or a skin is
     * applied and the manager has them; otherwise it returns the base Resources.
     */
    @Override
    public Resources getResources() {
        try {
            initSkinManager();
            // super.getResources is used here, rather than the override, so the call does not
            // recurse into this method.
            skinManager.updateResourcesConfig(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
            if (isDynamicTextActive() || skinManager.getApplySkin()) {
                Resources skinResources = skinManager.getResources();
                if (skinResources != null) {
                    return skinResources;
                }
            }
            return super.getResources();
        } catch (Exception e) {
            PluginLogger.detail(decodeString(289,329, 9546));
            PluginLogger.logStackTrace(e);
            return super.getResources();
        }
    }

    /**
     * The skin manager derives a theme from the base theme; a null result or any exception yields
     * the base theme.
     */
    @Override
    public Resources.Theme getTheme() {
        try {
            initSkinManager();
            Resources.Theme theme = skinManager.getTheme(super.getTheme());
            if (theme != null) {
                return theme;
            }
            return super.getTheme();
        } catch (Exception e) {
            PluginLogger.detail(decodeString(368,404, 2075));
            PluginLogger.logStackTrace(e);
            return super.getTheme();
        }
    }

    /**
     * Once enabled is false, this returns the plain inflater without trying the skin path again. A
     * missing class disables that path; other exceptions are logged with the exception appended,
     * and the skin path is tried again on the next call.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        try {

            if(enabled) {
                String pluginKey = getPluginKey2();
                return createSkinInflater(pluginKey);
            }

        }catch (ClassNotFoundException e){
            enabled = false;
            PluginLogger.detail(decodeString(228,289,17023));
            PluginLogger.logStackTrace(e);
        }catch (Exception e) {
            PluginLogger.detail(decodeString(178,228, 24426) + e);
            PluginLogger.logStackTrace(e);
        }
        return super.getLayoutInflater();
    }

    /**
     * Serves LayoutInflater requests made through getSystemService with the same skin inflater
     * that getLayoutInflater returns. Any failure, including a failed probe, silently returns the
     * original service and leaves enabled unchanged. The log line is written on every call, for
     * every service name.
     */
    @Override
    public Object getSystemService(String name) {
        PluginLogger.detail(decodeString(329,368,-17779));
        Object service = super.getSystemService(name);
        if(service instanceof LayoutInflater) {
            String pluginKey = getPluginKey2();
            try {
                return createSkinInflater(pluginKey);
            } catch (Exception e) {
            }
        }
        return service;
    }

    /**
     * super.onCreate runs first. Then, for a non-empty key, the skin manager is initialised and
     * synced, and the inflater is hooked for dynamic text only when isDynamicTextActive allows it.
     * Failures are logged and do not stop creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String pluginKey = getPluginKey2();
            if (!TextUtils.isEmpty(pluginKey)) {
                initSkinManager();
                skinManager.updateResourcesConfig(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
                if (isDynamicTextActive()) {
                    SkinUtils.hookLayoutInflater(this, pluginKey);
                }
            }
        } catch (Exception e) {
            PluginLogger.detail(decodeString(454,490, 21076));
            PluginLogger.logStackTrace(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (skinManager != null) {
                // Refreshes only a manager that already exists, pairing the new configuration with
                // the base display metrics.
                skinManager.updateResourcesConfig(newConfig, super.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            PluginLogger.detail(decodeString(404,454, -14644));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Builds an AntiProxyActivity from the base theme, resources and inflater, bypassing this
     * class's overrides, for callers that need the unskinned objects.
     */
    public Activity getOriginActivity() {
        return new AntiProxyActivity(super.getTheme(), super.getResources(), super.getLayoutInflater(), this);
    }

    public Resources.Theme getOriginTheme() {
        return super.getTheme();
    }

    public LayoutInflater getOriginLayoutInflater() {
        return super.getLayoutInflater();
    }

    public Resources getOriginResources() {
        return super.getResources();
    }

    /**
     * Subclasses may override this to turn dynamic text off; the base always allows it.
     */
    public boolean isDynamicTextEnable(){
        return true;
    }

    /**
     * If inflation fails with a missing resource or an inflate error, the skin is force-shut down
     * for this activity and the layout is inflated again when a manager exists; otherwise the
     * exception is rethrown.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            super.setContentView(layoutResID);
        } catch (Resources.NotFoundException | InflateException e) {
            if (skinManager == null) throw e;
            skinManager.setForceShutdownSkin(true, this);
            super.setContentView(layoutResID);
        }
    }
}
