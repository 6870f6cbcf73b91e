/*
 * Stores API responses in preferences and reads them back while they are still fresh. Both paths
 * are gated by SDKManager.useCache and use a key built from the API number, the msisdn and the
 * device's first non-loopback IPv4 address, so an entry is found only while the device keeps the
 * same local address. readCache splits the stored text in two, parses the first part through
 * ResponseParser, and compares a timestamp field with the current time. If the entry is fresh, it
 * returns the JSON joined again with the second part. Every failure on the read path counts as a
 * miss and gives null.
 */
package com.sdk.cache;

import android.content.Context;

import com.sdk.base.module.manager.SDKManager;
import com.sdk.device.DeviceInfo;
import com.sdk.report.SdkConfig;
import com.sdk.response.ResponseParser;
import com.sdk.storage.Prefs;
import com.sdk.util.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * cache helper class to read and write cached responses keyed by api, msisdn and local IP
 */
public class CacheHelper {

    private static short[] encoded = {5653, 5655, 5655, 5649, 5639, 5639, 5687, 5659, 5648, 5649, 9634, 9663, 9655, 1866,
            1872, 1873, 1797, 1857, 1860, 1873, 1860, 1797, 1856, 1879, 1879, 1866, 1879, 1515, 1513, 1510, 1448, 1533,
            1531, 1517, 1448, 1515, 1513, 1515, 1504, 1517, 2330, 2333, 2327, 2329, 2353, 2323, 2334, 2325, 2320, 2329,
            3646, 497, 459, 458, 506, 479, 458, 475, 414, 477, 479, 477, 470, 475, 414, 471, 464, 456, 479, 466, 471,
            474, 7484, 5542, 5221};
    public static String cacheTag = decode(74, 75, 5124);
    public static Boolean debugFlag = SdkConfig.isDebug;


    /**
     * reads cache response for successfull case
     *
     * @param context context
     * @param api     api
     * @param msisdn  msisdn
     * @return return cache response
     */
    public static String readCache(Context context, int api, String msisdn) {
        String result = null;
        try {
            if (!SDKManager.useCache()) {
                return null;
            }

            // A null key, which happens when no IPv4 address is found, skips the lookup and leaves
            // the result null.
            String cacheKey = buildIpKey(api, msisdn);
            if (Logger.isValid(cacheKey)) {
                String rawData = Prefs.getString(context, (cacheKey));
                if (Logger.isValid(rawData)) {
                    // If the stored text has no separator, split gives a single element and this
                    // throws; the outer catch turns that into a miss.
                    String expirySplitter = getSecondPart(rawData);
                    String cache = ResponseParser.parseResponse(getFirstPart(rawData));
                    boolean expired;
                    try {
                        // optLong returns 0 for a missing or non-numeric field, so such an entry
                        // always counts as expired, and a parse failure is also treated as
                        // expired.
                        expired = new JSONObject(cache).optLong(decode(10, 13, 9671)) < System.currentTimeMillis();
                    } catch (Exception e) {
                        Logger.logWarn(ResponseParser.logTag, decode(13, 27, 1829) + e, ResponseParser.debugEnabled);
                        expired = true;
                    }
                    if (expired) {
                        Logger.logInfo(cacheTag, decode(51, 72, 446), debugFlag);

                    } else {
                        Logger.logInfo(cacheTag, decode(27, 40, 1416), debugFlag);
                        JSONObject cacheObj = new JSONObject(cache);

                        // Only for api 1 is this field removed, and only from the returned copy;
                        // the stored value stays as it is.
                        if (api == 1) {
                            cacheObj.remove(decode(40, 50, 2428));
                        }

                        // The second part, taken before parsing, is appended unchanged after the
                        // rebuilt JSON.
                        result = cacheObj.toString() + decode(50, 51, 3603) + expirySplitter;
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable cache entry counts as a miss
        }
        return result;
    }

    // decodes the given range of the encoded table with the key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public static String getFirstPart(String rawData) {
        return rawData.split(decode(72, 73, 7441))[0];
    }

    public static String getSecondPart(String rawData) {
        return rawData.split(decode(73, 74, 5515))[1];
    }

    public static void writeCache(Context context, int api, String response, String msisdn) {
        if (!SDKManager.useCache()) {
            return;
        }

        if (Logger.isValid(response)) {
            String cacheKey = buildIpKey(api, msisdn);
            if (Logger.isValid(cacheKey)) {
                // The response is stored exactly as given, so readCache finds it fresh only if it
                // already holds both separated parts and the timestamp field that readCache
                // checks.
                Prefs.putString(context, (cacheKey), response);
            }
        }
    }

    /**
     * gets the first non-loopback IPv4 address of the device
     *
     * @return returns IP, or null if none is found
     */
    private static String getPrivateIP() {
        String localAddress = DeviceInfo.localAddress;
        String ip = null;
        try {
            search:
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ipMobile = inetAddress.getHostAddress();
                        ip = ipMobile;
                        break search;
                    }
                }
            }
        } catch (SocketException e) {
            // no address available
        }

        return ip;
    }

    public static String buildIpKey(int api, String msisdn) {
        String cacheKey = null;
        String ipKey = getPrivateIP();

        if (Logger.isValid(ipKey)) {
            cacheKey = decode(0, 10, 5748) + api + msisdn + ipKey;
        }

        return cacheKey;
    }


}
