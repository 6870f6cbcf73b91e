/*
 * Process-wide logging entry point that forwards every Logger call to the object returned by
 * getDelegate, which starts out as the FileLogger created with the singleton. init runs only once.
 * It turns on file output only for debuggable apps and picks a log path: the caller's, or a
 * per-package default under the documents path on API 29 and later or under external storage
 * before that. It then hands the path to setLogPath.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LogFacade extends DelegateHolder<Logger> implements Logger {
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static volatile LogFacade instance;
    private static short[] $ = {481, 446, 443, 445, 422, 413, 426, 421, 481, 1507, 1421, 1442, 1448, 1470, 1443, 1445,
            1448, 1507, 1448, 1453, 1464, 1453, 1507, 1468, 1465, 1471, 1444, 1439, 1448, 1447, 1507};
    private boolean initialized = false;

    // Decodes an XOR-masked string from the table above.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public static LogFacade getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the first check from creating two instances.
        if (instance == null) {
            synchronized (LogFacade.class) {
                if (instance == null) {
                    instance = new LogFacade(new FileLogger());
                }
            }
        }
        return instance;
    }

    private LogFacade(Logger logger) {
        super(logger);
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, String path) {
        // Only the first init takes effect; later calls, even with a different path, return at
        // once.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // Write to file only for debuggable apps (ApplicationInfo.FLAG_DEBUGGABLE).
        setWriteToFile((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // A null path selects the default location, ending in the package name so each app writes
        // to its own directory.
        if (path == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = MzSystemUtils.getDocumentsPath(context) + $(0, 9, 462) + context.getPackageName();
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + $(9, 31, 1484) + context.getPackageName();
            }
        }
        setLogPath(path);
    }

    @Override
    public void setLogPath(String path) {
        // This and every override below simply forward to getDelegate(), so they reach whichever
        // object is current at call time.
        getDelegate().setLogPath(path);
    }

    @Override
    public void logVerbose(String tag, String message) {
        getDelegate().logVerbose(tag, message);
    }

    @Override
    public void logError(String tag, String message, Throwable t) {
        getDelegate().logError(tag, message, t);
    }

    @Override
    public void setDebug(boolean enable) {
        getDelegate().setDebug(enable);
    }

    @Override
    public boolean isDebug() {
        return getDelegate().isDebug();
    }

    @Override
    public void logInfo(String tag, String message) {
        getDelegate().logInfo(tag, message);
    }

    @Override
    public void setWriteToFile(boolean write) {
        getDelegate().setWriteToFile(write);
    }

    @Override
    public void logWarn(String tag, String message) {
        getDelegate().logWarn(tag, message);
    }

    @Override
    public void logDebug(String tag, String message) {
        getDelegate().logDebug(tag, message);
    }
}
