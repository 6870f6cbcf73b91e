/*
 * Applies a plugin's skin to Android views and provides helpers around it. replaceId walks a view
 * tree and remaps resource ids whose top byte is 0x7f through the plugin's skin manager, rewriting
 * each view's RelativeLayout rule anchors with the same mapping first. dynamicText reads
 * text-bearing attributes into the shared resourceIdMap via getUseStringId, passes each id to an
 * apply method that looks up its entry name in TextCache, then clears the map. Other methods set
 * fonts, colors, drawables and text-select handles, hook LayoutInflater with SkinFactory2, persist
 * a shutdown flag, hash and hex-encode bytes and judge memory headroom, with every literal string
 * produced by decodeString.
 */
package com.netease.ntunisdk.ngplugin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toolbar;

import com.netease.ntunisdk.ngplugin.PluginManager;
import com.netease.ntunisdk.ngplugin.loader.LanguageInfo;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.dynamic.TextCache;
import com.netease.ntunisdk.ngplugin.skin.SkinFactory2;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinUtils {

    /**
     * Memory-pressure categories read by shouldTrimMemory; although they are distinct bits,
     * shouldTrimMemory compares by equality, so a combined value such as 3 matches none of them
     * and yields false.
     */
    public static final int TRIM_MEMORY_SKIN = 1;
    public static final int TRIM_MEMORY_ASSIST_BACKGROUND_ACTIVITY = 2;
    public static final int TRIM_MEMORY_ASSIST_BACKGROUND_VIEW = 4;
    public static final int TRIM_MEMORY_SHADOW = 8;

    /**
     * Shared table read only through decodeString; each caller names a half-open index range and
     * an XOR key, and some ranges are used by several callers, so changing an entry changes every
     * string whose range covers it.
     */
    private final static short[] encodedChars ={
5802, 5819, 5798, 5802, 1822, 1823, 1816, 1794, 5736, 5749, 5736, 5744, 5753, 12138, 12155, 12134, 12138, 12113, 12144, 2497, 2512, 2509, 2497, 2554, 2515, 2515, 2443, 2445, 2458, 2444, 2449, 2444, 2452, 2461, 12260, 12256, 12272, 12263, 12268, 12253, 12284, 12283, 12257, 7701, 7705, 7707, 7686, 7706, 7699, 7682, 7711, 7705, 7704, 7742, 7711, 7704, 7682, 6295, 6273, 6288, 6311, 6283, 6281, 6292, 6280, 6273, 6288, 6285, 6283, 6282, 6316, 6285, 6282, 6288, 6340, 6287, 6273, 6301, 6366, 6340, 3361, 3447, 3424, 3437, 3444, 3428, 3387, 3361, 7208, 7230, 7215, 7187, 7218, 7221, 7215, 7291, 7291, 7216, 7230, 7202, 7265, 7291, 2498, 2452, 2435, 2446, 2455, 2439, 2520, 2498, 7636, 7618, 7635, 7670, 7634, 7618, 7637, 7646, 7663, 7630, 7625, 7635, 7559, 7628, 7618, 7646, 7581, 7559, 1282, 1364, 1347, 1358, 1367, 1351, 1304, 1282, 9384, 9406, 9391, 9352, 9390, 9401, 9359, 9394, 9391, 9399, 9406, 9467, 9392, 9406, 9378, 9441, 9467, 3785, 3743, 3720, 3717, 3740, 3724, 3795, 3785, -415, -400, -403, -415, -2116, -2115, -2118, -2144, -7763, -7767, -7751, -7762, -7771, -7788, -7755, -7758, -7768, -2380, -2395, -2376, -2380, -2417, -2394, -2394, -168, -183, -172, -168, -157, -190, -15781, -15785, -15787, -15800, -15788, -15779, -15796, -15791, -15785, -15786, -15760, -15791, -15786, -15796, -3528, -3547, -3528, -3552, -3543, -6151, -6145, -6168, -6146, -6173, -6146, -6170, -6161, 6112, 6134, 6119, 6087, 6134, 6123, 6119, 6067, 6136, 6134, 6122, 6057, 6067, 2737, 2791, 2800, 2813, 2788, 2804, 2731, 2737, 3085, 3099, 3082, 3114, 3099, 3078, 3082, 3121, 3096, 3096, 3128, 3089, 3084, 3117, 3081, 3095, 3082, 3101, 3094, 3166, 3093, 3099, 3079, 3140, 3166, 5524, 5570, 5589, 5592, 5569, 5585, 5518, 5524, -24091, -24072, -24084, -24070, -24088, -24092, -29312, -29295, -29300, -29312, -29269, -29305, -29295, -29288, -29295, -29289, -29312, -29269, -29284, -29291, -29286, -29296, -29288, -29295, -29269, -29287, -29283, -29296, -29296, -29288, -29295, -29269, -29287, -29291, -29312, -29295, -29306, -29283, -29291, -29288, -31606, -31588, -31601, -31591, -31601, -31604, -31614, -31605, -31153, -31168, -31158, -31140, -31167, -31161, -31158, -24056, -24015, -24064, -24035, -24047, -24010, -24064, -24055, -24064, -24058, -24047, -24019, -24060, -24053, -24063, -24055, -24064, -24009, -24064, -24042, -28555, -28596, -28547, -28576, -28564, -28597, -28547, -28556, -28547, -28549, -28564, -28592, -28551, -28554, -28548, -28556, -28547, -28588, -28547, -28546, -28564, -28598, -28547, -28565, -25022, -24965, -25014, -25001, -24997, -24964, -25014, -25021, -25014, -25012, -24997, -24985, -25010, -25023, -25013, -25021, -25014, -24963, -25018, -25016, -25017, -24997, -24963, -25014, -24996, 28041, 28059, 28055, 28041, 28047, 28052, 28061, 26449, 26472, 26457, 26436, 26440, 26479, 26457, 26448, 26457, 26463, 26440, 26484, 26461, 26450, 26456, 26448, 26457, 26478, 26457, 26447, 25064, 25081, 25060, 25064, 25027, 25071, 25081, 25072, 25081, 25087, 25064, 25027, 25076, 25085, 25074, 25080, 25072, 25081, 25027, 25073, 25077, 25080, 25080, 25072, 25081, 27548, 27530, 27545, 27535, 27545, 27546, 27540, 27549, 24606, 24593, 24603, 24589, 24592, 24598, 24603, -129, -144, -134, -148, -143, -137, -134, -10328, -10306, -10323, -10309, -10323, -10322, -10336, -10327, -10734, -10749, -10722, -10734, -10695, -10731, -10749, -10742, -10749, -10747, -10734, -10695, -10738, -10745, -10744, -10750, -10742, -10749, -10695, -10741, -10737, -10750, -10750, -10742, -10749, -10695, -10741, -10745, -10734, -10749, -10732, -10737, -10745, -10742, -3943, -3953, -3940, -3958, -3940, -3937, -3951, -3944, -3875, -3959, -3944, -3963, -3959, -3934, -3954, -3944, -3951, -3944, -3938, -3959, -3934, -3947, -3940, -3949, -3943, -3951, -3944, -3934, -3952, -3948, -3943, -3943, -3951, -3944, -3934, -3952, -3940, -3959, -3944, -3953, -3948, -3940, -3951, -3875, -3948, -3954, -3875, -3891, -7124, -7107, -7136, -7124, -7161, -7125, -7107, -7116, -7107, -7109, -7124, -7161, -7120, -7111, -7114, -7108, -7116, -7107, -7161, -7115, -7119, -7108, -7108, -7116, -7107, -6351, -6361, -6348, -6366, -6348, -6345, -6343, -6352, -6283, -6367, -6352, -6355, -6367, -6390, -6362, -6352, -6343, -6352, -6346, -6367, -6390, -6339, -6348, -6341, -6351, -6343, -6352, -6390, -6344, -6340, -6351, -6351, -6343, -6352, -6283, -6340, -6362, -6283, -6299, -4138, -4113, -4130, -4157, -4145, -4120, -4130, -4137, -4130, -4136, -4145, -4109, -4134, -4139, -4129, -4137, -4130, -4119, -4130, -4152, -4203, -4180, -4195, -4224, -4212, -4181, -4195, -4204, -4195, -4197, -4212, -4176, -4199, -4202, -4196, -4204, -4195, -4172, -4195, -4194, -4212, -4182, -4195, -4213, -5819, -5764, -5811, -5808, -5796, -5765, -5811, -5820, -5811, -5813, -5796, -5792, -5815, -5818, -5812, -5820, -5811, -5766, -5823, -5809, -5824, -5796, -5766, -5811, -5797, 2416, 2406, 2423, 2391, 2406, 2427, 2423, 2380, 2405, 2405, 2373, 2412, 2417, 2391, 2412, 2404, 2404, 2415, 2406, 2369, 2422, 2423, 2423, 2412, 2413, 2339, 2408, 2406, 2426, 2361, 2339, 5524, 5570, 5589, 5592, 5569, 5585, 5518, 5524, -17766, -17773, -17788, -17768, -17791, -17773, -17763, -17766, -31496, -31503, -31514, -31494, -31517, -31503, -31489, -31496, -31511, -31609, -31592, -31611, -31592, -31609, -31589, -31536, -31527, -31548, -31531, -31533, -31511, -31547, -31551, -31521, -31550, -31531, -31522, -31511, -31547, -31523, -31521, -31528, 30972, 28685, 31710, 31692, 31692, 31706, 31691, 31692, 20574, 20556, 20556, 20570, 20555, 20556, 20496, 29499, 29490, 29491, 29481, 29486, 27577, 27568, 27569, 27563, 27633, 27563, 27563, 27577, 24795, 24775, 24798, 24780, 24770, 24773, 24820, 24781, 24772, 24773, 24799, 24709, 24799, 24799, 24781, -22193, 2680, 2670, 2687, 2655, 2670, 2675, 2687, 2628, 2661, 2637, 2660, 2681, 2648, 2684, 2658, 2687, 2664, 2659, 2603, 2656, 2670, 2674, 2609, 2603, 4345, 4271, 4280, 4277, 4268, 4284, 4323, 4345, -28375, 1008, 987, 1020, 1022, 1001, 1010, 1007, 996, 3901, 3862, 3889, 3891, 3876, 3903, 3874, 3881, 3938, 3774, 3733, 3762, 3760, 3751, 3772, 3745, 3754, 6934, 6973, 6938, 6936, 6927, 6932, 6921, 6914, 6985, 690, 676, 693, 661, 676, 697, 693, 654, 687, 647, 686, 691, 661, 686, 678, 678, 685, 676, 643, 692, 693, 693, 686, 687, 737, 682, 676, 696, 763, 737, 5225, 5183, 5160, 5157, 5180, 5164, 5235, 5225, 9335, 9313, 9328, 9296, 9325, 9328, 9320, 9313, 9252, 9327, 9313, 9341, 9278, 9252, 3532, 3482, 3469, 3456, 3481, 3465, 3542, 3532, -23311, -23304, -23415, 22560, 23638, -16072, -13758, -13735, -13760, -13760, -15460, -15457, -15465, -15430, -15465, -15405, -15470, -15459, -15465, -15405, -15459, -15466, -15484, -15430, -15465, -15405, -15467, -15462, -15459, -15465, -15451, -15462, -15466, -15484, -15439, -15478, -15430, -15465, -15415, -15405, -15883, -15902, -15881, -15893, -15898, -15900, -15902, -15922, -15901, -15961, -15934, -15873, -15900, -15902, -15881, -15885, -15890, -15896, -15895, 11159, 11166, 11145, 11157, 11148, 11166, 11152, 11159, 15940, 15949, 15962, 15942, 15967, 15949, 15939, 15940, 15957, 15931, 15908, 15929, 15908, 15931, 15911, 15980, 15973, 15992, 15977, 15983, 15957, 15993, 15997, 15971, 15998, 15977, 15970, 15957, 15993, 15969, 15971, 15972, -20088, -20050, -20043, -20047, -20080, -20039, -20054, -20039, -20048, -19972, -20068, -22157, -22145, -22210, -22231, -22210, -22218, -22221, -22210, -22211, -22221, -22214, -22254, -22214, -22222, -22224, -22227, -22234, -22145, -22174, -22145, -17225, -17221, -17162, -17158, -17181, -17194, -17154, -17162, -17164, -17175, -17182, -17221, -17242, -17221};

    /**
     * Attribute names accepted by getUseStringId; filled once by the static block below and only
     * read afterwards.
     */
    private static final List<String> dynamicTextAttributes = new ArrayList<>();
    /**
     * Scratch map from attribute name to parsed resource id, shared by every caller:
     * getUseStringId adds entries and dynamicText clears them after applying, so a getUseStringId
     * call made on its own leaves entries that the next dynamicText will still act on.
     */
    private static final Map<String, Integer> resourceIdMap = new HashMap<>();

    static {
        // Eight names, each decoded from its own consecutive range of encodedChars (0-4, 4-8, and
        // so on up to 43-57) with its own key.
        dynamicTextAttributes.add(decodeString(0, 4, 5854));
        dynamicTextAttributes.add(decodeString(4, 8, 1910));
        dynamicTextAttributes.add(decodeString(8, 13, 5660));
        dynamicTextAttributes.add(decodeString(13, 19, 12062));
        dynamicTextAttributes.add(decodeString(19, 26, 2485));
        dynamicTextAttributes.add(decodeString(26, 34, 2552));
        dynamicTextAttributes.add(decodeString(34, 43, 12181));
        dynamicTextAttributes.add(decodeString(43, 57, 7798));
    }

    /**
     * Depth-first over the tree; each view's RelativeLayout rules are remapped before its own id,
     * so rule anchors and view ids both pass through the same antiGetIdentifier mapping and keep
     * pointing at each other.
     */
    public static void replaceId(View v, String pkgName) {
        // Decoded once per call and placed between the values in the log line below.
        String separator = decodeString(948, 949, -16104);
        if (v == null)
            return;
        int viewId = v.getId();

        updateRelativeLayoutLayoutParams(v, pkgName);

        // The shift keeps only the top byte: 0x7f0a0012 >> 24 is 127, a framework id 0x01020014
        // gives 1, and ids with the high bit set give a negative number, so only ids whose top
        // byte is exactly 0x7f pass.
        if (viewId >> 24 >= 127) {
            String viewEntryName = "";
            try {
                // The entry name is used only for logging; if the skin resources cannot resolve
                // the id, a decoded placeholder is logged instead and the remap below still runs.
                String pkg = PluginManager.getInstance(pkgName).getSkinManager().getSkinResources().getResourceEntryName(viewId);
                viewEntryName = pkg;
            } catch (Exception e) {
                viewEntryName = decodeString(949, 953, -13780);
            }
            try {
                // Any failure here is logged and leaves the view's id unchanged; the children
                // below are still visited.
                int replaceId = PluginManager.getInstance(pkgName).getSkinManager().antiGetIdentifier(viewId);

                PluginLogger.detail(decodeString(953, 983, -15373) + viewId + separator + replaceId + separator + viewEntryName);
                v.setId(replaceId);
            } catch (Exception e) {
                PluginLogger.detail(decodeString(983, 1002, -15993));
                e.printStackTrace();
            }
        }
        // Children are visited whether or not the parent's own id was remapped.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                replaceId(vg.getChildAt(i), pkgName);
            }
        }
    }

    /**
     * Does nothing unless identity is non-empty and that plugin's dynamic text switch is on. The
     * attribute set is scanned once, then each widget type checks its own keys; a view can match
     * several blocks, for example a Switch is also a TextView, so it gets both the TextView keys
     * and the Switch keys. If getUseStringId or an apply method throws, the clear at the end is
     * skipped and the entries remain for the next call.
     */
    public static void dynamicText(View v, AttributeSet as, String identity) {
        if (identity == null || TextUtils.isEmpty(identity) || !PluginManager.getInstance(identity).getDynamicTextSwitch()) {
            return;
        }
        // Fills resourceIdMap with the ids of accepted attributes found on this view.
        getUseStringId(as);
        if (v instanceof TextView) {
            if (resourceIdMap.containsKey(decodeString(161, 165, -491))) {
                applyText(resourceIdMap.get(decodeString(161, 165, -491)), v, identity);
            }
            if (resourceIdMap.containsKey(decodeString(165, 169, -2092))) {
                applyHint(resourceIdMap.get(decodeString(165, 169, -2092)), v, identity);
            }
        }
        if (v instanceof SearchView) {
            if (resourceIdMap.containsKey(decodeString(169, 178, -7716))) {
                applySearchQueryHint(resourceIdMap.get(decodeString(169, 178, -7716)), v, identity);
            }
        }
        if (v instanceof Switch) {
            // Switch and ToggleButton look up the same two keys (ranges 185-191 and 178-185) and
            // differ only in which widget setter receives the text.
            if (resourceIdMap.containsKey(decodeString(185, 191, -212))) {
                applySwitchTextOn(resourceIdMap.get(decodeString(185, 191, -212)), v, identity);
            }
            if (resourceIdMap.containsKey(decodeString(178, 185, -2368))) {
                applySwitchTextOff(resourceIdMap.get(decodeString(178, 185, -2368)), v, identity);
            }
        }
        if (v instanceof ToggleButton) {
            if (resourceIdMap.containsKey(decodeString(185, 191, -212))) {
                applyToggleTextOn(resourceIdMap.get(decodeString(185, 191, -212)), v, identity);
            }
            if (resourceIdMap.containsKey(decodeString(178, 185, -2368))) {
                applyToggleTextOff(resourceIdMap.get(decodeString(178, 185, -2368)), v, identity);
            }
        }
        if (v instanceof AutoCompleteTextView) {
            if (resourceIdMap.containsKey(decodeString(191, 205, -15816))) {
                applyAutoCompleteHint(resourceIdMap.get(decodeString(191, 205, -15816)), v, identity);
            }
        }
        // android.widget.Toolbar exists from API 21, so the instanceof test is guarded by the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && v instanceof Toolbar) {
            if (resourceIdMap.containsKey(decodeString(205, 210, -3508))) {
                applyToolbarTitle(resourceIdMap.get(decodeString(205, 210, -3508)), v, identity);
            }
            if (resourceIdMap.containsKey(decodeString(210, 218, -6262))) {
                applyToolbarSubtitle(resourceIdMap.get(decodeString(210, 218, -6262)), v, identity);
            }
        }
        // Must stay after all apply calls; the map is static and would otherwise carry this view's
        // ids into the next one.
        resourceIdMap.clear();
    }

    /**
     * 更新RelativeLayout的LayoutParams的处理
     */
    public static void updateRelativeLayoutLayoutParams(View v, String pkgname) {
        // 处理LayoutParams
        ViewGroup.LayoutParams vlp = v.getLayoutParams();
        // v must be non-null, which replaceId checks before calling; a null LayoutParams fails the
        // instanceof test, so views without params are skipped.
        if (vlp instanceof RelativeLayout.LayoutParams) {

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            int[] rules = params2.getRules();
            // getRules is indexed by verb, e.g. rules[RelativeLayout.BELOW] holds the anchor id;
            // entries with a 0x7f top byte are rewritten via addRule with the mapped id, while 0
            // and RelativeLayout.TRUE (-1, which shifts to -1) are left alone.
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] >> 24 >= 127) {
                    params2.addRule(i, PluginManager.getInstance(pkgname).getSkinManager().antiGetIdentifier(rules[i]));
                }
            }

            // From API 23 the end and start rules are filled from the already remapped right-of
            // and left-of anchors whenever those still carry a 0x7f top byte.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (params2.getRule(RelativeLayout.RIGHT_OF) >> 24 >= 127) {
                    params2.addRule(RelativeLayout.END_OF, params2.getRule(RelativeLayout.RIGHT_OF));
                }
                if (params2.getRule(RelativeLayout.LEFT_OF) >> 24 >= 127) {
                    params2.addRule(RelativeLayout.START_OF, params2.getRule(RelativeLayout.LEFT_OF));
                }
            }

            // Setting the params back makes the view request a new layout with the rewritten
            // rules.
            v.setLayoutParams(params2);
        }
    }

    /**
     * Only TextView leaves receive the typeface; ViewGroups are recursed and any other view is
     * skipped, so buttons and edit fields, being TextViews, are covered.
     */
    public static void replaceFont(View v, Typeface typeface) {
        if (v == null || typeface == null)
            return;
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                replaceFont(vg.getChildAt(i), typeface);
            }
        }
    }

    /**
     * Asks MessageDigest for the algorithm named by a decoded string and digests the whole array;
     * returns null only when that algorithm is unavailable.
     */
    public static byte[] md5(byte[] source) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance(decodeString(943, 946, -23364));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md5.update(source);
        return md5.digest();
    }

    /**
     * Each byte is masked to 0..255 and written in lowercase hex, with a decoded one-character pad
     * placed before single-digit values so every byte takes two characters; e.g. (byte)0xFF gives
     * "ff" and 10 gives the pad followed by "a". A null array yields an empty string.
     */
    public static String hexBytesToString(byte[] value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            int i = b & 0xFF;
            if (Integer.toHexString(i).length() == 1)
                sb.append(decodeString(848, 849, -28391));
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Reads two characters per byte, high nibble first: "1f" gives (1 << 4) + 15 = 31. An odd
     * length throws StringIndexOutOfBoundsException on the last pair, e.g. "abc" sizes the array
     * to 1 but reads index 3; a non-hex character makes Character.digit return -1, which is folded
     * into the byte without an error.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] ret = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            ret[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(
                    hexString.charAt(i + 1), 16));
        }
        return ret;
    }

    /**
     * Builds one SkinFactory2 for identity and writes it into two private LayoutInflater fields,
     * named by decoded strings, of the inflater obtained from context, so later inflations through
     * it pass through the skin factory. Reflection failures are only printed; if the first set
     * succeeds and the second fails, only one field is hooked.
     */
    public static void hookLayoutInflater(Context context, String identity) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        try {
            SkinFactory2 skinFactory2 = new SkinFactory2(identity);
            Field field = LayoutInflater.class.getDeclaredField(decodeString(849, 857, 925));
            Field field2 = LayoutInflater.class.getDeclaredField(decodeString(857, 866, 3920));
            field.setAccessible(true);
            field2.setAccessible(true);
            field.set(layoutInflater, skinFactory2);
            field2.set(layoutInflater, skinFactory2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the Context overload but on a given inflater; its field names are decoded from
     * ranges 866-883 rather than 849-866.
     */
    public static void hookLayoutInflater(LayoutInflater layoutInflater, String identity) {
        try {
            SkinFactory2 skinFactory2 = new SkinFactory2(identity);
            Field field = LayoutInflater.class.getDeclaredField(decodeString(866, 874, 3795));
            Field field2 = LayoutInflater.class.getDeclaredField(decodeString(874, 883, 7035));
            field.setAccessible(true);
            field2.setAccessible(true);
            field.set(layoutInflater, skinFactory2);
            field2.set(layoutInflater, skinFactory2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a font file from the path FileHelper builds under the app's external files for a
     * decoded file name; any exception, including a missing file, returns null.
     */
    public static Typeface getTypeface(String fontName, Context ctx) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(FileHelper.getExternalFilePath(ctx, decodeString(800, 815, 24747)));
        } catch (Exception e) {
            return null;
        }
        return typeface;
    }

    /**
     * Treats language.getFontPath() as a font location: if it contains a decoded marker it is
     * split once on a decoded separator and the second part is loaded from assets, otherwise it is
     * loaded as a file path. With no location, a bundled asset at a decoded directory plus decoded
     * file name is used. A null AssetManager returns null before anything is tried.
     */
    public static Typeface getTypeface(AssetManager am, String fontName, LanguageInfo language) {
        String path4Font = "";
        if (language != null) {
            path4Font = language.getFontPath();
        }
        if (am == null)
            return null;
        Typeface typeface = null;
        try {
            if (!TextUtils.isEmpty(path4Font)) {
                if (path4Font.contains(decodeString(774, 780, 31679))) {
                    // Limit 2 keeps any further separators inside the asset path; if the separator
                    // is absent the array has one element, array[1] throws, and the method returns
                    // null without reaching the fallback.
                    String[] array = path4Font.split(decodeString(780, 787, 20543), 2);
                    typeface = Typeface.createFromAsset(am, array[1]);
                } else {
                    typeface = Typeface.createFromFile(path4Font);
                }
            }
            // Reached with typeface still null when path4Font is empty; a failure in the branches
            // above jumps to the catch instead.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(am, decodeString(787, 792, 29533) + File.separator + decodeString(792, 800, 27615));
            }
        } catch (Exception e) {
            return null;
        }
        return typeface;
    }

    /**
     * A null color list is ignored, so the view keeps its current colors.
     */
    public static void setTextColor(View v, ColorStateList colors) {
        if (v instanceof TextView) {
            if (colors != null)
                ((TextView) v).setTextColor(colors);
        }
    }

    public static void setLinkTextColor(View v, ColorStateList colors) {
        if (v instanceof TextView) {
            if (colors != null)
                ((TextView) v).setLinkTextColor(colors);
        }
    }

    public static void setTextColor(View v, int color) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }
    }

    public static void setLinkTextColor(View v, int color) {
        if (v instanceof TextView) {
            ((TextView) v).setLinkTextColor(color);
        }
    }

    /**
     * Only EditText hints are recolored; other TextViews with hints keep theirs.
     */
    public static void setHintTextColor(View v, int color) {
        if (v instanceof EditText) {
            ((TextView) v).setHintTextColor(color);
        }
    }

    public static void setImageViewSrc(View v, Drawable drawable) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(drawable);
        }
    }

    /**
     * Copies the bounds of the existing left compound drawable, so the view must already have one,
     * otherwise getCompoundDrawables()[0] is null and this throws; the set call also clears the
     * top, right and bottom drawables.
     */
    public static void setLeftDrawable(View v, Drawable drawable) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            drawable.setBounds(textView.getCompoundDrawables()[0].getBounds());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Same as setLeftDrawable using index 1 (top); the left, right and bottom drawables are
     * removed.
     */
    public static void setTopDrawable(View v, Drawable drawable) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            drawable.setBounds(textView.getCompoundDrawables()[1].getBounds());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Same as setLeftDrawable using index 2 (right); the other three sides are removed.
     */
    public static void setRightDrawable(View v, Drawable drawable) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            drawable.setBounds(textView.getCompoundDrawables()[2].getBounds());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Same as setLeftDrawable using index 3 (bottom); the other three sides are removed.
     */
    public static void setBottomDrawable(View v, Drawable drawable) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            drawable.setBounds(textView.getCompoundDrawables()[3].getBounds());
            textView.setCompoundDrawables(null, null, null, drawable);
        }
    }

    public static void setTextSize(View v, int textSize) {
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);// 默认是sp,COMPLEX_UNIT_PX会转成px
        }
    }

    /**
     * setBackground was added in API 16, so older devices use setBackgroundDrawable.
     */
    public static void setBackground(View v, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(drawable);
        } else {
            v.setBackground(drawable);
        }
    }

    /**
     * 适配ListView自定义分割线
     */
    public static void setDivider(View v, Drawable divider) {
        // The height is forced to 1 pixel after the divider is set, whatever the drawable's own
        // height.
        if (v instanceof ListView) {
            ListView listView = (ListView) v;
            listView.setDivider(divider);
            listView.setDividerHeight(1);
        }
    }

    public static void setPopupBackground(View v, Drawable drawable) {
        if (v instanceof AutoCompleteTextView) {
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) v;
            autoCompleteTextView.setDropDownBackgroundDrawable(drawable);
        }
    }

    /**
     * Runs only for one decoded Build.BRAND value, a non-empty identity whose plugin has skinning
     * on, and a TextView. Looks up a handle drawable in the application resources and, unlike
     * fixTextSelectHandleBug, overwrites all three handles: through the public setters from API
     * 29, through three private TextView int fields named by decoded strings on API 21 to 28, and
     * not at all below 21.
     */
    public static void fixHuaweiTextViewBug(View v, String identity) {
        if (!Build.BRAND.equals(decodeString(272, 278, -24147)) || identity == null || TextUtils.isEmpty(identity)
                || !PluginManager.getInstance(identity).getApplySkin() || !(v instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) v;
        int handleResId = 0;
        try {
            // getIdentifier returns 0 when nothing matches; getDrawable(0) then throws
            // Resources.NotFoundException, which the catch below prints.
            handleResId = textView.getContext().getApplicationContext().getResources()
                    .getIdentifier(decodeString(278, 312, -29196), decodeString(312, 320, -31506), decodeString(320, 327, -31186));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable handleDrawable = textView.getContext().getApplicationContext().getDrawable(handleResId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textView.setTextSelectHandle(handleDrawable);
                    textView.setTextSelectHandleRight(handleDrawable);
                    textView.setTextSelectHandleLeft(handleDrawable);
                } else {
                    // The three field writes are separate reflection steps; if a later field name
                    // is missing, earlier writes stay and the remaining ones are skipped.
                    Field resIdField = TextView.class.getDeclaredField(decodeString(327, 347, -23963));
                    resIdField.setAccessible(true);
                    resIdField.set(textView, handleResId);

                    Field nextResIdField = TextView.class.getDeclaredField(decodeString(347, 371, -28648));
                    nextResIdField.setAccessible(true);
                    nextResIdField.set(textView, handleResId);

                    Field lastResIdField = TextView.class.getDeclaredField(decodeString(371, 396, -25041));
                    lastResIdField.setAccessible(true);
                    lastResIdField.set(textView, handleResId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for another decoded brand and only below API 21, then writes one private TextView
     * int field with a resource id looked up by decoded name; if the lookup finds nothing, 0 is
     * written.
     */
    public static void fixSamsungTextViewBug(View v, String identity) {
        if (!Build.BRAND.equals(decodeString(396, 403, 28154))) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (identity == null || TextUtils.isEmpty(identity)
                || !PluginManager.getInstance(identity).getApplySkin() || !(v instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) v;
        try {
            Field field = TextView.class.getDeclaredField(decodeString(403, 423, 26428));
            //硬编码处理
            int resId = textView.getContext().getApplicationContext().getResources()
                    .getIdentifier(decodeString(423, 448, 24988), decodeString(448, 456, 27640), decodeString(456, 463, 24703));
            field.setAccessible(true);
            field.set(textView, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies on every brand: tries a first decoded resource name, then a second when the first
     * yields 0, and stops silently when both give 0. Each handle is set only while still empty
     * (null drawable from API 29, resource id 0 on API 21 to 28), so handles already supplied by
     * the theme or layout are kept.
     */
    public static void fixTextSelectHandleBug(View v, String identity) {
        // Package and type are shared by both lookups below.
        String defPackage = decodeString(463, 470, -226);
        String defType = decodeString(470, 478, -10292);
        if (identity == null || TextUtils.isEmpty(identity)
                || !PluginManager.getInstance(identity).getApplySkin() || !(v instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) v;
        int handleResId = 0;
        try {
            // Each lookup has its own catch, so a failure in the first still lets the second be
            // tried.
            try {
                handleResId = textView.getContext().getApplicationContext().getResources()
                        .getIdentifier(decodeString(478, 512, -10650), defType, defPackage);
            } catch (Exception e) {
                PluginLogger.detail(decodeString(512, 560, -3843));
            }
            if (handleResId == 0) {
                try {
                    handleResId = textView.getContext().getApplicationContext().getResources()
                            .getIdentifier(decodeString(560, 585, -7080), defType, defPackage);
                } catch (Exception e) {
                    PluginLogger.detail(decodeString(585, 624, -6315));
                }
            }
            if (handleResId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable handleDrawable = textView.getContext().getApplicationContext().getDrawable(handleResId);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (textView.getTextSelectHandle() == null) {
                            textView.setTextSelectHandle(handleDrawable);
                        }
                        if (textView.getTextSelectHandleRight() == null) {
                            textView.setTextSelectHandleRight(handleDrawable);
                        }
                        if (textView.getTextSelectHandleLeft() == null) {
                            textView.setTextSelectHandleLeft(handleDrawable);
                        }
                    } else {
                        Field resIdField = TextView.class.getDeclaredField(decodeString(624, 644, -4165));
                        resIdField.setAccessible(true);
                        // 仅在资源id尚未设置时才赋值
                        if (resIdField.getInt(textView) == 0) {
                            resIdField.set(textView, handleResId);
                        }

                        Field nextResIdField = TextView.class.getDeclaredField(decodeString(644, 668, -4104));
                        nextResIdField.setAccessible(true);
                        if (nextResIdField.getInt(textView) == 0) {
                            nextResIdField.set(textView, handleResId);
                        }

                        Field lastResIdField = TextView.class.getDeclaredField(decodeString(668, 693, -5848));
                        lastResIdField.setAccessible(true);
                        if (lastResIdField.getInt(textView) == 0) {
                            lastResIdField.set(textView, handleResId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes with commit, which saves synchronously and blocks the caller until the write
     * finishes; mode 0 is a private preferences file. Failures are logged, not thrown.
     */
    public static void saveForceShutdownSkin(Context context, boolean forceShutdown) {
        try {
            context.getSharedPreferences(decodeString(1002, 1010, 11225), Context.MODE_PRIVATE).edit().putBoolean(decodeString(1010, 1042, 15882), forceShutdown).commit();
        } catch (Exception e) {
            PluginLogger.logStackTrace(e);
        }
    }

    /**
     * Returns false when the flag was never written or reading fails. Its preference name and key
     * come from different table ranges than saveForceShutdownSkin's and must decode to the same
     * strings for the saved flag to be seen.
     */
    public static boolean getForceShutdownSkin(Context context) {
        try {
            return context.getSharedPreferences(decodeString(732, 740, -17708), Context.MODE_PRIVATE).getBoolean(decodeString(740, 772, -31562), false);
        } catch (Exception e) {
            PluginLogger.logStackTrace(e);
        }
        return false;
    }

    /**
     * Pattern shared by all apply methods: only 0x7f ids are handled, the id becomes its entry
     * name through the skin manager's resources, and text is set only when TextCache holds that
     * name, passed through parseString so marked HTML becomes styled text; otherwise the view
     * keeps its inflated text. Each replacement is logged with the name and value.
     */
    private static void applyText(int rawTextResId, View v, String identity) {
        if (rawTextResId >> 24 >= 127) {
            // resolveResourceName returns an empty string on failure, so an unresolvable id is
            // looked up under the empty key.
            String resName = resolveResourceName(rawTextResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((TextView)v).setText(parseString(contentStr));
                PluginLogger.detail(decodeString(218, 231, 6035) + resName + decodeString(231, 239, 2705) + contentStr);
            }
        }
    }

    /**
     * Same flow as applyText, but sets the TextView hint.
     */
    private static void applyHint(int rawHintResId, View v, String identity) {
        if (rawHintResId >> 24 >= 127) {
            String resName = resolveResourceName(rawHintResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((TextView)v).setHint(parseString(contentStr));
                PluginLogger.detail(decodeString(88, 102, 7259) + resName + decodeString(102, 110, 2530) + contentStr);
            }
        }
    }

    /**
     * dynamicText calls this only after its ToggleButton check, so the cast holds.
     */
    private static void applyToggleTextOn(int rawTextOnResId, View v, String identity) {
        if (rawTextOnResId >> 24 >= 127) {
            String resName = resolveResourceName(rawTextOnResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((ToggleButton)v).setTextOn(parseString(contentStr));
                PluginLogger.detail(decodeString(883, 913, 705) + resName + decodeString(913, 921, 5193) + contentStr);
            }
        }
    }

    /**
     * Same as applyToggleTextOn, for the off label.
     */
    private static void applyToggleTextOff(int rawTextOffResId, View v, String identity) {
        if (rawTextOffResId >> 24 >= 127) {
            String resName = resolveResourceName(rawTextOffResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((ToggleButton)v).setTextOff(parseString(contentStr));
                PluginLogger.detail(decodeString(693, 724, 2307) + resName + decodeString(724, 732, 5556) + contentStr);
            }
        }
    }

    /**
     * dynamicText calls this only after its Switch check; sets the on label.
     */
    private static void applySwitchTextOn(int rawTextOnResId, View v, String identity) {
        if (rawTextOnResId >> 24 >= 127) {
            String resName = resolveResourceName(rawTextOnResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((Switch)v).setTextOn(parseString(contentStr));
                PluginLogger.detail(decodeString(816, 840, 2571) + resName + decodeString(840, 848, 4313) + contentStr);
            }
        }
    }

    /**
     * Same as applySwitchTextOn, for the off label.
     */
    private static void applySwitchTextOff(int rawTextOffResId, View v, String identity) {
        if (rawTextOffResId >> 24 >= 127) {
            String resName = resolveResourceName(rawTextOffResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((Switch)v).setTextOff(parseString(contentStr));
                PluginLogger.detail(decodeString(239, 264, 3198) + resName + decodeString(264, 272, 5556) + contentStr);
            }
        }
    }

    /**
     * Sets the SearchView query hint through the shared lookup.
     */
    private static void applySearchQueryHint(int rawQueryHintResId, View v, String identity) {
        if (rawQueryHintResId >> 24 >= 127) {
            String resName = resolveResourceName(rawQueryHintResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((SearchView)v).setQueryHint(parseString(contentStr));
                PluginLogger.detail(decodeString(110, 128, 7591) + resName + decodeString(128, 136, 1314) + contentStr);
            }
        }
    }

    /**
     * dynamicText calls this only from API 21, where android.widget.Toolbar exists.
     */
    private static void applyToolbarTitle(int rawTitleResId, View v, String identity) {
        if (rawTitleResId >> 24 >= 127) {
            String resName = resolveResourceName(rawTitleResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((Toolbar)v).setTitle(parseString(contentStr));
                PluginLogger.detail(decodeString(921, 935, 9220) + resName + decodeString(935, 943, 3564) + contentStr);
            }
        }
    }

    /**
     * Same as applyToolbarTitle, for the subtitle.
     */
    private static void applyToolbarSubtitle(int rawSubTitleResId, View v, String identity) {
        if (rawSubTitleResId >> 24 >= 127) {
            String resName = resolveResourceName(rawSubTitleResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((Toolbar)v).setSubtitle(parseString(contentStr));
                PluginLogger.detail(decodeString(136, 153, 9435) + resName + decodeString(153, 161, 3817) + contentStr);
            }
        }
    }

    /**
     * Sets the completion hint shown with the drop-down list, not the field's own hint.
     */
    private static void applyAutoCompleteHint(int rawAutoCompleteHintResId, View v, String identity) {
        if (rawAutoCompleteHintResId >> 24 >= 127) {
            String resName = resolveResourceName(rawAutoCompleteHintResId, identity);
            if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(resName)) {
                String contentStr = TextCache.getInstance().textHashMap.get(resName);
                ((AutoCompleteTextView)v).setCompletionHint(parseString(contentStr));
                PluginLogger.detail(decodeString(57, 80, 6372) + resName + decodeString(80, 88, 3329) + contentStr);
            }
        }
    }

    /**
     * Uses the skin manager's getResources, whereas replaceId uses getSkinResources; any
     * exception, such as an unknown id, yields an empty string.
     */
    private static String resolveResourceName(int rawTextResId, String identity) {
        try {
            return PluginManager.getInstance(identity).getSkinManager().getResources().getResourceEntryName(rawTextResId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For each attribute whose name is in dynamicTextAttributes and whose value starts with a
     * decoded one-character prefix, the rest is parsed as a decimal id: the prefix followed by
     * "2131230720" stores 2131230720 (0x7f080000). A repeated name overwrites the earlier entry; a
     * non-numeric rest throws NumberFormatException to the caller.
     */
    public static void getUseStringId(AttributeSet as) {
        for (int i = 0; i < as.getAttributeCount(); i++) {
            String attributeName = as.getAttributeName(i);
            if (dynamicTextAttributes.contains(attributeName)) {
                String attributeValue = as.getAttributeValue(i);
                if (attributeValue.startsWith(decodeString(815, 816, -22257))) {
                    resourceIdMap.put(attributeName, Integer.parseInt(attributeValue.substring(1)));
                }
            }
        }
    }

    /**
     * Compares through string concatenation, so null becomes the text "null": equal(null, null) is
     * true and equal(null, "null") is also true.
     */
    public static boolean equal(String a, String b){
        return ("" + a).equals("" + b);
    }

    /**
     * Converts only when src starts and ends with the two decoded marker characters; the Spanned
     * result is flattened by toString, dropping styling. A null src throws inside the try and
     * comes back as null.
     */
    public static String getTextFromHtml(String src) {
        String result = src;
        try {
            if (src.startsWith(decodeString(772, 773, 30912)) && src.endsWith(decodeString(773, 774, 28723))) {
                result = Html.fromHtml(src).toString();
            }
        } catch (Exception e) {
            result = src;
        }
        return result;
    }

    /**
     * Like getTextFromHtml but keeps the Spanned result, so styling reaches the widget; unmarked
     * text is returned as the original String.
     */
    public static CharSequence parseString(String src) {
        CharSequence result = src;
        try {
            if (src.startsWith(decodeString(946, 947, 22556)) && src.endsWith(decodeString(947, 948, 23656))) {
                result = Html.fromHtml(src);
            }
        } catch (Exception e) {
            result = src;
        }
        return result;
    }

    /**
     * An out-of-range start returns target unchanged, e.g. getSubstring("abc", 5) gives "abc"; a
     * null target is not caught and throws NullPointerException.
     */
    public static String getSubstring(String target, int start) {
        String result = target;
        try {
            result = target.substring(start);
        } catch (StringIndexOutOfBoundsException e) {

        }
        return result;
    }

    /**
     * Always false from API 26. Otherwise val estimates the heap still obtainable: maxMemory minus
     * the used part (totalMemory - freeMemory). With max 256 MB, total 100 MB and free 20 MB, val
     * is 176 MB, so TRIM_MEMORY_SKIN gives false, while a 64 MB max would give true. The other
     * categories use cutoffs of 20, 15 and 10 MB; any other value gives false.
     */
    public static boolean shouldTrimMemory(int trimMemoryType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            long val = runtime.maxMemory() + runtime.freeMemory() - runtime.totalMemory();
            StringBuilder sb = new StringBuilder(decodeString(1042, 1053, -20004));
            sb.append(trimMemoryType).append(decodeString(1053, 1073, -22177)).append(val).append(decodeString(1073, 1087, -17253)).append(runtime.maxMemory());
            if (TRIM_MEMORY_SKIN == trimMemoryType) {
                // Thresholds are in bytes, e.g. 90 * 1024 * 1024 = 94,371,840; the int products
                // fit without overflow and are widened when compared with the long values.
                return runtime.maxMemory() < 90 * 1024 * 1024 || val < 40 * 1024 * 1024;
            } else if (TRIM_MEMORY_ASSIST_BACKGROUND_ACTIVITY == trimMemoryType) {
                return val < 20 * 1024 * 1024;
            } else if (TRIM_MEMORY_ASSIST_BACKGROUND_VIEW == trimMemoryType) {
                return val < 15 * 1024 * 1024;
            } else if (TRIM_MEMORY_SHADOW == trimMemoryType) {
                return val < 10 * 1024 * 1024;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Copies encodedChars[start, end) into a new char array, XORing each entry with xorVal and
     * keeping the low 16 bits; for example 100 ^ 37 gives 65, the char 'A'. Negative entries and
     * keys work because both are sign-extended to int before the XOR and the cast drops the high
     * bits. end must not be below start or past the table's length.
     */
    private static String decodeString(int start, int end, int xorVal) {
        char[] decodedChars = new char[end - start];
        int origIdx = 0;
        int decodeIdx = start;
        while(decodeIdx < end){
            decodedChars[origIdx] = (char)(encodedChars[decodeIdx] ^ xorVal);
            origIdx++;
            decodeIdx++;
        }

        return new String(decodedChars);
    }

}
