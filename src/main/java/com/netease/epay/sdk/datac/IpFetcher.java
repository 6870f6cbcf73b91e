/*
 * Issues one asynchronous GET to a fixed URL and reports the outcome through the abstract
 * onResult, which subclasses implement. The callback field links OkHttp to onResult: a successful
 * response passes its body text. A failure, an unsuccessful status or a read error passes the
 * current response field instead.
 */
package com.netease.epay.sdk.datac;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class IpFetcher {
    private static short[] $ = {1365, 1353, 1353, 1357, 1358, 1287, 1298, 1298, 1363, 1358, 1353, 1362, 1362, 1361,
            1299, 1363, 1368, 1353, 1368, 1372, 1358, 1368, 1299, 1374, 1362, 1360, 1298, 1364, 1363, 1371, 1362, 1299,
            1367, 1358};

    /**
     * Starts null and is set only by a successful response, so a first call that fails reports
     * null.
     */
    String response = null;

    // XOR-decodes the chars [start, end) of $ with the given key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) ($[start + j] ^ key);
        }
        return new String(chars);
    }

    public final void fetch(OkHttpClient httpClient) {
        Request request = new Request.Builder().url($(0, 34, 1341)).build();
        // enqueue returns at once, and onResult later runs on OkHttp's callback thread rather than
        // the caller's.
        httpClient.newCall(request).enqueue(callback);

    }

    abstract public void onResult(String response);

    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            onResult(response);
        }

        @Override
        public void onResponse(Call call, Response response) {

            try {
                if (response.isSuccessful()) {
                    IpFetcher.this.response = response.body().string();
                    System.out.println(IpFetcher.this.response);
                } else {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onResult runs once per response, after the try block, whether or not reading the
            // body succeeded.
            onResult(IpFetcher.this.response);
        }
    };


}
