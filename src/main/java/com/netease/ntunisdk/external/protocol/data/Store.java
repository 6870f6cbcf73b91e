/*
 * What the agreement part remembers (SharedPreferences "unisdk_protocol"): the local version of
 * each document, the documents each user accepted (entries of id and version), the launch acceptance,
 * and the ETag and modified time of each fetched URL (by its MD5).
 */
package com.netease.ntunisdk.external.protocol.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Store {
    /**
     * Between the id and the version of an accepted entry: the one ProtocolProvider matches
     * entries by, taken from it at run time (its own lookup, by the same start, end and key).
     */
    private static final String SEPARATOR = providerText(441, 442, -23733);
    private final SharedPreferences prefs;

    public Store(Context context) {
        prefs = context.getSharedPreferences("unisdk_protocol", Context.MODE_PRIVATE);
    }

    private static String providerText(int start, int end, int key) {
        try {
            java.lang.reflect.Method m = ProtocolProvider.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
            m.setAccessible(true);
            return (String) m.invoke(null, start, end, key);
        } catch (Exception e) {
            return "_";
        }
    }

    public int getLocalVersion(int protocolId) {
        return prefs.getInt("version_" + protocolId, 0);
    }

    public void updateLocalVersion(int protocolId, int version) {
        prefs.edit().putInt("version_" + protocolId, version).apply();
    }

    /** True when the document was accepted at launch. */
    public boolean hasUserAcceptProtocol(int protocolId) {
        return prefs.getBoolean("launch_accept_" + protocolId, false);
    }

    public List<String> getAcceptedProtocolsByUid(String uid) {
        String saved = prefs.getString("accepted_" + uid, "");
        if (TextUtils.isEmpty(saved)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(saved.split(",")));
    }

    /** The version at the end of an accepted entry, or 0. */
    public int getAcceptedProtocolVersion(String entry) {
        int i = entry.length();
        while (i > 0 && Character.isDigit(entry.charAt(i - 1))) {
            i--;
        }
        try {
            return Integer.parseInt(entry.substring(i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void acceptProtocol(List<String> accepted, String uid) {
        prefs.edit().putString("accepted_" + uid, TextUtils.join(",", accepted)).apply();
    }

    /** Records the document as accepted by uid, replacing an older version of it. */
    public void acceptProtocol(ProtocolInfo protocol, String uid) {
        List<String> accepted = getAcceptedProtocolsByUid(uid);
        for (int i = accepted.size() - 1; i >= 0; i--) {
            if (accepted.get(i).startsWith(protocol.id + SEPARATOR)) {
                accepted.remove(i);
            }
        }
        accepted.add(protocol.id + SEPARATOR + protocol.version);
        acceptProtocol(accepted, uid);
        prefs.edit().putBoolean("launch_accept_" + protocol.id, true).apply();
    }

    public boolean hasAcceptLaunchProtocol() {
        return prefs.getBoolean("launch_accept", false);
    }

    public void setAcceptLaunchProtocol() {
        prefs.edit().putBoolean("launch_accept", true).apply();
    }

    public int getAppVersionCode() {
        return prefs.getInt("app_version_code", 0);
    }

    public long getLastUploadTime() {
        return prefs.getLong("last_upload_time", 0L);
    }

    public String getETag(String urlMd5) {
        return prefs.getString("etag_" + urlMd5, "");
    }

    public void saveETag(String urlMd5, String eTag) {
        prefs.edit().putString("etag_" + urlMd5, eTag == null ? "" : eTag).apply();
    }

    public String getModifyTime(String urlMd5) {
        return prefs.getString("modified_" + urlMd5, "");
    }

    public void saveModifyTime(String urlMd5, String modifyTime) {
        prefs.edit().putString("modified_" + urlMd5, modifyTime == null ? "" : modifyTime).apply();
    }

    public void saveUploadClassTag(int appVersionCode, long lastUploadTime, String eTag, String modifyTime) {
        prefs.edit().putInt("app_version_code", appVersionCode).putLong("last_upload_time", lastUploadTime)
                .putString("class_etag", eTag == null ? "" : eTag)
                .putString("class_modified", modifyTime == null ? "" : modifyTime).apply();
    }
}
