/*
 * One kind of capture (Java crash, native crash, ANR, stall). register keeps the analyzer and the
 * disposer and starts capturing; onEvent hands a capture to them: the cared-about names it mentions
 * first, then the capture itself.
 */
package com.netease.epay.brick.rcollect;

import android.content.Context;

import java.util.List;

public abstract class AbsRegister {
    protected Context context;
    protected IAnalyzer analyzer;
    protected IDisposer disposer;

    public void register(Context context, IAnalyzer analyzer, IDisposer disposer) {
        this.context = context;
        this.analyzer = analyzer;
        this.disposer = disposer;
    }

    public abstract void unRegister();

    protected void onEvent(String content, Object stack) {
        if (disposer == null) {
            return;
        }
        if (analyzer != null) {
            List<String> found = analyzer.analyze(content);
            if (found != null && !found.isEmpty()) {
                disposer.foundCareList(found);
            }
        }
        disposer.dispose(content, stack);
    }
}
