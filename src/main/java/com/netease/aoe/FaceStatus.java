/*
 * TODO
 */
package com.netease.aoe;

public class FaceStatus {
}
