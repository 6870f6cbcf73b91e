/*
 * TODO
 */
package com.netease.pharos.linkcheck;

public interface CycleTaskStopListener {
}
