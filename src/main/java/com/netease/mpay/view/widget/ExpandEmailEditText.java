/*
 * Makes the expandable edit text use an EmailEditorDialog. The dialog is seeded with email
 * suggestions read from a layout attribute as one delimited string and split into an array.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mpay.Logger;

public class ExpandEmailEditText extends ExpandEditText {

    /**
     * Characters for the attribute namespace, the attribute name and the delimiter; decodeString
     * rebuilds each slice.
     */
    private static short[] encodedChars = { 2917, 2937, 2937, 2941,
            2871, 2850, 2850, 2942, 2926, 2917, 2920, 2912, 2924,
            2942, 2851, 2924, 2915, 2921, 2943, 2914, 2916, 2921,
            2851, 2926, 2914, 2912, 2850, 2924, 2941, 2918, 2850,
            2943, 2920, 2942, 2848, 2924, 2936, 2937, 2914, 910,
            922, 923, 896, 940, 896, 898, 927, 899, 906, 923, 906,
            939, 896, 898, 910, 902, 897, 1079 };

    private static String decodeString(int start, int end, int dex) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ dex);
        }
        return new String(chars);
    }

    public ExpandEmailEditText(Context context) {
        super(context);
    }

    public ExpandEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandEmailEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs during the superclass constructor, so it uses only its arguments and static data. When
     * there are no attrs, no attribute value, or a read failure (which is logged), emails stays
     * null and the dialog receives null.
     */
    @Override
    protected InputEditorDialog createController(Context context, AttributeSet attrs, int dialogStyle) {
        String[] emails = null;
        if (attrs != null)
            try {
                if (attrs != null) {
                    String emailsArrString = attrs.getAttributeValue(decodeString(0, 39, 2829), decodeString(39, 57, 1007));
                    if (emailsArrString != null)
                        emails = emailsArrString.split(decodeString(57, 58, 1051));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        return new EmailEditorDialog(context, this, dialogStyle, emails);
    }

}
