/*
 * One log record of PacMan: the action (upload kind) it belongs to, its text, or the text in its
 * compact mirrored form (then content is empty), and its row id once it is stored.
 */
package com.netease.epay.logs.pacman;

public class LogEntry {
    // the name of the PacManAction that uploads it
    String action;
    String content;
    // the mirrored (compressed) content, null until the action mirrors it
    byte[] mirrored;
    // the row id in LogDatabase; 0 before it is stored
    long id;

    LogEntry(String content, String action) {
        this.content = content;
        this.action = action;
    }

    LogEntry(String content, String action, long id, byte[] mirrored) {
        this.content = content;
        this.action = action;
        this.id = id;
        this.mirrored = mirrored;
    }
}
