/*
 * TODO
 */
package com.netease.epay.logs.pacman;

public interface MirrorPacManAction {
}
