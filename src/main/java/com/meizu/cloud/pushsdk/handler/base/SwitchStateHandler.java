/*
 * Turns switch-state intents into a boolean result for the next handler. interceptIntent accepts
 * one decoded action outright, or a second action only when a decoded string extra is empty.
 * parseMessage reads a boolean extra and two string extras and logs them. It returns false for
 * exactly one combination; in every other case it clears the stored package string and returns
 * true. showNotification passes that value to the next handler's onStateResult.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class SwitchStateHandler extends BaseMessageHandler {

    public SwitchStateHandler(Context context, MessageHandler nextHandler) {
        super(context, nextHandler);
    }

    @Override
    public int getProcessorType() {
        // Type 32, the highest of the handler bits (2, 8, 16, 32).
        return 32;
    }

    protected void handleSwitchState(Boolean state, NotificationCallback callback) {
        // Unboxing is safe from null because parseSwitchState always returns a non-null Boolean.
        if (getNextHandler() != null) {
            getNextHandler().onStateResult(getContext(), state.booleanValue());
        }
    }

    @Override
    protected void showNotification(Object o, NotificationCallback notificationCallback) {
        handleSwitchState((Boolean) o, notificationCallback);
    }

    @Override
    public boolean interceptIntent(Intent intent) {
    	DebugLogger.i(decodeString(0,22,7055), decodeString(22,58,1101));
        String action = intent.getAction();
        // Unlike StringMessageHandler, the second action is accepted only when the extra is null
        // or empty. A non-empty extra rejects it, so the two handlers split intents with that kind
        // of extra between them.
        if (!decodeString(58,105,7466).equals(action)) {
            action = intent.getAction();
            if (!decodeString(105,137,5110).equals(action)) {
                return false;
            }
            action = intent.getStringExtra(decodeString(137,149,430));
            if (!TextUtils.isEmpty(action)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseSwitchState(intent);
    }

    protected Boolean parseSwitchState(Intent intent) {
        // An absent boolean extra reads as false, which counts toward the false result below.
        boolean flag = intent.getBooleanExtra(decodeString(149,180,662), false);
        String firstExtra = intent.getStringExtra(decodeString(180,198,7392));
        String secondExtra = intent.getStringExtra(decodeString(198,210,5268));
        // The decoded labels and the three values are joined into one log line; a null extra
        // appears as "null" through string concatenation.
        String logMessage = decodeString(210,240,6572) + flag + decodeString(240,245,838) + firstExtra + decodeString(245,250,6627) + secondExtra;
        DebugLogger.i(decodeString(250,272,583), logMessage);
        // Example: flag=false, firstExtra="a", secondExtra=null gives false. Setting flag=true, or
        // firstExtra empty, or secondExtra non-empty gives true.
        if (!TextUtils.isEmpty(firstExtra) && !flag && TextUtils.isEmpty(secondExtra)) {
            return false;
        }
        // The stored package string is cleared to "" only on the true path; a false result leaves
        // it unchanged.
        PackageUtils.putPackageString(getContext(), "", getContext().getPackageName());
        return true;
    }

    /**
     * Contiguous XOR-encoded slices for log tags, actions, extra keys and log labels, each slice
     * with its own key.
     */
    private static short[] ENCODED_STRINGS = new short[] {
            7118, 7149, 7164, 7163, 7165, 7150, 7148, 7163, 7106, 7146, 7164, 7164, 7150, 7144,
            7146, 7111, 7150, 7137, 7147, 7139, 7146, 7165, 1086, 1081, 1068, 1087, 1081, 1133, 1048, 1059, 1055, 1064,
            1066, 1060, 1086, 1081, 1064, 1087, 1024, 1064, 1086, 1086, 1068, 1066, 1064, 1029, 1068, 1059, 1065, 1057,
            1064, 1087, 1133, 1056, 1068, 1081, 1070, 1061, 7497, 7493, 7495, 7428, 7495, 7503, 7491, 7504, 7519, 7428,
            7500, 7494, 7507, 7495, 7503, 7428, 7514, 7519, 7513, 7490, 7428, 7491, 7492, 7518, 7503, 7492, 7518, 7428,
            7551, 7524, 7544, 7535, 7533, 7523, 7545, 7550, 7535, 7544, 7428, 7532, 7535, 7535, 7534, 7528, 7531, 7529,
            7521, 5013, 5017, 5019, 5080, 5019, 5011, 5023, 5004, 4995, 5080, 5013, 5060, 5010, 5019, 5080, 5023, 5016,
            4994, 5011, 5016, 4994, 5080, 5027, 5048, 5028, 5043, 5041, 5055, 5029, 5026, 5043, 5028, 475, 448, 476,
            459, 457, 455, 477, 474, 459, 476, 459, 458, 755, 750, 738, 740, 759, 713, 759, 742, 742, 713, 767, 741,
            713, 739, 760, 740, 755, 753, 767, 741, 738, 755, 740, 713, 741, 739, 757, 757, 755, 741, 741, 7314, 7301,
            7303, 7305, 7315, 7316, 7314, 7297, 7316, 7305, 7311, 7310, 7359, 7301, 7314, 7314, 7311, 7314, 5345, 5370,
            5350, 5361, 5363, 5373, 5351, 5344, 5361, 5350, 5361, 5360, 6620, 6622, 6595, 6607, 6601, 6623, 6623, 6649,
            6594, 6654, 6601, 6603, 6597, 6623, 6616, 6601, 6622, 6639, 6605, 6592, 6592, 6606, 6605, 6607, 6599, 6540,
            6553, 6530, 6556, 6550, 870, 882, 872, 886, 892, 6595, 6608, 6605, 6611, 6617, 518, 549, 564, 563, 565, 550,
            548, 563, 522, 546, 564, 564, 550, 544, 546, 527, 550, 553, 547, 555, 546, 565,
    };

    // XOR-decodes the slice [i, t) of ENCODED_STRINGS with key k
    private static String decodeString(int i, int t, int k) {
        // For example, the slice (240,245) yields a 5-character label.
        char[] out = new char[t - i];

        for (int iin = 0; iin < t - i; iin ++) {
            out[iin] = (char) (ENCODED_STRINGS[i + iin] ^ k);
        }

        return new String(out);
    }
}
