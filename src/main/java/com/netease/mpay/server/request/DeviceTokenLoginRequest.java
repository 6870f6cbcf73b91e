/*
 * Builds a request whose only parameter is an encrypted blob. The blob is a JSON object with the
 * ticket, the device id, an optional token and the non-empty device parameters, encrypted with
 * device.signature and hex-encoded. The URL places both gameProductId and device.ticket between
 * decoded pieces. The reply's result object yields a LoginResponse from two strings and one hex
 * string converted to bytes.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;
import com.netease.mpay.widget.DeviceIdProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenLoginRequest extends ServerRequest {
    DeviceProfile device;
    String token;

    public DeviceTokenLoginRequest(String gameProductId, DeviceProfile device, String token) {
        // device is dereferenced here, so a null device throws before any field is assigned.
        super(1, decode(0, 7, 7109) + gameProductId + decode(7, 16, 3316) + device.ticket + decode(16, 30, 3930));
        this.device = device;
        this.token = token;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        JSONObject payload = new JSONObject();
        try {
            payload.put(decode(65, 74, 2965), device.ticket);
            payload.put(decode(74, 77, 3411), DeviceIdProvider.getDeviceId(context));
            // A null or empty token is left out of the JSON rather than stored as blank.
            if (!TextUtils.isEmpty(token)) {
                payload.put(decode(77, 85, 6235), token);
            }
            // Only items with a non-empty value are copied, keyed by getUrl. Because
            // JSONObject.put replaces an existing key, a later item with the same key overwrites
            // an earlier entry, including the ticket or device id set above.
            for (ListItem item : DeviceParamsRequest.buildDeviceParams(device)) {
                if (!TextUtils.isEmpty(item.getName())) {
                    payload.put(item.getUrl(), item.getName());
                }
            }
            // The JSON text is turned into default-charset bytes, encrypted with device.signature
            // as the key, and hex-encoded so it can travel as a form value.
            String data = CommonUtils.bytesToHex(CryptoHelper.encryptWithKeyBytes(payload.toString().getBytes(), device.signature));
            params.add(new RequestKey(decode(85, 91, 2519), data));
        } catch (JSONException e) {
            Logger.logError(e);
        } catch (NullPointerException e) {
            Logger.logError(e);
        }
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject object) throws JSONException {
        return parseLoginResult(context, object);
    }

    protected LoginResponse parseLoginResult(Context context,
                                             JSONObject object) throws JSONException {
        JSONObject result = getObject(object, decode(30, 36, 8915));
        // All three fields are required reads from the result object; the third is hex text
        // converted to bytes.
        return new LoginResponse(getString(result, decode(36, 38, 8794)), getString(result, decode(38, 51, 3409)), CommonUtils.hexToBytes(getString(result, decode(51, 65, 6406))));
    }

    // XOR-decodes the characters from start (inclusive) to end (exclusive).
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = {7146, 7074, 7076, 7080, 7072, 7094, 7146, 3291, 3216, 3217, 3202, 3229, 3223, 3217,
            3207, 3291, 3957, 3886, 3880, 3899, 3892, 3881, 3900, 3893, 3880, 3895, 3845, 3887, 3880, 3881, 8887, 8886,
            8869, 8890, 8880, 8886, 8755, 8766, 3364, 3363, 3362, 3342, 3381, 3380, 3367, 3384, 3378, 3380, 3342, 3384,
            3381, 6515, 6516, 6517, 6489, 6498, 6499, 6512, 6511, 6501, 6499, 6489, 6509, 6499, 6527, 3057, 3056, 3043,
            3068, 3062, 3056, 3018, 3068, 3057, 3390, 3378, 3376, 6190, 6185, 6184, 6148, 6190, 6207, 6194, 6207, 2471,
            2486, 2469, 2486, 2490, 2468};
}
