/*
 * One check of the host app's configuration (such as its target or minimum SDK); a violation is added
 * to the report.
 */
package com.netease.epay.sdk.host;

public interface HostCheckRule {
    void check(HostReport report);
}
