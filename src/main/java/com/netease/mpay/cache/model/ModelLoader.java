/*
 * Turns stored data back into model objects. load converts a hex string to bytes, decrypts them
 * through SecureUtils with the context and key, and passes the result to decode. decode
 * deserializes the bytes into a string map that a fresh instance from newInstance fills through
 * its deserialize. Subclasses only supply newInstance. Model's readChild, readList and readMap
 * call decode with container set to true, so broken children come back as null and are dropped.
 */
package com.netease.mpay.cache.model;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.secure.SecureUtils;
import com.netease.mpay.widget.CommonUtils;

import java.util.HashMap;

public abstract class ModelLoader <T extends Model> 
{
    private static short[] encoded = new short[]{(short)9603, (short)9600, (short)9614, (short)9611, (short)9679, (short)9609, (short)9629, (short)9600, (short)9602, (short)9679, (short)9631, (short)9629, (short)9610, (short)9609, (short)9610, (short)9629, (short)9610, (short)9601, (short)9612, (short)9610};


    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

	/**
	 * Passed unchanged into newInstance and each model's deserialize, so nested readers see the
	 * same context and key.
	 */
	public static class LoadArgs
	{
		public Context context;
		public String key;
		
		public LoadArgs(Context context, String key)
		{
			this.context = context;
			this.key = key;
		}
	}
	
	// Makes the empty model that decode fills; loaders override this or create.
	public T newInstance(LoadArgs args) {
		return create(args);
	}

	public T create(LoadArgs args) {
		return null;
	}
	
	public T load(Context context, String key, String hex, LoadArgs loadArgs, boolean container)
	{
		T t = decode(SecureUtils.decrypt(CommonUtils.hexToBytes(hex), context, key), loadArgs, container);
        // The decoded object is logged before it is returned.
        Logger.debug(decodeString(0, 20, 9711), new Object[]{t});
		return t;
	}
	
	// Without the container flag a failed decode yields a fresh instance instead of null.
	@SuppressWarnings("unchecked")
	public T decode(byte[] data, LoadArgs loadArgs, boolean container)
	{
		HashMap<String, String> map = null;
		try {
			// Null or empty data leaves map null and falls through to the fallback return.
			if (data != null && data.length > 0) {
				map = SecureUtils.castMap((HashMap<String, Object>) SecureUtils.deserialize(data), String.class, String.class);
			}
			// An empty map counts as a failure, so a model that serialized nothing comes back as
			// null or as a fresh default.
			if (map != null && map.size() > 0) {
                T t = newInstance(loadArgs);
				t.deserialize(map, loadArgs);
				return t;
			}
		} catch (ClassCastException e) {
			Logger.logException(e);
		} catch (NullPointerException e) {
			Logger.logException(e);
		}
        return container ? null : this.newInstance(loadArgs);
	}

}
