/*
 * The one door to the modules (permission, voice, ...). init creates each module whose class is in
 * the build, extendFunc(source, moduleName, json) hands a request to the named module and returns
 * its synchronous answer, and asynchronous answers reach the callbacks that the game registered.
 * Messages between modules go through here too, and the Activity's permission and activity results
 * are handed on to every module.
 */
package com.netease.ntunisdk.modules.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.ntunisdk.modules.base.BaseModules;
import com.netease.ntunisdk.modules.base.Constant;
import com.netease.ntunisdk.modules.base.call.IModulesCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModulesManager implements IModulesCall {
    private static final String TAG = "ModulesManager";

    /** The module classes the manager creates, each with a (Context, IModulesCall) constructor. */
    private static final String[] MODULE_CLASSES = {
            "com.netease.ntunisdk.modules.permission.PermissionModule",
            "com.netease.ntunisdk.modules.ngvoice.NgvoiceModule",
    };

    /** Receives the asynchronous answers of the modules. */
    public interface ModulesCallback {
        void modulesCallback(String moduleName, String callType, String source, String result);
    }

    private static final ModulesManager inst = new ModulesManager();

    /** Modules by their getModuleName(). */
    private final Map<String, BaseModules> modules = new HashMap<String, BaseModules>();
    /** For each module name, the modules that listen to what it sends back. */
    private final Map<String, List<String>> moduleListeners = new HashMap<String, List<String>>();
    private final List<ModulesCallback> callbacks = new CopyOnWriteArrayList<ModulesCallback>();
    private Context context;

    public static ModulesManager getInst() {
        return inst;
    }

    /** Creates the modules once; later calls only hand on a new context. */
    public synchronized void init(Context context) {
        if (!modules.isEmpty()) {
            reInit(context);
            return;
        }
        this.context = context;
        for (String className : MODULE_CLASSES) {
            try {
                Class<?> c = Class.forName(className);
                BaseModules module = (BaseModules) c.getConstructor(Context.class, IModulesCall.class)
                        .newInstance(context, this);
                modules.put(module.getModuleName(), module);
                Log.i(TAG, "module " + module.getModuleName() + " " + module.getVersion());
            } catch (Throwable e) {
                Log.w(TAG, "module not created: " + className + ": " + e);
            }
        }
    }

    /** Gives every module the new context (for example the Activity after a restart). */
    public synchronized void reInit(Context context) {
        if (modules.isEmpty()) {
            init(context);
            return;
        }
        this.context = context;
        for (BaseModules module : modules.values()) {
            module.setContext(context);
        }
    }

    public synchronized BaseModules getModule(String moduleName) {
        return modules.get(moduleName);
    }

    /**
     * Hands json to module moduleName for caller source. An unknown module answers with code
     * Constant.MODULE_NOT_EXIST.
     */
    public String extendFunc(String source, String moduleName, String json) {
        BaseModules module = getModule(moduleName);
        if (module == null) {
            Log.w(TAG, "no module " + moduleName);
            return "{\"code\":" + Constant.MODULE_NOT_EXIST + "}";
        }
        return module.extendFunc(Constant.INNER_CALL, source, json);
    }

    public void addCallback(ModulesCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ModulesCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * An answer of module moduleName: a module that listens to it and made the request (source)
     * receives it as a message; the game's callbacks receive every answer.
     */
    @Override
    public void callback(String moduleName, String callType, String source, String result) {
        Log.i(TAG, moduleName + " -> " + source + ": " + result);
        BaseModules listener = null;
        synchronized (this) {
            List<String> list = moduleListeners.get(moduleName);
            if (list != null && list.contains(source)) {
                listener = modules.get(source);
            }
        }
        if (listener != null) {
            listener.receiveOthersModulesMsg(moduleName, result);
        }
        for (ModulesCallback c : callbacks) {
            c.modulesCallback(moduleName, callType, source, result);
        }
    }

    @Override
    public synchronized void registerModuleListener(String listenerModule, String moduleName) {
        List<String> list = moduleListeners.get(moduleName);
        if (list == null) {
            list = new ArrayList<String>();
            moduleListeners.put(moduleName, list);
        }
        if (!list.contains(listenerModule)) {
            list.add(listenerModule);
        }
    }

    /**
     * Hands msg to module toModule as a request from fromModule; what toModule answers later
     * reaches fromModule through callback when fromModule listens to it.
     */
    @Override
    public void callOthersModules(String fromModule, String toModule, String msg) {
        BaseModules target = getModule(toModule);
        if (target == null) {
            Log.w(TAG, "no module " + toModule + " for " + fromModule);
            return;
        }
        target.extendFunc(Constant.INNER_CALL, fromModule, msg);
    }

    /** The Activity's permission results, handed on to every module. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<BaseModules> list;
        synchronized (this) {
            list = new ArrayList<BaseModules>(modules.values());
        }
        for (BaseModules module : list) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The Activity's activity results, handed on to every module. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<BaseModules> list;
        synchronized (this) {
            list = new ArrayList<BaseModules>(modules.values());
        }
        for (BaseModules module : list) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
