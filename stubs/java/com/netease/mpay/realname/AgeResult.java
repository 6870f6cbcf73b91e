/*
 * Stand-in for the real-name plug-in's age-check result codes.
 */
package com.netease.mpay.realname;

public class AgeResult {
    public static final int RESULT_NETWORK_ERROR = -1;
}
