/*
 * The user a login action screen reported to the game: the same values as User, built from the
 * screen's result.
 */
package com.netease.mpay;

import com.netease.mpay.intent.UserInfoIntent;

public class UserExt extends User {
    public UserExt(UserInfoIntent result) {
        super(result);
    }
}
