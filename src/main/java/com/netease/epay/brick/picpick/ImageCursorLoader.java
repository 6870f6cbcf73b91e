/*
 * CursorLoader set up to query the external images media table with a fixed three-column
 * projection, a fixed sort order and a selection that takes two arguments. FolderLoaderCallbacks
 * creates it in onCreateLoader and reads the same columns back by name.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class ImageCursorLoader extends CursorLoader {
    private static short[] encodedChars = {7001, 7010, 7015, 7026, 7015, 2871, 2848, 2870, 2878, 2864, 2849, 2826, 2865, 2876, 2854, 2853, 2873, 2868, 2860, 2826, 2875, 2868, 2872, 2864, 5756, 5706, 5703, 5362, 5316, 5321, 5261, 5353, 5352, 5374, 5358, 8710, 8706, 8718, 8712, 8714, 8768, 8709, 8735, 8714, 8712, 2835, 2839, 2843, 2845, 2847, 2901, 2826, 2836, 2845, 1237, 1233, 1237, 1245, 1255, 1228, 1217, 1224, 1245, 1157, 1159, 1176, 1239, 1226, 1176, 1237, 1233, 1237, 1245, 1255, 1228, 1217, 1224, 1245, 1157, 1159};

    /**
     * Instance initializers run right after super(context) returns, so this array is ready by the
     * time the constructor body calls setProjection.
     */
    private final String[] projection = {decodeString(0, 5, 6918), decodeString(5, 24, 2901), decodeString(24, 27, 5667)};

    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

    public ImageCursorLoader(Context context) {
        super(context);

        this.setProjection(projection);
        this.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.setSortOrder(decodeString(27, 35, 5293));
        // The selection string must contain exactly as many ? placeholders as there are entries
        // here, or the query fails.
        String[] args = {decodeString(35, 45, 8815), decodeString(45, 54, 2938)};
        this.setSelection(decodeString(54, 80, 1208));
        this.setSelectionArgs(args);
    }

}
