/*
 * Follow-up requests of the China Mobile SDK's dispatcher: a redirect becomes a request to its
 * Location with the same body; a token handed out in a redirect is kept until the follow-up that
 * carries it is built. route points a URL at the stand-in server when the system property
 * party.server is set.
 */
package com.cmic.sso.sdk.network;

import android.net.Uri;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.errorcode.HttpResponse;
import com.cmic.sso.sdk.request.BaseRequest;

public class TokenHandler {
    // token from the last redirect, used once
    private String cachedToken;

    public String getCachedToken() {
        return cachedToken;
    }

    public BaseRequest handleResponse(BaseRequest request, HttpResponse response, ConfigStore config) {
        String location = response.getHeader("Location");
        if (location == null) {
            location = request.getIdentifier();
        }
        String token = Uri.parse(location).getQueryParameter("token");
        if (token != null && !token.isEmpty()) {
            cachedToken = token;
        }
        return new BaseRequest(location, request.getConfig(), request.getAppKey(), request.getToken());
    }

    public BaseRequest buildRequest(BaseRequest request, HttpResponse response, ConfigStore config) {
        String token = cachedToken;
        cachedToken = null;
        BaseRequest next = new BaseRequest(request.getIdentifier(), request.getConfig(), request.getAppKey(), token);
        next.setNetwork(request.getNetwork());
        return next;
    }

    public static String route(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
