/*
 * The download report: the base report carries the task's own values; the full one adds the
 * success rate over the task's files and the SDK versions, and a task without files reports a
 * zero rate instead of dividing by zero; a channel entry without a channel code or without speed
 * samples leaves the full report whole.
 */
package com.netease.download.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.download.downloader.DownloadInitInfo;
import com.netease.download.downloader.TaskHandle;
import com.netease.download.downloader.TaskHandleOp;
import com.netease.download.listener.DownloadListenerProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class ReportInfoTest {
    // Whether any top-level value of the report equals value (numbers by their value).
    private static boolean hasValue(JSONObject json, Object value) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            Object v = json.opt(keys.next());
            if (value.equals(v)) return true;
            if (value instanceof Number && v instanceof Number
                    && ((Number) value).doubleValue() == ((Number) v).doubleValue()) return true;
        }
        return false;
    }

    @Test
    public void theFullReportAddsTheSuccessRateAndVersions() throws Exception {
        TaskHandle task = TaskHandleOp.getInstance().getTaskHandle();
        task.mSessionid = "session-42";
        task.mTaskFileSuccessCount = 3;
        DownloadListenerProxy.mTotalFileCount = 4;
        DownloadInitInfo.getInstances().mUnisdkVersion = "2.1";

        JSONObject base = new JSONObject(ReportInfo.getInstance().getInfo(true));
        assertTrue(hasValue(base, "session-42"));
        assertFalse(base.has(KeyConst.KEY_UNISDK_VER));

        JSONObject full = new JSONObject(ReportInfo.getInstance().getInfo(false));
        assertEquals("2.1", full.getString(KeyConst.KEY_UNISDK_VER));
        assertTrue("3 of 4 files is 75%", hasValue(full, 75.0));

        DownloadListenerProxy.mTotalFileCount = 0;
        JSONObject empty = new JSONObject(ReportInfo.getInstance().getInfo(false));
        assertFalse(hasValue(empty, 75.0));
        assertTrue("the report is whole", empty.has(KeyConst.KEY_UNISDK_VER));
    }

    @Test
    public void anEmptyChannelEntryLeavesTheReportWhole() throws Exception {
        TaskHandle task = TaskHandleOp.getInstance().getTaskHandle();
        DownloadInitInfo.getInstances().mUnisdkVersion = "2.1";
        try {
            // a HttpDns IP key without its channel part
            task.mChannelHttpdnsIpMap.put("_0_cdn.party.local", new JSONArray().put("127.0.0.1"));
            assertTrue(new JSONObject(ReportInfo.getInstance().getInfo(false)).has(KeyConst.KEY_UNISDK_VER));
            task.mChannelHttpdnsIpMap.clear();
            // a channel that has no speed samples yet
            task.mChannelSpeedMap.put("ws_0_cdn.party.local", new JSONArray());
            assertTrue(new JSONObject(ReportInfo.getInstance().getInfo(false)).has(KeyConst.KEY_UNISDK_VER));
        } finally {
            task.mChannelHttpdnsIpMap.clear();
            task.mChannelSpeedMap.clear();
        }
    }
}
