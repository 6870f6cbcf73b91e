/*
 * Asks a server for a list of hosts and returns one of them at random. requestHost builds a URL
 * around serverHost, sends two form fields and one header, and has the connection checked against
 * DnsConstants.httpDnsHost and serverHost through HttpRequest.HostVerifierConfig. HostResponse
 * turns the reply body into a code and a list of hosts, keeping only entries that pass isValid. A
 * host is returned only when that list is non-empty and the reply's code is empty or equals the
 * requestHost argument. Every request or parse failure ends in null.
 */
package com.netease.mcount.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.mcount.DnsConstants;
import com.netease.mcount.util.McountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ServerListFetcher {
    /**
     * Character table read by decodeString; each call site picks its own slice and key, so the
     * start, end and key triples must stay in step with the array contents.
     */
    private static short[] encodedStrings = {286, 277, 279, 283, 275, 276, 9763, 9783, 9782, 9770, 9807, 9778, 9776,
            9773, 9768, 9767, 9761, 9782, 8822, 8802, 8803, 8831, 8730, 8803, 8824, 8828, 8818, 8825, 2312, 2324, 2324,
            2320, 2323, 2394, 2383, 2383, 5286, 5375, 5307, 1976, 1976, 1976, 1976, 1976, 1976, 1979, 1979, 1979, 1957,
            1997, 2033, 2033, 2037, 1985, 2027, 2038, 2007, 2016, 2038, 2037, 2026, 2027, 2038, 2016, 1957, 1983, 1957};

    // 按异或还原 encodedStrings 中 [start, end) 段的字符串
    private static String decodeString(int start, int end, int key) {
        // Requires start <= end <= encodedStrings.length; otherwise array creation or indexing
        // throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    @Nullable
    protected String requestHost(final String serverHost, final String formValue, final String extraFormValue,
            final String requestHost) {
        // serverHost goes into the URL and is also passed below as the expected host for
        // verification, so both refer to the same server.
        String url = decodeString(28, 36, 2400) + serverHost + decodeString(36, 39, 5257);
        ArrayList<StringPair> headers = new ArrayList<>();
        // requestHost is sent as the value of the only header, and the same value later decides
        // whether the reply's code is accepted.
        headers.add(new StringPair(decodeString(0, 6, 378), requestHost));
        HashMap<String, String> forms = new HashMap<>();
        forms.put(decodeString(6, 18, 9826), formValue);
        forms.put(decodeString(18, 28, 8759), extraFormValue);
        try {
            // Connect and read timeouts are 3000 ms each; a failure after
            // NetworkClient.sendWithRetry surfaces as RequestException and is caught below.
            NetworkClient.Response response = NetworkClient.sendWithRetry(new HttpRequest(0, url, forms, headers).
                    setConnectTimeout(3000).setReadTimeout(3000).setHostVerifierConfig(
                            new HttpRequest.HostVerifierConfig(DnsConstants.httpDnsHost, serverHost, true)), false);
            if (response.body == null) {
                return null;
            }
            HostResponse hostResponse = new HostResponse(new String(response.body));
            if (hostResponse.hosts != null && hostResponse.hosts.size() > 0) {
                // An empty code counts as a match, so replies without that field are accepted; a
                // non-empty code must equal requestHost exactly.
                if (TextUtils.isEmpty(hostResponse.code) || TextUtils.equals(requestHost, hostResponse.code)) {
                    McountUtils.logWarning(decodeString(39, 67, 1925) + String.valueOf(hostResponse.hosts));
                    // Picks uniformly, e.g. with three valid hosts nextInt(3) yields index 0, 1 or
                    // 2.
                    return hostResponse.hosts.get(new Random().nextInt(hostResponse.hosts.size()));
                }
            }
        } catch (JSONException | NetworkClient.RequestException e) {
            McountUtils.handleException(e);
        }
        // Reached on a request or parse failure, an empty host list or a code mismatch.
        return null;
    }

    private class HostResponse {
        private static short[] encodedStrings = {550, 557, 559, 547, 555, 556, 7116, 7113, 7113, 7135, 7134, 4765,
                4773};
        /**
         * Filled by optString, so it is an empty string rather than null when the field is absent.
         */
        private String code;
        private ArrayList<String> hosts;

        // 按异或还原 encodedStrings 中 [start, end) 段的字符串
        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        private HostResponse(String jsonString) throws JSONException {
            try {
                // The cast fails when the body is valid JSON but not an object, and that
                // ClassCastException is rethrown below as JSONException.
                JSONObject object = (JSONObject) new JSONTokener(jsonString).nextValue();
                code = object.optString(decodeString(0, 6, 578));
                hosts = new ArrayList<>();
                // optJSONArray returns null when the field is missing; the length call then
                // throws, and the generic catch turns it into JSONException, so requestHost
                // returns null.
                JSONArray hostArray = object.optJSONArray(decodeString(6, 11, 7085));
                for (int i = 0; i < hostArray.length(); i ++) {
                    String host = hostArray.getString(i);
                    if (isValid(host)) {
                        hosts.add(host);
                    }
                }
            } catch (ClassCastException ex) {
                throw new JSONException(ex.getMessage());
            } catch (Exception ex) {
                throw new JSONException(ex.getMessage());
            }
        }

        private boolean isValid(String ip) {
            // Accepts a host only when it is non-empty and exactly three characters remain after
            // every match of the decoded regex is removed.
            return !TextUtils.isEmpty(ip) && 3 == ip.replaceAll(decodeString(11, 13, 4801), "").length();
        }
    }
}
