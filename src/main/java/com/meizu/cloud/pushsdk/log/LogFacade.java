/*
 * Process-wide logging entry point that forwards every Logger call to the object returned by
 * getDelegate, which starts out as the FileLogger created with the singleton. init runs only once.
 * It turns on file output only for debuggable apps and picks a log path: the caller's, or a
 * per-package default under the documents path on API 29 and later or under external storage
 * before that. It then hands the path to setLogPath.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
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

    public void init(Context context, String str) {
        // Only the first init takes effect; later calls, even with a different path, return at
        // once.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // Write to file only for debuggable apps (ApplicationInfo.FLAG_DEBUGGABLE).
        setWriteToFile((context.getApplicationInfo().flags & 2) != 0);
        // A null path selects the default location, ending in the package name so each app writes
        // to its own directory.
        if (str == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                str = MzSystemUtils.getDocumentsPath(context) + $(0, 9, 462) + context.getPackageName();
            } else {
                str = Environment.getExternalStorageDirectory().getAbsolutePath() + $(9, 31, 1484) + context.getPackageName();
            }
        }
        setLogPath(str);
    }

    @Override
    public void setLogPath(String str) {
        // This and every override below simply forward to getDelegate(), so they reach whichever
        // object is current at call time.
        getDelegate().setLogPath(str);
    }

    @Override
    public void logVerbose(String str, String str2) {
        getDelegate().logVerbose(str, str2);
    }

    @Override
    public void logError(String str, String str2, Throwable th) {
        getDelegate().logError(str, str2, th);
    }

    @Override
    public void setDebug(boolean z) {
        getDelegate().setDebug(z);
    }

    @Override
    public boolean isDebug() {
        return getDelegate().isDebug();
    }

    @Override
    public void logInfo(String str, String str2) {
        getDelegate().logInfo(str, str2);
    }

    @Override
    public void setWriteToFile(boolean z) {
        getDelegate().setWriteToFile(z);
    }

    @Override
    public void logWarn(String str, String str2) {
        getDelegate().logWarn(str, str2);
    }

    @Override
    public void logDebug(String str, String str2) {
        getDelegate().logDebug(str, str2);
    }
}
