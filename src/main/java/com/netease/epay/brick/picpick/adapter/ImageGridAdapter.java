/*
 * TODO
 */
package com.netease.epay.brick.picpick.adapter;

public class ImageGridAdapter {
}
