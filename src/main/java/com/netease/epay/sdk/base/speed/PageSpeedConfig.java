/*
 * The speed measure of one business type's page: the page, and the APIs its load time waits for
 * (apiList) or counts without waiting (optApiList).
 */
package com.netease.epay.sdk.base.speed;

import java.util.ArrayList;
import java.util.List;

public class PageSpeedConfig {
    public String bizType;
    public String page;
    public List<String> apiList = new ArrayList<>();
    public List<String> optApiList = new ArrayList<>();
}
