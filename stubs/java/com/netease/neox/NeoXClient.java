/*
 * Stand-in for the NeoX engine's host Activity (an ordinary Activity here, not a NativeActivity).
 * It keeps the plugins that the game registers and forwards the Activity's life to each, loads the
 * stand-in engine library of stubs/native, and records every call that reaches the engine's native
 * side, so that a run can read what the engine was told.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NeoXClient extends Activity {
    private static final String TAG = "NeoXEngine";

    /** Every call that reached the engine, in order, as "Class.method(args)". */
    private static final List<String> engineCalls = Collections.synchronizedList(new ArrayList<String>());
    private static boolean engineLoaded = false;

    /** Plugins in the order they were added. */
    protected final List<PluginBase> plugins = new ArrayList<PluginBase>();

    /** Loads the stand-in engine library once; a run without it still records nothing natively. */
    public static synchronized void loadEngine() {
        if (engineLoaded) return;
        engineLoaded = true;
        try {
            System.loadLibrary("neoxstub");
        } catch (UnsatisfiedLinkError e) {
            // A JVM lets one class loader hold a library file; another one (a test sandbox of
            // other settings) loads a copy of its own.
            try {
                for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
                    File lib = new File(dir, System.mapLibraryName("neoxstub"));
                    if (!lib.isFile()) continue;
                    File copy = File.createTempFile("neoxstub", ".so");
                    copy.deleteOnExit();
                    Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getAbsolutePath());
                    return;
                }
                Log.e(TAG, "engine library not loaded: " + e);
            } catch (Throwable again) {
                Log.e(TAG, "engine library not loaded: " + again);
            }
        } catch (Throwable e) {
            Log.e(TAG, "engine library not loaded: " + e);
        }
    }

    /** Called by the stand-in engine library for each native call it receives. */
    public static void engineReceive(String call) {
        engineCalls.add(call);
        Log.i(TAG, call);
        System.out.println("engine <- " + call);
    }

    /** The calls the engine has received so far. */
    public static List<String> getEngineCalls() {
        synchronized (engineCalls) {
            return new ArrayList<String>(engineCalls);
        }
    }

    public void addPlugin(PluginBase plugin) {
        plugins.add(plugin);
    }

    public List<PluginBase> getPlugins() {
        return plugins;
    }

    /** Directory where the engine keeps its external data (crash dumps, logs). */
    public String getExternalDataDirectory() {
        File dir = getExternalFilesDir(null);
        if (dir == null) dir = getFilesDir();
        return dir.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadEngine();
        super.onCreate(savedInstanceState);
        for (PluginBase p : plugins) p.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (PluginBase p : plugins) p.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (PluginBase p : plugins) p.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PluginBase p : plugins) p.onResume(this);
    }

    @Override
    protected void onPause() {
        for (PluginBase p : plugins) p.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (PluginBase p : plugins) p.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (PluginBase p : plugins) p.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        for (PluginBase p : plugins) p.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (PluginBase p : plugins) p.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PluginBase p : plugins) p.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PluginBase p : plugins) p.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (PluginBase p : plugins) p.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (PluginBase p : plugins) p.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (PluginBase p : plugins) p.onWindowFocusChanged(this, hasFocus);
    }
}
