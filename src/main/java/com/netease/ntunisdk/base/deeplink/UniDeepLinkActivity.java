/*
 * Receives a deep-link intent and turns its URI into named parameters. It hands them to the SDK
 * and then closes itself at once. The store is cleared first, then filled with the full link and
 * each decoded key/value pair from the query. A JSON snapshot of it is then taken with a marker
 * entry added. If no SDK manager exists yet, the snapshot is kept in the store as a pending entry
 * and the app's own launcher activity is started with the same data. Otherwise, unless the intent
 * asks not to, every stored entry is set as a string property and the snapshot is passed to
 * extendFuncCall.
 */
package com.netease.ntunisdk.base.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UniDeepLinkActivity extends Activity {

    private static short[] encodedChars = new short[]{29621,29618,29609,29693,31871,31812,31811,31854,31823,31823,31834,31846,31811,31812,31809,26646,26637,26634,26640,26633,26625,26662,26628,26633,26633,26631,26628,26630,26638,28433,28426,28429,28439,28430,28422,28449,28419,28430,28430,28416,28419,28417,28425,28504,28482,29014,29015,29015,28994,29005,29022,29019,29020,29017,29005,28997,29018,29021,29022,29015,29005,28999,28992,29019,28183,29540,22124,22116,22133,22121,22126,22117,22088,22117,28330,28350,28323,28321,28296,28329,28329,28348,28288,28325,28322,28327,28196,28223,28198,28198,28266,28185,28206,28193,28167,28205,28216,28260,28205,28207,28222,28163,28196,28217,28222,28258,28259,32573,32572,32572,32553,32550,32565,32560,32567,32562,32550,32575,32555,32566,32564,32550,32565,32568,32556,32567,32570,32561,26755,26772,26777,26780,26769,26837,26790,26769,26782,26808,26770,26759,26843,26770,26768,26753,26812,26779,26758,26753,26845,26844};

    private static final String DATA_LOG_PREFIX = decode(0, 4, 29632);
    private static final String TAG = decode(4, 15, 31786);
    private static final String EXTRA_FORWARD_KEY = decode(15, 29, 26725);
    private static final String FORWARD_LOG_PREFIX = decode(29, 45, 28514);
    private static final String DEEP_LINK_KEY = decode(45, 64, 28946);
    private static final String QUERY_SEPARATOR = decode(64, 65, 28209);
    private static final String KEY_VALUE_SEPARATOR = decode(65, 66, 29529);
    private static final String MARKER_KEY = decode(66, 74, 22017);
    private static final String MARKER_VALUE = decode(74, 86, 28364);
    private static final String NO_SDK_LOG = decode(86, 107, 28234);
    private static final String PENDING_PARAMS_KEY = decode(107, 128, 32633);
    private static final String FORWARD_LOG = decode(128, 150, 26869);
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        Uri data = intent.getData();
        UniSdkUtils.d(TAG, DATA_LOG_PREFIX + data);
        // A missing extra defaults to true, so forwarding only stops when the sender sets the
        // extra to false.
        boolean forwardParams = intent.getBooleanExtra(EXTRA_FORWARD_KEY, true);
        UniSdkUtils.i(TAG, FORWARD_LOG_PREFIX+forwardParams);

        // Clearing first stops parameters from an earlier link leaking into this one.
        DeepLinkStore.clearParams();
        if (data != null) {
            String deepLink = data.toString();
            DeepLinkStore.addParam(DEEP_LINK_KEY, deepLink);
        }
        if (data != null && !TextUtils.isEmpty(data.getQuery())) {
            // The encoded query is split before decoding, so an escaped separator inside a value
            // does not split it.
            String query = data.getEncodedQuery();
            String [] params = query.split(QUERY_SEPARATOR);
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                // Pairs that start or end with the separator have an empty key or value and are
                // dropped. A pair holding the separator twice splits into three pieces and fails
                // the length check below.
                if (param.endsWith(KEY_VALUE_SEPARATOR) || param.startsWith(KEY_VALUE_SEPARATOR)) {
                    continue;
                }
                String [] regionInfo = param.split(KEY_VALUE_SEPARATOR);
                if (2 != regionInfo.length) {
                    continue;
                }
                if (regionInfo[0] == null || regionInfo[1] == null) {
                    continue;
                }
                DeepLinkStore.addParam(Uri.decode(regionInfo[0]), Uri.decode(regionInfo[1]));
            }
        }
        // The snapshot is taken before saveIntentUri runs, so the flattened intent ends up in the
        // store and in the forwarded properties, but not in this JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            Set<Map.Entry<String, String>> entrySet = DeepLinkStore.getParams().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // The marker is added after the copied parameters, so it overrides a query parameter
            // of the same name in the JSON only.
            jsonObject.put(MARKER_KEY, MARKER_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeepLinkStore.saveIntentUri(intent);
        SdkMgr mgr = SdkMgr.getInst();
        if (mgr == null) {
            // SDK not running yet: keep the params and start the app's launcher activity
            UniSdkUtils.d(TAG, NO_SDK_LOG);
            String params = jsonObject.toString();
            // The pending entry holds the JSON text of the snapshot, so the link survives in the
            // store until the SDK starts and reads it.
            DeepLinkStore.addParam(PENDING_PARAMS_KEY, params);
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                launchIntent.setData(data);
                startActivity(launchIntent);
                // Passing 0 for both animations makes the switch to the launcher activity show no
                // transition.
                overridePendingTransition(0, 0);
            }
        }else if (DeepLinkStore.getParams() != null && forwardParams) {
            UniSdkUtils.d(TAG, FORWARD_LOG);
            Set<Map.Entry<String, String>> entrySet = DeepLinkStore.getParams().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Every stored entry is set as a property, including the full link and the
                // flattened intent.
                SdkMgr.getInst().setPropStr(entry.getKey(), entry.getValue());
            }
            ((SdkBase)SdkMgr.getInst()).extendFuncCall(jsonObject.toString());
        }
        // Runs in every branch, so this activity never stays on screen.
        finish();
    }


    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

}
