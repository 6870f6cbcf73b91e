/*
 * Receives the payload of each EventBus event it is registered for.
 */
package com.netease.ntunisdk.core.bus;

public interface Observer {
    void onEvent(Object data);
}
