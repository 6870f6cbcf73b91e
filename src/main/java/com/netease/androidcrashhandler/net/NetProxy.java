/*
 * Runs one request synchronously. sendRequest hands the request to NetCenter.excute and passes
 * whatever comes back to that same request's onResponseHandle, so each request type decides what
 * the result means. The handler must cope with a null response, as NetStringRequest does. The
 * shared instance is created on the first getInstance call and reused after that.
 */
package com.netease.androidcrashhandler.net;

import com.netease.androidcrashhandler.util.LogUtils;

// 网络访问代理类
public class NetProxy {

	private static short[] encodedProxyChars = { -22406, -22404, -22417, -22419, -22421, -21973, -22016, -21999, -21963, -21993, -22006,
			-21987, -21988, -21947, -21954, -21994, -22016, -22005, -22015, -21961, -22016, -21996, -22000, -22016,
			-21994, -21999, -21960, 24020, 24063, 24046, 24005, 24010, 24040, 24053, 24034, 24035 };

	private NetProxy() {
	}

	// 单例模式
	private static NetProxy mNetproxy = null;

	public static NetProxy getInstance() {
		if (mNetproxy == null) {
			mNetproxy = new NetProxy();
		}
		return mNetproxy;
	}

	private static String TAG = decode(27, 36, 23962);

	/**
	 * 
	 * Description: 同步网络请求
	 * 
	 * @param mRequest
	 */
	public void sendRequest(NetRequest mRequest) {
		LogUtils.i(decode(0, 5, -22514), decode(5, 27, -21915));

		NetResponse mResponse = null;
		// Nothing is checked between the call and the handler, so a null result goes straight to
		// onResponseHandle.
		mResponse = NetCenter.excute(mRequest);
		// 具体的Request需要处理得到NetResponse后的逻辑操作
		mRequest.onResponseHandle(mResponse);
	}

	// 按区间异或解出字符串
	private static String decode(int start, int end, int key) {
		// The result has end - start chars, and each one is the table entry at start + index XORed
		// with key, keeping the low 16 bits. For example, decode(0, 5, k) reads entries 0 to 4 and
		// yields five chars. end must not pass the table length, and start must not exceed end.
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedProxyChars[start + index] ^ key);
		}
		return new String(chars);
	}
}
