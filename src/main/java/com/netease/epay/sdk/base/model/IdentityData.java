/*
 * The user's identity as the server returns it: the real name, masked and plain, and whether it is
 * verified, with the tips for an identity upgrade.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

public class IdentityData {
    @SerializedName("identityInfo")
    public IdentityInfo identityInfo;

    public static class IdentityInfo {
        @SerializedName("trueName")
        public String trueName;
        @SerializedName("trueNameMask")
        public String trueNameMask;
        @SerializedName("identified")
        public boolean identified;
        @SerializedName("upgradeTips")
        public String upgradeTips;
        @SerializedName("upgradeSpecialTips")
        public String upgradeSpecialTips;
    }
}
