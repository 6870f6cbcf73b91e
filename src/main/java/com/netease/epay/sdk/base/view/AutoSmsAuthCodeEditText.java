/*
 * An EditText whose only added behavior is a hint, set when it is built, from an HTML string that
 * decodeString rebuilds. The one- and two-argument constructors pass through to the three-argument
 * one with the platform editTextStyle, so every way of creating it sets the hint.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoSmsAuthCodeEditText extends EditText {
    public AutoSmsAuthCodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The hint is passed through Html.fromHtml, so any markup in the decoded string shows as
        // formatting rather than raw tags.
        setHint(Html.fromHtml(decodeString(0, 22, 377)));
    }

    public AutoSmsAuthCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoSmsAuthCodeEditText(Context context) {
        this(context, null);
    }

/**
 * The whole 22-entry table is decoded in one call with the range (0, 22).
 */
private static short[] encodedStrings = {325, 266, 276, 280, 277, 277, 327, -30066, -28950, 20508, 30356, 20120, -25611, -30024, 31096, 325, 266, 276, 280, 277, 277, 327};
private static String decodeString(int off, int len, int xor){
char[] buf = new char[len - off];
for(int i = 0; i < len - off; i += 1){
buf[i] = (char)(encodedStrings[off + i] ^ xor);
}
return new String(buf);
}
}
