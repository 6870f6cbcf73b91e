/*
 * Holds two Resources views for one plugin id and routes lookups between them by the applySkin
 * flag. The first view is the host app's resources, wrapped as TextOverrideResources. The second
 * appears once a skin package is supplied: a PluginResources built on that package's AssetManager.
 * init must run first, because loadSkin reads originResources' display metrics and configuration,
 * and every name-based getter resolves ids against originPackageName. upgradeResource then either
 * loads the skin and turns applySkin on, or turns it off and pushes the current flags into the
 * existing resources. The int-id getters go through PluginManager's SkinManager for pluginId and
 * turn lookup failures into null, while the name-based getters let exceptions propagate.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.dynamic.TextOverrideResources;
import com.netease.ntunisdk.ngplugin.loader.PluginInfo;
import com.netease.ntunisdk.ngplugin.loader.LanguageInfo;
import com.netease.ntunisdk.ngplugin.loader.PluginResources;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkinManager {

    /**
     * Character table read only by decode; each string used in this class is a slice of it, XORed
     * with a per-call key.
     */
    private static short[] encode = {704, 707, 717, 712, 652, 732, 729, 718, 704, 709, 719, 652, 728, 725, 732, 713, 714, 717, 719, 713, 662, 652, 308, 311, 313, 316, 376, 316, 317, 318, 313, 301, 308, 300, 376, 300, 289, 296, 317, 318, 313, 315, 317, 354, 376, -21737, -21734, -21734, -21735, -8973, -8961, -8964, -8961, -8990, 18384, 18397, 18393, 18385, 18394, 10986, 10983, 10979, 10987, 10976, -23834, -23824, -23837, -23819, -23837, -23840, -23826, -23833, -20799, -20794, -20772, -20787, -20785, -20787, -20774, -30142, -30139, -30141, -30120, -30113, -30122, 31796, 31756, 31758, 31753, 31797, 31746, 31764, 31752, 31762, 31765, 31748, 31746, 31764, 31786, 31750, 31753, 31750, 31744, 31746, 31765, 31815, 31750, 31767, 31767, 31755, 31758, 31748, 31750, 31763, 31758, 31752, 31753, 31815, 31767, 31750, 31748, 31756, 31750, 31744, 31746, 31815, 31753, 31750, 31754, 31746, 31815, 31744, 31746, 31763, 31815, 31745, 31750, 31758, 31755, 31746, 31747, 29276, 29275, 29276, 29249, 29205, 29286, 29278, 29276, 29275, 29287, 29264, 29254, 29274, 29248, 29255, 29270, 29264, 29254, 29304, 29268, 29275, 29268, 29266, 29264, 29255, 29205, 29276, 29275, 29253, 29248, 29249, 29205, 29270, 29274, 29275, 29249, 29264, 29261, 29249, 29205, 29276, 29254, 29205, 29275, 29248, 29273, 29273, 10082, 10104, 10072, 10080, 10082, 10085, 10073, 10094, 10090, 10095, 10098, -10223, -20153, -20143, -20160, -20107, -20156, -20156, -20136, -20147, -20121, -20129, -20131, -20134, 20014, -24240, -24239, -24238, -24235, -24255, -24232, -24256};

    /**
     * Read when resources are built in init and loadSkin, and pushed into both live Resources by
     * enableDynamicText and upgradeResource.
     */
    private final AtomicBoolean dynamicTextEnabled = new AtomicBoolean(false);
    private String skinPackageName;
    private Resources skinResources;
    private String originPackageName;
    private Resources originResources;
    private Typeface skinTypeface;
    private final String pluginId;
    /**
     * Package-private and only written through setmSkinLoaded; nothing in this class reads it to
     * choose behaviour.
     */
    boolean skinLoaded = false;

    /**
     * Assigned during static initialisation, which runs in textual order, so encode above must
     * stay declared before this field or decode would hit a null array.
     */
    public static String MPAY_SKIN_DEFAULT = decode(213, 220, -24268);
    /**
     * Only getApplySkin and upgradeResource consult this flag; the other getters read applySkin
     * alone, which agrees with it only because setForceShutdownSkin sets applySkin to the
     * opposite value.
     */
    private final AtomicBoolean forceShutdown = new AtomicBoolean(false);
    private final AtomicBoolean applySkin = new AtomicBoolean(false);
    private boolean skinVersionVerify = false;

    /**
     * Builds a string of length end - start by XORing encode[start] through encode[end - 1] with
     * xor and casting each result to char; start is inclusive and end exclusive, so decode(45, 49,
     * k) yields four characters.
     */
    private static String decode(int start, int end, int xor) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encode[start + i] ^ xor);
        }
        return new String(out);
    }

    public SkinManager(final String id) {
        this.pluginId = id;
    }

    /**
     * Replaces skinPackageName, skinResources and skinTypeface together. originResources must
     * already be set by init, or this throws NullPointerException. The new PluginResources pairs
     * the application Resources with the plugin's AssetManager and reuses the host's metrics and
     * configuration, so both views share one configuration.
     */
    private void loadSkin(final Context context, final PluginInfo pluginInfo, final LanguageInfo language, final boolean remapIds, final boolean useTextCache) {
        skinPackageName = pluginInfo.packageInfo.packageName;
        final Resources skinRes = context.getApplicationContext().getResources();
        skinResources = new PluginResources(skinRes, pluginInfo.assetManager, originResources.getDisplayMetrics(), originResources.getConfiguration(), skinPackageName, remapIds, useTextCache);
        skinTypeface = SkinUtils.getTypeface(this.pluginId, context);
        PluginLogger.detail(decode(0, 22, 684) +skinTypeface);
        // The asset-based lookup is only a fallback, used when the context-based lookup finds no
        // typeface.
        if (skinTypeface == null) {
            skinTypeface = SkinUtils.getTypeface(originResources.getAssets(), this.pluginId, language);
            PluginLogger.detail(decode(22, 45, 344) + skinTypeface);
        }
    }

    /**
     * Changes the Configuration object returned by getConfiguration in place and does not call
     * updateConfiguration. It does nothing when resources, language or its locale is null; on
     * API 18 and up it uses setLocale, otherwise it assigns the public locale field.
     */
    private void applyLocale(final LanguageInfo language, final Resources resources) {
        if (resources != null) {
            final Configuration configuration = resources.getConfiguration();
            if (language != null && language.getLocale() != null) {
                final Locale locale = language.getLocale();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(locale);
                } else {
                    configuration.locale = locale;
                }
            }
        }
    }

    /**
     * Maps a host id to the skin id with the same entry and type name, for example host drawable
     * "x" to skin drawable "x". It returns 0 when the skin lacks that name and throws
     * NotFoundException when the host does not know the id.
     */
    private int toSkinResourceId(final int id) {
        final String resourceEntryName = originResources.getResourceEntryName(id);
        final String resourceTypeName = originResources.getResourceTypeName(id);
        return skinResources.getIdentifier(resourceEntryName, resourceTypeName, skinPackageName);
    }

    /**
     * Resolves through the SkinManager that PluginManager holds for pluginId, so that instance's
     * applySkin decides which Resources is used. The null result on a missing id or unset
     * resources lets setTextColor fall back to a plain colour.
     */
    ColorStateList getSkinColorStateList(int id) {
        try {
            return PluginManager.getInstance(pluginId).getSkinManager().getResources().getColorStateList(id);
        } catch (Resources.NotFoundException | NullPointerException noe) {
            return null;
        }
    }

    /**
     * Inverse of toSkinResourceId: takes a skin id and returns the host id with the same entry and
     * type name, or 0 if the host has none.
     */
    public int antiGetIdentifier(int id) {
        String entryName = skinResources.getResourceEntryName(id);
        String typeName = skinResources.getResourceTypeName(id);
        return originResources.getIdentifier(entryName, typeName, originPackageName);
    }

    public void disableSkin() {

    }

    /**
     * Stores the flag for Resources built later and updates the live ones now; the instanceof
     * checks also skip fields that are still null.
     */
    public void enableDynamicText(boolean enabled) {
        dynamicTextEnabled.set(enabled);
        if (originResources instanceof TextOverrideResources) {
            ((TextOverrideResources)originResources).setTextOverrideEnabled(enabled);
        }
        if (skinResources instanceof PluginResources) {
            ((PluginResources)skinResources).setUseTextCache(enabled);
        }
    }

    public boolean getApplySkin() {
        // Synchronised on this like setApplySkin and setForceShutdownSkin, so the two flags are
        // read as a pair; it is true only when skin is applied and not forced off.
        synchronized (this) {
            return applySkin.get() && !forceShutdown.get();
        }
    }

    public AssetManager getAssetManager() {
        // Throws NullPointerException when the chosen Resources has not been built yet, for
        // example after setApplySkin(true) with no skin loaded.
        Resources r = applySkin.get() ? getSkinResources() : getOriginResources();
        return r.getAssets();
    }

    public boolean getBoolean(final String id) {
        // Name-based getters always resolve the id in the host package but read the value from
        // skinResources while the skin is applied. A name missing from the host gives id 0, and
        // the read then throws NotFoundException.
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(id, decode(45, 49, -21643));
        return r.getBoolean(resId);
    }

    public int getColor(final String name) {
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(name, decode(49, 54, -9072));
        return r.getColor(resId);
    }

    /**
     * Unlike getColor(String), this returns null instead of throwing, so callers can test the
     * result and skip.
     */
    public Integer getColor(int id) {
        try {
            return PluginManager.getInstance(pluginId).getSkinManager().getResources().getColor(id);
        } catch (Resources.NotFoundException | NullPointerException noe) {
            return null;
        }
    }

    /**
     * Offset truncates the scaled dimension, while getDimensionPixelSize rounds and keeps non-zero
     * values at least 1px; for example, 2.6px gives 2 here and 3 there.
     */
    public int getDimensionPixelOffset(final String name) {
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(name, decode(54, 59, 18356));
        return r.getDimensionPixelOffset(resId);
    }

    public int getDimensionPixelSize(final String name) {
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(name, decode(59, 64, 10894));
        return r.getDimensionPixelSize(resId);

    }

    /**
     * Same null-on-failure pattern as getColor(int), resolved through PluginManager's SkinManager
     * for pluginId.
     */
    public Drawable getDrawable(int id) {
        try {
            return PluginManager.getInstance(pluginId).getSkinManager().getResources().getDrawable(id);
        } catch (Resources.NotFoundException | NullPointerException noe) {
            return null;
        }
    }

    public Drawable getDrawable(final String name) {
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(name, decode(64, 72, -23934));
        return r.getDrawable(resId);
    }

    public boolean getDynamicTextSwitch() {
        synchronized (this) {
            return dynamicTextEnabled.get();
        }
    }

    /**
     * Returns the skin id for a host id while the skin is applied, otherwise the id unchanged; a
     * skin lacking the entry yields 0.
     */
    public int getId(int origin) {
        return applySkin.get() ? toSkinResourceId(origin) : origin;
    }
    /* 查找id对应resource是否在皮肤APK里存在，有返回对应id，没有返回0，和系统getIdentifier方法一致 */
    public int getId(String name, String resType) {
        // When the skin is not applied, the same lookup runs against the host package instead.
        return applySkin.get() ? getSkinId(name, resType) : getOriginId(name, resType);
    }

    public int getInteger(final String name) {
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(name, decode(72, 79, -20824));
        return r.getInteger(resId);
    }

    public int getOriginId(final String resName, final String resTypeName) {
        // Returns 0 when the name is not found, matching Resources.getIdentifier.
        return originResources.getIdentifier(resName, resTypeName, originPackageName);
    }

    public Resources getOriginResources() {
        return originResources;
    }

    public Integer getPixelSize(int id) {
        try {
            return PluginManager.getInstance(pluginId).getSkinManager().getResources().getDimensionPixelSize(id);
        } catch (Resources.NotFoundException | NullPointerException noe) {
            return null;
        }
    }

    public Resources getResources() {
        // Returns null when applySkin is on but no skin has been loaded; the int-id getters rely
        // on catching the resulting NullPointerException.
        return applySkin.get() ? getSkinResources() : getOriginResources();
    }

    public int getSkinId(final String resName, final String resTypeName) {
        return skinResources.getIdentifier(resName, resTypeName, skinPackageName);
    }

    public Resources getSkinResources() {
        return skinResources;
    }

    public Typeface getSkinTypeface() {
        return skinTypeface;
    }

    public String getString(final String id) {
        final Resources r = applySkin.get() ? skinResources : originResources;
        final int resId = getOriginId(id, decode(79, 85, -30159));
        return r.getString(resId);
    }

    /**
     * Returns null while the skin is off, so callers keep their own theme. Otherwise it builds a
     * theme on skinResources and copies originTheme's attributes into it with setTo.
     */
    public Resources.Theme getTheme(final Resources.Theme originTheme) {
        Resources.Theme theme = null;
        if (applySkin.get() && skinResources != null) {
            theme = skinResources.newTheme();
            theme.setTo(originTheme);
        }
        return theme;
    }

    public Typeface getTypeface() {
        // Null while the skin is off, so callers keep their default typeface.
        return applySkin.get() ? skinTypeface : null;
    }

    /**
     * With a null context nothing is built, and later getters fail with NullPointerException.
     */
    public void init(Context applicationContext, final Resources resources) {
        if (applicationContext != null) {
            final Context appContext = applicationContext.getApplicationContext();
            final AssetManager assets = appContext.getAssets();
            // Uses the application context's AssetManager but the passed Resources' metrics and
            // configuration, and wraps the passed Resources so text overrides can apply.
            originResources = new TextOverrideResources(assets, resources.getDisplayMetrics(), resources.getConfiguration(), resources, dynamicTextEnabled.get());
            try {
                PackageManager pm = applicationContext.getPackageManager();
                final PackageInfo packageInfo = pm.getPackageInfo(applicationContext.getPackageName(), 0);
                originPackageName = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException nnf) {
                PluginLogger.detail(decode(85, 141, 31847));
                PluginLogger.logStackTrace(nnf);
            }
        } else {
            PluginLogger.detail(decode(141, 188, 29237));
        }
    }

    public boolean isDefaultSkin() {
        // Reads PluginManager's flag for pluginId rather than this instance's applySkin or
        // forceShutdown.
        return !PluginManager.getInstance(pluginId).getApplySkin();
    }

    /* 皮肤是否已经加载好  */
    public boolean isSkinReady() {
        // Same source as isDefaultSkin, inverted, and logged at debug level.
        boolean r = PluginManager.getInstance(pluginId).getApplySkin();
        PluginLogger.d(decode(188, 200, 9995) + r);
        return r;
    }

    public boolean isSkinVersionVerify() {
        return skinVersionVerify;
    }

    public boolean ismSkinLoaded() {
        return skinLoaded;
    }

    public void setApplySkin(boolean apply) {
        // Leaves forceShutdown and the PluginResources remap flag unchanged, so getApplySkin can
        // still report false after this.
        synchronized (this) {
            PluginLogger.d(decode(200, 213, -20172) + apply);
            applySkin.set(apply);
        }
    }

    public void setForceShutdownSkin(boolean shutdown,Context context) {
        synchronized (this) {
            try {
                // Each step below runs in order, and an exception only logs, so flags set before
                // the failure stay set.
                forceShutdown.set(shutdown);
                boolean t = !shutdown;
                applySkin.set(t);
                // Keeps PluginResources id remapping in step with the new applySkin value.
                updateSkinState();
                // Only turning shutdown on is persisted; turning it off does not clear the saved
                // flag.
                if (shutdown) {
                    SkinUtils.saveForceShutdownSkin(context,true);
                }
            } catch (Exception e) {
                PluginLogger.logStackTrace(e);
            }
        }
    }

    private void updateSkinState() {
        // Returns early unless a PluginResources skin is loaded.
        if (skinResources == null || !(skinResources instanceof PluginResources)) {
            return;
        }
        ((PluginResources) skinResources).setRemapIds(applySkin.get());
    }

    public void setLinkTextColor(View v, int id) {
        // Prefers the ColorStateList so state-dependent colours survive, then falls back to a
        // single colour; if both lookups fail, the view is left unchanged.
        final ColorStateList colorStateList = this.getSkinColorStateList(id);
        if (colorStateList != null) {
            SkinUtils.setLinkTextColor(v, colorStateList);
        } else {
            final Integer color = getColor(id);
            if (color != null) SkinUtils.setLinkTextColor(v, color);
        }
    }

    public void setSkinVersionVerify(boolean skinVersionVerify) {
        this.skinVersionVerify = skinVersionVerify;
    }

    public void setTextColor(View v, int id) {
        final ColorStateList colorStateList = this.getSkinColorStateList(id);
        if (colorStateList != null) {
            SkinUtils.setTextColor(v, colorStateList);
        } else {
            final Integer color = getColor(id);
            if (color != null) SkinUtils.setTextColor(v, color);
        }
    }

    public void setmSkinLoaded(boolean skinLoaded) {
        this.skinLoaded = skinLoaded;
    }

    public void updateLanguage(LanguageInfo language) {
        // Updates both views so host and skin strings follow the same locale; an unset skin is
        // skipped by applyLocale's null check.
        applyLocale(language, originResources);
        applyLocale(language, skinResources);
    }

    /**
     * Applies the same configuration and metrics to both views so skin and host resources stay
     * consistent after a configuration change.
     */
    public void updateResourcesConfig(final Configuration configuration, final DisplayMetrics metrics) {
        if (originResources != null) {
            originResources.updateConfiguration(configuration, metrics);
        }
        if (skinResources != null) {
            skinResources.updateConfiguration(configuration, metrics);
        }
    }

    public void upgradeResource(final Context context, final PluginInfo pluginInfo, final LanguageInfo language) {
        //根据是否存在皮肤包来判断存在有皮肤
        if (pluginInfo != null) {
            applySkin.set(!forceShutdown.get());
            loadSkin(context, pluginInfo, language, applySkin.get(), dynamicTextEnabled.get());
        } else {
            // The old skinResources is kept but stops remapping ids, and both views receive the
            // current dynamic-text flag.
            applySkin.set(false);
            if (skinResources instanceof PluginResources) {
                ((PluginResources)skinResources).setRemapIds(applySkin.get());
                ((PluginResources)skinResources).setUseTextCache(dynamicTextEnabled.get());
            }
            if (originResources instanceof TextOverrideResources) {
                ((TextOverrideResources)originResources).setTextOverrideEnabled(dynamicTextEnabled.get());
            }
        }

    }

}
