/*
 * Keeps one process-wide integer mode and turns it into the security center's gateway URL, unless
 * `d.a()` already supplies a usable value. The shared instance `b` is returned by `getInstance()`,
 * and `setMode(int)` sets the field that `describeMode()` switches on, so it must run first for
 * any non-default choice. `describeMode()` rebuilds
 * each string on every call from XOR-encoded slices of `$`, optionally joined by the two-argument
 * `a`.
 */
package com.alipay.apmobilesecuritysdk.b;

import com.alipay.sdk.m.report.d;
import com.alipay.sdk.m.util.StringUtil;

public final class ModeHolder {
    /**
     * `$(start,end,key)` decodes slices of this table, each with its own key. The slices used here
     * are contiguous, from [0,4) up to [151,188), so inserting or removing entries shifts every
     * later slice.
     */
    private static short[] $ = {8010, 8022, 8022, 8018, 6119, 6139, 6139, 6143, 6140, 6069, 6048, 6048, 6114, 6112,
            6125, 6118, 6115, 6122, 6120, 6136, 6049, 6126, 6115, 6118, 6143, 6126, 6134, 6049, 6124, 6112, 6114, 6048,
            6114, 6120, 6136, 6049, 6119, 6139, 6114, 5731, 5750, 5750, 5684, 5686, 5691, 5680, 5685, 5692, 5694, 5678,
            5751, 5688, 5688, 5688, 5751, 5688, 5685, 5680, 5673, 5688, 5664, 5751, 5687, 5692, 5677, 5750, 5684, 5694,
            5678, 5751, 5681, 5677, 5684, 6753, 6772, 6772, 6710, 6708, 6713, 6706, 6711, 6718, 6716, 6700, 6774, 6762,
            6774, 6765, 6767, 6773, 6703, 6718, 6696, 6703, 6773, 6714, 6711, 6706, 6699, 6714, 6690, 6773, 6709, 6718,
            6703, 6772, 6710, 6716, 6700, 6773, 6707, 6703, 6710, 9139, 9135, 9135, 9131, 9128, 9185, 9204, 9204, 9142,
            9140, 9145, 9138, 9143, 9150, 9148, 9132, 9131, 9129, 9150, 9205, 9146, 9143, 9138, 9131, 9146, 9122, 9205,
            9144, 9140, 9142, 9204, 9142, 9148, 9132, 9205, 9139, 9135, 9142, 8105, 8124, 8124, 8190, 8188, 8177, 8186,
            8191, 8182, 8180, 8164, 8125, 8160, 8167, 8178, 8177, 8191, 8182, 8125, 8178, 8191, 8186, 8163, 8178, 8170,
            8125, 8189, 8182, 8167, 8124, 8190, 8180, 8164, 8125, 8187, 8167, 8190};
    /**
     * Shared instance handed out by `getInstance()`; the field is public and not final, so other code can
     * replace it.
     */
    public static ModeHolder b = new ModeHolder();
    /**
     * Mode read by `describeMode()`. It starts at 0, which is not a listed case, so the default
     * branch is taken until `setMode(int)` sets 1 to 4.
     */
    public int a = 0;

    // Decodes the table slice [start, end) with the given XOR key
    private static String $(int start, int end, int key) {
        // The length is `end - start`. An `end` below `start` throws `NegativeArraySizeException`,
        // and an `end` past the table throws `ArrayIndexOutOfBoundsException`.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    public static ModeHolder getInstance() {
        return b;
    }

    /**
     * Plain concatenation; a null operand appears as the text "null".
     */
    public static String a(String a, String b) {
        return a + b;
    }

    public final void setMode(int mode) {
        this.a = mode;
    }

    public final int getMode() {
        return this.a;
    }

    public final String describeMode() {
        String resolve = d.a();
        // A value from `d.a()` that is not blank takes precedence over the mode
        // entirely.
        if (StringUtil.isNotBlank(resolve)) {
            return resolve;
        }
        String prefix = $(0, 4, 7970);
        String suffix;
        // Cases 1, 3 and 4 append a suffix to the 4-char prefix, while case 2 and the default
        // return a whole string with no prefix. For example, mode 3 yields slice [0,4) plus slice
        // [73,113), 44 chars in all.
        switch (this.a) {
            case 1:
                suffix = $(151, 188, 8083);
                break;
            case 2:
                return $(113, 151, 9179);
            case 3:
                suffix = $(73, 113, 6747);
                break;
            case 4:
                suffix = $(39, 73, 5721);
                break;
            default:
                return $(4, 39, 6031);
        }
        return a(prefix, suffix);
    }
}
