/*
 * Passes a receiver and a message body to another activity through an Intent built from a decoded
 * action, URI scheme and extra key. It shows an alert when ViewUtils.startActivitySafely reports
 * failure.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.mpay.R;

public class SmsIntentHelper {
    private static short[] ENCODED = {1974, 1960, 1974, 1969, 1962, 2047, 6448, 6463, 6453, 6435, 6462, 6456, 6453,
            6527, 6456, 6463, 6437, 6452, 6463, 6437, 6527, 6448, 6450, 6437, 6456, 6462, 6463, 6527, 6402, 6420, 6431,
            6421, 6405, 6430, 6154, 6164, 6154, 6182, 6171, 6166, 6173, 6144};

    // Decodes the XOR-obfuscated characters ENCODED[start..end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public static boolean sendSms(Context context, String smsBody, String receiver) {
        // The URI is the decoded scheme prefix followed by the receiver exactly as given.
        Uri smsToUri = Uri.parse(decode(0, 6, 1989) + receiver);
        Intent intent = new Intent(decode(6, 34, 6481), smsToUri);
        intent.putExtra(decode(34, 42, 6265), smsBody);
        // Returns true once the activity start succeeds; the result says nothing about whether a
        // message is actually sent.
        if(ViewUtils.startActivitySafely(context, intent, true)) {
            return true;
        } else {
            new DialogHelper(context).showAlerterWindow(
                    context.getString(R.string.netease_mpay__send_sms_failed));
            return false;
        }
    }
}
