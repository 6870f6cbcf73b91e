/*
 * Base for request objects carried in an Android Bundle: a subclass supplies getType and isLegal,
 * and this class copies the shared openId and transaction fields into and out of the bundle.
 * Bundle keys are built on each call by decrypt, which XORs a slice of encodedChars with a key.
 * The public field-name constants are built the same way when the class loads.
 */
package com.netease.godlikeshare;

import android.os.Bundle;

public abstract class BaseReq {
    /**
     * Character i is entry startPosition + i XOR keyIndex; every slice used must stay within the
     * 219 entries.
     */
    private static String decrypt(int startPosition, int endPosition, int keyIndex) {
        char[] chars = new char[endPosition - startPosition];

        for(int i=0; i<endPosition - startPosition; i++) {
            chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
        }
        return new String(chars);
    }
    private static short encodedChars[] = {
            -16331, -16371, -16379, -16370, -16378, -16381, -16383, -16369, -16373, -16358, -16381, -16331, -16376, -16373, -16359, -16369, -16360, -16369, -16357, -16353, -16369, -16359, -16354, -16331, -16379, -16358, -16369, -16380, -16349, -16370,
            -12848, -12824, -12832, -12821, -12829, -12826, -12828, -12822, -12818, -12801, -12826, -12848, -12819, -12818, -12804, -12822, -12803, -12822, -12802, -12806, -12822, -12804, -12805, -12848, -12805, -12803, -12818, -12831, -12804, -12818, -12820, -12805, -12826, -12832, -12831,
            -28040, -28096, -28088, -28093, -28085, -28082, -28084, -28094, -28090, -28073, -28082, -28040, -28092, -28088, -28086, -28086, -28090, -28087, -28093, -28040, -28077, -28066, -28073, -28094,
            -23574, -23598, -23590, -23599, -23591, -23588, -23586, -23600, -23596, -23611, -23588, -23574, -23593, -23596, -23610, -23600, -23609, -23600, -23612, -23616, -23600, -23610, -23615, -23574, -23590, -23611, -23600, -23589, -23556, -23599,
            -22538, -22578, -22586, -22579, -22587, -22592, -22590, -22580, -22584, -22567, -22592, -22538, -22581, -22584, -22566, -22580, -22565, -22580, -22568, -22564, -22580, -22566, -22563, -22538, -22563, -22565, -22584, -22585, -22566, -22584, -22582, -22563, -22592, -22586, -22585,
            -14379, -14355, -14363, -14354, -14362, -14365, -14367, -14353, -14357, -14342, -14365, -14379, -14360, -14357, -14343, -14353, -14344, -14353, -14341, -14337, -14353, -14343, -14338, -14379, -14363, -14342, -14353, -14364, -14397, -14354,
            -7795, -7755, -7747, -7754, -7746, -7749, -7751, -7753, -7757, -7774, -7749, -7795, -7760, -7757, -7775, -7753, -7776, -7753, -7773, -7769, -7753, -7775, -7770, -7795, -7770, -7776, -7757, -7748, -7775, -7757, -7759, -7770, -7749, -7747, -7748
    };

    /**
     * These rely on encodedChars being declared above them, and they are not final, so any code
     * can reassign them.
     */
    public static String OPENID_FIELD = decrypt(154, 184, -14454);
    public static String TRANSACTION_FIELD = decrypt(184, 219, -7726);

    public String openId;
    public String transaction;

    /**
     * A null bundle leaves both fields untouched, and a missing key yields an empty string rather
     * than null. Any exception is printed and swallowed, so a failure on the second read still
     * keeps the openId already set.
     */
    public void getDataFromBundle(Bundle bundle) {
        if (bundle == null)
            return;

        try {
            openId = bundle.getString(decrypt(0, 30, -16278), "");
            transaction = bundle.getString(decrypt(30, 65, -12913), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getType();
    public abstract boolean isLegal();

    public void setBundle(Bundle bundle) {
        if (bundle == null)
            return;

        try {
            // Writes the subclass type first, then both strings. Because getType is a subclass
            // call, an exception there skips the later puts.
            bundle.putInt(decrypt(65, 89, -28121), getType());
            bundle.putString(decrypt(89, 119, -23627), openId);
            bundle.putString(decrypt(119, 154, -22615), transaction);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
}
