/*
 * TODO
 */
package com.netease.gl.glidentify.view;

public class GlIdentifyStatusBarView {
}
