/*
 * Turns a numeric result code into an ErrorCode that holds the code and a message. Each message is
 * rebuilt on every call by XOR-ing a slice of the shared short table with a per-message key.
 */
package com.cmic.sso.sdk.errorcode;

public class ErrorCode {
	private int code;
	private String message;

	/**
	 * The slices used by fromCode are back to back and cover the whole table: [0,4) for the
	 * fallback, then [4,9), [9,17), [17,21), [21,29), [29,35) and [35,39).
	 */
	private static short[] encoded = new short[]{(short)29186, (short)29583, (short)21073, (short)21355, (short)6535, (short)6541, (short)6532, (short)18112, (short)18426, (short)22253, (short)27705, (short)28686, (short)28719, (short)16509, (short)28731, (short)31465, (short)-20739, (short)31543, (short)21017, (short)-32567, (short)26810, (short)16599, (short)18121, (short)23286, (short)23419, (short)30624, (short)18117, (short)31894, (short)-22398, (short)30796, (short)32338, (short)-27425, (short)31404, (short)16958, (short)17156, (short)31176, (short)30789, (short)22939, (short)22689};

	private ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Each call builds a new ErrorCode and decodes its text again; no instance is cached, so
	 * comparing results with == never matches.
	 */
	public static ErrorCode fromCode(int code) {
		switch (code) {
			case 102102:
				return new ErrorCode(102102, decode(35, 39, 1689));
			case 102223:
				return new ErrorCode(102223, decode(29, 35, 7484));
			case 102508:
				return new ErrorCode(102508, decode(21, 29, 9639));
			case 200025:
				return new ErrorCode(200025, decode(17, 21, 3404));
			case 200039:
				return new ErrorCode(200039, decode(9, 17, 9176));
			case 200050:
				return new ErrorCode(200050, decode(4, 9, 6594));
		}
		// unknown codes keep their value and get the generic message
		return new ErrorCode(code, decode(0, 4, 3411));
	}

	// XOR-decodes a slice of the encoded table
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			// The cast keeps the low 16 bits of the XOR. For example, a short of -20739 is
			// sign-extended before the XOR and then cut back to a single UTF-16 unit.
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}
}
