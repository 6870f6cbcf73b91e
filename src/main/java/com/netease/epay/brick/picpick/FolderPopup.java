/*
 * TODO
 */
package com.netease.epay.brick.picpick;

public class FolderPopup {
}
