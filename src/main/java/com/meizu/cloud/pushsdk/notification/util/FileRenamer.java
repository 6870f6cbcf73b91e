/*
 * Renames a downloaded file to its final name, replacing what stood there.
 */
package com.meizu.cloud.pushsdk.notification.util;

import java.io.File;

public class FileRenamer {
    private final File from;
    private final File to;

    public FileRenamer(String fromPath, String toPath) {
        this.from = new File(fromPath);
        this.to = new File(toPath);
    }

    public boolean rename() {
        if (!from.exists()) {
            return false;
        }
        if (to.exists() && !to.delete()) {
            return false;
        }
        return from.renameTo(to);
    }
}
