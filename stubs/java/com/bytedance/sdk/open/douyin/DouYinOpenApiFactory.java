/*
 * Stand-in for the Douyin open SDK's factory (not served). Douyin sign-in is an outside
 * service that is not rebuilt: this stand-in lets the user through. authorize answers at once
 * as Douyin would, by starting the app's Douyin entry Activity (<package>.douyinapi.
 * DouYinEntryActivity) with a successful response that carries a sign-in code it makes and
 * the request's state; handleIntent reads such a response back. Without init it refuses.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.UUID;

public class DouYinOpenApiFactory {
    private static final String EXTRA_TYPE = "douyin_resp_type";
    private static final String EXTRA_STATE = "douyin_resp_state";
    private static final String EXTRA_CODE = "douyin_resp_code";
    private static DouYinOpenConfig config;

    public static void init(DouYinOpenConfig openConfig) {
        config = openConfig;
    }

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                if (config == null || config.clientKey == null) return false;
                Intent answer = new Intent()
                        .setClassName(activity.getPackageName(), activity.getPackageName() + ".douyinapi.DouYinEntryActivity")
                        .putExtra(EXTRA_TYPE, Authorization.TYPE)
                        .putExtra(EXTRA_STATE, request.state)
                        .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                try {
                    activity.startActivity(answer);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != Authorization.TYPE) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response resp = new Authorization.Response();
                resp.errorCode = 0;
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.authCode = intent.getStringExtra(EXTRA_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
