/*
 * Builds a JSON factor object of device and session signals and posts it with HttpClient, using a
 * callback whose success does nothing. The signals are the cold start timestamp, boot time,
 * battery info, the caller's error message, the top bus order id, the recorded password input and
 * delete timestamps, and touch data. Every JSON key, one fixed value and the request path come
 * from decode, which XORs a slice of the shared encoded table with a per-call key. The timestamp
 * lists and touch array are read from static fields in PayData and BaseData, so what gets sent is
 * whatever was stored there before the call.
 */
package com.netease.epay.sdk.pay.flow;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.provider.EpayInitProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskReporter {

    /**
     * errorMsg is stored as given. With Android's org.json, a null value removes that key from
     * factor instead of failing.
     */
    public void reportRisk(Activity activity, String errorMsg) {
        JSONObject reqJson = new JsonBuilder().build();
        JSONObject factor = new JSONObject();
        try {
            factor.put(decode(0, 15, 807), String.valueOf(EpayInitProvider.getColdTimeStamp()));
            factor.put(decode(15, 36, 7261), String.valueOf(RiskUtils.bootTime()));
            factor.put(decode(36, 51, 3416), RiskUtils.getBatteryInfo(activity));
            factor.put(decode(51, 59, 3427), errorMsg);
            // getTopBus() is dereferenced with no null check, so a bus must be active before
            // reportRisk is called.
            factor.put(decode(59, 66, 6830), ControllerRouter.getTopBus().orderId);

            // Each list is copied into a fresh JSONArray one element at a time. A null or empty
            // list leaves the key out entirely rather than sending an empty array.
            if (PayData.pwdInputTimeStamps != null && PayData.pwdInputTimeStamps.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String stamp : PayData.pwdInputTimeStamps) {
                    jsonArray.put(stamp);
                }
                factor.put(decode(66, 80, 914), jsonArray);
            }

            if (PayData.pwdDelTimeStamps != null && PayData.pwdDelTimeStamps.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String stamp : PayData.pwdDelTimeStamps) {
                    jsonArray.put(stamp);
                }
                factor.put(decode(80, 95, 3876), jsonArray);
            }

            // The touch array is attached as it is, and only when it is non-null.
            if (BaseData.riskTouchArray != null) {
                factor.put(decode(95, 108, 5146), BaseData.riskTouchArray);
            }

            // A fixed key and value pair. Both strings are taken from the table.
            factor.put(decode(108, 112, 3378), decode(112, 118, 9185));

            reqJson.put(decode(118, 126, 4848), factor);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only success is overridden, and it ignores the returned data. Failures are left to
        // NetCallback's own handling.
        NetCallback netCallback = new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity context, Object data) {

            }
        };
        HttpClient.startRequest(decode(126, 146, 9443), reqJson, false, null, netCallback, false);
    }
    /**
     * Every string the class uses, stored back to back. Each decode call reads its own slice.
     */
    private static short[] encoded = {836, 840, 843, 835, 888, 852, 851, 838, 853, 851, 888, 851, 846, 842, 834, 7215, 7224, 7230, 7224, 7219, 7209, 7170, 7214, 7204, 7214, 7170, 7214, 7209, 7228, 7215, 7209, 7170, 7209, 7220, 7216, 7224, 3387, 3373, 3370, 3370, 3389, 3382, 3372, 3335, 3386, 3385, 3372, 3372, 3389, 3370, 3361, 3347, 3330, 3354, 3388, 3351, 3354, 3347, 3334, 6849, 6876, 6858, 6859, 6876, 6887, 6858, 1015, 1020, 998, 1015, 992, 973, 994, 997, 1014, 973, 998, 1019, 1023, 1015, 3904, 3905, 3912, 3905, 3920, 3905, 3963, 3924, 3923, 3904, 3963, 3920, 3917, 3913, 3905, 5241, 5238, 5235, 5241, 5233, 5189, 5224, 5247, 5241, 5237, 5224, 5246, 5225, 3398, 3403, 3394, 3415, 9137, 9088, 9112, 9134, 9105, 9109, 4738, 4761, 4739, 4763, 4793, 4766, 4758, 4767, 9366, 9363, 9359, 9356, 9346, 9351, 9404, 9361, 9354, 9360, 9352, 9404, 9354, 9357, 9349, 9356, 9421, 9355, 9367, 9358};
    /**
     * off is a start index and len is an exclusive end index, so the result has len - off
     * characters. For example, decode(0, 15, 807) reads entries 0 through 14 and returns 15
     * characters, each one an entry XOR 807 cast to char. A range past the table's end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int off, int len, int key) {
        final char[] charArray = new char[len - off];
        for (int i = 0; i < len - off; i++) {
            charArray[i] = (char) (encoded[off + i] ^ key);
        }
        return new String(charArray);
    }
}
