/*
 * Maps a key taken from the locale string of RuntimeState.manager to a Group. getCurrentGroup and
 * setCurrentGroup work out that key again on every call, so a locale change between calls switches
 * to a different group. The map is written as one container entry per key and read back by
 * decoding every remaining entry as a Group.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import com.netease.mpay.LocaleConfig;
import com.netease.mpay.RuntimeState;

import java.util.HashMap;

public class GroupStore extends Model {

    private static short[] encoded = new short[]{(short)4837, (short)4804, (short)4856, (short)4814, (short)4831};
    public HashMap<String, Group> groups = new HashMap<String, Group>();

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

	// Falls back to a fixed key when no manager or no locale string is available.
	public static String currentUserKey() {
		LocaleConfig manager = RuntimeState.manager;
		String fallback = decodeString(0, 5, 4779);
		if (manager == null) {
			return fallback;
		}
		String localeString = RuntimeState.manager.getLocaleString();
		return TextUtils.isEmpty(localeString) ? fallback : localeString;
	}
	
	public Group getCurrentGroup() {
		// Returns null when no group is stored under the current key.
		return (this.groups != null) ? this.groups.get(currentUserKey()) : null;
	}
	
	public void setCurrentGroup(Group group) {
		if (group != null) {
			// A null group is ignored, so this cannot clear a stored group. A group already under
			// the key is replaced.
			this.groups.put(currentUserKey(), group);
		}
	}
	
	@Override
	void serialize(HashMap<String, String> container) {
        writeChildMap(container, groups, Encoding.hex);
	}

	@Override
	void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        // The whole map is replaced; entries whose text fails to decode are left out.
        groups = readMap(container, Encoding.hex, new ModelLoader<Group>() {
            @Override
            public Group newInstance(LoadArgs args) {
                return new Group();
            }
        }, loadArgs);
	}

}
