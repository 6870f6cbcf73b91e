/*
 * Base class for account fields that turns raw input into an account string, keeping the extra
 * JSON data that normalization needs; subclasses supply getAccount.
 */
package com.netease.mpay.view.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.widget.CommonUtils;

import org.json.JSONObject;

public abstract class AccountInput extends InputField {
    private static short[] scrambledChars = new short[]{616, 8318, 8207, 8200, 8205, 8208, 8285, 8273, 8275, 1995};

    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (scrambledChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private JSONObject extraData;

    public abstract String getAccount();

    public AccountInput(EditText editText, View view, View.OnClickListener onClickListener, JSONObject extraData) {
        super(editText, view, onClickListener);
        this.extraData = extraData;
    }

    @Override
    protected String formatInput(String input) {
        // Blank input returns an empty string without normalizing; null input throws here at trim.
        if (TextUtils.isEmpty(input.trim())) {
            return "";
        }
        String normalizeText = CommonUtils.normalizeText(input, this.extraData);
        // Appends a fixed suffix only when the normalized text lacks a marker, so text that
        // already has it is unchanged; the last step trims the text and strips another decoded
        // sequence everywhere.
        if (!normalizeText.contains(decrypt(0, 1, 552))) {
            normalizeText = normalizeText + decrypt(1, 9, 8254);
        }
        return normalizeText.trim().replace(decrypt(9, 10, 2027), "");
    }
}
