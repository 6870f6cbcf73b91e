/*
 * TODO
 */
package com.netease.epay.brick.picpick;

public interface CaptureHandler {
}
