/*
 * Holds the server and queue base URLs and returns the IPv6 variants whenever
 * RuntimeState.getStatus() is 1. setServerUrl replaces only the IPv4 server URL, records its host
 * in RuntimeState and pushes the new value to Config, so later getServerUrl and isPayUrl calls see
 * it; the IPv6 and queue fields stay as set. isPayUrl and isSuccessResult check their input
 * against fragments from a string table.
 */
package com.netease.mpay;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.widget.CommonUtils;
import com.netease.payconfirm.Config;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class MpayUrls {

    /**
     * Mutable package-private defaults; in the code shown, only setServerUrl reassigns any of
     * them, and only serverUrl.
     */
    static String serverUrl = "https://main.pay.example/pay";
    static String queueUrl = "https://waitline.pay.example";
    static String ipv6ServerUrl = "https://main6.pay.example/pay";
    static String ipv6QueueUrl = "https://waitline6.pay.example";

    public static String getServerUrl() {
        return 1 == RuntimeState.getStatus() ? ipv6ServerUrl : serverUrl;
    }

    public static void setServerUrl(String url) {
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
            RuntimeState.serverHost = parsedUrl.getHost();
            if (parsedUrl.getPort() >= 0) {
                serverUrl = url + decode(0, 5,2552);
            } else {
                serverUrl = new Uri.Builder()
                        .scheme(parsedUrl.getProtocol())
                        .authority(parsedUrl.getHost())
                        .path(parsedUrl.getPath())
                        .appendPath(decode(5,9,8047))
                        .build().toString();
            }
            Config.changeServerUrl(serverUrl);
        } catch (MalformedURLException e) {
            Logger.log(e);
        }
    }

    public static String getQueueUrl() {
        return  1 == RuntimeState.getStatus()? ipv6QueueUrl : queueUrl;
    }

    /**
     * Null or blank input is false. Otherwise the URL must contain a string-table fragment and
     * also either match a string-table regex or start with the current server URL, which follows
     * the IPv6 switch.
     */
    public static boolean isPayUrl(String url) {
        url = url != null ? url.trim() : null;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(decode(9,25,3903))
                && (CommonUtils.regexMatches(decode(25,75,8830), url)
                || url.startsWith(getServerUrl()));
    }

    /**
     * Despite the parameter name, the input is parsed as JSON text, and both fields must equal
     * their expected values. Blank input, missing fields or invalid JSON give false, and a parse
     * error is also logged.
     */
    public static boolean isSuccessResult(String url) {
        url = url != null ? url.trim() : null;
        boolean matchLabel = false, matchResult = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject urlJson = new JSONObject(url);
                matchLabel = decode(75,81,8314).equals(urlJson.optString(decode(81,84,6970)));
                matchResult = decode(84,85,2640).equals(urlJson.optString(decode(85,91,1518)));
            } catch (JSONException e) {
                Logger.log(e);
            }
        }

        return matchLabel && matchResult;
    }

    /**
     * String table for decode, addressed by start and end index with a key per slice, in the same
     * layout as the checkout screen's table.
     */
    private static short[] encoded = {2519,2453,2440,2457,2433,7938,7967,7950,7958,3856,3934,3919,3926,3856,3918,3917,3932,3920,3931,3930,3856,3916,3932,3934,3921,8736,8726,8714,8714,8718,8790,8717,8791,8769,8772,8785,8785,8790,8784,8788,8738,8784,8791,8769,8790,8717,8731,8716,8712,8727,8733,8731,8706,8729,8791,8738,8784,8723,8725,8731,8711,8738,8784,8783,8776,8781,8738,8784,8733,8721,8723,8785,8784,8788,8794,8215,8202,8219,8195,8203,8200,6993,7007,6979,2657,1423,1421,1434,1415,1409,1408,};

    // XOR-decodes a slice of the string table
    private static String decode(int i, int i3, int key) {
        char[] chars = new char[i3-i];
        for(int ii=0,ll=i3-i; ii<ll; ii++){
            chars[ii]=(char)((int)encoded[i+ii]^key);
        }
        return new String(chars);
    }
}
