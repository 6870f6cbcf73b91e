/*
 * The download engine driven as the game drives it: JSON commands to DownloadManager.process,
 * files fetched from the stand-in CDN and checked by hash, a patch job's project config (and
 * its fallback; a mirror entry that is no pair does not spoil it), a rejected job that holds up
 * no job behind it, a job that finds no network, job results on the callback, the end report
 * at the stand-in report server, cancels, and the global options; a job under a net-speed limit
 * takes its time and reports the limit; the game's download call reaches the engine through
 * the web view channel, and ranges of one file come in one multi-range request when the
 * project config enables it. The command's keys are the engine's own, read from its classes at
 * run time.
 */
package com.dev.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.model.ReportInfo;
import com.netease.ntunisdk.SdkWebviewOrbit;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import stubserver.StubServer;
import stubserver.routes.DownloaderRoutes;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final byte[] CONTENT = "the patch file body".getBytes(StandardCharsets.UTF_8);

    /** Collects what the engine reports for one command. */
    static class Recorder implements DownloadJobCallback {
        final List<String> finishes = new CopyOnWriteArrayList<>();

        @Override
        public void onProgress(JSONObject progress) {
        }

        @Override
        public void onFinish(JSONObject result) {
            finishes.add(result.toString());
        }

        String await(Predicate<String> wanted) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                for (String f : finishes) if (wanted.test(f)) return f;
                Thread.sleep(50);
            }
            throw new AssertionError("no such finish among " + finishes);
        }
    }

    // A key of the engine's JSON, as one of its classes decodes it.
    private static String key(Class<?> owner, int start, int end, int k) throws Exception {
        return key(owner, "decodeString", start, end, k);
    }

    private static String key(Class<?> owner, String decoder, int start, int end, int k) throws Exception {
        Method m = owner.getDeclaredMethod(decoder, int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, k);
    }

    // An action name or the action key, as DownloadManager.process decodes it.
    private static String action(int start, int end, int k) throws Exception {
        Class<?> runner = Class.forName("com.dev.downloader.DownloadManager$2");
        Constructor<?> c = runner.getDeclaredConstructors()[0];
        c.setAccessible(true);
        Object instance = c.newInstance(new Object[c.getParameterCount()]);
        Method m = runner.getDeclaredMethod("decodeAction", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(instance, start, end, k);
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @BeforeClass
    public static void startServerAndEngine() throws Exception {
        StubServer.start(0);
        DownloaderRoutes.files.put("/dl/patch.bin", CONTENT);
    }

    private JSONObject job(String id, String hash) throws Exception {
        return job(id, "patch.bin", CONTENT.length, hash);
    }

    private JSONObject job(String id, String name, int size, String hash) throws Exception {
        JSONObject file = new JSONObject()
                .put(key(DownFile.class, 0, 9, 3080), "https://cdn.party.local/dl/" + name)
                .put(key(DownFile.class, 9, 17, 2872), id + "/" + name)
                .put(key(DownFile.class, 19, 23, 5984), String.valueOf(size))
                .put(key(DownFile.class, 39, 42, 5051), hash);
        return command(id, new JSONArray().put(file));
    }

    private JSONObject command(String id, JSONArray files) throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        return new JSONObject()
                .put(action(0, 8, -21919), action(16, 24, -19002))
                .put(key(BaseModel.class, 28, 37, 1488), "party")
                .put(key(BaseModel.class, 63, 73, 7904), id)
                .put(key(BaseModel.class, 98, 102, 5491), "other")
                .put(key(BaseModel.class, 178, 186, 7325), root.getAbsolutePath())
                .put(key(DownFile.class, 46, 54, 28178), files);
    }

    @Test
    public void aFileIsDownloadedCheckedAndReported() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        DownloadManager.process(job("job-ok", md5(CONTENT)).toString(), recorder);
        recorder.await(f -> f.contains(ErrorState.JobSucDone.fn));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/job-ok/patch.bin");
        assertArrayEquals(CONTENT, Files.readAllBytes(saved.toPath()));
        // the end report of the job reaches the report server
        long end = System.currentTimeMillis() + 10000;
        while (DownloaderRoutes.reports.stream().noneMatch(r -> r.contains("job-ok")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(DownloaderRoutes.reports.stream().anyMatch(r -> r.contains("job-ok")));
    }

    @Test
    public void aPatchJobFetchesItsProjectConfigAndFallsBackWithoutOne() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        DownloaderRoutes.files.put("/cfg/party.json", "{}".getBytes(StandardCharsets.UTF_8));
        Recorder withConfig = new Recorder();
        JSONObject patch = job("job-patch", md5(CONTENT))
                .put(key(BaseModel.class, 98, 102, 5491), "patch")
                .put(key(BaseModel.class, 102, 111, 5207), "https://cfg.party.local/cfg/party.json");
        DownloadManager.process(patch.toString(), withConfig);
        withConfig.await(f -> f.contains(ErrorState.JobSucDone.fn));
        assertFalse(withConfig.finishes.stream().anyMatch(f -> f.contains(ErrorState.CfgFileDownloadFailed.fn)));

        // another project whose config the server does not have: the job is told, and still runs
        Recorder noConfig = new Recorder();
        JSONObject other = job("job-nocfg", md5(CONTENT))
                .put(key(BaseModel.class, 28, 37, 1488), "party-missing")
                .put(key(BaseModel.class, 98, 102, 5491), "patch")
                .put(key(BaseModel.class, 102, 111, 5207), "https://cfg.party.local/cfg/missing.json");
        DownloadManager.process(other.toString(), noConfig);
        noConfig.await(f -> f.contains(ErrorState.CfgFileDownloadFailed.fn));
        noConfig.await(f -> f.contains(ErrorState.JobSucDone.fn));
    }

    @Test
    public void aProjectConfigWithAMirrorEntryThatIsNoPairIsStillRead() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        JSONArray mirrors = new JSONArray().put(new JSONArray().put("cdn.party.local").put(5)).put(5);
        JSONObject config = new JSONObject().put(key(ConfigModel.class, 168, 174, -20625),
                new JSONObject().put(key(ConfigModel.class, 180, 183, -30210), mirrors))
                .put(key(ConfigModel.class, 150, 159, -16513),
                        new JSONObject().put(key(ConfigModel.class, 159, 168, -29819), 1 << 30));
        DownloaderRoutes.files.put("/cfg/mirrors.json", config.toString().getBytes(StandardCharsets.UTF_8));
        Recorder recorder = new Recorder();
        JSONObject patch = job("job-mirrors", md5(CONTENT))
                .put(key(BaseModel.class, 28, 37, 1488), "party-mirrors")
                .put(key(BaseModel.class, 98, 102, 5491), "patch")
                .put(key(BaseModel.class, 102, 111, 5207), "https://cfg.party.local/cfg/mirrors.json");
        DownloadManager.process(patch.toString(), recorder);
        recorder.await(f -> f.contains(ErrorState.JobSucDone.fn));
        assertFalse(recorder.finishes.stream().anyMatch(f -> f.contains(ErrorState.CfgFileDownloadFailed.fn)));
    }

    @Test
    public void aWrongHashFailsTheItemAndTheJob() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        DownloadManager.process(job("job-bad", md5("other bytes".getBytes(StandardCharsets.UTF_8))).toString(), recorder);
        recorder.await(f -> f.contains(ErrorState.HashError.desc));
        recorder.await(f -> f.contains(ErrorState.JobFailDone.fn));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/job-bad/patch.bin").exists());
    }

    @Test
    public void aRejectedJobDoesNotHoldUpTheJobQueuedBehindIt() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        Recorder first = new Recorder();
        Recorder last = new Recorder();
        DownloadManager.process(job("job-first", md5(CONTENT)).toString(), first);
        // while the first job runs: a job without files, then a good one
        DownloadManager.process(command("job-nofiles", new JSONArray()).toString(), new Recorder());
        DownloadManager.process(job("job-last", md5(CONTENT)).toString(), last);
        first.await(f -> f.contains(ErrorState.JobSucDone.fn));
        last.await(f -> f.contains(ErrorState.JobSucDone.fn));
    }

    @Test
    public void withoutNetworkAJobStopsAndSaysWhy() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        // the engine watches the connectivity service it was first given
        Field managerField = Class.forName("com.dev.downloader.utils.ConnectivityUtil").getDeclaredField("manager");
        managerField.setAccessible(true);
        ConnectivityManager manager = (ConnectivityManager) managerField.get(null);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            Recorder recorder = new Recorder();
            DownloadManager.process(job("job-offline", md5(CONTENT)).toString(), recorder);
            recorder.await(f -> f.contains(ErrorState.JobFailDoneForNetwork.fn));
            assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/job-offline/patch.bin").exists());
        } finally {
            shadowOf(manager).setActiveNetworkInfo(before);
        }
    }

    @Test
    public void cancelsWithNothingToCancelSaySo() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        JSONObject cancelAll = new JSONObject().put(action(0, 8, -21919), action(56, 73, -17759));
        DownloadManager.process(cancelAll.toString(), recorder);
        recorder.await(f -> f.contains(ErrorState.Cancel_But_No_Waiting.fn));
        recorder.await(f -> f.contains(ErrorState.Cancel_But_No_Downloading.fn));
    }

    @Test
    public void optionsSetAreReadBack() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        JSONObject set = new JSONObject().put(action(0, 8, -21919), action(98, 116, -20199))
                .put("mode", "low").put("netlimit", 4096);
        DownloadManager.process(set.toString(), null);
        Recorder recorder = new Recorder();
        DownloadManager.process(new JSONObject().put(action(0, 8, -21919), action(116, 134, -18202)).toString(), recorder);
        JSONObject options = new JSONObject(recorder.await(f -> f.contains("netlimit")));
        assertEquals("low", options.getString("mode"));
        assertEquals(4096, options.getInt("netlimit"));
        DownloadManager.process(new JSONObject().put(action(0, 8, -21919), action(98, 116, -20199))
                .put("mode", "normal").put("netlimit", 0).toString(), null);
    }

    @Test
    public void aJobUnderANetLimitTakesItsTimeAndReportsTheLimit() throws Exception {
        DownloadManager.init(RuntimeEnvironment.getApplication());
        byte[] body = new byte[4 * 1024 * 1024];
        Arrays.fill(body, (byte) 7);
        DownloaderRoutes.files.put("/dl/limited.bin", body);
        JSONObject options = new JSONObject().put(action(0, 8, -21919), action(98, 116, -20199));
        DownloadManager.process(options.put("netlimit", 1024 * 1024).toString(), null);
        try {
            long start = System.currentTimeMillis();
            Recorder recorder = new Recorder();
            DownloadManager.process(job("job-limited", "limited.bin", body.length, md5(body)).toString(), recorder);
            recorder.await(f -> f.contains(ErrorState.JobSucDone.fn));
            // 4 MiB at 1 MiB/s: what arrives within the first millisecond goes unchecked, the rest
            // waits
            assertTrue(System.currentTimeMillis() - start >= 2000);
            String limitKey = key(ReportInfo.class, "decryptString", 171, 179, 18563);
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && DownloaderRoutes.reports.stream()
                    .noneMatch(r -> r.contains("job-limited") && r.contains(limitKey))) {
                Thread.sleep(50);
            }
            String report = DownloaderRoutes.reports.stream()
                    .filter(r -> r.contains("job-limited") && r.contains(limitKey)).findFirst().get();
            assertEquals(1024 * 1024, new JSONObject(report).getInt(limitKey));
        } finally {
            DownloadManager.process(options.put("netlimit", 0).toString(), null);
        }
    }

    @Test
    public void rangesOfOneFileFromTheGameComeInOneMultiRangeRequest() throws Exception {
        StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup();
        byte[] whole = new byte[4096];
        for (int i = 0; i < whole.length; i++) whole[i] = (byte) (i * 7);
        DownloaderRoutes.files.put("/dl/ranges.bin", whole);
        JSONObject config = new JSONObject().put(key(ConfigModel.class, 264, 274, -17141),
                new JSONObject().put(key(ConfigModel.class, 198, 204, -18181), true));
        DownloaderRoutes.files.put("/cfg/ranges.json", config.toString().getBytes(StandardCharsets.UTF_8));
        int[][] parts = {{0, 100}, {1000, 1500}, {3000, 4096}};
        JSONArray files = new JSONArray();
        for (int[] p : parts) {
            files.put(new JSONObject().put(key(DownFile.class, 0, 9, 3080), "https://cdn.party.local/dl/ranges.bin")
                    .put(key(DownFile.class, 9, 17, 2872), "ranges/part" + p[0])
                    .put(key(DownFile.class, 23, 28, 8025), String.valueOf(p[0]))
                    .put(key(DownFile.class, 28, 32, 1471), String.valueOf(p[1]))
                    .put(key(DownFile.class, 39, 42, 5051), md5(Arrays.copyOfRange(whole, p[0], p[1]))));
        }
        JSONObject command = command("ranges", files)
                .put(key(BaseModel.class, 28, 37, 1488), "party-ranges")
                .put(key(BaseModel.class, 98, 102, 5491), "patch")
                .put(key(BaseModel.class, 102, 111, 5207), "https://cfg.party.local/cfg/ranges.json")
                .put(key(BaseModel.class, 252, 261, 3550), key(BaseModel.class, 45, 49, 4954));
        int before = DownloaderRoutes.ranges.size();
        // the game's download call, as the web view channel takes it
        SdkMgr.getInst().ntExtendFunc(new JSONObject()
                .put(key(SdkWebviewOrbit.class, 551, 559, 8747), key(SdkWebviewOrbit.class, 636, 646, 9844))
                .put(key(SdkWebviewOrbit.class, 600, 611, 10423), command.toString()).toString());
        File last = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/ranges/part3000");
        long end = System.currentTimeMillis() + 15000;
        while (!last.exists() && System.currentTimeMillis() < end) Thread.sleep(50);
        for (int[] p : parts) {
            File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/ranges/part" + p[0]);
            assertArrayEquals(Arrays.copyOfRange(whole, p[0], p[1]), Files.readAllBytes(saved.toPath()));
        }
        assertEquals(1, DownloaderRoutes.ranges.size() - before);
        assertEquals(3, DownloaderRoutes.ranges.get(before).split(",").length);
    }
}
