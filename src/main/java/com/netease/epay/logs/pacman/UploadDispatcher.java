/*
 * Sends PacMan's upload runs on a worker thread. Each batch goes to its action in parts of
 * actionMode records; the ids of a part that went through are handed back for deletion (1817),
 * those of a part that failed for a retry (1818, which also frees the handler for the next run).
 * A run that went through whole is reported done (1820, with the run's own arg1, 1572 for an
 * upload of chosen names).
 */
package com.netease.epay.logs.pacman;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

class UploadDispatcher extends Handler {
    private final Handler owner;
    private final Config config;

    UploadDispatcher(Handler owner, Config config, Looper looper) {
        super(looper);
        this.owner = owner;
        this.config = config;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != 1816) {
            return;
        }
        boolean allSent = true;
        try {
            for (ActionBatch batch : (Collection<ActionBatch>) msg.obj) {
                allSent &= send(batch);
            }
        } catch (Exception e) {
            config.handleException(e);
            allSent = false;
        }
        if (allSent) {
            owner.obtainMessage(1820, msg.arg1, 0).sendToTarget();
        }
    }

    /** Sends one batch; false when a part of it did not go through. */
    private boolean send(ActionBatch batch) {
        if (batch.action == null) {
            owner.obtainMessage(1818, ids(batch.entries)).sendToTarget();
            return false;
        }
        boolean allSent = true;
        int part = Math.max(1, batch.action.actionMode());
        for (int start = 0; start < batch.entries.size(); start += part) {
            List<LogEntry> entries = batch.entries.subList(start, Math.min(batch.entries.size(), start + part));
            LinkedList<String> texts = new LinkedList<>();
            for (LogEntry entry : entries) {
                String text = entry.content;
                if (entry.mirrored != null && batch.action instanceof MirrorPacManAction) {
                    text = ((MirrorPacManAction) batch.action).origin(entry.mirrored);
                }
                if (text != null && !text.isEmpty()) {
                    texts.add(text);
                }
            }
            boolean sent;
            try {
                sent = batch.action.execute(texts);
            } catch (Exception e) {
                config.handleException(e);
                sent = false;
            }
            owner.obtainMessage(sent ? 1817 : 1818, ids(entries)).sendToTarget();
            allSent &= sent;
        }
        return allSent;
    }

    private static List<Long> ids(List<LogEntry> entries) {
        List<Long> ids = new ArrayList<>();
        for (LogEntry entry : entries) {
            ids.add(entry.id);
        }
        return ids;
    }
}
