/*
 * A timer task bound to one RoleTimer: when it fires it logs, then calls expire on that timer
 * unless its finished flag is already set, so a timer that completed in the meantime is left
 * alone.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.TimerTask;

// 计时到期时触发的定时任务
final class RoleTimer$1 extends TimerTask {
    private static short[] encodedText = {-18896, -18914, -18891, -18888, -18882, -18890, -18931, -18884, -18904,
            -18898, -18888, -18887, -18935, -18892, -18896, -18888, -18897, -18819, -18833, -18623, -18577, -18620,
            -18615, -18609, -18617, -18564, -18611, -18599, -18593, -18615, -18616, -18568, -18619, -18623, -18615,
            -18594, -18676, -18621, -18622, -18562, -18615, -18593, -18599, -18623, -18615};
    /**
     * Set once by the constructor; run reads its finished flag and calls expire on it.
     */
    final RoleTimer timer ;

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // Builds end - start chars, each one the table entry at start + index XORed with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedText[start + index] ^ key);
        }
        return new String(chars);
    }

    RoleTimer$1(RoleTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        AasLogger.debug(decode(0, 19, -18851));
        if (timer.finished) {
            return;
        }
        AasLogger.debug(decode(19, 45, -18644));
        timer.expire();
    }
}
