/*
 * Builds an encrypted device fingerprint. getFp fills a JSON object with build fields and the
 * given identifiers, while getFpV2 starts from the device info returned by DFSClient. Both pass
 * their object to attachDeviceIds, which adds the stored device ids from SharedId under a
 * per-variant file name. sealPayload logs the plain JSON, and encryptToJson then encrypts the
 * content with a fresh 16-byte AES key, encrypts that key with the RSA public key from
 * SharedId.getPk(0), and puts both into a new object. getUuidMd5 and refreshUUID expose SharedId's
 * hashed id and its id replacement.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.os.Build;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.brick.dfs.DFSLog;
import com.netease.epay.brick.shareid.crypto.CipherUtil;
import com.netease.epay.brick.shareid.crypto.Base64Codec;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Building device identity
 */
public class DevIdWrap {
    private static short[] encodedData = {4974,4989,4970,4971,4977,4983,4982,9978,9978,9958,9963,670,670,642,655,675,642,664,671,644,665,658,4294,4292,4310,4288,8075,8074,8088,8179,8166,7298,7323,146,144,150,1726,5377,5380,5393,5380,6373,6372,6391,6376,6370,6372,6348,6382,6373,6372,6381,1583,1582,1597,1570,1576,1582,1541,1578,1574,1582,7218,7219,7200,7231,7221,7219,7193,7173,7168,7219,7204,7205,7231,7225,7224,7389,7376,7365,7384,7365,7364,7381,7380,6916,6919,6918,6927,6913,6940,6941,6924,6925,16138,16197,16202,16192,16214,16203,16205,16192,16251,16205,16192,27765,27706,27701,27711,27689,27700,27698,27711,27652,27698,27711,27652,27753,-25054,-24979,-24990,-24984,-24962,-24989,-24987,-24984,-25005,-24987,-24984,-26264,-26329,-26328,-26334,-26316,-26327,-26321,-26334,-26343,-26321,-26334,-26343,-26252  };

    /**
     * Builds the device fingerprint from the build info, the given values and the stored device ids
     */
    public static JSONObject getFp(Context ctx, String imeiMd5, String imeiSvcs, Map params) {
        // The params are copied in first, so a param whose key matches one of the build fields
        // below is overwritten by the build value.
        JSONObject json;
        if (params != null && params.size() > 0) {
            json = new JSONObject(params);
        } else {
            json = new JSONObject();
        }

        try {

            json.put(decode(41,52,6273), Build.MODEL);
            json.put(decode(52,62,1611), Build.DEVICE);
            json.put(decode(62,77,7254), Build.VERSION.SDK_INT);
            json.put(decode(77,85,7345), imeiMd5);
            json.put(decode(85,94,7016), imeiSvcs);

        } catch (JSONException e) {
            // A failed put is only printed; the partly filled object is still passed on and
            // sealed.
            e.printStackTrace();
        }
        return attachDeviceIds(ctx, json, decode(94,105,16164));
    }

    /**
     * When SharedId gives no instance or no ids, the fingerprint is sealed without ids, so callers
     * still receive the output of sealPayload.
     */
    private static JSONObject attachDeviceIds(Context context, JSONObject json, String filename) {
        SharedId instance = SharedId.getInstance(context.getApplicationContext());
        if (instance == null) {
            return sealPayload(json);
        }
        DeviceIdInfo info = instance.collectDeviceIdInfo(filename);
        if (info == null || info.deviceId == null || info.deviceId.size() == 0) {
            return sealPayload(json);
        }

        try {
            json.put(decode(0,7,4888), instance.getIdSource());
            // The first id is also stored on its own, separate from the array of ids.
            json.put(decode(7,11,9871), info.deviceId.get(0));
            int size = info.deviceId.size();
            JSONArray jsonArray = new JSONArray().put(info.deviceId.get(0));
            for (int i = 1; i < size; i++) {
                jsonArray.put(info.deviceId.get(i));
            }
            json.put(decode(11,22,747), jsonArray);
            json.put(decode(22,26,4261), info.caseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sealPayload(json);
    }

    public static JSONObject getFp(Context ctx, String imeiMd5, String imeiSvcs) {
        return getFp(ctx, imeiMd5, imeiSvcs, null);
    }

    /**
     * Builds the device fingerprint from the collected device info and the stored device ids
     */
    public static JSONObject getFpV2(Context context, Map params) {
        // A null or empty params map is passed to DFSClient as null rather than as an empty
        // JSONObject.
        JSONObject deviceInfo = DFSClient.getDeviceInfo(context, params == null || params.size() <= 0 ? null : new JSONObject(params));
        return attachDeviceIds(context, deviceInfo, decode(105,118,27739));
    }
    /**
     * Get uuid md5
     */
    public static String getUuidMd5(Context context) {
        SharedId instance = SharedId.getInstance(context.getApplicationContext());
        if (instance != null)
            return instance.getMd5Id(decode(118,129,-25076));
        return null;
    }
    /**
     * Reset uuid
     */
    public static void refreshUUID(Context context, String deviceId) {
        SharedId instance = SharedId.getInstance(context.getApplicationContext());
        if (instance != null)
            instance.refreshId(deviceId, decode(129,142,-26298));
    }

    private static JSONObject sealPayload(JSONObject json) {
        // The unencrypted JSON is logged before it is encrypted.
        DFSLog.log(json.toString());

        return encryptToJson(json.toString());
    }

    /**
     * Encrypts the content with a random key and the key with the native public key
     */
    private static JSONObject encryptToJson(String json) {
        JSONObject res = new JSONObject();
        try {
            Random random = new SecureRandom();
            byte[] keyBytes = new byte[16];
            random.nextBytes(keyBytes);
            byte[] contentEncrypted = CipherUtil.encryptAes(json.getBytes(Charset.forName(decode(26,31,8158))), keyBytes);

            String keyEncrypted = CipherUtil.encryptRsa(SharedId.getPk(0), keyBytes);
            String contentBase64 = Base64Codec.encodeBase64(contentEncrypted);

            res.put(decode(31,33,7408), keyEncrypted);
            res.put(decode(33,36,224), decode(36,37,1679));
            res.put(decode(37,41,5477), contentBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
      /**
       * Builds a string by XOR-ing each value of encodedData from START up to, but not including,
       * END with KEY.
       */
      private static String decode(int START,int END,int KEY) {
        char[] encodedchars = new char[END - START];
        for (int i = 0; i < END - START; i++) {
            encodedchars[i] = (char)(encodedData[START+ i] ^ KEY);
        }
        return new String(encodedchars);
    }
}
