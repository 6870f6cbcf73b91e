/*
 * The scene the wallet SDK is launched in, as the host app tells it: the channel it comes from,
 * which the data points carry. One instance a process.
 */
package com.netease.epay.sdk.base.model;

public class EpayScenes {
    private static final EpayScenes instance = new EpayScenes();
    // the host's channel, null when it gave none
    public String channel;

    public static EpayScenes getInstance() {
        return instance;
    }
}
