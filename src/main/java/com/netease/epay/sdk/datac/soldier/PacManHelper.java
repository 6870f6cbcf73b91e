/*
 * Routes monitoring events either into the PacMan log queue or to an immediate SoldierOver upload,
 * depending on the switch passed to init. When events are queued, PacMan later hands batches of
 * JSON strings to pacManAction, which wraps them with PayloadBuilder and posts them synchronously
 * through RequestSender. init must run first, because it records the package name, device id and
 * switch, and registers the PacMan factory and action. The static state pacmanSwitch and dev_uuid
 * is written by init and read by every later call.
 */
package com.netease.epay.sdk.datac.soldier;

import android.content.Context;

import com.netease.epay.logs.pacman.AbstractGzipMirrorPacManAction;
import com.netease.epay.logs.pacman.Config;
import com.netease.epay.logs.pacman.PacMan;
import com.netease.epay.logs.pacman.PacManAction;
import com.netease.epay.sdk.datac.IpFetcher;
import com.netease.epay.sdk.datac.SdkGlobals;
import com.netease.epay.sdk.datac.SoldierOver;

import java.util.LinkedList;
import java.util.UUID;

public class PacManHelper {
    private static short[] encodedChars = { -31831, -31812, -31827, -31819, -31821, -31809, -31832, -31833,
            1412, 1425, 1408, 1432, 1438, 1426, 1413, 1418, 29832, 29853, 29836, 29844, 29842, 29854,
            29833, 29830, 17805, 17816, 17801, 17809, 17815, 17819, 17804, 17795 };

    /**
     * Five MiB, 5 * 1024 * 1024 = 5,242,880, returned from config.maxSize.
     */
    private static final int MAX_DB_BATCH_SIZE = 5 * 1024 * 1024;
    private static final int BATCH_SIZE = 50;
    private static final int MODE_SIZE = 10;
    private static String PACMAN_ACTION_KEY = decode(24, 32, 17864);
    private static final Long CYCLE_TIME = 30000L;

    private static boolean pacmanSwitch = false;

    private static String dev_uuid = null;
    /**
     * Queue settings handed to PacMan: batches of BATCH_SIZE, a CYCLE_TIME of 30000 ms, and a
     * handleException that discards every exception.
     */
    private static final Config config = new Config() {
        @Override
        public void handleException(Exception exception) {
        }

        @Override
        public int batchSize() {
            return BATCH_SIZE;
        }

        @Override
        public long executeInterval() {
            return CYCLE_TIME;
        }

        @Override
        public long maxSize() {
            return MAX_DB_BATCH_SIZE;
        }
    };

    // the queued events are kept gzipped until they are sent
    private static final PacManAction pacManAction = new AbstractGzipMirrorPacManAction() {

        @Override
        public boolean execute(LinkedList<String> logList) {
            // A null or empty batch returns true without building a payload or touching the
            // network.
            if (logList != null && logList.size() > 0) {
                String batchPayload = PayloadBuilder.buildBatchPayload(logList);
                // Sent synchronously, so the return value reflects the HTTP outcome and is true
                // only for a successful response.
                return RequestSender.post(batchPayload, true);
            }
            return true;

        }

        @Override
        public int actionMode() {
            return MODE_SIZE;
        }
    };

    /**
     * 种种行为
     */
    public static void eat(final Watch watch) {
        if (watch == null) {
            return;
        }
        // With the switch off, each event is uploaded on its own instead of being queued.
        if (pacmanSwitch) {
            String stamp = watch.toJsonString();
            PacMan.inst().eat(decode(0, 8, -31764), stamp);
        } else {
            new SoldierOver(watch).upload();
        }

    }

    public static void eatWithIpInfo(final Watch watch) {
        if (watch == null) {
            return;
        }
        IpFetcher ipFetcher = new IpFetcher() {
            private final short[] encodedChars = { 6436, 6457, 6462, 6405, 6405, 6406, 6435, 6404, 6412, 6405 };

            private String decode(int mask, int n, int k) {
                char[] chars = new char[n - mask];
                for (int i = 0; i < n - mask; i++) {
                    chars[i] = (char) (encodedChars[mask + i] ^ k);
                }
                return new String(chars);
            }

            @Override
            public void onResult(String ip) {
                // The IP is attached only when the watch carries extra info; either way the event
                // is still passed to eat once the fetch reports back.
                if (watch.extraInfo != null) {
                    watch.extraInfo.put(decode(0, 10, 6506), ip);
                }
                eat(watch);
            }
        };
        // Calling getClient loads RequestSender, which builds the shared OkHttp client in its
        // static initializer.
        ipFetcher.fetch(RequestSender.getClient());
    }

    public static void init(Context context, String devId, boolean pacmanOnOff) {
        // The application context, not the caller's, is what the factory later passes to
        // PacMan.init.
        final Context appContext = context.getApplicationContext();
        SdkGlobals.packageName = context.getPackageName();

        dev_uuid = devId;
        pacmanSwitch = pacmanOnOff;
        PacMan.setupFactory(new PacMan.Factory() {
            @Override
            public void run() {
                PacMan.init(appContext, config);
            }
        });
        PacMan.registerActions(decode(16, 24, 29901), pacManAction);
    }

    protected static String getDevId() {
        String devId = dev_uuid;
        // Without a device id from init, every call returns a fresh random UUID, so payloads built
        // at different times carry different ids.
        if (devId == null) {
            devId = UUID.randomUUID().toString();
        }
        return devId;
    }

    public static void gg() {
        if (pacmanSwitch) {
            PacMan.inst().gameOver(new String[] { decode(8, 16, 1473) });
        }
    }

    public static void upLoadUrl(String url) {
        // RequestSender reads SdkGlobals.uploadUrl only once, in its static initializer, so this
        // takes effect only if called before that class loads.
        SdkGlobals.uploadUrl = url;
    }

    private static String decode(int mask, int n, int k) {
        char[] chars = new char[n - mask];
        for (int i = 0; i < n - mask; i++) {
            chars[i] = (char) (encodedChars[mask + i] ^ k);
        }
        return new String(chars);
    }
}
