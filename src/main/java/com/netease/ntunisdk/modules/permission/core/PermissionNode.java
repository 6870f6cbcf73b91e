/*
 * A request waiting behind another one with the same key: the key and its handler.
 */
package com.netease.ntunisdk.modules.permission.core;

public class PermissionNode {
    private final String key;
    private final PermissionHandler value;

    public PermissionNode(String key, PermissionHandler value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public PermissionHandler getValue() {
        return value;
    }
}
