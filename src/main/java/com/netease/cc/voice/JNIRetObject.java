/*
 * What the voice engine's control and data calls answer: the result text (a JSON string from
 * the engine). When the native library is missing, CCVoiceEngine hands back a fresh object,
 * whose result is empty.
 */
package com.netease.cc.voice;

public class JNIRetObject {
    /** The engine's answer; empty until the engine fills it. */
    public String result = "";
}
