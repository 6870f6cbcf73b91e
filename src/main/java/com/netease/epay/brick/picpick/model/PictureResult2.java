/*
 * TODO
 */
package com.netease.epay.brick.picpick.model;

public class PictureResult2 {
}
