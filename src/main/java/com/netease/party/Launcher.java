/*
 * File helpers of the launch steps that install downloaded native libraries.
 */
package com.netease.party;

import java.io.File;

public class Launcher {

    /**
     * Deletes everything under path except the entries named keep ("" keeps nothing), and path
     * itself when nothing is kept.
     */
    public static boolean removeDirectory(String path, String keep) {
        File dir = new File(path);
        if (!dir.exists()) {
            return true;
        }
        boolean kept = false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!keep.isEmpty() && child.getName().equals(keep)) {
                    kept = true;
                } else if (child.isDirectory()) {
                    removeDirectory(child.getPath(), "");
                } else {
                    child.delete();
                }
            }
        }
        return kept || dir.delete();
    }
}
