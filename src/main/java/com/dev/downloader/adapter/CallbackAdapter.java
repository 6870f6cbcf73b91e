/*
 * Turns the download events of one GroupTask into JSON callbacks on a DownloadJobCallback.
 * Progress events are throttled by time. Each one that passes builds a JSON object with overall
 * progress, size, bytes read, speed and elapsed time, and also feeds a NotificationProgress plugin
 * when that plugin reported ready at construction. Per-item finish and error events are either
 * sent at once or, when group callbacks are on and the item is not in RAM mode, handed to a
 * FinishedTaskMerger. Job-level events (no item) first conclude that merger and then send a
 * summary. All JSON keys are rebuilt at run time by decryptString from the shared encryptedChars
 * table.
 */
package com.dev.downloader.adapter;

import android.text.TextUtils;

import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.callback.StateCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.SpeedRegulator;
import com.dev.downloader.plugin.NotificationProgress;
import com.dev.downloader.task.GroupTask;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.TimeRecordUtil;
import com.dev.downloader.utils.Untitles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackAdapter implements StateCallback {
    private static short[] encryptedChars = {-25456,-25455,-25415,-25450,-25455,-25450,-25460,-25449,-25377,-25390,-25377,-26454,-26451,-26459,-26464,-26455,-26456,-24323,-24335,-24341,-24336,-24342,-31339,-31346,-31357,-31342,-31356,-26907,-26881,-26900,-26893,-28550,-28559,-28567,-28560,-28558,-28559,-28545,-28550,-28553,-28550,-27871,-27844,-27860,-27865,-27846,-27865,-27862,-29336,-29340,-29329,-29330,-26350,-26339,-26344,-26351,-26342,-26347,-26343,-26351,-25054,-25043,-25048,-25055,-25036,-25051,-25040,-25044,-28976,-28961,-28968,-28961,-28987,-28962,-28973,-28974,-32257,-32270,-32261,-32274,-32059,-32048,-32062,-32038,-30516,-30501,-30501,-30522,-30501,-23475,-23486,-23481,-23474,-23479,-23470,-23457,-23474,-23464,-24592,-24581,-24605,-24582,-24584,-24581,-24587,-24592,-24579,-24592,-29950,-29921,-29937,-29948,-29927,-29948,-29943,-22668,-22664,-22669,-22670,-29179,-29174,-29169,-29178,-29171,-29182,-29170,-29178,-28890,-28887,-28884,-28891,-28880,-28895,-28876,-28888,-29061,-29068,-29069,-29068,-29074,-29067,-29064,-29063,-31931,-31928,-31935,-31916,-25933,-25930,-25925,-26653,-26636,-26636,-26647,-26636,-27620,-27625,-27633,-27626,-27628,-27625,-27623,-27620,-27631,-27620,-22566,-22585,-22569,-22564,-22591,-22564,-22575,-29146,-29142,-29151,-29152,-31514,-31492,-31505,-31504,-27600,-27605,-27610,-27593,-27615,-32716,-32709,-32708,-32709,-32735,-32710,-32713,-32714,-29516,-29511,-29520,-29531,-25271,-25252,-25266,-25258,-31866,-31863,-31860,-31867,-31858,-31871,-31859,-31867,-29529,-29528,-29523,-29532,-29519,-29536,-29515,-29527,-29519,-29530,-29530,-29509,-29530,-27270,-27274,-27284,-27273,-27283,-26121,-26128,-26120,-26115,-26124,-26123,-24323,-24344,-24326,-24350,-24326,-30601,-30602,-30626,-30607,-30602,-30607,-30613,-30608,-30664,-30667,-30664,17318,17325,17333,17324,17326,17325,17315,17318,17323,17318,26693,26712,26696,26691,26718,26691,26702,31173,31175,31194,31186,31175,31184,31174,31174,17776,17770,17785,17766,32077,32086,32091,32074,32092,31580,31583,31562,31562,31563,25043,25055,25027,25028,16496,16497,16463,16493,16496,16504,16493,16506,16492,16492,16447,16434,16447,-24743,-24747,-24738,-24737,-19301,-19308,-19311,-19304,-19309,-19300,-19312,-19304,-17819,-17814,-17809,-17818,-17805,-17822,-17801,-17813,-21515,-21510,-21507,-21510,-21536,-21509,-21514,-21513,-21681,-21672,-21672,-21691,-21672};
    /**
     * Because this field is static, the 5-second network-lost throttle is shared by every
     * CallbackAdapter in the process, not kept per job.
     */
    private static long preNlTime = 0;// time of the last network-lost callback
    /**
     * Both intervals are in milliseconds, since they are compared with differences of
     * System.currentTimeMillis().
     */
    private static final long DEFAULT_NL_INTERVAL = 5000;
    private static final long DEFAULT_PROGRESS_INTERVAL = 500;
    private static final String TAG = CallbackAdapter.class.getSimpleName();
    /**
     * Holds the larger of the configured callbackInterval and 500 ms, so progress callbacks never
     * come more often than every 500 ms.
     */
    private final long progressInterval;
    public final int callbackFinishCount;
    public final int callbackFinishInterval;
    /**
     * When true, successful per-item finishes are dropped in cbFinish, while failures are still
     * reported.
     */
    private final boolean callbackFinishFilter;
    private final boolean useGroupCallback;
    private final NotificationProgress npPlugin;
    private final boolean pluginReady;

    public DownloadJobCallback callback;
    public GroupTask task;

    /**
     * Only created when useGroupCallback is true; otherwise it stays null, and the job-level
     * branch of cbFinish checks for that.
     */
    private FinishedTaskMerger finishedTaskMerger;
    /**
     * One instance is reused for every progress callback: its keys are overwritten in place, and
     * the same object is passed to callback.onProgress each time.
     */
    private final JSONObject pgObject;

    private long prePgTime = 0;// time of the last progress callback
    /**
     * Elapsed milliseconds, kept through Math.max so the reported time never goes backwards.
     */
    private long tms = 0;
    private double preProgress = 0.0; // avoid progress back return to previous value

    /**
     * The retry and space-not-enough callbacks each fire at most once per adapter.
     */
    private boolean didRetryCallback = false;
    private boolean didSneCallback = false;
    private long calculatedSize = 0;
    /**
     * Stays true while any item had an unknown size, so toCalculateSize keeps recomputing the
     * total until every item reports one.
     */
    private boolean shouldCalculatedSize = true;

    public CallbackAdapter(GroupTask task, DownloadJobCallback callback) {
        this.callback = callback;
        this.task = task;
        this.pgObject = new JSONObject();
        // Example: a callbackInterval of 200 gives 500, which is written back to task.base; 1000
        // stays 1000. A value of 0 or less is not written back, so a negative value still turns
        // progress off in onProgress.
        this.progressInterval = Math.max(task.base.callbackInterval, DEFAULT_PROGRESS_INTERVAL);
        if (task.base.callbackInterval > 0 && progressInterval != task.base.callbackInterval) {
            task.base.callbackInterval = (int) progressInterval;
        }
        this.callbackFinishFilter = task.base.callbackFinishFilter;
        this.callbackFinishInterval = task.base.callbackFinishInterval;
        this.callbackFinishCount = task.base.callbackFinishCount;
        this.useGroupCallback = task.base.useGroupCallback();
        if (useGroupCallback) {
            this.finishedTaskMerger = new FinishedTaskMerger(this);
        }
        this.npPlugin = new NotificationProgress(task.base.downloadid, progressInterval);
        // Readiness is checked once here; a plugin that becomes ready later is never used.
        this.pluginReady = npPlugin.ready();
    }

    @Override
    public void onProgress() {
        // A negative interval turns progress callbacks off entirely.
        if (task.base.callbackInterval < 0) {
            return;
        }
        long cts = System.currentTimeMillis();
        // The first call only records the start time, so no progress is sent until more than
        // progressInterval has passed.
        if (0 == prePgTime) {
            prePgTime = cts;
        }
        // The comparison is strict: with 500 ms, a call exactly 500 ms later is skipped and one
        // 501 ms later fires.
        if (cts - prePgTime > progressInterval) {
            cbProgress();
            prePgTime = cts;
        }
    }

    @Override
    public void onFinish(ItemTask task) {
        // Gives a last chance for a progress callback before the item result, still subject to the
        // same throttle.
        onProgress();

        ErrorState suc = ErrorState.Success;
        cbFinish(task, suc);
        // The group task is told of the result only after the callback has been sent.
        this.task.taskDone(suc);
    }

    @Override
    public void onError(ItemTask task, ErrorState state) {
        onProgress();

        cbFinish(task, state);
        this.task.taskDone(state);
    }

    @Override
    public void onJobStart() {
        if (callback != null) {
            // A null item sends this through the job-level branch of cbFinish, which also
            // concludes any merger and sets reportInfo.status.
            cbFinish(null, ErrorState.JobStart);
        }
    }

    @Override
    public void onLocalCheck() {
        if (callback != null) {
            cbFinish(null, ErrorState.LocalCheck);
        }
    }

    @Override
    public void onRequestStart() {
        if (callback != null) {
            cbFinish(null, ErrorState.JobRequestStart);
        }
    }

    @Override
    public void onNetworkLost() {
        if (callback != null) {
            long cts = System.currentTimeMillis();
            // preNlTime starts at 0, so the first event always passes; later events within 5000 ms
            // of the last one sent are dropped.
            if (cts - preNlTime > DEFAULT_NL_INTERVAL) {
                cbFinish(null, ErrorState.NetworkLost);
                preNlTime = cts;
            }
        }
        // The flag is set even when there is no callback or the event was throttled.
        task.reportInfo.network_lost = 1;
    }

    @Override
    public void onSpaceNotEnough() {
        if (callback != null && !didSneCallback) {
            cbFinish(null, ErrorState.SpaceNotEnoughForJob);
            didSneCallback = true;
        }
    }

    @Override
    public void onDownloadRetry(short code) {
        // The retry code is not used; only the first retry per adapter is reported.
        if (callback != null && !didRetryCallback) {
            cbFinish(null, ErrorState.DownloadRetry);
            didRetryCallback = true;
        }
    }

    /**
     * Sums bytes read over items of known size. Items whose check has not succeeded count at 95%:
     * 1000 bytes read adds 950, so the job shows below full progress until its items pass the
     * check.
     */
    public long getCallbackBytes() {
        long bytes = 0;
        ItemTask[] childs = task.itemTasks;
        for (ItemTask d : childs) {
            if (0 < d.bytesTotal) {
                bytes += d.checkSuc ? d.bytesRead : d.bytesRead * 95L / 100L;
            }
        }
        return bytes;
    }

    /**
     * Adds raw bytesRead, unscaled, only for items whose state is 0; the job-success summary uses
     * this sum.
     */
    public long getNormalizedBytes() {
        long bytes = 0;
        ItemTask[] childs = task.itemTasks;
        for (ItemTask d : childs) {
            if (d.state == 0) {
                bytes += d.bytesRead;
            }
        }
        return bytes;
    }

    private void toCalculateSize() {
        // Example: sizes 100, -1 and 300 give calculatedSize 400 with shouldCalculatedSize true,
        // so the next call sums again. A null or empty itemTasks leaves both values unchanged.
        if ((calculatedSize == 0 || shouldCalculatedSize) && task.itemTasks != null && task.itemTasks.length > 0) {
            ItemTask[] childs = task.itemTasks;
            long size = 0;
            boolean unknownSize = false;
            for (ItemTask d : childs) {
                if (0 >= d.bytesTotal) {
                    unknownSize = true;
                } else {
                    size += d.bytesTotal;
                }
            }
            shouldCalculatedSize = unknownSize;
            calculatedSize = size;
        }
    }

    public void cbProgress() {

        // Nothing is computed or sent without a listener, and the plugin is then not updated
        // either.
        if (null == callback) return;

        toCalculateSize();

        long curBytes = getCallbackBytes();
        tms = Math.max(tms, TimeRecordUtil.getConsumedMilSec(task.base, false));
        double progress = 0;
        if (0 < curBytes && 0 < calculatedSize) {
            // Progress is the ratio of callback bytes to total size, e.g. 950/2000, passed through
            // Untitles.floorToFourPlaces and held at or above the previous value. When either count
            // is 0, this call reports 0 but preProgress is kept.
            progress = Math.max(preProgress, Untitles.floorToFourPlaces(curBytes*1.0/calculatedSize)); // avoid progress back return to previous value
            preProgress = progress;
        }
        // Gives bytes per second: 500000 bytes over 2000 ms is 250000. The tms check avoids
        // division by zero.
        long speed = (0 < curBytes && 0 != tms) ? (1000 * curBytes / tms) : 0; // b/s
        SpeedRegulator.append(task.base, speed);
        append(pgObject,decryptString(249, 259, 17346),task.base.downloadid,decryptString(259, 266, 26666),task.orbitId.value(),decryptString(266, 274, 31157),progress,decryptString(274, 278, 17667),calculatedSize,decryptString(278, 283, 32047),curBytes,decryptString(283, 288, 31535),speed,decryptString(288, 292, 25008),Untitles.floorToTwoPlaces(tms/1000.0f));
        LogUtil.i(TAG, decryptString(292, 305, 16415) + pgObject);
        callback.onProgress(pgObject);
        if(pluginReady) {
            // The plugin gets the raw byte counts, not the progress ratio.
            npPlugin.update(curBytes, calculatedSize);
        }
    }

    /**
     * Sends a finish callback built from counts supplied by the caller, with array attached under
     * the last key. The total size still comes from this adapter's calculatedSize.
     */
    public void cbFinish(JSONArray array, short stateCode, long readBytes, boolean success, int itemCount, int failCount) {
        JSONObject callbackJson = new JSONObject();
            append(callbackJson,decryptString(155, 165, -27528),task.base.downloadid,decryptString(165, 172, -22603),task.orbitId.value(),decryptString(172, 176, -29115),(int)stateCode,decryptString(176, 180, -31595),calculatedSize,decryptString(180, 185, -27566),readBytes,decryptString(185, 193, -32686),success,decryptString(193, 197, -29504),decryptString(197, 201, -25283),decryptString(201, 209, -31776),"",decryptString(209, 217, -29503),"",decryptString(217, 222, -29484),"",decryptString(222, 227, -27367),itemCount,decryptString(227, 233, -26223),failCount,decryptString(233, 238, -24439),array);
        JSONObject copy = null;
        try {
            LogUtil.i(TAG, decryptString(238, 249, -30696) + callbackJson);
            // Serialising and reparsing gives the listener a new object, separate from
            // callbackJson. A JSONException here is swallowed without logging.
            copy = new JSONObject(callbackJson.toString());
            callback.onFinish(copy);
        } catch (JSONException e) {
        }
    }

    /**
     * A non-null item takes the per-item path; a null item means a job-level event carrying only
     * the state.
     */
    public void cbFinish(ItemTask d, ErrorState state) {
        if (null == callback) return;

        toCalculateSize();

        String logPrefix = decryptString(0, 11, -25345);
        String failCountKey = decryptString(11, 17, -26420);
        String itemCountKey = decryptString(17, 22, -24418);
        String readBytesKey = decryptString(22, 27, -31241);
        String totalSizeKey = decryptString(27, 31, -26986);
        JSONObject callbackJson = null;
        if (null != d) {
            boolean pathOption = ErrorState.Success == state;
            // With the finish filter on, successful items produce no callback at all, not even
            // through the merger.
            if (pathOption && callbackFinishFilter) {
                return;
            }
            long curBytes = getCallbackBytes();

            boolean ram = d.downFile.base.rammode;
            // RAM-mode items always go out on their own because they carry their bytes; other
            // items are merged when group callbacks are on.
            if (!ram && useGroupCallback) {
                finishedTaskMerger.append(d);
                return;
            }

            callbackJson = new JSONObject();
            String desc = "";
            // The description is empty on success; otherwise it is state.desc, or the enum name
            // when desc is empty.
            if (ErrorState.Success != state) {
                desc = TextUtils.isEmpty(state.desc) ? state.name() : state.desc;
            }
                // Per-item callbacks use -1 for the item and fail counts.
                append(callbackJson,decryptString(31, 41, -28642),task.base.downloadid,decryptString(41, 48, -27826),task.orbitId.value(),decryptString(48, 52, -29429),(int)state.code,totalSizeKey,calculatedSize,readBytesKey,curBytes,decryptString(52, 60, -26252),d.downFile.filepath,decryptString(60, 68, -25020),d.downFile.filepathOrigin,decryptString(68, 76, -29002),pathOption,decryptString(76, 80, -32373),decryptString(80, 84, -32079),decryptString(84, 89, -30551),desc,itemCountKey,-1,failCountKey,-1);
            JSONObject copy = null;
            try {
                if (ram) {
                    callbackJson.putOpt(decryptString(89, 98, -23509),d.bytes);
                    // Clearing the item's bytes after attaching them leaves the JSON as the only
                    // holder. On this path the listener gets callbackJson itself, not a reparsed
                    // copy.
                    d.bytes = null;
                    LogUtil.i(TAG, logPrefix + callbackJson);
                    callback.onFinish(callbackJson);
                } else {
                    LogUtil.i(TAG, logPrefix + callbackJson);
                    copy = new JSONObject(callbackJson.toString());
                    callback.onFinish(copy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (null != finishedTaskMerger) {
                // Every job-level event first concludes the merger, when one exists.
                finishedTaskMerger.conclude();
            }
            callbackJson = new JSONObject();
            // States are matched by a case-insensitive compare of fn. Only this case reports real
            // sizes and counts and finishes the notification; every other state gets -1
            // placeholders.
            if(ErrorState.JobSucDone.fn.equalsIgnoreCase(state.fn)) {
                long curBytes = getNormalizedBytes();
                append(callbackJson,totalSizeKey,calculatedSize,readBytesKey,curBytes,itemCountKey,task.itemTasks.length,failCountKey,task.failCnt.get());
                if(pluginReady) {
                    npPlugin.finish();
                }
            } else {
                append(callbackJson,totalSizeKey,-1L,readBytesKey,-1L,itemCountKey,-1,failCountKey,-1);
            }
                // The success flag is true only for the JobSucDone constant itself. The error text
                // prefers task.error over state.desc when it is not empty.
                append(callbackJson,decryptString(98, 108, -24684),task.base.downloadid,decryptString(108, 115, -29843),task.orbitId.value(),decryptString(115, 119, -22761),(int)state.code,decryptString(119, 127, -29085),state.fn,decryptString(127, 135, -28864),state.fn,decryptString(135, 143, -29155),ErrorState.JobSucDone == state,decryptString(143, 147, -31951),decryptString(147, 150, -25895),decryptString(150, 155, -26746),(TextUtils.isEmpty(task.error) ? state.desc : task.error));
            // Set on every job-level event, so the last one sent decides the recorded status.
            task.reportInfo.status = state.code;
            JSONObject copy = null;
            try {
                LogUtil.i(TAG, logPrefix + callbackJson);
                copy = new JSONObject(callbackJson.toString());
                callback.onFinish(copy);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one item's entry from its finishState. Any exception is swallowed: a null
     * finishState, for example, fails on state.desc and returns an empty object.
     */
    public JSONObject newTaskJson(ItemTask d) {
        JSONObject json = new JSONObject();
        try {
            boolean pathOption = false;
            String desc = "";
            ErrorState state = d.finishState;
            if (ErrorState.Success == state) {
                pathOption = true;
            } else {
                desc = TextUtils.isEmpty(state.desc) ? state.name() : state.desc;
            }
                append(json,decryptString(305, 309, -24774),(int)state.code,decryptString(309, 317, -19203),d.downFile.filepath,decryptString(317, 325, -17917),d.downFile.filepathOrigin,decryptString(325, 333, -21613),pathOption,decryptString(333, 338, -21718),desc);
        } catch (Exception e) {}

        return json;
    }
    /**
     * Reads kv as key/value pairs, turning keys into strings with String.valueOf. A trailing odd
     * element is ignored, and the first exception silently skips all remaining pairs.
     */
    private void append(JSONObject obj, Object... kv) {
        try {
            int len = kv.length;
            for (int i = 0; i < len - 1; i += 2) {
                obj.put(String.valueOf(kv[i]), kv[i+1]);
            }
        } catch (Exception e) {}
    }

    // XORs a slice of encryptedChars with the key to rebuild a string
    private static String decryptString(int start, int end, int key) {
        // end is exclusive, so the result has end - start characters; each adapter class uses its
        // own table.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
