/*
 * TODO
 */
package com.netease.epay.brick.dfs.identity;

public class AppIdentity {
}
