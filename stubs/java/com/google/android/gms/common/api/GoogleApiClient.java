/*
 * Stand-in for Google Play services' API client (not served). The client connects at once
 * when it is built with auto-manage (there is no Play services app to bind to), telling its
 * connection callbacks.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final Context context;
    private GoogleSignInOptions signInOptions;
    private boolean connected = false;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public static class Builder {
        private final GoogleApiClient client;
        private ConnectionCallbacks callbacks;
        private boolean autoManage = false;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            if (options instanceof GoogleSignInOptions) client.signInOptions = (GoogleSignInOptions) options;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            if (autoManage) {
                client.connected = true;
                if (callbacks != null) callbacks.onConnected(null);
            }
            return client;
        }
    }
}
