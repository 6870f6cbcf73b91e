/*
 * One source of the device identifier (a phone maker's identifier service, a content provider, a
 * bound service, ...). ProviderFactory picks one by the device's brand and IdentityCache keeps it;
 * getId answers the identifier, or null when this source has none.
 */
package com.alipay.sdk.m.ids;

import android.content.Context;

public interface IdProvider {
    String getId(Context context);
}
