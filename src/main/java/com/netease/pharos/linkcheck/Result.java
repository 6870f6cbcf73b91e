/*
 * The link test in progress: its id, made once per process.
 */
package com.netease.pharos.linkcheck;

import java.util.UUID;

public class Result {
    private static final Result INSTANCE = new Result();
    private final String mLinktestId = UUID.randomUUID().toString();

    public static Result getInstance() {
        return INSTANCE;
    }

    public String getmLinktestId() {
        return mLinktestId;
    }
}
