/*
 * Base of the cache models that can be copied: a Model whose fields a subclass writes and reads
 * in serialize and deserialize, or through the toMap/load and writeTo/readFrom hooks that those
 * call by default. shallowCopy clones the object field by field; copy, copyBase and duplicate
 * return that clone unless a subclass deepens it, and copyMap copies an extras map.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public abstract class BaseParams extends Model implements Cloneable {

    // A field-by-field clone of this object, or null when cloning fails.
    protected Object shallowCopy() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    // A new map with the same entries; null stays null.
    public static HashMap<String, String> copyMap(HashMap<String, String> map) {
        return map == null ? null : new HashMap<String, String>(map);
    }

    // A copy of the bytes; null stays null.
    protected static byte[] copyBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public BaseParams copy() {
        return (BaseParams) shallowCopy();
    }

    public BaseParams copyBase() {
        return copy();
    }

    public BaseParams duplicate() {
        return copy();
    }

    @Override
    void serialize(HashMap<String, String> container) {
        toMap(container);
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        load(container, loadArgs);
    }

    // Hook for subclasses that write their fields under this name.
    void toMap(HashMap<String, String> map) {
        writeTo(map);
    }

    // Hook for subclasses that read their fields under this name.
    void load(HashMap<String, String> map, ModelLoader.LoadArgs loadArgs) {
        readFrom(map, loadArgs);
    }

    void writeTo(HashMap<String, String> map) {
    }

    void readFrom(HashMap<String, String> map, ModelLoader.LoadArgs loadArgs) {
    }
}
