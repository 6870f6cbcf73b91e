/*
 * Runs a process-wide logging front end that hands entries to a background HandlerThread. init
 * builds the single instance once; its constructor binds a PacManHandler to the shared looper and
 * posts message 1814. inst runs a registered Factory under the class lock when no instance exists,
 * and otherwise falls back to an inert dummy. eat queues LogEntry objects as message 1815, and
 * gameOver queues a list of names as message 1821. Actions are registered in a static map shared
 * by all callers.
 */
package com.netease.epay.logs.pacman;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.netease.epay.logs.pacman.util.ProcessUtil;
import com.netease.epay.logs.pacman.util.StringUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class  PacMan {
    /**
     * Volatile so the double-checked locking in init and inst publishes a fully built instance.
     */
    private static volatile PacMan instance = null;
    /**
     * Built with a null context, so the constructor skips handler creation and its handler stays
     * null; eat and gameOver test for this instance before touching the handler.
     */
    private static final PacMan dummyInstance = new PacMan(null, null);
    private static PacMan.Factory factory;
    private static final HandlerThread handlerThread;
    public static boolean enabled = false;
    // turns on PacMan's own log lines
    static boolean debug = false;
    private Context context;
    private Config config;
    private PacManHandler handler;
    /**
     * Concurrent map so actions can be registered from any thread; a null key or action throws.
     */
    final static Map<String, PacManAction> actions = new ConcurrentHashMap<String, PacManAction>();

    private static short[] strings = new short[]{(short) 5567, (short) 5528, (short) 5507, (short) 5505, (short) 5517, (short) 5519, (short) 5508, (short) -22628, (short) -22655, (short) -22558, (short) -22655, (short) -22611, (short) -22619, (short) -22622, (short) -29354, (short) -29321, (short) -29384, (short) -29327, (short) -29322, (short) -29333, (short) -29332, (short) -29319, (short) -29322, (short) -29317, (short) -29315, (short) -29384, (short) -29317, (short) -29334, (short) -29315, (short) -29319, (short) -29332, (short) -29315, (short) -29316, (short) -29383, (short) -29383, (short) -29383, (short) -23635, (short) -23640, (short) -23619, (short) -23640, (short) -23575, (short) -23642, (short) -23621, (short) -23575, (short) -23644, (short) -23636, (short) -23622, (short) -23622, (short) -23640, (short) -23634, (short) -23636, (short) -23651, (short) -23632, (short) -23623, (short) -23636, (short) -23575, (short) -23648, (short) -23622, (short) -23575, (short) -23636, (short) -23644, (short) -23623, (short) -23619, (short) -23632, (short) -23576, (short) -23575, (short) -23642, (short) -23644, (short) -23648, (short) -23619, (short) -23576, (short) -23576};

    // Started once the string table is available, since its name is decoded from it.
    static {
        handlerThread = createThread(decode(0, 7, 5612));
    }

    // Decodes an XOR-obfuscated string from the table above.
    private static String decode(int i, int j, int k) {
        char[] chars = new char[j - i];
        for (int ii = 0; ii < j - i; ii++) {
            chars[ii] = (char) (strings[i + ii] ^ k);
        }
        return new String(chars);
    }

    private PacMan(Context context, Config config) {
        if(context != null) {
            this.config = config;
            this.context = context;
            // Every instance uses the one background looper, so all messages are handled in order
            // on a single thread.
            this.handler = new PacManHandler(this.context, handlerThread.getLooper(), config);
            // Posted before the instance is published, so 1814 is always handled before any entry
            // queued through eat.
            this.handler.obtainMessage(1814).sendToTarget();
        }
    }

    static HandlerThread createThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }

    public static PacMan init(Context context, Config config) {
        // Once an instance exists, later context and config arguments are ignored.
        if(PacMan.instance == null) {
            synchronized (PacMan.class) {
                if(PacMan.instance == null) {
                    PacMan.instance = new PacMan(context, config);
                }
            }
        }

        return PacMan.instance;
    }

    public static PacMan inst() {
        if(PacMan.instance == null) {
            if(PacMan.factory != null) {
                synchronized (PacMan.class) {
                    // The factory is expected to call init while the lock is held. If it does not,
                    // the dummy is returned below without being stored, so a later init can still
                    // create the real instance.
                    PacMan.factory.run();
                }
            }

            // Fall back to an inert instance when nothing has been initialised.
            if(PacMan.instance == null) {
                return PacMan.dummyInstance;
            }
        }

        return PacMan.instance;
    }

    /**
     * A later registration under the same key replaces the earlier one; the result is always true.
     */
    public static boolean registerActions(String mirror, PacManAction action) {
        actions.put(mirror, action);
        return true;
    }

    /**
     * Only the first factory is kept; later calls are ignored.
     */
    public static synchronized void setupFactory(PacMan.Factory factory) {
        if(PacMan.factory == null) {
            PacMan.factory = factory;
        }

    }

    Config getConfig() {
        return this.config;
    }

    boolean isAvailable() {
        // Delegates the check to ProcessUtil.isMainProcess with the stored context.
        return ProcessUtil.isMainProcess(this.context);
    }

    public boolean eat(String key, String content) {
        String TAG = decode(7, 14, -22580);
        // The dummy rejects every entry and reports false.
        if(this == PacMan.dummyInstance) {
            DebugLog.error(TAG, decode(14,36, -29416));
            return false;
        } else {
            // An empty key or empty content only logs a warning; the entry is still queued.
            if(StringUtil.isEmpty(content) || StringUtil.isEmpty(key)) {
                DebugLog.warn(TAG, decode(36, 72, -23607));
            }

            Message message = this.handler.obtainMessage(1815, new LogEntry(content, key));
            this.handler.sendMessage(message);
            // True means the entry was queued, not that the handler has processed it yet.
            return true;
        }
    }

    public void gameOver(String[] names) {
        // Null or empty input does nothing, and the dummy ignores the call silently.
        if(names != null && names.length != 0) {
            if(this != PacMan.dummyInstance) {
                // Arrays.asList returns a view backed by the array, so later changes to names are
                // seen by the handler.
                this.handler.obtainMessage(1821, Arrays.asList(names)).sendToTarget();
            }

        }
    }

    /**
     * Callback that inst runs under the PacMan.class lock when no instance has been created yet.
     */
    public interface Factory {
        void run();
    }

}
