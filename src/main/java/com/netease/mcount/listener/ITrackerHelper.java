/*
 * Implemented by a page (Activity) that reports its own views: whose events they are (app key and
 * library tag), the page's track name and properties, and whether it is left out.
 */
package com.netease.mcount.listener;

import android.content.Context;

import java.util.Map;

public interface ITrackerHelper {
    String getAppKey();

    String getLibTag();

    String getTrackName(Context context);

    Map<String, Object> getTrackProperties(Context context);

    boolean isIgnored();
}
