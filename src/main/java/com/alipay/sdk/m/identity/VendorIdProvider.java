/*
 * Reads the device identifier from the maker's remote info service through the shared
 * ServiceClient, asking for ProviderFactory's primary key. When the service's package is not
 * installed it answers null without binding.
 */
package com.alipay.sdk.m.identity;

import android.content.Context;

import com.alipay.sdk.m.core.ServiceClient;
import com.alipay.sdk.m.ids.IdProvider;

public class VendorIdProvider implements IdProvider {

    @Override
    public String getId(Context context) {
        if (context == null) {
            return null;
        }
        ServiceClient client = ServiceClient.Holder.INSTANCE;
        if (!client.isPackageInstalled(context)) {
            return null;
        }
        return client.getIdentifier(context, ProviderFactory.KEY_PRIMARY);
    }
}
