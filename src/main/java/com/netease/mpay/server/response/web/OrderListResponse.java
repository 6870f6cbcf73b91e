/*
 * The order-list reply: its items, each a TimedEntry, sorted as TimedEntry orders them.
 */
package com.netease.mpay.server.response.web;

import com.netease.mpay.cache.model.TimedEntry;

import java.util.ArrayList;

public class OrderListResponse {
    public boolean success;
    public String message;
    public ArrayList<TimedEntry> items;
}
