/*
 * Plain data holder for one failed host check: the checked property, the expected and actual
 * values as strings, and a free-form detail. toString joins fixed label fragments with the four
 * fields in the order name, expected, actual, detail, and ends with a closing brace; a null field
 * appears as "null" through string concatenation.
 */
package com.netease.epay.sdk.host;

/**
 * host问题反馈
 */
public class HostIssue {

    public String name;     // 属性，比如 targetSdk
    public String expected; // 期望
    public String actual;   // 实际
    public String detail;   // 额外的细节描述

    @Override
    public String toString() {
        return decode(0, 25, 30340) + name + decode(25, 39, 20986) + expected
                + decode(39, 54, 29263) + actual
                + decode(54, 72, 30450) + detail
                + decode(72, 73, 22225) + "}"
                ;
    }

    private static short[] encoded = {20516, 30372, 30419, 30437, 30454, 30442, 30445, 30442, 30435, 30373, 30373, 30373, 30372, 30350, 30463, 30350, 30372, 30372, 30372, 30416, 30429, 30420, 30401, 30398, 30372, 20950, 20954, 20976, 20954, 20954, 20954, 20927, 20898, 20906, 20927, 20921, 20910, 20928, 20954, 29283, 29295, 29253, 29295, 29295, 29295, 29196, 29210, 29213, 29213, 29194, 29185, 29211, 29301, 29295, 30430, 30418, 30456, 30418, 30418, 30418, 30369, 30375, 30389, 30389, 30391, 30369, 30374, 30395, 30397, 30396, 30408, 30418, 22235};
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index]=(char)(encoded[start+index] ^ key);

        return new String(chars);
    }
}
