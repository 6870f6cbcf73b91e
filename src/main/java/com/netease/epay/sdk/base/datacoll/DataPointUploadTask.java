/*
 * Base for background tasks that send analytics points to a fixed HTTP endpoint. Subclasses turn
 * their input into DataPoint arrays, call encodePoints to get a Base64 JSON payload, then call
 * upload to POST it. upload reports success, so the caller can decide whether to keep data for
 * later. One OkHttpClient is shared by every task, and sdkToken, set elsewhere, is sent only as a
 * hashed header on each request.
 */
package com.netease.epay.sdk.base.datacoll;

import android.os.AsyncTask;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.datac.HashUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public abstract class DataPointUploadTask<T> extends AsyncTask<T, Integer, String> {
    /**
     * Created lazily by the first task constructed and reused by all later tasks, so these
     * timeouts apply to every upload.
     */
    private static OkHttpClient httpClient;
    protected static String sdkToken;
    private static final MediaType mediaType = MediaType.parse(decode(0, 25, 2550));
    /**
     * Counts failed attempts for this task instance and is never reset. It therefore limits
     * attempts across all upload calls made by the same task, not per call.
     */
    private int retryCount = 0;

    DataPointUploadTask() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()// 请求参数
                    .writeTimeout(12, TimeUnit.SECONDS)
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        }
    }

    protected static String encodePoints(DataPoint[] dataPoints) {
        JSONArray dataArray = new JSONArray();
        // A null or empty array still yields an encoded empty JSON array rather than null.
        if (dataPoints != null && dataPoints.length > 0) {
            for (DataPoint dataPoint : dataPoints) {
                dataArray.put(dataPoint.toJson());
            }
        }
        // getBytes uses the platform default charset.
        return SdkBase64.encode(dataArray.toString().getBytes());
    }

    protected final boolean upload(String data) {
        boolean isSuc = false;
        Response response = null;
        Request.Builder builder = new Request.Builder()
                .addHeader(decode(25, 38, 9304), HashUtil.md5(sdkToken)).
                addHeader(decode(38, 49, 7654), decode(49, 58, 4417)).
                url(decode(58, 93, 7991)).
                post(RequestBody.create(mediaType, data));
        // Allows at most two attempts. With retryCount at 0, a failure raises it to 1 and the loop
        // tries once more; a second failure makes it 2 and the loop ends. After that, later calls
        // on the same task skip the loop and return false at once.
        while (retryCount <= 1) {
            try {
                response = httpClient.newCall(builder.build()).execute();
                if (response != null) {
                    LogUtil.d(decode(93, 110, 1138) + response.code() + decode(110, 113, 7324) + response.message());
                    // Only a 2xx status counts as success. Any other code is a failed attempt,
                    // just like an IOException.
                    isSuc = response.isSuccessful();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(decode(113, 136, 7229) + e.getMessage());
            } finally {
                // Closing the response in finally frees its connection whether the attempt
                // succeeded, failed or threw.
                if (response != null) {
                    response.close();
                }
                if (!isSuc) {
                    retryCount++;
                } else {
                    // Returning from finally ends the method on the first successful attempt.
                    return true;
                }
            }
        }
        return isSuc;
    }

    /**
     * Same XOR scheme as the sibling classes, over this class's own table; len is the exclusive
     * end index.
     */
    private static String decode(int offset, int len, int keef) {
        short[] encodedStr = new short[]{(short)2434, (short)2451, (short)2446, (short)2434, (short)2521, (short)2438, (short)2458, (short)2455, (short)2463, (short)2456, (short)2509, (short)2518, (short)2453, (short)2462, (short)2455, (short)2436, (short)2437, (short)2451, (short)2434, (short)2507, (short)2467, (short)2466, (short)2480, (short)2523, (short)2510, (short)9216, (short)9333, (short)9227, (short)9232, (short)9241, (short)9321, (short)9333, (short)9241, (short)9224, (short)9224, (short)9235, (short)9245, (short)9217, (short)7614, (short)7627, (short)7589, (short)7594, (short)7599, (short)7587, (short)7592, (short)7602, (short)7627, (short)7599, (short)7606, (short)4464, (short)4467, (short)4470, (short)4463, (short)4465, (short)4463, (short)4465, (short)4463, (short)4464, (short)8031, (short)8003, (short)8003, (short)8007, (short)8004, (short)7949, (short)7960, (short)7960, (short)8031, (short)8002, (short)8021, (short)8021, (short)8027, (short)8018, (short)7961, (short)8025, (short)8018, (short)8003, (short)8018, (short)8022, (short)8004, (short)8018, (short)7961, (short)8020, (short)8024, (short)8026, (short)7960, (short)8003, (short)8005, (short)8022, (short)8020, (short)8028, (short)7960, (short)8004, (short)7960, (short)1078, (short)1043, (short)1030, (short)1043, (short)1057, (short)1047, (short)1052, (short)1046, (short)1062, (short)1043, (short)1025, (short)1049, (short)1096, (short)1041, (short)1053, (short)1046, (short)1047, (short)7409, (short)7407, (short)7419, (short)7289, (short)7260, (short)7241, (short)7260, (short)7278, (short)7256, (short)7251, (short)7257, (short)7273, (short)7260, (short)7246, (short)7254, (short)7175, (short)7288, (short)7237, (short)7262, (short)7256, (short)7245, (short)7241, (short)7252, (short)7250, (short)7251, (short)7175};
        char[] resultChar = new char[len - offset];
        for (int i = 0; i < len - offset; i ++) {
            resultChar[i] = (char) ((int) encodedStr[offset + i] ^ keef);
        }
        return new String(resultChar);
    }

}
