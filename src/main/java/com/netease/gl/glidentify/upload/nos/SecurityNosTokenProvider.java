/*
 * TODO
 */
package com.netease.gl.glidentify.upload.nos;

public interface SecurityNosTokenProvider {
}
