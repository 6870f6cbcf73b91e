/*
 * Reads, from something that names a wallet business (such as a URL), which business it is and
 * the parameters it is started with.
 */
package com.netease.epay.sdk.router.biz;

import org.json.JSONObject;

public interface IBizParser {
    String parseBiz();

    JSONObject parseBizParams();
}
