/*
 * Chooses which AasStrategy turns game events into anti-addiction requests, based on the channel
 * given at construction. A channel that is an HWChannelApi gets HwAasStrategy, which is built
 * around that channel. Any other channel, or none, gets DefaultAasStrategy. Each choice is logged.
 */
package com.netease.ntunisdk.aas.strategy;

import com.netease.ntunisdk.aas.LoginChannelApi;
import com.netease.ntunisdk.aas.hardware.HWChannelApi;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

public final class AasStrategyFactory {
    private static short[] encoded = {1089, 1118, 1033, 1114, 1117, 1116, 1099, 9775, 9774, 9773, 9770, 9790, 9767,
            9791, 9835, 9784, 9791, 9790, 9769};

    private final LoginChannelApi channel;

    /**
     * Each entry in [start, end) is XORed with key to give one char, so the result's length is end
     * - start.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public AasStrategyFactory() {
        // With no channel, createStrategy always falls through to DefaultAasStrategy.
        this.channel = null;
    }

    public AasStrategyFactory(LoginChannelApi loginChannelApi) {
        this.channel = loginChannelApi;
    }

    public final AasStrategy createStrategy() {
        // The instanceof test alone decides the branch, because instanceof is already false for
        // null.
        if (this.channel != null && this.channel instanceof HWChannelApi) {
            AasLogger.debug(decode(0, 7, 1065));
            return new HwAasStrategy((HWChannelApi) this.channel);
        } else {
            AasLogger.debug(decode(7, 19, 9803));
            return new DefaultAasStrategy();
        }
    }
}
