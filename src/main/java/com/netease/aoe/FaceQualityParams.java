/*
 * TODO
 */
package com.netease.aoe;

public class FaceQualityParams {
}
