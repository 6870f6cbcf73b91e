/*
 * Sends JSON payloads to a collection endpoint over one shared OkHttp client, either blocking for
 * the result or fire-and-forget. The client and the target URL are fixed once, in the static
 * initializer, when the class first loads. In packages whose name starts with the debug prefix,
 * nothing is sent and the JSON is only logged.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.okhttp.GzipRequestInterceptor;
import com.netease.epay.sdk.datac.SdkGlobals;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestSender {

    private static short[] encodedChars = { 1601, 1629, 1629, 1625, 3253, 3209, 3210, 3202, 3215, 3203,
            3220, 3270, 3219, 3222, 3210, 3209, 3207, 3202, 3292, 9763, 9778, 9778, 9774, 9771, 9761, 9763,
            9782, 9771, 9773, 9772, 9837, 9768, 9777, 9773, 9772, 9849, 9826, 9761, 9770, 9763, 9776,
            9777, 9767, 9782, 9855, 9783, 9782, 9764, 9839, 9850 };

    private static OkHttpClient client;

    private static String uploadUrl = "https://collector.example/sentry/passive";

    public static OkHttpClient getClient() {
        return client;
    }

    static {
        if (client == null) {
            synchronized (RequestSender.class) {
                if (client == null) {
                    // Connection failures are not retried, requests pass through
                    // GzipRequestInterceptor, and connecting times out after 10 seconds.
                    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
                    okBuilder.addInterceptor(new GzipRequestInterceptor());
                    client = okBuilder.connectTimeout(10, TimeUnit.SECONDS).build();
                }
            }
        }

        // SdkGlobals.uploadUrl replaces the default only if it is set before this class loads and
        // starts with the decoded four-character prefix; otherwise the default stays.
        if (SdkGlobals.uploadUrl != null && SdkGlobals.uploadUrl.startsWith(decode(0, 4, 1577))) {
            uploadUrl = SdkGlobals.uploadUrl;
        }
    }

    /**
     * Async sends ignore both outcome callbacks.
     */
    private static final Callback noopCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException error) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.body().close();
        }
    };

    /**
     * post，sync 为 true 时同步发送
     */
    public static boolean post(String json, boolean sync) {

        // Depends on PacManHelper.init having set packageName; while it is null, requests are sent
        // normally.
        if (SdkGlobals.packageName != null
                && SdkGlobals.packageName.startsWith(SdkGlobals.debugPackagePrefix)) {

            // 打印json
            LogUtil.e(decode(4, 19, 3302) + json);
            return true;
        }

        RequestBody body = RequestBody.create(MediaType.parse(decode(19, 50, 9794)), json);
        Request.Builder builder = new Request.Builder().url(HttpClient.fullUrl(uploadUrl)).post(body);
        Request req = builder.build();

        Call call = client.newCall(req);
        // Blocking path: true only for a successful response; an IOException or any unsuccessful
        // status gives false.
        if (sync) {
            try {

                Response response = call.execute();
                if (response != null) {
                    response.body().close();
                }
                if (response != null && response.isSuccessful()) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;

        } else {
            // Returns true as soon as the call is queued, before any response, so send failures
            // are never reported here.
            call.enqueue(noopCallback);
            return true;
        }
    }

    private static String decode(int mask, int n, int k) {
        char[] chars = new char[n - mask];
        for (int i = 0; i < n - mask; i++) {
            chars[i] = (char) (encodedChars[mask + i] ^ k);
        }
        return new String(chars);
    }
}
