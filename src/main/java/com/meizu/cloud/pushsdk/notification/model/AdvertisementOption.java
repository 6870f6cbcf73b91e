/*
 * The message's "ad" object: the advertised package, and the package whose recent install makes
 * the ad pointless.
 */
package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

public class AdvertisementOption {
    private String adPackage;
    private String adInstallPackage;

    public static AdvertisementOption fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdvertisementOption option = new AdvertisementOption();
        option.adPackage = json.optString("adPackage");
        option.adInstallPackage = json.optString("adInstallPackage");
        return option;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
