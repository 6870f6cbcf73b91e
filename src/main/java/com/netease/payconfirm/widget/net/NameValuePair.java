/*
 * One request parameter: a name and its value.
 */
package com.netease.payconfirm.widget.net;

public interface NameValuePair {
    String getName();

    String getValue();
}
