/*
 * Sends the device id, an optional user name, a fixed flag and the device parameters that
 * DeviceParamsRequest builds from a DeviceProfile, then parses the reply into a UserInfoResponse. The
 * path places gameProductId between two decoded pieces. The reply's data object must hold two
 * strings; the second is hex and is turned into bytes by CommonUtils.hexToBytes.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;
import com.netease.mpay.widget.DeviceIdProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterRequest extends ServerRequest {
    DeviceProfile device;

    String userName;

    public DeviceRegisterRequest(String gameProductId, DeviceProfile device, String userName) {
        super(1, decode(0, 7, 10107) + gameProductId + decode(7, 15, 3420));
        this.device = device;
        this.userName = userName;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // The device id is looked up from the Context on every build rather than kept in a field.
        String deviceId = DeviceIdProvider.getDeviceId(context);
        params.add(new RequestKey(decode(26, 29, 1920), deviceId));
        // A null or empty user name leaves the key out instead of sending it blank.
        if (!TextUtils.isEmpty(userName)) {
            params.add(new RequestKey(decode(29, 37, 8576), userName));
        }
        params.add(new RequestKey(decode(37, 52, 5604), decode(52, 53, 2085)));
        // The shared parameters from DeviceParamsRequest come last, after this request's own keys;
        // DeviceTokenLoginRequest uses the same helper.
        params.addAll(DeviceParamsRequest.buildDeviceParams(device));
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject object) throws JSONException {
        return parseUserInfo(context, object);
    }

    protected UserInfoResponse parseUserInfo(Context context, JSONObject object) throws JSONException {
        JSONObject data = getObject(object, decode(15, 21, 3389));
        // Both fields are read with getString rather than the opt helpers, so both are required in
        // the data object.
        return new UserInfoResponse(getString(data, decode(21, 23, 2823)), CommonUtils.hexToBytes(getString(data, decode(23, 26, 1204))));
    }

    // XOR-decodes the characters from start (inclusive) to end (exclusive).
    private static String decode(int start, int end, int key) {
        // Each character is the table entry XORed with key; the slice length end - start sets the
        // string length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = {10068, 10012, 10010, 10006, 10014, 9992, 10068, 3443, 3384, 3385, 3370, 3381, 3391,
            3385, 3375, 3417, 3416, 3403, 3412, 3422, 3416, 2926, 2915, 1247, 1233, 1229, 2029, 2017, 2019, 8693, 8690,
            8691, 8671, 8693, 8676, 8681, 8676, 5517, 5514, 5517, 5520, 5563, 5521, 5526, 5527, 5563, 5504, 5505, 5522,
            5517, 5511, 5505, 2069};
}
