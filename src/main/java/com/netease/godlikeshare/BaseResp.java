/*
 * Base for response objects carried in a Bundle: it copies an error code, error message, openId
 * and transaction between its public fields and the bundle, and adds the subclass's getType value
 * on write. Keys are rebuilt by decrypt from slices of one 378-entry array. ErrCode lists the
 * codes, with 0 for success and negative values for failures.
 */
package com.netease.godlikeshare;

import android.os.Bundle;

public abstract class BaseResp {
    private static String decrypt(int startPosition, int endPosition, int keyIndex) {
        char[] chars = new char[endPosition - startPosition];

        for(int i=0; i<endPosition - startPosition; i++) {
            chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
        }
        return new String(chars);
    }
    private static short encodedChars[] = {
            -843, -883, -891, -882, -890, -893, -895, -881, -885, -870, -893, -843, -888, -885, -871, -881, -872, -881, -871, -870, -843, -881, -872, -872, -891, -872, -887, -891, -882, -881,
            -9470, -9414, -9422, -9415, -9423, -9420, -9418, -9416, -9412, -9427, -9420, -9470, -9409, -9412, -9426, -9416, -9425, -9416, -9426, -9427, -9470, -9416, -9425, -9425, -9422, -9425, -9424, -9426, -9414,
            -14697, -14673, -14681, -14676, -14684, -14687, -14685, -14675, -14679, -14664, -14687, -14697, -14678, -14679, -14661, -14675, -14662, -14675, -14661, -14664, -14697, -14681, -14664, -14675, -14682, -14719, -14676,
            -10884, -10940, -10932, -10937, -10929, -10934, -10936, -10938, -10942, -10925, -10934, -10884, -10943, -10942, -10928, -10938, -10927, -10938, -10928, -10925, -10884, -10921, -10927, -10942, -10931, -10928, -10942, -10944, -10921, -10934, -10932, -10931,
            -32629, -32589, -32581, -32592, -32584, -32579, -32577, -32591, -32587, -32604, -32579, -32629, -32585, -32581, -32583, -32583, -32587, -32582, -32592, -32629, -32608, -32595, -32604, -32591,
            -25767, -25759, -25751, -25758, -25750, -25745, -25747, -25757, -25753, -25738, -25745, -25767, -25756, -25753, -25739, -25757, -25740, -25757, -25739, -25738, -25767, -25757, -25740, -25740, -25751, -25740, -25755, -25751, -25758, -25757,
            -32703, -32647, -32655, -32646, -32654, -32649, -32651, -32645, -32641, -32658, -32649, -32703, -32644, -32641, -32659, -32645, -32660, -32645, -32659, -32658, -32703, -32645, -32660, -32660, -32655, -32660, -32653, -32659, -32647,
            -29783, -29807, -29799, -29806, -29798, -29793, -29795, -29805, -29801, -29818, -29793, -29783, -29804, -29801, -29819, -29805, -29820, -29805, -29819, -29818, -29783, -29799, -29818, -29805, -29800, -29761, -29806,
            -28636, -28644, -28652, -28641, -28649, -28654, -28656, -28642, -28646, -28661, -28654, -28636, -28647, -28646, -28664, -28642, -28663, -28642, -28664, -28661, -28636, -28657, -28663, -28646, -28651, -28664, -28646, -28648, -28657, -28654, -28652, -28651,
            -22812, -22820, -22828, -22817, -22825, -22830, -22832, -22818, -22822, -22837, -22830, -22812, -22823, -22822, -22840, -22818, -22839, -22818, -22840, -22837, -22812, -22818, -22839, -22839, -22828, -22839, -22824, -22828, -22817, -22818,
            9219, 9275, 9267, 9272, 9264, 9269, 9271, 9273, 9277, 9260, 9269, 9219, 9278, 9277, 9263, 9273, 9262, 9273, 9263, 9260, 9219, 9273, 9262, 9262, 9267, 9262, 9265, 9263, 9275,
            -13534, -13542, -13550, -13543, -13551, -13548, -13546, -13544, -13540, -13555, -13548, -13534, -13537, -13540, -13554, -13544, -13553, -13544, -13554, -13555, -13534, -13550, -13555, -13544, -13549, -13516, -13543,
            -5871, -5847, -5855, -5846, -5854, -5849, -5851, -5845, -5841, -5826, -5849, -5871, -5844, -5841, -5827, -5845, -5828, -5845, -5827, -5826, -5871, -5830, -5828, -5841, -5856, -5827, -5841, -5843, -5830, -5849, -5855, -5856
    };

    /**
     * These run after encodedChars is set because of source order, and they read the last four
     * slices, entries 260 to 377.
     */
    public static String ERROR_CODE_FIELD = decrypt(260, 290, -22853);
    public static String ERROR_MESSAGE_FIELD = decrypt(290, 319, 9308);
    public static String OPENID_FIELD = decrypt(319, 346, -13443);
    public static String TRANSACTION_FIELD = decrypt(346, 378, -5810);

    public int errorCode;
    public String errorMessage;
    public String openId;
    public String transaction;

    /**
     * There is no null check: a null bundle throws inside the try, the exception is printed, and
     * every field stays as it was. A missing error code reads as 0, which equals ErrCode.ERR_OK,
     * so a bundle without one looks successful. Missing strings read as empty strings.
     */
    public void getDataFromBundle(Bundle bundle) {
        try {
            errorCode = bundle.getInt(decrypt(0, 30, -790), 0);
            errorMessage = bundle.getString(decrypt(30, 59, -9379), "");
            openId = bundle.getString(decrypt(59, 86, -14648), "");
            transaction = bundle.getString(decrypt(86, 118, -10973), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getType();
    public abstract boolean isLegal();

    /**
     * Puts the type, error code, message, openId and transaction in that order. String fields that
     * were never assigned are written as null. An exception, such as from a null bundle or from
     * getType, stops at that put and is only printed.
     */
    public void setBundle(Bundle bundle) {
        try {
            bundle.putInt(decrypt(118, 142, -32556), getType());
            bundle.putInt(decrypt(142, 172, -25850), errorCode);
            bundle.putString(decrypt(172, 201, -32738), errorMessage);
            bundle.putString(decrypt(201, 228, -29706), openId);
            bundle.putString(decrypt(228, 260, -28549), transaction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero means success and each listed failure has a distinct negative value, so comparing
     * errorCode with ERR_OK separates success from every failure here.
     */
    public interface ErrCode {

        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
        int ERR_BAN = -6;
    }
}
