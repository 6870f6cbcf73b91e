/*
 * Takes a Java or native crash: the crash observers (such as the crypto fallback) hear which of
 * their cared-about libraries the crash mentions, then it is reported like any Nighthawk capture.
 */
package com.netease.epay.sdk.stable;

import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;

import java.util.List;

public class CrashDisposer extends NighthawkDisposer {
    private final List<CrashObserver> observers;

    public CrashDisposer(String type, CrashManagerWhiteConfig config, List<CrashObserver> observers) {
        super(type, config);
        this.observers = observers;
    }

    @Override
    public void foundCareList(List<String> careAboutList) {
        if (observers != null) {
            for (CrashObserver observer : observers) {
                observer.notifyCrashEvent(careAboutList);
            }
        }
        super.foundCareList(careAboutList);
    }
}
