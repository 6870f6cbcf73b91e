/*
 * Which captures RuntimeCollectManager runs, with the analyzer and disposer of each and the stall
 * threshold; made with its Builder.
 */
package com.netease.epay.brick.rcollect;

public class DefaultConfig {
    boolean javaCrash;
    IDisposer javaDisposer;
    IAnalyzer javaAnalyzer;
    boolean nativeCrash;
    IDisposer nativeDisposer;
    IAnalyzer nativeAnalyzer;
    boolean anr;
    IDisposer anrDisposer;
    IAnalyzer anrAnalyzer;
    boolean block;
    IDisposer blockDisposer;
    // ms the main thread may be busy before it counts as a stall
    long blockThreshold;

    private DefaultConfig() {
    }

    public static class Builder {
        private final DefaultConfig config = new DefaultConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableJavaCrashCheck(boolean enable) {
            config.javaCrash = enable;
            return this;
        }

        public Builder javaDisposer(IDisposer disposer) {
            config.javaDisposer = disposer;
            return this;
        }

        public Builder javaCrashAnalyzer(IAnalyzer analyzer) {
            config.javaAnalyzer = analyzer;
            return this;
        }

        public Builder enableNativeCrashCheck(boolean enable) {
            config.nativeCrash = enable;
            return this;
        }

        public Builder nativeDisposer(IDisposer disposer) {
            config.nativeDisposer = disposer;
            return this;
        }

        public Builder nativeCrashAnalyzer(IAnalyzer analyzer) {
            config.nativeAnalyzer = analyzer;
            return this;
        }

        public Builder enableAnrCheck(boolean enable) {
            config.anr = enable;
            return this;
        }

        public Builder anrDisposer(IDisposer disposer) {
            config.anrDisposer = disposer;
            return this;
        }

        public Builder anrAnalyzer(IAnalyzer analyzer) {
            config.anrAnalyzer = analyzer;
            return this;
        }

        public Builder enableBlockCheck(boolean enable) {
            config.block = enable;
            return this;
        }

        public Builder blockDisposer(IDisposer disposer) {
            config.blockDisposer = disposer;
            return this;
        }

        public Builder blockThreshold(long threshold) {
            config.blockThreshold = threshold;
            return this;
        }

        public DefaultConfig build() {
            return config;
        }
    }
}
