/*
 * The token of the user's last session as UserCache keeps it: loadToken hands it out only for
 * the same token id.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class TokenState extends BaseParams {
    public String token;

    @Override
    void serialize(HashMap<String, String> container) {
        writeString(container, "token", token);
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        token = readString(container, "token");
    }
}
