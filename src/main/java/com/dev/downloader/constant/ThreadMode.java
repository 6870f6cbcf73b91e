/*
 * How many download threads CpuCoreUtil.getThreadNum gives per CPU core: Low one thread, Balance
 * half the cores (at least two), Good one per core, Performance two and Extreme four per core.
 */
package com.dev.downloader.constant;

public enum ThreadMode {
    Low,
    Balance,
    Good,
    Performance,
    Extreme
}
