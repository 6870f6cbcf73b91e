/*
 * Holds the seven string fields of one log entry and renders them as a single line. The line
 * starts with the current time, formatted by a decoded date pattern, followed by each field behind
 * the same one-character separator. The three extra fields are cut to their first 20 characters
 * when longer, while tag, version, appId and user are written whole.
 */
package com.alipay.sdk.m.logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.alipay.sdk.m.util.StringUtil;

public final class LogRecord {
    private static short[] encodedChars = {29423, 29423, 29423, 29423, 29403, 29403, 29426, 29426, 29406, 29406,
            29435, 29435, 29413, 29413, 29381, 29381, 29381, 21261};
    public String tag;
    public String version;
    public String appId;
    public String user;
    public String extra1;
    public String extra2;
    public String extra3;

    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public LogRecord(String tag, String version, String appId, String user,String extra1,String extra2,String extra3){
        this.tag = tag;
        this.version = version;
        this.appId = appId;
        this.user = user;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    @Override
    public final String toString() {
        // A new SimpleDateFormat is built and the clock read on every call, so two calls on the
        // same record can yield different time prefixes.
        SimpleDateFormat format = new SimpleDateFormat(decode(0, 17, 29334));
        Calendar cal = Calendar.getInstance();
        StringBuffer buffer = new StringBuffer(format.format(cal.getTime()));
        buffer.append(decode(17, 18, 21281) + this.tag);
        buffer.append(decode(17, 18, 21281) + this.version);
        buffer.append(decode(17, 18, 21281) + this.appId);
        buffer.append(decode(17, 18, 21281) + this.user);
        // A value shorter than 20 characters passes through unchanged, while a 25-character value
        // keeps only indices 0 to 19 and loses its last 5.
        buffer.append(decode(17, 18, 21281) + (StringUtil.isBlank(extra1)||extra1.length()<20?extra1:extra1.substring(0,20)));
        buffer.append(decode(17, 18, 21281) + (StringUtil.isBlank(extra2)||extra2.length()<20?extra2:extra2.substring(0,20)));
        buffer.append(decode(17, 18, 21281) + (StringUtil.isBlank(extra3)||extra3.length()<20?extra3:extra3.substring(0,20)));
        return buffer.toString();
    }
}
