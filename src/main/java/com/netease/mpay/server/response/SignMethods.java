/*
 * A reply of the account server (SignMethods): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.server.ServerConfig;

import java.util.ArrayList;

public class SignMethods {

    // One way of signing a payment, in the server's order of the fields.
    public static class SignMethod {
        public final int id;
        public final String name;
        public final int level;
        public final String title;
        public final String description;
        public final String iconUrl;
        public final boolean preferred;
        public final ServerConfig.SignMethodType type;
        public final String extra;

        public SignMethod(int id, String name, int level, String title, String description,
                          String iconUrl, boolean preferred, ServerConfig.SignMethodType type, String extra) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.title = title;
            this.description = description;
            this.iconUrl = iconUrl;
            this.preferred = preferred;
            this.type = type;
            this.extra = extra;
        }
    }

    public final ArrayList<SignMethod> methods = new ArrayList<SignMethod>();
}
