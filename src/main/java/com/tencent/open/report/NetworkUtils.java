/*
 * Classifies the device's active network connection into numeric codes and display strings for
 * reporting. getNetworkTypeCode does the work: it checks the connection type name, then
 * prefix-matches the lowercased extra info. For one prefix it also asks the APN content provider
 * through getApnName. getNetworkName maps those codes back to fixed strings, falling back to
 * getNetworkExtra. All literals, including the APN content URI, come from the static short table
 * through decodeString.
 */
package com.tencent.open.report;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tencent.open.log.SLog;

public class NetworkUtils {
    /**
     * Parsed once at class init from a decoded string and used by getApnName as the query target.
     */
    protected static final Uri apnUri;
    private static short[] strings;

    static {
        // Must be assigned before the next statement, because static initializers run in textual
        // order and decodeString would otherwise index a null table.
        strings = new short[]{(short) 7046, (short) 7050, (short) 7051, (short) 7057, (short) 7040, (short) 7051, (short) 7057, (short) 7135, (short) 7114, (short) 7114, (short) 7057, (short) 7040, (short) 7049, (short) 7040, (short) 7061, (short) 7053, (short) 7050, (short) 7051, (short) 7068, (short) 7114, (short) 7046, (short) 7044, (short) 7063, (short) 7063, (short) 7052, (short) 7040, (short) 7063, (short) 7062, (short) 7114, (short) 7061, (short) 7063, (short) 7040, (short) 7043, (short) 7040, (short) 7063, (short) 7044, (short) 7061, (short) 7051, (short) 3727, (short) 3729, (short) 3742, (short) 3729, (short) 2438, (short) 2440, (short) 2450, (short) 2436, (short) 2453, (short) 4396, (short) 4386, (short) 4385, (short) 4394, (short) 4411, (short) 8200, (short) 8211, (short) 8212, (short) 8202, (short) 8220, (short) 8205, (short) 3627, (short) 3632, (short) 3639, (short) 3632, (short) 3643, (short) 3626, (short) 1071, (short) 1081, (short) 1064, (short) 6492, (short) 6487, (short) 6470, (short) 555, (short) 572, (short) 575, (short) 553, (short) 568, (short) 7877, (short) 7890, (short) 7880, (short) 7875, (short) 7890, (short) 1394, (short) 1318, (short) 1327, (short) 1316, (short) 1333, (short) 7411, (short) 7335, (short) 7351, (short) 7329, (short) 7344, (short) 3663, (short) 3662, (short) 3663, (short) 3652, (short) 7957, (short) 7959, (short) 7946, (short) 7965, (short) 7964, (short) 1313, (short) 1315, (short) 1330, (short) 1287, (short) 1334, (short) 1320, (short) 1302, (short) 1332, (short) 1321, (short) 1342, (short) 1343, (short) 1382, (short) 1326, (short) 1319, (short) 1333, (short) 1382, (short) 1315, (short) 1342, (short) 1317, (short) 1315, (short) 1334, (short) 1330, (short) 1327, (short) 1321, (short) 1320, (short) 1404, (short) 1382, (short) 2239, (short) 2208, (short) 2229, (short) 2238, (short) 2179, (short) 2196, (short) 2203, (short) 2191, (short) 2204, (short) 2207, (short) 2199, (short) 2302, (short) 2193, (short) 2176, (short) 2206, (short) 2181, (short) 2212, (short) 2233, (short) 2236, (short) 7626, (short) 7622, (short) 7623, (short) 7623, (short) 7628, (short) 7626, (short) 7645, (short) 7616, (short) 7647, (short) 7616, (short) 7645, (short) 7632, (short) 5099, (short) 5109, (short) 5114, (short) 5109, (short) 8029, (short) 8019, (short) 8009, (short) 8031, (short) 8014, (short) 41, (short) 39, (short) 36, (short) 47, (short) 62, (short) 2055, (short) 2066, (short) 2049, (short) 2124, (short) 2070, (short) 2063, (short) 2061, (short) 2048, (short) 2059, (short) 2062, (short) 2055, (short) 2124, (short) 2049, (short) 2061, (short) 2063, (short) 6018, (short) 6041, (short) 6046, (short) 6016, (short) 6038, (short) 6023, (short) 181, (short) 174, (short) 169, (short) 174, (short) 165, (short) 180, (short) 2231, (short) 2209, (short) 2224, (short) 2061, (short) 2054, (short) 2071, (short) 7879, (short) 7888, (short) 7891, (short) 7877, (short) 7892, (short) 5767, (short) 5776, (short) 5770, (short) 5761, (short) 5776, (short) 8965, (short) 9041, (short) 9025, (short) 9047, (short) 9030, (short) 4692, (short) 4608, (short) 4617, (short) 4610, (short) 4627, (short) 7660, (short) 7672, (short) 7672, (short) 7672, (short) 4869, (short) 4871, (short) 4886, (short) 4911, (short) 4914, (short) 4880, (short) 4877, (short) 4890, (short) 4891, (short) 4918, (short) 4891, (short) 4882, (short) 4871, (short) 4930, (short) 4874, (short) 4867, (short) 4881, (short) 4930, (short) 4871, (short) 4890, (short) 4865, (short) 4871, (short) 4882, (short) 4886, (short) 4875, (short) 4877, (short) 4876, (short) 4952, (short) 4930, (short) 9306, (short) 9285, (short) 9296, (short) 9307, (short) 9318, (short) 9329, (short) 9342, (short) 9322, (short) 9337, (short) 9338, (short) 9330, (short) 9243, (short) 9332, (short) 9317, (short) 9339, (short) 9312, (short) 9281, (short) 9308, (short) 9305, (short) 7105, (short) 7117, (short) 7116, (short) 7116, (short) 7111, (short) 7105, (short) 7126, (short) 7115, (short) 7124, (short) 7115, (short) 7126, (short) 7131, (short) 8921, (short) 8923, (short) 8918, (short) 8925, (short) 8920, (short) 8913};
        apnUri = Uri.parse(decodeString(0, 38, 7141));
    }

    // Decodes an XOR-obfuscated string from the table.
    private static String decodeString(int start, int end, int key) {
        // The output length is end minus start; for example, (90, 94) produces 4 chars.
        char[] stringChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            stringChars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(stringChars);
    }

    public static String getNetworkName(Context context) {
        // Each code is a power of two from 1 to 2048, with 128 as the unknown value, and each
        // branch below returns a fixed decoded name.
        int type = getNetworkTypeCode(context);
        if (type == 2) {
            return decodeString(38, 42, 3832);
        }
        if (type == 1) {
            return decodeString(42, 47, 2533);
        }
        if (type == 4) {
            return decodeString(47, 52, 4431);
        }
        if (type == 16) {
            return decodeString(52, 58, 8317);
        }
        if (type == 8) {
            return decodeString(58, 64, 3678);
        }
        if (type == 64) {
            return decodeString(64, 67, 1112);
        }
        if (type == 32) {
            return decodeString(67, 70, 6450);
        }
        if (type == 512) {
            return decodeString(70, 75, 584);
        }
        if (type == 256) {
            return decodeString(75, 80, 7846);
        }
        if (type == 2048) {
            return decodeString(80, 85, 1345);
        }
        if (type == 1024) {
            return decodeString(85, 90, 7360);
        }
        // Codes with no branch, such as 128, fall through to this point. getNetworkExtra always
        // returns an empty string, so these cases end with the fixed 4-char default from table
        // range 90..94.
        String extraName = getNetworkExtra(context);
        if (extraName == null || extraName.length() == 0) {
            return decodeString(90, 94, 3617);
        }
        return extraName;
    }

    public static String getNetworkExtra(Context context) {
        // Always returns an empty string, so callers' null and empty checks on its result always
        // take the empty path.
        return "";
    }

    public static String getApnName(Context context) {
        try {
            // Queries the APN URI with no projection, filter or sort order, and reads only the
            // first row.
            Cursor c = context.getContentResolver().query(apnUri, null, null, null, null);
            if (c == null) {
                return null;
            }
            c.moveToFirst();
            // An empty cursor stays after-last after moveToFirst, so the method closes it and
            // returns null.
            if (c.isAfterLast()) {
                if (c != null) {
                    c.close();
                }
                return null;
            }
            // The column is looked up by a decoded name on the first row, and the cursor is closed
            // before the value is returned.
            String apn = c.getString(c.getColumnIndex(decodeString(94, 99, 8037)));
            if (c != null) {
                c.close();
            }
            return apn;
        } catch (SecurityException e) {
            SLog.e(decodeString(126, 145, 2256), decodeString(99, 126, 1350) + e.getMessage());
            return "";
        }
    }

    // Returns a code for the active network type; 128 when it cannot be determined.
    public static int getNetworkTypeCode(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(decodeString(145, 157, 7593));
            if (conn == null) {
                return 128;
            }
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info == null) {
                return 128;
            }
            // The type name is compared in upper case and checked before extra info, so a match
            // here returns 2 whatever the extra info holds.
            if (info.getTypeName().toUpperCase().equals(decodeString(157, 161, 5052))) {
                return 2;
            }
            // A null extra info would throw here, and the outer catch turns that into 128.
            String extraInfo = info.getExtraInfo().toLowerCase();
            // Prefixes are tested in a fixed order and the first match wins, so a prefix that is a
            // longer form of an earlier one must come first to be reached.
            if (extraInfo.startsWith(decodeString(161, 166, 7998))) {
                return 1;
            }
            if (extraInfo.startsWith(decodeString(166, 171, 74)) || extraInfo.startsWith(decodeString(171, 186, 2146))) {
                return 4;
            }
            if (extraInfo.startsWith(decodeString(186, 192, 6135))) {
                return 16;
            }
            if (extraInfo.startsWith(decodeString(192, 198, 192))) {
                return 8;
            }
            if (extraInfo.startsWith(decodeString(198, 201, 2240))) {
                return 64;
            }
            if (extraInfo.startsWith(decodeString(201, 204, 2147))) {
                return 32;
            }
            if (extraInfo.startsWith(decodeString(204, 209, 7844))) {
                return 512;
            }
            if (extraInfo.startsWith(decodeString(209, 214, 5860))) {
                return 256;
            }
            if (extraInfo.startsWith(decodeString(214, 219, 9014))) {
                return 1024;
            }
            if (extraInfo.startsWith(decodeString(219, 224, 4711))) {
                return 2048;
            }
            // This last prefix asks the APN provider for more detail. A non-empty APN name gives
            // 512; null, or the empty string after a SecurityException, gives 256.
            if (extraInfo.startsWith(decodeString(224, 228, 7631))) {
                String apnName = getApnName(context);
                if (apnName != null && apnName.length() > 0) {
                    return 512;
                }
                return 256;
            }
            return 128;
        } catch (Exception e) {
            SLog.e(decodeString(257, 276, 9269), decodeString(228, 257, 4962) + e.getMessage());
            return 128;
        }
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(decodeString(276, 288, 7074));
        // The default returned when no manager or active network exists; it is a 6-char decoded
        // string.
        String networkTypeName = decodeString(288, 294, 8852);
        if (conn == null) {
            return networkTypeName;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        // Unlike getNetworkTypeCode, this returns the platform's raw type name and has no
        // try/catch.
        return info != null ? info.getTypeName() : networkTypeName;
    }
}
