/* GEN
 * RecordListResult
 */
package com.netease.mpay.server.response;

public class RecordListResult {
    public boolean items;

    public static class RecordItem {
    }
}
