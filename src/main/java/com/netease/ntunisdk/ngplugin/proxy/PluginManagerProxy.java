/*
 * Wraps a per-id PluginManager in a facade that keeps working whether or not the plugin library is
 * on the classpath. The constructor probes for a class named by a decoded string. If the probe
 * succeeds, it binds the PluginManager and a SkinManagerProxy around that manager's skin manager,
 * then sets pluginAvailable. Otherwise every method falls back to the host Resources, Context,
 * LayoutInflater or a local SoundBox. getInstance caches one proxy per plugin id, and initPlugin
 * must run before fallback lookups because it stores the Resources and package name those paths
 * read.
 */
package com.netease.ntunisdk.ngplugin.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginCallback;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.common.dynamic.DynamicTextLanguage;
import com.netease.ntunisdk.ngplugin.common.res.SoundBox;
import com.netease.ntunisdk.ngplugin.common.skin.SkinCheckInfo;
import com.netease.ntunisdk.ngplugin.skin.ProxyActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManagerProxy {
    // 字符串以异或编码保存，使用时按区间解码
    private static short[] encodedStrings = {5386, 5382, 5380, 5447, 5383, 5388, 5405, 5388, 5384, 5402, 5388, 5447, 5383, 5405,
            5404, 5383, 5376, 5402, 5389, 5378, 5447, 5383, 5390, 5401, 5381, 5404, 5390, 5376, 5383, 5447, 5433, 5381,
            5404, 5390, 5376, 5383, 5412, 5384, 5383, 5384, 5390, 5388, 5403, -11110, -11112, -11127, -11043, -11091,
            -11119, -11128, -11110, -11116, -11117, -11088, -11108, -11117, -11108, -11110, -11112, -11121, -11091,
            -11121, -11118, -11131, -11132, -11043, -11080, -11131, -11106, -11112, -11123, -11127, -11116, -11118,
            -11117, -2448, -2453, -2446, -2446, 32598, 32603, 32607, 32599, 32604, 19431, 19429, 19444, 19407, 19442,
            19433, 19431, 19433, 19438, 19393, 19427, 19444, 19433, 19446, 19433, 19444, 19449, 19360, 19398, 19425,
            19433, 19436, 19429, 19428, 19372, 19360, 19397, 19448, 19427, 19429, 19440, 19444, 19433, 19439, 19438,
            19386, 19360, -29090, -29092, -29107, -29079, -29109, -29098, -29119, -29120, -29064, -29094, -29107,
            -29104, -29105, -29104, -29107, -29120, -29159, -29057, -29096, -29104, -29099, -29092, -29091, -29163,
            -29159, -29060, -29119, -29094, -29092, -29111, -29107, -29104, -29098, -29097, -29181, -29159, -31805,
            -31804, -31806, -31783, -31778, -31785};
    private final String pluginId;
    private Resources resources;
    private PluginManager pluginManager;
    private final SoundBox soundBox;
    /**
     * Written only by the constructor; every public method branches on it to choose the plugin
     * path or the host fallback.
     */
    private volatile boolean pluginAvailable = false;
    /**
     * One proxy per plugin id, filled lazily by getInstance.
     */
    private static final Map<String, PluginManagerProxy> instances = new ConcurrentHashMap<>();
    private String packageName;

    /**
     * Builds the string at encodedStrings[start, end) by XOR-ing each short with key and narrowing
     * to char; end is exclusive, so range (79, 84) yields five chars, and each call site pairs its
     * range with its own key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    public PluginManagerProxy(String pluginId) {
        this.pluginId = pluginId;
        soundBox = new SoundBox();

        try {
            // If this lookup throws ClassNotFoundException, pluginAvailable stays false and
            // skinProxy becomes an empty SkinManagerProxy whose methods are no-ops or return
            // defaults; other exceptions from PluginManager.getInstance are not caught here and
            // propagate to the caller.
            Class.forName(decodeString(0, 43, 5481));
            pluginManager = PluginManager.getInstance(pluginId);
            skinProxy = new SkinManagerProxy(pluginManager.getSkinManager());
            // Set last, so the flag is true only after pluginManager and skinProxy are both
            // assigned.
            pluginAvailable = true;
        } catch (ClassNotFoundException ex) {
            skinProxy = new SkinManagerProxy();
        }
    }

    /**
     * Assigned on both constructor paths, so it is never null once construction finishes.
     */
    private SkinManagerProxy skinProxy;

    public SkinManagerProxy getSkinManagerProxy() {
        return skinProxy;
    }


    /**
     * The outer containsKey skips locking when the id is already cached, and the recheck under the
     * lock keeps two threads asking for the same new id from building two proxies. Because
     * ConcurrentHashMap rejects null keys, a null pluginId throws here and lands in the catch,
     * which returns a fresh proxy under a decoded id that is never stored in the map.
     */
    public static PluginManagerProxy getInstance(String pluginId) {
        try {
            if (!instances.containsKey(pluginId)) {
                synchronized (instances) {
                    if (!instances.containsKey(pluginId)) {
                        PluginManagerProxy newInstance = new PluginManagerProxy(pluginId);
                        instances.put(pluginId, newInstance);
                    }
                }
            }
            return instances.get(pluginId);
        } catch (Exception e) {
            PluginLogger.d(decodeString(43, 75, -11011));
            PluginLogger.logStackTrace(e);
            // 兜底保护：出错时直接新建一个实例，保证返回不为 null 的对象
            return new PluginManagerProxy(decodeString(75, 79, -2530));
        }
    }

    /**
     * Stores res for the fallback lookups, initialises the sound box and records the host package
     * name used by the string-key lookups. It then delegates to the plugin manager, or calls
     * callback.onFinish at once so callers still see completion. If the package lookup fails,
     * packageName keeps its previous value, which is null on the first call.
     */
    public void initPlugin(Activity activity, Resources res, String pluginId, SkinCheckInfo checkInfo, PluginCallback callback) {
        resources = res;
        if (null != soundBox)
            soundBox.init(activity);

        try {
            final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pluginAvailable)
            pluginManager.initPlugin(activity, res, pluginId, checkInfo, callback);
        else if (null != callback)
            callback.onFinish();
    }

    /**
     * Runs the same sequence as the other initPlugin, but hands classPath and classPathUI to the
     * plugin manager instead of a plugin id.
     */
    public void initPlugin(Activity activity, Resources res, String classPath, String classPathUI, SkinCheckInfo checkInfo, PluginCallback callback) {
        resources = res;
        if (null != soundBox)
            soundBox.init(activity);

        try {
            final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pluginAvailable)
            pluginManager.initPlugin(activity, res, classPath, classPathUI, checkInfo, callback);
        else if (null != callback)
            callback.onFinish();
    }

    public boolean getDynamicTextSwitch() {
        // Locks the same monitor as getProxyActivity and reset, so this read does not overlap a
        // reset.
        synchronized (this) {
            if (!pluginAvailable)
                return false;
            else
                return pluginManager.getDynamicTextSwitch();
        }
    }

    public void setDynamicTextSwitch(boolean dynamicTextSwitch) {
        if (pluginAvailable)
            pluginManager.setDynamicTextSwitch(dynamicTextSwitch);
    }

    public PluginHandler registerDynamic(Context c, String dt, String language, String displayName, DynamicTextLanguage deffaultLanguageMap, PluginCallback callback) {
        if (pluginAvailable)
            return pluginManager.registerDynamic(c, dt, language, displayName, deffaultLanguageMap, callback);
        // Without the plugin, callback is never invoked and the handler only carries the given id,
        // dt, language and displayName.
        return new PluginHandler(pluginId, dt, language, displayName);
    }

    public AssetManager getOriginAssets(){
        if(pluginAvailable)
            return pluginManager.getOriginAssets();
        else
            return resources.getAssets();
    }

    public boolean getApplySkin(){
        if(pluginAvailable)
            return pluginManager.getApplySkin();
        else
            return false;
    }

    /**
     * Any exception on the plugin path, including a null skin manager from skinProxy, is caught
     * and the color is read again from the host resources; the int result is boxed into an
     * Integer.
     */
    public Integer getColor(int id) {
        try{
            if(pluginAvailable){
                return skinProxy.getSkinManager().getColor(id);
            }else{
                return resources.getColor(id);
            }
        }catch(Exception ex){
            return resources.getColor(id);
        }
    }

    public Drawable getDrawable(int id) {
        try{
            if(pluginAvailable){
                return skinProxy.getSkinManager().getDrawable(id);
            }else{
                return resources.getDrawable(id);
            }
        }catch(Exception ex){
            return resources.getDrawable(id);
        }
    }

    public void setTextColor(View v, int colorId){
        try{
            if(pluginAvailable){
                skinProxy.getSkinManager().setTextColor(v, colorId);
            }
            else{
                // A ColorStateList is preferred so state-dependent colors apply; a plain color int
                // is read only when the list is null. Views that are not a TextView are left
                // untouched.
                ColorStateList colorStateList = resources.getColorStateList(colorId);
                if(colorStateList!=null){
                    if(v instanceof TextView){
                        ((TextView)v).setTextColor(colorStateList);
                    }
                }else{
                    int color = resources.getColor(colorId);
                    if(v instanceof TextView){
                        ((TextView)v).setTextColor(color);
                    }
                }
            }
        }
        catch (Exception e){
            // Failures are logged, not rethrown, so a missing color leaves the view's color
            // unchanged.
            PluginLogger.logStackTrace(e);
        }
    }

    public int getDimensionPixelOffset(int id) {
        if(pluginAvailable)
            return pluginManager.getDimensionPixelOffset(id);
        return resources.getDimensionPixelOffset(id);
    }

    public int getDimensionPixelOffset(String key) {
        if(pluginAvailable)
            return pluginManager.getDimensionPixelOffset(key);
        else {
            // The key is resolved as a resource name of a decoded type in the package recorded by
            // initPlugin. getIdentifier returns 0 when the name is not found, and
            // getDimensionPixelOffset(0) then throws Resources.NotFoundException.
            int id = resources.getIdentifier(key, decodeString(79, 84, 32562), packageName);
            return resources.getDimensionPixelOffset(id);
        }
    }

    public int getId(String name, String defType){
        if(pluginAvailable)
            return pluginManager.getId(name,defType);
        else
            return resources.getIdentifier(name, defType, packageName);
    }

    public int getId(int id){
        if(pluginAvailable)
            return pluginManager.getId(id);
        // Without the plugin, ids map to themselves.
        return id;
    }

    public String getString(Context context, int id){
        if(pluginAvailable)
            return pluginManager.getString(context, id);
        else
            return context.getString(id);
    }

    public String getString(Context context, int id, Object... formatArgs){
        if(pluginAvailable)
            return pluginManager.getString(context, id, formatArgs);
        else
            return context.getString(id, formatArgs);
    }

    public String getString(Context context, String key){
        if(pluginAvailable)
            return pluginManager.getString(context, key);
        else{
            // Uses the same lookup as the dimension key, but under a different decoded resource
            // type, then reads the string from the host resources.
            int id = resources.getIdentifier(key, decodeString(157, 163, -31824), packageName);
            return resources.getString(id);
        }
    }

    /**
     * Unwraps a ProxyActivity only when the plugin is present. A null origin or any exception
     * returns the activity passed in, so a non-null argument always yields a non-null result.
     */
    public Activity getOriginActivity(Activity activity){
        try{
            if(pluginAvailable && activity instanceof ProxyActivity){
                Activity origin = ((ProxyActivity)activity).getOriginActivity();
                if(null != origin)
                    return origin;
                else
                    return activity;
            }
            else
                return activity;
        }catch (Exception e){
            PluginLogger.detail(decodeString(84, 121, 19328) + e);
            return activity;
        }
    }

    public Activity getProxyActivity(Activity activity){
        synchronized (this) {
            try{
                if(!pluginAvailable)
                    return activity;
                else if(activity instanceof PluginActivityProxy)
                    return activity;
                else
                    return pluginManager.getProxyActivity(pluginId, activity);
            } catch (Exception e){
                // Errors are logged with a decoded prefix, and the caller keeps the unwrapped
                // activity.
                PluginLogger.detail(decodeString(121, 157, -29127) + e);
                return activity;
            }
        }
    }

    public void playSound(int soundId){
        // Without the plugin, sounds go to the local SoundBox that initPlugin initialised.
        if(pluginAvailable)
            pluginManager.playSound(soundId);
        else if(soundBox != null)
            soundBox.playSound(soundId);
    }

    public void setPlaySoundVolume(float volume){
        if(pluginAvailable)
            pluginManager.setPlaySoundVolume(volume);
        else if(soundBox!=null)
            soundBox.setPlaySoundVolume(volume);
    }

    public void reset(){
        synchronized (this) {
            if(pluginAvailable){
                pluginManager.reset();
            }
        }
    }

    public Resources getOriginResources(){
        if(pluginAvailable){
            return pluginManager.getOriginResources();
        }else{
            return resources;
        }
    }

    public Typeface getTypeface() {
        if(pluginAvailable)
            return pluginManager.getTypeface();
        // A null result means no plugin typeface is available.
        return null;
    }

    public void loadSounds() {
        if(pluginAvailable)
            pluginManager.loadSounds(skinProxy.getAssetManager());
    }

    public Resources getSkinResources(){
        if(pluginAvailable){
            return pluginManager.getSkinResources();
        }
        return null;
    }

    public View onCreatedViewGroup(Context c, int resource, ViewGroup root, boolean attachToRoot){
        if(pluginAvailable)
            return pluginManager.onCreatedViewGroup(c, resource, root, attachToRoot);
        else
            return LayoutInflater.from(c).inflate(resource, root, attachToRoot);
    }

    /**
     * The language and text-update methods do nothing when the plugin is absent.
     */
    public void setPluginLanguage(String languageCode, String countryCode, String fontPath){
        if(pluginAvailable){
            pluginManager.setPluginLanguage(languageCode, countryCode, fontPath);
        }
    }

    public void updatePluginLanguage(String languageCode, String countryCode, String fontPath){
        if(pluginAvailable){
            pluginManager.updatePluginLanguage(languageCode, countryCode, fontPath);
        }
    }

    public void updateText(PluginHandler handler, DynamicTextLanguage language){
        if(pluginAvailable){
            pluginManager.updateText(handler, language);
        }
    }
}
