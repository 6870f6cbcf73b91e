/*
 * Sets up one security module for a Context: initialize answers 1 when the module was set up
 * and 0 when it was not, and loadLibrary loads the module's native library.
 */
package com.netease.mobsecurity.loader;

import android.content.Context;

public interface ModuleInitializer {
    int initialize(Context context);

    void loadLibrary(Context context);
}
