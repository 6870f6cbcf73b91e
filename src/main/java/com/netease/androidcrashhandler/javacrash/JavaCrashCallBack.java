/*
 * Told of each Java crash (an uncaught exception) and each ANR that the crash handler caught,
 * after the report file was written.
 */
package com.netease.androidcrashhandler.javacrash;

public interface JavaCrashCallBack {
    void crashCallBack(Throwable e);
}
