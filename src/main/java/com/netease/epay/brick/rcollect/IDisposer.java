/*
 * Takes a captured crash, ANR or stall: dispose gets its text and the captured object (the
 * throwable, the stall tag or the dump path), foundCareList the cared-about names it mentions.
 */
package com.netease.epay.brick.rcollect;

import java.util.List;

public interface IDisposer {
    void dispose(String type, Object stack);

    void foundCareList(List<String> list);
}
