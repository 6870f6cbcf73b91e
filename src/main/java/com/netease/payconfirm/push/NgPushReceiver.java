/*
 * Listens for one local broadcast action and turns each broadcast into either a push-token update
 * or a change to the pending confirm queue. register and unregister share the class lock and keep
 * at most one static receiver, so a second register is ignored until unregister clears it.
 * onReceive branches on a string extra, not on the intent's action. One value carries a token for
 * ConfirmApi. Another carries a JSON payload whose marker field must match a fixed value and whose
 * command field decides whether the target id is enqueued in or removed from ConfirmManager. Every
 * literal is sliced from ENCODED by decode.
 */
package com.netease.payconfirm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.payconfirm.Config;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.ConfirmManager;
import com.netease.payconfirm.widget.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广播接收
 */
public final class NgPushReceiver extends BroadcastReceiver {

    /**
     * The one registered receiver; non-null means registered. Both static methods are synchronized
     * on the class, so the check and the assignment cannot interleave.
     */
    private static NgPushReceiver instance;

    /**
     * Each string is a fixed start/end slice XORed with a per-call key, so adding or removing
     * entries shifts every later slice and breaks the calls that use them.
     */
    private static short[] ENCODED = {2178, 2217, 2227, 2210, 2229, 2279, 2229, 2210, 2208, 2222, 2228, 2227, 2210, 2229,
            2197, 2210, 2212, 2210, 2222, 2225, 2210, 2229, 3613, 3601, 3603, 3664, 3600, 3611, 3594, 3611, 3615, 3597,
            3611, 3664, 3598, 3595, 3597, 3606, 3664, 3615, 3613, 3594, 3607, 3601, 3600, 3664, 3603, 3598, 3615, 3591,
            3664, 3635, 3643, 3629, 3629, 3647, 3641, 3643, 4420, 4463, 4469, 4452, 4467, 4385, 4467, 4452, 4454, 4456,
            4466, 4469, 4452, 4467, 4435, 4452, 4450, 4452, 4456, 4471, 4452, 4467, 4385, 4456, 4454, 4463, 4462, 4467,
            4452, 1818, 1841, 1835, 1850, 1837, 1919, 1834, 1841, 1837, 1850, 1848, 1846, 1836, 1835, 1850, 1837, 1805,
            1850, 1852, 1850, 1846, 1833, 1850, 1837, 3958, 3933, 3911, 3926, 3905, 3859, 3910, 3933, 3905, 3926, 3924,
            3930, 3904, 3911, 3926, 3905, 3937, 3926, 3920, 3926, 3930, 3909, 3926, 3905, 3859, 3930, 3924, 3933, 3932,
            3905, 3926, 32000, 28414, 28403, 28410, 28399, 27235, 27234, 27230, 27241, 27247, 27241, 27237, 27258,
            27241, 27190, 27180, 27256, 27253, 27260, 27241, 27180, 27185, 27180, 28586, 28593, 28597, 28603, 28592,
            21069, 21057, 21056, 21082, 21067, 21056, 21082, 21027, 21045, 21043, 21044, 21039, 21037, 20995, 21039,
            21038, 21044, 21029, 21038, 21044, 25885, 25884, 25888, 25879, 25873, 25879, 25883, 25860, 25879, 25928,
            25938, 25873, 25863, 25857, 25862, 25885, 25887, 25905, 25885, 25884, 25862, 25879, 25884, 25862, 25938,
            25935, 25938, 25943, 25857, 29495, 29493, 29474, 29503, 29497, 29496, 32499, 32506, 32493, 32488, 32494,
            32501, 32450, 32504, 32499, 32508, 32511, 32497, 32504, 32505, 32445, 32500, 32494, 32445, 32507, 32508,
            32497, 32494, 32504, 32433, 32445, 32493, 32488, 32494, 32501, 32445, 32490, 32500, 32489, 32501, 32445,
            32493, 32508, 32484, 32445, 32510, 32498, 32499, 32507, 32500, 32495, 32496, 32445, 32508, 32510, 32489,
            32500, 32498, 32499, 32445, 32500, 32494, 32445, 32500, 32506, 32499, 32498, 32495, 32504, 31223, 31204,
            31223, 31228, 31206, 31181, 31227, 31222, 20508, 20505, 20511, 20484, 20531, 20504, 20501, 20508, 20489,
            32364, 29896, 27378, 27379, 27343, 27384, 27390, 27384, 27380, 27371, 27384, 27303, 27325, 27369, 27378,
            27382, 27384, 27379, 27325, 27296, 27325, 27320, 27374};

    // 解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // end is exclusive, so the length is end minus start; an end below start throws
        // NegativeArraySizeException. Each char is the table entry XOR key, cut to 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 注册监听推送广播
     */
    public static synchronized void register(Context ctx) {
        // A null context or an existing receiver only logs and returns, so repeated calls never
        // register twice.
        if (ctx == null || instance != null) {
            Logger.logMessage(decode(58, 87, 4353));
            return;
        }

        Logger.logMessage(decode(0, 22, 2247));
        instance = new NgPushReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter holds a single action, so only broadcasts with that action reach onReceive;
        // their kind is carried in an extra.
        filter.addAction(decode(22, 58, 3710));
        // Uses LocalBroadcastManager, so only broadcasts sent through it inside this app's process
        // arrive.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(instance, filter);
    }

    public static synchronized void unregister(Context ctx) {
        if (ctx == null || instance == null) {
            Logger.logMessage(decode(111, 142, 3891));
            return;
        }

        Logger.logMessage(decode(87, 111, 1887));
        // A failed unregister is logged and swallowed, and instance is still cleared, so a later
        // register can start again.
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(instance);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One-character value used twice below: as the marker the payload must carry and as the
        // command that enqueues.
        String expectedValue = decode(142, 143, 32049);
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(decode(143, 147, 28298));

        Logger.logMessage(decode(147, 165, 27148).concat(String.valueOf(action)));
        if (action == null) {
            return;
        }
        // 该值同时作为读取 token 的 extra 键
        String tokenAction = decode(165, 170, 28638);
        // The same decoded string is both the action value and the extra key holding the token; a
        // null or empty token is logged and ignored.
        if (action.equals(tokenAction)) {
            final String token = intent.getStringExtra(tokenAction);
            Logger.logMessage(String.format(decode(307, 328, 27293), token));
            if (!TextUtils.isEmpty(token)) {
                ConfirmApi.getInstance().updateNgToken(token);
            }
        } else if (action.equals(decode(170, 177, 21038))) {
            final String payload = intent.getStringExtra(decode(177, 190, 21056));
            Object[] logArgs = {payload};
            Logger.logMessage(String.format(decode(190, 219, 25970), logArgs));
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            try {
                // A malformed payload throws JSONException, which is logged by the catch below.
                final JSONObject payloadJson = new JSONObject(payload);

                // getString throws if the field is missing, which lands in the catch; a value that
                // differs from the marker is dropped silently.
                String receivedValue = payloadJson.getString(decode(219, 225, 29526));
                if (!expectedValue.equals(receivedValue)) {
                    return;
                }

                // 若关闭推送, 则忽略收到的推送消息
                if (!Config.getInstance().isNgPushEnabled()) {
                    Logger.logMessage(decode(225, 288, 32413));
                    return;
                }
                // A missing id throws into the catch, and an empty id returns without action.
                final String targetId = payloadJson.getString(decode(288, 296, 31122));
                if (TextUtils.isEmpty(targetId)) {
                    return;
                }
                // optString defaults to "", so a missing command matches neither branch and
                // nothing changes.
                final String command = payloadJson.optString(decode(296, 305, 20588), "");
                if (command.equals(expectedValue)) {
                    ConfirmManager.getInstance().enqueueConfirm(targetId, decode(306, 307, 29947));
                } else if (command.equals(decode(305, 306, 32350))) {
                    // The other one-character command drops any pending confirm for targetId.
                    ConfirmManager.getInstance().removeConfirm(targetId);
                }
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
        }
    }
}
