/*
 * Asks the HTTP DNS service at a given anycast address for the addresses of one host.
 * fetchHostAddress puts appId and kid in headers and the host in a request parameter, then sends a
 * GET. Through ResolveDnsResult it ties the service host to the anycast address. HostAddressResult
 * parses the JSON reply. Results that are empty or that name another host are rejected; accepted
 * addresses are shuffled.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import android.text.TextUtils;

import com.netease.ntunisdk.core.httpdns.Consts;
import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.network.FetchUrl;
import com.netease.ntunisdk.core.network.KeyValuePair;
import com.netease.ntunisdk.core.network.ResolveDnsResult;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlRequest;
import com.netease.ntunisdk.core.network.UrlResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDnsHandler {

    private static short[] encoded = {7414, 7394, 7395, 7423, 7322, 7399, 7397, 7416, 7421, 7410, 7412, 7395, 2278, 2290,
            2291, 2287, 2186, 2291, 2280, 2284, 2274, 2281, 15897, 15890, 15888, 15900, 15892, 15891, 5499, 5479, 5479,
            5475, 5472, 5417, 5436, 5436, 2852, 2941, 2873, 1008, 1008, 1008, 1008, 1008, 1008, 1011, 1011, 1011, 1005,
            901, 953, 953, 957, 905, 931, 958, 927, 936, 958, 957, 930, 931, 958, 936, 1005, 1015, 1005};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Parsed reply: the echoed host, the TTL, and the addresses that pass the format check.
     */
    static final class HostAddressResult {

        private static short[] encoded = {8063, 8052, 8054, 8058, 8050, 8053, 9139, 9139, 9131, 4274, 4279, 4279, 4257, 4256,
                9795, 9851};

        String host;
        int ttl;
        ArrayList<String> addresses;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        /**
         * A top-level value that is not an object, or a missing address array (optJSONArray
         * returns null), is rethrown as JSONException. A missing TTL becomes 0 through optInt.
         */
        private HostAddressResult(String json) throws JSONException {
            try {
                Object o = new JSONTokener(json).nextValue();
                JSONObject obj = (JSONObject) o;
                host = obj.optString(decode(0, 6, 7963));
                ttl = obj.optInt(decode(6, 9, 9159));

                addresses = new ArrayList<>();
                JSONArray ipArray = obj.optJSONArray(decode(9, 14, 4307));
                int len = ipArray.length();
                for (int i = 0; i < len; i++) {
                    String address = ipArray.getString(i);
                    // 只保留通过格式检查的地址
                    if (!TextUtils.isEmpty(address) && 3 == address.replaceAll(decode(14, 16, 9759), "").length()) {
                        addresses.add(address);
                    }
                }
            } catch (ClassCastException e) {
                throw new JSONException(e.getMessage());
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
        }
    }

    public HostAddressResult fetchHostAddress(String anycastIp, String appId, String kid, String host) {
        HostAddressResult result = null;
        HashMap<String, String> headerMap = new HashMap<>();
        // Header names are decoded strings; the host goes in postData under a decoded name, not in
        // the URL.
        headerMap.put(decode(0, 12, 7351), appId);
        headerMap.put(decode(12, 22, 2215), kid);
        ArrayList<KeyValuePair> postData = new ArrayList<KeyValuePair>();
        postData.add(new KeyValuePair(decode(22, 28, 15997), host));

        try {
            // The query URL is the anycast address placed between a decoded prefix and suffix.
            String queryUrl = decode(28, 36, 5395) + anycastIp + decode(36, 39, 2827);
            UrlResponse httpResponse = FetchUrl.fetchUrl(new UrlRequest(UrlMethod.GET, queryUrl, headerMap, postData, null, 3000, 3000)
                    .setResolveDnsResult(new ResolveDnsResult(true, null, Consts.DNS_SERVICE_HOST, anycastIp))
            );
            // Any failure here, including a null response or null content, is logged and leaves
            // result null.
            result = new HostAddressResult(new String(httpResponse.content));
        } catch (JSONException e) {
            Logging.logStacktrace(e);
        } catch (Exception e) {
            Logging.logStacktrace(e);
        }
        // Example: a query for a.com answered with host b.com gives null. A reply with an empty
        // host is accepted, and so is one with at least one valid address.
        if (result == null || result.addresses == null || result.addresses.size() <= 0 || (!TextUtils.isEmpty(result.host) && !TextUtils.equals(host, result.host))) {
            result = null;
        } else {
            Logging.detail(decode(39, 67, 973) + result.addresses);
            // Randomizes the order of the accepted addresses before HttpDns stores them in a new
            // entry.
            Collections.shuffle(result.addresses);
        }
        return result;
    }
}
