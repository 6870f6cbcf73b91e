/*
 * Receives the Douyin open SDK's authorization callback and turns it into a result delivered
 * through AuthResultSender. Success gives code 0 with the auth code, and any failure gives code 1
 * with the localized login-failed message. onCreate first checks that a client key is configured,
 * then hands the launching intent to DouYinOpenApi. The SDK calls back onResp with a parsed
 * response, or onErrorIntent when it cannot read the intent.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;

public class DouYinHandlerActivity extends Activity implements IApiEventHandler {
    private static short[] encoded = {25404, 25367, 25357, 25377, 25361, 25366, 25392, 25369, 25366, 25372, 25364, 25373,
            25354, 25401, 25371, 25356, 25361, 25358, 25361, 25356, 25345, 25432, 25367, 25366, 25403, 25354, 25373,
            25369, 25356, 25373, 26314, 26310, 26308, 26247, 26311, 26316, 26333, 26316, 26312, 26330, 26316, 26247,
            26308, 26329, 26312, 26320, 26247, 26312, 26332, 26333, 26305, 26247, 26349, 26310, 26332, 26352, 26304,
            26311, 26344, 26332, 26333, 26305, 26347, 26331, 26310, 26312, 26317, 26346, 26312, 26330, 26333, -9042,
            -9054, -9056, -8989, -9053, -9048, -9031, -9048, -9044, -9026, -9048, -8989, -9056, -9027, -9044, -9036,
            -8989, -9044, -9032, -9031, -9051, -8989, -9079, -9054, -9032, -9068, -9052, -9053, -9076, -9032, -9031,
            -9051, -9073, -9025, -9054, -9044, -9047, -9074, -9044, -9026, -9031, -10956, -10952, -10950, -10887,
            -10951, -10958, -10973, -10958, -10954, -10972, -10958, -10887, -10950, -10969, -10954, -10962, -10887,
            -10954, -10974, -10973, -10945, -10887, -10989, -10952, -10974, -10994, -10946, -10951, -10986, -10974,
            -10973, -10945, -10987, -10971, -10952, -10954, -10957, -10988, -10954, -10972, -10973, -10224, -10181,
            -10207, -10227, -10179, -10182, -10219, -10207, -10208, -10180, -10124, -10181, -10182, -10234, -10191,
            -10201, -10204};
    private DouYinOpenApi openApi;
    private Resources resources;

    // Decodes an XOR-masked string from the table above.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(decode(0, 30, 25464));
        super.onCreate(savedInstanceState);

        // Tells the shared RuntimeState manager that this activity was created, when a manager has
        // been set up.
        if (RuntimeState.manager != null) {
            RuntimeState.manager.apply(this);
        }

        // resources is cached before handleIntent runs, because the callbacks it triggers use it.
        resources = getResources();
        String clientKey;
        // Config entry 21 is read as the client key. A failed lookup, a non-String value (the cast
        // throws) or an empty string all lead to the failure result below, and in that case
        // openApi is never created.
        try {
            //noinspection ConstantConditions
            clientKey = (String) CompatUtils.getFeatureValue(this, 21);
        } catch (Exception e) {
            clientKey = null;
            Logger.logException(e);
        }
        if (TextUtils.isEmpty(clientKey)) {
            AuthResultSender sender = new AuthResultSender(1,
                    resources.getString(R.string.netease_mpay__login_failed));
            sender.deliver(this, decode(30, 71, 26281));
            return;
        }

        // handleIntent parses the launching intent and calls back onResp or onErrorIntent on this
        // activity.
        openApi = DouYinOpenApiFactory.create(this);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        AuthResultSender sender = new AuthResultSender(1,
                resources.getString(R.string.netease_mpay__login_failed));
        sender.deliver(this, decode(71, 112, -9011));
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //do nothing
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every outcome below is delivered with this same tag.
        String tag = decode(112, 153, -10921);
        Logger.debug(decode(153, 170, -10156));
        try {
            // Only type 2 responses, cast to Authorization.Response, produce a result; other
            // response types deliver nothing.
            if (baseResp.getType() == 2) {
                Authorization.Response authResp = (Authorization.Response) baseResp;
                AuthResultSender.AuthTokenVerifier verifier = new AuthResultSender.AuthTokenVerifier(this);
                // The state sent back must pass AuthTokenVerifier. A rejected state throws on
                // purpose so that it joins the catch block and is reported as an ordinary failure,
                // and so does a failed cast.
                if (!verifier.verify(authResp.state)) {
                    throw new Exception();
                }

                // A success flag without an auth code still counts as a failure.
                if (!authResp.isSuccess() || TextUtils.isEmpty(authResp.authCode)) {
                    AuthResultSender sender = new AuthResultSender(1,
                            resources.getString(R.string.netease_mpay__login_failed));
                    sender.deliver(this, tag);
                    return;
                }

                AuthResultSender sender = new AuthResultSender(0, authResp.authCode);
                sender.deliver(this, tag);
            }
        } catch (Exception e) {
            AuthResultSender sender = new AuthResultSender(1,
                    resources.getString(R.string.netease_mpay__login_failed));
            sender.deliver(this, tag);
        }
    }
}
