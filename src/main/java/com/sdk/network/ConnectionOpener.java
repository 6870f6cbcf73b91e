/*
 * TODO
 */
package com.sdk.network;

import android.content.Context;

public class ConnectionOpener {
    public enum Method2 {
        DEFAULT("POST"), POST("POST"), GET("GET");
        public final String value;

        Method2(String value) {
            this.value = value;
        }
    }

    public ConnectionOpener(Context context, RequestParams params) {
    }
}
