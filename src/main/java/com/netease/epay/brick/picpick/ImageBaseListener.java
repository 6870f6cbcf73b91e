/*
 * A listener of the picture picker that needs no calls of its own.
 */
package com.netease.epay.brick.picpick;

public interface ImageBaseListener {
}
