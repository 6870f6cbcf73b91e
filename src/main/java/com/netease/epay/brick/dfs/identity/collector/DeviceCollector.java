/*
 * TODO
 */
package com.netease.epay.brick.dfs.identity.collector;

public class DeviceCollector {
}
