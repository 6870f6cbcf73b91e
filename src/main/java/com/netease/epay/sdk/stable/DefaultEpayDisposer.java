/*
 * Turns runtime-collector events into monitoring records. dispose passes the event text to
 * uploadSentry, which logs it and hands an ExpandWatch record to PacManHelper; subclasses reuse
 * uploadSentry and may replace TAG.
 */
package com.netease.epay.sdk.stable;

import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.ExpandWatch;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.List;

public class DefaultEpayDisposer implements IDisposer {
    private static short[] encodedChars = {9268, 9249, 9264, 9256, 9218, 9269, 9274, 9236, 9251, 9251, 9278, 9251, 9251, 9268, 9277, 9268, 9264, 9250, 9268, 645, 670, 667, 670, 671, 647, 670, 4772, 4787, 4787, 4782, 4787, 4757, 4792, 4785, 4772};
    protected String TAG = decodeString(0, 19, 9297);

    @Override
    public void dispose(String type, Object stack) {
        // The stack object is ignored; the incoming type string becomes the error description, and
        // a fixed decoded label fills the type slot.
        uploadSentry(decodeString(19, 26, 752), type);
    }

    protected void uploadSentry(String type, String content) {
        LogUtil.d(TAG, content);
        ExpandWatch.ExpandBuilder builder = new ExpandWatch.ExpandBuilder();
        builder.action(TAG).errorDes(content);
        builder.expand(decodeString(26, 35, 4801), type);
        PacManHelper.eat(builder.build());
    }

    @Override
    public void foundCareList(List<String> list) {

    }
    /**
     * Each char is the table entry XORed with key and cut to 16 bits, so the call (26, 35, key)
     * yields nine chars.
     */
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }
}
