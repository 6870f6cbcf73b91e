/*
 * TODO
 */
package com.netease.epay.logs.pacman;

public class UploadDispatcher {
}
