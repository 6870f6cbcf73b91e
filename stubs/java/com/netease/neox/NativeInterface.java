/*
 * Stand-in for the NeoX engine's native entry points. The methods are native: the stand-in JNI
 * library of stubs/native receives them and hands each to NeoXClient.engineReceive.
 */
package com.netease.neox;

public class NativeInterface {
    static {
        NeoXClient.loadEngine();
    }

    /** Touches the engine library so that it is loaded before the Activity starts. */
    public static native void Dummy();

    /** A JSON answer to a request that the engine made of the Java side. */
    public static native void NativeOnJsonCallback(String json);
}
