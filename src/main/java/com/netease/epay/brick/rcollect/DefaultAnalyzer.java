/*
 * The analyzer that finds each cared-about name in the captured text; a subclass names them.
 */
package com.netease.epay.brick.rcollect;

import java.util.ArrayList;
import java.util.List;

public class DefaultAnalyzer implements IAnalyzer {

    @Override
    public List<String> careAbout() {
        return new ArrayList<>();
    }

    @Override
    public List<String> analyze(String content) {
        List<String> found = new ArrayList<>();
        List<String> care = careAbout();
        if (content == null || care == null) {
            return found;
        }
        for (String name : care) {
            if (name != null && !name.isEmpty() && content.contains(name) && !found.contains(name)) {
                found.add(name);
            }
        }
        return found;
    }
}
