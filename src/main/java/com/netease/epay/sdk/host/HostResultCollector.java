/*
 * Accumulates host-check issues into one report string; null issues are ignored, and each issue's
 * toString is followed by a fixed one-character separator.
 */
package com.netease.epay.sdk.host;

import java.util.ArrayList;
import java.util.List;

public class HostResultCollector implements HostReport {

    private List<HostIssue> issues = new ArrayList<>();

    @Override
    public void add(HostIssue issue) {
        if(issue != null)
            issues.add(issue);
    }

    @Override
    public String render() {
        StringBuilder sb = new StringBuilder();
        for(HostIssue issue : issues){
            sb.append(issue.toString());
            sb.append(decode(0, 1, 7551));
        }

        // Emptying the list makes each render consume its issues, so a second render with no new
        // adds returns an empty string.
        issues.clear();

        return sb.toString();
    }

    private static short[] encoded = {7541};
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index] = (char)(encoded[start+index] ^ key);

        return new String(chars);
    }
}
