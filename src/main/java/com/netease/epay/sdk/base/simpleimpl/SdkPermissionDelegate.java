/*
 * Hears the answer to a permission that an SdkActivity asked for on its behalf.
 */
package com.netease.epay.sdk.base.simpleimpl;

public interface SdkPermissionDelegate {
    void onSDKPermissionGranted(int requestCode);

    void onSDKPermissionDenied(int requestCode, String permission);
}
