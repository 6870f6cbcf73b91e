/*
 * TODO
 */
package com.netease.epay.brick.picpick.view;

public class IDTakePhotoView {
}
