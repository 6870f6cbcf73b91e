/*
 * Delivers a string value carried by an intent to the next handler in the chain. interceptIntent
 * accepts one decoded action unconditionally, or a second action only when a decoded string extra
 * is non-empty. parseMessage reads a string extra and stores it through PackageUtils for the app's
 * own package, along with the int 0. showNotification then passes that string to the next handler's
 * onStringResult.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class StringMessageHandler extends BaseMessageHandler {

    public StringMessageHandler(Context context, MessageHandler nextHandler) {
        super(context, nextHandler);
    }

    @Override
    public int getProcessorType() {
        // Type 16 sets this handler apart from the click (2), report (8) and switch-state (32)
        // handlers.
        return 16;
    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        // The cast holds because parseMessage returns the String from parseStringMessage.
        handleStringMessage((String)message, callback);
    }

    protected void handleStringMessage(String message, NotificationCallback callback) {
        // With no next handler the parsed string is dropped silently, but parseStringMessage has
        // already stored it.
        if (getNextHandler() != null) {
            getNextHandler().onStringResult(getContext(), message);
        }
    }

    @Override
    public boolean interceptIntent(Intent intent) {
    	DebugLogger.i(decodeString(0,22,3589), decodeString(22,56,5183));
        String value = intent.getAction();
        // An intent with the first action is accepted with no further checks. Any other action
        // must equal the second decoded action and also carry a non-empty extra; a null or empty
        // extra rejects it.
        if (!decodeString(56,101,3373).equals(value)) {
            // getAction is read again instead of reusing value; both reads return the same action.
            value = intent.getAction();
            if (!decodeString(101,135,2524).equals(value)) {
                return false;
            }
            value = intent.getStringExtra(decodeString(135,150,584));
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseStringMessage(intent);
    }

    protected String parseStringMessage(Intent intent) {
        // The value may be null if the extra is absent. It is stored and returned as it is.
        String value = intent.getStringExtra(decodeString(150,165,7514));
        // Both writes are keyed by this app's own package name, so every parse replaces the stored
        // string and resets the stored int to 0.
        PackageUtils.putPackageString(getContext(), value, getContext().getPackageName());
        PackageUtils.putPackageInt(getContext(), 0, getContext().getPackageName());
        return value;
    }

    /**
     * Contiguous XOR-encoded slices. Key-name slices such as (135,150) and (150,165) are each
     * decoded with their own key.
     */
    private static short[] ENCODED_STRINGS = new short[] {
            3652, 3687, 3702, 3697, 3703, 3684, 3686, 3697, 3656, 3680, 3702, 3702, 3684, 3682,
            3680, 3661, 3684, 3691, 3681, 3689, 3680, 3703, 5196, 5195, 5214, 5197, 5195, 5151, 5229, 5210, 5208, 5206,
            5196, 5195, 5210, 5197, 5234, 5210, 5196, 5196, 5214, 5208, 5210, 5239, 5214, 5201, 5211, 5203, 5210, 5197,
            5151, 5202, 5214, 5195, 5212, 5207, 3406, 3394, 3392, 3331, 3392, 3400, 3396, 3415, 3416, 3331, 3403, 3393,
            3412, 3392, 3400, 3331, 3421, 3416, 3422, 3397, 3331, 3396, 3395, 3417, 3400, 3395, 3417, 3331, 3455, 3432,
            3434, 3428, 3454, 3449, 3432, 3455, 3331, 3435, 3432, 3432, 3433, 3439, 3436, 3438, 3430, 2495, 2483, 2481,
            2546, 2481, 2489, 2485, 2470, 2473, 2546, 2495, 2542, 2488, 2481, 2546, 2485, 2482, 2472, 2489, 2482, 2472,
            2546, 2446, 2457, 2459, 2453, 2447, 2440, 2446, 2461, 2440, 2453, 2451, 2450, 570, 557, 559, 545, 571, 572,
            570, 553, 572, 545, 551, 550, 535, 545, 556, 7464, 7487, 7485, 7475, 7465, 7470, 7464, 7483, 7470, 7475,
            7477, 7476, 7429, 7475, 7486,
        };

    // XOR-decodes the slice [i, t) of ENCODED_STRINGS with key k
    private static String decodeString(int i, int t, int k) {
        char[] out = new char[t - i];

        for (int iin = 0; iin < t - i; iin ++) {
            out[iin] = (char) (ENCODED_STRINGS[i + iin] ^ k);
        }

        return new String(out);
    }
}
