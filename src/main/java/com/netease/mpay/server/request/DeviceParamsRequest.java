/*
 * Builds a request that posts an account, the app version code, the device ID, optional extra data
 * and a set of device details to one fixed path, then reads a single long value from the JSON
 * reply into a UserInfoResponse. The path and every parameter name are stored XOR-masked in DATA
 * and rebuilt by decode each time they are used. The base class calls buildParams to form the body
 * and parseJson on the reply, and parseJson simply forwards to parseResult.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.widget.DeviceIdProvider;

public class DeviceParamsRequest extends ServerRequest {
    /**
     * Masked characters shared by every decode call; each call reads its own half-open slice and
     * XORs it with its own key, so a slice decodes correctly only with the key paired with it
     * here.
     */
    private static short[] DATA = {8409, 8343, 8326, 8351, 8409, 8338, 8339, 8320, 8351, 8341, 8339, 8325, 8409, 8323,
            8326, 8346, 8345, 8343, 8338, 1188, 1215, 1208, 1184, 1188, 1204, 1166, 1208, 1205, 1966, 1982, 1965, 1954,
            1960, 6214, 6215, 6228, 6219, 6209, 6215, 6269, 6220, 6211, 6223, 6215, 1658, 1659, 1640, 1655, 1661, 1659,
            1601, 1642, 1639, 1646, 1659, 1761, 1760, 1779, 1772, 1766, 1760, 1754, 1768, 1770, 1761, 1760, 1769, 6744,
            6735, 6745, 6725, 6726, 6751, 6750, 6723, 6725, 6724, 6228, 6238, 6228, 6227, 6210, 6218, 6264, 6217, 6214,
            6218, 6210, 4442, 4432, 4442, 4445, 4428, 4420, 4470, 4447, 4428, 4443, 4442, 4416, 4422, 4423, 74, 91, 86,
            91, 2677, 2660, 2660, 2635, 2679, 2684, 2677, 2682, 2682, 2673, 2680, 353, 356, 376, 379, 373, 368, 331,
            352, 381, 377, 369, 681, 680, 699, 676, 686, 680, 658, 676, 681, 616, 635, 620, 621, 631, 625, 624, 5590,
            5594, 5592, 3921, 3926, 3927, 3963, 3921, 3904, 3917, 3904};

    String account;
    com.netease.mpay.cache.model.DeviceProfile device;
    String extraData;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        // The result length is end - start, so decode(0, 19, 8438) yields 19 characters; an end
        // below start gives a negative array size, and an end past DATA.length throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public DeviceParamsRequest(String account, com.netease.mpay.cache.model.DeviceProfile deviceInfo, String extraData) {
        // The flag 1 and the decoded path go to ServerRequest, and the path is the same for every
        // instance.
        super(1, decode(0, 19, 8438));
        this.account = account;
        this.device = deviceInfo;
        this.extraData = extraData;
    }

    /**
     * Static and package-visible so other request classes here can append the same device fields;
     * a null device gives an empty list, so callers can addAll without a check.
     */
    static ArrayList<com.netease.mpay.widget.http.ListItem> buildDeviceParams(com.netease.mpay.cache.model.DeviceProfile di) {
        ArrayList<com.netease.mpay.widget.http.ListItem> items = new ArrayList<com.netease.mpay.widget.http.ListItem>();
        if (null == di) {
            return items;
        }
        // The eight fields from here down are always added, even when their values are null or
        // empty; only the secret and token below are conditional.
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(19, 28, 1233), di.sessionId));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(28, 33, 1996), di.brand));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(33, 44, 6178), di.deviceType));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(44, 55, 1566), di.screenSize));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(55, 67, 1669), di.model));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(67, 77, 6698), di.resolution));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(77, 88, 6183), di.label));
        items.add(new com.netease.mpay.widget.http.RequestKey(decode(88, 102, 4393), di.osVersion));
        // TextUtils.isEmpty treats null and "" alike, so a missing secret leaves its key out of
        // the request entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(di.secret)) {
            items.add(new com.netease.mpay.widget.http.RequestKey(decode(102, 106, 63), di.secret));
        }
        if (!TextUtils.isEmpty(di.token)) {
            items.add(new com.netease.mpay.widget.http.RequestKey(decode(106, 117, 2580), di.token));
        }
        return items;
    }


    protected com.netease.mpay.server.response.UserInfoResponse parseResult(final Context context, JSONObject json) {
        // 0L is passed as the value to use when the field is absent.
        final com.netease.mpay.server.response.UserInfoResponse uiRes = new com.netease.mpay.server.response.UserInfoResponse(optLong(json, decode(117, 128, 276), 0L));
        return uiRes;

    }

    @Override
    public ArrayList<com.netease.mpay.widget.http.ListItem> buildParams(Context context) {
        ArrayList<com.netease.mpay.widget.http.ListItem> params = new ArrayList<com.netease.mpay.widget.http.ListItem>();
        // Parameters go out in this order: account, version code, device ID, optional extra data,
        // then the device fields.
        params.add(new com.netease.mpay.widget.http.RequestKey(decode(128, 137, 717), account));
        // The version code comes from AppInfo through the context, so buildParams cannot run
        // without a valid Context.
        params.add(new com.netease.mpay.widget.http.RequestKey(decode(137, 144, 542), AppInfo.getInstance(context).versionCode));
        params.add(new com.netease.mpay.widget.http.RequestKey(decode(144, 147, 5563), DeviceIdProvider.getDeviceId(context)));
        if (!TextUtils.isEmpty(extraData)) {
            params.add(new com.netease.mpay.widget.http.RequestKey(decode(147, 155, 3876), extraData));
        }
        // Device fields are appended last; a null device adds nothing, because
        // buildDeviceParams returns an empty list.
        params.addAll(buildDeviceParams(device));
        return params;
    }

    @Override
    protected Object parseJson(Context ctx, JSONObject json) {
        return parseResult(ctx, json);
    }
}
