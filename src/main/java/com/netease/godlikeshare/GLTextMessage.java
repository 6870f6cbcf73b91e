/*
 * Plain-text share request that stores one string on top of the parent's fields. It writes that
 * string into a Bundle after the parent's data, reads it back from one, and validates it after the
 * parent's own check. getType returns 1, where the video message returns 3.
 */
package com.netease.godlikeshare;

import android.os.Bundle;
import android.text.TextUtils;

public class GLTextMessage extends PostShareReqMessage {
    private static final int LENGTH_LIMIT = 1000;

    private static short[] encodedChars = new short[]{-11847, -11903, -11894, -11893, -11901, -11883, -11883, -11897, -11903, -11901, -11847, -11882, -11895, -11883, -11886, -11847, -11886, -11901, -11874, -11886, 1948, 1943, 1935, 1982, 1955, 1967, 1942, 1982, 1960, 1960, 1978, 1980, 1982, 913, 896, 925, 913, 965, 908, 918, 965, 908, 907, 915, 900, 905, 908, 897, -24996, -24988, -24977, -24978, -24986, -24976, -24976, -24990, -24988, -24986, -24996, -24973, -24980, -24976, -24969, -24996, -24969, -24986, -24965, -24969, 26510, 26501, 26525, 26540, 26545, 26557, 26500, 26540, 26554, 26554, 26536, 26542, 26540, -11857, -11881, -11876, -11875, -11883, -11901, -11901, -11887, -11881, -11883, -11857, -11904, -11873, -11901, -11900, -11857, -11900, -11883, -11896, -11900};

    public static String TEXT_FIELD = decrypt(81, 101, -11792);
    private static String TAG = decrypt(68, 81, 26569);

    // XOR-decodes the slice [i, i2) of encodedChars with key i3
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public String text;

    @Override
    public boolean isLegal() {
        // Any exception, including one thrown by the parent check, is printed and reported as not
        // legal.
        try {
            if (!super.isLegal()) {
                return false;
            }
            // Rejects null, empty or over-1000-character text. The limit is the literal 1000 here,
            // so editing LENGTH_LIMIT alone changes nothing.
            if (TextUtils.isEmpty(this.text) || this.text.length() > 1000) {
                GLLogUtil.e(decrypt(20, 33, 2011), decrypt(33, 48, 997));
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void getDataFromBundle(Bundle bundle) {
        if (bundle != null) {
            try {
                super.getDataFromBundle(bundle);
                // A missing key gives an empty string rather than null, and isLegal then rejects
                // it. A null bundle leaves every field untouched.
                this.text = bundle.getString(decrypt(0, 20, -11802), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        try {
            super.setBundle(bundle);
            // The parent's setBundle is called even for a null bundle; only the text write is
            // skipped.
            if (bundle != null) {
                bundle.putString(decrypt(48, 68, -25085), this.text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
