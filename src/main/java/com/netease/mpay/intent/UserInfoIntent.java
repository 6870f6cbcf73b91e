/*
 * Result of a login screen that logged a user in: the user's id and the session token, taken from
 * the server's answer or from the saved account.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.server.response.AccountResponse2;

public class UserInfoIntent extends AuthResult {
    public String userId;
    public String token;

    public UserInfoIntent(String userId, AccountResponse2 response) {
        super(Activity.RESULT_OK, null);
        this.userId = userId;
        this.token = response != null ? response.token : null;
    }

    public UserInfoIntent(String userId, Record record) {
        super(Activity.RESULT_OK, null);
        this.userId = userId;
        this.token = record != null ? SessionParams.getToken(record) : null;
    }

    public UserInfoIntent(int resultCode, Intent data) {
        super(resultCode, data);
        userId = data != null ? data.getStringExtra(IntentKeys.USER_ID.getKey()) : null;
        token = data != null ? data.getStringExtra(IntentKeys.TOKEN.getKey()) : null;
    }

    public void start(Activity activity) {
        deliver(activity);
    }

    @Override
    protected Intent toIntent() {
        Intent intent = super.toIntent();
        intent.putExtra(IntentKeys.USER_ID.getKey(), userId);
        intent.putExtra(IntentKeys.TOKEN.getKey(), token);
        return intent;
    }
}
