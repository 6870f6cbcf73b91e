/*
 * The pay entry that mpay's AlipayPayFragment calls: payV2 sends the order through the SDK's own
 * request packing (JsonQueryRequest over ApiRequest: device info, device-config string with the
 * device id, RSA-wrapped session key, 3DES, gzip) to the pay gateway named by the SDK config, and
 * hands back the entries of the gateway's answer as the result map (its status among them). The
 * pay's stat record then goes to the log upload. It blocks, so callers run it off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.m.packet.KeyValuePair;
import com.alipay.sdk.m.request.JsonQueryRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The business code of a pay in the track context. */
    private static final String BIZ_PAY = "pay";

    // The activity the pay runs for.
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
        AppEnvironment.getInstance().init(activity);
    }

    /**
     * Pays the order and returns the answer's entries; an empty map when no answer came. The
     * loading flag is taken as given: this entry shows no screen of its own.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        TrackContext track = new TrackContext(activity, BIZ_PAY, orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        try {
            KeyValuePair reply = new JsonQueryRequest().request(track, activity, orderInfo);
            if (reply != null && reply.getValue() != null) {
                result.putAll(CryptoUtils.jsonToMap(new JSONObject(reply.getValue())));
            }
        } catch (Throwable e) {
            SdkLogger.logException(e);
        }
        StatCollector.uploadStat(activity, track, track.traceId, AppEnvironment.getInstance().getPackageSignature());
        return result;
    }
}
