/*
 * One login channel of the game as the game-info reply describes it: its id, name and icon, how
 * long its tokens and sessions live, which login forms it offers, and its group.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.cache.model.Group;

public class AccountInfo {
    public boolean active;
    public boolean requestPermission;
    public boolean nonGuest;
    public String avatarUrl;

    public AccountInfo(int id, String name, String avatarUrl, long tokenLifetime, long sessionLifetime,
                       boolean active, boolean visible, boolean nonGuest, boolean requestPermission,
                       String protocolUrl, boolean autoLogin, boolean mobileLogin, boolean accountLogin,
                       boolean bindable, boolean hidden, Group group, String title, String subtitle) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.tokenLifetime = tokenLifetime;
        this.sessionLifetime = sessionLifetime;
        this.active = active;
        this.enabled = active;
        this.visible = visible;
        this.nonGuest = nonGuest;
        this.requestPermission = requestPermission;
        this.protocolUrl = protocolUrl;
        this.autoLogin = autoLogin;
        this.mobileLogin = mobileLogin;
        this.accountLogin = accountLogin;
        this.bindable = bindable;
        this.hidden = hidden;
        this.group = group;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int id;
    public String name;
    // Whether the channel may be used; the same as active.
    public boolean enabled;
    // Whether tokens of every form are accepted for the channel.
    public boolean allowAll;
    public long tokenLifetime;
    public long sessionLifetime;
    public boolean visible;
    public String protocolUrl;
    public boolean autoLogin;
    public boolean mobileLogin;
    public boolean accountLogin;
    public boolean bindable;
    public boolean hidden;
    public Group group;
    public String title;
    public String subtitle;

    // The channel's name for display; "" when the reply gave none.
    public String getName(Context context) {
        return name != null ? name : "";
    }

    // The picture shown while the channel's own avatar is loading or missing.
    public int getDefaultAvatar(Context context) {
        return R.drawable.netease_mpay__default_avatar;
    }
}
