/*
 * TODO
 */
package com.netease.epay.brick.monitor;

public class BlockStackTraceInfo {
}
