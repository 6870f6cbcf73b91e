/*
 * Orders files oldest first by their last change, so the oldest are trimmed first.
 */
package com.netease.epay.sdk.base.util;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
