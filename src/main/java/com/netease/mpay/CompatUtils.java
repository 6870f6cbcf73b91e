/*
 * Decides screen orientation, action bar handling and whether optional login features can be used
 * at runtime. Feature answers come from three sources: values stored with putFeatureValue, flags
 * forced on with putFeatureFlag, and runtime probes that combine SDK levels with reflective
 * Class.forName checks. isFeatureEnabled first applies per-feature installed-app gates, then
 * requires a usable value from getFeatureValue, then asks isFeatureSupported. The two feature maps
 * are static, created lazily and written under the class lock. Every string is XOR-decoded on
 * demand from one shared table, with its own index range and key.
 */
package com.netease.mpay;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Window;

import com.netease.mpay.auth.Credential;
import com.netease.mpay.widget.BaseDialog;
import com.netease.mpay.widget.GameIconLoader;
import com.netease.mpay.widget.SimOperatorHelper;
import com.netease.mpay.widget.ViewUtils;

import java.security.InvalidParameterException;
import java.util.Locale;

public class CompatUtils {
    /**
     * When true, shouldHideActionBar returns false, so hideActionBar takes its fullscreen branch
     * in a landscape configuration instead of hiding the action bar.
     */
    public static boolean actionBarDisabled;
    /**
     * Per-feature values keyed by feature id, null until the first putFeatureValue;
     * getFeatureValue reads it for every feature except 4 and 5.
     */
    private static SparseArray<Object> featureValues;
    /**
     * Holds only true entries, because a false flag removes the key; a missing key means
     * isFeatureSupported falls through to its probes.
     */
    private static SparseArray<Boolean> featureCache;
    public static int defaultOrientation = -1;
    /**
     * Encoded characters for all strings of this class; each string is a contiguous slice decoded
     * with its own key.
     */
    private static short[] encodedStrings = {3856, 3846, 3863, 3885, 3842, 3861, 3850, 3844, 3842, 3863, 3850, 3852, 3853, 3873, 3842, 3857, 3929, 3907, 919, 923, 921, 986, 922, 913, 896, 913, 917, 903, 913, 986, 913, 900, 917, 909, 986, 903, 912, 927, 986, 919, 923, 902, 913, 986, 945, 900, 917, 909, 956, 913, 920, 900, 913, 902, 7556, 7645, 7634, 7627, 7642, 7619, 7556, 7677, 7666, 7674, 7627, 7635, 7663, 7620, 7646, 7640, 7635, 7659, 7625, 7646, 7619, 7644, 7619, 7646, 7635, 8411, 8322, 8333, 8340, 8325, 8348, 8411, 8354, 8365, 8368, 8347, 8321, 8327, 8332, 8372, 8342, 8321, 8348, 8323, 8348, 8321, 8332, 7763, 7753, 7797, 7803, 7759, 7758, 7762, 7785, 7759, 7754, 7754, 7765, 7752, 7758, 7706, 7772, 7771, 7766, 7753, 7775, 7702, 7706, 7759, 7764, 7761, 7764, 7765, 7757, 7764, 7706, 7765, 7771, 7759, 7758, 7762, 7706, 7769, 7766, 7763, 7775, 7764, 7758, 7706, 7754, 7771, 7752, 7771, 7767, 7706, 7758, 7747, 7754, 7775, 7707, 5722, 5684, 5685, 5678, 5722, 5692, 5685, 5679, 5684, 5694, 5723, 5305, 5301, 5303, 5364, 5307, 5302, 5299, 5290, 5307, 5283, 5364, 5289, 5310, 5297, 5364, 5307, 5290, 5290, 5364, 5258, 5307, 5283, 5262, 5307, 5289, 5297, 3835, 3830, 5008, 5020, 5022, 5085, 5021, 5014, 4999, 5014, 5010, 4992, 5014, 5085, 5021, 5014, 4995, 5010, 5012, 5012, 4993, 5014, 5012, 5010, 4999, 5014, 5085, 4992, 5015, 5016, 5085, 4998, 5021, 5018, 5020, 5021, 4995, 5010, 5002, 5085, 5030, 5021, 5018, 5020, 5021, 5027, 5010, 5002, 5042, 5008, 4999, 5018, 4997, 5018, 4999, 5002, 3618, 3622, 3685, 3634, 3618, 3635, 3618, 3621, 3685, 3640, 3631, 3616, 3685, 3626, 3643, 3618, 3685, 3602, 3603, 3594, 3611, 3586, 3597, 3626, 3624, 3647, 3620, 3641, 3634, 8004, 8008, 8010, 7945, 8005, 8011, 8014, 8029, 8029, 8006, 8021, 8003, 7945, 8010, 8008, 8005, 8014, 8011, 8002, 7945, 8006, 8018, 8019, 8015, 7945, 8042, 8008, 8005, 8014, 8011, 8002, 8038, 8018, 8019, 8015, 8444, 8432, 8434, 8369, 8427, 8442, 8433, 8444, 8442, 8433, 8427, 8369, 8444, 8432, 8433, 8433, 8442, 8444, 8427, 8369, 8444, 8432, 8434, 8434, 8432, 8433, 8369, 8412, 8432, 8433, 8428, 8427, 8446, 8433, 8427, 8428, 3594, 3613, 3602, 3590, 3599, 3612, 3595, 3594, 3600, 3606, 3607, 9147, 9126, 9149, 9126, 9145, 9126, 9188, 9185, 9212, 9197, 506, 419, 428, 437, 420, 445, 506, 387, 396, 401, 442, 416, 422, 429, 405, 439, 416, 445, 418, 445, 416, 429, 5150, 5138, 5136, 5203, 5129, 5144, 5139, 5150, 5144, 5139, 5129, 5203, 5136, 5136, 5203, 5138, 5133, 5144, 5139, 5134, 5145, 5142, 5203, 5150, 5138, 5139, 5134, 5129, 5148, 5139, 5129, 5134, 5203, 5183, 5128, 5140, 5137, 5145, 1571, 1588, 1595, 1583, 1593, 1598, 1572, 7182, 7196, 7184, 7169, 7184, 7191, 7210, 7197, 7186, 7216, 7191, 7181, 7257, 7236, 7257, 4503, 4507, 4505, 4570, 4505, 4507, 4487, 4480, 4507, 4506, 4497, 4570, 4507, 4484, 4497, 4506, 4570, 4487, 4496, 4511, 4570, 4537, 4533, 4481, 4480, 4508, 4533, 4484, 4509, 1682, 1694, 1692, 1759, 1683, 1672, 1669, 1684, 1685, 1680, 1695, 1682, 1684, 1759, 1666, 1685, 1690, 1759, 1694, 1665, 1684, 1695, 1759, 1685, 1694, 1668, 1672, 1688, 1695, 1759, 1680, 1665, 1688, 1759, 1717, 1694, 1668, 1704, 1688, 1695, 1726, 1665, 1684, 1695, 1712, 1665, 1688, 3153, 3165, 3167, 3100, 3164, 3159, 3142, 3159, 3155, 3137, 3159, 3100, 3164, 3163, 3137, 3100, 3139, 3143, 3163, 3153, 3161, 3166, 3165, 3157, 3163, 3164, 3100, 3171, 3143, 3163, 3153, 3161, 3198, 3165, 3157, 3163, 3164, 7502, 7490, 7488, 7427, 7498, 7490, 7490, 7498, 7489, 7496, 7427, 7500, 7491, 7497, 7519, 7490, 7492, 7497, 7427, 7498, 7488, 7518, 7427, 7502, 7490, 7488, 7488, 7490, 7491, 7427, 7500, 7517, 7492, 7427, 7530, 7490, 7490, 7498, 7489, 7496, 7532, 7517, 7492, 7534, 7489, 7492, 7496, 7491, 7513, 4981, 4985, 4987, 4920, 4976, 4983, 4981, 4979, 4980, 4985, 4985, 4989, 4920, 4944, 4983, 4981, 4979, 4980, 4985, 4985, 4989, 4933, 4978, 4989, 4928, 4979, 4964, 4965, 4991, 4985, 4984, 8113, 8125, 8127, 8188, 8097, 8123, 8124, 8115, 8188, 8101, 8119, 8123, 8112, 8125, 8188, 8097, 8118, 8121, 8188, 8125, 8098, 8119, 8124, 8115, 8098, 8123, 8188, 8091, 8069, 8080, 8083, 8066, 8091, 1103, 1091, 1089, 1026, 1090, 1097, 1112, 1097, 1101, 1119, 1097, 1026, 1090, 1112, 1113, 1090, 1093, 1119, 1096, 1095, 1026, 1102, 1101, 1119, 1097, 1026, 1113, 1112, 1093, 1088, 1119, 1026, 1150, 1097, 1119, 1145, 1112, 1093, 1088, 1119, 7594, 7590, 7588, 7655, 7591, 7596, 7613, 7596, 7592, 7610, 7596, 7655, 7591, 7613, 7612, 7591, 7584, 7610, 7597, 7586, 7655, 7596, 7601, 7613, 7596, 7611, 7591, 7592, 7589, 7655, 7609, 7611, 7590, 7613, 7590, 7594, 7590, 7589, 7655, 7577, 7611, 7590, 7613, 7590, 7594, 7590, 7589, 7556, 7592, 7591, 7592, 7598, 7596, 7611, 484, 488, 490, 425, 489, 482, 499, 482, 486, 500, 482, 425, 489, 499, 498, 489, 494, 500, 483, 492, 425, 490, 488, 483, 498, 491, 482, 500, 425, 486, 503, 494, 425, 458, 488, 483, 498, 491, 482, 500, 458, 486, 489, 486, 480, 482, 501, 7398, 7402, 7400, 7339, 7403, 7392, 7409, 7392, 7396, 7414, 7392, 7339, 7403, 7409, 7408, 7403, 7404, 7414, 7393, 7406, 7339, 7382, 7393, 7406, 7371, 7392, 7409, 7392, 7396, 7414, 7392, 4948, 4952, 4954, 4889, 4953, 4946, 4931, 4946, 4950, 4932, 4946, 4889, 4953, 4931, 4930, 4953, 4958, 4932, 4947, 4956, 4889, 4950, 4950, 4932, 4889, 4982, 4953, 4931, 4958, 4982, 4947, 4947, 4958, 4948, 4931, 4958, 4952, 4953};

    // XOR-decodes the characters [start, end) of the table with the given key.
    private static String decodeString(int start, int end, int key) {
        // Needs start <= end within the table; a reversed range throws NegativeArraySizeException
        // and an overlong one throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The XOR result is narrowed to char, so only the low 16 bits of the key matter.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Maps mScreenOrientation to Android requested-orientation constants: 1 gives portrait (1), 2
     * gives landscape (0), 3 gives sensor landscape (6) and 4 gives reverse landscape (8) on API 9
     * and above, and plain landscape (0) on older devices; a null config or an unknown code gives
     * portrait.
     */
    public static int orientationFor(MpayConfig mpayConfig) {
        if (mpayConfig == null) {
            return 1;
        }
        switch (mpayConfig.mScreenOrientation) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    return 6;
                }
                return 0;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    return 8;
                }
                return 0;
            default:
                return 1;
        }
    }

    /**
     * The dialog is shown before its window is styled, so the window already exists when it is
     * changed. The transparent ColorDrawable removes the default frame, and gravity 17
     * (Gravity.CENTER) centers the dialog.
     */
    public static Dialog createAlertDialog(Context context, boolean option) {
        BaseDialog baseDialog = new BaseDialog(context, PluginHolder.getPluginManager().getId(R.style.NeteaseMpay_AlertDialog));
        baseDialog.show();
        PluginHolder.getPluginManager().playSound(2);
        baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        baseDialog.getWindow().setGravity(Gravity.CENTER);
        return baseDialog;
    }

    /**
     * The map is created on first use under the class lock; a second put for the same feature
     * replaces the earlier value.
     */
    public static synchronized void putFeatureValue(int feature, Object value) {
        if (featureValues == null) {
            featureValues = new SparseArray<>();
        }
        featureValues.put(feature, value);
    }

    /**
     * Turning a flag off only removes it from the cache, so the feature goes back to being probed;
     * if the cache was never created, disabling does nothing.
     */
    public static synchronized void putFeatureFlag(int feature, boolean enabled) {
        if (enabled) {
            if (featureCache == null) {
                featureCache = new SparseArray<>();
            }
            featureCache.put(feature, true);
        } else if (featureCache != null) {
            featureCache.remove(feature);
        }
    }

    /**
     * The style id is resolved through the plugin manager rather than used as a raw resource id;
     * like any setTheme call, it affects only views inflated afterwards.
     */
    public static void applyLoginTheme(Activity activity) {
        activity.setTheme(PluginHolder.getPluginManager().getId(R.style.NeteaseMpay_Login_LoginTheme));
    }

    /**
     * Every exception is logged and swallowed, so an orientation request the platform rejects
     * never aborts the calling activity code.
     */
    public static void applyOrientation(Activity activity, MpayConfig mpayConfig) {
        Exception exc;
        try {
            int orientationFor = orientationFor(mpayConfig);
            // The orientation is set only when it differs from the current request, which avoids a
            // redundant call that could restart the activity.
            if (activity.getRequestedOrientation() != orientationFor) {
                activity.setRequestedOrientation(orientationFor);
            }
        } catch (InvalidParameterException e) {
            exc = e;
            Logger.log(exc);
        } catch (IllegalStateException e2) {
            exc = e2;
            Logger.log(exc);
        } catch (Exception e3) {
            exc = e3;
            Logger.log(exc);
        }
    }

    /**
     * In a landscape configuration with the action bar allowed, hides an Activity's action bar; a
     * non-Activity context gets nothing. In a landscape configuration with the action bar
     * disabled, makes the window layout fullscreen instead. In a portrait configuration it does
     * nothing.
     */
    public static void hideActionBar(Context context, Window window) {
        if (shouldHideActionBar(context)) {
            try {
                if (context instanceof Activity) {
                    ActionBar actionBar = ((Activity) context).getActionBar();
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                }
            } catch (Exception e) {
                Logger.log(decodeString(0, 18, 3939) + e);
            }
        } else if (isLandscapeConfig(context)) {
            ViewUtils.setLayoutFullscreen(window);
        }
    }

    public static void setActionBarDisabled(boolean disabled) {
        actionBarDisabled = disabled;
    }

    /**
     * The class probe runs first, so its absence is logged even on devices below API 19.
     */
    public static boolean checkKitKatFeature() {
        return isClassAvailable(decodeString(18, 54, 1012)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Codes 2 to 4 are the mScreenOrientation values that orientationFor turns into landscape
     * variants; 1 and any unknown code count as portrait.
     */
    public static boolean isNonPortraitOrientation(int orientation) {
        switch (orientation) {
            case 1:
                return false;
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    private static boolean shouldHideActionBar(Context context) {
        return isLandscapeConfig(context) && !actionBarDisabled;
    }

    // A feature forced on through putFeatureFlag counts as supported; otherwise its runtime requirements are probed.
    static boolean isFeatureSupported(Context context, int feature) {
        // These SDK floors are checked before the forced-flag cache, so putFeatureFlag cannot
        // enable feature 21 or 9 below API 16, or feature 18 below API 21.
        if (21 == feature && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        if (9 == feature && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        if (18 == feature && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // The default of false makes a missing key read as not forced.
        if (featureCache != null && featureCache.get(feature, false).booleanValue()) {
            return true;
        }
        // Each probe is wrapped so that any exception means unsupported; feature ids without a
        // case fall to the default and count as supported.
        switch (feature) {
            case 3:
                try {
                    return isClassAvailable(decodeString(644, 677, 8146));
                } catch (Exception e) {
                    return false;
                }
            case 4:
                try {
                    // Feature 4 needs the FIRST icon value, API 15 or above (the test is > 14) and
                    // a specific class; a fresh loader is built on each call.
                    GameIconLoader loader = new GameIconLoader(context);
                    if (loader.hasValue(GameIconLoader.Kind.FIRST) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && isClassAvailable(decodeString(613, 644, 4886))) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            case 5:
                try {
                    GameIconLoader loader = new GameIconLoader(context);
                    // Feature 5 needs both the THIRD and SECOND icon values as well as a class
                    // probe.
                    if (loader.hasValue(GameIconLoader.Kind.THIRD) && loader.hasValue(GameIconLoader.Kind.SECOND) && isClassAvailable(decodeString(564, 613, 7469))) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            case 7:
                try {
                    return isClassAvailable(decodeString(527, 564, 3122));
                } catch (Exception e) {
                    return false;
                }
            case 9:
                try {
                    // First requires a class named relative to the app's own package, then reads a
                    // static Integer field reflectively, logs it, and accepts only an exact match
                    // with 638058496. A missing class or field, or a null field value, ends in the
                    // catch and returns false.
                    Class.forName(context.getPackageName() + decodeString(369, 391, 468));
                    Class cls2 = Class.forName(decodeString(391, 429, 5245));
                    Integer num = (Integer) cls2.getField(decodeString(429, 436, 1648)).get(cls2);
                    Logger.log(decodeString(436, 451, 7289) + num);
                    if (num.intValue() == 638058496) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            case 10:
                try {
                    Class cls3 = Class.forName(decodeString(312, 348, 8351));
                    // Calling equals on the decoded literal makes a null or non-String field value
                    // read as false instead of throwing.
                    return decodeString(359, 369, 9096).equals(cls3.getField(decodeString(348, 359, 3673)).get(cls3));
                } catch (Exception e) {
                    return false;
                }
            case 18:
                try {
                    return isClassAvailable(decodeString(277, 312, 7975));
                } catch (Exception e) {
                    return false;
                }
            case 19:
                try {
                    return isClassAvailable(decodeString(248, 277, 3659));
                } catch (Exception e) {
                    return false;
                }
            case 21:
                try {
                    return isClassAvailable(decodeString(480, 527, 1777));
                } catch (Exception e) {
                    return false;
                }
            case 23:
                try {
                    return isClassAvailable(decodeString(451, 480, 4596));
                } catch (Exception e) {
                    return false;
                }
            default:
                return true;
        }
    }

    /**
     * Class.forName also initializes the class. A missing class is logged with a suffix; errors
     * such as linkage or initializer failures are caught by the Throwable branch and logged. Both
     * cases return false.
     */
    public static boolean isClassAvailable(String str) {
        try {
            Class.forName(str);
            return true;
        } catch (Exception e) {
            Logger.log(str + decodeString(155, 166, 5754));
        } catch (Throwable th) {
            Logger.log(th);
        }
        return false;
    }

    /**
     * True when UniSDK's anti-addiction module is in the app, so AASProxy can run on it instead of
     * mpay's own copy.
     */
    public static boolean isAasAvailable() {
        return isClassAvailable("com.netease.ntunisdk.aas.AntiAddiction");
    }

    /**
     * Each of these three checks reports only whether one particular class can be loaded.
     */
    public static boolean checkFeatureF() {
        return isClassAvailable(decodeString(771, 818, 391));
    }

    public static boolean checkFeatureG() {
        return isClassAvailable(decodeString(818, 849, 7301));
    }

    public static boolean checkFeatureH() {
        return isClassAvailable(decodeString(849, 887, 4919));
    }

    /**
     * Features 18 and 24 return straight from the switch. Features 9, 10, 19 and 23 must pass an
     * installed-app gate before the shared value check, and all other features go directly to it.
     * Example: feature 10 with an app installed, the stored value "abc" and a passing probe gives
     * true; the same with "" gives false.
     */
    public static boolean isFeatureEnabled(Context context, int feature) {
        switch (feature) {
            case 9:
                try {
                    // Class.forName throws instead of returning when the class is missing, so that
                    // case ends in the catch and returns false.
                    if (Class.forName(context.getPackageName() + decodeString(79, 101, 8437)) == null || !PackageUtils.isDefaultAppInstalled(context)) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                break;
            case 10:
                if (!PackageUtils.isAnyAppInstalled(context)) {
                    return false;
                }
                break;
            case 18:
                // Feature 18 ignores any stored value and depends only on BlizzardLoginFlow being
                // initialized and on the probe.
                if (!BlizzardLoginFlow.isInitialized() || !isFeatureSupported(context, feature)) {
                    return false;
                }
                return true;
            case 19:
                if (!PackageUtils.isThirdAppInstalled(context)) {
                    return false;
                }
                break;
            case 23:
                if (!PackageUtils.isMoAppInstalled()) {
                    return false;
                }
                break;
            case 24:
                // Feature 24 skips both the value check and isFeatureSupported.
                return PackageUtils.isOtherAppInstalled(context) && PackageUtils.canResolveAppLink(context);
        }
        // A feature counts as configured only with a non-empty String or a Credential whose
        // isValid is true.
        boolean configured = false;
        Object featureValue = getFeatureValue(context, feature);
        if (featureValue instanceof String) {
            if (!TextUtils.isEmpty((String) featureValue)) {
                configured = true;
            }
        } else if (featureValue instanceof Credential) {
            configured = ((Credential) featureValue).isValid();
        } else {
            // Any other type, including null, is logged and leaves the feature disabled.
            Logger.log(decodeString(101, 155, 7738));
        }
        if (!configured || !isFeatureSupported(context, feature)) {
            return false;
        }
        return true;
    }

    /**
     * A stored AuthConfig or any other non-String value makes this cast throw ClassCastException;
     * null passes through.
     */
    public static String getFeatureString(Context context, int feature) {
        return (String) getFeatureValue(context, feature);
    }

    /**
     * Features 4 and 5 are read from a new GameIconLoader on each call instead of the map, so
     * putFeatureValue cannot override them. Any Throwable, including one from the loader, gives
     * null.
     */
    public static Object getFeatureValue(Context context, int feature) {
        try {
            switch (feature) {
                case 4:
                    return new GameIconLoader(context).getValue(GameIconLoader.Kind.FIRST);
                case 5:
                    return new GameIconLoader(context).getValue(GameIconLoader.Kind.THIRD);
                default:
                    if (featureValues != null) {
                        return featureValues.get(feature);
                    }
                    return null;
            }
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * A class relative to the app package must exist; the method then defers to the probe for
     * feature 9, which returns false below API 16 unless the reflected constant matches.
     */
    public static boolean hasPackageFeature(Context context) {
        Class cls;
        try {
            cls = Class.forName(context.getPackageName() + decodeString(54, 79, 7594));
        } catch (Exception e) {
            return false;
        }
        if (cls == null) {
            return false;
        }
        return isFeatureSupported(context, 9);
    }

    /**
     * The && short-circuits, so the second class is not probed when the first is absent.
     */
    public static boolean hasDualFeatures() {
        return isClassAvailable(decodeString(677, 717, 1068)) && isClassAvailable(decodeString(717, 771, 7625));
    }

    /**
     * Reports only whether one particular class can be loaded.
     */
    public static boolean hasNativeFeature() {
        return isClassAvailable(decodeString(194, 248, 5107));
    }

    /**
     * Same result as checkKitKatFeature: the class probe and API 19 or above.
     */
    public static boolean isKitKatFeatureAvailable() {
        return checkKitKatFeature();
    }

    /**
     * The class probe runs before the API check, so it is logged on every device.
     */
    public static boolean isJellyBeanFeatureAvailable() {
        return isClassAvailable(decodeString(166, 192, 5338)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Reads the landscape flag from boolean resources; if the lookup fails, the configuration is
     * treated as landscape.
     */
    public static boolean isLandscapeConfig(Context context) {
        try {
            return context.getResources().getBoolean(R.bool.netease_mpay__config_landscape);
        } catch (Exception e) {
            Logger.log(e);
            return true;
        }
    }

    /**
     * A null context gives false. A present mobile operator wins; otherwise the default locale's
     * country is compared case-insensitively with a decoded country code, and an empty country
     * never matches.
     */
    public static boolean isDomesticRegion(Context context) {
        if (context == null) {
            return false;
        }
        if (SimOperatorHelper.hasMobileOperator(context)) {
            return true;
        }
        String country = Locale.getDefault().getCountry();
        return country != null && country.equalsIgnoreCase(decodeString(192, 194, 3768));
    }

    /**
     * Returns true when the configured orientation agrees with the resource flag. For example,
     * mScreenOrientation 1 with a portrait resource flag gives !false = true, and 2 with a
     * landscape flag gives true. A null config counts as -1, which follows the non-portrait
     * branch.
     */
    public static boolean isOrientationInverted(Activity activity, MpayConfig mpayConfig) {
        boolean isLandscapeConfig = isLandscapeConfig(activity);
        int orientation = -1;
        if (mpayConfig != null) {
            orientation = mpayConfig.mScreenOrientation;
        }
        if (orientation == 1) {
            return !isLandscapeConfig;
        }
        return isLandscapeConfig;
    }
}
