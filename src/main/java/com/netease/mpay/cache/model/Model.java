/*
 * Base for the cache models. Each subclass writes its fields into a String-to-String map in
 * serialize and reads them back in deserialize, and toBytes serializes that map through
 * SecureUtils. Scalars are stored as decimal or fixed marker strings, while nested models and
 * lists become bytes and then text by one of two encoding modes. Every read helper removes its key
 * as it consumes it. That matters because readMap decodes every entry still left, so a model that
 * calls readMap treats the whole map as its children.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.secure.SecureUtils;
import com.netease.mpay.widget.Base64Utils;
import com.netease.mpay.widget.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Model {

    private static short[] encoded = new short[]{(short)1560, (short)7877, (short)6885};

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

	/**
	 * Mode numbers passed to the write and read helpers. toText and fromText pick a byte-to-text
	 * conversion by comparing against them, so a value must be read with the mode it was written
	 * with.
	 */
	public static class Encoding {
		public static int base64 = 0;
		public static int hex = 1;
	}
	
	abstract void serialize(HashMap<String, String> container);
	abstract void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs);

	private String toText(byte[] data, int encoding) {
		// Returns null for null bytes or an unknown mode, and writeBytes then writes no key.
		if (data == null) {
			return null;
		} else if (Encoding.base64 == encoding) {
			return CommonUtils.bytesToHex(data);
		} else if (Encoding.hex == encoding) {
			return Base64Utils.encodeToString(data,0);
		} else {
			return null;
		}
	}
	
	private byte[] fromText(String encoded, int encoding) {
		if (encoded == null) {
			return null;
		} else if (Encoding.base64 == encoding) {
			return CommonUtils.hexToBytes(encoded);
		} else if (Encoding.hex == encoding) {
			return Base64Utils.decode(encoded,0);
		} else {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList<byte[]> parseByteList(String encoded, int encoding) {
		ArrayList<byte[]> list = null;
		try {
			byte[] bytes = this.fromText(encoded, encoding);
			if (bytes != null) {
				list = SecureUtils.castList((ArrayList<Object>) SecureUtils.deserialize(bytes), 
						byte[].class);
			}
		} catch (ClassCastException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		}
		return list;
	}
	
	String readString(HashMap<String, String> container, String key) 
    {
		// Removing instead of getting keeps consumed keys out of a later readMap.
		return container.remove(key);
	}
	
	/**
	 * Each element becomes a String through the platform default charset, which matches getBytes()
	 * in writeList.
	 */
	ArrayList readStringList(HashMap<String, String> container, String key, int encoding) {
		ArrayList list = new ArrayList<String>();
		ArrayList<byte[]> objs = parseByteList(container.remove(key), encoding);
		if (objs != null) {
			for (Object obj : objs) {
				list.add(new String((byte[]) obj));
			}
		}
		return list;
	}
	
	boolean readFlag(HashMap<String, String> container, String key) {
		return readBoolean(container, key, false);
	}
	
	boolean readBoolean(HashMap<String, String> container, String key, boolean defVal) {
		String encoded = container.remove(key);
		// A missing or empty value gives defVal. Any other value is true only when it equals the
		// one marker string built here, so any other text reads as false.
		return (!TextUtils.isEmpty(encoded)) ? decodeString(2, 3, 6868).equals(encoded) : defVal;
	}
	
	/**
	 * For example, "42" gives 42, while "4x" logs a NumberFormatException and returns defVal. The
	 * key is removed in both cases.
	 */
	int readInt(HashMap<String, String> container, String key, int defVal) {
		int version = defVal;
		String encoded = container.remove(key);
		try {
			if (encoded != null) {
				String version_value = encoded;
				version = Integer.valueOf(version_value);
			}
		} catch (ClassCastException e) {
			Logger.logException(e);
		} catch (NumberFormatException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		}
		return version;
	}

	/**
	 * Same as readInt for a long, so "-1" gives -1 and bad text gives defVal.
	 */
	long readLong(HashMap<String, String> container, String key, long defVal) {
		long version = defVal;
		String encoded = container.remove(key);
		try {
			if (encoded != null) {
				String version_value = encoded;
				version = Long.valueOf(version_value);
			}
		} catch (ClassCastException e) {
			Logger.logException(e);
		} catch (NumberFormatException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		}
		return version;
	}

	String readStringOr(HashMap<String, String> container, String key, String defValue) {
		String value = container.remove(key);
		return (value == null) ? defValue : value;
	}

	byte[] readBytes(HashMap<String, String> container, String key) {
		String encoded = container.remove(key);
		// Always hex-decoded, whatever the mode, and null when the key is absent.
		return (encoded != null) ? CommonUtils.hexToBytes(encoded) : null;
	}

	/**
	 * The only reader that checks the container and key first. With a null container or empty key,
	 * nothing is removed and the default is returned; invalid JSON is logged and also returns the
	 * default.
	 */
	JSONArray readJsonArray(HashMap<String, String> container, String key, JSONArray defaultVal) {
		JSONArray ret = defaultVal;
		try {
			if (container != null && !TextUtils.isEmpty(key)) {
				String json = container.remove(key);
				if (json != null) {
					ret = new JSONArray(json);
				}
			}
		} catch (JSONException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return ret;
	}

    JSONObject readJsonObject(HashMap<String, String> container, String key, JSONObject defaultVal) {
		JSONObject ret = defaultVal;
		try {
			String json = container.remove(key);
			if (json != null) {
				ret = new JSONObject(json);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return ret;
	}

	Model readChild(HashMap<String, String> container, String key, int encoding, ModelLoader loader, ModelLoader.LoadArgs loadArgs) {
		// Decodes with container set to true, so a broken child yields null instead of a fresh
		// instance.
		byte[] bytes = fromText(container.remove(key), encoding);
		return (bytes != null) ? loader.decode(bytes, loadArgs, true) : null;
	}

	ArrayList readList(HashMap<String, String> container, String key, int encoding, ModelLoader loader, ModelLoader.LoadArgs loadArgs) {
		// Never returns null; elements that fail to decode are left out.
		ArrayList list = new ArrayList();
		ArrayList<byte[]> objs = parseByteList(container.remove(key), encoding);
		if (objs != null) {
			for (byte[] bytes : objs) {
				Model model = loader.decode(bytes, loadArgs, true);
				if (model != null) {
					list.add(model);
				}
			}
		}
		return list;
	}

	// Every remaining entry of the container is decoded as a child model.
	HashMap readMap(HashMap<String, String> container,  int encoding, ModelLoader loader, ModelLoader.LoadArgs loadArgs) {
		// Entries that fail to decode are left out. The container itself is not emptied, and each
		// kept model is stored under its container key.
		HashMap result = new HashMap();
		Iterator<Map.Entry<String, String>> iter = container.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Model model = null;
			if (entry != null) {
				byte[] bytes = fromText(entry.getValue(), encoding);
				model = (bytes == null) ? null :
						loader.decode(bytes, loadArgs, true);
			}
			if (model != null) {
				result.put(entry.getKey(), model);
			}
		}
		return result;
	}

	public final byte[] toBytes() {
		// Uses a fresh map on each call, so repeated calls never mix old entries into the result.
		HashMap<String, String> data = new HashMap<String, String>();
		serialize(data);
		return SecureUtils.serialize(data);
	}

	void writeString(HashMap<String, String> container, String key, String val) {
		container.put(key, val);
	}

	/**
	 * Strings are stored as their bytes and models as their toBytes(). Nulls and other types are
	 * skipped without error. When nothing remains, for example with a list of [null, null], no key
	 * is written at all.
	 */
	void writeList(HashMap<String, String> container, String key, ArrayList list, int encoding) {
		if (list == null) {
			return;
		}
		ArrayList<byte[]> objs = new ArrayList<byte[]>();
		for (Object obj : list) {
			if (obj != null) {
				if (obj instanceof String) {
					objs.add(((String) obj).getBytes());
				} else if (obj instanceof Model) {
					objs.add(((Model) obj).toBytes());
				}
			}
		}
		if (objs.size() > 0) {
			writeBytes(container, key, SecureUtils.serialize(objs), encoding);
		}
	}
	
	void writeJsonArray(HashMap<String, String> container, String key, JSONArray value) {
		if (value != null) {
			container.put(key, value.toString());
		}
	}

	void writeJsonObject(HashMap<String, String> container, String key, JSONObject value) {
		if (value != null) {
			container.put(key, value.toString());
		}
	}

	void writeBoolean(HashMap<String, String> container, String key, boolean value) {
		// True and false are each stored as one fixed marker string.
		container.put(key, (value) ? decodeString(0, 1, 1577) : decodeString(1, 2, 7925));
	}

	void writeInt(HashMap<String, String> container, String key, int value) {
		container.put(key, String.valueOf(value));
	}
	
    void writeLong(HashMap<String, String> container, String key, long value) {
		container.put(key, String.valueOf(value));
	}
    
    void writeChild(HashMap<String, String> container, String key, Model model) {
		if (model != null) {
			// Always hex text through bytesToHex, whatever encoding mode the container uses
			// elsewhere.
			container.put(key, CommonUtils.bytesToHex(model.toBytes()));
		}
	}

	void writeBytes(HashMap<String, String> container, String key, byte[] bytes, int encoding) {
		String encoded = toText(bytes, encoding);
		if (encoded != null) {
			container.put(key, encoded);
		}
	}
	
	void writeAll(HashMap<String, String> container, HashMap<String, String> extra) {
		if (extra != null) {
			container.putAll(extra);
		}
	}

	/**
	 * Each map key becomes a container key, so such keys share the container with any other
	 * fields. Null or empty keys, null models and failed encodings are skipped.
	 */
	void writeChildMap(HashMap<String, String> container, HashMap<String, ? extends Model> map, int encoding) {
		if (map == null) {
			return;
		}
		Iterator<? extends Map.Entry<String, ? extends Model>> iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, ? extends Model> entry = iter.next();
			if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
				String encoded = null;
				Model model = entry.getValue();
				byte[] bytes = (model != null) ? model.toBytes() : null;
				encoded = toText(bytes, encoding);
				if (encoded != null) {
					container.put(entry.getKey(), encoded);
				}
			}
		}
	}


}
