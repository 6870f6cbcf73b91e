/*
 * Accepts files whose name matches a regular expression from the table, for use as a FileFilter;
 * the owner field is stored but accept never reads it.
 */
package com.alipay.sdk.m.device;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * name pattern matching filter
 */
public final class NameMatchFilter implements FileFilter {
    private static short[] encoded = {-21707, -21722, -21725, -21747, -21658, -21637, -21649, -21749, -21635};

    public final DeviceInfo owner;

    // decodes the XOR-encoded range [start, end) of encoded
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public NameMatchFilter(DeviceInfo owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(File file) {
        // getName gives only the last path segment, so parent directories play no part in the
        // match.
        String name = file.getName();
        // Pattern.matches needs the whole name to match, not a substring, and compiles the pattern
        // again on every call.
        if (Pattern.matches(decode(0, 9, -21674), name)) {
            return true;
        }
        return false;
    }
}
