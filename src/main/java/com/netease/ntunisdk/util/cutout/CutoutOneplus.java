/*
 * Reports a fixed cutout rectangle for devices that match a model suffix or a system feature.
 * hasCutout builds both names with decodeString from the shared XOR table, and both geometry
 * methods call it on every request.
 */
package com.netease.ntunisdk.util.cutout;

import android.app.Activity;
import android.os.Build;

public class CutoutOneplus implements CutoutInterface {
    /**
     * Fixed bounds that the geometry methods return unchanged; no field is ever reassigned.
     */
    private int left = 378;
    private int top = 0;
    private int right = 702;
    private int bottom = 80;

    @Override
    public boolean hasCutout(Activity activity) {
        String model = Build.MODEL;
        // A suffix match returns before the package manager lookup.
        if(model.endsWith(decodeString(0, 5, -32579)) || model.endsWith(decodeString(5, 10, -26469))) {
            return true;
        }

        return activity.getPackageManager().hasSystemFeature(decodeString(10, 40, -25468));
    }

    @Override
    public int[] getCutoutWidthHeight(Activity activity) {
        // With the defaults this yields {702-378, 80-0} = {324, 80}.
        return hasCutout(activity) ? new int[]{right - left, bottom - top} : new int[]{0, 0};
    }

    @Override
    public int[] getCutoutPosition(Activity activity) {
        return hasCutout(activity) ? new int[] {left, top, right, bottom} : new int[]{0, 0, 0, 0};

    }

    // XOR-encoded string data, decoded by decodeString
    private static short[] encoded = new short[]{-32516, -32629, -32627, -32627, -32627, -26406, -26451, -26453, -26453, -26456, -25369,
            -25365, -25367, -25430, -25365, -25366, -25375, -25356, -25368, -25359, -25353, -25430, -25353, -25369,
            -25354, -25375, -25375, -25366, -25430, -25369, -25371, -25367, -25375, -25354, -25371, -25366, -25365,
            -25360, -25369, -25364};

    /**
     * XORs each table entry in [start, end) with key, keeping the low 16 bits as a char; bounds
     * outside the table throw.
     */
    private static String decodeString(int start, int end, int key) {
        int i;
        char[] chars = new char[end - start];
        for(i = 0; i < chars.length; ++i) {
            chars[i] = (char)(key ^ CutoutOneplus.encoded[start + i]);
        }
        return new String(chars);
    }
}
