/*
 * Starts a check. check logs the game id and cornea through Logger, then passes all four arguments
 * to a new CheckTask and calls start on it. Its strings are decoded by decodeString from the
 * shared encodedChars array.
 */
package com.netease.ntunisdk.child.protecion;

import com.netease.ntunisdk.child.protecion.core.Logger;
import com.netease.ntunisdk.child.protecion.query.CheckTask;

public class ChildProtection {

    /**
     * Must stay declared above VERSION and TAG, because static initializers run in source order
     * and both of those fields decode from this array.
     */
    private static short[] encodedChars = { 17274, 17253, 17275, 17253, 17275, -1681, -1724, -1723, -1728, -1720, -1668, -1698, -1725, -1704, -1719, -1713, -1704, -1723, -1725, -1726, -6105, -6112, -6091, -6106, -6112, -6028, -6089, -6084, -6095, -6089, -6081, -6285, -6284, -6303, -6286, -6284, -6368, -6301, -6296, -6299, -6301, -6293, -6342, -1692, -1758, -1746, -1777, -1751, -1755, -1747, -1791, -1748, 1618, 24336, 24379, 24378, 24383, 24375, 24323, 24353, 24380, 24359, 24374, 24368, 24359, 24378, 24380, 24381, -18904, -18889, -18903, -18889, -18903 };
    public static String VERSION = decodeString(68, 73, -18919);
    private static String TAG = decodeString(53, 68, 24403);

    public void check(String cornea, String userName, String gameId, CheckCallback callback){
        Logger.d(decodeString(5, 20, -1748), decodeString(20, 31, -6060));
        // Goes through the two-string Logger.d, so it prints only after Logger.setDebug(true).
        Logger.d(decodeString(5, 20, -1748), decodeString(31, 43, -6400)+gameId+decodeString(43, 53, -1720)+cornea);
        new CheckTask(cornea, userName, gameId, callback).start();
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String getVersion() {
        // Decodes range 0..5 on every call instead of returning the VERSION field, which reads a
        // different range with a different key.
        return decodeString(0, 5, 17227);
    }

}
