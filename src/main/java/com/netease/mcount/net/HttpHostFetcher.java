/*
 * Downloads a host list from a given URL and returns one entry at random. The response body is
 * Base64-decoded, parsed as a JSON object, and the strings of one array field become the list. A
 * network error, a parse error or an empty list leads to null.
 */
package com.netease.mcount.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mcount.util.Base64Codec;

public class HttpHostFetcher {

    public String fetchHost(String url) {
        try {
            // Sends no form fields or headers, with 3000 ms connect and read timeouts.
            NetworkClient.Response response = NetworkClient.sendWithRetry(new HttpRequest(0, url, null, null).setConnectTimeout(3000).setReadTimeout(3000), false);
            if (response.body == null) {
                return null;
            }
            HostListResponse hostListResponse = new HostListResponse(new String(response.body));

            if (hostListResponse.hosts != null && hostListResponse.hosts.size() > 0) {
                List<String> myHosts = hostListResponse.hosts;
                // Uniform random pick, e.g. two hosts give index 0 or 1.
                return myHosts.get((new Random()).nextInt(myHosts.size()));
            }
        } catch (NetworkClient.RequestException e) {
            // Failures are only printed, and the method falls through to return null.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private class HostListResponse {
        private static short[] encodedStrings = {3404, 3392, 3400, 3407, 3405, 3392, 3407, 3397};
        List<String> hosts;

        // 按异或还原 encodedStrings 中 [start, end) 段的字符串
        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        public HostListResponse(String response) throws JSONException {
            // The whole body is Base64-decoded before parsing; getJSONArray throws JSONException
            // when the field is missing, and entries are kept without any filtering.
            JSONObject object = new JSONObject(new String(Base64Codec.decode(response, 0)));
            JSONArray hostArray = object.getJSONArray(decodeString(0, 8, 3361));
            this.hosts = new ArrayList<>(hostArray.length());
            for (int i=0; i<hostArray.length(); i++) {
                hosts.add(hostArray.getString(i));
            }
        }
    }
}
