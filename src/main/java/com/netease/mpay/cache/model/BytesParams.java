/*
 * Holds a text and an optional byte payload; the payload is written as Base64 only when it is
 * non-null. copy adds to the base class's shallow copy by giving the payload its own handling, so
 * the copy does not keep the original's array reference.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class BytesParams extends BaseParams {

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 6354, (short) 8592, (short) 2073, (short) 5244};
    public String text;
    public byte[] payload;

    @Override
    void serialize(HashMap<String, String> map) {
        writeString(map, decode(6370, 0, 1), text);
        // A null payload leaves its key out of the map entirely instead of writing an empty value.
        if (payload != null) {
            writeBytes(map, decode(8609, 1, 2), payload, Encoding.base64);
        }
    }

    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        text = readString(map, decode(2089, 2, 3));
        payload = readBytes(map, decode(5197, 3, 4));
    }

    @Override
    public BaseParams copy() {
        // shallowCopy may return null, so the payload field is replaced only on a real copy, with
        // the result of copyBytes.
        BytesParams copied = (BytesParams) super.shallowCopy();
        if (copied != null) {
            copied.payload = copyBytes(payload);
        }
        return copied;
    }
}
