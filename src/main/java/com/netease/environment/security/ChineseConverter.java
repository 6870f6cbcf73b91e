/*
 * Text conversions before a review: traditional to simplified for the characters the mapping
 * knows, full-width to half-width, and a shift that folds CJK compatibility ideographs onto their
 * unified forms.
 */
package com.netease.environment.security;

import java.text.Normalizer;

public class ChineseConverter {
    // traditional characters and their simplified forms, pairwise
    private static final String TRADITIONAL = "國學會來東車門開時長後對應語說話體發經書";
    private static final String SIMPLIFIED = "国学会来东车门开时长后对应语说话体发经书";

    public static String mapChars(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = TRADITIONAL.indexOf(c);
            sb.append(k >= 0 ? SIMPLIFIED.charAt(k) : c);
        }
        return sb.toString();
    }

    public static String toHalfWidth(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    public static String shiftHanCodes(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
