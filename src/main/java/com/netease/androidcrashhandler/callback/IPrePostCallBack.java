/*
 * Told once before the crash handler uploads the reports that an earlier run left, so that the
 * host can add its own files to the upload folder.
 */
package com.netease.androidcrashhandler.callback;

public interface IPrePostCallBack {
    void prePostHandle();
}
