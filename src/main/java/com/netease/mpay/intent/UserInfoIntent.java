/*
 * Result of a login screen that logged a user in: the user's id, the session token and the
 * account's login type, taken from the server's answer or from the saved account. It is a
 * successful IntentResult, so that a login LoginManager runs without a screen (LoginResult)
 * reaches its caller as a logged-in user too.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.server.response.AccountResponse2;

public class UserInfoIntent extends IntentResult {
    public String userId;
    public String token;
    // The account's login type (Record.type), by which the screens find the user's saved account.
    public int type;

    public UserInfoIntent(String userId, AccountResponse2 response) {
        this(userId, response != null ? response.token : null);
        type = response != null ? response.type : 0;
    }

    public UserInfoIntent(String userId, Record record) {
        this(userId, record != null ? SessionParams.getToken(record) : null);
        type = record != null ? record.type : 0;
    }

    protected UserInfoIntent(String userId, String token) {
        super(LoginStage.DEFAULT, 0, null, null, null, false);
        this.userId = userId;
        this.token = token;
    }

    public UserInfoIntent(int resultCode, Intent data) {
        super(resultCode, data);
        userId = data.getStringExtra(IntentKeys.USER_ID.getKey());
        token = data.getStringExtra(IntentKeys.TOKEN.getKey());
        type = data.getIntExtra(IntentKeys.ACCOUNT_TYPE.getKey(), 0);
    }

    public void start(Activity activity) {
        deliver(activity);
    }

    @Override
    protected Intent toIntent() {
        Intent intent = super.toIntent();
        intent.putExtra(IntentKeys.USER_ID.getKey(), userId);
        intent.putExtra(IntentKeys.TOKEN.getKey(), token);
        intent.putExtra(IntentKeys.ACCOUNT_TYPE.getKey(), type);
        return intent;
    }
}
