/*
 * Hears that ConfigQuery.sync brought the configs from the server, with the SDK's switches.
 */
package com.netease.epay.sdk.base.qconfig;

public class ISyncCallBack {
    public void success(SdkDmConfigs configs) {
    }
}
