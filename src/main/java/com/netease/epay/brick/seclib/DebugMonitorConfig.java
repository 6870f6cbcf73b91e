/*
 * TODO
 */
package com.netease.epay.brick.seclib;

public class DebugMonitorConfig {
}
