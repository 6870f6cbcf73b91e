/*
 * Computes a person's age in whole years from a birthday string parsed with a shared static date
 * format whose pattern is decoded from ENCODED. Unparseable input gives an empty string instead of
 * an exception.
 */
package com.netease.gl.glidentify.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    private static short[] ENCODED = {4997, 4997, 4997, 4997, 5041, 5041, 5016, 5016};
    public static final SimpleDateFormat YMD_SDF = new SimpleDateFormat(decode(0, 8, 5116), Locale.getDefault());

    /**
     * Reads the current year, month and day first, because the same Calendar is then reused to
     * hold the parsed birthday.
     */
    public static String getAge(String birthdayDate) {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DATE);

        try {
            //通过生日计算年龄
            now.setTime(YMD_SDF.parse(birthdayDate));
            if(now.after(Calendar.getInstance())) {
                return "";
            }
            int birthYear = now.get(Calendar.YEAR);
            int birthMonth = now.get(Calendar.MONTH);
            int birthDay = now.get(Calendar.DATE);

            int age = nowYear - birthYear;

            // The year difference is reduced by one when this year's birthday has not yet come;
            // for example, a difference of 24 with current month index 2 and birth month index 4
            // gives 23.
            if (nowMonth < birthMonth || (nowMonth == birthMonth && nowDay < birthDay)) {
                age--;
            }
            return String.valueOf(age);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Decodes the characters ENCODED[start..end) by XOR with key
    private static String decode(int start, int end, int key) {
        // Each output char is the short XORed with key, truncated to 16 bits; the [start, end)
        // range must lie inside ENCODED.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
