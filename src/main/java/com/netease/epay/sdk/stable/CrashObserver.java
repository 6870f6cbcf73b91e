/*
 * Hears a crash that StableManager caught, when one of the libraries it cares about was loaded:
 * careList names those libraries, notifyCrashEvent gets the loaded ones.
 */
package com.netease.epay.sdk.stable;

import java.util.List;

public interface CrashObserver {
    List<String> careList();

    void notifyCrashEvent(List<String> loadedLibraries);
}
