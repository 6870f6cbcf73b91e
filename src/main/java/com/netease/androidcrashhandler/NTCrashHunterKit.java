/*
 * The crash handler's entry point (one shared kit). init sets it up for an app; the host then
 * sets the report parameters, the upload URL and its callbacks, and startHuntingCrash starts
 * catching: an uncaught Java exception is written as a report file and the host's
 * JavaCrashCallBack is told before the previous handler runs; AnrProxy watches for ANRs the
 * same way. Reports wait in InitProxy.sUploadFilePath and are uploaded (NetFileRequest through
 * NetProxy) at the next start, or at once when the host posts files with postFile; a report
 * is deleted once the server took it (HTTP 200). When the system property party.server is set,
 * the upload goes to that server (scheme and host replaced, path kept).
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.anr.AnrProxy;
import com.netease.androidcrashhandler.anr.messageQueue.LooperMessageLoggingManager;
import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.entity.di.DiProxy;
import com.netease.androidcrashhandler.entity.param.ParamsInfo;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.net.NetCallbackImpl;
import com.netease.androidcrashhandler.net.NetFileRequest;
import com.netease.androidcrashhandler.net.NetProxy;
import com.netease.androidcrashhandler.other.NTAssociatedFile;
import com.netease.androidcrashhandler.util.CUtil;
import com.netease.androidcrashhandler.util.LogUtils;
import com.netease.androidcrashhandler.wifi4g.WifiCore;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NTCrashHunterKit {
    private static final String TAG = "NTCrashHunterKit";
    private static NTCrashHunterKit sKit;

    private Context mContext;
    private final ParamsInfo mCurrentParamsInfo = new ParamsInfo();
    /** Settings of the native crash handler (library name, ...); kept for it. */
    private final Map<String, String> mSoParams = new HashMap<>();
    /** Conditions bound by the host; each report carries them. */
    private final Map<String, String> mConditions = new HashMap<>();
    private JavaCrashCallBack mJavaCrashCallBack;
    private IPrePostCallBack mPrePostCallBack;
    private boolean mLastTimeCrash = false;
    private boolean mHunting = false;

    public static synchronized NTCrashHunterKit sharedKit() {
        if (sKit == null) sKit = new NTCrashHunterKit();
        return sKit;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        InitProxy.getInstance().init(mContext);
        WifiCore.getInstance().init(mContext);
        DiProxy.getInstance().init(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public ParamsInfo getmCurrentParamsInfo() {
        return mCurrentParamsInfo;
    }

    public void setParam(String key, String value) {
        mCurrentParamsInfo.put(key, value);
        // The engine and game versions make each report's version (NetStringRequest reads them
        // from InitProxy); the engine plugin names them (PluginCrashHunter, its own lookup).
        if (key == null) return;
        if (key.equals(pluginName(152, 166, 28752))) InitProxy.getInstance().setEngineVersion(value);
        else if (key.equals(pluginName(368, 379, 10199))) InitProxy.getInstance().setResVersion(value);
    }

    // A parameter name of the engine plugin, taken from that class at run time; null without it.
    private static String pluginName(int start, int end, int key) {
        try {
            java.lang.reflect.Method m = Class.forName("com.netease.neox.PluginCrashHunter")
                    .getDeclaredMethod("decodeXorString", int.class, int.class, int.class);
            m.setAccessible(true);
            return (String) m.invoke(null, start, end, key);
        } catch (Exception e) {
            return null;
        }
    }

    public void setSoParam(String key, String value) {
        mSoParams.put(key, value);
    }

    public void setUrl(String url) {
        InitProxy.getInstance().setUrl(url);
    }

    public void setBranch(String branch) {
        InitProxy.getInstance().setmBranch(branch);
    }

    public void setJavaCrashCallBack(JavaCrashCallBack callBack) {
        mJavaCrashCallBack = callBack;
    }

    public void setIPrePostCallBack(IPrePostCallBack callBack) {
        mPrePostCallBack = callBack;
    }

    public String getUploadFileDir() {
        return InitProxy.sUploadFilePath;
    }

    /** Whether the last run left a report behind (a crash, an ANR or a posted error). */
    public boolean isLastTimeCrash() {
        return mLastTimeCrash;
    }

    public synchronized boolean safelyBindCondition(String key, String value) {
        if (key == null || value == null) return false;
        mConditions.put(key, value);
        return true;
    }

    public synchronized boolean safelyUnbindCondition(String key, String value) {
        if (key == null || !mConditions.containsKey(key)) return false;
        mConditions.remove(key);
        return true;
    }

    /** Starts catching crashes and ANRs, and uploads what an earlier run left. */
    public synchronized void startHuntingCrash() {
        if (mHunting || mContext == null) return;
        mHunting = true;
        mLastTimeCrash = pendingReports().size() > 0;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                onJavaCrash(thread, e);
                if (previous != null) previous.uncaughtException(thread, e);
            }
        });
        AnrProxy.getInstance().setJavaCrashCallBack(new JavaCrashCallBack() {
            @Override
            public void crashCallBack(Throwable e) {
                if (mJavaCrashCallBack != null) mJavaCrashCallBack.crashCallBack(e);
            }
        });
        AnrProxy.getInstance().start();
        if (mPrePostCallBack != null) mPrePostCallBack.prePostHandle();
        uploadInBackground();
    }

    // Writes the crash report of an uncaught exception and tells the host.
    void onJavaCrash(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        CUtil.str2File("thread: " + thread.getName() + "\n" + trace, InitProxy.sUploadFilePath,
                "java_crash_" + System.currentTimeMillis() + ".txt", false);
        if (mJavaCrashCallBack != null) mJavaCrashCallBack.crashCallBack(e);
    }

    public NTAssociatedFile initWithFile(String fileName, String content, String filePath) {
        return new NTAssociatedFile(fileName, content, filePath);
    }

    /** Writes the files of an error report (with its error type) and uploads it. */
    public void postFile(NTAssociatedFile file, List<NTAssociatedFile> others, String errorType) {
        List<NTAssociatedFile> all = new ArrayList<>();
        if (file != null) all.add(file);
        if (others != null) all.addAll(others);
        String dir = InitProxy.sUploadFilePath;
        String prefix = (errorType == null ? "error" : errorType) + "_" + System.currentTimeMillis() + "_";
        for (NTAssociatedFile f : all) {
            String text = f.getContent();
            if (text == null && f.getFilePath() != null) text = CUtil.file2Str(new File(f.getFilePath()));
            CUtil.str2File(text == null ? "" : text, dir, prefix + f.getFileName(), false);
        }
        uploadInBackground();
    }

    private List<File> pendingReports() {
        File[] files = new File(InitProxy.sUploadFilePath).listFiles();
        List<File> reports = new ArrayList<>();
        if (files != null) {
            for (File f : files) if (f.isFile()) reports.add(f);
        }
        return reports;
    }

    private void uploadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPending();
            }
        }, "CrashHunterUpload").start();
    }

    /** Uploads the waiting reports in one request and deletes them when the server took them. */
    public synchronized boolean uploadPending() {
        final List<File> reports = pendingReports();
        String url = uploadUrl();
        if (reports.isEmpty() || url.isEmpty()) return false;
        NetFileRequest request = new NetFileRequest(url, reports);
        for (Map.Entry<String, String> condition : mConditions.entrySet()) {
            request.getmParams().put(condition.getKey(), condition.getValue());
        }
        final boolean[] taken = {false};
        request.setmNetCallbackImpl(new NetCallbackImpl() {
            @Override
            public void onNetCallback(int statusCode, String response) {
                LogUtils.i(TAG, "upload of " + reports.size() + " files: " + statusCode + " " + response);
                taken[0] = statusCode == 200;
            }
        });
        NetProxy.getInstance().sendRequest(request);
        if (taken[0]) {
            for (File f : reports) f.delete();
        }
        return taken[0];
    }

    // The upload URL, pointed at the party.server setting when it is set.
    private static String uploadUrl() {
        String url = InitProxy.getInstance().getUrl();
        String server = System.getProperty("party.server");
        if (url.isEmpty() || server == null || server.isEmpty()) return url;
        try {
            URI u = URI.create(url);
            String rest = (u.getRawPath() == null ? "" : u.getRawPath()) + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
            return server.replaceAll("/+$", "") + rest;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public void startLagMonitor() {
        LooperMessageLoggingManager.getInstance().start();
    }

    public void startLagMonitor(JSONObject config) {
        LooperMessageLoggingManager.getInstance().start();
    }

    public void stopLagMonitor() {
        LooperMessageLoggingManager.getInstance().stop();
    }

    /** Writes the stack of every thread into a report file. */
    public void captureStackBackTrace() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            sb.append("thread: ").append(entry.getKey().getName()).append('\n');
            for (StackTraceElement element : entry.getValue()) sb.append("    at ").append(element).append('\n');
        }
        CUtil.str2File(sb.toString(), InitProxy.sUploadFilePath, "backtrace_" + System.currentTimeMillis() + ".txt", false);
    }
}
