/*
 * TODO
 */
package com.netease.epay.brick.dfs;

public class DeviceIdResult {
}
