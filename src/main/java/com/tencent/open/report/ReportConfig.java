/*
 * Reads integer settings through SettingsStore, using the context held by AppContextHolder. A
 * stored zero is treated as unset and replaced with a fixed default.
 */
package com.tencent.open.report;

import com.tencent.open.utils.AppContextHolder;
import com.tencent.open.utils.SettingsStore;

public class ReportConfig {

	/**
	 * Returns 100 when no context is available or when the stored value is 0. key selects which
	 * stored settings are loaded, while the field read inside them is always the same decoded
	 * name.
	 */
	public static int getConfigInt(String key) {
		if (AppContextHolder.getContext() == null)
			return 100;
		int value = SettingsStore.load(AppContextHolder.getContext(), key).getInt(decode(21,51,1228));
		return value == 0 ? 100 : value;
	}

	public static int getDefaultConfigInt() {
		// Loads with a null key and falls back to 2 instead of 100 when the stored value is 0.
		int value = SettingsStore.load(AppContextHolder.getContext(), null).getInt(decode(0,21,9951));
		return value == 0 ? 2 : value;
	}

	private static short[] encodedStrings = {9884,9904,9906,9906,9904,9905,9856,9879,9899,9899,9903,9869,9914,9899,9901,9894,9884,9904,9898,9905,9899,1167,1187,1185,1185,1187,1186,1171,1166,1209,1215,1189,1186,1193,1215,1215,1182,1193,1212,1187,1214,1208,1162,1214,1193,1213,1209,1193,1186,1199,1205};
	private static String decode(int offset, int stop, int xorNumber){
        char[] stringChars = new char[stop - offset];
        for(int x = 0; x < stop - offset; x++){
            stringChars[x] = (char) (encodedStrings[x + offset] ^ xorNumber);
        }
        return new String(stringChars);
    }
}
