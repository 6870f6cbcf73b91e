/* GEN
 * SignMethods
 */
package com.netease.mpay.server.response;

public class SignMethods {
    public String methods;

    public static class SignMethod {
    }
}
