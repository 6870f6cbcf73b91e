/*
 * Remembers the real-name prompts AntiAddiction has put up; a role stored as real-named closes
 * them. While a forced prompt is open, a role entry is held back (tryEnter) and the no-time-left
 * dialog is left to the prompt (tryShow); a second prompt for the same nick name is swallowed
 * (tryConsume). flush drops the prompts once the game is back in front, so they can be
 * asked again; clear forgets everything.
 */
package com.netease.mpay.aas.origin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealNameCache {
    public enum Kind {
        FORCED,
        OPTIONAL
    }

    public enum Scene {
        NO_TIME_LEFT,
        ROLE_ENTER
    }

    /**
     * One prompt that is showing: forced (renewal) or optional, for a nick name.
     */
    public static class Pending {
        final Kind kind;
        final String nickName;

        public Pending(Kind kind, String nickName) {
            this.kind = kind;
            this.nickName = nickName;
        }
    }

    private final List<Pending> prompts = new ArrayList<>();
    /**
     * Role entries held back while a forced prompt was open, by role name (the record's channel
     * field, as GameEvent reads it).
     */
    private final HashMap<String, AuthRecord> heldEntries = new HashMap<>();

    public synchronized void push(Pending pending) {
        prompts.add(pending);
    }

    /**
     * True when a prompt of the same kind for this nick name is already up.
     */
    public synchronized boolean tryConsume(boolean renew, String nickName) {
        Kind kind = renew ? Kind.FORCED : Kind.OPTIONAL;
        for (Pending p : prompts) {
            if (p.kind == kind && TextUtils.equals(p.nickName, nickName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean tryShow(Scene scene) {
        return scene == Scene.NO_TIME_LEFT && hasForcedPrompt();
    }

    public synchronized boolean tryEnter(Scene scene, AuthRecord record) {
        if (scene != Scene.ROLE_ENTER || !hasForcedPrompt() || record == null) {
            return false;
        }
        heldEntries.put(record.channel, record);
        return true;
    }

    /**
     * The held-back entry of a role, if any; it is handed out once.
     */
    public synchronized AuthRecord find(String roleName) {
        return heldEntries.remove(roleName);
    }

    public synchronized void store(String roleName, boolean realName, boolean minor) {
        if (realName) {
            prompts.clear();
        }
    }

    public synchronized void flush() {
        prompts.clear();
    }

    public synchronized void clear() {
        prompts.clear();
        heldEntries.clear();
    }

    private boolean hasForcedPrompt() {
        for (Pending p : prompts) {
            if (p.kind == Kind.FORCED) {
                return true;
            }
        }
        return false;
    }
}
