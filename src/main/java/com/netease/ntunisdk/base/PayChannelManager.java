/*
 * Fetches this app's pay-channel settings from a configured server and keeps the answer as two
 * flags that callers query later. initAsync builds the request URL from an SDK property and the
 * channel. When a key is configured it signs the request with HMAC-SHA256, then queues it. The
 * response callback sets allyPayFlag or payDisabledFlag, and allyPayEnabled and payDisabled read
 * them unless an override property forces the result. Every literal string comes from the two
 * short tables through decode, using a start, an end and an XOR key.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayChannelManager {
    /**
     * Read only through decode, in adjacent slices from index 0 up to 326, each slice with its own
     * key.
     */
    private static final short[] ENCODED = {7524, 7551, 7544, 7522, 7541, 7546, 7534, 7547, 7543, 7534, 7542, 7536, 7522, 7426,
            7534, 7524, 7523, 7549, 424, 403, 404, 430, 441, 438, 477, 429, 446, 432, 9686, 9677, 9674, 9680, 9671,
            9672, 9692, 9673, 9669, 9692, 9668, 9666, 9680, 9648, 9692, 9686, 9681, 9679, 9635, 9702, 9710, 9715, 9719,
            9722, 7947, 1782, 1780, 1765, 1742, 1783, 1783, 1742, 1778, 1785, 1776, 1791, 1791, 1780, 1789, 1710, 1789,
            1790, 1782, 1784, 1791, 1742, 1778, 1785, 1776, 1791, 1791, 1780, 1789, 1708, 1716, 1762, 1719, 1762, 1764,
            1761, 1761, 1790, 1763, 1765, 1742, 1783, 1783, 1742, 1778, 1785, 1776, 1791, 1791, 1780, 1789, 1762, 1708,
            1716, 1762, 1725, 1776, 1789, 1789, 1768, 1762, 1781, 1786, 7012, 6956, 6958, 6975, 6932, 6957, 6957, 6932,
            6952, 6947, 6954, 6949, 6949, 6958, 6951, 7028, 6951, 6948, 6956, 6946, 6949, 6932, 6952, 6947, 6954, 6949,
            6949, 6958, 6951, 7030, 7022, 6968, 7021, 6968, 6974, 6971, 6971, 6948, 6969, 6975, 6932, 6957, 6957, 6932,
            6952, 6947, 6954, 6949, 6949, 6958, 6951, 6968, 7030, 7022, 6968, 7015, 6954, 6951, 6951, 6962, 6968, 6959,
            6944, 7346, 7344, 7329, 7301, 7348, 7340, 7318, 7357, 7348, 7355, 7355, 7344, 7353, 7315, 7335, 7354, 7352,
            7327, 7315, 7413, 7328, 7335, 7353, 7413, 7400, 7413, 2601, 2603, 2618, 3005, 2993, 2984, 3003, 3000, 2992,
            2984, 3004, 2994, 2990, 3033, 2988, 3010, 3053, 3048, 3044, 3055, 3061, 2988, 3026, 3048, 3046, 3055, 5146,
            5151, 5139, 5137, 5153, 5178, 5171, 5184, 5191, 5188, 5153, 5147, 5141, 5148, 5139, 5126, 5127, 5120, 5143,
            5202, 5143, 5130, 5137, 5143, 5122, 5126, 5147, 5149, 5148, 5192, 2616, 2612, 2605, 2609, 2622, 2619, 2615,
            2620, 2598, 2605, 2617, 2615, 2603, 2642, 2583, 2591, 2562, 2566, 2571, 2016, 2033, 2025, 8456, 8456, 8465,
            8461, 8454, 8463, 8448, 8448, 8459, 8450, 8465, 8460, 8471, 8465, 8457, 8463, 8451, 8459, 5957, 5960, 5960,
            5981, 5975, 5952, 5967, 23522, 23513, 23518, 23524, 23539, 23548, 23447, 23527, 23540, 23546, 19696, 19703,
            19696, 19693, 19672, 19690, 19680, 19703, 19706};

    /**
     * Slices of this table, from 0 up to 60, are decoded only inside the response callback.
     */
    private static final short[] CALLBACK_ENCODED = {6417, 6419, 6402, 6438, 6423, 6415, 6453, 6430, 6423, 6424, 6424, 6419, 6426, 6448,
            6404, 6425, 6427, 6460, 6448, 6486, 6436, 6419, 6405, 6403, 6426, 6402, 6486, 6476, 6486, 3415, 3436, 3435,
            3409, 3398, 3401, 3362, 3410, 3393, 3407, 8889, 8885, 8894, 8895, 7262, 7262, 7271, 7259, 7248, 7257, 7254,
            7254, 7261, 7252, 5563, 5558, 5558, 5539, 5545, 5566, 5553};

    private SdkBase sdk;
    /**
     * Stays false until a response arrives and names the fixed constant; after that it is written
     * only from the HTTP callback.
     */
    volatile boolean allyPayFlag;
    /**
     * Set to true on a non-200 code, unparsable JSON or an unrecognised channel flag; no shown
     * code resets it to false.
     */
    volatile boolean payDisabledFlag;

    public PayChannelManager(SdkBase sdk) {
        this.sdk = sdk;
    }

    /**
     * Returns at once and does the work on a new thread, so both flags keep their defaults until
     * the queued request calls back.
     */
    public void initAsync() {
        UniSdkUtils.d(decode(ENCODED, 307, 317, 23479), decode(ENCODED, 317, 326, 19609));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String baseUrl = sdk.getPropStr(decode(ENCODED, 0, 18, 7473));

                // With no base URL nothing is sent and both flags stay false, so pay is neither
                // ally-enabled nor disabled.
                if (TextUtils.isEmpty(baseUrl)) {
                    UniSdkUtils.d(decode(ENCODED, 18, 28, 509), decode(ENCODED, 28, 52, 9603));
                    return;
                }

                StringBuilder urlSbd = new StringBuilder(baseUrl);
                // The suffix depends on whether the base URL already ends with a one-character
                // string, and either suffix is a format template. String.format then receives the
                // channel twice, for up to two specifiers.
                final String channel = sdk.getChannel();
                urlSbd.append(String.format(baseUrl.endsWith(decode(ENCODED, 52, 53, 7972)) ? decode(ENCODED, 53, 115, 1681) : decode(ENCODED, 115, 178, 6987), channel, channel));
                final String url = urlSbd.toString();
                UniSdkUtils.d(decode(ENCODED, 18, 28, 509), decode(ENCODED, 178, 204, 7381) + url);
                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = decode(ENCODED, 204, 207, 2670);
                item.url = url;
                item.callback = new HTTPCallback() {
                    @Override
                    public boolean processResult(String result, String tag) {
                        String logMessage = decode(CALLBACK_ENCODED, 0, 29, 6518) + result;
                        UniSdkUtils.d(decode(CALLBACK_ENCODED, 29, 39, 3330), logMessage);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt(decode(CALLBACK_ENCODED, 39, 43, 8922));
                            // A missing or non-numeric code makes optInt return 0, which takes the
                            // disabled branch just like any other non-200 code.
                            if (code == 200) {
                                String channelFlag = jsonObject.optString(decode(CALLBACK_ENCODED, 43, 53, 7224));
                                // A match on the fixed constant turns ally pay on. A match on this
                                // app's own channel turns it off and leaves payDisabledFlag
                                // untouched, and any other value disables pay.
                                if (decode(CALLBACK_ENCODED, 53, 60, 5594).equals(channelFlag)) {
                                    allyPayFlag = true;
                                } else if (channel.equals(channelFlag)) {
                                    allyPayFlag = false;
                                } else {
                                    payDisabledFlag = true;
                                }
                            } else {
                                payDisabledFlag = true;
                            }
                        } catch (Exception excp) {
                            // Covers a null or non-JSON result, since the JSONObject constructor
                            // throws on both.
                            payDisabledFlag = true;
                        }
                        return false;
                    }
                };

                // The key comes from the SdkMgr singleton and not from the sdk field used for the
                // other properties.
                String signKey = SdkMgr.getInst().getPropStr(decode(ENCODED, 207, 217, 3063));
                if (!TextUtils.isEmpty(signKey)) {
                    Map<String, String> headers = new HashMap<>();
                    try {
                        // Signs a source built from the method, the formatted URL and an empty
                        // body, so the URL must not change after this point.
                        String signature = Crypto.hmacSHA256Signature(signKey, Crypto.getSignSrc(item.method, url, ""));
                        headers.put(decode(ENCODED, 217, 230, 2945), signature);
                    } catch (Exception excp) {
                        // If signing throws, the empty header map is still attached and the
                        // request goes out unsigned.
                        UniSdkUtils.d(decode(ENCODED, 18, 28, 509), decode(ENCODED, 230, 260, 5234) + excp.getMessage());
                    }
                    item.setHeaders(headers);
                } else {
                    // Without a key no headers are set at all.
                    UniSdkUtils.d(decode(ENCODED, 18, 28, 509), decode(ENCODED, 260, 279, 2674));
                }

                // The request is only queued here, and the callback above runs whenever the named
                // queue processes it.
                HTTPQueue.getInstance(decode(ENCODED, 279, 282, 1968)).addItem(item);
            }
        }).start();
    }

    /**
     * The override wins over any fetched result, even before the response has arrived.
     */
    public boolean allyPayEnabled() {
        if (hasOverrideFlag()) {
            return true;
        }
        return allyPayFlag;
    }

    public boolean payDisabled() {
        if (hasOverrideFlag()) {
            return false;
        }
        return payDisabledFlag;
    }

    private boolean hasOverrideFlag() {
        // Calling equals on the constant means a null property compares false instead of throwing.
        String overrideValue = sdk.getPropStr(decode(ENCODED, 282, 300, 8526));
        if (decode(ENCODED, 300, 307, 5924).equals(overrideValue)) {
            return true;
        }
        return false;
    }

    // Decodes the characters in [start, end) of the given table by XOR with the key.
    private static String decode(short[] data, int start, int end, int key) {
        // Needs start <= end <= data.length, or array creation or indexing throws. Each short
        // becomes one char, so an entry of 3 with key 1 yields the char with code 2.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }
}
