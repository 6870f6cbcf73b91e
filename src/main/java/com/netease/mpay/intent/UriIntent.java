/*
 * Launch arguments of the content-URI consent screen: the URI the app wants to read and the action
 * to run once access is granted (kept in LoginManager's registry, since it does not travel in the
 * Intent).
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.UriAccessActivity;

public class UriIntent extends IntentArgs {
    public Uri uri;
    public UriAccessActivity.ActionCallback data;

    public UriIntent(Intent intent) {
        super(intent);
        String value = getStringArg(intent, IntentKeys.QR_URL);
        uri = value != null ? Uri.parse(value) : null;
        data = LoginManager.actionCallbacks.get(getLongArg(intent, IntentKeys.ACTION_CALLBACK));
    }

    public UriIntent(Params args, Uri uri, UriAccessActivity.ActionCallback data) {
        super(args);
        this.uri = uri;
        this.data = data;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.QR_URL, uri != null ? uri.toString() : null);
        putLongArg(bundle, IntentKeys.ACTION_CALLBACK, LoginManager.actionCallbacks.register(data));
    }
}
