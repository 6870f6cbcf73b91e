/*
 * Kinds of China Telecom authentication call: PRIMARY is the pre-login (masked number and access
 * code), SECONDARY the number authentication.
 */
package cn.com.chinatelecom.account.api;

public class AuthTypes {
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
}
