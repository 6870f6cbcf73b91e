/*
 * Holds one project's remote download settings and a static registry of them keyed by project id.
 * A config is created through createAndFetch, which hands it to a ConfigTask and calls start;
 * copy fills its sections from a JSON object, then strips affixes from mirror addresses. Each
 * mirror list is sorted best score first. A per-list valid count gates selection. Callers use
 * pickIndex or changeIndex to choose a slot, pickHost to read its address, and fail to retire a
 * slot, which zeroes it and lowers that count. mirrorLeft and hasMirrorLeft read the count back.
 */
package com.dev.downloader.model;

import android.text.TextUtils;

import com.dev.downloader.task.ConfigTask;
import com.dev.downloader.utils.LogUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remote Configuer
 */

public class ConfigModel {

    /**
     * Shared registry filled only by append and created lazily there. It stays null until the
     * first append, so getInstance and getAll return null before then.
     */
    private static HashMap<String, ConfigModel> configs;

    public String projectid;
    public String etag;
    public String md5;
    /**
     * Passed to HttpDnsServiceModel.update while copy parses the httpdns list, so it must hold
     * its final value before copy runs.
     */
    public short oversea;
    public boolean useDefault = false;
    public boolean didStateCallback = false;

    public FileSplit fileSplit;

    public Mirror mirror;
    public Removable removable;
    public Resolve resolve;
    public Report report;
    public MultiRange multiRange;

    private ConfigModel(String project) {
        projectid = project;
    }

    /**
     * Each top-level section is optional: a section whose object is absent leaves its field
     * untouched, so a field is non-null only if its section was present. The resolve section also
     * pushes its httpdns list out to HttpDnsServiceModel. construct runs last, after every mirror
     * list exists.
     */
    public void copy(JSONObject jsonObject) {

        JSONObject root;

        root = jsonObject.optJSONObject(decodeString(150,159,-16513));
        if (root != null) {
            fileSplit = new FileSplit();
            // optInt yields 0 when the key is missing, and the int widens into the long field.
            fileSplit.threshold = root.optInt(decodeString(159,168,-29819));
        }

        // Subtracting o1 from o2 sorts by score from highest to lowest, for example scores 3, 9, 5
        // become 9, 5, 3. Index 0 is then the best mirror, which is where changeIndex starts its
        // scan.
        Comparator comparator = new Comparator<Mirror.Item>() {
            @Override
            public int compare(Mirror.Item o1, Mirror.Item o2) {
                return o2.score - o1.score;
            }
        };

        root = jsonObject.optJSONObject(decodeString(168,174,-20625));
        if (root != null) {
            mirror = new Mirror();

            JSONArray jsonArray = null;
            jsonArray = root.optJSONArray(decodeString(180,183,-30210));
            if (jsonArray != null) {
                // Each entry is expected to be a two-element array of address and score. Entries
                // that are not arrays leave an empty slot with no address and a zero score, so the
                // array length equals the JSON length.
                mirror.gph = new Mirror.Item[jsonArray.length()];
                for (int i = 0; i != jsonArray.length(); i++) {
                    JSONArray item = jsonArray.optJSONArray(i);
                    mirror.gph[i] = new Mirror.Item();
                    if (item != null) {
                        mirror.gph[i].address = item.optString(0);
                        mirror.gph[i].score = item.optInt(1);
                    }
                }
                if (mirror.gph.length > 0) {
                    // The valid count starts at the full list length, and fail then lowers it one
                    // retired slot at a time. An empty list keeps the default 0, so selection on
                    // it returns -1.
                    mirror.gphValidCnt = (short) mirror.gph.length;
                    Arrays.sort(mirror.gph, comparator);
                }
            }
            jsonArray = root.optJSONArray(decodeString(183,186,-16937));
            if (jsonArray != null) {
                mirror.gdl = new Mirror.Item[jsonArray.length()];
                for (int i = 0; i != jsonArray.length(); i++) {
                    JSONArray item = jsonArray.optJSONArray(i);
                    mirror.gdl[i] = new Mirror.Item();
                    if (item != null) {
                        mirror.gdl[i].address = item.optString(0);
                        mirror.gdl[i].score = item.optInt(1);
                    }
                }
                if (mirror.gdl.length > 0) {
                    mirror.gdlValidCnt = (short) mirror.gdl.length;
                    Arrays.sort(mirror.gdl, comparator);
                }
            }
            jsonArray = root.optJSONArray(decodeString(186,189,-23573));
            if (jsonArray != null) {
                mirror.gsf = new Mirror.Item[jsonArray.length()];
                for (int i = 0; i != jsonArray.length(); i++) {
                    JSONArray item = jsonArray.optJSONArray(i);
                    mirror.gsf[i] = new Mirror.Item();
                    if (item != null) {
                        mirror.gsf[i].address = item.optString(0);
                        mirror.gsf[i].score = item.optInt(1);
                    }
                }
                if (mirror.gsf.length > 0) {
                    mirror.gsfValidCnt = (short) mirror.gsf.length;
                    Arrays.sort(mirror.gsf, comparator);
                }
            }
            // This list is read with the same key as the resolve section's update list further
            // down.
            jsonArray = root.optJSONArray(decodeString(174,180,-16427));
            if (jsonArray != null) {
                mirror.update = new Mirror.Item[jsonArray.length()];
                for (int i = 0; i != jsonArray.length(); i++) {
                    JSONArray item = jsonArray.optJSONArray(i);
                    mirror.update[i] = new Mirror.Item();
                    if (item != null) {
                        mirror.update[i].address = item.optString(0);
                        mirror.update[i].score = item.optInt(1);
                    }
                }
                if (mirror.update.length > 0) {
                    mirror.updateValidCnt = (short) mirror.update.length;
                    Arrays.sort(mirror.update, comparator);
                }
            }
        }

        root = jsonObject.optJSONObject(decodeString(189,198,-18698));
        if (root != null) {
            removable = new Removable();
            removable.enable = root.optBoolean(decodeString(198,204,-18181));
            // optDouble returns NaN, not 0, when the key is missing, and the cast keeps NaN as a
            // float.
            removable.SlowCDNPercent = (float)root.optDouble(decodeString(204,218,-29210));
            removable.SlowCDNSpeed = root.optInt(decodeString(218,230,-16692));
            removable.SlowCDNTime = root.optInt(decodeString(230,241,-20021));
        }

        root = jsonObject.optJSONObject(decodeString(241,248,-18687));
        if (root != null) {
            resolve = new Resolve();

            JSONArray jsonArray = null;
            jsonArray = root.optJSONArray(decodeString(174,180,-16427));
            if (jsonArray != null) {
                resolve.update = new String[jsonArray.length()];
                for (int i = 0; i != jsonArray.length(); i++) {
                    resolve.update[i] = jsonArray.optString(i);
                }
            }
            jsonArray = root.optJSONArray(decodeString(248,255,-20125));
            if (jsonArray != null) {
                resolve.httpdns = new String[jsonArray.length()];
                for (int i = 0; i != jsonArray.length(); i++) {
                    resolve.httpdns[i] = jsonArray.optString(i);
                }
                // The list is passed on only when the array is present, together with oversea as
                // currently set on this instance.
                HttpDnsServiceModel.update(oversea, resolve.httpdns);
            }
        }

        root = jsonObject.optJSONObject(decodeString(255,261,-20842));
        if (root != null) {
            report = new Report();
            // Unlike the other enable flags, which default to false, reporting stays on when the
            // key is absent.
            report.enable = root.optBoolean(decodeString(198,204,-18181),true);
            report.url = root.optString(decodeString(261,264,-29299));
        }

        root = jsonObject.optJSONObject(decodeString(264,274,-17141));
        if (root != null) {
            multiRange = new MultiRange();
            multiRange.enable = root.optBoolean(decodeString(198,204,-18181));
        }

        // This runs after every list has been filled and sorted, so affixes are stripped from the
        // sorted entries. Sort order is by score, so the stripping does not change it.
        construct();
    }

    // Strips the configured prefix and suffix from every mirror address.
    private void construct() {
        if (mirror != null) {
            String replaceEnd = decodeString(25,32,17222);
            String replaceBegin = decodeString(32,40,28474);
            if (mirror.gdl != null) {
                for (Mirror.Item item : mirror.gdl) {
                    if (!TextUtils.isEmpty(item.address)) {
                        item.address = item.address.replace(replaceBegin, "").replace(replaceEnd, "");
                    }
                }
            }
            if (mirror.gph != null) {
                for (Mirror.Item item : mirror.gph) {
                    if (!TextUtils.isEmpty(item.address)) {
                        item.address = item.address.replace(replaceBegin, "").replace(replaceEnd, "");
                    }
                }
            }
            if (mirror.gsf != null) {
                for (Mirror.Item item : mirror.gsf) {
                    if (!TextUtils.isEmpty(item.address)) {
                        item.address = item.address.replace(replaceBegin, "").replace(replaceEnd, "");
                    }
                }
            }
            if (mirror.update != null) {
                for (Mirror.Item item : mirror.update) {
                    if (!TextUtils.isEmpty(item.address)) {
                        item.address = item.address.replace(replaceBegin, "").replace(replaceEnd, "");
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty id, for an unknown id, or when nothing has been appended yet.
     */
    public static ConfigModel getInstance(String projectid) {
        if (configs == null) {
            return null;
        }
        if (TextUtils.isEmpty(projectid)) {
            return null;
        }
        return configs.get(projectid);
    }

    /**
     * Returns the map's live values view rather than a snapshot, so later appends show up in it.
     */
    public static Collection<ConfigModel> getAll() {
        if (configs == null) {
            return null;
        }
        return configs.values();
    }

    /**
     * Registers this instance under its projectid. An instance appended with an id already in the
     * map replaces the earlier one.
     */
    public void append() {
        if (configs == null) {
            configs = new HashMap();
        }
        configs.put(projectid, this);
    }

    /**
     * Only the first key contained in part selects a list, and an out-of-range index makes the
     * call a no-op. The slot is cleared rather than removed, so indices of the other slots stay
     * stable. Its empty address and zero score make both selection methods skip it from then on.
     */
    public void fail( String part, int index ) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (mirror == null) {
            return;
        }
        if (part.contains(decodeString(274,279,-11646))
                && mirror.gph != null && index >= 0 && index < mirror.gph.length) {
            if (mirror.gph[index].address != null) {
                mirror.gphValidCnt--;
            }
            mirror.gph[index].address = null;
            mirror.gph[index].score = 0;
        }
        else if ( part.contains(decodeString(279,284,-15212))
                && mirror.gdl != null && index >= 0 && index < mirror.gdl.length) {
            if (mirror.gdl[index].address != null) {
                mirror.gdlValidCnt--;
            }
            mirror.gdl[index].address = null;
            mirror.gdl[index].score = 0;
        }
        else if ( part.contains(decodeString(284,289,-9022))
                && mirror.gsf != null && index >= 0 && index < mirror.gsf.length) {
            if (mirror.gsf[index].address != null) {
                mirror.gsfValidCnt--;
            }
            mirror.gsf[index].address = null;
            mirror.gsf[index].score = 0;
        }
        else if ( part.contains(decodeString(289,297,-13973))
                && mirror.update != null && index >= 0 && index < mirror.update.length) {
            if (mirror.update[index].address != null) {
                mirror.updateValidCnt--;
            }
            mirror.update[index].address = null;
            mirror.update[index].score = 0;
        }
    }

    public boolean hasMirrorLeft(String part) {
        return mirrorLeft(part) > 0;
    }

    /**
     * Returns the valid count of the first matching list that exists, or 0 when part is empty, no
     * mirror section was parsed, or no key matches.
     */
    public int mirrorLeft(String part) {
        if (TextUtils.isEmpty(part)) {
            return 0;
        }
        if (mirror == null) {
            return 0;
        }
        if (part.contains(decodeString(297,302,-29741))) {
            if (mirror.gph != null) {
                return mirror.gphValidCnt;
            }
        }
        if ( part.contains(decodeString(302,307,-25948))) {
            if (mirror.gdl != null) {
                return mirror.gdlValidCnt;
            }
        }
        if ( part.contains(decodeString(307,312,-28467))) {
            if (mirror.gsf != null) {
                return mirror.gsfValidCnt;
            }
        }
        if ( part.contains(decodeString(312,320,-28119))) {
            if (mirror.update != null) {
                return mirror.updateValidCnt;
            }
        }
        return 0;
    }

    /**
     * Builds a config keyed by the base model's project id, passes it to a new ConfigTask and
     * starts the task. The config is returned right away and is not added to the registry here.
     */
    public static ConfigModel createAndFetch(BaseModel baseModel) {
        ConfigModel configModel = new ConfigModel(baseModel.projectid);
        configModel.fetch(baseModel);
        return configModel;
    }

    /**
     * Reads the identifying fields from the JSON object and hands them to a ConfigTask through
     * fetch. If anything throws, including a null argument, the error is logged and the return is
     * whatever was built so far, which is null when the failure comes before construction.
     */
    public static ConfigModel createAndFetch(JSONObject jsonObject) {
        ConfigModel configModel = null;
        try {
            String projectid = jsonObject.optString(decodeString(40,49,29146));
            // A missing oversea key becomes -1 rather than 0.
            final short oversea = (short) jsonObject.optInt(decodeString(49,56,28005), -1);
            final String etag = jsonObject.optString(decodeString(56,65,29584));
            final String md5 = jsonObject.optString(decodeString(65,68,27661));
            configModel = new ConfigModel(projectid);
            configModel.fetch(projectid,oversea,etag,md5);
        } catch (Exception e) {
            LogUtil.e(decodeString(90,102,26402),decodeString(68,90,28519) + e);
        }
        return configModel;
    }

    private void fetch(BaseModel baseModel) {
        new ConfigTask(this,baseModel).start();
    }

    private void fetch(String project, short oversea, String etag, String md5) {
        new ConfigTask(this,project,oversea,etag,md5).start();
    }

    /**
     * Dispatches to the static pickIndex for the first list whose key part contains and whose
     * bounds hold index. It returns -1 when part is empty, no mirror section exists, no list
     * matches, or index is out of range.
     */
    public short pickIndex(String part, short index, MirrorBit bit) {
        if (TextUtils.isEmpty(part)) {
            return -1;
        }
        if (mirror == null) {
            return -1;
        }
        if (part.contains(decodeString(343,348,-31548))) {
            if (mirror.gph != null && index >= 0 && index < mirror.gph.length) {
                return pickIndex(mirror.gph,index, mirror.gphValidCnt, bit);
            }
        }
        if ( part.contains(decodeString(348,353,-22658))) {
            if (mirror.gdl != null && index >= 0 && index < mirror.gdl.length) {
                return pickIndex(mirror.gdl,index, mirror.gdlValidCnt, bit);
            }
        }
        if ( part.contains(decodeString(353,358,-22902))) {
            if (mirror.gsf != null && index >= 0 && index < mirror.gsf.length) {
                return pickIndex(mirror.gsf,index, mirror.gsfValidCnt, bit);
            }
        }
        if ( part.contains(decodeString(358,366,-18037))) {
            if (mirror.update != null && index >= 0 && index < mirror.update.length) {
                return pickIndex(mirror.update,index, mirror.updateValidCnt, bit);
            }
        }
        return -1;
    }

    /**
     * Unlike pickIndex, this does not bounds-check index against the list. It only needs the list
     * to exist, because the static helper ignores the index apart from rejecting negatives.
     */
    public short changeIndex(String part, int index, MirrorBit bit) {
        if (TextUtils.isEmpty(part)) {
            return -1;
        }
        if (mirror == null) {
            return -1;
        }
        if (part.contains(decodeString(127,132,-10464))) {
            if (mirror.gph != null) {
                return changeIndex(mirror.gph,index, mirror.gphValidCnt, bit);
            }
        }
        if ( part.contains(decodeString(132,137,-6637))) {
            if (mirror.gdl != null) {
                return changeIndex(mirror.gdl,index, mirror.gdlValidCnt, bit);
            }
        }
        if ( part.contains(decodeString(137,142,-7986))) {
            if (mirror.gsf != null) {
                return changeIndex(mirror.gsf,index, mirror.gsfValidCnt, bit);
            }
        }
        if ( part.contains(decodeString(142,150,-3446))) {
            if (mirror.update != null) {
                return changeIndex(mirror.update,index, mirror.updateValidCnt, bit);
            }
        }
        return -1;
    }

    /**
     * Returns the raw address stored at the slot. After fail has retired that slot this is null,
     * so callers cannot rely on a non-null result even for a valid index.
     */
    public String pickHost(String part, int index) {
        if (TextUtils.isEmpty(part)) {
            return null;
        }
        if (mirror == null) {
            return null;
        }
        if (part.contains(decodeString(320,325,-3969))) {
            if (mirror.gph != null && index >= 0 && index < mirror.gph.length) {
                return mirror.gph[index].address;
            }
        }
        if ( part.contains(decodeString(325,330,-7283))) {
            if (mirror.gdl != null && index >= 0 && index < mirror.gdl.length) {
                return mirror.gdl[index].address;
            }
        }
        if (part.contains(decodeString(330,335,-5953))) {
            if (mirror.gsf != null && index >= 0 && index < mirror.gsf.length) {
                return mirror.gsf[index].address;
            }
        }
        if (part.contains(decodeString(335,343,-1813))) {
            if (mirror.update != null && index >= 0 && index < mirror.update.length) {
                return mirror.update[index].address;
            }
        }
        return null;
    }

    /**
     * Keeps the caller's current slot while it still has an address and a positive score.
     * Otherwise it falls back to changeIndex. For example, with index 1 retired by fail, the
     * result is the first non-retired slot the bit set does not mark. The bit set is not consulted
     * for a slot that is still usable.
     */
    private static short pickIndex(Mirror.Item[] items, short index, int cnt, final MirrorBit bit) {
        if (items == null) {
            LogUtil.e(decodeString(102,108,-31736),decodeString(108,127,-19079));
            return -1;
        }
        if (cnt <= 0) {
            return -1;
        }
        if (index >= items.length) {
            return -1;
        }
        if (index < 0) {
            return -1;
        }
        // A zero score means a retired slot, and negative scores from the config are treated the
        // same way.
        if (TextUtils.isEmpty(items[index].address) || items[index].score <= 0) {
            return changeIndex(items, index, cnt, bit);
        }
        return index;
    }

    /**
     * Scans from the start of the score-sorted list rather than from index, so the result is the
     * best-scoring usable slot that bit.get does not mark. It returns -1 when the count is zero or
     * below, index is negative, or every slot is excluded.
     */
    private static short changeIndex(Mirror.Item[] items, int index, int cnt, final MirrorBit bit) {
        if (items == null) {
            LogUtil.e(decodeString(0,6,-2740),decodeString(6,25,-3747));
            return -1;
        }
        if (cnt <= 0) {
            return -1;
        }
        if (index < 0) {
            return -1;
        }
        // First usable mirror not already marked in the bit set
        short i;
        // Example: for scores 9, 4, 2 with slot 0 marked in bit, the scan skips 0 and stops at 1.
        // A null bit excludes nothing.
        for (i = 0; i < items.length; i++) {
            if (bit != null && bit.get(i)) {
                continue;
            }
            if (TextUtils.isEmpty(items[i].address)) {
                continue;
            }
            if (items[i].score <= 0) {
                continue;
            }
            break;
        }
        // The loop ran off the end, meaning every slot was marked, empty or had a score of zero or
        // below.
        if (i >= items.length) {
            return -1;
        }
        return i;
    }

    /**
     * True when no resolve section was parsed, its httpdns key was absent, or the array was empty.
     */
    public boolean isHttpDnsResolveEmpty() {
        if (resolve == null) {
            return true;
        }
        if (resolve.httpdns == null) {
            return true;
        }
        if (resolve.httpdns.length <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The four lists are parallel categories, each with its own valid count, selected by substring
     * keys in the public methods.
     */
    public static final class Mirror {
        /**
         * These counts start at 0 and are set to the list length only for non-empty lists. fail
         * decrements them.
         */
        public short gphValidCnt = 0;
        public short gdlValidCnt = 0;
        public short gsfValidCnt = 0;
        public short updateValidCnt = 0;
        public Item[] gph;
        public Item[] gdl;
        public Item[] gsf;
        public Item[] update;
        /**
         * Address plus ranking score. A null address and a score of 0 mark a slot retired by fail.
         */
        public static final class Item {
            public String address;
            public int score;
        }
    }

    /**
     * Parsed from its section by copy. A missing percent key becomes NaN, while the integer fields
     * default to 0.
     */
    public static final class Removable {
        public boolean enable;
        public float SlowCDNPercent;
        public int SlowCDNSpeed;
        public int SlowCDNTime;
    }

    /**
     * The update list here is what DnsModel.construct turns into a per-project cursor. The
     * httpdns list feeds HttpDnsServiceModel.
     */
    public static final class Resolve {
        public String[] update;
        public String[] httpdns;
    }

    public static final class Report {
        public boolean enable;
        public String url;
    }

    public static final class MultiRange {
        public boolean enable;
    }

    /**
     * Parsed from an int value in copy, so the threshold never exceeds the int range.
     */
    public static final class FileSplit {
        public long threshold;
    }

    /**
     * Shared character table: every key and log text in this class is a slice of it selected by
     * decodeString.
     */
    private static short[] encodedStrings={-2815,-2779,-2754,-2754,-2781,-2754,-3788,-3789,-3797,-3780,-3791,-3788,-3783,-3715,-3792,-3788,-3793,-3793,-3790,-3793,-3715,-3788,-3799,-3784,-3792,17198,17202,17202,17206,17276,17257,17257,28498,28494,28494,28490,28489,28416,28437,28437,29098,29096,29109,29104,29119,29113,29102,29107,29118,27914,27923,27904,27927,27926,27904,27908,29683,29695,29694,29686,29689,29687,29669,29666,29692,27752,27747,27771,28420,28437,28418,28422,28435,28418,28454,28425,28419,28449,28418,28435,28420,28431,28487,28418,28437,28437,28424,28437,28509,28487,26465,26445,26444,26436,26443,26437,26479,26445,26438,26439,26446,26384,-31675,-31647,-31622,-31622,-31641,-31622,-19184,-19177,-19185,-19176,-19179,-19184,-19171,-19111,-19180,-19184,-19189,-19189,-19178,-19189,-19111,-19184,-19187,-19172,-19180,-10482,-10425,-10416,-10424,-10482,-6595,-6540,-6537,-6529,-6595,-7968,-8023,-8003,-8024,-7968,-3420,-3329,-3334,-3346,-3349,-3330,-3345,-3420,-16583,-16618,-16621,-16614,-16596,-16625,-16621,-16618,-16629,-29711,-29715,-29705,-29728,-29706,-29715,-29718,-29719,-29727,-20702,-20730,-20707,-20707,-20736,-20707,-16480,-16475,-16463,-16460,-16479,-16464,-30311,-30322,-30314,-16976,-16973,-16965,-23668,-23656,-23667,-18780,-18797,-18789,-18791,-18816,-18793,-18796,-18790,-18797,-18274,-18283,-18278,-18279,-18281,-18274,-29259,-29302,-29303,-29295,-29275,-29278,-29272,-29258,-29309,-29292,-29307,-29309,-29304,-29294,-16737,-16736,-16733,-16709,-16753,-16760,-16766,-16737,-16708,-16727,-16727,-16728,-20072,-20057,-20060,-20036,-20088,-20081,-20091,-20065,-20062,-20058,-20050,-18605,-18588,-18574,-18578,-18579,-18569,-18588,-20213,-20201,-20201,-20205,-20217,-20211,-20208,-20796,-20749,-20762,-20743,-20764,-20766,-29192,-29185,-29215,-17082,-17026,-17049,-17025,-17054,-17063,-17046,-17051,-17044,-17042,-11604,-11547,-11534,-11542,-11604,-15174,-15117,-15120,-15112,-15174,-8980,-9051,-9039,-9052,-8980,-14011,-14050,-14053,-14065,-14070,-14049,-14066,-14011,-29699,-29772,-29789,-29765,-29699,-25974,-25917,-25920,-25912,-25974,-28445,-28502,-28482,-28501,-28445,-28153,-28068,-28071,-28083,-28088,-28067,-28084,-28153,-4015,-4072,-4081,-4073,-4015,-7261,-7190,-7191,-7199,-7261,-5999,-5928,-5940,-5927,-5999,-1851,-1890,-1893,-1905,-1910,-1889,-1906,-1851,-31510,-31581,-31564,-31572,-31510,-22704,-22759,-22758,-22766,-22704,-22876,-22803,-22791,-22804,-22876,-18011,-17922,-17925,-17937,-17942,-17921,-17938,-18011};
    /**
     * Builds a string from the half-open slice of encodedStrings between start and end, XORing
     * each element with sub and narrowing the result to a char. The range must lie inside the
     * table or indexing throws.
     */
    private static String decodeString(int start, int end, int sub) {
        char[] charArray = new char[end-start];
        for(int i = 0; i < end - start; i++) {
            charArray[i] = (char)(encodedStrings[start + i]^sub);
        }
        return new String(charArray);
    }
}
