/*
 * The records of one upload run that one action sends.
 */
package com.netease.epay.logs.pacman;

import java.util.ArrayList;
import java.util.List;

class ActionBatch {
    String name;
    // null when no action is registered under the name
    PacManAction action;
    final List<LogEntry> entries = new ArrayList<>();

    void add(LogEntry entry) {
        entries.add(entry);
    }
}
