/*
 * Holds one failure as an immutable record: the intent that was tried (possibly null), the error
 * code, the message, and whether it came from the background path. isFromGLkey and isFromMkey
 * compare the intent's component package with a name decoded from sEncoded. Both return false when
 * the intent or its component is null.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

public class ErrorResult {

	/**
	 * Holds two masked names: the range 0 to 14 is read by isFromGLkey and the range 14 to 30 by
	 * isFromMkey.
	 */
	private static short[] sEncoded = {8168, 8164, 8166, 8101, 8165, 8174, 8191, 8174, 8170, 8184, 8174, 8101, 8172, 8167,
			25004, 24992, 24994, 25057, 24993, 25002, 25019, 25002, 25006, 25020, 25002, 25057, 24994, 24996, 25002,
			25014};

	private final Intent intent;
	private final int code;
	private final String message;
	private final boolean silence;

	// Decodes a string stored XOR-masked in sEncoded.
	private static String decode(int start, int end, int key) {
		char[] cs = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			cs[i] = (char) (sEncoded[start + i] ^ key);
		}
		return new String(cs);
	}

	public ErrorResult(Intent intent, int code, String message, boolean silence) {
		super();
		this.intent = intent;
		this.code = code;
		this.message = message;
		this.silence = silence;
	}

	public int getCode() {
		return this.code;
	}

	public Intent getIntent() {
		return this.intent;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * AuthHelper.onError builds its records with a null intent, so for those records this method
	 * always returns false.
	 */
	public boolean isFromGLkey() {
		if (intent != null && intent.getComponent() != null) {
			String packageName = this.intent.getComponent().getPackageName();
			if (decode(0, 14, 8075).equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public boolean isFromMkey() {
		if (intent != null && intent.getComponent() != null) {
			String packageName = this.intent.getComponent().getPackageName();
			if (decode(14, 30, 25039).equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public boolean isSilence() {
		return silence;
	}

}
