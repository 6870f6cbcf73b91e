/*
 * Collects the violations the host checks find; render gives them as one text and empties the report.
 */
package com.netease.epay.sdk.host;

public interface HostReport {
    void add(HostIssue issue);

    String render();
}
