/*
 * Chooses the request host when the object is built. In test mode a valid SDKManager test host
 * wins; otherwise the configured api URL is used.
 */
package com.sdk.host;

import android.content.Context;

import com.sdk.base.module.manager.SDKManager;
import com.sdk.callback.ErrorCallback;
import com.sdk.report.ApiReporter;
import com.sdk.report.SdkConfig;
import com.sdk.request.RequestClient;
import com.sdk.util.Logger;

public class HostSelector<T> extends RequestClient<T> {

    public HostSelector(Context context, ErrorCallback<T> callback, ApiReporter apiCollector) {
        super(context, callback, apiCollector);
        // Runs after the superclass constructor, so host is set as soon as the object exists.
        initHost();
    }

    public final void initHost() {
        if (SdkConfig.testMode) {
            String testHost = SDKManager.getTestHost();
            String statisticalTestHost = SDKManager.getStatisticalTestHost();

            if (!Logger.isValid(statisticalTestHost)) {
                SdkConfig.Hosts.statistics.getUrl();
            }
            // A test host that fails Logger.isValid falls back to the api URL.
            host = !Logger.isValid(testHost) ? SdkConfig.Hosts.api.getUrl() : testHost;
        } else {
            host = SdkConfig.Hosts.api.getUrl();
            SdkConfig.Hosts.statistics.getUrl(); // 统计服务地址
        }
    }

}
