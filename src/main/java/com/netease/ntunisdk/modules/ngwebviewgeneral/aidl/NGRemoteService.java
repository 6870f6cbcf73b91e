/*
 * Bound service that exposes an IRemoteService stub to other processes. A client registers a
 * callback, kept in a static field shared by every instance, and sends JSON messages. send reads
 * one string field to pick an action, then either closes the current webview activity or forwards
 * the whole message to that activity together with a sequence value. Messages that fail to parse,
 * lack the required field or match neither action are dropped without a reply.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.ntunisdk.modules.ngwebviewgeneral.IRemoteCallback;
import com.netease.ntunisdk.modules.ngwebviewgeneral.IRemoteService;
import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.NgWebviewActivity;

import org.json.JSONObject;

public class NGRemoteService extends Service {
    private static short[] encodedChars = {
            22336, 22345,
            22385, 22361, 22347, 22348,
            22360, 22343, 22347, 22361,
            22285, 22343, 22366,
            22365
    };

    private static String TAG = decrypt(0
            ,14,22318);

    /**
     * Holds the last non-null callback registered; a later registration replaces it, and nothing
     * here clears it when a client unbinds.
     */
    public static IRemoteCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind to this service instance receives the same stub object.
        return stub;
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }

    IRemoteService.Stub stub = new IRemoteService.Stub() {
        @Override
        public void register(IRemoteCallback call) {
            // A null registration is ignored, so the previous callback is kept.
            if (call == null) return;
            callback = call;
        }

        @Override
        public void send(String json) {
            // Inside the anonymous stub, decrypt resolves to the stub's own method and table
            // further down, not the service's; this call reads entries 8 to 21, giving 14
            // characters.
            String logTag = decrypt(8, 22, -9440);
            NgWebviewLog.d(logTag
                    ,decrypt(0,8,-14602) +
                    json);
            try {
                JSONObject obj = new JSONObject(json);
                // getString throws JSONException when the field is missing, which the catch below
                // swallows; optString for the second field yields an empty string instead.
                String key = obj.getString(decrypt(22
                        ,30,-4336));
                String pseq = obj.optString(decrypt(30
                        ,41,-5595));
                boolean isClose = decrypt(41
                        ,55,-4751).equals(key);
                String errorLog = decrypt(55
                        ,80,-15604);

                if (isClose) {
                    // The activity is reached through a static getInstance; when none exists, the
                    // message is only logged and dropped.
                    NgWebviewActivity activity = NgWebviewActivity.getInstance();
                    if (activity == null) {
                        NgWebviewLog.d(logTag, errorLog);
                        return;
                    }
                    activity.closeWebview(decrypt(80
                            ,92,-5279));
                } else if (decrypt(92
                        ,114,-5119).equals(key)) {
                    NgWebviewActivity activity = NgWebviewActivity.getInstance();
                    if (activity == null) {
                        NgWebviewLog.d(logTag, errorLog);
                        return;
                    }
                    // The raw JSON is forwarded with pseq, so the activity receives fields this
                    // method never read.
                    activity.onJsCallback(pseq, json);
                }
            } catch (Exception e) {
                // Malformed messages and callback failures are ignored.
            }
        }

        private static short[] encodedChars = {
                -14715, -14701, -14696,
                -14702, -14634, -14644,
                -14634, -14634, -9394,
                -9401, -9345, -9385,
                -9403, -9406, -9386,
                -9399, -9403, -9385,
                -9469, -9399, -9392,
                -9389, -4227, -4235,
                -4252, -4232, -4225,
                -4236, -4263, -4236,
                -5562, -5564, -5559,
                -5559, -5561, -5564,
                -5562, -5554, -5510,
                -5556, -5567, -4801,
                -4810, -4826, -4844,
                -4845, -4825, -4840,
                -4844, -4858, -4814,
                -4835, -4834, -4862,
                -4844, -15550, -15509,
                -15525, -15511, -15506,
                -15494, -15515, -15511,
                -15493, -15539, -15505,
                -15496, -15515, -15494,
                -15515, -15496, -15499,
                -15572, -15515, -15489,
                -15572, -15518, -15495,
                -15520, -15520, -5361,
                -5355, -5340, -5351,
                -5355, -5372, -5361,
                -5371, -5337, -5356,
                -5361, -5374, -5041,
                -5050, -5034, -5020,
                -5021, -5033, -5016,
                -5020, -5002, -5054,
                -5024, -5011, -5011,
                -5021, -5024, -5022,
                -5014, -5035, -5010,
                -5034, -5020, -5021
        };

        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char)(encodedChars[start + i] ^ key);
            }

            return new String(chars);
        }
    };

}
