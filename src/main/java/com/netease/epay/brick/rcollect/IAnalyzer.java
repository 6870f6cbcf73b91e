/*
 * Reads a captured crash, ANR or stall: careAbout names what matters (library or class names),
 * analyze finds which of them the captured text mentions.
 */
package com.netease.epay.brick.rcollect;

import java.util.List;

public interface IAnalyzer {
    List<String> careAbout();

    List<String> analyze(String content);
}
