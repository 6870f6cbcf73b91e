/*
 * TODO
 */
package com.netease.epay.brick.picpick.photoview;

public class PhotoView {
}
