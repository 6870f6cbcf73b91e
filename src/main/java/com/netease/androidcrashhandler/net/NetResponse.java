/*
 * Holds the result of one request. It pairs a status code with the request that produced it and,
 * optionally, the body as an InputStream. This class never reads or closes the stream. Consumers
 * such as NetStringRequest.onResponseHandle read it and treat a null stream as having no body.
 */
package com.netease.androidcrashhandler.net;

import java.io.InputStream;

// 网络应答类
public class NetResponse {
	private static short[] encodedResponseChars = { 25899, 25856, 25873, 25911, 25856, 25878, 25877, 25866, 25867, 25878, 25856 };

	// 状态码
	private int mStatusCode;

	// 请求的内容
	private NetRequest mRequest;

	// 返回的数据流
	private InputStream mInputStream;

	/**
	 * Used when a body stream is available. The stream is stored as given, without being checked.
	 */
	public NetResponse(int mStatusCode, NetRequest mRequest, InputStream mInputStream) {
		super();
		this.mStatusCode = mStatusCode;
		this.mRequest = mRequest;
		this.mInputStream = mInputStream;
	}

	/**
	 * Leaves mInputStream null, so readers take the no-body path.
	 */
	public NetResponse(int mStatusCode, NetRequest mRequest) {
		super();
		this.mStatusCode = mStatusCode;
		this.mRequest = mRequest;
	}

	public int getmStatusCode() {
		return mStatusCode;
	}

	public void setmStatusCode(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

	public NetRequest getmRequest() {
		return mRequest;
	}

	public void setmRequest(NetRequest mRequest) {
		this.mRequest = mRequest;
	}

	public InputStream getmInputStream() {
		return mInputStream;
	}

	public void setmInputStream(InputStream mInputStream) {
		this.mInputStream = mInputStream;
	}

	/**
	 * Uses all eleven table entries.
	 */
	private static String TAG = decode(0, 11, 25957);

	// 按区间异或解出字符串
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedResponseChars[start + index] ^ key);
		}
		return new String(chars);
	}
}
