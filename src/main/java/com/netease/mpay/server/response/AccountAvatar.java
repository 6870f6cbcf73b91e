/*
 * The picture and hint that stand for an account of one login type while its own avatar is
 * missing: the default avatar, and for a guest account (type 2) the warning that a guest's
 * progress can be lost.
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.widget.ImageView;

import com.netease.mpay.R;

public class AccountAvatar {
    // The guest login type.
    private static final int GUEST = 2;

    private int loginType;

    public static AccountAvatar of(Context context, String gameId) {
        return new AccountAvatar();
    }

    public AccountAvatar forLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    // Shows the default avatar in the view.
    public void loadInto(Context context, String gameId, ImageView view) {
        view.setImageResource(R.drawable.netease_mpay__default_avatar);
    }

    // The warning for a guest account; null for every other login type.
    public String getHint(Context context) {
        return GUEST == loginType ? context.getString(R.string.netease_mpay__login_guest_login_confirm) : null;
    }
}
