/*
 * The width and height an image is shown at, to scale it when it is loaded.
 */
package com.netease.epay.sdk.base.image;

public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
