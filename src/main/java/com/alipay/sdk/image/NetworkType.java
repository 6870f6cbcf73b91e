/*
 * The kind of data connection a device is on, as image.DeviceDetails.getNetworkType reads it from
 * the active connection: Wi-Fi, a mobile generation picked by the telephony subtype, or none. Its
 * APN name goes into the device-config string.
 */
package com.alipay.sdk.image;

import android.telephony.TelephonyManager;

public enum NetworkType {
    WIFI("wifi"),
    MOBILE_2G("2g"),
    MOBILE_3G("3g"),
    MOBILE_4G("4g"),
    MOBILE_5G("5g"),
    NONE("none");

    // The name written into the device-config string.
    private final String apn;

    NetworkType(String apn) {
        this.apn = apn;
    }

    public String getApn() {
        return apn;
    }

    /** The same name, as the stat records write it. */
    public String getName() {
        return apn;
    }

    /** The mobile generation of a TelephonyManager network subtype. */
    public static NetworkType fromSubtype(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return MOBILE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NONE;
            default:
                return MOBILE_3G;
        }
    }
}
