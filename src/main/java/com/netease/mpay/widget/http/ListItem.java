/*
 * One request parameter: a key (getUrl) and its value (getName), as RequestKey holds them.
 * Requests build lists of these,
 * and ParamEncoder and the transport turn them into query strings and form bodies.
 */
package com.netease.mpay.widget.http;

public interface ListItem {
    // The parameter's key.
    String getUrl();

    // The parameter's value; may be null.
    String getName();
}
