/*
 * Stand-in for the NeoX engine's native side: receives the game's plugin callbacks (the
 * `static native` methods of com.netease.neox and NativeInterface) and hands each to the
 * stand-in engine, com.netease.neox.NeoXClient.engineReceive, as one line "Class.method(args)".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

/* Hands one formatted call to NeoXClient.engineReceive. */
static void report(JNIEnv *env, const char *line) {
    jclass engine = (*env)->FindClass(env, "com/netease/neox/NeoXClient");
    if (engine == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "engine <- %s\n", line);
        return;
    }
    jmethodID receive = (*env)->GetStaticMethodID(env, engine, "engineReceive", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, engine, receive, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, engine);
}

/* Copies a Java string into buf, "null" for a null reference. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return buf;
}

#define BUF 8192
#define LINE 20000

JNIEXPORT void JNICALL Java_com_netease_neox_NativeInterface_Dummy(JNIEnv *env, jclass c) {
    report(env, "NativeInterface.Dummy()");
}

JNIEXPORT void JNICALL Java_com_netease_neox_NativeInterface_NativeOnJsonCallback(JNIEnv *env, jclass c, jstring json) {
    char a[BUF], line[LINE];
    snprintf(line, LINE, "NativeInterface.NativeOnJsonCallback(%s)", str(env, json, a, BUF));
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginNGPush_NativeOnNotification(JNIEnv *env, jclass c, jstring ticker, jstring content) {
    char a[BUF], b[BUF], line[LINE];
    snprintf(line, LINE, "PluginNGPush.NativeOnNotification(%s, %s)", str(env, ticker, a, BUF), str(env, content, b, BUF));
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginNGPush_NativeOnBind(JNIEnv *env, jclass c, jboolean result) {
    report(env, result ? "PluginNGPush.NativeOnBind(true)" : "PluginNGPush.NativeOnBind(false)");
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginNGPush_NativeOnUnbind(JNIEnv *env, jclass c, jboolean result) {
    report(env, result ? "PluginNGPush.NativeOnUnbind(true)" : "PluginNGPush.NativeOnUnbind(false)");
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginCrashHunter_NativeOnJavaCrash(JNIEnv *env, jclass c) {
    report(env, "PluginCrashHunter.NativeOnJavaCrash()");
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginCrashHunter_NativeOnPrePost(JNIEnv *env, jclass c, jstring path, jboolean isCrash) {
    char a[BUF], line[LINE];
    snprintf(line, LINE, "PluginCrashHunter.NativeOnPrePost(%s, %s)", str(env, path, a, BUF), isCrash ? "true" : "false");
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginEnvSDK_NativeOnReviewNickName(JNIEnv *env, jclass c, jint id, jstring data) {
    char a[BUF], line[LINE];
    snprintf(line, LINE, "PluginEnvSDK.NativeOnReviewNickName(%d, %s)", (int) id, str(env, data, a, BUF));
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_PluginEnvSDK_NativeOnReviewWords(JNIEnv *env, jclass c, jint id, jstring data) {
    char a[BUF], line[LINE];
    snprintf(line, LINE, "PluginEnvSDK.NativeOnReviewWords(%d, %s)", (int) id, str(env, data, a, BUF));
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnGetVbrList(JNIEnv *env, jclass c, jlong h, jstring cur, jobjectArray vbrs) {
    char a[BUF], b[BUF], line[LINE];
    size_t used = 0;
    b[0] = '\0';
    jsize n = vbrs == NULL ? 0 : (*env)->GetArrayLength(env, vbrs);
    for (jsize i = 0; i < n && used < BUF - 1; i++) {
        char one[BUF];
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, vbrs, i);
        used += snprintf(b + used, BUF - used, "%s%s", i ? "," : "", str(env, s, one, BUF));
        (*env)->DeleteLocalRef(env, s);
    }
    snprintf(line, LINE, "CCPlayer.nativeOnGetVbrList(%lld, %s, [%s])", (long long) h, str(env, cur, a, BUF), b);
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnError(JNIEnv *env, jclass c, jlong h) {
    char line[LINE];
    snprintf(line, LINE, "CCPlayer.nativeOnError(%lld)", (long long) h);
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnVideoReady(JNIEnv *env, jclass c, jlong h, jint w, jint ht) {
    char line[LINE];
    snprintf(line, LINE, "CCPlayer.nativeOnVideoReady(%lld, %d, %d)", (long long) h, (int) w, (int) ht);
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnVideoComplete(JNIEnv *env, jclass c, jlong h) {
    char line[LINE];
    snprintf(line, LINE, "CCPlayer.nativeOnVideoComplete(%lld)", (long long) h);
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnReportStat(JNIEnv *env, jclass c, jlong h, jstring content) {
    char a[BUF], line[LINE];
    snprintf(line, LINE, "CCPlayer.nativeOnReportStat(%lld, %s)", (long long) h, str(env, content, a, BUF));
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnSeekComplete(JNIEnv *env, jclass c, jlong h) {
    char line[LINE];
    snprintf(line, LINE, "CCPlayer.nativeOnSeekComplete(%lld)", (long long) h);
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_netease_neox_CCPlayer_nativeOnFreeFlow(JNIEnv *env, jclass c, jlong h, jboolean free) {
    char line[LINE];
    snprintf(line, LINE, "CCPlayer.nativeOnFreeFlow(%lld, %s)", (long long) h, free ? "true" : "false");
    report(env, line);
}
