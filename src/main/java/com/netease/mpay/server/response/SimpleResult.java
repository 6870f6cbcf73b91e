/* GEN
 * SimpleResult
 */
package com.netease.mpay.server.response;

public class SimpleResult {

    public static class ErrorResult {
    }

    public static class PairResult {
    }
}
