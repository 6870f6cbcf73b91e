/*
 * Routes this activity's resources, theme, layout inflater, system services and view lookups
 * through the plugin's SkinManager when a plugin key is available, and falls back to the
 * platform's own implementations when there is no key, skinning is off, or any step throws. The
 * key comes from the subclass's getPluginHandler. resolvePluginKey lazily fetches and initialises
 * skinManager from PluginManager, and almost every override calls it first, so the manager exists
 * before it is used. getSkinLayoutInflater builds a single SkinLayoutInflater carrying a
 * SkinFactory2 and reuses it. findViewById retries a miss with an id mapped by the skin manager,
 * and a failing setContentView turns skinning off and inflates the layout again.
 */
package com.netease.ntunisdk.ngplugin.skin;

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

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.dynamic.TextCache;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

public abstract class SkinActivity extends FragmentActivity {

    /**
     * Table of encoded log messages; each message is a slice read by decryptString with its own
     * start, end and key.
     */
    private static short[] encodedStrings = {1998, 1996, 2013, 2029, 2000, 1991, 1992,
        1988, 1984, 1994, 2028, 1991, 1992, 1995, 1989, 1996, 1929, 2013, 1985, 2011, 1990, 2014,
        2010, 1929, 1996, 2001, 1994, 1996, 2009, 2013, 1984, 1990, 1991, -15980, -15956, -15954,
        -15959, -15994, -15964, -15949, -15954, -15951, -15954, -15949, -15938, -15897, -15967,
        -15954, -15959, -15965, -15983, -15954, -15966, -15952, -15995, -15938, -15986, -15965,
        -15897, -15967, -15962, -15954, -15957, -15966, -15965, 21187, 21189, 21203, 21142, 21221,
        21213, 21215, 21208, 21239, 21205, 21186, 21215, 21184, 21215, 21186, 21199, 21142, 21201,
        21203, 21186, 21242, 21207, 21199, 21209, 21187, 21186, 21247, 21208, 21200, 21210, 21207,
        21186, 21203, 21188, 24042, 24018, 24016, 24023, 24056, 24026, 24013, 24016, 24015, 24016,
        24013, 24000, 23961, 24030, 24028, 24013, 23961, 24053, 24024, 24000, 24022, 24012, 24013,
        24048, 24023, 24031, 24021, 24024, 24013, 24028, 24011, 23961, 24031, 24024, 24016, 24021,
        24028, 24029, 2458, 2456, 2441, 2525, 2479, 2456, 2446, 2450, 2440, 2447, 2462, 2456, 2446,
        2525, 2459, 2460, 2452, 2449, 2456, 2457, 2525, 2452, 2451, 2525, 2445, 2449, 2440, 2458,
        2452, 2451, -22053, -22045, -22047, -22042, -22071, -22037, -22020, -22047, -22018, -22047,
        -22020, -22031, -22104, -22033, -22035, -22020, -22053, -22031, -22021, -22020, -22035,
        -22043, -22053, -22035, -22022, -22018, -22047, -22037, -22035, -22104, 8167, 8165, 8180,
        8148, 8168, 8165, 8173, 8165, 8096, 8166, 8161, 8169, 8172, 8165, 8164, -10958, -10957,
        -10978, -10958, -10957, -10949, -10956, -10950, -10968, -10961, -10948, -10967, -10956,
        -10958, -10957, -10978, -10955, -10948, -10957, -10950, -10952, -10951, -10883, -10981,
        -10948, -10956, -10959, -10952, -10951, 22316, 22315, 22373, 22308, 22310, 22321, 22316,
        22323, 22316, 22321, 22332, 22373, 22317, 22314, 22314, 22318, 22373, 22281, 22308, 22332,
        22314, 22320, 22321, 22284, 22315, 22307, 22313, 22308, 22321, 22304, 22327, 22373, 22275,
        22308, 22316, 22313, 22304, 22305};

    /**
     * Builds a string of i2 - i chars, where char k is encodedStrings[i + k] XOR i3 narrowed to
     * char; for example (0, 33, key) reads entries 0 to 32. It requires 0 <= i <= i2 <=
     * encodedStrings.length.
     */
    private static String decryptString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Created at most once by getSkinLayoutInflater, and only while skinning applies; while it is
     * null, callers get the platform inflater.
     */
    private SkinLayoutInflater skinLayoutInflater;


    /**
     * Stays null until a non-empty plugin key is seen; it is set by resolvePluginKey or onCreate.
     */
    protected SkinManager skinManager;
    /**
     * Returns null when there is no handler. On the first call with a key it fetches and
     * initialises skinManager using super.getResources(); calling the overridden getResources here
     * would re-enter this method while skinManager is still null and recurse without end.
     */
    private String resolvePluginKey() {
        String pluginKey = null;
        if (getPluginHandler() != null) {
            pluginKey = getPluginHandler().getPluginKey();
        }
        if (skinManager == null && !TextUtils.isEmpty(pluginKey)) {
            skinManager =
                PluginManager.getInstance(pluginKey)
                    .getSkinManager();
            skinManager.init(this, super.getResources());
        }
        return pluginKey;
    }

    /**
     * Expects skinManager to be set whenever pluginKey is non-empty, which resolvePluginKey
     * guarantees. Once built, the skin inflater is returned even if getApplySkin later turns
     * false.
     */
    private LayoutInflater getSkinLayoutInflater(String pluginKey) {
        if (skinLayoutInflater == null && !TextUtils.isEmpty(pluginKey)) {

            // The field is left null here, so a later call retries once skinning is switched on.
            if (!skinManager.getApplySkin()) {
                return super.getLayoutInflater();
            }

            LayoutInflater layoutInflater = super.getLayoutInflater();
            skinLayoutInflater = new SkinLayoutInflater(layoutInflater, this, pluginKey);
            skinLayoutInflater.setFactory2(new SkinFactory2(pluginKey));
        }
        if (skinLayoutInflater == null) {
            return super.getLayoutInflater();
        }
        return skinLayoutInflater;
    }

    /**
     * True only when a handler exists, is dynamically registered, this activity's
     * isDynamicTextEnable allows it, and TextCache is enabled for the handler's URL key. Any
     * exception is logged and yields false.
     */
    private boolean isDynamicTextActive() {
        try {
            boolean dynamic = false;
            PluginHandler pluginHandler = getPluginHandler();
            if (pluginHandler != null && pluginHandler.isDynamicRegister()) {
                boolean textSwitch = TextCache.getInstance()
                    .isEnable(pluginHandler.getUrlKey());
                if (isDynamicTextEnable() && textSwitch) {
                    dynamic = true;
                }
            }
            return dynamic;
        } catch (Exception e) {
            PluginLogger.d(decryptString(0, 33, 1961));
            return false;
        }
    }

    /**
     * Ids are only remapped when their top byte (id >> 24) is at least 127: 0x7f0a0012 gives 127
     * and is remapped, while 0x01020002 gives 1 and goes straight to the platform. Negative ids
     * also fall below 127.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        try {
            final String pluginKey = resolvePluginKey();
            // 针对多渠道插件加载和直接插件加载情况进行伪id查询
            if (TextUtils.isEmpty(pluginKey) || id >> 24 < 127
                || !skinManager.getApplySkin()) {
                return super.findViewById(id);
            }
            // The raw id is tried first, and only a miss is translated through skinManager.getId.
            View view = super.findViewById(id);
            if (view != null) {
                return (T) view;
            }
            // If the mapped id also finds nothing, getLayoutParams throws, and the catch block
            // returns the platform lookup of the original id, which is null.
            view = super.findViewById(skinManager.getId(id));
            // Views with RelativeLayout params get those params rewritten by SkinUtils for this
            // plugin before being returned.
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                SkinUtils.updateRelativeLayoutLayoutParams(view, pluginKey);
            }
            return (T) view;
        } catch (Exception e) {
            PluginLogger.detail(decryptString(33, 65, -15929));
            PluginLogger.logStackTrace(e);
            return super.findViewById(id);
        }

    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Catches Throwable rather than Exception, so even errors during inflater setup end in the
        // platform inflater.
        try {

            PluginLogger.detail(decryptString(65, 99, 21174));

            final String pluginKey = resolvePluginKey();
            return getSkinLayoutInflater(pluginKey);
        } catch (Throwable throwable) {

            PluginLogger.detail(decryptString(99, 137, 23993));

            PluginLogger.logStackTrace(throwable);
            return super.getLayoutInflater();
        }
    }

    /**
     * 原有的LayoutInflater
     *
     * @return LayoutInflater
     */
    public LayoutInflater getOriginLayoutInflater() {
        return super.getLayoutInflater();
    }

    /**
     * The getOrigin accessors bypass every skin override and always return the platform's values.
     */
    public Resources getOriginResources() {
        return super.getResources();
    }

    public Resources.Theme getOriginTheme() {
        return super.getTheme();
    }

    /**
     * Builds a new AntiProxyActivity on each call from the unskinned theme, resources and
     * inflater, plus this activity.
     */
    public Activity getOriginActivity() {
        return new AntiProxyActivity(super.getTheme(), super.getResources(), super.getLayoutInflater(), this);
    }

    /**
     * 返回对应插件的PluginHandler
     */
    public abstract PluginHandler getPluginHandler();

    @Override
    public Resources getResources() {
        // When the manager already exists, its configuration is refreshed from the platform
        // resources on every call, before resolving the key. Skin resources are returned when
        // dynamic text is active or skinning applies, and a null from skinManager falls back to
        // the platform.
        try {
            if (skinManager != null) {
                skinManager
                    .updateResourcesConfig(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
            }
            final String pluginKey = resolvePluginKey();
            if (!TextUtils.isEmpty(pluginKey) && (isDynamicTextActive() || skinManager.getApplySkin())) {
                final Resources resources = skinManager.getResources();
                return resources != null ? resources : super.getResources();
            } else {
                return super.getResources();
            }
        } catch (Exception e) {
            PluginLogger.detail(decryptString(137, 167, 2557));
            PluginLogger.logStackTrace(e);
            return super.getResources();
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Skipped until skinManager exists. After that, any LayoutInflater the platform hands out
        // is swapped for the skin inflater, so LayoutInflater.from(this) also gets it; if building
        // it fails, the platform inflater is kept.
        if (skinManager == null || !skinManager.getApplySkin()) {
            return super.getSystemService(name);
        }
        PluginLogger.detail(decryptString(167, 197, -22136));
        Object obj = super.getSystemService(name);
        if (obj instanceof LayoutInflater) {
            final String pluginKey = resolvePluginKey();
            try {
                obj = getSkinLayoutInflater(pluginKey);
            } catch (Exception e) {
                // ignore
            }
        }
        return obj;
    }

    @Override
    public Resources.Theme getTheme() {
        try {
            final String pluginKey = resolvePluginKey();
            if (TextUtils.isEmpty(pluginKey)) {
                return super.getTheme();
            }
            // The platform theme is passed in as the base, and a null result falls back to it.
            final Resources.Theme theme = skinManager.getTheme(super.getTheme());
            return theme != null ? theme : super.getTheme();
        } catch (Exception e) {
            PluginLogger.detail(decryptString(197, 212, 8064));
            PluginLogger.logStackTrace(e);
            return super.getTheme();
        }
    }

    /**
     * 应用的需要文案拦截的Activity重写返回true
     */
    public boolean isDynamicTextEnable() {
        // Opts in by default; a subclass returning false keeps isDynamicTextActive false, so
        // dynamic text is neither hooked nor served.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The platform handles the change first, then the new configuration is pushed to the skin
        // manager with the current display metrics. Failures are logged, never thrown.
        super.onConfigurationChanged(newConfig);
        try {
            final String pluginKey = resolvePluginKey();
            if (!TextUtils.isEmpty(pluginKey) && skinManager != null) {
                skinManager.updateResourcesConfig(newConfig, super.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            PluginLogger.detail(decryptString(212, 241, -10915));
            PluginLogger.logStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; the inflater is hooked for dynamic text only when
        // isDynamicTextActive allows it.
        super.onCreate(savedInstanceState);
        try {
            final String pluginKey = resolvePluginKey();
            if (!TextUtils.isEmpty(pluginKey)) {
                if (skinManager == null) {
                    skinManager =
                        PluginManager.getInstance(pluginKey).getSkinManager();
                }
                skinManager.init(this, super.getResources());
                if (skinManager != null) {
                    skinManager.updateResourcesConfig(super.getResources().getConfiguration(),
                        super.getResources().getDisplayMetrics());
                }
                if (isDynamicTextActive()) {
                    SkinUtils.hookLayoutInflater(this, pluginKey);
                }
            }

        } catch (Exception e) {
            PluginLogger.detail(decryptString(241, 279, 22341));
            PluginLogger.logStackTrace(e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // On a missing resource or inflate error, the skin is force-shut down and the layout
        // inflated again when a manager exists; otherwise the error is rethrown.
        try {
            super.setContentView(layoutResID);
        } catch (Resources.NotFoundException | InflateException e) {
            if (skinManager == null) throw e;
            skinManager.setForceShutdownSkin(true, this);
            super.setContentView(layoutResID);
        }
    }
}
