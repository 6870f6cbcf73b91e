/*
 * Keeps a list of allowed names and a list of denied names, plus enabled and ready flags, a token
 * string and a retry counter. Each list is written as a byte list of each name's bytes in the
 * base64 mode and read back as strings. duplicate gives the copy its own list objects, so allow
 * and deny on the copy leave the original's lists alone. isAllowed and isDenied scan their list
 * linearly with TextUtils.equals, which also matches null with null.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccessList extends BaseParams {

    private static short[] encoded = new short[]{(short)8991, (short)300, (short)1869, (short)2069, (short)4245, (short)6995, (short)9616, (short)8113, (short)4102, (short)7480, (short)3606, (short)8584};
    public int retryCount = 0;
    public boolean enabled = false;
    public String token = null;
    public boolean ready = false;
    /**
     * Both lists are created in the constructor. deserialize replaces them with results of
     * readStringList, which never returns null.
     */
    private ArrayList<String> allowedNames;
    private ArrayList<String> deniedNames;

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

    public AccessList() {
        this.allowedNames = new ArrayList<String>();
        this.deniedNames = new ArrayList<String>();
    }

	@Override
	void serialize(HashMap<String, String> container) {
        if (this.allowedNames != null) {
            // writeList writes no key when the list has no non-null names, and reading an absent
            // key gives back an empty list.
            writeList(container, decodeString(0, 1, 9007), allowedNames, Encoding.base64);
        }
        if (this.deniedNames != null) {
            writeList(container, decodeString(1, 2, 281), deniedNames, Encoding.base64);
        }
		writeBoolean(container, decodeString(2, 3, 1916), enabled);
		writeBoolean(container, decodeString(3, 4, 2087), ready);
		writeString(container, decodeString(4, 5, 4262), token);
		writeInt(container, decodeString(5, 6, 7015), retryCount);
	}

	@Override
	void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
		allowedNames = readStringList(container, decodeString(6, 7, 9632), Encoding.base64);
        enabled = readFlag(container, decodeString(7, 8, 8064));
        ready = readFlag(container, decodeString(8, 9, 4148));
        token = readString(container, decodeString(9, 10, 7435));
        // A missing or non-numeric retry count reads as 0.
        retryCount = readInt(container, decodeString(10, 11, 3618), 0);
		deniedNames = readStringList(container, decodeString(11, 12, 8637), Encoding.base64);
	}

    public boolean isAllowed(String name) {
        for (String item : allowedNames) {
            if (TextUtils.equals(item, name)) {
                return true;
            }
        }
        return false;
    }

	@Override
	public BaseParams duplicate() {
        // The new lists hold the same String elements, while list changes on either side stay
        // separate.
        AccessList copy = (AccessList)shallowCopy();
        if (copy != null) {
            if (allowedNames != null) {
                copy.allowedNames = new ArrayList<String>(allowedNames);
            }
            if (deniedNames != null) {
                copy.deniedNames = new ArrayList<String>(deniedNames);
            }
        }
        return copy;
	}

	public void allow(String name) {
		// Adds without checking for duplicates or for the name being denied, so a name can sit in
		// both lists.
		allowedNames.add(name);
	}

	public boolean isDenied(String name) {
		for (String item : deniedNames) {
			if (TextUtils.equals(item, name)) {
				return true;
			}
		}
		return false;
	}

	public void deny(String name) {
		deniedNames.add(name);
	}

	
}
