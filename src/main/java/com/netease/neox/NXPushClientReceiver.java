/*
 * When the push service reports a new device id that contains a fixed marker substring, a
 * notification channel is created through PushManager, with group and channel ids and names taken
 * from string resources. Device ids without the marker create no channel.
 */
package com.netease.neox;

import android.content.Context;

import com.netease.neox.ngpush.R;
import com.netease.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManager;

public class NXPushClientReceiver extends PushClientReceiver {
    private static short[] encodedChars = {7622, 7641, 7641, 7622};

    @Override
    public void onGetNewDevId(Context context, String deviceId) {
        // A null deviceId would throw a NullPointerException here.
        if(deviceId.contains(decode(0, 4, 7593))) {
            PushManager.createPushChannel(
                    context.getString(R.string.nxngpush_oppo_group_id),
                    context.getString(R.string.nxngpush_oppo_group_name),
                    context.getString(R.string.nxngpush_oppo_channel_id),
                    context.getString(R.string.nxngpush_oppo_channel_name),
                    true, true, true, null);
        }
    }

    // 解码 encodedChars 中 [start, end) 的字符
    private static String decode(int start, int end, int key) {
        // Rebuilds the marker by XORing each element of the slice with the key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
