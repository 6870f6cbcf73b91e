/*
 * Adds a binding record to the authentication arguments. The record is registered in
 * LoginManager's bindingRecords, the returned id is passed as USER_ID, and the receiving side
 * looks the record up by that id.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.BindingManager;
import com.netease.mpay.LoginManager;

public class UserIntent extends LoginIntent {
    public long userId;
    public BindingManager.BindingRecord bindInfo;

    public UserIntent(Intent intent) {
        super(intent);

        userId = getLongArg(intent, IntentKeys.USER_ID);
        bindInfo = userId == -1 ? null : LoginManager.getInstance().bindingRecords.get(userId);
    }

    public UserIntent(AuthIntent args, BindingManager.BindingRecord bindInfo) {
        super(args);

        // With no record the id is -1. fillBundle leaves -1 out, so the reader gets its default -1
        // and a null bindInfo.
        userId = bindInfo == null ? -1L : LoginManager.getInstance().bindingRecords.register(bindInfo);
        this.bindInfo = bindInfo;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);

        if (userId != -1L) {
            bundle.putLong(IntentKeys.USER_ID.getKey(), userId);
        }
    }
}
