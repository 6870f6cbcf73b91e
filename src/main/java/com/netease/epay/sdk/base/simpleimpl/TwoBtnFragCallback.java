/*
 * Abstract callback for a two-button dialog. Subclasses supply the message and the right-button
 * action. The left and right labels are rebuilt from the ENCODED table, and getCode, the left
 * click and link clicks fall back to defaults that do nothing.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.content.Context;

import com.netease.epay.sdk.base.error.ErrorCodeUtil;

public abstract class TwoBtnFragCallback {

    // 加密的按钮文案
    private static short[] ENCODED = {17672, 31574, 2783, 10539};

    public abstract String getMsg();

    public String getMsgWithCode() {
        // getCode returns null unless a subclass overrides it, so ErrorCodeUtil decides from that
        // code whether to add anything to the message.
        return ErrorCodeUtil.appendStdCodeIfNeed(getCode(), getMsg());
    }

    public String getCode() {
        return null;
    }

    public String getLeft() {
        return decodeString(0, 2, 5854);
    }

    public void leftClick() {
    }

    public String getRight() {
        return decodeString(2, 4, 29361);
    }

    public abstract void rightClick();

    public boolean onTextLinkUrlClick(final Context context, final String url) {
        return false;
    }

    // 对 ENCODED 中 [start, end) 区间逐个异或 key 还原字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
