/*
 * The reply that OrderListResponse's request parses: the fields its parser fills and the screens read.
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
