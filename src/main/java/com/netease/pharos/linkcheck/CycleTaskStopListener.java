/*
 * Told when a repeating link check stops, with the check's extra text.
 */
package com.netease.pharos.linkcheck;

public interface CycleTaskStopListener {
    void callBack(String extra);
}
