/*
 * The server's answer to a play-time event (enter, timing, quit): the raw fields the request
 * parses, and what the session reads from them (settle): seconds of play left, the rules dialog
 * type, when to query again, the extra time granted, the tip and hint texts, and the role serial.
 */
package com.netease.ntunisdk.aas.event;

public class AasResponse extends EventData {
    public int result;
    public String text;
    public String detail;
    public int value;
    public int mode;
    public int kind;
    public String info;
    public String label;
    public String message;
    public String note;
    public String hint;
    public String extra;
    public int flags;
    public int count;
    /** 0 to 4, from the answer's status string. */
    public int statusLevel;

    /** Seconds of play left. */
    public long leftSeconds;
    /** How the rules dialog is shown (0 or 1 plain, 4 must confirm). */
    public int ruleType;
    /** Seconds until the state is queried again. */
    public long queryDelay;
    /** Seconds the server added to the play time. */
    public long extendTime;
    public String tipMessage;
    public String hintText;
    /** The serial the server gave the role's session. */
    public String roleEnterSN;
    public String roleSN;

    /** Reads the session's values from the parsed fields. */
    public void settle() {
        leftSeconds = value;
        ruleType = mode;
        queryDelay = kind;
        extendTime = flags;
        tipMessage = message;
        hintText = hint;
        roleEnterSN = note;
        roleSN = note;
    }

    public long getQueryDelay() {
        return queryDelay;
    }

    @Override
    public String toString() {
        return "AasResponse{code=" + code + ", left=" + leftSeconds + ", rule=" + ruleType + ", level=" + statusLevel + "}";
    }
}
