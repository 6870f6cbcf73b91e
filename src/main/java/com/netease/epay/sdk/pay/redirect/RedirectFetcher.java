/*
 * Posts one form field, copied from the caller's JSON, to a URL also read from that JSON, and
 * reports the query parameter found in the server's 302 redirect target. Callers set the JSON and
 * the activity through the chained setters and then call execute, which stores the callback and
 * starts resolveRedirect. The HTTP call runs asynchronously on the shared OkHttp client. Both
 * outcomes are posted to the UI thread before the callback runs, and every failure ends in
 * callback.fall(null, null).
 */
package com.netease.epay.sdk.pay.redirect;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClientManager;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectFetcher {
    private static short[] encoded = new short[]{2202, 2201, 2198, 2195, 2221, 2186, 2196, 948, 929, 946, 946, 918, 934, 924, 930, 950};
    protected PayCallback callback;
    protected FragmentActivity activity;
    protected String jsonData;

    public RedirectFetcher setJsonData(String jsonData) {
        this.jsonData = jsonData;
        return this;
    }

    public RedirectFetcher setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public final void execute(PayCallback callback) {
        this.callback = callback;
        resolveRedirect();
    }

    public void resolveRedirect() {
        // With no callback there is nowhere to report a result, so nothing is sent; calling
        // resolveRedirect directly before execute does nothing.
        if (callback == null) {
            return;
        }

        JSONObject data = null;
        try {
            data = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON leaves data null, so the call fails at once without touching the network.
        if (data == null) {
            callback.fall(null, null);
            return;
        }

        String url = data.optString(decode(0, 7, 2296));
        // The same decoded name is used both to read the value from the JSON and as the form field
        // name, so the value is forwarded under its own key.
        String key = decode(7, 16, 977);
        String value = data.optString(key);
        FormBody form = new FormBody.Builder().add(key, value).build();
        try {
            Request.Builder requestBuilder = new Request.Builder().url(url).post(form);
            // enqueue returns at once; onFailure and onResponse run on an OkHttp worker thread,
            // which is why each one hops to the UI thread before touching the callback.
            HttpClientManager.getClient().newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            callback.fall(null, null);
                        }
                    });

                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            // Only a redirect carries the parameter in its target.
                            if (response == null || response.code() != 302) {
                                callback.fall(null, null);
                                return;
                            }
                            // A 302 without the header gives an empty location, so the parsed URI
                            // has no query parameter and the empty check below reports failure.
                            String location = response.header(decode(0, 8, -18014), "");
                            Uri uri = Uri.parse(location);

                            String parameter = uri.getQueryParameter(decode(8, 13, -21657));
                            if (TextUtils.isEmpty(parameter)) {
                                callback.fall(null, null);
                            } else {
                                callback.onRedirectParameter(parameter);
                            }

                        }

                        // This decode hides the outer one and reads this Runnable's own 13-entry
                        // table, so the indices here refer to that array and not to the
                        // class-level one.
                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];

                            for (int index = 0; index < end - start; ++index) {
                                short value = encoded[start + index];
                                chars[index] = (char) (key ^ value);
                            }

                            return new String(chars);
                        }

                        private static short[] encoded = new short[]{-17938, -17971, -17983, -17981, -17962, -17973, -17971, -17972, -21709, -21720, -21716, -21726, -21719};
                    });
                    response.close();

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the request land here, and in
            // that case the call is reported as failed.
            e.printStackTrace();
            callback.fall(null, null);
        }

    }

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int index = 0; index < end - start; ++index) {
            short value = encoded[start + index];
            chars[index] = (char) (key ^ value);
        }

        return new String(chars);
    }
}
