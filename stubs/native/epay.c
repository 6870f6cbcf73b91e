/*
 * Stand-in for the wallet SDK's native environment check (com.netease.epay.brick.seclib.Reh): the
 * stand-in device reports no risky environment (an empty finding list) and its debug monitor has
 * nothing to watch.
 */
#include <jni.h>

/* The environment findings, as the JSON array EnvInfo reads: none here. */
JNIEXPORT jstring JNICALL Java_com_netease_epay_brick_seclib_Reh_gRei(JNIEnv *env, jobject self, jthrowable tr, jobjectArray code) {
    return (*env)->NewStringUTF(env, "[]");
}

/* Starts the debug monitor: nothing to watch on the stand-in device. */
JNIEXPORT void JNICALL Java_com_netease_epay_brick_seclib_Reh_onDm(JNIEnv *env, jobject self, jint gap, jboolean exitIfDebugged, jboolean selfPtrace, jint threshold) {
}

/* Stops the debug monitor. */
JNIEXPORT void JNICALL Java_com_netease_epay_brick_seclib_Reh_offDm(JNIEnv *env, jobject self) {
}
