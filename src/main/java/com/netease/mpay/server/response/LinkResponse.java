/*
 * A link a pay page opens: its URL, and the pattern of the URL that ends the payment.
 */
package com.netease.mpay.server.response;

public class LinkResponse {
    public String url;
    public String urlPattern;

    public LinkResponse(String url, String urlPattern) {
        this.url = url;
        this.urlPattern = urlPattern;
    }
}
