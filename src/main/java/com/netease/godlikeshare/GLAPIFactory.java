/*
 * TODO
 */
package com.netease.godlikeshare;

public class GLAPIFactory {
}
