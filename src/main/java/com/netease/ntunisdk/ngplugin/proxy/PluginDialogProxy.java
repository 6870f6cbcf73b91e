/*
 * A Dialog base that, during construction, hooks the layout inflater of the given context for
 * dynamic text. The hook happens only when the subclass's plugin key is non-empty and
 * PluginManager reports the dynamic-text switch on for it. findViewById maps app ids to skin ids
 * through PluginManagerProxy while a skin is applied. Both paths first probe for a class named by
 * a decoded string, and a ClassNotFoundException clears the enabled flag so later lookups skip the
 * skin path. Other errors are logged, and the plain Dialog behaviour is kept.
 */
package com.netease.ntunisdk.ngplugin.proxy;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

public abstract class PluginDialogProxy extends Dialog{
    /**
     * This field is initialised before the constructor body runs, so it is true in every new
     * dialog. It turns false only after a failed probe in the same instance.
     */
    private volatile boolean enabled = true;

    /**
     * The constructor calls the abstract getPluginHandler, so the override runs before the
     * subclass's own fields are initialised. A handler kept in a subclass field is therefore still
     * null here, and the hook is skipped.
     */
    public PluginDialogProxy(Context context) {
        super(context);
        PluginLogger.detail(decodeString(0,24,5429));
        try {
            if (enabled) {
                Class.forName(decodeString(24,67,7157));
                String pluginKey = getPluginKey3();
                // Hooks the inflater of the context argument, not of the dialog's own context, and
                // only when the switch for this key is on.
                if (pluginKey != null && !TextUtils.isEmpty(pluginKey) && PluginManager.getInstance(pluginKey).getDynamicTextSwitch()) {
                    SkinUtils.hookLayoutInflater(context, pluginKey);
                }
            }
        }catch (ClassNotFoundException e){
            PluginLogger.detail(decodeString(111,170,7277));
            PluginLogger.logStackTrace(e);
            enabled = false;
        } catch (Exception e)
        {
            PluginLogger.detail(decodeString(67,111, 7849));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Same steps as the one-argument constructor, except that a theme resource id is passed to
     * Dialog and each log message uses its own slice and key.
     */
    public PluginDialogProxy(Context context, int themeResId) {
        super(context, themeResId);
        PluginLogger.detail(decodeString(170,194,5381));
        try {
            if (enabled) {
                Class.forName(decodeString(194,237,1204));
                String pluginKey = getPluginKey3();
                if (pluginKey != null && !TextUtils.isEmpty(pluginKey) && PluginManager.getInstance(pluginKey).getDynamicTextSwitch()) {
                    SkinUtils.hookLayoutInflater(context, pluginKey);
                }
            }
        }catch (ClassNotFoundException e){
            PluginLogger.detail(decodeString(281,340,3988));
            PluginLogger.logStackTrace(e);
            enabled = false;
        }catch (Exception e)
        {
            PluginLogger.detail(decodeString(237,281, 8947));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Returns null when there is no handler, which sends every skin path to the plain Dialog
     * behaviour.
     */
    private String getPluginKey3() {
        return getPluginHandler() != null ? getPluginHandler().getPluginKey() : null;
    }

    public abstract PluginHandler getPluginHandler();

    /**
     * Unlike the activity proxy, this asks PluginManagerProxy directly for the apply-skin flag and
     * the id mapping. It returns the mapped lookup as-is, even if null, and does not adjust layout
     * params. For example, 0x7f0b0003 has top byte 0x7f and is eligible; any id with a lower top
     * byte, including a negative id, goes straight to Dialog.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        try {
            if (enabled) {
                Class.forName(decodeString(340,383,-7643));
                String pluginKey = getPluginKey3();
                if (!TextUtils.isEmpty(pluginKey) && id>>24 >= 0x7f && PluginManagerProxy.getInstance(pluginKey).getApplySkin()) {
                    T view = super.findViewById(id);
                    // init the view by father method
                    if(view != null) return view;
                    // get the skin view
                    int mid = PluginManagerProxy.getInstance(pluginKey).getId(id);
                    return super.findViewById(mid);
                }
            }
            return super.findViewById(id);
        }catch (ClassNotFoundException e){
            PluginLogger.detail(decodeString(424,496,-10454));
            PluginLogger.logStackTrace(e);
            enabled = false;
        } catch (Exception e) {
            PluginLogger.detail(decodeString(383,424, -8522));
            PluginLogger.logStackTrace(e);
        }
        // Reached only after an exception; it repeats the plain lookup.
        return super.findViewById(id);
    }

    /**
     * Same XOR slice decoding as in the activity proxy, but it reads this class's own
     * encodedStrings array.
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
     * Static, so it is initialised when the class loads, before any constructor calls
     * decodeString. The slice bounds at the call sites must match this array.
     */
    private static short[] encodedStrings = new short[]{5462, 5447, 5456, 5460, 5441, 5456, 5397, 5477, 5465, 5440, 5458, 5468, 5467, 5489, 5468, 5460, 5465, 5466, 5458, 5477, 5447, 5466, 5453, 5452, 7062, 7066, 7064, 7131, 7067, 7056, 7041, 7056, 7060, 7046, 7056, 7131, 7067, 7041, 7040, 7067, 7068, 7046, 7057, 7070, 7131, 7067, 7058, 7045, 7065, 7040, 7058, 7068, 7067, 7131, 7077, 7065, 7040, 7058, 7068, 7067, 7096, 7060, 7067, 7060, 7058, 7056, 7047, 7929, 7877, 7900, 7886, 7872, 7879, 7917, 7872, 7880, 7877, 7878, 7886, 7929, 7899, 7878, 7889, 7888, 7817, 7873, 7878, 7878, 7874, 7817, 7909, 7880, 7888, 7878, 7900, 7901, 7904, 7879, 7887, 7877, 7880, 7901, 7884, 7899, 7817, 7919, 7880, 7872, 7877, 7884, 7885, 7229, 7169, 7192, 7178, 7172, 7171, 7209, 7172, 7180, 7169, 7170, 7178, 7229, 7199, 7170, 7189, 7188, 7255, 7245, 7229, 7169, 7192, 7178, 7172, 7171, 7209, 7172, 7180, 7169, 7170, 7178, 7229, 7199, 7170, 7189, 7188, 7245, 7214, 7169, 7180, 7198, 7198, 7203, 7170, 7193, 7211, 7170, 7192, 7171, 7177, 7208, 7189, 7182, 7176, 7197, 7193, 7172, 7170, 7171, 5478, 5495, 5472, 5476, 5489, 5472, 5413, 5461, 5481, 5488, 5474, 5484, 5483, 5441, 5484, 5476, 5481, 5482, 5474, 5461, 5495, 5482, 5501, 5500, 1239, 1243, 1241, 1178, 1242, 1233, 1216, 1233, 1237, 1223, 1233, 1178, 1242, 1216, 1217, 1242, 1245, 1223, 1232, 1247, 1178, 1242, 1235, 1220, 1240, 1217, 1235, 1245, 1242, 1178, 1252, 1240, 1217, 1235, 1245, 1242, 1273, 1237, 1242, 1237, 1235, 1233, 1222, 8867, 8863, 8838, 8852, 8858, 8861, 8887, 8858, 8850, 8863, 8860, 8852, 8867, 8833, 8860, 8843, 8842, 8915, 8859, 8860, 8860, 8856, 8915, 8895, 8850, 8842, 8860, 8838, 8839, 8890, 8861, 8853, 8863, 8850, 8839, 8854, 8833, 8915, 8885, 8850, 8858, 8863, 8854, 8855, 4036, 4088, 4065, 4083, 4093, 4090, 4048, 4093, 4085, 4088, 4091, 4083, 4036, 4070, 4091, 4076, 4077, 4014, 4020, 4036, 4088, 4065, 4083, 4093, 4090, 4048, 4093, 4085, 4088, 4091, 4083, 4036, 4070, 4091, 4076, 4077, 4020, 4055, 4088, 4085, 4071, 4071, 4058, 4091, 4064, 4050, 4091, 4065, 4090, 4080, 4049, 4076, 4087, 4081, 4068, 4064, 4093, 4091, 4090, -7610, -7606, -7608, -7669, -7605, -7616, -7599, -7616, -7612, -7594, -7616, -7669, -7605, -7599, -7600, -7605, -7604, -7594, -7615, -7602, -7669, -7605, -7614, -7595, -7607, -7600, -7614, -7604, -7605, -7669, -7563, -7607, -7600, -7614, -7604, -7605, -7576, -7612, -7605, -7612, -7614, -7616, -7593, -8474, -8486, -8509, -8495, -8481, -8488, -8462, -8481, -8489, -8486, -8487, -8495, -8474, -8508, -8487, -8498, -8497, -8554, -8496, -8481, -8488, -8494, -8480, -8481, -8493, -8511, -8460, -8497, -8449, -8494, -8554, -8482, -8489, -8507, -8554, -8464, -8489, -8481, -8486, -8493, -8494, -10374, -10426, -10401, -10419, -10429, -10428, -10386, -10429, -10421, -10426, -10427, -10419, -10374, -10408, -10427, -10414, -10413, -10480, -10486, -10374, -10426, -10401, -10419, -10429, -10428, -10418, -10372, -10429, -10417, -10403, -10392, -10413, -10397, -10418, -10486, -10391, -10426, -10421, -10407, -10407, -10396, -10427, -10402, -10388, -10427, -10401, -10428, -10418, -10385, -10414, -10423, -10417, -10406, -10402, -10429, -10427, -10428};
}
