/* GEN
 * OrderListResponse
 */
package com.netease.mpay.server.response.web;

import java.util.ArrayList;

public class OrderListResponse {
    public boolean success;
    public String message;
    public ArrayList<TimedEntry> items;

    public static class TimedEntry {
    }
}
