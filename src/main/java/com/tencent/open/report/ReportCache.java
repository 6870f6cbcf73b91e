/*
 * Keeps reports that could not be sent, under a key, in a file of the app's cache folder
 * (the app context comes from AppContextHolder), so that the next send takes them along;
 * a save replaces what the key held.
 * Without a context nothing is kept.
 */
package com.tencent.open.report;

import android.content.Context;

import com.tencent.open.log.SLog;
import com.tencent.open.utils.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportCache {
    private static final String TAG = "ReportCache";
    private static ReportCache instance;

    public static synchronized ReportCache getInstance() {
        if (instance == null) instance = new ReportCache();
        return instance;
    }

    private File file(String key) {
        Context context = AppContextHolder.getContext();
        if (context == null) return null;
        File dir = new File(context.getCacheDir(), "qq_reports");
        dir.mkdirs();
        return new File(dir, key);
    }

    public synchronized void save(String key, List<Serializable> items) {
        File f = file(key);
        if (f == null) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(new ArrayList<>(items));
        } catch (Exception e) {
            SLog.e(TAG, "save " + key + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Serializable> load(String key) {
        File f = file(key);
        if (f == null || !f.isFile()) return new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (List<Serializable>) in.readObject();
        } catch (Exception e) {
            SLog.e(TAG, "load " + key + ": " + e);
            return new ArrayList<>();
        }
    }

    public synchronized void remove(String key) {
        File f = file(key);
        if (f != null) f.delete();
    }
}
