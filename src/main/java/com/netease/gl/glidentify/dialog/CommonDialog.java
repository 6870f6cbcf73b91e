/*
 * TODO
 */
package com.netease.gl.glidentify.dialog;

public class CommonDialog {
}
