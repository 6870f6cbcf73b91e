/*
 * A reply read as plain key and value texts.
 */
package com.netease.mpay.server.response;

import java.util.Map;

public class MapResponse {

    public final Map<String, String> values;

    public MapResponse(Map<String, String> values) {
        this.values = values;
    }
}
