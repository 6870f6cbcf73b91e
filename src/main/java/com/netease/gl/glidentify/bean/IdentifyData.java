/*
 * TODO
 */
package com.netease.gl.glidentify.bean;

public class IdentifyData {
}
