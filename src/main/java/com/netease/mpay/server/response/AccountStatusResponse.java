/*
 * A reply of the account server (AccountStatusResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class AccountStatusResponse {
    public int status;
    public AccountDetail detail;

    // The detail of status 2: a title, a code and a link.
    public static class AccountDetail {
        public final String title;
        public final int code;
        public final String url;

        public AccountDetail(String title, int code, String url) {
            this.title = title;
            this.code = code;
            this.url = url;
        }
    }
}
