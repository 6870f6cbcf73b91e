/*
 * Saves a list of Item objects as one base64-encoded entry through writeList and restores it with
 * readList. During deserialize, readList receives a ModelLoader whose newInstance supplies a new Item
 * each time it is called, and the caller's LoadArgs are passed along.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageFileList extends Model{
    public ArrayList<Item> items;

    private static short[] encodedChars = {1512, 1690};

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
        writeList(workingData, decodeString(0, 1, 1496), items, Model.Encoding.base64);
    }

    @Override
    void deserialize(HashMap<String, String> workingData, ModelLoader.LoadArgs cargs) {
        // items is replaced by readList's result rather than merged into an existing list.
        items = readList(workingData, decodeString(1, 2, 1706), Encoding.base64, new ModelLoader(){

            @Override
            public Model newInstance(LoadArgs args) {
                return new Item();
            }
        }, cargs);
    }
}
