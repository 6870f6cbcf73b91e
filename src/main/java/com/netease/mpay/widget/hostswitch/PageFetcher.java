/*
 * Requests one domain's alternate host list, keeps the items that pass a shape check and returns
 * them in shuffled order. A failed request, an empty list, or a message that is neither empty nor
 * equal to the host all produce null.
 */
package com.netease.mpay.widget.hostswitch;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.http.HttpException;
import com.netease.mpay.widget.http.HttpCall;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PageFetcher {
    /**
     * param1 and param2 become two header values and host is sent as a request parameter. The URL
     * is a fixed prefix plus the channel plus a fixed suffix. Both timeouts are 3000 ms, and proxy
     * info pairs AppConfig.serverHost with the channel.
     */
    public FetchResponse fetchPages(String channel, String param1, String param2, String host) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(decode(0, 12, 6947), param1);
        headers.put(decode(12, 22, 9163), param2);

        ArrayList<ListItem> params = new ArrayList<>();
        params.add(new RequestKey(decode(22, 28, 8113), host));

        try {
            String url = decode(28, 36, 3286) + channel + decode(36, 39, 2472);
            HttpCall request = new HttpCall(0, url, headers, params)
                    .setReadTimeout(3000)
                    .setConnectTimeout(3000)
                    .setProxyInfo(new HttpCall.ProxyInfo(AppConfig.serverHost, channel, true));
            HttpClientProvider provider = HttpClientProvider.getInstance();
            HttpClientProvider.ResponseData response = provider.execute(request);
            // The body is decoded with the platform default charset.
            String content = new String(response.body);
            FetchResponse fetchResponse = new FetchResponse(content);
            if (fetchResponse.items != null && fetchResponse.items.size() > 0
                    && (TextUtils.isEmpty(fetchResponse.message) || TextUtils.equals(host, fetchResponse.message))) {
                Logger.log(decode(39, 67, 7043) + fetchResponse.items);
                // Shuffling spreads callers across hosts, since CacheEntry always starts from
                // index 0.
                Collections.shuffle(fetchResponse.items);
                return fetchResponse;
            }
        } catch (HttpException | JSONException e) {
            Logger.logException(e);
        }
        return null;
    }
    static class FetchResponse {
        private String message;
        int code;
        ArrayList<String> items;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int j = 0; j < end - start; j++) {
                chars[j] = (char) (encoded[start + j] ^ key);
            }
            return new String(chars);
        }

        /**
         * A non-object top-level value fails the cast, and a missing array makes array null and
         * throws on length(); both become JSONException. A missing code defaults to 0, which
         * fetchAndCache turns into a ttl of 0, leaving an entry that is never fresh.
         */
        private FetchResponse(String input) throws JSONException {
            try {
                Object obj = new JSONTokener(input).nextValue();
                JSONObject object = (JSONObject) obj;
                message = object.optString(decode(0, 6, 9779));
                code = object.optInt(decode(6, 9, 1476));
                items = new ArrayList<>();
                JSONArray array = object.optJSONArray(decode(9, 14, 6029));
                for (int i = 0; i < array.length(); i++) {
                    String line = array.getString(i);
                    if (isValidItem(line)) {
                        items.add(line);
                    }
                }
            } catch (ClassCastException e) {
                throw new JSONException(e.getMessage());
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
        }

        /**
         * Every match of the pattern is removed; the item passes only if exactly three characters
         * remain.
         */
        private boolean isValidItem(String host) {
            return !TextUtils.isEmpty(host) &&
                    3 == host.replaceAll(decode(14, 16, 1437), "").length();
        }

        private static short[] encoded = {9815, 9820, 9822, 9810, 9818, 9821, 1456,
                1456, 1448, 6124, 6121, 6121, 6143, 6142, 1473, 1529};
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) (encoded[start + j] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {7010, 7030, 7031, 7019, 6926, 7027, 7025, 7020, 7017,
            7014, 7008, 7031, 9098, 9118, 9119, 9091, 9190, 9119, 9092, 9088, 9102, 9093,
            8149, 8158, 8156, 8144, 8152, 8159, 3262, 3234, 3234, 3238, 3237, 3308, 3321, 3321, 2439, 2526, 2458, 7102,
            7102, 7102, 7102, 7102, 7102, 7101, 7101, 7101, 7075, 7115, 7159, 7159, 7155, 7111, 7149, 7152, 7121, 7142,
            7152, 7155, 7148, 7149, 7152, 7142, 7075, 7097, 7075};
}
