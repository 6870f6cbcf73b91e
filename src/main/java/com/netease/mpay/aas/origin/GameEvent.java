/*
 * Represents one anti-addiction event for a game session and turns it into the server request that
 * reports it. An event is built from session fields, from another event or from an AuthRecord, and
 * gets a key from the boot-relative millisecond clock. It is serialised with toJson and rebuilt
 * with fromJson so it can be stored while pending. Before sending, update can copy a roleEnterSN
 * from a CodeResponse into a pending event with the same sdkUid. generateAASRequest then picks the
 * request class from the type, reading the token and sdkId from the GameConfig held by
 * AntiAddiction.
 */
package com.netease.mpay.aas.origin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.mpay.aas.origin.request.BaseRequest;
import com.netease.mpay.aas.origin.request.CodeResponse;
import com.netease.mpay.aas.origin.request.DeviceInfoRequest;
import com.netease.mpay.aas.origin.request.EventRequest;
import com.netease.mpay.aas.origin.request.OfflineRequest;
import com.netease.mpay.aas.origin.request.OnlineRequest;
import com.netease.mpay.aas.origin.request.OnlineTimeRequest;
import com.netease.mpay.aas.origin.request.QuitEventRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEvent {

    /**
     * Codes stored in quitReason. The field defaults to -1, the same value as QUIT_OTHERS.
     */
    public static final int QUIT_LAST = 1;
    public static final int QUIT_NO_TIME_LEFT = 2;
    public static final int QUIT_CURFEW = 3;
    public static final int QUIT_GUEST_BIND = 4;
    public static final int QUIT_SWITCH_ACCOUNT = 5;
    public static final int QUIT_ROLE_QUIT = 6;
    public static final int QUIT_FOREGROUND = 7;
    public static final int QUIT_REALNAME = 8;
    public static final int QUIT_OTHERS = -1;


    private static short[] encodedStrings = {2695, 2690, 7343, 7338, 69, 64, 10062, 10059, -31646, -31647, -31639, -31641, -31648, -31663, -31635, -31642, -31633, -31648, -31648, -31637, -31646, -28664, -28665, -28670, -28658, -28667, -28641, -28620, -28665, -28668, -28660, -28670, -28667, -28620, -28648, -28667, -32165, -32186, -32187, -32180, -32138, -32180, -32185, -32163, -32180, -32165, -32138, -32166, -32185, -19182, -19197, -19186, -19197, -28772, -28780, -28775, -25083, -25070, -25059, -25085, -25057, -25070, -30671, -30666, -30678, -30675, -30672, -30659, -18562, -18589, -18592, -18583, -18587, -18584, -30158, -30157, -30159, -30156, -30157, -30152, -30206, -30167, -30156, -30160, -30152, -27592, -27588, -27616, -27587, -27626, -27589, -27604, -27608, -27590, -27610, -27609, -25907, -25903, -25892, -25911, -25893, -25902, -25905, -25904, -25208, -25203, -30360, -30354, -30344, -30353, -30349, -30340, -30352, -30344, -20327, -20332, -20323, -20344, -26459, -26453, -26441, -20173, -20164, -20167, -20171, -20162, -20188, -20209, -20164, -20161, -20169, -20167, -20162, -20209, -20189, -20162, -18052, -18079, -18078, -18069, -18095, -18069, -18080, -18054, -18069, -18052, -18095, -18051, -18080, -26169, -26172, -26164, -26174, -26171, -26124, -26168, -26173, -26166, -26171, -26171, -26162, -26169, -22549, -22534, -22537, -22534, -25912, -25920, -25907, -21526, -21507, -21518, -21524, -21520, -21507, -24616, -24609, -24637, -24636, -24615, -24620, -24532, -24527, -24526, -24517, -24521, -24518, -18690, -18689, -18691, -18696, -18689, -18700, -18738, -18715, -18696, -18692, -18700, -20089, -20093, -20065, -20094, -20055, -20092, -20077, -20073, -20091, -20071, -20072, -24169, -24166, -24173, -24186, -25693, -25683, -25679, -22271, -22243, -22256, -22267, -22249, -22242, -22269, -22244, -19139, -19141, -19155, -19142, -19162, -19159, -19163, -19155};

    // XOR-decodes the slice [start, end) of encodedStrings
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Boot-relative milliseconds at construction, as a decimal string. copy and fromJson keep an
     * existing key; the public constructors always take a new one.
     */
    private String key;
    /**
     * Its ordinal is what toJson writes and fromJson reads back, so reordering the EventType
     * constants changes the meaning of stored events.
     */
    public EventType type;
    public String loginChannel;
    public String loginSN;
    public String udid;
    public int aid;
    public String sdkUid;
    public int hostId;
    public String roleId;
    public long onlineTime = 0;
    public String roleEnterSN;
    /**
     * Copied by the copy constructor and by copy, but never written by toJson, so it does not
     * survive a save and load.
     */
    public long timeStamp;
    public int quitReason = -1;
    public String platform = decode(0, 2, 2790);
    public String username;

    public String getKey() {
        return key;
    }

    /**
     * True exactly for the two types whose requests createRequest withholds until roleEnterSN is
     * set.
     */
    public boolean isRelyOnRoleSN() {
        return EventType.ONLINE_TIME==type || EventType.QUIT==type;
    }

    public GameEvent(EventType eventType, String udid, String sdkUid, String channel, String loginSN, String platform, String username) {
        this.type = eventType;
        this.udid = udid;
        this.sdkUid = sdkUid;
        this.loginChannel = channel;
        this.loginSN = loginSN;
        this.platform = platform;
        this.username = username;
        key = String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * Carries over every session field of other except quitReason, which stays at -1 until
     * setQuitReason is called. The key is fresh, not other's.
     */
    public GameEvent(EventType eventType, GameEvent other) {
        this.type = eventType;
        this.loginChannel = other.loginChannel;
        this.loginSN = other.loginSN;
        this.udid = other.udid;
        this.aid = other.aid;
        this.sdkUid = other.sdkUid;
        this.hostId = other.hostId;
        this.roleId = other.roleId;
        this.onlineTime = other.onlineTime;
        this.roleEnterSN = other.roleEnterSN;
        this.timeStamp = other.timeStamp;
        this.platform = other.platform;
        this.username = other.username;
        key = String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * Each field is taken from the AuthRecord one to one as listed below, even where the two names
     * differ. onlineTime, roleEnterSN and timeStamp keep their defaults.
     */
    public GameEvent(EventType eventType, AuthRecord authRecord) {
        this.type = eventType;
        this.loginChannel = authRecord.appVersion;
        this.loginSN = authRecord.userName;
        this.udid = authRecord.deviceId;
        this.aid = authRecord.sessionType;
        this.sdkUid = authRecord.sessionId;
        this.hostId = authRecord.accountType;
        this.roleId = authRecord.channel;
        this.platform = authRecord.scene;
        this.username = authRecord.extra;
        key = String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * Used only by fromJson and copy, which fill the fields themselves.
     */
    private GameEvent() {

    }

    /**
     * Writes the type as its ordinal and includes key and quitReason. A JSONException is printed,
     * and whatever was put before it is still returned as text.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode(121, 136, -20144), loginSN);
            jsonObject.put(decode(136, 149, -18162), roleEnterSN);
            jsonObject.put(decode(149, 162, -26197), loginChannel);
            jsonObject.put(decode(162, 166, -22626), udid);
            jsonObject.put(decode(166, 169, -25943), aid);
            jsonObject.put(decode(169, 175, -21607), sdkUid);
            jsonObject.put(decode(175, 181, -24656), hostId);
            jsonObject.put(decode(181, 187, -24482), roleId);
            jsonObject.put(decode(187, 198, -18799), onlineTime);
            jsonObject.put(decode(198, 209, -19978), quitReason);
            jsonObject.put(decode(209, 213, -24093), type.ordinal());
            jsonObject.put(decode(213, 216, -25656), key);
            jsonObject.put(decode(216, 224, -22159), platform);
            jsonObject.put(decode(224, 232, -19128), username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void setRoleEnterSN(String roleEnterSN) {
        this.roleEnterSN = roleEnterSN;
    }

    public void setOnlineTime(long onlineTime) {
        // Negative durations are clamped: setOnlineTime(-5) stores 0, while 120 is stored as is.
        if (onlineTime < 0) {
            onlineTime = 0;
        }
        this.onlineTime = onlineTime;
    }

    public void setQuitReason(int quitReason) {
        this.quitReason = quitReason;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Two events belong together when both loginSN and sdkUid match. A null argument is never
     * relevant.
     */
    public boolean isRelevant(GameEvent event) {
        if (event == null) {
            return false;
        }
        if (!loginSN.equals(event.loginSN) || !sdkUid.equals(event.sdkUid)) {
            return false;
        }
        return true;
    }

    /**
     * Only OFFLINE, ONLINE_TIME and QUIT events whose sdkUid equals the argument's take the
     * server's roleEnterSN. Every other case returns false and leaves this event unchanged.
     */
    public boolean update(GameEvent event, CodeResponse codeResponse) {
        if (event == null) {
            return false;
        }
        if (type != EventType.OFFLINE && type != EventType.ONLINE_TIME && type != EventType.QUIT) {
            return false;
        }
        if (!event.sdkUid.equals(sdkUid)) {
            return false;
        }
        roleEnterSN = codeResponse.roleEnterSN;
        return true;
    }

    /**
     * Missing keys fall back to the opt* defaults, and a missing type falls back to QUIT. If data
     * is not valid JSON, the exception is printed and an event with default fields is returned.
     */
    public static GameEvent fromJson(String data) {
        GameEvent event = new GameEvent();
        try {
            JSONObject jsonObject = new JSONObject(data);
            event.loginChannel = jsonObject.optString(decode(8, 21, -31730));
            event.loginSN = jsonObject.optString(decode(21, 36, -28565));
            event.roleEnterSN = jsonObject.optString(decode(36, 49, -32215));
            event.udid = jsonObject.optString(decode(49, 53, -19097));
            event.aid = jsonObject.optInt(decode(53, 56, -28675));
            event.sdkUid = jsonObject.optString(decode(56, 62, -24970));
            event.hostId = jsonObject.optInt(decode(62, 68, -30631));
            event.roleId = jsonObject.optString(decode(68, 74, -18676));
            event.onlineTime = jsonObject.optLong(decode(74, 85, -30115));
            event.quitReason = jsonObject.optInt(decode(85, 96, -27575));
            event.platform = jsonObject.optString(decode(96, 104, -25923), decode(104, 106, -25111));
            event.username = jsonObject.optString(decode(106, 114, -30435));
            int ordinal = jsonObject.optInt(decode(114, 118, -20243), EventType.QUIT.ordinal());
            // The stored number indexes EventType.values() directly, mirroring toJson.
            event.type = EventType.values()[ordinal];
            event.key = jsonObject.optString(decode(118, 121, -26418));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Returns null when the type has no request here, or when an ONLINE_TIME or QUIT event has no
     * roleEnterSN yet, so callers must handle a null request.
     */
    private EventRequest createRequest() {
        GameConfig config = AntiAddiction.getInstance().getConfig();
        switch (type) {
            case ONLINE:
                return new OnlineRequest(config.getToken(), config.sdkId, this);
            case OFFLINE:
                return new OfflineRequest(config.getToken(), config.sdkId, this);
            case ONLINE_TIME:
                if (TextUtils.isEmpty(roleEnterSN)) {
                    return null;
                }
                return new OnlineTimeRequest(config.getToken(), config.sdkId, this);
            case QUIT:
                if (TextUtils.isEmpty(roleEnterSN)) {
                    return null;
                }
                return new QuitEventRequest(config.getToken(), config.sdkId, this);
        }
        return null;
    }

    /**
     * LOGIN and RELOGIN send device info built from the login fields. Every other type goes
     * through createRequest and may yield null.
     */
    public BaseRequest<?> generateAASRequest() {
        GameConfig config = AntiAddiction.getInstance().getConfig();
        switch (type) {
            case LOGIN:
            case RELOGIN:
                return new DeviceInfoRequest(config.getToken(), config.sdkId, loginSN, sdkUid, loginChannel, platform, username);
        }
        return createRequest();
    }

    /**
     * Unlike the copy constructor, this keeps the same key, type, quitReason and timeStamp, giving
     * a field-for-field duplicate.
     */
    public GameEvent copy() {
        GameEvent newEvent = new GameEvent();
        newEvent.type = type;
        newEvent.loginChannel = loginChannel;
        newEvent.loginSN = loginSN;
        newEvent.udid = udid;
        newEvent.aid = aid;
        newEvent.sdkUid = sdkUid;
        newEvent.hostId = hostId;
        newEvent.roleId = roleId;
        newEvent.onlineTime = onlineTime;
        newEvent.roleEnterSN = roleEnterSN;
        newEvent.timeStamp = timeStamp;
        newEvent.quitReason = quitReason;
        newEvent.platform = platform;
        newEvent.key = key;
        newEvent.username = username;
        return newEvent;
    }
}
