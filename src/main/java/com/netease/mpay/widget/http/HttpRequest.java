/*
 * Holds a url, its query parameters and a cached flag that defaults to true. buildUrl appends the
 * encoded parameters to the url.
 */
package com.netease.mpay.widget.http;

import java.util.ArrayList;

/**
 * http请求
 */
public class HttpRequest {
    protected String url;
    protected boolean cached;
    protected ArrayList<ListItem> params;


public HttpRequest(String url, ArrayList<ListItem> params) {
        this.url = url;
        this.params = params;
        cached = true;
    }

    public HttpRequest setCached(boolean cached) {
        this.cached = cached;
        return this;
    }

    // 携带url参数
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder(url);
        // Without parameters, the url is returned unchanged. If the url already contains the first
        // separator character, the second one joins the parameters; otherwise the first one does.
        // The ParamEncoder output follows.
        if (params != null && params.size() > 0) {
            if (url.contains(decode(0, 1, 7412))) {
                sb.append(decode(1, 2, 2956));
            } else {
                sb.append(decode(0, 1, 7412));
            }
            sb.append(ParamEncoder.encode(params));
        }
        return sb.toString();
    }


	private static String decode(int start, int end, int bias){
		char[] chars = new char[end - start];
		for(int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ bias);
		}
		return new String(chars);
	}
private static short[] encoded = {7371, 2986, };
}
