/*
 * Quality limits handed to the native face detector: the smallest face, the largest head turn and
 * the lowest confidence a frame may have to count.
 */
package com.netease.aoe;

public class FaceQualityParams {
    public float minFaceSize;
    public float maxYaw;
    public float maxPitch;
    public float minScore;
}
