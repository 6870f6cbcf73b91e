/*
 * Fetches a Base64-encoded JSON document from a base URL, reads a string array from it and returns
 * one element chosen at random, or null if anything fails or the array is empty.
 */
package com.netease.mpay.widget.hostswitch;

import android.util.Base64;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.Base64Utils;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlFetcher {

    /**
     * Sends no headers or parameters and uses 3000 ms timeouts. A new Random is made on each call,
     * so each element of a non-empty array has an equal chance of being picked.
     */
    public String fetchRandom(String baseUrl) {
        try {
            HttpCall request = new HttpCall(0, baseUrl, null, null)
                    .setReadTimeout(3000)
                    .setConnectTimeout(3000);
            HttpClientProvider provider = HttpClientProvider.getInstance();
            HttpClientProvider.ResponseData response = provider.execute(request);
            String content = new String(response.body);
            UrlListResponse list = new UrlListResponse(content);
            if (list.items != null && list.items.size() > 0) {
                return list.items.get(new Random().nextInt(list.items.size()));
            }
        } catch (HttpException | JSONException e) {
            Logger.logException(e);
        }
        return null;
    }

    private static class UrlListResponse {
        private final String itemsKey = decode(0, 8, 5617);
        private final String nameKey = decode(8, 15, 6287);
        private final List<String> items;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) (encoded[start + j] ^ key);
            }
            return new String(chars);
        }

        /**
         * The body is Base64-decoded before JSON parsing; a missing array key makes getJSONArray
         * throw JSONException, which fetchRandom logs before returning null.
         */
        public UrlListResponse(String input) throws JSONException {
            JSONObject object = new JSONObject(new String(Base64Utils.decode(input, Base64.DEFAULT)));
            JSONArray array = object.getJSONArray(itemsKey);
            items = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getString(i));
            }
        }

        private static short[] encoded = {5532, 5520, 5528, 5535, 5533,
                5520, 5535, 5525, 6368, 6393, 6378, 6397, 6396, 6378, 6382};
    }
}
