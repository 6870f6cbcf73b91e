/*
 * The log upload: LogUploader sends the newest finished day's log through the security center's
 * client (ReportClient, at the gateway of ModeHolder's mode) to the stand-in gateway, and keeps
 * the uploaded file when the gateway does not take it, while older days go.
 */
package com.alipay.sdk.m.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.apmobilesecuritysdk.b.ModeHolder;
import com.alipay.sdk.m.report.ApiClient;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.zip.GZIPInputStream;

import stubserver.StubServer;
import stubserver.routes.ThirdPartyRoutes;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    // The log as ReportClient packs it: URL-safe Base64 of a 4-byte length, then gzip.
    private static String unpack(String packed) throws Exception {
        byte[] bytes = Base64.decode(packed, Base64.URL_SAFE);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void theNewestFinishedLogGoesToTheGatewayAndOlderOnesAreDropped() throws Exception {
        StubServer.start(0);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aplogs");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File older = write(dir, "20200101.log", "first day\n");
        File newer = write(dir, "20200102.log", "second day line\n");
        int before = ThirdPartyRoutes.uploadedLogs.size();

        ApiClient client = ApiClient.getClient(RuntimeEnvironment.getApplication(),
                ModeHolder.getInstance().describeMode());
        LogUploader.upload(new LogUploader(dir.getAbsolutePath(), client));

        assertEquals(before + 1, ThirdPartyRoutes.uploadedLogs.size());
        String sent = unpack(ThirdPartyRoutes.uploadedLogs.get(before));
        assertTrue(sent, sent.contains("second day line"));
        assertFalse("the older day is dropped", older.exists());
        assertTrue("the log the gateway did not take stays", newer.exists());
    }

    @Test
    public void aBlankLogIsRefusedWithoutACall() throws Exception {
        StubServer.start(0);
        int before = ThirdPartyRoutes.uploadedLogs.size();
        ApiClient client = ApiClient.getClient(RuntimeEnvironment.getApplication(),
                ModeHolder.getInstance().describeMode());
        assertFalse(client.logCollect("  "));
        assertEquals(before, ThirdPartyRoutes.uploadedLogs.size());
    }
}
