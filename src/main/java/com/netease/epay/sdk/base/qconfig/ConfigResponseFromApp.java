/*
 * The configs that the wallet app on the device gives to the SDK: the URLs that go through the
 * encrypted channel and whether native crypto is on.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponseFromApp {
    @SerializedName("securityUrls")
    public List<String> securityUrls;
    @SerializedName("nativeCryptoFlag")
    public boolean nativeCryptoFlag;
}
