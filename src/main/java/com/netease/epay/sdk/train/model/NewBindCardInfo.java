/*
 * Plain holder for card-binding availability fields. isEnable is true only when useable matches a
 * fixed seven-char string decoded from the table.
 */
package com.netease.epay.sdk.train.model;

public class NewBindCardInfo {
    public String useable;
    public String msg;
    public String couponInfo;

    public boolean isEnable() {
        // equals is called on the decoded literal, so a null useable gives false instead of
        // throwing.
        return decodeString(0,7,3981).equals(useable);
    }
    private static short[] encodedChars={4056,4062,4040,4044,4047,4033,4040};
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
