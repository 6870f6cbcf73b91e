/*
 * Turns a caller's language code into a language and country pair and hands that pair to
 * PermissionTextUtils, which also supplies the localized strings read through getString. Every
 * candidate code, language and country is rebuilt at call time from the encodedChars table by
 * decodeString, so no plain literal appears in the class. Nothing is kept between calls: each call
 * to setLanguageCode passes its result straight on.
 */
package com.netease.ntunisdk.permissionkit;

import android.content.Context;

import com.netease.ntunisdk.modules.permission.utils.PermissionTextUtils;

public class LanguageProxy {

    /**
     * The branches are tested in order and only the first match is used. Matching ignores case.
     */
    public static void setLanguageCode(String lcode) {
        // A null code returns before PermissionTextUtils is called, so any language already set
        // there stays as it was.
        if (lcode == null) {
            return;
        }
        // These stay null when no branch matches, and that null pair is still passed on.
        String lang = null;
        String country = null;
        // The first two branches each accept two spellings of the code, and both spellings lead to
        // the same result.
        if (decodeString(0, 7, -10879).equalsIgnoreCase(lcode) || decodeString(25, 30, -15622).equalsIgnoreCase(lcode)) {
            lang = decodeString(23, 25, -2728);
            country = decodeString(97, 99, -15544);
        } else if (decodeString(30, 37, -2356).equalsIgnoreCase(lcode) || decodeString(37, 42, -3391).equalsIgnoreCase(lcode)) {
            lang = decodeString(23, 25, -2728);
            country = decodeString(95, 97, -15972);
        } else if (decodeString(42, 47, -13182).equalsIgnoreCase(lcode)) {
            lang = decodeString(23, 25, -2728);
            country = decodeString(47, 49, -12362);
        } else if (decodeString(49, 51, -11228).equalsIgnoreCase(lcode)) {
            lang = decodeString(51, 53, -2562);
            country = decodeString(53, 55, -11512);
        } else if (decodeString(55, 57, -13336).equalsIgnoreCase(lcode)) {
            lang = decodeString(57, 59, -12304);
            country = decodeString(59, 61, -10362);
        } else if (decodeString(61, 63, -16338).equalsIgnoreCase(lcode)) {
            lang = decodeString(63, 65, -12937);
            country = decodeString(65, 67, -3963);
        } else if (decodeString(21, 23, -14405).equalsIgnoreCase(lcode)) {
            lang = decodeString(67, 69, -16269);
            country = decodeString(21, 23, -14405);
        } else if (decodeString(19, 21, -13136).equalsIgnoreCase(lcode)) {
            lang = decodeString(69, 71, -15265);
            country = decodeString(19, 21, -13136);
        } else if (decodeString(17, 19, -16336).equalsIgnoreCase(lcode)) {
            lang = decodeString(71, 73, -11375);
            country = decodeString(17, 19, -16336);
        } else if (decodeString(15, 17, -16307).equalsIgnoreCase(lcode)) {
            lang = decodeString(73, 75, -12642);
            country = decodeString(15, 17, -16307);
        } else if (decodeString(13, 15, -9247).equalsIgnoreCase(lcode)) {
            lang = decodeString(75, 77, -8675);
            country = decodeString(13, 15, -9247);
        } else if (decodeString(77, 79, -8244).equalsIgnoreCase(lcode)) {
            lang = decodeString(79, 81, -14405);
            country = decodeString(81, 83, -3006);
        } else if (decodeString(11, 13, -14165).equalsIgnoreCase(lcode)) {
            lang = decodeString(83, 85, -16382);
            country = decodeString(11, 13, -14165);
        } else if (decodeString(85, 87, -11365).equalsIgnoreCase(lcode)) {
            // The slice 9..11 is the country here and is also the code the next branch matches, so
            // one decoded value plays two roles.
            lang = decodeString(87, 89, -8821);
            country = decodeString(9, 11, -12215);
        } else if (decodeString(9, 11, -12215).equalsIgnoreCase(lcode)) {
            lang = decodeString(89, 91, -3525);
            country = decodeString(91, 93, -11414);
        } else if (decodeString(7, 9, -14223).equalsIgnoreCase(lcode)) {
            lang = decodeString(93, 95, -9909);
            country = decodeString(7, 9, -14223);
        }
        // Runs for every non-null input, whether or not a branch matched.
        PermissionTextUtils.setLanguageAndRegion(lang, country);
    }

    /**
     * A pass-through, so strings come from whatever language PermissionTextUtils holds at the time
     * of the call.
     */
    public static String getString(Context ctx, int resId) {
        return PermissionTextUtils.getString(ctx, resId);
    }

    /**
     * Each slice of this table is decoded with its own key. A call's start and end must stay
     * within the 100 entries.
     */
    private static short[] encodedChars = { -10789, -10807, -10786, -10807, -10816, -10801, -10798, -14281, -14301, -12288, -12281, -14081, -14087, -9291, -9303, -16376, -16354, -16268, -16267, -13086, -13083, -14357, -14353, -2782, -2768, -15712, -15694, -15707, -15687, -15692, -2410, -2428, -2413, 
        -2428, -2419, -2430, -2408, -3429, -3447, -3426, -3447, -3446, -13096, -13110, -13091, -13098, -13099, -12318, -12319, -11167, -11158, -2661, -2672, -11427, -11429, -13406, -13399, -12390, -12399, -10292, -10282, -16283, -16287, -13028, -13032, -3890, -3881, -16381, -16377, -15315, -15318, -11275, -11276, -12549, -12563, -8599, -8587, -8294, -8315, -14387, -14382, -3052, 
        -3060, -16266, -16272, -11309, -11310, -8733, -8734, -3502, -3499, -11485, -11474, -9939, -9927, -15916, -15913, -15605, -15610 };

    // Strings are stored XOR-encoded in encodedChars.
    private static String decodeString(int si, int ei, int key_le_str) {
        // The end index is exclusive, so (23, 25) yields two characters.
        int len = ei - si;
        char[] arr = new char[len];
        for (int i = 0; i < len; i++) {
            short e_char = encodedChars[si + i];
            // The XOR uses the sign-extended short, and the cast to char keeps only the low 16
            // bits.
            int xr = key_le_str ^ (int)e_char;
            arr[i] = (char)xr;
        }
        return new String(arr);
    }

}
