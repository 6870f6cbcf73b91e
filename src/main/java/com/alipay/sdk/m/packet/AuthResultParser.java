/*
 * Condenses a delimited result string into a short summary of up to four fields. summarize splits
 * the input, offers each piece to four extractors, and keeps the first non-empty value each one
 * returns. Each extractor picks a piece by a marker substring and hands it to extractValue.
 * Labels, markers and separators are all built at runtime by decryptString from the shared
 * encodedChars table.
 */
package com.alipay.sdk.m.packet;

import android.text.TextUtils;

public class AuthResultParser {
	/**
	 * Read only through decryptString; each literal is a slice of this table given by a start, an
	 * end and an XOR key.
	 */
	private static short[] encodedChars = {2495, 7306, 5523, 5528, 5515, 5550, 5509, 5512, 5505, 5524, 5580, 5850, 5841, 5826, 5863, 5846, 5847, 5765, 7760, 7766, 7749, 7744, 7745, 7803, 7754, 7755, 7705, 2113, 2128, 2128, 2175, 2133, 2131, 2117, 2130, 2121, 2116, 2077, 4590, 8159, 4642, 4659, 4659, 4636, 4662, 4656, 4646, 4657, 4650, 4647, 2684, 2679, 2660, 2625, 2672, 2673, 4499, 4504, 4491, 4526, 4485, 4488, 4481, 4500, 2217, 2223, 2236, 2233, 2232, 2178, 2227, 2226, 1530, 1504, 1505, 1482, 1505, 1511, 1524, 1521, 1520, 1482, 1531, 1530};

	/**
	 * 从结果字符串中提取若干字段，拼接成摘要。
	 * @param result 待提取的结果字符串
	 */
	public static String summarize(String result) {
		if (TextUtils.isEmpty(result)) {
			return "";
		}

        // String.split takes a regex and drops trailing empty pieces, so a result made only of
        // separators yields zero pieces.
        String[] split = result.split(decryptString(0, 1, 2457));
		if (split.length == 0) {
			return "";
		}

		String firstField = null;
		String secondField = null;
		String thirdField = null;
		String fourthField = null;

		// Once a field is found, later pieces cannot overwrite it; one piece may fill several
		// fields if it carries several markers.
		for (String r : split) {
			if (TextUtils.isEmpty(firstField)) {
				firstField = extractFirstField(r);
			}
			if (TextUtils.isEmpty(secondField)) {
				secondField = extractSecondField(r);
			}
			if (TextUtils.isEmpty(thirdField)) {
				thirdField = extractThirdField(r);
			}
			if (TextUtils.isEmpty(fourthField)) {
				fourthField = extractFourthField(r);
			}
		}

		StringBuilder builder = new StringBuilder();

		// Each present field is written as label, value, then a one-character separator; absent
		// fields add nothing.
		if (!TextUtils.isEmpty(firstField)) {
			builder.append(decryptString(2, 11, 5617) + firstField + decryptString(1, 2, 7345));
		}
		if (!TextUtils.isEmpty(secondField)) {
			builder.append(decryptString(11, 18, 5816) + secondField + decryptString(1, 2, 7345));
		}
		if (!TextUtils.isEmpty(thirdField)) {
			builder.append(decryptString(18, 27, 7716) + thirdField + decryptString(1, 2, 7345));
		}
		if (!TextUtils.isEmpty(fourthField)) {
			builder.append(decryptString(27, 38, 2080) + fourthField + decryptString(1, 2, 7345));
		}

		String r = builder.toString();

		// 去掉末尾的分隔符
		if (r.endsWith(decryptString(1, 2, 7345))) {
			r = r.substring(0, r.length() - 1);
		}

		return r;
	}


	public static String extractValue(String minMaxVarch) {
        String[] kv = minMaxVarch.split(decryptString(38, 39, 4563));

		String value = null;
		// A piece without the delimiter yields null; anything after a second delimiter is dropped
		// because only kv[1] is kept.
		if (kv.length > 1) {
			value = kv[1];
            String key = decryptString(39, 40, 8189);
            if (value.contains(key)) {
                // replaceAll treats the key as a regex and removes every occurrence, not just the
                // first.
                value = value.replaceAll(key, "");
			}
		}
		return value;
	}

	public static String extractFourthField(String r) {
        if (r.contains(decryptString(40, 50, 4675))) {
            return extractValue(r);
		}
		return null;
	}

	public static String extractSecondField(String r) {
        if (r.contains(decryptString(50, 56, 2590))) {
            return extractValue(r);
		}
		return null;
	}

	public static String extractFirstField(String r) {
        if (r.contains(decryptString(56, 64, 4593))) {
            return extractValue(r);
		}
		return null;
	}

	public static String extractThirdField(String r) {
        // Pieces starting with the 12-character prefix (slice 72..84) are skipped even when they
        // contain the marker.
        if (r.contains(decryptString(64, 72, 2269))
                && !r.startsWith(decryptString(72, 84, 1429))) {
            return extractValue(r);
		}
		return null;
	}

    /**
     * Returns until minus from characters, each an encodedChars entry XORed with key; e.g. (1, 2,
     * 7345) gives one character.
     */
    private static String decryptString(int from, int until, int key) {
        char[] decoded = new char[until - from];
        for (int i = 0; i < until - from; i++) {
            decoded[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(decoded);
    }
}
