/*
 * What the native face detector reports for one frame: head pose angles, detection speed, face
 * confidence and the face state code. Filled by the native side.
 */
package com.netease.aoe;

public class FaceStatus {
    public float[] headpose;
    public float speed;
    public float face_score;
    public float current_face_status;
}
