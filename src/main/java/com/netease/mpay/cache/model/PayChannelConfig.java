/*
 * The game's pay and session settings that the server sends and PreferenceCache keeps: the pay
 * server's base url and page url, the texts of the anti-addiction and real-name prompts and of
 * the remembered QR login, the error count window, the packages a channel needs, the security
 * verification's hint, type and link, the e-card deposit amounts, and the order polling times by
 * mode.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayChannelConfig extends BaseParams {

    // The polling settings read through getValue.
    public enum Key {
        QR_POLL_INTERVAL
    }

    // Whether an order is paid with a game card (MCARD) or through a channel (NORMAL).
    public enum Mode {
        NORMAL, MCARD
    }

    // One login channel the game shows: its key, title and icon.
    public static class Entry {
        public String key;
        public String title;
        public String iconUrl;
    }

    public String baseUrl;
    public String url;
    public String rememberTip;
    public String aasTitle;
    public String aasMessage;
    public String unRealnameText;
    // The time in which failed logins are counted, in milliseconds, and how many are allowed.
    public long errorWindow = 600000L;
    public int maxErrorCount = 5;
    public ArrayList<String> requiredPackages = new ArrayList<String>();
    public String verifyHint;
    public String verifyLink;
    public int verifyType;
    public boolean ecardEnabled;
    // The e-card amounts offered, comma separated.
    public String depositAmounts;
    public long qrPollInterval = 3000L;
    public long pollInterval = 3000L;
    public long mcardPollInterval = 5000L;
    public long timeout = 60000L;
    public long mcardTimeout = 120000L;
    // The login channels the game shows, kept as JSON [{"key", "title", "iconUrl"}].
    public ArrayList<Entry> channels = new ArrayList<Entry>();

    public long getValue(Key key) {
        return qrPollInterval;
    }

    public boolean isEcardEnabled() {
        return ecardEnabled;
    }

    public int getVerifyType() {
        return verifyType;
    }

    // The amounts of depositAmounts; entries that are not numbers are skipped.
    public int[] getDepositAmounts() {
        if (depositAmounts == null || depositAmounts.isEmpty()) {
            return new int[0];
        }
        String[] parts = depositAmounts.split(",");
        int[] amounts = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                amounts[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException ignored) {
                // not an amount
            }
        }
        return java.util.Arrays.copyOf(amounts, count);
    }

    // The login channel with this key; null when there is none.
    public Entry find(String key) {
        for (Entry entry : channels) {
            if (entry.key != null && entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public long getTimeout(Mode mode) {
        return mode == Mode.MCARD ? mcardTimeout : timeout;
    }

    public long getPollInterval(Mode mode) {
        return mode == Mode.MCARD ? mcardPollInterval : pollInterval;
    }

    @Override
    void serialize(HashMap<String, String> container) {
        writeString(container, "baseUrl", baseUrl);
        writeString(container, "url", url);
        writeString(container, "rememberTip", rememberTip);
        writeString(container, "aasTitle", aasTitle);
        writeString(container, "aasMessage", aasMessage);
        writeString(container, "unRealnameText", unRealnameText);
        writeLong(container, "errorWindow", errorWindow);
        writeInt(container, "maxErrorCount", maxErrorCount);
        writeString(container, "requiredPackages", android.text.TextUtils.join(",", requiredPackages));
        writeString(container, "verifyHint", verifyHint);
        writeString(container, "verifyLink", verifyLink);
        writeInt(container, "verifyType", verifyType);
        writeBoolean(container, "ecardEnabled", ecardEnabled);
        writeString(container, "depositAmounts", depositAmounts);
        writeLong(container, "qrPollInterval", qrPollInterval);
        writeLong(container, "pollInterval", pollInterval);
        writeLong(container, "mcardPollInterval", mcardPollInterval);
        writeLong(container, "timeout", timeout);
        writeLong(container, "mcardTimeout", mcardTimeout);
        org.json.JSONArray list = new org.json.JSONArray();
        for (Entry entry : channels) {
            org.json.JSONObject item = new org.json.JSONObject();
            try {
                item.put("key", entry.key).put("title", entry.title).put("iconUrl", entry.iconUrl);
            } catch (org.json.JSONException ignored) {
                // plain names do not fail
            }
            list.put(item);
        }
        writeString(container, "channels", list.toString());
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        baseUrl = readString(container, "baseUrl");
        url = readString(container, "url");
        rememberTip = readString(container, "rememberTip");
        aasTitle = readString(container, "aasTitle");
        aasMessage = readString(container, "aasMessage");
        unRealnameText = readString(container, "unRealnameText");
        errorWindow = readLong(container, "errorWindow", 600000L);
        maxErrorCount = readInt(container, "maxErrorCount", 5);
        String packages = readString(container, "requiredPackages");
        requiredPackages = new ArrayList<String>();
        if (packages != null && !packages.isEmpty()) {
            java.util.Collections.addAll(requiredPackages, packages.split(","));
        }
        verifyHint = readString(container, "verifyHint");
        verifyLink = readString(container, "verifyLink");
        verifyType = readInt(container, "verifyType", 0);
        ecardEnabled = readFlag(container, "ecardEnabled");
        depositAmounts = readString(container, "depositAmounts");
        qrPollInterval = readLong(container, "qrPollInterval", 3000L);
        pollInterval = readLong(container, "pollInterval", 3000L);
        mcardPollInterval = readLong(container, "mcardPollInterval", 5000L);
        timeout = readLong(container, "timeout", 60000L);
        mcardTimeout = readLong(container, "mcardTimeout", 120000L);
        channels = new ArrayList<Entry>();
        try {
            org.json.JSONArray list = new org.json.JSONArray(readString(container, "channels"));
            for (int i = 0; i < list.length(); i++) {
                org.json.JSONObject item = list.getJSONObject(i);
                Entry entry = new Entry();
                entry.key = item.optString("key", null);
                entry.title = item.optString("title", null);
                entry.iconUrl = item.optString("iconUrl", null);
                channels.add(entry);
            }
        } catch (org.json.JSONException | NullPointerException e) {
            // none kept yet
        }
    }
}
