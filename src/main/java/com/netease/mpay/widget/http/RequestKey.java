/*
 * Pairs a request url with a name as a serializable ListItem. A null url is rejected at
 * construction with an IllegalArgumentException whose message comes from the static encoded table.
 * The second constructor argument becomes the name and may be null.
 */
package com.netease.mpay.widget.http;

import java.io.Serializable;

/**
 * 发起url请求的key
 */
public class RequestKey implements ListItem, Serializable {
    private static short[] encoded = {9835, 9796, 9800, 9792, 9733, 9800, 9796, 9820, 9733, 9803, 9802, 9809, 9733, 9799, 9792, 9733, 9803, 9808, 9801, 9801};

    private final String url;
    private final String name;

public RequestKey(String url, String data) {
        if (url == null) {
            throw new IllegalArgumentException(new StringBuilder().append(decode(0, 20, 9765)).toString());
        }
        this.url = url;
        this.name = data;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }


	private static String decode(int start, int end, int bias){
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ bias);
		}
		return new String(chars);
	}
}
