/*
 * The entry another app opens to hand a payment flow back to this app. It carries the route key in
 * its manifest meta-data (MpayRouter.getRouteKey). A launch that names a route (type, value, URL
 * or package) goes on to that target through MpayRouter; a bare launch only brings the payment
 * flow back. The activity shows nothing and finishes at once.
 */
package com.netease.mpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentKeys;

public class MpayRouteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(IntentArgs.getStringArg(getIntent(), IntentKeys.ROUTE_TYPE))) {
            MpayRouter.getInstance().openRouteWithParams(this, MpayRouter.RouteInfo.fromIntent(getIntent()));
        } else {
            MpayRouter.getInstance().openRoute(this);
        }
        finish();
    }
}
