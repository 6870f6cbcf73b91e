/*
 * Holds a login token and username as a Credential. It counts as valid only when the token is
 * non-empty.
 */
package com.netease.mpay.auth;

import android.text.TextUtils;

public class UserCredential implements Credential {
    private static short[] $ = {3655, 3675, 3675, 3679, 3676, 3605, 3584, 3584, 3662, 3679, 3654, 3585, 3672, 3658, 3654, 3661, 3648, 3585, 3660, 3648, 3650, 3584, 3648, 3662, 3674, 3675, 3655, 3613, 3584, 3659, 3658, 3657, 3662, 3674, 3651, 3675, 3585, 3655, 3675, 3650, 3651};

    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (UserCredential.$[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public String token;
    public String username;

    public UserCredential(String token, String username) {
        this.token = token;
        // A null or empty username is replaced by a fixed default string, so username is never
        // null or empty after construction.
        this.username = TextUtils.isEmpty(username) ? $(0, 41, 3631) : username;
    }

    @Override
    public boolean isValid() {
        // Only the token is checked; the username never affects validity.
        return !TextUtils.isEmpty(token);
    }

}
