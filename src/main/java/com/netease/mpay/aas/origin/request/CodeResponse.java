/*
 * Reply to an event report (EventRequest.parseResult). type is the server's status for the event
 * (2, 4 and 8 trigger the listener's codes in AasRequestTask), resultType says how the popup is
 * shown, leftTime is the play time left and timeout the time until the next refresh, both in
 * seconds; the text fields carry what the dialogs and toasts show.
 */
package com.netease.mpay.aas.origin.request;

public class CodeResponse extends EventResult {
    public int type;
    public int resultType;
    public String message;
    public String title;
    public int limit;
    /**
     * Seconds until the session must be refreshed with the server.
     */
    public long timeout;
    /**
     * Seconds of play time left.
     */
    public long leftTime;
    public String text;
    public String link;
    public String tag;
    public String extra;
    public String notice;
    public String tip;
    public int count;
    public int period;
    public int ageGroup;
    /**
     * The anti-addiction status handed on with a failure code.
     */
    public int data;
    /**
     * Serial number of the role's entry; later events of the session carry it.
     */
    public String roleEnterSN;

    public long getTimeout() {
        return timeout;
    }
}
