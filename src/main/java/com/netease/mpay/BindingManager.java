/*
 * Bindings of a login channel to an existing account: a BindingRecord names the user a binding
 * screen binds, and travels to that screen through LoginManager's bindingRecords registry.
 */
package com.netease.mpay;

public class BindingManager {
    public static class BindingRecord {
        public final String userId;

        public BindingRecord(String userId) {
            this.userId = userId;
        }
    }
}
