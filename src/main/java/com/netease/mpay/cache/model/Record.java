/*
 * Holds one cached account entry as public fields and moves it to and from a string map through
 * toMap and load, using the write and read helpers from BaseParams and map keys built by decode
 * from a shared table. A Record is either created blank and then filled by load, or built from an
 * AccountResponse2, in which case RecordExtras.ExtrasFactory also supplies per-type extras. The
 * type field decides behaviour: types 1, 7 and 14 send getTitle and setTitle to HeaderParams or
 * SessionParams, and only types 4 and 5 are changed by trimChecksum. The tag field and the json
 * string drive the isSkipped, hasFlag, isConfirmed and needsAction checks. The extras map is
 * shared state: load points it at the whole incoming map, toMap writes it before the named fields,
 * and copy gives the copy the map returned by BaseParams.copyMap.
 */
package com.netease.mpay.cache.model;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Record extends BaseParams {

    /**
     * Single table that every decode call in this class reads from; each map key or format pattern
     * is a start-to-end slice of it, XORed with that call's own key.
     */
    private static short[] encodedChars = new short[]{6117, 6126, 6143, 6126, 6122, 6136, 6126, 4100, 4100, 4196, 4141, 4141, 8718, 2297, 564,
            575, 575, 574, 517, 567, 571, 553, 561, 3155, 4943, 1624, 1619, 1619, 1618, 1641, 1620, 1631, 1624, 1618,
            531, 532, 542, 534, 531, 540, 528, 536, 1522, 1509, 1522, 1511, 1522, 1505, 1484, 1510, 1505, 1535, 4526,
            4537, 4541, 4528, 4530, 4541, 4529, 4537, 4483, 4527, 4537, 4520, 1992, 2015, 2011, 2006, 2004, 2011, 2007,
            2015, 2021, 1996, 2015, 1992, 2003, 2012, 1987, 2021, 1993, 1998, 2011, 1998, 1999, 1993, 5134, 5125, 5125,
            5124, 5183, 5121, 5121, 5139, 2942, 2940, 2929, 2938, 2943, 2934, 2892, 2929, 2938, 2941, 2935, 2892, 2912,
            2919, 2930, 2919, 2918, 2912, 7620, 1973, 7759, 818, 804, 819, 823, 804, 819, 798, 813, 814, 806, 808, 815,
            798, 821, 824, 817, 804, 8928, 8941, 8959, 8952, 8915, 8928, 8931, 8939, 8933, 8930, 8915, 8952, 8933, 8929,
            8937, 8959, 8952, 8941, 8929, 8956, 1574, 1573, 1581, 1571, 1572, 1557, 1577, 1573, 1599, 1572, 1598, 1583,
            1592, 2054, 2074, 2071, 2050, 2064, 2073, 2052, 2075, 2703, 2709, 2745, 2703, 2696, 2745, 2695, 2693, 2693,
            2697, 2707, 2696, 2706, 2745, 2690, 2691, 2698, 2691, 2706, 2703, 2697, 2696, 3053, 3054, 3046, 3048, 3055,
            3038, 3042, 3049, 3040, 3055, 3055, 3044, 3053, 2571, 2582, 2586, 2609, 2575, 2573, 2573, 2571, 2589, 2589,
            2609, 2586, 2561, 2565, 2571, 2560, 7056, 4116, 4105, 4101, 4142, 4120, 4127, 4119, 4126, 4142, 4123, 4098,
            4126, 4127, 4450, 4479, 4467, 4440, 4454, 4452, 4452, 4456, 4466, 4457, 4467, 4440, 4462, 4451, 1394, 6764,
            6415, 6404, 6404, 6405, 6462, 6412, 6400, 6418, 6410, 2781, 1159, 5041, 6618, 6609, 6609, 6608, 6635, 6614,
            6621, 6618, 6608, 39, 5300, 5282, 5301, 5297, 5282, 5301, 5272, 5291, 5288, 5280, 5294, 5289, 5272, 5299,
            5310, 5303, 5282, 6478, 6473, 6467, 6475, 6478, 6465, 6477, 6469, 2112, 2135, 2112, 2133, 2112, 2131, 2174,
            2132, 2131, 2125, 3072, 3095, 3091, 3102, 3100, 3091, 3103, 3095, 3117, 3073, 3095, 3078, 8391, 8400, 8404,
            8409, 8411, 8404, 8408, 8400, 8426, 8387, 8400, 8391, 8412, 8403, 8396, 8426, 8390, 8385, 8404, 8385, 8384,
            8390, 2570, 2561, 2561, 2560, 2619, 2565, 2565, 2583, 143, 141, 128, 139, 142, 135, 189, 128, 139, 140, 134,
            189, 145, 150, 131, 150, 151, 145, 8027, 8022, 8004, 8003, 8040, 8027, 8024, 8016, 8030, 8025, 8040, 8003,
            8030, 8026, 8018, 8004, 8003, 8022, 8026, 8007, 4857, 4858, 4850, 4860, 4859, 4810, 4854, 4858, 4832, 4859,
            4833, 4848, 4839, 8998, 9019, 9015, 8988, 8994, 8992, 8992, 8998, 9008, 9008, 8988, 9015, 9004, 9000, 8998,
            9005, 8415, 8386, 8398, 8421, 8403, 8404, 8412, 8405, 8421, 8400, 8393, 8405, 8404, 8898, 8927, 8915, 8952,
            8902, 8900, 8900, 8904, 8914, 8905, 8915, 8952, 8910, 8899, 4892, 4864, 4877, 4888, 4874, 4867, 4894, 4865,
            1769, 1770, 1762, 1772, 1771, 1754, 1766, 1773, 1764, 1771, 1771, 1760, 1769, 5238, 5245, 5228, 5245, 5241,
            5227, 5245, 8501, 8495, 8451, 8501, 8498, 8451, 8509, 8511, 8511, 8499, 8489, 8498, 8488, 8451, 8504, 8505,
            8496, 8505, 8488, 8501, 8499, 8498, 5345, 2224, 7350, 7340, 7296, 7341, 7354, 7346, 7354, 7346, 7357, 7354,
            7341, 6205, 6204, 6189, 6161, 6189, 6178, 6183, 6187, 6176, 6202, 6161, 6202, 6199, 6206, 6187};
    public int category;
    public String code;
    public int count;
    public int sortOrder;
    public int state;
    /**
     * Starts at -1 on a blank Record, but load falls back to 0 when the key is absent, so a loaded
     * record and an unloaded one differ here.
     */
    public int status = -1;
    public int type;
    public long timestamp;
    public String label;
    public String remark;
    public String title;
    public String extraText;
    public String content;
    public String subtitle;
    public String displayName;
    public String json;
    public int mode;
    /**
     * Read by getTitle, which hands out a title without force only when this is false; load
     * defaults it to true when the key is absent. The account response's needCaptcha lands here,
     * and AntiAddictionBridge hands it on as the role's need to verify.
     */
    public boolean enabled;
    public String tag;
    public HashMap<String, String> extras;
    public String url;
    public boolean checked;
    public boolean active;
    public boolean paid;
    public boolean visible;
    public boolean hasPending;
    public boolean flagged;
    /**
     * Returned by getKey; the AccountResponse2 constructor leaves it null, so only load or the
     * private constructor ever give it a value.
     */
    private String u8Src;

    // XOR-decodes the characters of encodedChars between start and end with key.
    private static String decode(int start, int end, int key) {
        // End is exclusive, so the result has end - start characters; for example decode(7, 12,
        // ...) yields five characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    /**
     * Package-private so that RecordGroup's loader can create a blank Record before load fills it.
     */
    Record() {
    }

    public Record(AccountResponse2 accountResponse2, boolean checked, boolean visible) {
        // Arguments match the private constructor by position, not by name: for example the
        // response's title goes into url, subtitle into remark and hint into tag. Timestamp and
        // sortOrder always start at zero. Keep this order in step with the parameter list.
        this(null, accountResponse2.specialText, accountResponse2.needCaptcha, accountResponse2.phone, accountResponse2.token, accountResponse2.oldPhone, accountResponse2.maxAttempts, accountResponse2.type, accountResponse2.level, accountResponse2.nickname, accountResponse2.avatarUrl, accountResponse2.sent, accountResponse2.rank, accountResponse2.agreed, accountResponse2.attempts, 0, 0, accountResponse2.subtitle, accountResponse2.verifyToken, accountResponse2.title, accountResponse2.retryCount, accountResponse2.hint, checked, visible);
        // Runs after the delegating constructor, replacing extras with entries from the factory,
        // which picks the RecordExtras subclass by the response's type.
        this.extras = new RecordExtras.ExtrasFactory().buildMapFromResponse(accountResponse2);
    }

    private Record(String u8Src, String title, boolean enabled, String content, String subtitle, String displayName, int status, int type, int category, String code, String label, boolean active, int mode, boolean paid, int count, long timestamp, int sortOrder, String remark, String json, String url, int state, String tag, boolean checked, boolean visible) {
        this.u8Src = u8Src;
        this.title = title;
        this.enabled = enabled;
        this.content = content;
        this.subtitle = subtitle;
        this.displayName = displayName;
        this.status = status;
        this.type = type;
        this.category = category;
        this.code = code;
        this.label = label;
        this.active = active;
        this.mode = mode;
        this.paid = paid;
        this.count = count;
        this.timestamp = timestamp;
        this.sortOrder = sortOrder;
        this.remark = remark;
        this.json = json;
        this.url = url;
        this.state = state;
        this.tag = tag;
        this.checked = checked;
        this.visible = visible;
    }

    // The last three characters hold a number; that many characters before them are cut off together with them.
    public static String trimChecksum(String value, int type) {
        // Any type other than 4 or 5 returns the input unchanged, and so does a string shorter
        // than three characters. Example: for "abcdef003" the tail is 3, so the end index is 9 - 3
        // - 3 = 3. A tail that is not a number is caught and the input is returned.
        if (4 != type && 5 != type) {
            return value;
        }
        int length = value.length();
        if (length < 3) {
            return value;
        }
        try {
            return CommonUtils.substringRange(value, 0, (length - (Integer.valueOf(CommonUtils.substringFrom(value, length - 3)).intValue())) - 3);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static boolean isValidValue(String str) {
        // False for null or empty strings and for one fixed seven-character decoded value; true
        // for anything else. isSkipped applies this to tag.
        return !TextUtils.isEmpty(str) && !decode(0, 7, 6027).equals(str);
    }

    public String getKey() {
        return this.u8Src;
    }

    /**
     * Returns "" for an unset or future timestamp. Under a minute it gives the just-now string.
     * Under an hour it gives whole minutes, so 150000 ms shows "2". Under a day it gives whole
     * hours. Anything older is formatted with a decoded five-character date pattern in the default
     * locale.
     */
    public String getTimeAgo(Activity context) {
        if (this.timestamp <= 0) {
            return "";
        }
        long currentTimeMillis = System.currentTimeMillis() - this.timestamp;
        if (currentTimeMillis < 0) {
            return "";
        }
        if (currentTimeMillis < 60000) {
            return context.getString(R.string.netease_mpay__just_now);
        }
        if (currentTimeMillis < 3600000) {
            return context.getString(R.string.netease_mpay__mins_before, String.valueOf(currentTimeMillis / 60000));
        }
        if (currentTimeMillis < 86400000) {
            return context.getString(R.string.netease_mpay__hours_before, String.valueOf(currentTimeMillis / 3600000));
        }
        return new SimpleDateFormat(decode(7, 12, 4169)).format(new Date(this.timestamp));
    }

    /**
     * Only types 1, 7 and 14 have a title source, and each of them returns null unless force is
     * set or enabled is false. Every other type always returns null.
     */
    public String getTitle(boolean force) {
        switch (this.type) {
            case 1:
                if (force || !this.enabled) {
                    return HeaderParams.getSessionValue(this);
                }
                return null;
            case 7:
            case 14:
                if (force || !this.enabled) {
                    return SessionParams.getToken(this);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Creates extras on first use, then merges the factory's entries for the option's order. Keys
     * that are already present are overwritten, and an empty result leaves the map as it was.
     */
    public void addExtraOption(RecordExtras.ExtraOption option) {
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
        HashMap<String, String> buildMap = new RecordExtras.ExtrasFactory().buildMap(option);
        if (buildMap != null && buildMap.size() > 0) {
            this.extras.putAll(buildMap);
        }
    }

    /**
     * Writes through the same type routing as getTitle; for any other type the value is dropped
     * silently.
     */
    public void setTitle(String title) {
        switch (this.type) {
            case 1:
                HeaderParams.setSessionValue(this, title);
                return;
            case 7:
            case 14:
                SessionParams.setToken(this, title);
                return;
            default:
                return;
        }
    }

    @Override
    void toMap(HashMap<String, String> map) {
        // Extras go first, so the named fields below are written after any entries copied from
        // them.
        writeAll(map, this.extras);
        writeString(map, decode(12, 13, 8766), this.u8Src);
        writeString(map, decode(13, 14, 2254), this.title);
        writeBoolean(map, decode(14, 23, 602), this.enabled);
        writeString(map, decode(23, 24, 3170), this.content);
        writeString(map, decode(24, 25, 4989), this.subtitle);
        writeInt(map, decode(25, 34, 1590), this.status);
        writeString(map, decode(34, 42, 637), this.code);
        writeString(map, decode(42, 52, 1427), this.label);
        writeBoolean(map, decode(52, 64, 4572), this.active);
        writeInt(map, decode(64, 86, 1978), this.mode);
        writeBoolean(map, decode(86, 94, 5216), this.paid);
        writeInt(map, decode(94, 112, 2835), this.count);
        writeBoolean(map, decode(112, 113, 7671), this.checked);
        writeBoolean(map, decode(113, 114, 1921), this.visible);
        writeInt(map, decode(114, 115, 7802), this.type);
        writeInt(map, decode(115, 132, 833), this.category);
        writeLong(map, decode(132, 152, 8844), this.timestamp);
        writeInt(map, decode(152, 165, 1610), this.sortOrder);
        writeInt(map, decode(165, 173, 2166), this.state);
        writeBoolean(map, decode(173, 195, 2790), this.hasPending);
        // These five fields are written only when they are non-null, while the earlier strings are
        // passed to writeString even when they are null.
        if (this.tag != null) {
            writeString(map, decode(195, 208, 2945), this.tag);
        }
        if (this.remark != null) {
            writeString(map, decode(208, 224, 2670), this.remark);
        }
        if (this.displayName != null) {
            writeString(map, decode(224, 225, 7078), this.displayName);
        }
        if (this.json != null) {
            writeString(map, decode(225, 238, 4209), this.json);
        }
        if (this.url != null) {
            writeString(map, decode(238, 252, 4359), this.url);
        }
    }

    @Override
    void load(HashMap<String, String> map, ModelLoader.LoadArgs loadArgs) {
        // Defaults for absent keys: enabled true, status 0, type 1, state -1, and every other
        // number or flag 0 or false.
        this.u8Src = readString(map, decode(252, 253, 1346));
        this.title = readString(map, decode(253, 254, 6747));
        this.enabled = readBoolean(map, decode(254, 263, 6497), true);
        this.content = readString(map, decode(263, 264, 2796));
        this.subtitle = readString(map, decode(264, 265, 1205));
        this.displayName = readString(map, decode(265, 266, 4999));
        this.status = readInt(map, decode(266, 275, 6580), 0);
        this.type = readInt(map, decode(275, 276, 18), 1);
        // Category falls back to the type that was just read, so type must be loaded before this
        // line.
        this.category = readInt(map, decode(276, 293, 5319), this.type);
        this.code = readString(map, decode(293, 301, 6432));
        this.label = readString(map, decode(301, 311, 2081));
        this.active = readFlag(map, decode(311, 323, 3186));
        this.mode = readInt(map, decode(323, 345, 8373), 0);
        this.paid = readFlag(map, decode(345, 353, 2660));
        this.count = readInt(map, decode(353, 371, 226), 0);
        this.timestamp = readLong(map, decode(371, 391, 7991), 0);
        this.sortOrder = readInt(map, decode(391, 404, 4757), 0);
        this.remark = readString(map, decode(404, 420, 9027));
        this.json = readString(map, decode(420, 433, 8378));
        this.url = readString(map, decode(433, 447, 8871));
        this.state = readInt(map, decode(447, 455, 4972), -1);
        // Falls back to a decoded seven-character default when the key is absent.
        this.tag = readStringOr(map, decode(455, 468, 1669), decode(468, 475, 5144));
        this.hasPending = readFlag(map, decode(475, 497, 8540));
        this.checked = readFlag(map, decode(497, 498, 5330));
        this.visible = readFlag(map, decode(498, 499, 2180));
        // Keeps a reference to the whole incoming map, including the keys read above, rather than
        // building a separate one.
        this.extras = map;
    }

    @Override
    public BaseParams copyBase() {
        return copy();
    }

    public String getDisplayName() {
        // Types 7 and 14 show their title; every other type uses the platform text from extras. A
        // null result becomes "", so callers never get null.
        String name = (this.type == 7 || 14 == this.type) ? this.title : RecordExtras.getPlatformText(this);
        return name == null ? "" : name;
    }

    public boolean needsAction() {
        // Type 17 always needs action. Any other type needs it when json is present and hasFlag is
        // false, and that also covers json that fails to parse.
        return 17 == this.type || (this.json != null && !hasFlag());
    }

    public boolean hasFlag() {
        // A skipped record is never flagged. When json is missing or unparsable the result is
        // false, and a parse error is only logged.
        if (isSkipped()) {
            return false;
        }
        if (this.json != null) {
            try {
                return new JSONObject(this.json).optBoolean(decode(499, 510, 7391));
            } catch (JSONException e) {
                Logger.log(e);
            }
        }
        return false;
    }

    /**
     * Needs all three: the record is not skipped, hasStatus is true, and the json field read here
     * equals 1. A missing field reads as -1, and a parse error gives false.
     */
    public boolean isConfirmed() {
        if (isSkipped()) {
            return false;
        }
        if (!hasStatus()) {
            return false;
        }
        if (this.json != null) {
            try {
                if (1 == new JSONObject(this.json).optInt(decode(510, 525, 6222), -1)) {
                    return true;
                }
            } catch (JSONException e) {
                Logger.log(e);
            }
        }
        return false;
    }

    public boolean hasStatus() {
        // True for every state except -1 and 1; for example a state of 0 or 2 counts as having a
        // status.
        return (-1 == this.state || 1 == this.state) ? false : true;
    }

    public boolean isModeTwo() {
        // The mode counts only while active is set; an inactive record with mode 2 returns false.
        return this.active && 2 == this.mode;
    }

    public boolean isModeThree() {
        return this.active && 3 == this.mode;
    }

    public boolean isSkipped() {
        return isValidValue(this.tag);
    }

    public Record copy() {
        // The cast result is checked for null before use. Extras is replaced with the result of
        // BaseParams.copyMap, and every other field is left as shallowCopy set it.
        Record record = (Record) super.shallowCopy();
        if (record != null) {
            record.extras = BaseParams.copyMap(this.extras);
        }
        return record;
    }

}
