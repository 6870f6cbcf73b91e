/*
 * Handles Android runtime-permission requests and denial reporting for the SDK. toReqPermission
 * decides whether to show an explanatory dialog first, using the rationale state and SDK feature
 * flags, or to request directly. showFailureHint may toast a hint, collects the still-denied
 * permissions and posts a JSON report to SdkBase.extendFuncCall. Every literal string (resource
 * type, feature names, property keys, JSON keys, class name) is kept XOR-encoded in short arrays
 * and rebuilt by a local decode. The static sHasCheckAlter/sHasAlter pair caches, across all
 * dialogs, whether the Alerter class can be loaded.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.view.Alerter;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

class LbsPermissionUtil {

    /**
     * Invoked only when the user presses the cancel button of the explanatory dialog; a direct
     * request or a dismissed dialog never triggers it.
     */
    interface OnDenyCallback {
        void onDeny();
    }

    /**
     * Written once by the first showDialog call: sHasCheckAlter marks that the class lookup ran,
     * and sHasAlter records whether it succeeded, so Class.forName runs at most once per process.
     */
    private static boolean sHasCheckAlter = false;
    private static boolean sHasAlter = false;

    // Encoded string table, decoded by decode()
    private static short[] sEncoded = {-2691, -2694, -2692, -2713, -2720, -2711, -10379, -10375, -10373, -10440, -10376,
            -10381, -10398, -10381, -10377, -10395, -10381, -10440, -10376, -10398, -10397, -10376, -10369, -10395,
            -10382, -10371, -10440, -10380, -10377, -10395, -10381, -10440, -10400, -10369, -10381, -10399, -10440,
            -10409, -10374, -10381, -10396, -10398, -10381, -10396, -21944, -21949, -21940, -21937, -21951, -21944,
            -21934, -21928, -21949, -21948, -21922, -21943, -21946, -21934, -21923, -21944, -21921, -21952, -21948,
            -21922, -21922, -21948, -21950, -21949, -21934, -21928, -21948, -24021, -24016, -24009, -24019, -24006,
            -24011, -24063, -24014, -24004, -24019, -24063, -24018, -24005, -24020, -24013, -24009, -24019, -24019,
            -24009, -24015, -24016, -24063, -24006, -24005, -24016, -24025, -24063, -24013, -24015, -24020, -24005,
            -24445, -24424, -24417, -24443, -24430, -24419, -24407, -24422, -24428, -24443, -24407, -24442, -24429,
            -24444, -24421, -24417, -24443, -24443, -24417, -24423, -24424, -24407, -24430, -24429, -24424, -24433,
            24597, 24606, 24593, 24594, 24604, 24597, 24591, 24581, 24606, 24601, 24579, 24596, 24603, 24591, 24576,
            24597, 24578, 24605, 24601, 24579, 24579, 24601, 24607, 24606, 24591, 24581, 24601, 19282, 19289, 19286,
            19285, 19291, 19282, 19272, 19266, 19289, 19294, 19268, 19283, 19292, 19272, 19271, 19282, 19269, 19290,
            19294, 19268, 19268, 19294, 19288, 19289, 19272, 19267, 19294, 19271, 19268};

    /**
     * Looks up a resource id by name in the app's own package, with the resource type decoded from
     * the table; getIdentifier yields 0 when nothing matches.
     */
    private static int getStringId(Context context, String name) {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        return res.getIdentifier(name, decode(0, 6, -2802), pkgName);
    }

    private static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // A missing resource id maps to an empty string rather than an exception, so callers
        // always get a non-null message.
        if (id <= 0) {
            return "";
        }
        return context.getString(id);
    }

    private static String getString(Context context, int id) {
        return context.getString(id);
    }

    /**
     * @param handler 期望的回调所在线程
     */
    static void toReqPermission(final Activity activity, Handler handler, final int reqCode, final String[] permissions, final OnDenyCallback callback) {
        // Without a handler nothing happens at all: no dialog, no permission request and no onDeny
        // callback.
        if (handler == null) {

            return;
        }
        boolean hasReason = false;
        // Once any permission reports that a rationale should be shown, the short-circuit keeps
        // hasReason true, so the result is true if at least one permission does; for ["A","B"]
        // with only A needing a rationale, the loop ends true.
        for (String permission : permissions) {
            if (hasReason || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                hasReason = true;
            } else {
                hasReason = false;
            }
        }
        // Both listeners are built up front so that either dialog branch shares them; OK goes on
        // to the system request with the caller's reqCode.
        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(activity, permissions, reqCode);
            }
        };
        final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.onDeny();
                }
            }
        };
        // A rationale dialog needs both a pending rationale and its feature flag; otherwise the
        // second feature flag may still show a generic dialog, and with neither flag the system
        // request is made at once.
        if (hasReason && SdkMgr.getInst().hasFeature(decode(128, 155, 24656))) {
            handler.post(new Runnable() {
                // Each posted Runnable carries its own encoded table and decode, separate from the
                // class-level sEncoded.
                private final short[] encoded = {-22852, -22873, -22880, -22854, -22867, -22878, -22890, -22875, -22869,
                        -22854, -22890, -22855, -22868, -22853, -22876, -22880, -22854, -22854, -22880, -22874, -22873,
                        -22890, -22876, -22868, -22854, -22854, -22872, -22866, -22868, -21841, -21836, -21837, -21847,
                        -21826, -21839, -21851, -21834, -21832, -21847, -21851, -21846, -21825, -21848, -21833, -21837,
                        -21847, -21847, -21837, -21835, -21836, -21851, -21842, -21837, -21846, -21847};

                @Override
                public void run() {
                    // The dialog text is a configurable SDK property whose default is a localized
                    // string resource; if that resource is missing, the default is the empty
                    // string from getString.
                    showDialog(activity,
                            SdkMgr.getInst().getPropStr(decode(29, 55, -21766), getString(activity, decode(0, 29, -22839))),
                            getString(activity, android.R.string.ok),
                            getString(activity, android.R.string.cancel),
                            okListener,
                            cancelListener
                            );
                }

                // Same XOR scheme as the outer decode, but reading this Runnable's own encoded
                // array; decode(0, 29, k) yields 29 chars.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        } else if (SdkMgr.getInst().hasFeature(decode(155, 184, 19223))) {
            // Reached when no rationale is pending, or the rationale feature is off, but this
            // generic-dialog feature is on; the dialog is still shown on the handler's thread.
            handler.post(new Runnable() {
                private final short[] encoded = {-22421, -22416, -22409, -22419, -22406, -22411, -22463, -22414, -22404,
                        -22419, -22463, -22418, -22405, -22420, -22413, -22409, -22419, -22419, -22409, -22415, -22416,
                        -22463, -22422, -22409, -22418, -22419, -24761, -24740, -24741, -24767, -24746, -24743, -24755,
                        -24738, -24752, -24767, -24755, -24766, -24745, -24768, -24737, -24741, -24767, -24767, -24741,
                        -24739, -24740, -24755, -24762, -24741, -24766, -24767};

                @Override
                public void run() {
                    // Uses a different property key and default resource from the rationale
                    // branch, with the same buttons and listeners.
                    showDialog(activity,
                            SdkMgr.getInst().getPropStr(decode(26, 52, -24814), getString(activity, decode(0, 26, -22498))),
                            getString(activity, android.R.string.ok),
                            getString(activity, android.R.string.cancel),
                            okListener,
                            cancelListener
                    );
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        } else {
            // Direct request; the result arrives through the activity's permission callback with
            // reqCode.
            ActivityCompat.requestPermissions(activity, permissions, reqCode);
        }

    }

    private static void showDialog(Activity activity, String message, String okStr, String cancelStr, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // The class lookup runs only on the first dialog; any exception from Class.forName leaves
        // sHasAlter false for the rest of the process.
        if (!sHasCheckAlter) {
            try {
                Class.forName(decode(6, 44, -10474));
                sHasAlter = true;
            } catch (Exception e) {
            }
            sHasCheckAlter = true;
        }
        // When Alerter is present, it draws the dialog with no title and the same listeners;
        // otherwise a plain AlertDialog is built.
        if (sHasAlter) {
            //兼容简单逻辑
            new Alerter(activity).showDialog(null, message, okStr, okListener, cancelStr, cancelListener, null);
        } else {
            // The cancel action is wired to the neutral button, so cancelListener fires only from
            // that button.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(okStr, okListener)
                    .setNeutralButton(cancelStr, cancelListener)
                    .create()
                    .show();
        }
    }

    static void showFailureHint(final Activity activity, Handler handler, final String channel, final String... permissions) {
        // The hint toast is optional and shown on the calling thread, not through the handler.
        if (SdkMgr.getInst().hasFeature(decode(44, 71, -22003))) {
            boolean hasReason = false;
            for (String permission : permissions) {
                // Becomes true if any permission is still denied and Android no longer offers a
                // rationale, which is typically after the user chose not to be asked again; that
                // case selects the first toast text.
                if (hasReason || ((ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                        && (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)))) {
                    hasReason = true;
                } else {
                    hasReason = false;
                }
            }
            if (hasReason) {
                Toast.makeText(activity, getString(activity, decode(71, 102, -23970)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, getString(activity, decode(102, 128, -24330)), Toast.LENGTH_LONG).show();
            }
        }
        // Built before posting, so it reflects grant state at call time; the HashSet drops
        // duplicate permission names and does not keep input order.
        final HashSet<String> failedSet = new HashSet<>();
        for (String permission : permissions) {
           if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
               failedSet.add(permission);
           }
        }
        // The denial report is sent only when a handler is supplied; the toast above does not
        // depend on it.
        if (handler != null) {
            handler.post(new Runnable() {
                private final short[] encoded = {-23787, -23779, -23796, -23792, -23785, -23780, -23759, -23780, -17203,
                        -17194, -17199, -17173, -17156, -17165, -17176, -17187, -17206, -17195, -17199, -17205, -17205,
                        -17199, -17193, -17194, -17156, -17187, -17194, -17199, -17187, -17188, -18978, -18997, -18980,
                        -19005, -19001, -18979, -18979, -19001, -19007, -19008, -18979, -21600, -21589, -21590, -21584,
                        -21627, -21577, -21585, -21627, -21597, -21595, -21587, -21590, -20279, -20286, -20277, -20284,
                        -20284, -20273, -20282};

                @Override
                public void run() {
                    SdkBase sdk = (SdkBase) SdkMgr.getInst();
                    JSONObject json = new JSONObject();
                    try {
                        // Builds a JSON object with a fixed method-name field, then parallel
                        // arrays of permission names and matching no-ask flags, then the channel.
                        json.putOpt(decode(0, 8, -23688), decode(8, 30, -17224));
                        JSONArray permissionName = new JSONArray();
                        JSONArray permissionNoAsk = new JSONArray();
                        for (String s : failedSet) {
                            permissionName.put(s);
                            // The no-ask flag is recomputed when the Runnable runs, so it may
                            // differ from the state when failedSet was built; both arrays are
                            // filled in the same iteration, so index i in one matches index i in
                            // the other.
                            permissionNoAsk.put((ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) && (!ActivityCompat.shouldShowRequestPermissionRationale(activity, s)));
                        }
                        json.putOpt(decode(30, 41, -19026), permissionName);
                        json.putOpt(decode(41, 53, -21564), permissionNoAsk);
                        json.putOpt(decode(53, 60, -20310), channel);
                    } catch (Exception e) {
                    }
                    // Called even if putOpt threw, in which case the JSON holds only the fields
                    // added before the failure.
                    sdk.extendFuncCall(json.toString());

                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    /**
     * Copies sEncoded[start..end) XOR key into chars, keeping the low 16 bits; decode(6, 44, k)
     * reads indices 6 through 43 and returns a 38-char string, and end must not exceed the array
     * length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (sEncoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
