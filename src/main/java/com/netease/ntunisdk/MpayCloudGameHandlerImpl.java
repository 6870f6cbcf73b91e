/*
 * Answers key lookups from a cloud-game bridge interface using data held by CloudGameMgr. getValue
 * wraps getValueImpl and logs every key/value pair through UniSdkUtils.d. A fixed set of keys is
 * read from the device-info JSON string, one further key maps to a CloudGameMgr extra, and any
 * other key yields null. All key names, the log format and the tag are XOR-encoded in sEncoded and
 * rebuilt by decode.
 */
package com.netease.ntunisdk;

import android.text.TextUtils;

import com.netease.mpay.bridge.MpayCloudGameHandler;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.cloudgamecommon.CloudGameMgr;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MpayCloudGameHandlerImpl implements MpayCloudGameHandler {

    // Encoded string table, decoded by decode()
    private static short[] sEncoded = {-23528, -23547, -23543, -23537, -23524, -23518, -23527, -23524, -23543, -23524, -23778,
            -23777, -23796, -23789, -23783, -23777, -23771, -23789, -23778, -21664, -21636, -21647, -17198, -17192,
            -17195, -18495, -18467, -18489, -18496, -18479, -18473, -18451, -18469, -18468, -18476, -18467, -24823,
            -24811, -24817, -24824, -24807, -24801, -23735, -23741, -23730, -23691, -23714, -23741, -23737, -23729,
            -22368, -22353, -22358, -22362, -22355, -22345, -22372, -22358, -22349, -25615, -25620, -25632, -25626,
            -25611, 13436, 13354, 13433, 13412, 13433, 13436, 13354, 15688, 15733, 15716, 15740, 15686, 15721, 15722,
            15728, 15713, 15682, 15716, 15720, 15712, 15693, 15716, 15723, 15713, 15721, 15712, 15735, 15692, 15720,
            15733, 15721};

    private Map<String, String> mMap;

    @Override
    public String getValue(String key) {
        // The value is logged before being returned, including null results, which String.format
        // renders as "null".
        String value = getValueImpl(key);
        String message = String.format(decode(64, 71, 13401), key, value);
        UniSdkUtils.d(decode(71, 95, 15621), message);
        return value;
    }

    private String getValueImpl(String key) {
        // A null or empty key returns null without consulting CloudGameMgr.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Keys answered from the cloud game device info
        if (key.equals(decode(50, 59, -22333))
                || key.equals(decode(36, 42, -24710))
                || key.equals(decode(22, 25, -17231))
                || key.equals(decode(42, 50, -23766))
                || key.equals(decode(19, 22, -21739))
                || key.equals(decode(10, 19, -23686))
                || key.equals(decode(25, 36, -18510))) {
            // The device-info string is fetched and parsed anew on every lookup; an empty string
            // or unparseable JSON yields null.
            String deviceInfo = CloudGameMgr.getInst().getDeviceInfo();
            if (TextUtils.isEmpty(deviceInfo)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(deviceInfo);
                // The field is read under the same name as the requested key; optString returns an
                // empty string, not null, when the field is absent.
                return json.optString(key);
            } catch (JSONException e) {
                return null;
            }
        } else if (key.equals(decode(0, 10, -23427))) {
            // This key maps to a CloudGameMgr extra stored under a different decoded name, and
            // that lookup's result is returned as is.
            return CloudGameMgr.getInst().getExtra(decode(59, 64, -25708));
        } else {
            return null;
        }
    }

    /**
     * Each char is sEncoded[i] XOR key over [start, end); decode(64, 71, k) yields the 7-char
     * format pattern used by getValue.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (sEncoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
