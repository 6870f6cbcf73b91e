/*
 * Told about a tracked view click: the page's track name, the view's name and the page's
 * properties.
 */
package com.netease.mcount;

import java.util.Map;

public interface ViewClickListener {
    void onViewClicked(String trackName, String viewName, Map<String, Object> properties);
}
