/*
 * The answer to the status request: whether the status service and anti-addiction are on, and
 * the daily times when anti-addiction starts and ends.
 */
package com.netease.ntunisdk.aas.event;

public class AasStatus extends EventData {
    public boolean statusEnabled;
    public boolean aasEnabled;
    public String aasOnTime;
    public String aasOffTime;
}
