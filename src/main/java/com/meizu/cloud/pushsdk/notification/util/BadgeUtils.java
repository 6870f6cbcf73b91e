/*
 * Resolves resource identifiers through BadgeProvider for fixed name and type pairs, each rebuilt
 * from encodedChars by decode. Every public method makes a single getResourceId call with one name
 * and one type. Only getFlymeBadgeCount chooses its name at run time, from the version
 * MzSystemUtils reports and, for other versions, from the display density. The class keeps no
 * state, fetching the provider through BadgeProvider.getInstance on each call and returning
 * getResourceId's value unchanged.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class BadgeUtils {
    /**
     * The slices are adjacent and non-overlapping; for example, [0,38) is a name and [38,44) its
     * type. Changing any slice's length moves every later offset used below.
     */
    private static short[] encodedChars = new short[]{6797, 6792, 6798, 6805, 6818, 6808, 6789, 6797, 6812, 6803, 6809, 6812, 6815, 6801, 6808, 6818, 6815, 6804, 6810, 6818, 6804, 6800, 6812, 6810, 6808, 6818, 6803,
            6802, 6793, 6804, 6811, 6804, 6814, 6812, 6793, 6804, 6802, 6803, 915, 926, 902, 912, 906, 907, 1957, 1952, 1958, 1981, 1930, 1968, 1965, 1957, 1972, 1979, 1969, 1972, 1975,
            1977, 1968, 1930, 1975, 1980, 1970, 1930, 1953, 1968, 1965, 1953, 1930, 1979, 1978, 1953, 1980, 1971, 1980, 1974, 1972, 1953, 1980, 1978, 1979, 6292, 6297, 6273, 6295, 6285, 6284,
            8509, 8496, 8488, 8510, 8484, 8485, 1853, 1848, 1854, 1829, 1810, 1853, 1848, 1855, 1832, 1810, 1853, 1828, 1838, 1810, 1827, 1826, 1849, 1828, 1835, 1828, 1838, 1836, 1849, 1828,
            1826, 1827, 1810, 1835, 1915, 5469, 5464, 5470, 5445, 5490, 5469, 5464, 5471, 5448, 5490, 5469, 5444, 5454, 5490, 5443, 5442, 5465, 5444, 5451, 5444, 5454, 5452, 5465, 5444, 5442,
            5443, 5490, 5451, 5402, 2177, 2180, 2178, 2201, 2222, 2177, 2180, 2179, 2196, 2222, 2177, 2200, 2194, 2222, 2207, 2206, 2181, 2200, 2199, 2200, 2194, 2192, 2181, 2200, 2206, 2207, 2222,
            2199, 2249, 7160, 7140, 7162, 3052, 3057, 3055, 1129, 1139, 1133, 1304, 1280, 1310, 435, 430, 435, 7334, 7331, 7333, 7358, 7305, 7334, 7331, 7332, 7347, 7305, 7334, 7359, 7349, 7305, 7352, 7353, 7330, 7359, 7344, 7359,
            7349, 7351, 7330, 7359, 7353, 7352, 7305, 7344, 7407, 7305, 7397, 7397, 7393, 2229, 2224, 2230, 2221, 2202, 2229, 2224, 2231, 2208, 2202, 2229, 2220, 2214, 2202, 2219, 2218, 2225,
            2220, 2211, 2220, 2214, 2212, 2225, 2220, 2218, 2219, 2202, 2211, 2300, 2202, 2295, 2290, 2288, 5765, 5760, 5766, 5789, 5802, 5765, 5760, 5767, 5776, 5802, 5765, 5788,
            5782, 5802, 5787, 5786, 5761, 5788, 5779, 5788, 5782, 5780, 5761, 5788, 5786, 5787, 5802, 5779, 5836, 9089, 9092, 9090, 9113, 9134, 9107, 9112, 9110, 9134, 9119, 9118, 9093,
            9112, 9111, 9112, 9106, 9104, 9093, 9112, 9118, 9119, 9134, 9093, 9112, 9093, 9117, 9108, 4046, 4035, 6610, 6615, 6609, 6602, 6653, 6592, 6603, 6597, 6653, 6604, 6605, 6614,
            6603, 6596, 6603, 6593, 6595, 6614, 6603, 6605, 6604, 6653, 6593, 6605, 6604, 6614, 6599, 6604, 6614, 2532, 2537, 9351, 9346, 9348, 9375, 9384, 9365, 9374, 9360, 9384, 9369, 9368,
            9347, 9374, 9361, 9374, 9364, 9366, 9347, 9374, 9368, 9369, 9384, 9363, 9366, 9347, 9362, 2584, 2581, 6443, 6446, 6440, 6451, 6404, 6457, 6450, 6460, 6404, 6457, 6450,
            6460, 6445, 6450, 6462, 6444, 6404, 6463, 6462, 6461, 6458, 6446, 6455, 6447, 6413, 6450, 6462, 6444, 1389, 1376, 7635, 7638, 7632, 7627, 7676, 7617, 7626, 7620,
            7676, 7617, 7626, 7620, 7639, 7622, 7643, 7639, 7676, 7623, 7622, 7621, 7618, 7638, 7631, 7639, 7669, 7626, 7622, 7636, 9349, 9352, 7779, 7782, 7776, 7803, 7756, 7779, 7782, 7777,
            7798, 7756, 7793, 7802, 7796, 7781, 7802, 7798, 7780, 7756, 7793, 7794, 7805, 7805, 7798, 7777, 8886, 8891, 2105, 2108, 2106, 2081, 2070, 2105, 2108, 2107, 2092, 2070, 2091, 2080, 2094, 2111, 2080, 2092, 2110, 2070,
            2092, 2097, 2105, 2088, 2087, 2093, 2092, 2093, 4064, 4077, 1138, 1143, 1137, 1130, 1117, 1120, 1131, 1125, 1117, 1132, 1133, 1142, 1131, 1124, 1131, 1121, 1123, 1142, 1131, 1133, 1132, 1117, 1131, 1121,
            1133, 1132, 70, 75, 9179, 9180, 9161, 9180, 9207, 9179, 9169, 9179, 9207, 9180, 9152, 9153, 9178, 9164, 9207, 9161, 9176, 9176, 9207, 9158, 9159, 9180, 9153, 9166, 9169, 3653, 3667, 3648, 3670, 3648, 3651, 3661, 3652, 6208, 6213, 6211,
            6232, 6255, 6208, 6213, 6210, 6229, 6255, 6227, 6236, 6239, 6211, 6229, 3412, 3417};

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int noise) {
        // Each character is the table entry XORed with noise, and the result has end - start
        // characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ noise);
        }
        return new String(chars);
    }

    public static int getPrimaryBadgeCount(Context context) {
        // The name comes from slice [0,38) and the type from [38,44).
        return BadgeProvider.getInstance(context).getResourceId(context, decode(0, 38, 6909), decode(38, 44, 1023));
    }

    public static int getSecondaryBadgeCount(Context context) {
        // This is the same single lookup with name slice [44,81) and type slice [81,87).
        return BadgeProvider.getInstance(context).getResourceId(context, decode(44, 81, 2005), decode(81, 87, 6392));
    }

    // Picks the name by Flyme version, falling back to the screen density
    public static int getFlymeBadgeCount(Context context) {
        BadgeProvider provider = BadgeProvider.getInstance(context);
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        // The type is fixed across every branch below; only the name changes.
        String resourceType = decode(87, 93, 8529);
        String resourceName;
        // Versions 1 to 6 share one name, while 7 and 8 each have their own. Zero, negative values
        // and versions above 8 fall through to the density check.
        if (flymeVersion > 0 && flymeVersion <= 6) {
            resourceName = decode(93, 122, 1869);
        } else if (flymeVersion == 7) {
            resourceName = decode(122, 151, 5421);
        } else if (flymeVersion == 8) {
            resourceName = decode(151, 180, 2289);
        } else {
            // The density float becomes a string such as "2.75" for 2.75f or "3.0" for 3.0f.
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            // Truncation keeps three characters, so "2.75" compares as "2.7" and "3.0" stays
            // unchanged. For densities below 10, only the first decimal matters.
            if (density.length() > 3) {
                density = density.substring(0, 3);
            }
            // Four density strings share one name, a fifth selects another, and every other
            // density uses the default from [228,261).
            if (decode(180, 183, 7114).equals(density) || decode(183, 186, 3039).equals(density) || decode(186, 189, 1117).equals(density) || decode(189, 192, 1326).equals(density)) {
                resourceName = decode(261, 290, 5877);
            } else if (decode(192, 195, 384).equals(density)) {
                resourceName = decode(195, 228, 7382);
            } else {
                resourceName = decode(228, 261, 2245);
            }
        }
        return provider.getResourceId(context, resourceName, resourceType);
    }

    public static int getBadgeCountD(Context context) {
        // This is the single-lookup pattern again, with name [290,317) and two-character type
        // [317,319). The getters down to getBadgeCountM differ only in their offsets and keys.
        return BadgeProvider.getInstance(context).getResourceId(context, decode(290, 317, 9201), decode(317, 319, 4007));
    }

    public static int getBadgeCountE(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(319, 348, 6562), decode(348, 350, 2445));
    }

    public static int getBadgeCountF(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(350, 376, 9463), decode(376, 378, 2673));
    }

    public static int getBadgeCountG(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(378, 406, 6491), decode(406, 408, 1284));
    }

    public static int getBadgeCountH(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(408, 436, 7587), decode(436, 438, 9452));
    }

    public static int getBadgeCountI(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(438, 462, 7699), decode(462, 464, 8927));
    }

    public static int getBadgeCountJ(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(464, 490, 2121), decode(490, 492, 3977));
    }

    public static int getBadgeCountK(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, decode(492, 518, 1026), decode(518, 520, 47));
    }

    public static int getBadgeCountL(Context context) {
        // This type slice, [545,553), is eight characters long where its neighbours use two.
        return BadgeProvider.getInstance(context).getResourceId(context, decode(520, 545, 9128), decode(545, 553, 3617));
    }

    public static int getBadgeCountM(Context context) {
        // The name [553,568) is the shortest of these, and the type [568,570) is the last slice
        // any method reads.
        return BadgeProvider.getInstance(context).getResourceId(context, decode(553, 568, 6192), decode(568, 570, 3389));
    }

    // The view ids of the notification layouts, looked up by the names the layouts give them.

    public static int getTitleViewId(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, "push_title", "id");
    }

    public static int getContentViewId(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, "push_content", "id");
    }

    public static int getTimeViewId(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, "push_time", "id");
    }

    public static int getLargeIconViewId(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, "push_large_icon", "id");
    }

    public static int getExpandableImageViewId(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, "push_expandable_image", "id");
    }

    public static int getExpandableTextViewId(Context context) {
        return BadgeProvider.getInstance(context).getResourceId(context, "push_expandable_text", "id");
    }
}
