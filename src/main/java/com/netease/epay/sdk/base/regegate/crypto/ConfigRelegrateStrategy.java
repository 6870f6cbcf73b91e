/*
 * Reads one boolean, nativeCryptoFlag, from an app-side config query during load, and reports a
 * relegation need whenever that flag is false. The field starts false and is only overwritten when
 * the query returns non-null, so a missing config leaves check returning true.
 */
package com.netease.epay.sdk.base.regegate.crypto;

import android.content.Context;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.ConfigResponseFromApp;
import com.netease.epay.sdk.base.regegate.RelegateStrategy;

public class ConfigRelegrateStrategy implements RelegateStrategy {

    private static short[] encodedChars = {-7111, -7114, -7133, -7106, -7135, -7118, -7160, -7116, -7131, -7122, -7129, -7133, -7112, -7160, -7132, -7136, -7106, -7133, -7116, -7105, 653, 642, 663, 650, 661, 646, 700, 640, 657, 666, 659, 663, 652, 700, 656, 660, 650, 663, 640, 651};

    private static String FUN_NAME = decodeString(20, 40, 739);

    /**
     * Defaults to false, so check returns true until a loaded config sets the flag.
     */
    private boolean nativeCryptoFlag;

    @Override
    public void load(Context context) {
        ConfigResponseFromApp configResponseFromApp = ConfigQuery.queryConfigFromApp(context, decodeString(0, 20, -7081));
        // A null response keeps the value from an earlier load, so a later failed query does not
        // reset a flag that was already set.
        if (configResponseFromApp != null) {
            nativeCryptoFlag = configResponseFromApp.nativeCryptoFlag;
        }
    }

    @Override
    public boolean check() {
        // true表示需要重新处理
        return !nativeCryptoFlag;
    }

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decodeString(int start, int end, int key) {
        // XORs the entries in [start, end) with key; the config name uses slice 0..20 and FUN_NAME
        // uses slice 20..40.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
