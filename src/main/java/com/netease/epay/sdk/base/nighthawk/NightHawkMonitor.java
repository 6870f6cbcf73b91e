/*
 * Sends signed NightHawkParams reports to a server through HttpClient. A public key is fetched
 * once and cached in the shared instance. report validates its input, then either sends at once
 * with the cached key or fetches the key first through fetchKeyThenRun and sends afterwards. Every
 * outcome is reported through NightHawkCallback, and a null callback is allowed everywhere.
 */
package com.netease.epay.sdk.base.nighthawk;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.GetPublicKey;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class NightHawkMonitor {

    private static short[] encodedStrings = {1709, 1711, 1710, 1705, 1716, 1711, 1714, 1695, 1700, 1697, 1716, 1697, 1695, 1717, 1712, 1708, 1711, 1697, 1700, 1774, 1704, 1716, 1709, 7971, 7969, 7984, 7963, 7969, 7987, 7973, 7976, 7976, 7969, 7984, 7963, 7988, 7985, 7974, 7976, 7981, 7975, 7963, 7983, 7969, 7997, 8042, 7980, 7984, 7977};
    /**
     * Null until the first successful key fetch; afterwards it is reused for every report made
     * through this instance.
     */
    private String publicKey = null;
    private static NightHawkMonitor instance = null;

    /**
     * Created on first call and returned on every later call, so the cached publicKey is shared by
     * all callers.
     */
    public static NightHawkMonitor getInst() {
        if (instance == null) {
            instance = new NightHawkMonitor();
        }
        return instance;
    }

    public interface NightHawkCallback {
        void onSuccess();

        void onFail();
    }

    public void report(final NightHawkParams nightHawkParams, final NightHawkCallback callback) {
        // A null report fails at once, without any network call.
        if (nightHawkParams == null) {
            if (callback != null)
                callback.onFail();
            return;
        }
        if (publicKey != null) {
            sendReport(nightHawkParams, callback);
            return;
        }
        // With no cached key, sending is deferred in a Runnable that runs only after the key
        // request succeeds; if that request fails, onFail is called and the report is never sent.
        fetchKeyThenRun(new Runnable() {
            @Override
            public void run() {
                sendReport(nightHawkParams, callback);
            }
        }, callback);
    }

    private void sendReport(NightHawkParams nightHawkParams,
                            final NightHawkCallback callback) {
        // sign returns false when encoding or RSA fails; in that case no request is made and only
        // onFail is called.
        if (nightHawkParams.sign(publicKey)) {
            JSONObject params = nightHawkParams.toJSONObject();
            AbsNetCallback<Object> absNetCallback = new AbsNetCallback<Object>() {
                @Override
                public void success(FragmentActivity activity, Object data) {
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse response) {
                    if (callback != null)
                        callback.onFail();
                    return true;
                }
            };
            HttpClient.startRequest(decodeString(0, 23, 1728), params, false, null, absNetCallback);
            return;
        }
        if (callback != null)
            callback.onFail();
    }

    private void fetchKeyThenRun(final Runnable afterObtainKeyAction, final NightHawkCallback callback) {
        CustomerDataBus bus = ControllerRouter.getTopBus();
        if (bus == null || bus.sessionId == null) {
            if (callback != null)
                callback.onFail();
            return;
        }
        JSONObject params = new JsonBuilder().build();
        AbsNetCallback<GetPublicKey> netCallback = new AbsNetCallback<GetPublicKey>() {
            @Override
            public void success(FragmentActivity activity, GetPublicKey getPublicKey) {
                if (getPublicKey != null && getPublicKey.publicKey != null) {
                    // The key is stored before running the action because sendReport reads this
                    // field rather than receiving the key as an argument.
                    publicKey = getPublicKey.publicKey;
                    afterObtainKeyAction.run();
                } else if (callback != null)
                    callback.onFail();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (callback != null)
                    callback.onFail();
                return true;
            }
        };
        HttpClient.startRequest(decodeString(23, 49, 8004), params, false, null, netCallback);
    }

    /**
     * XORs encodedStrings[start, end) with key, one 16-bit char per entry.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ((short) (encodedStrings[start + index] ^ key));
        }
        return new String(chars);
    }

}
