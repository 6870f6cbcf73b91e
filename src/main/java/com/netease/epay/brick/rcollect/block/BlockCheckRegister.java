/*
 * Connects BlockMonitor's block detection to the shared AbsRegister event path. register starts
 * monitoring after the base registration, and unRegister stops it. setBlockThreshold installs a
 * notifier that passes each reported stack to onEvent with a fixed second argument.
 */
package com.netease.epay.brick.rcollect.block;

import android.content.Context;

import com.netease.epay.brick.monitor.BlockMonitor;
import com.netease.epay.brick.rcollect.AbsRegister;
import com.netease.epay.brick.rcollect.IAnalyzer;
import com.netease.epay.brick.rcollect.IDisposer;

public class BlockCheckRegister extends AbsRegister {
    private static short[] ENCODED = {10723, 10701, 10702, 10690, 10698, 10732, 10702, 10703, 10696, 10709, 10702,
            10707};

    /**
     * 设置卡顿上报阈值
     *
     * @param thresHold 阈值
     */
    public void setBlockThreshold(long thresHold) {
        // Installs a notifier with the given threshold; the anonymous class calls through
        // BlockCheckRegister.this so each reported stack reaches this register's onEvent.
        BlockMonitor.setBlockNotifier(thresHold, new BlockMonitor.BlockEvent() {

            @Override
            public void dispose(String stack) {
                BlockCheckRegister.this.onEvent(stack, decode(0, 12, 10657));
            }
        });
    }

    @Override
    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        // Base registration runs before BlockMonitor.start, so nothing can be reported before it.
        super.register(context, analyzer, disposer);
        BlockMonitor.start();
    }

    @Override
    public void unRegister() {
        BlockMonitor.stop();
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        // Produces one char per element in [start, end), each being the element XORed with key and
        // narrowed to char; start must not exceed end and end must not exceed ENCODED.length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
