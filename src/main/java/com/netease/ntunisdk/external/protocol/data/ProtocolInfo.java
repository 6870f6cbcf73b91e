/*
 * One agreement document: id, version, where it came from, its text (and the text that tells what
 * changed), how it is laid out, whether the user accepted it, and the documents it links to.
 */
package com.netease.ntunisdk.external.protocol.data;

import android.text.TextUtils;

import java.util.List;

public class ProtocolInfo {
    public int id;
    /** The descriptor URL; null for the bundled default. */
    public String url;
    public int version;
    public String text;
    public String updateText;
    public String reviewText;
    public GlobalInfo globalInfo;
    /** 1 left to right, 2 right to left. */
    public int textAlign = 1;
    public boolean isMinorChange;
    public int prevMajorChangeId;
    /** 1 once the user accepted it. */
    public int acceptStatus;
    public List<ProtocolInfo> subProtocol;

    public ProtocolInfo(int id, String url) {
        this.id = id;
        this.url = url;
    }

    /**
     * True when the protocol at hand is loaded with its text, so checkLatestProtocol needs no new
     * request.
     */
    public static boolean isNeedUpdate(ProtocolInfo protocol) {
        return protocol != null && !TextUtils.isEmpty(protocol.text);
    }

    /** This document or a linked one (at any depth) whose URL is url, or null. */
    public ProtocolInfo findProtocolByUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.equals(this.url)) {
            return this;
        }
        if (subProtocol != null) {
            for (ProtocolInfo sub : subProtocol) {
                ProtocolInfo found = sub.findProtocolByUrl(url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ProtocolInfo{id=" + id + ", version=" + version + ", url=" + url + "}";
    }
}
