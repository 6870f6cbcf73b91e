/*
 * The logged-in user as the game sees it: the account's id, the session token the game sends to
 * its server, the login type (account, mobile, guest, a channel) and the account name.
 */
package com.netease.mpay;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.intent.UserInfoIntent;

public class User {
    public String uid;
    public String token;
    public int type;
    public String account;

    /**
     * The user a login screen reported.
     */
    public User(UserInfoIntent result) {
        this.uid = result.userId;
        this.token = result.token;
        this.type = result.type;
    }

    /**
     * The user of a saved account, under the name it logged in with.
     */
    public User(String account, Record record) {
        this.account = account;
        if (record != null) {
            this.uid = record.code;
            this.token = SessionParams.getToken(record);
            this.type = record.type;
        }
    }
}
