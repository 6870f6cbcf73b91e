/*
 * The account-security setup that a login asks the user for (the web flow of
 * WebTask.Scene.SET_SECURITY). Callback hears how it ended: set up, failed or put off; the
 * registry LoginManager.serverCallbacks carries it to the web screen by id.
 */
package com.netease.mpay.server.request;

public class SecurityRequest {

    public interface Callback {
        void onSuccess();

        void onFailure(String error);

        void onCancel(String error);
    }
}
