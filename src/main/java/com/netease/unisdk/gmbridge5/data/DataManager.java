/*
 * What the GM bridge knows for building its pages: the role, the token the game gave, and the
 * ids of unread replies (the red dot). getWholeUrl turns a page refer into the page URL with them;
 * it is null while no token is there yet.
 */
package com.netease.unisdk.gmbridge5.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataManager {
    private final Context context;
    private String roleId;
    /** The game's answer to the token request (JSON with the page host and the ticket). */
    private String genTokenResponse;
    private final List<String> redIds = new ArrayList<String>();

    public DataManager(Context context) {
        this.context = context;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setGenTokenResponse(String response) {
        genTokenResponse = response;
    }

    public synchronized void addRedIds(String id) {
        if (!TextUtils.isEmpty(id) && !redIds.contains(id)) {
            redIds.add(id);
        }
    }

    public synchronized List<String> getRedIds() {
        return new ArrayList<String>(redIds);
    }

    /** The page URL for refer (url and ticket from the token answer), or null without a token. */
    public String getWholeUrl(String refer) {
        if (TextUtils.isEmpty(genTokenResponse)) {
            return null;
        }
        try {
            JSONObject token = new JSONObject(genTokenResponse);
            String base = token.optString("url");
            if (TextUtils.isEmpty(base)) {
                return null;
            }
            Uri.Builder b = Uri.parse(base).buildUpon();
            b.appendQueryParameter("ticket", token.optString("ticket"));
            if (!TextUtils.isEmpty(roleId)) {
                b.appendQueryParameter("roleid", roleId);
            }
            if (!TextUtils.isEmpty(refer)) {
                b.appendQueryParameter("refer", refer);
            }
            return b.build().toString();
        } catch (Exception e) {
            return null;
        }
    }
}
