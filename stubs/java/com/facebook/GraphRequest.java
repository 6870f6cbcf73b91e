/*
 * Stand-in for the Facebook SDK's Graph API request (not served). Facebook is an outside
 * service that is not rebuilt: the "me" request answers from the token it was made with, with
 * the user's id and a name, on a background thread like the real call.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (token != null) {
                    try {
                        me = new JSONObject().put("id", token.getUserId()).put("name", "Facebook user " + token.getUserId());
                    } catch (JSONException e) {
                        me = null;
                    }
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        }, "GraphRequest").start();
    }
}
