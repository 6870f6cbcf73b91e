/*
 * Runs the captures of crashes, ANRs and stalls that a DefaultConfig turns on: init takes the
 * config, enter registers each capture on the app, exit takes them off again.
 */
package com.netease.epay.brick.rcollect;

import android.content.Context;

import com.netease.epay.brick.rcollect.anr.AnrHandler;
import com.netease.epay.brick.rcollect.block.BlockCheckRegister;
import com.netease.epay.brick.rcollect.java.JavaCrashCheckRegister;
import com.netease.epay.brick.rcollect.jni.NativeHandler;

import java.util.ArrayList;
import java.util.List;

public class RuntimeCollectManager {
    private static final RuntimeCollectManager instance = new RuntimeCollectManager();
    private DefaultConfig config;
    // the registered captures, while entered
    private final List<AbsRegister> registers = new ArrayList<>();

    public static RuntimeCollectManager getInst() {
        return instance;
    }

    public void init(DefaultConfig config) {
        this.config = config;
    }

    public synchronized void enter(Context context) {
        if (config == null || !registers.isEmpty()) {
            return;
        }
        Context app = context.getApplicationContext();
        if (config.javaCrash) {
            add(new JavaCrashCheckRegister(), app, config.javaAnalyzer, config.javaDisposer);
        }
        if (config.nativeCrash) {
            add(new NativeCrashRegister(), app, config.nativeAnalyzer, config.nativeDisposer);
        }
        if (config.anr) {
            add(AnrHandler.getInstance(), app, config.anrAnalyzer, config.anrDisposer);
        }
        if (config.block) {
            BlockCheckRegister block = new BlockCheckRegister();
            block.setBlockThreshold(config.blockThreshold);
            add(block, app, null, config.blockDisposer);
        }
    }

    private void add(AbsRegister register, Context context, IAnalyzer analyzer, IDisposer disposer) {
        register.register(context, analyzer, disposer);
        registers.add(register);
    }

    public synchronized void exit() {
        for (AbsRegister register : registers) {
            register.unRegister();
        }
        registers.clear();
    }

    /** The native crash capture: NativeHandler's crash reports become events. */
    static class NativeCrashRegister extends AbsRegister implements EventCallback {
        @Override
        public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
            super.register(context, analyzer, disposer);
            NativeHandler.getInstance().enter(context, this);
        }

        @Override
        public void unRegister() {
            NativeHandler.getInstance().exit();
        }

        @Override
        public void onEvent(String content, String path) {
            super.onEvent(content, path);
        }
    }
}
