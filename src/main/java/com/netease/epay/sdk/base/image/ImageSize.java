/*
 * TODO
 */
package com.netease.epay.sdk.base.image;

public class ImageSize {
}
