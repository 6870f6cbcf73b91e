/*
 * TODO
 */
package com.netease.pharos.linkcheck;

public class Result {
}
