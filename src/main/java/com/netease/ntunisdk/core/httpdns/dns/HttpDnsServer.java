/*
 * Downloads a list of anycast addresses from a URL and returns one picked at random. The response
 * body is Base64 text of a JSON object that holds the array under a decoded key. A network, Base64
 * or JSON failure is logged and gives null, and HttpDns then keeps its current address.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.network.FetchUrl;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlRequest;
import com.netease.ntunisdk.core.network.UrlResponse;
import com.netease.ntunisdk.core.security.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsServer {

    public String fetchAnycastIp(String url) {
        String anycastIp = null;

        try {
            UrlResponse httpResponse = FetchUrl.fetchUrl(new UrlRequest(UrlMethod.GET, url, null, null, null, 3000, 3000));
            AnycastIpList ipList = new AnycastIpList(new String(httpResponse.content));
            List<String> ips = ipList.ips;
            if (ips != null && ips.size() > 0) {
                // Uniform pick; for example, three addresses give nextInt(3), an index from 0 to
                // 2.
                anycastIp = ips.get(new Random().nextInt(ips.size()));
            }
        } catch (JSONException e) {
            Logging.logStacktrace(e);
        } catch (Exception e) {
            Logging.logStacktrace(e);
        }

        return anycastIp;
    }

    static final class AnycastIpList {

        private static short[] encoded = {3124, 3128, 3120, 3127, 3125, 3128, 3127, 3133, 264, 273, 258, 277, 276, 258, 262};

        private final String ipArrayKey = decode(0, 8, 3161);
        private final String secondaryKey = decode(8, 15, 359);
        List<String> ips;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        public AnycastIpList(String json) throws JSONException {
            JSONObject jsonObject = new JSONObject(new String(Base64.decode(json, 0)));
            // getJSONArray throws when the key is missing or is not an array, so the constructor
            // fails instead of giving an empty list, and each element is read as a string.
            JSONArray array = jsonObject.getJSONArray(ipArrayKey);
            ips = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                ips.add(array.getString(i));
            }
        }

    }
}
