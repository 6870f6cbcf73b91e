/*
 * Stores a name and a content string under two one-character keys: serialize writes both entries
 * and deserialize reads them back. The key strings come from separate decodeString calls on each
 * side. ImageFileList loads this type as its list elements.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class Item extends Model {
    public String name;
    public String content;

    private static short[] encodedChars = {8256, 6595, 2915, 9065};

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    void serialize(HashMap<String, String> workingData) {
        writeString(workingData, decodeString(0, 1, 8304), name);
        writeString(workingData, decodeString(1, 2, 6642), content);
    }

    @Override
    void deserialize(HashMap<String, String> workingData, ModelLoader.LoadArgs cargs) {
        // Both fields are assigned straight from readString with no default.
        name = readString(workingData, decodeString(2, 3, 2899));
        content = readString(workingData, decodeString(3, 4, 9048));
    }
}
