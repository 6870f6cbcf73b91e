/*
 * One form or query parameter of an analytics request.
 */
package com.netease.mcount.net;

public interface HttpParam {
    String getKey();

    String getValue();
}
