/*
 * Handles one HTTP answer for NetUtil: its headers first, then its body, whose handling gives the
 * request's result code.
 */
package com.netease.pharos.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface NetworkDealer {
    void processHeader(Map<String, List<String>> headers, int responseCode, Map<String, String> requestInfo);

    Object processContent(InputStream content, int responseCode, Map<String, Object> out) throws java.io.IOException;
}
