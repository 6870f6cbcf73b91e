/*
 * Builds a download-job settings object from a JSON object: newInstance reads each key with a
 * default, clamps or derives some values, copies an optional nested object, flags an unusable type
 * and clears a non-HTTPS config URL. After construction, fetchConfig may attach a per-project
 * ConfigModel, and the type predicates sort the job into categories. Every key name and log label
 * comes from decodeString, which slices one shared static table of shorts, so each string literal
 * appears as a start index, an end index and a key.
 */
package com.dev.downloader.model;

import android.net.Uri;
import android.text.TextUtils;

import com.dev.downloader.constant.DownloadType;
import com.dev.downloader.constant.ThreadMode;
import com.dev.downloader.utils.CpuCoreUtil;
import com.dev.downloader.utils.DownloadTypeUtil;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.Untitles;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 基类模型
 */
public class BaseModel {

    /**
     * Each string is one contiguous slice of this table, and the callers' ranges run back to back
     * from 0 to 914 with no gaps or overlaps. Lengthening or shortening any slice shifts every
     * later start and end index, so all callers after it would need new numbers.
     */
    private static short[] encodedStrings = {-7865, -7872, -7848, -7857, -7870, -7865, -7862, -7922, -7859, -7871, -7872, -7864, -7865, -7863, -7845, -7844, -7870, -7916, -7922, -3520, -3485, -3471, -3481, -3505, -3475, -3482, -3481, -3474, 1440, 1442, 1471, 1466, 1461, 1459, 1444, 1465, 1460, 499, 493, 482, 493, 491, 490, 488, 509, 4910, 4904, 4911, 4927, 6877, 6878, 6870, 6878, 6849, 6868, 6879, 3723, 3730, 3713, 3734, 3735, 3713, 3717, 7812, 7823, 7831, 7822, 7820, 7823, 7809, 7812, 7817, 7812, 2684, 2656, 2682, 2669, 2665, 2668, 2662, 2685, 2661, 5784, 5785, 5762, 5763, 5765, 5779, 5781, 5778, 5784, 1610, 1616, 1617, 1606, 1613, 1606, 1620, 5383, 5386, 5379, 5398, 5172, 5176, 5177, 5169, 5182, 5168, 5154, 5157, 5179, 2496, 2507, 2501, 3434, 3427, 3378, 4097, 4106, 4123, 4120, 4096, 4125, 4100, 4144, 4123, 4102, 4098, 4106, 4096, 4122, 4123, 4921, 4917, 4916, 4916, 4927, 4921, 4910, 4869, 4910, 4915, 4919, 4927, 4917, 4911, 4910, 7927, 7904, 7908, 7905, 7898, 7921, 7916, 7912, 7904, 7914, 7920, 7921, 5076, 5086, 5059, 5103, 5060, 5081, 5085, 5077, 5087, 5061, 5060, 8383, 8381, 8358, 8352, 8381, 8358, 8379, 8374, 7407, 7410, 7410, 7401, 7405, 7420, 7401, 7413, 3743, 3714, 3714, 3737, 3736, 3743, 3713, 608, 610, 623, 623, 609, 610, 608, 616, 604, 618, 621, 631, 614, 625, 629, 610, 623, 1079, 1056, 1073, 1079, 1084, 4415, 4408, 4400, 4405, 4406, 4399, 4412, 4395, 8302, 8317, 8305, 8305, 8307, 8312, 8313, 702, 685, 673, 672, 677, 673, 677, 696, 4908, 4903, 4927, 3148, 3143, 3143, 3142, 3152, 3143, 3140, 3152, 3143, 3153, 3146, 3507, 3515, 3500, 3513, 3515, 3507, 3505, 3514, 3515, 3969, 3977, 3998, 3979, 3977, 3999, 3996, 3981, 3983, 3977, 3377, 3385, 3374, 3387, 3385, 3377, 3389, 3364, 8649, 8641, 8662, 8643, 8641, 8642, 8653, 8648, 8641, 13, 15, 2, 2, 12, 15, 13, 5, 49, 8, 7, 0, 7, 29, 6, 49, 8, 7, 2, 26, 11, 28, 8069, 8071, 8074, 8074, 8068, 8071, 8069, 8077, 8121, 8064, 8079, 8072, 8079, 8085, 8078, 8121, 8079, 8072, 8082, 8067, 8084, 8080, 8071, 8074, 1495, 1493, 1496, 1496, 1494, 1493, 1495, 1503, 1515, 1490, 1501, 1498, 1501, 1479, 1500, 1515, 1495, 1499, 1473, 1498, 1472, 6625, 6634, 6642, 6635, 6633, 6636, 6646, 6641, 247, 248, 253, 244, 253, 248, 226, 229, 8006, 8028, 8015, 8016, 374, 378, 352, 379, 353, 8248, 8241, 8241, 8228, 8242, 8227, 2479, 2488, 2479, 2471, 2466, 2479, 2476, 2466, 2475, 2449, 2493, 2494, 2479, 2477, 2475, 2449, 2466, 2475, 2472, 2490, 5966, 5960, 5982, 5961, 5915, 5983, 5982, 5981, 5978, 5966, 5975, 5967, 5915, 5976, 5972, 5973, 5981, 5970, 5980, 3754, 3756, 3770, 3757, 3839, 3763, 3760, 3772, 3774, 3763, 3839, 3772, 3760, 3761, 3769, 3766, 3768, 6806, 6837, 6823, 6833, 6809, 6843, 6832, 6833, 6840, -21204, -21219, -21234, -21219, -21231, -21233, -21156, -21236, -21234, -21229, -21226, -21223, -21217, -21240, -21227, -21224, -21183, -20226, -20238, -20315, -20293, -20300, -20293, -20291, -20292, -20290, -20309, -20241, -23689, -23685, -23753, -23756, -23748, -23756, -23765, -23746, -23755, -23706, -20735, -20723, -20670, -20645, -20664, -20641, -20642, -20664, -20660, -20720, -24526, -24514, -24454, -24463, -24471, -24464, -24462, -24463, -24449, -24454, -24457, -24454, -24541, -17161, -17157, -17233, -17229, -17239, -17218, -17222, -17217, -17227, -17234, -17226, -17178, -20625, -20637, -20694, -20688, -20687, -20698, -20691, -20698, -20684, -20610, -26958, -26946, -26902, -26905, -26898, -26885, -26973, -17572, -17584, -17645, -17633, -17634, -17642, -17639, -17641, -17659, -17662, -17636, -17587, -19454, -19442, -19379, -19386, -19384, -19437, -21115, -21111, -21049, -21044, -21027, -21026, -21050, -21029, -21054, -20995, -21056, -21052, -21044, -21050, -21028, -21027, -21100, -20813, -20801, -20740, -20752, -20751, -20751, -20742, -20740, -20757, -20789, -20746, -20750, -20742, -20752, -20758, -20757, -20830, -28275, -28287, -28205, -28220, -28224, -28219, -28171, -28216, -28212, -28220, -28210, -28204, -28203, -28260, -20105, -20101, -20161, -20171, -20184, -20209, -20174, -20170, -20162, -20172, -20178, -20177, -20122, -20348, -20344, -20264, -20262, -20287, -20281, -20262, -20287, -20260, -20271, -20331, -17466, -17462, -17512, -17531, -17531, -17506, -17510, -17525, -17506, -17534, -17449, -18184, -18188, -18266, -18245, -18245, -18272, -18271, -18266, -18243, -18199, -22269, -22257, -22196, -22194, -22205, -22205, -22195, -22194, -22196, -22204, -22170, -22207, -22181, -22198, -22179, -22183, -22194, -22205, -22254, -17927, -17931, -18009, -18000, -18015, -18009, -18004, -17944, -26756, -26768, -26826, -26831, -26823, -26820, -26817, -26842, -26827, -26846, -26771, -23695, -23683, -23761, -23748, -23760, -23760, -23758, -23751, -23752, -23712, -17929, -17925, -18007, -17990, -17994, -17993, -17998, -17994, -17998, -18001, -17946, -18294, -18298, -18237, -18232, -18224, -18277, -19077, -19081, -19143, -19150, -19150, -19149, -19163, -19150, -19151, -19163, -19150, -19164, -19137, -19094, -18821, -18825, -18892, -18890, -18885, -18885, -18891, -18890, -18892, -18884, -18927, -18882, -18887, -18882, -18908, -18881, -18927, -18882, -18885, -18909, -18894, -18907, -18838, -19322, -19318, -19255, -19253, -19258, -19258, -19256, -19253, -19255, -19263, -19220, -19261, -19260, -19261, -19239, -19262, -19229, -19260, -19234, -19249, -19240, -19236, -19253, -19258, -19305, -17875, -17887, -17822, -17824, -17811, -17811, -17821, -17824, -17822, -17814, -17849, -17816, -17809, -17816, -17806, -17815, -17854, -17810, -17804, -17809, -17803, -17860, -20602, -20598, -20537, -20529, -20520, -20531, -20529, -20537, -20539, -20530, -20529, -20585, -16677, -16681, -16742, -16750, -16763, -16752, -16750, -16764, -16761, -16746, -16748, -16750, -16694, -16716, -16712, -16651, -16643, -16662, -16641, -16643, -16651, -16647, -16672, -16731, -28664, -28668, -28599, -28607, -28586, -28605, -28607, -28606, -28595, -28600, -28607, -28647, -21201, -21213, -21145, -21137, -21129, -21179, -21142, -21137, -21146, -21137, -21142, -21136, -21129, -21186, -17718, -17722, -17790, -17782, -17774, -17739, -17777, -17764, -17789, -17701, -24167, -24171, -24111, -24103, -24127, -24074, -24102, -24128, -24101, -24127, -24184, -21520, -21508, -21576, -21584, -21592, -21613, -21574, -21574, -21585, -21575, -21592, -21535, -20801, -20836, -20850, -20840, -20816, -20846, -20839, -20840, -20847, 19988, 20023, 20005, 20019, 19995, 20025, 20018, 20019, 20026};

    /**
     * Static initializers run in textual order, so the table must stay declared above this field
     * or decodeString would read a null array.
     */
    private static String TAG = decodeString(905, 914, 20054);

    /**
     * The three dlt fields and dltFilelist keep these initial values unless the nested object read
     * in newInstance is present.
     */
    public long dltSize = 0;

    public int dltCount = 0;

    public int dltOffset = 0;

    public boolean isrenew;

    public boolean logopen;

    public String projectid;

    public String downloadid;

    public boolean wifionly;

    /**
     * Set to -1 when the key is absent, so isOversea (which needs a value above zero) treats both
     * absent and 0 as false.
     */
    public short oversea;

    public String configurl;

    public String chf;

    public int connectTimeout;

    public int networkTimeout;

    public int readTimeout;

    public int dnsTimeout;

    public short priority;

    public String rootpath;

    public Uri rooturi;

    public short retry;

    public short failover;

    public boolean rammode;

    public int ramlimit;

    public String env;

    public boolean mergemode;

    public int mergespace;

    public int mergemax;

    public int mergefile;

    public String dltFilelist = null;

    public boolean notusecdn;

    public int netlimit = 0;

    public ConfigModel config = null;

    /**
     * Protected and exposed only through getType; newInstance sets it, and invalidInitType is
     * derived from it.
     */
    protected String type;

    public boolean needrefresh;

    public boolean dltValid = true;

    public int callbackInterval;

    public int callbackFinishInterval;

    public int callbackFinishCount;

    public short threadnum;

    public boolean callbackFinishFilter;

    public long availableSpaceLeft;

    /**
     * True when type is empty or rejected by DownloadTypeUtil.isValidBaseType; newInstance
     * computes it once, so later changes to type do not update it.
     */
    public boolean invalidInitType = false;

    /**
     * Private, so instances come only from newInstance, which fills every field from JSON.
     */
    private BaseModel(){}

    /**
     * Reads fields in order, and two of them depend on earlier ones: the group-callback defaults
     * need mergemode, and checkUrl runs last so that it sees configurl. Missing string keys come
     * back from optString as an empty string, and missing numeric keys take the defaults given
     * here.
     */
    public static BaseModel newInstance(JSONObject data) {
        BaseModel model = new BaseModel();
        model.projectid = data.optString(decodeString(28, 37, 1488));
        // Boolean flags are true only when the string value matches the slice 45–49 literal,
        // ignoring case. An absent key yields an empty string, so the flag becomes false; the same
        // pattern repeats for logopen, notusecdn, isrenew, rammode, needrefresh, mergemode and
        // callbackFinishFilter.
        model.wifionly = data.optString(decodeString(37, 45, 388)).equalsIgnoreCase(decodeString(45, 49, 4954));
        model.logopen = data.optString(decodeString(49, 56, 6833)).equalsIgnoreCase(decodeString(45, 49, 4954));
        // The int is narrowed to short, so values outside the short range wrap instead of failing.
        model.oversea = (short) data.optInt(decodeString(56, 63, 3812), -1);
        model.downloadid = data.optString(decodeString(63, 73, 7904));
        int globalThreadNum = getGlobalThreadNum();
        // The default is computed from GlobalOptions.mode on every call, so it changes whenever
        // that mode changes, even if the JSON stays the same.
        model.threadnum = (short) data.optInt(decodeString(73, 82, 2568), globalThreadNum);
        model.notusecdn = data.optString(decodeString(82, 91, 5878)).equalsIgnoreCase(decodeString(45, 49, 4954));
        model.isrenew = data.optString(decodeString(91, 98, 1571)).equalsIgnoreCase(decodeString(45, 49, 4954));
        model.type = data.optString(decodeString(98, 102, 5491));
        model.configurl = data.optString(decodeString(102, 111, 5207));
        // Lowercasing with Locale.US keeps the result independent of the device locale; under some
        // locales, such as Turkish, a default-locale lowercase maps letters differently.
        model.chf = data.optString(decodeString(111, 114, 2467), decodeString(114, 117, 3335)).toLowerCase(Locale.US);
        // The three general timeouts default to 30000 and the DNS timeout to 5000, in whatever
        // unit the consumers expect.
        model.networkTimeout = data.optInt(decodeString(117, 132, 4207), 30000);
        model.connectTimeout = data.optInt(decodeString(132, 147, 4954), 30000);
        model.readTimeout = data.optInt(decodeString(147, 159, 7813), 30000);
        model.dnsTimeout = data.optInt(decodeString(159, 170, 5040), 5000);
        short defaultPriority = getDefaultPriority();
        model.priority = (short) data.optInt(decodeString(170, 178, 8399), defaultPriority);
        model.rootpath = data.optString(decodeString(178, 186, 7325));
        String urlstring = data.optString(decodeString(186, 193, 3821));
        // rooturi stays null when the key is absent or empty, so code reading it must handle null.
        if (!TextUtils.isEmpty(urlstring)) {
            model.rooturi = Uri.parse(urlstring);
        }
        model.callbackInterval = data.optInt(decodeString(193, 210, 515), 500);
        // The value is narrowed to short before the lower bound is applied. Absent gives 2, while
        // 0 or -3 give 1, and 70000 wraps to 4464 (70000 − 65536) and is kept. The retry count is
        // therefore never below 1.
        model.retry = (short) Math.max(1, (short) data.optInt(decodeString(210, 215, 1093), 2));
        model.failover = (short) data.optInt(decodeString(215, 223, 4441), 1);
        model.rammode = data.optString(decodeString(223, 230, 8220)).equalsIgnoreCase(decodeString(45, 49, 4954));
        // The default is 33554432, which is 32 × 1024 × 1024.
        model.ramlimit = data.optInt(decodeString(230, 238, 716), 33554432);
        model.env = data.optString(decodeString(238, 241, 4937));
        model.needrefresh = data.optString(decodeString(241, 252, 3106)).equalsIgnoreCase(decodeString(45, 49, 4954));
        model.mergemode = data.optString(decodeString(252, 261, 3550)).equalsIgnoreCase(decodeString(45, 49, 4954));
        model.mergespace = data.optInt(decodeString(261, 271, 4076), 0);
        model.mergemax = data.optInt(decodeString(271, 279, 3420), 500 * 1024);
        // Only an upper cap is applied: 250 becomes 100, absent becomes 0, and negative values
        // pass through unchanged.
        model.mergefile = Math.min(data.optInt(decodeString(279, 288, 8612), 0), 100);
        model.callbackFinishFilter = data.optString(decodeString(288, 310, 110)).equalsIgnoreCase(decodeString(45, 49, 4954));
        // In merge mode the defaults are an interval of 1000 and a count of 20. Outside merge mode
        // both default to 0, so useGroupCallback stays false unless the JSON sets one of them
        // explicitly.
        int finishInterval = model.mergemode ? 1000 : 0;
        model.callbackFinishInterval = data.optInt(decodeString(310, 334, 8166), finishInterval);
        int finishCount = model.mergemode ? 20 : 0;
        model.callbackFinishCount = data.optInt(decodeString(334, 355, 1460), finishCount);
        // When this nested object is absent, dltFilelist stays null and the three counters stay 0.
        // When it is present, missing inner keys give an empty string or 0.
        JSONObject other = data.optJSONObject(decodeString(355, 363, 6533));
        if (other != null) {
            model.dltFilelist = other.optString(decodeString(363, 371, 145));
            model.dltSize = other.optLong(decodeString(371, 375, 7989));
            model.dltCount = other.optInt(decodeString(375, 380, 277));
            model.dltOffset = other.optInt(decodeString(380, 386, 8279));
        }
        // -1 marks that the key was absent, which a real reading of 0 cannot be mistaken for.
        model.availableSpaceLeft = data.optLong(decodeString(386, 406, 2510), -1);
        model.invalidInitType = TextUtils.isEmpty(model.type) || !DownloadTypeUtil.isValidBaseType(model.type);
        // It must run after configurl is assigned, because it may null it out.
        checkUrl(model);
        return model;
    }

    /**
     * Maps the global mode onto a CPU-based thread count: Low uses Low, High uses Good, Extreme
     * uses Performance, and any other mode uses Balance.
     */
    private static int getGlobalThreadNum() {
        switch (GlobalOptions.mode) {
            case Low:
                return CpuCoreUtil.getThreadNum(ThreadMode.Low);
            case High:
                return CpuCoreUtil.getThreadNum(ThreadMode.Good);
            case Extreme:
                return CpuCoreUtil.getThreadNum(ThreadMode.Performance);
            default:
                return CpuCoreUtil.getThreadNum(ThreadMode.Balance);
        }
    }

    /**
     * An empty configurl is left alone. A non-empty one that Untitles.isHttpsUrl rejects is logged
     * at error level with the URL appended, then set to null, so later configuration work sees no
     * URL instead of a non-HTTPS one.
     */
    private static void checkUrl(BaseModel baseModel) {
        if (!TextUtils.isEmpty(baseModel.configurl) && !Untitles.isHttpsUrl(baseModel.configurl)) {
            String msg = decodeString(0, 19, -7890) + baseModel.configurl;
            LogUtil.e(decodeString(19, 28, -3582), msg);
            baseModel.configurl = null;
        }
    }

    /**
     * Does nothing unless DownloadTypeUtil.shouldDoConfig accepts this model, in which case it
     * returns whatever config already holds: null before any fetch. Otherwise it first looks up
     * the shared instance for projectid. It builds and fetches a new one only when none exists or
     * needrefresh is set; if not, it just logs which of two messages applies, based on useDefault.
     * The result is stored in config as well as returned.
     */
    public ConfigModel fetchConfig() {
        if (DownloadTypeUtil.shouldDoConfig(this)) {
            this.config = ConfigModel.getInstance(projectid);
            if (this.config == null || this.needrefresh) {
                this.config = ConfigModel.createAndFetch(this);
            } else {
                String src = this.config.useDefault ? decodeString(406, 425, 5947) : decodeString(425, 442, 3807);
                LogUtil.i(decodeString(442, 451, 6868), src);
            }
        }
        return this.config;
    }

    /**
     * Package-visible default used when the JSON omits the priority key.
     */
    static short getDefaultPriority() {
        return 5;
    }

    /**
     * True for an Other type (matched ignoring case), for any job with notusecdn set, and for any
     * job without a projectid. Because optString yields an empty string when the key is absent, a
     * JSON object with no project id always counts as Other.
     */
    public boolean isOtherType() {
        return (!TextUtils.isEmpty(type) && DownloadType.Other.value.equalsIgnoreCase(type)) || notusecdn || TextUtils.isEmpty(projectid);
    }

    /**
     * Update and List both count as list types; the match ignores case, and an empty type is never
     * a list.
     */
    public boolean isListType() {
        return !TextUtils.isEmpty(type) && (DownloadType.Update.value.equalsIgnoreCase(type) || DownloadType.List.value.equalsIgnoreCase(type));
    }

    /**
     * Gdl, Gph, Gsf and Patch all count as patch types, matched ignoring case.
     */
    public boolean isPatchType() {
        return !TextUtils.isEmpty(type) && (DownloadType.Gdl.value.equalsIgnoreCase(type) || DownloadType.Gph.value.equalsIgnoreCase(type) || DownloadType.Gsf.value.equalsIgnoreCase(type) || DownloadType.Patch.value.equalsIgnoreCase(type));
    }

    public boolean isOversea() {
        return oversea > 0;
    }

    /**
     * True when either finish setting is positive, so with the merge-mode defaults from
     * newInstance (20 and 1000) it returns true.
     */
    public boolean useGroupCallback() {
        return callbackFinishCount > 0 || callbackFinishInterval > 0;
    }

    public String getType() {
        return type;
    }

    /**
     * Writes every setting as label/value pairs in one info-level log line. The labels come from
     * the adjacent slices 451–896, so adding a field means adding a slice and renumbering every
     * slice after it.
     */
    public void print() {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeString(451, 468, -21124)).append(projectid).append(decodeString(468, 479, -20270)).append(wifionly).append(decodeString(479, 489, -23717)).append(logopen).append(decodeString(489, 499, -20691)).append(oversea).append(decodeString(499, 512, -24546)).append(downloadid).append(decodeString(512, 524, -17189)).append(threadnum).append(decodeString(524, 534, -20669)).append(isrenew).append(decodeString(534, 541, -26978)).append(type).append(decodeString(541, 553, -17552)).append(configurl).append(decodeString(553, 559, -19410)).append(chf).append(decodeString(559, 576, -21079)).append(networkTimeout).append(decodeString(576, 593, -20833)).append(connectTimeout).append(decodeString(593, 607, -28255)).append(readTimeout).append(decodeString(607, 620, -20133)).append(dnsTimeout).append(decodeString(620, 631, -20312)).append(priority).append(decodeString(631, 642, -17430)).append(rootpath).append(decodeString(642, 652, -18220)).append(rooturi).append(decodeString(652, 671, -22225)).append(callbackInterval).append(decodeString(671, 679, -17963)).append(retry).append(decodeString(679, 690, -26800)).append(failover).append(decodeString(690, 700, -23715)).append(rammode).append(decodeString(700, 711, -17957)).append(ramlimit).append(decodeString(711, 717, -18266)).append(env).append(decodeString(717, 731, -19113)).append(needrefresh).append(decodeString(731, 754, -18857)).append(callbackFinishFilter).append(decodeString(754, 779, -19286)).append(callbackFinishInterval).append(decodeString(779, 801, -17919)).append(callbackFinishCount).append(decodeString(801, 813, -20566)).append(mergemode).append(decodeString(813, 826, -16649)).append(mergespace).append(decodeString(826, 837, -16744)).append(mergemax).append(decodeString(837, 849, -28636)).append(mergefile).append(decodeString(849, 863, -21245)).append(dltFilelist).append(decodeString(863, 873, -17690)).append(dltSize).append(decodeString(873, 884, -24139)).append(dltCount).append(decodeString(884, 896, -21540)).append(dltOffset);
        LogUtil.i(decodeString(896, 905, -20739), sb.toString());
    }

    /**
     * Character i is the table entry at startPos + i XORed with xorKey, and the char cast keeps
     * the low 16 bits. endPos is exclusive, so decodeString(45, 49, 4954) reads exactly four
     * entries, indices 45 to 48. Negative keys work because both operands are sign-extended before
     * the XOR, and a range past the table end throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int startPos, int endPos, int xorKey) {
        int length = endPos - startPos;
        char[] decodedChars = new char[length];
        for (int i = 0; i < length; i++) {
            decodedChars[i] = (char)(encodedStrings[startPos + i] ^ xorKey);
        }
        return new String(decodedChars);
    }
}
