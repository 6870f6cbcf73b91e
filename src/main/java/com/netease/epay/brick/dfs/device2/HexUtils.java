/*
 * TODO
 */
package com.netease.epay.brick.dfs.device2;

public class HexUtils {
}
