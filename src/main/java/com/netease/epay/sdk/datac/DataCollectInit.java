/*
 * Captures the data-collection settings in one object: a key, whether batching is on, a flush
 * size, the wrapper class used for data points, and a debug flag. The constructor rejects a
 * missing key or wrapper class at once, so every instance holds both, while the remaining values
 * are stored as given.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.BaseDataPointWrapper;

public class DataCollectInit {
    private static short[] $ = {954, 927, 906, 927, 957, 913, 914, 914, 923, 925, 906, 957, 913, 912, 920, 919, 921,
            990, 910, 927, 908, 927, 915, 964, 990, 922, 910, 937, 908, 927, 910, 910, 923, 908, 957, 914, 927, 909,
            909, 990, 925, 927, 912, 912, 913, 906, 990, 924, 923, 990, 912, 907, 914, 914, 5031, 4994, 5015, 4994,
            5024, 5004, 5007, 5007, 4998, 4992, 5015, 5024, 5004, 5005, 4997, 5002, 4996, 5059, 5011, 4994, 5009, 4994,
            5006, 5081, 5059, 5003, 5014, 4993, 5052, 5000, 4998, 5018, 5059, 4992, 4994, 5005, 5005, 5004, 5015, 5059,
            4993, 4998, 5059, 5005, 5014, 5007, 5007};
    protected String hub_key;
    protected boolean enableBatchHubble;
    protected int flushSize;
    protected boolean debug = false;
    protected Class<? extends BaseDataPointWrapper> dpWrapperClass;

    // XOR-decodes the chars [start, end) of $ with the given key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) ($[start + j] ^ key);
        }
        return new String(chars);
    }

    /**
     * 设置Key.
     */
    public DataCollectInit(String hubbleKey, boolean enableBatchHubble, int flushSize, Class<? extends BaseDataPointWrapper> dpWrapperClass) {
        // The key is checked before the wrapper class, so when both are null the key's message is
        // the one thrown.
        if (hubbleKey == null) {
            throw new RuntimeException($(54, 101, 5091));
        }
        if (dpWrapperClass == null) {
            throw new RuntimeException($(0, 54, 1022));
        }
        this.hub_key = hubbleKey;
        this.enableBatchHubble = enableBatchHubble;
        // flushSize is stored without a range check, so zero or negative values pass through
        // unchanged.
        this.flushSize = flushSize;
        this.dpWrapperClass = dpWrapperClass;

    }

    /**
     * debug starts false and changes only through this setter.
     */
    public void debug(boolean debug) {
        this.debug = debug;
    }
}
