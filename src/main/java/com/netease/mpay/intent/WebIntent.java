/*
 * Launch arguments of the SDK's web page screen: the game's launch values, the scene the page is
 * opened for, the page's address with the account it is for, and the callback of a security
 * page (kept in LoginManager's registry).
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.LoginManager;
import com.netease.mpay.server.request.SecurityRequest;
import com.netease.mpay.task.WebTask;

public class WebIntent extends IntentArgs {
    /**
     * Hears the outcome of a page opened with a WebIntent.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String error);

        void onCancel(String error);
    }

    public WebTask.Scene scene;
    public String url;
    public String accountName;
    public boolean relaunch;
    public SecurityRequest.Callback callback;

    public WebIntent(Intent intent) {
        super(intent);
        int index = getIntArg(intent, IntentKeys.ACTION_ENTRY);
        scene = index >= 0 && index < WebTask.Scene.values().length ? WebTask.Scene.values()[index] : null;
        url = getStringArg(intent, IntentKeys.QR_URL);
        accountName = getStringArg(intent, IntentKeys.ACCOUNT);
        relaunch = getBooleanArg(intent, IntentKeys.RETRYABLE);
        long id = getLongArg(intent, IntentKeys.RESULT_CALLBACK);
        callback = id != -1 ? LoginManager.getInstance().serverCallbacks.get(id) : null;
    }

    public WebIntent(Params args, WebTask.Scene scene) {
        super(args);
        this.scene = scene;
    }

    public WebIntent withUrl(String url, String accountName, boolean relaunch) {
        this.url = url;
        this.accountName = accountName;
        this.relaunch = relaunch;
        return this;
    }

    public WebIntent withCallback(SecurityRequest.Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putIntArg(bundle, IntentKeys.ACTION_ENTRY, scene != null ? scene.ordinal() : -1);
        putStringArg(bundle, IntentKeys.QR_URL, url);
        putStringArg(bundle, IntentKeys.ACCOUNT, accountName);
        putBooleanArg(bundle, IntentKeys.RETRYABLE, relaunch);
        putLongArg(bundle, IntentKeys.RESULT_CALLBACK, LoginManager.getInstance().serverCallbacks.register(callback));
    }
}
