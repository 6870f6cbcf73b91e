/*
 * TODO
 */
package com.netease.pharos;

public class PharosProxy {
}
