/*
 * Collects per-group download statistics and renders them as two JSON reports: one when a group
 * starts and one when it ends. newInstance binds a report to a GroupTask, totals its item sizes
 * and links every ItemTask back to it. Other code updates the public counters and fields while the
 * download runs. getEndJson reuses the start payload and adds status, DNS results, byte, time and
 * speed figures, and a success ratio. Every JSON key and log text comes from decryptString slicing
 * the shared short table with a per-string key.
 */
package com.dev.downloader.model;

import com.dev.downloader.DownloadManager;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.UniBaseUtil;
import com.dev.downloader.utils.Untitles;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Created only through newInstance, so every report is bound to a GroupTask whose items point back
 * to it.
 */
public class ReportInfo {
    private static final String TAG = ReportInfo.class.getSimpleName();
    public String orbit_id;
    public String transid;
    public String udid;
    public String os_name;
    public String os_ver;
    public String mobile_type;
    public String timezone;
    public String project;
    /**
     * Fields that start as empty strings still appear in the report when never set, because putOpt
     * skips only null values; transid, udid and the other null-initialised strings are left out
     * until assigned.
     */
    public String unisdk_ver = "";
    public String app_channel = "";
    public String udt_ver;
    public String areazone;
    public String network = "";
    public String network_isp = "";
    public String dl_params_type;
    public int dl_files;
    public long dl_sizes;
    public String dl_type;
    /**
     * Read again at end time for finish and fail counts, item byte counts and timeConsumed, so the
     * end figures reflect the task's state when getEndJson is called.
     */
    public GroupTask groupTask;
    public short testlog;
    public String url;

    /**
     * -1 marks a status never set; getEndJsonObj turns it into 0 before reporting.
     */
    public short status = -1;
    public short network_lost = 0;
    public short network_switch = 0;
    public short app_switch = 0;
    public short dl_retry = 0;

    /**
     * Both values are subtracted from the totals in the end report to give the local figures, so
     * they must use the same units as groupTask.timeConsumed and the finish counts.
     */
    public int localCheckTime = 0;
    public int localCheckCnt = 0;

    /**
     * Changed only through setNetLimit and written to the end report only when positive.
     */
    private int netlimit = 0;


    private ReportInfo() {
    }

    /**
     * groupTask and optionObj are dereferenced without checks, so neither may be null. The report
     * is handed to UniBaseUtil.setOnStart only after every field derived here is filled.
     */
    public static ReportInfo newInstance(GroupTask groupTask, JSONObject optionObj) {
        ReportInfo groupReport = new ReportInfo();
        BaseModel baseModel = groupTask.base;
        groupReport.groupTask = groupTask;
        groupReport.orbit_id = groupTask.orbitId.value();
        groupReport.project = baseModel.projectid;
        groupReport.dl_params_type = optionObj.optString(decryptString(984, 988, 4915));
        groupReport.dl_type = baseModel.type;


        groupReport.dl_sizes = 0;
        // A task without items gets dl_files 0 and dl_sizes 0; otherwise both come from the items.
        // For example, three items of 100, 200 and 300 give dl_files 3 and dl_sizes 600.
        if (groupTask.itemTasks != null) {
            groupReport.dl_files = groupTask.itemTasks.length;
            for (ItemTask itemTask : groupTask.itemTasks) {
                groupReport.dl_sizes += itemTask.downFile.size();
                // Back-links each item to this report so item-level code can reach the shared
                // counters.
                itemTask.groupReport = groupReport;
            }
        } else {
            groupReport.dl_files = 0;
        }


        // Stored as 1 or 0 instead of a boolean, so it serialises as a number.
        groupReport.testlog = (short) (DownloadManager.debugOpen() ? 1 : 0);

        UniBaseUtil.setOnStart(groupReport);

        return groupReport;
    }


    /**
     * Exceptions stop the chain where they occur. Whatever was already put is still returned,
     * after the error is logged.
     */
    private JSONObject getStartJsonObj() {
        JSONObject object = new JSONObject();
        try {
            // The configuration block is added only when a task and its base model exist. Numeric
            // and boolean settings are turned into strings with + "", while dl_params_type,
            // configurl, rootpath and env go in as they are. Those are dropped when null, but a
            // null rooturi is sent as an empty string.
            if (null != groupTask && null != groupTask.base) {
                BaseModel baseModel = groupTask.base;
                object.putOpt(decryptString(204, 223, 17014), baseModel.threadnum + "")
                        .putOpt(decryptString(223, 243, 16997), baseModel.downloadid + "")
                        .putOpt(decryptString(243, 261, 17271), baseModel.wifionly + "")
                        .putOpt(decryptString(261, 278, 18273), baseModel.oversea + "")
                        .putOpt(decryptString(278, 295, 19217), baseModel.isrenew + "")
                        .putOpt(decryptString(295, 309, 17015), dl_params_type)
                        .putOpt(decryptString(309, 326, 21694), baseModel.logopen + "")
                        .putOpt(decryptString(326, 345, 19939), baseModel.configurl)
                        .putOpt(decryptString(345, 370, 24438), baseModel.networkTimeout + "")
                        .putOpt(decryptString(370, 395, 16876), baseModel.connectTimeout + "")
                        .putOpt(decryptString(395, 417, 30522), baseModel.readTimeout + "")
                        .putOpt(decryptString(417, 438, 29114), baseModel.dnsTimeout + "")
                        .putOpt(decryptString(438, 456, 19947), baseModel.priority + "")
                        .putOpt(decryptString(456, 474, 17659), baseModel.rootpath)
                        .putOpt(decryptString(474, 491, 29189), baseModel.rooturi == null ? "" : baseModel.rooturi + "")
                        .putOpt(decryptString(491, 518, 16705), baseModel.callbackInterval + "")
                        .putOpt(decryptString(518, 533, 20636), baseModel.retry + "")
                        .putOpt(decryptString(533, 550, 29597), baseModel.rammode + "")
                        .putOpt(decryptString(550, 568, 18523), baseModel.ramlimit + "")
                        .putOpt(decryptString(568, 581, 16614), baseModel.env)
                        .putOpt(decryptString(581, 602, 22204), baseModel.needrefresh + "")
                        .putOpt(decryptString(602, 634, 20684), baseModel.callbackFinishFilter + "")
                        .putOpt(decryptString(634, 668, 18798), baseModel.callbackFinishInterval + "")
                        .putOpt(decryptString(668, 699, 18922), baseModel.callbackFinishCount + "")
                        .putOpt(decryptString(699, 718, 20609), baseModel.mergemode + "")
                        .putOpt(decryptString(718, 738, 29611), baseModel.mergespace + "")
                        .putOpt(decryptString(738, 756, 24430), baseModel.mergemax + "")
                        .putOpt(decryptString(756, 775, 24013), baseModel.mergefile + "")
                        .putOpt(decryptString(775, 794, 18671), baseModel.netlimit + "")
                        .putOpt(decryptString(794, 809, 22734), GlobalOptions.mode.value);
            }
            // Device, session and size fields are added whether or not the configuration block
            // was. dl_files, dl_sizes and testlog stay numeric, and one key always carries the
            // constant -1.
            object
                    .putOpt(decryptString(809, 816, 19478), transid)
                    .putOpt(decryptString(816, 820, 24412), udid)
                    .putOpt(decryptString(820, 828, 21203), orbit_id)
                    .putOpt(decryptString(828, 835, 23255), os_name)
                    .putOpt(decryptString(835, 841, 30489), os_ver)
                    .putOpt(decryptString(841, 852, 22024), mobile_type)
                    .putOpt(decryptString(852, 860, 28676), timezone)
                    .putOpt(decryptString(860, 868, 23668), areazone)
                    .putOpt(decryptString(868, 875, 28751), network)
                    .putOpt(decryptString(875, 886, 18997), network_isp)
                    .putOpt(decryptString(886, 896, 20776), unisdk_ver)
                    .putOpt(decryptString(896, 907, 20973), app_channel)
                    .putOpt(decryptString(907, 914, 23577), udt_ver)
                    .putOpt(decryptString(914, 921, 24458), project)
                    .putOpt(decryptString(921, 929, 21208), dl_files)
                    .putOpt(decryptString(929, 937, 24536), dl_sizes)
                    .putOpt(decryptString(937, 944, 22792), dl_type)
                    .putOpt(decryptString(944, 950, 19903), -1)
                    .putOpt(decryptString(950, 957, 29258), testlog);
        } catch (Exception e) {
            LogUtil.e(TAG, decryptString(957, 984, 20984) + e);
        }
        return object;
    }

    /**
     * Builds on a fresh start object, so the end report repeats every start field. Calling it
     * changes status from -1 to 0 for good.
     */
    private JSONObject getEndJsonObj() {
        // The two keys read here name the local and overall value in each nested figure object
        // below.
        String char_local = decryptString(0, 8, 27802);
        String char_all = decryptString(8, 13, 29902);
        JSONObject object = getStartJsonObj();
        try {
            if (-1 == status) {
                status = 0;
            }
            object.putOpt(decryptString(13, 19, 27273), status);

            // For every known host, addresses and times from the local resolver and from the HTTP
            // DNS lookup go into separate objects keyed by host. A host with no record of a kind
            // is absent from that kind's objects.
            Set<String> hosts = DnsRecords.getAllHosts();
            JSONObject localObj = new JSONObject();
            JSONObject localTJSONobj = new JSONObject();
            JSONObject dnsObj = new JSONObject();
            JSONObject dnsTObj = new JSONObject();
            for (String host : hosts) {
                DnsRecords.DnsRecordInfo localDnsRecord = DnsRecords.getLocal(host);
                if (localDnsRecord != null) {
                    JSONArray dnsArray = new JSONArray();
                    for (String ip : localDnsRecord.ips) {
                        dnsArray.put(ip);
                    }
                    localObj.putOpt(host, dnsArray);
                    localTJSONobj.putOpt(host, localDnsRecord.time);
                }

                DnsRecords.DnsRecordInfo dnsRecord = DnsRecords.getHttpDns(host);
                if (dnsRecord != null) {
                    JSONArray ipArry = new JSONArray();
                    for (String ip : dnsRecord.ips) {
                        ipArry.put(ip);
                    }
                    dnsObj.putOpt(host, ipArry);
                    dnsTObj.putOpt(host, dnsRecord.time);
                }
            }
            object.putOpt(decryptString(19, 31, 31654), localObj);
            object.putOpt(decryptString(31, 44, 29118), localTJSONobj);
            object.putOpt(decryptString(44, 55, 25839), dnsObj);
            object.putOpt(decryptString(55, 67, 19843), dnsTObj);
            // The host set is emptied only after all four DNS objects have been filled from it.
            hosts.clear();

            object.putOpt(decryptString(67, 79, 18762), network_lost);
            object.putOpt(decryptString(79, 93, 31306), network_switch);
            object.putOpt(decryptString(93, 103, 29957), app_switch);
            object.putOpt(decryptString(103, 111, 31631), dl_retry);

            RtHttpCodeRecordInfo codeRecord = new RtHttpCodeRecordInfo();
            JSONObject fileFinish = new JSONObject();
            // Successful files are finished minus failed. The local figure also subtracts the
            // local-check count: finishCnt 10, failCnt 2 and localCheckCnt 3 give 8 overall and 5
            // local.
            int suc = groupTask.finishCnt.get() - groupTask.failCnt.get();
            fileFinish.putOpt(char_all, suc);
            fileFinish.putOpt(char_local, suc - localCheckCnt);
            object.putOpt(decryptString(111, 123, 18635), fileFinish);
            JSONObject fileTransfer = new JSONObject();

            long allSuccess_down_real = 0;
            long allSuccess_down = 0;
            // The local byte total adds bytesTransfer for every item. The overall byte total adds
            // bytesRead only for items whose state is 0. Each item also goes into codeRecord so
            // its HTTP code data can be merged later.
            for (ItemTask itemTask : groupTask.itemTasks != null ? groupTask.itemTasks : new ItemTask[0]) {
                allSuccess_down_real += itemTask.bytesTransfer;
                if (itemTask.state == 0) {
                    allSuccess_down += itemTask.bytesRead;
                }
                codeRecord.append(itemTask);
            }

            fileTransfer.putOpt(char_local, allSuccess_down_real);
            fileTransfer.putOpt(char_all, allSuccess_down);

            object.putOpt(decryptString(123, 135, 32047), fileTransfer);
            JSONObject timeJsonObj = new JSONObject();

            long totalTime = groupTask.timeConsumed;
            timeJsonObj.putOpt(char_all, Math.max(0, totalTime));

            // The local time is the total time minus localCheckTime, but it is forced to 0 when
            // localCheckTime is 0 or less. totalTime 5000 with localCheckTime 1200 gives 3800;
            // with localCheckTime 0 it gives 0.
            long netTime = totalTime - localCheckTime;
            if (0 == Math.max(localCheckTime, 0)) {
                netTime = 0;
            }
            timeJsonObj.putOpt(char_local, Math.max(0, netTime));
            object.putOpt(decryptString(135, 146, 19067), timeJsonObj);

            JSONObject speedJsonObj = new JSONObject();

            // Speeds are bytes times 1000 divided by time, and 0 when the divisor is 0 or less, so
            // no division by zero happens. For example, 7,600,000 transferred bytes over netTime
            // 3800 give 2,000,000 local, while the overall speed uses the state-0 bytes over
            // totalTime.
            long speedDown = netTime <= 0 ? 0 : allSuccess_down_real * 1000 / netTime;
            speedJsonObj.putOpt(char_local, Math.max(0, speedDown));
            long speedDownlt = totalTime <= 0 ? 0 : allSuccess_down * 1000 / totalTime;
            speedJsonObj.putOpt(char_all, Math.max(0, speedDownlt));
            object.putOpt(decryptString(146, 158, 31769), speedJsonObj);

            // The ratio is successful files over dl_files, computed in float: 8 successes of 10
            // files give 0.8 before Untitles.floorToTwoPlaces formats it.
            float success = (groupTask.finishCnt.get() - groupTask.failCnt.get()) / (float) dl_files;
            object.put(decryptString(158, 171, 31277), Untitles.floorToTwoPlaces(success));

            // Adds the HTTP code data gathered from every item to the report itself.
            codeRecord.appendResult(object);

            if (netlimit > 0) {
                object.putOpt(decryptString(171, 179, 18563), netlimit);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, decryptString(179, 204, 31817) + e);
        }

        return object;
    }

    /**
     * Builds a new object on each call, so it reflects the field values at that moment.
     */
    public String getStartJson() {
        return getStartJsonObj().toString();
    }

    /**
     * Serialises the end payload. Because building it sets status to 0 when it is -1, a second
     * call reports 0 even if nothing else changed.
     */
    public String getEndJson() {
        return getEndJsonObj().toString();
    }


    /**
     * Keeps the smallest positive limit seen: 0 then 500 then 200 gives 500 and then 200, and a
     * later 800 leaves 200. Values of 0 or less leave an unset limit at 0. Once a limit is set,
     * min lets a value of 0 or less replace it, and that removes it from the end report until a
     * later positive call sets it again.
     */
    public void setNetLimit(int limit) {
        if (netlimit > 0) {
            netlimit = Math.min(netlimit, limit);
        } else {
            netlimit = Math.max(0, limit);
        }
    }

    /**
     * Holds the characters of every JSON key and log text used in this class. Each string is one
     * contiguous slice whose start, end and key appear only at its decryptString call site, so
     * adding or moving entries shifts every later slice.
     */
    private static short[] encryptedStrings = {
        27886, 27880, 27899, 27892, 27881, 27900, 27903, 27880, 29882, 29857, 29882, 29871, 29858,
        27386, 27389, 27368, 27389, 27388, 27386,
        31690, 31689, 31685, 31687, 31690, 31682, 31688, 31701, 31737, 31695, 31702, 31701,
        29138, 29137, 29149, 29151, 29138, 29146, 29136, 29133, 29153, 29149, 29137, 29133, 29130,
        25757, 25738, 25756, 25728, 25731, 25753, 25738, 25776, 25734, 25759, 25756,
        19953, 19942, 19952, 19948, 19951, 19957, 19942,
        19932, 19936, 19948, 19952, 19959,
        18724, 18735, 18750, 18749, 18725, 18744, 18721, 18709, 18726, 18725, 18745, 18750,
        31268, 31279, 31294, 31293, 31269, 31288, 31265, 31253, 31289, 31293, 31267, 31294, 31273, 31266,
        30052, 30069, 30069, 30042, 30070, 30066, 30060, 30065, 30054, 30061,
        31723, 31715, 31696, 31741, 31722, 31739, 31741, 31734,
        18607, 18599, 18580, 18593, 18596, 18601, 18580, 18605, 18594, 18599, 18606, 18616,
        32075, 32067, 32112, 32069, 32064, 32077, 32112, 32092, 32070, 32085, 32074, 32092,
        18975, 18967, 18980, 18961, 18964, 18969, 18980, 18968, 18964, 18952, 18959,
        31869, 31861, 31814, 31859, 31862, 31867, 31814, 31850, 31849, 31868, 31868, 31869,
        31310, 31298, 31296, 31325, 31297, 31304, 31321, 31304, 31346, 31327, 31308, 31321, 31304,
        18669, 18662, 18679, 18671, 18666, 18670, 18666, 18679,
        31790, 31788, 31805, 31756, 31783, 31789, 31747, 31802, 31782, 31783, 31750, 31787, 31779, 31849, 31788, 31793, 31786, 31788, 31801, 31805, 31776, 31782, 31783, 31859, 31849,
        16914, 16922, 16937, 16902, 16919, 16900, 16919, 16923, 16901, 16937, 16898, 16926, 16900, 16915, 16919, 16914, 16920, 16899, 16923, 16897, 16905,
        16954, 16917, 16900, 16919, 16900, 16904, 16918, 16954, 16897, 16906, 16914, 16907, 16905, 16906, 16900, 16897, 16908, 16897,
        17171, 17179, 17192, 17159, 17174, 17157, 17174, 17178, 17156, 17192, 17152, 17182, 17169, 17182, 17176, 17177, 17179, 17166,
        18181, 18189, 18238, 18193, 18176, 18195, 18176, 18188, 18194, 18238, 18190, 18199, 18180, 18195, 18194, 18180, 18176,
        19317, 19325, 19278, 19297, 19312, 19299, 19312, 19324, 19298, 19278, 19320, 19298, 19299, 19316, 19327, 19316, 19302,
        16915, 16923, 16936, 16903, 16918, 16901, 16918, 16922, 16900, 16936, 16899, 16910, 16903, 16914,
        21722, 21714, 21729, 21710, 21727, 21708, 21727, 21715, 21709, 21729, 21714, 21713, 21721, 21713, 21710, 21723, 21712,
        19847, 19855, 19900, 19859, 19842, 19857, 19842, 19854, 19856, 19900, 19840, 19852, 19853, 19845, 19850, 19844, 19862,
        19857, 19855,
        24338, 24346, 24361, 24326, 24343, 24324, 24343, 24347, 24325, 24361, 24344, 24339, 24322, 24321, 24345, 24324, 24349, 24361, 24322, 24351, 24347, 24339, 24345, 24323, 24322,
        16776, 16768, 16819, 16796, 16781, 16798, 16781, 16769, 16799, 16819, 16783, 16771, 16770, 16770, 16777, 16783, 16792, 16819, 16792, 16773, 16769, 16777, 16771, 16793, 16792,
        30558, 30550, 30565, 30538, 30555, 30536, 30555, 30551, 30537, 30565, 30536, 30559, 30555, 30558, 30565, 30542, 30547, 30551, 30559, 30549, 30543, 30542,
        29150, 29142, 29157, 29130, 29147, 29128, 29147, 29143, 29129, 29157, 29150, 29140, 29129, 29157, 29134, 29139, 29143, 29151, 29141, 29135, 29134,
        19855, 19847, 19892, 19867, 19850, 19865, 19850, 19846, 19864, 19892, 19867, 19865, 19842, 19844, 19865, 19842, 19871, 19858,
        17567, 17559, 17572, 17547, 17562, 17545, 17562, 17558, 17544, 17572, 17545, 17556, 17556, 17551, 17547, 17562, 17551, 17555,
        29281, 29289, 29274, 29301, 29284, 29303, 29284, 29288, 29302, 29274, 29303, 29290, 29290, 29297, 29296, 29303, 29289,
        16677, 16685, 16670, 16689, 16672, 16691, 16672, 16684, 16690, 16670, 16674, 16672, 16685, 16685, 16675, 16672, 16674, 16682, 16670, 16680, 16687, 16693, 16676, 16691, 16695, 16672, 16685,
        20728, 20720, 20675, 20716, 20733, 20718, 20733, 20721, 20719, 20675, 20718, 20729, 20712, 20718, 20709,
        29689, 29681, 29634, 29677, 29692, 29679, 29692, 29680, 29678, 29634, 29679, 29692, 29680, 29680, 29682, 29689, 29688,
        18495, 18487, 18436, 18475, 18490, 18473, 18490, 18486, 18472, 18436, 18473, 18490, 18486, 18487, 18482, 18486, 18482, 18479,
        16514, 16522, 16569, 16534, 16519, 16532, 16519, 16523, 16533, 16569, 16515, 16520, 16528,
        22232, 22224, 22243, 22220, 22237, 22222, 22237, 22225, 22223, 22243, 22226, 22233, 22233, 22232, 22222, 22233, 22234, 22222, 22233, 22223, 22228,
        20648, 20640, 20627, 20668, 20653, 20670, 20653, 20641, 20671, 20627, 20655, 20653, 20640, 20640, 20654, 20653, 20655, 20647, 20627, 20650, 20645,
        20642, 20645, 20671, 20644, 20627, 20650, 20645, 20640, 20664, 20649, 20670,
        18698, 18690, 18737, 18718, 18703, 18716, 18703, 18691, 18717, 18737, 18701, 18703, 18690, 18690, 18700, 18703, 18701, 18693, 18737, 18696, 18695, 18688, 18695, 18717, 18694, 18737, 18695, 18688, 18714, 18699, 18716, 18712, 18703, 18690,
        18830, 18822, 18869, 18842, 18827, 18840, 18827, 18823, 18841, 18869, 18825, 18827, 18822, 18822, 18824, 18827, 18825, 18817, 18869, 18828, 18819, 18820, 18819, 18841, 18818, 18869, 18825, 18821, 18847, 18820, 18846,
        20709, 20717, 20702, 20721, 20704, 20723, 20704, 20716, 20722, 20702, 20716, 20708, 20723, 20710, 20708, 20716, 20718, 20709, 20708,
        29647, 29639, 29684, 29659, 29642, 29657, 29642, 29638, 29656, 29684, 29638, 29646, 29657, 29644, 29646, 29656, 29659, 29642, 29640, 29646,
        24330, 24322, 24369, 24350, 24335, 24348, 24335, 24323, 24349, 24369, 24323, 24331, 24348, 24329, 24331, 24323, 24335, 24342,
        23977, 23969, 23954, 23997, 23980, 23999, 23980, 23968, 23998, 23954, 23968, 23976, 23999, 23978, 23976, 23979, 23972, 23969, 23976,
        18571, 18563, 18608, 18560, 18591, 18587, 18566, 18560, 18561, 18588, 18608, 18561, 18570, 18587, 18563, 18566, 18562, 18566, 18587,
        22698, 22690, 22673, 22689, 22718, 22714, 22695, 22689, 22688, 22717, 22673, 22691, 22689, 22698, 22699,
        19554, 19556, 19575, 19576, 19557, 19583, 19570,
        24361, 24376, 24373, 24376,
        21180, 21153, 21169, 21178, 21159, 21132, 21178, 21175,
        23224, 23204, 23176, 23225, 23222, 23226, 23218,
        30582, 30570, 30534, 30575, 30588, 30571,
        22117, 22119, 22122, 22113, 22116, 22125, 22103, 22140, 22129, 22136, 22125,
        28784, 28781, 28777, 28769, 28798, 28779, 28778, 28769,
        23573, 23558, 23569, 23573, 23566, 23579, 23578, 23569,
        28705, 28714, 28731, 28728, 28704, 28733, 28708,
        19035, 19024, 19009, 19010, 19034, 19015, 19038, 19050, 19036, 19014, 19013,
        20829, 20806, 20801, 20827, 20812, 20803, 20855, 20830, 20813, 20826, 20876, 20893, 20893, 20914, 20878, 20869, 20876, 20867, 20867, 20872, 20865,
        23660, 23677, 23661, 23622, 23663, 23676, 23659,
        24570, 24568, 24549, 24544, 24559, 24553, 24574,
        21180, 21172, 21127, 21182, 21169, 21172, 21181, 21163,
        24508, 24500, 24455, 24491, 24497, 24482, 24509, 24491,
        22892, 22884, 22871, 22908, 22897, 22904, 22893,
        19916, 19915, 19934, 19915, 19914, 19916,
        29246, 29231, 29241, 29246, 29222, 29221, 29229,
        20895, 20893, 20876, 20907, 20876, 20889, 20874, 20876, 20914, 20875, 20887, 20886, 20919, 20890, 20882, 20952, 20893, 20864, 20891, 20893, 20872, 20876, 20881, 20887, 20886, 20930, 20952,
        4935, 4938, 4931, 4950
    };

    /**
     * Reads elements startPos up to but not including endPos, XORs each with key and casts the
     * result to char. It has no bounds check, so a range outside the table throws, and endPos
     * below startPos fails when the array is created.
     */
    private static String decryptString(int startPos, int endPos, int key) {
        char[] decryptedChars = new char[endPos - startPos];
        for (int i = 0; i < endPos - startPos; i++) {
            decryptedChars[i] = (char) (encryptedStrings[startPos + i] ^ key);
        }
        return new String(decryptedChars);
    }
}
