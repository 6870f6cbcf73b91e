/*
 * The answer to a state query: the result code (0 or 2 go on, 1 no limit, 3 log out), and the
 * player's adult status (4 a verified minor, 1 to 3 adult, -1 unknown).
 */
package com.netease.ntunisdk.aas.event;

public class QueryResult extends EventData {
    public int status;
    public int type;
    public int value;
    public int adultStatus;

    public int getResultCode() {
        return status;
    }

    @Override
    public String toString() {
        return "QueryResult{code=" + code + ", status=" + status + ", type=" + type + "}";
    }
}
