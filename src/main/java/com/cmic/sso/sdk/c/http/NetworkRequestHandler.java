/*
 * Decides whether a request must travel over a cellular route before it is passed to the next
 * handler. Requests with isDone false are forwarded unchanged. Otherwise, on API 21 and above a
 * network is requested from CellularRouter, and forwarding happens later from that network's
 * callback task. Below API 21, a stored network type is checked and a host route is added instead.
 */
package com.cmic.sso.sdk.c.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.errorcode.ErrorCode;
import com.cmic.sso.sdk.errorcode.HttpResponse;
import com.cmic.sso.sdk.errorcode.ResponseCallback;
import com.cmic.sso.sdk.request.BaseRequest;
import com.cmic.sso.sdk.util.CellularRouter;
import com.cmic.sso.sdk.util.Logger;
import com.cmic.sso.sdk.util.TaskExecutor;

public class NetworkRequestHandler implements RequestHandler {
    private static short[] encoded = {1017, 998, 1011, 996, 1015, 994, 1017, 996, 994, 1007, 998, 1011, 1437, 3069, 8885,
            8519, 8569, 8566, 8569, 8531, 8568, 8561, 8574, 8567, 8565, 8537, 8574, 8548, 8565, 8546, 8563, 8565, 8544,
            8548, 8575, 8546, 22750, 30861, 18578, 30100, 24816, 18897, 25331, 25821, 1963, 1973, 1978, 1973, 21979,
            25790, 5674, 5652, 5659, 5652, 5694, 5653, 5660, 5651, 5658, 5656, 5684, 5651, 5641, 5656, 5647, 5662, 5656,
            5645, 5641, 5650, 5647, 19858, 31991, 24772, 24905, 32133, 19722, 9871, 9905, 9918, 9905, 9883, 9904, 9913,
            9910, 9919, 9917, 9873, 9910, 9900, 9917, 9898, 9915, 9917, 9896, 9900, 9911, 9898, 29012, 16433, 23554,
            23951, 31330, -20874, 9020, 8993, 18099, 17955, 16445, 23554, 23951};
    private RequestHandler next;

    @Override
    public void execute(final BaseRequest request, final ResponseCallback callback, final ConfigStore config) {
        // Requests with isDone false need no special route and go straight on.
        if (!request.isDone()) {
            forward(request, callback, config);
        } else {
            CellularRouter m = CellularRouter.getInstance((Context) null);
            // On API 21 and above, forwarding is deferred to NetworkRequestHandler$1, whose task
            // sets the Network and then calls forward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                m.requestNetwork(new CellularRouter.NetworkListener() {
                    @Override
                    public void onNetworkReady(final Network network) {
                        TaskExecutor.execute(new NetworkTask((Context) null, config, network, request, callback));
                    }
                });
            } else {
                // The value read from config under the decoded key, or the single-character
                // default, must equal one of two single-character values; any other value fails
                // with 102508.
                String networkType = config.getString(decodeString(0, 12, 918), decodeString(12, 13, 1453));
                if (!decodeString(13, 14, 3020).equals(networkType) && !decodeString(14, 15, 8837).equals(networkType)) {
                    Logger.logError(decodeString(15, 36, 8464), decodeString(36, 50, 2012));
                    callback.onError(ErrorCode.fromCode(102508));
                } else if (m.routeToHost(request.getIdentifier())) {
                    Logger.logDebug(decodeString(50, 71, 5757), decodeString(71, 77, 8085));
                    forward(request, callback, config);
                } else {
                    Logger.logError(decodeString(77, 98, 9944), decodeString(98, 111, 9043));
                    callback.onError(ErrorCode.fromCode(102508));
                }
            }

        }
    }

    public void forward(BaseRequest request, final ResponseCallback callback, ConfigStore config) {
        // Passes results through unchanged; with no next handler, the callback is never called.
        if (this.next != null) {
            this.next.execute(request, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    callback.onResponse(response);
                }

                @Override
                public void onError(ErrorCode code) {
                    callback.onError(code);
                }
            }, config);
        }
    }

    public void setNext(RequestHandler handler) {
        this.next = handler;
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Task run once a requested Network is available. It binds the pending request to that network
     * and resumes the handler's forwarding.
     */
    private final class NetworkTask extends TaskExecutor.SafeTask {
        private final short[] encoded = {3143, 3193, 3190, 3193, 3155, 3192, 3185, 3198, 3191, 3189, 3161, 3198, 3172, 3189,
                3170, 3187, 3189, 3168, 3172, 3199, 3170, 2002, 2003, 2044, 1995, 2012, 2004, 2001, 2012, 2015, 2001, 2008};
        final Network network;
        private final BaseRequest request;
        private final ResponseCallback callback;
        private final ConfigStore config;

        NetworkTask(Context context, ConfigStore config, Network network, BaseRequest request, ResponseCallback callback) {
            super(context, config);
            this.network = network;
            this.request = request;
            this.callback = callback;
            this.config = config;
        }

        @Override
        protected void runTask() {
            Logger.logDebug(decodeString(0, 21, 3088), decodeString(21, 32, 1981));
            // Setting the network before forward makes HttpExecutor open the connection via
            // Network.openConnection.
            request.setNetwork(this.network);
            forward(request, callback, config);
        }

        // Decodes an XOR-obfuscated string from the encoded table.
        private String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
