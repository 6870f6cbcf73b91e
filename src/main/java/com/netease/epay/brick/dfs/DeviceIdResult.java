/*
 * The device-id server's answer to an id exchange: the id it knows this device by, and the id of
 * a matching device when it found one.
 */
package com.netease.epay.brick.dfs;

import com.google.gson.annotations.SerializedName;

public class DeviceIdResult {
    @SerializedName("devId")
    public String devId;
    @SerializedName("matchDevId")
    public String matchDevId;
}
