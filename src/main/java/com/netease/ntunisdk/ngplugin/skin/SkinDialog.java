/*
 * Dialog base that, when its plugin's dynamic text switch is on, hooks the context's layout
 * inflater at construction and resolves view ids through the plugin's skin id mapping. It keeps no
 * manager of its own and calls PluginManager.getInstance(pluginKey) each time. Both constructors
 * call the subclass's getPluginHandler before any subclass field initialisers have run, so a
 * handler built from such fields sees them unset.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

public abstract class SkinDialog extends Dialog {
    /**
     * Encoded log messages, sliced by decryptString with a start, end and key each.
     */
    private static short[] encodedStrings = {4788, 4773, 4786, 4790, 4771, 4786, 4855, 4740,
        4796, 4798, 4793, 4755, 4798, 4790, 4795, 4792, 4784, 9277, 9221, 9223, 9216, 9258, 9223,
        9231, 9218, 9217, 9225, 9294, 9222, 9217, 9217, 9221, 9294, 9250, 9231, 9239, 9217, 9243,
        9242, 9255, 9216, 9224, 9218, 9231, 9242, 9227, 9244, 9294, 9256, 9231, 9223, 9218, 9227,
        9226, 4367, 4382, 4361, 4365, 4376, 4361, 4428, 4415, 4359, 4357, 4354, 4392, 4357, 4365,
        4352, 4355, 4363, 4224, 4280, 4282, 4285, 4247, 4282, 4274, 4287, 4284, 4276, 4339, 4283,
        4284, 4284, 4280, 4339, 4255, 4274, 4266, 4284, 4262, 4263, 4250, 4285, 4277, 4287, 4274,
        4263, 4278, 4257, 4339, 4245, 4274, 4282, 4287, 4278, 4279, -7034, -6978, -6980, -6981,
        -7023, -6980, -6988, -6983, -6982, -6990, -6923, -6989, -6980, -6981, -6991, -7037, -6980,
        -6992, -7006, -7017, -6996, -7012, -6991, -6923, -6979, -6988, -7002, -6923, -7021, -6988,
        -6980, -6983, -6992, -6991};

    /**
     * Returns i2 - i chars, each encodedStrings[i + k] XOR i3 narrowed to char; it requires 0 <= i
     * <= i2 <= encodedStrings.length.
     */
    private static String decryptString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public SkinDialog(Context context) {
        super(context);
        // Hook failures are logged and swallowed, so the dialog is still constructed.
        PluginLogger.detail(decryptString(0, 17, 4823));
        try {
            final String pluginKey = getPluginKey();
            if (pluginKey != null && !TextUtils.isEmpty(pluginKey) && PluginManager
                .getInstance(pluginKey)
                .getDynamicTextSwitch()) {
                SkinUtils.hookLayoutInflater(context, pluginKey);
            }
        } catch (Exception e) {
            PluginLogger.detail(decryptString(17, 54, 9326));
            PluginLogger.logStackTrace(e);
        }
    }

    public SkinDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Same steps as the one-argument constructor, with a theme resource passed to Dialog.
        PluginLogger.detail(decryptString(54, 71, 4460));
        try {
            final String pluginKey = getPluginKey();
            if (pluginKey != null && !TextUtils.isEmpty(pluginKey) && PluginManager
                .getInstance(pluginKey)
                .getDynamicTextSwitch()) {
                SkinUtils.hookLayoutInflater(context, pluginKey);
            }
        } catch (Exception e) {
            PluginLogger.detail(decryptString(71, 108, 4307));
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Null when the subclass returns no handler.
     */
    private String getPluginKey() {
        return getPluginHandler() != null ? getPluginHandler().getPluginKey() : null;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Uses the same filter as the activity: only ids with id >> 24 of at least 127 are
        // remapped, and only while the plugin applies skin. There is no RelativeLayout adjustment,
        // and a miss on the mapped id simply returns null.
        try {
            final String pluginKey = getPluginKey();
            // 针对多渠道插件加载和直接插件加载情况进行伪id查询
            if (TextUtils.isEmpty(pluginKey) || id >> 24 < 127
                || !PluginManager
                .getInstance(pluginKey).getApplySkin()) {
                return super.findViewById(id);
            }
            View view = super.findViewById(id);
            if (view != null) {
                return (T) view;
            }
            return super.findViewById(PluginManager
                .getInstance(pluginKey)
                .getSkinManager()
                .getId(id));
        } catch (Exception e) {
            PluginLogger.detail(decryptString(108, 142, -6955));
            PluginLogger.logStackTrace(e);
            return super.findViewById(id);
        }
    }

    public abstract PluginHandler getPluginHandler();
}
