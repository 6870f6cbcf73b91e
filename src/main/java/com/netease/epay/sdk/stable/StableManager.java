/*
 * Sets up and drives runtime crash, ANR and block collection from the config returned by
 * CrashManagerWhiteConfig.query. The first enter reads that config once; if it is enabled, each
 * enabled check gets a disposer and most get a shared analyzer. enter and exit then attach and
 * detach the collector for a context. Observers from addCrashObserver feed the analyzer's care
 * list and the crash disposers.
 */
package com.netease.epay.sdk.stable;

import android.content.Context;

import com.netease.epay.brick.rcollect.DefaultAnalyzer;
import com.netease.epay.brick.rcollect.DefaultConfig;
import com.netease.epay.brick.rcollect.RuntimeCollectManager;
import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;

import java.util.ArrayList;
import java.util.List;

public class StableManager {
    private static StableManager INSTANCE = null;

    public static StableManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StableManager();
        }
        return INSTANCE;
    }

    /**
     * Set after the first enter whatever the outcome, so the config is queried and the collector
     * initialized at most once.
     */
    private boolean inited;
    private boolean isEnableCrashCheck;

    /**
     * True from an enter that reached the collector until the next exit; it keeps exit from
     * calling the collector when nothing was entered.
     */
    private boolean entered;
    private List<CrashObserver> crashObservers = new ArrayList<>();
    private static short[] encodedChars = {-24603, -24594, -24583, -24594, -24624, -24596, -24579, -24594, -24580, -24601, -30355, -30366, -30345, -30358, -30347, -30362, -30372, -30368, -30351, -30366, -30352, -30357, -30710, -30715, -30695};

    public void addCrashObserver(CrashObserver observer) {
        if (observer == null) {
            return;
        }
        if (crashObservers == null) {
            crashObservers = new ArrayList<>();
        }
        // Observers equal to one already held are dropped, so registering the same one twice adds
        // its care list only once.
        if (!crashObservers.contains(observer)) {
            crashObservers.add(observer);
        }
    }

    private StableManager() {

    }

    private void initRuntimeCollect(final CrashManagerWhiteConfig config) {
        // Does nothing unless at least one of the four checks is enabled; otherwise every check is
        // switched on or off explicitly.
        if (config.isEnableJavaCrash() || config.isEnableNativeCrash() || config.isEnableANR() || config.isEnableBlock()) {
            DefaultConfig.Builder builder = DefaultConfig.Builder.create();
            //crashObservers  是在业务方有关注以及业务方的一些监听
            //config.getCareAboutList() 是在Qconfig配置的监听
            DefaultAnalyzer analyzer = new DefaultAnalyzer() {
                @Override
                public List<String> careAbout() {
                    // Rebuilt on every call from the current observers and the config list, so
                    // observers added after init are still seen; entries are not deduplicated.
                    List<String> crashAboutList = new ArrayList<>();
                    if (crashObservers != null) {
                        for (CrashObserver observer : crashObservers) {
                            List<String> careList = observer.careList();
                            if (careList != null && !careList.isEmpty()) {
                                crashAboutList.addAll(observer.careList());
                            }
                        }
                    }
                    List<String> customList = config.getCareAboutList();
                    if (customList != null) {
                        crashAboutList.addAll(customList);
                    }
                    return crashAboutList;
                }
            };

            if (config.isEnableJavaCrash()) {
                builder.enableJavaCrashCheck(true);
                // The Java and native crash disposers share the observer list, so observers added
                // later are still seen.
                builder.javaDisposer(new CrashDisposer(decodeString(0, 10, -24689), config, crashObservers));
                builder.javaCrashAnalyzer(analyzer);
            } else {
                builder.enableJavaCrashCheck(false);
            }
            if (config.isEnableNativeCrash()) {
                builder.enableNativeCrashCheck(true);
                builder.nativeDisposer(new CrashDisposer(decodeString(10, 22, -30461), config, crashObservers));
                builder.nativeCrashAnalyzer(analyzer);
            } else {
                builder.enableNativeCrashCheck(false);
            }
            if (config.isEnableANR()) {
                builder.enableAnrCheck(true);
                builder.anrDisposer(new NighthawkDisposer(decodeString(22, 25, -30613), config));
                builder.anrAnalyzer(analyzer);
            } else {
                builder.enableAnrCheck(false);
            }

            if (config.isEnableBlock()) {
                builder.enableBlockCheck(true);
                // Block checks take no analyzer, only this disposer and the threshold from the
                // config.
                builder.blockDisposer(new BlockDisposer());
                builder.blockThreshold(config.getBlockThreshold());
            } else {
                builder.enableBlockCheck(false);
            }
            RuntimeCollectManager.getInst().init(builder.build());
        }
    }

    public void enter(Context ctx) {
        if (!inited) {
            CrashManagerWhiteConfig config = CrashManagerWhiteConfig.query();
            // A missing config disables collection for the life of this instance, because inited
            // is set below either way.
            isEnableCrashCheck = config == null ? false : config.isEnable(ctx);
            if (isEnableCrashCheck) {
                initRuntimeCollect(config);
            }
            inited = true;
        }
        // A null context on the first call still completes init but skips entering the collector
        // until a later call supplies one.
        if (isEnableCrashCheck && ctx != null) {
            RuntimeCollectManager.getInst().enter(ctx);
            entered = true;
        }
    }

    public void exit() {
        // Several enter calls share one flag, so a single exit detaches and any further exits do
        // nothing.
        if (entered) {
            RuntimeCollectManager.getInst().exit();
            entered = false;
        }
    }

    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }
}
