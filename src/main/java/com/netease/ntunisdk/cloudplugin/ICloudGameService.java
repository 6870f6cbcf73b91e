/*
 * What a cloud-game handler tells the game about the cloud device it runs on: the device info and
 * the extra value named by a key (each null when unknown).
 */
package com.netease.ntunisdk.cloudplugin;

public interface ICloudGameService {
    String getDeviceInfo();

    String getExtra(String key);
}
