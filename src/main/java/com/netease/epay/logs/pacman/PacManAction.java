/*
 * Uploads the log records of one kind: execute sends a batch of texts and tells whether it
 * went through; actionMode is the number of records one execute call takes.
 */
package com.netease.epay.logs.pacman;

import java.util.LinkedList;

public interface PacManAction {
    boolean execute(LinkedList<String> logList);

    int actionMode();
}
