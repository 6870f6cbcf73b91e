/*
 * Keeps one shared list of strategies and answers whether crypto must be relegated.
 * loadCryptoStrategy builds the list on its first call and asks every strategy to load its state.
 * isCryptoNeedRelegate then asks the strategies in order and returns true at the first one whose
 * check is true. Until a load has run the answer is always true, so callers must load before the
 * check can return false. Diagnostic logging only happens for app ids that start with a fixed
 * prefix.
 */
package com.netease.epay.sdk.base.regegate;

import android.content.Context;
import android.util.Log;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.regegate.crypto.ConfigRelegrateStrategy;
import com.netease.epay.sdk.base.regegate.crypto.CrashRelegateStrategy;
import com.netease.epay.sdk.base.regegate.crypto.ExceptionRelegateStrategy;

import java.util.ArrayList;
import java.util.List;

public class RelegateManager {

    private static short[] encodedChars = {-20437, -20441, -20443, -20378, -20442, -20435, -20420, -20435, -20439, -20421, -20435,
            -20378, -20435, -20424, -20439, -20431, -20421, -20436, -20445, 6775, 6758, 6765, 6756, 6752, 6779, 6713,
            6756, 6758, 6779, 6764, 6765, 6713, 6726, 6769, 6776, 6769, 6771, 6773, 6752, 6769, 9465, 9422, 9415, 9422,
            9420, 9418, 9439, 9422, 9355, 9361, 9355, 9439, 9433, 9438, 9422, 9351, 9355, 6859, 6908, 6901, 6908, 6910,
            6904, 6893, 6908, 6841, 6819, 6841, 6911, 6904, 6901, 6890, 6908};

    /**
     * Eager singleton; the private constructor makes this the only instance, so the strategy list
     * is shared across the whole process.
     */
    public static final RelegateManager ins = new RelegateManager();
    private List<RelegateStrategy> strategies;

    private RelegateManager(){

    }

    public void loadCryptoStrategy(Context context){
        // Built only once, so repeated calls reuse the same objects and never add duplicates; the
        // order (config, exception, crash) is the order in which check consults them.
        if (strategies == null) {
            strategies = new ArrayList<>();
            strategies.add(new ConfigRelegrateStrategy());
            strategies.add(ExceptionRelegateStrategy.ins);
            strategies.add(CrashRelegateStrategy.ins);
        }

        // Every strategy reloads its state on each call, not only on the first one.
        for (RelegateStrategy strategy : strategies) {
            strategy.load(context);
        }
    }

    public boolean isCryptoNeedRelegate() {
        // Without a load there is nothing to consult, so the relegated answer is the default.
        if (strategies == null) {
            return true;
        }

        // Stops at the first strategy that reports a need and logs that strategy's toString; later
        // strategies are not asked.
        for (RelegateStrategy strategy : strategies) {
            if (strategy.check()) {
                log(decodeString(19, 40, 6676), decodeString(40, 57, 9387) + strategy.toString());
                return true;
            }
        }

        log(decodeString(19, 40, 6676), decodeString(57, 73, 6809));
        return false;
    }

    private void log(String tag, String msg) {
        // The null check comes first, so an unset appId skips logging instead of throwing.
        if (BaseData.appId != null && BaseData.appId.startsWith(decodeString(0, 19, -20408))) {
            Log.i(tag, msg);
        }
    }

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decodeString(int start, int end, int key) {
        // Same char-by-char XOR over [start, end) of this class's own table; the tag and messages
        // are rebuilt on every check call.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

}
