/*
 * Base of every module that ModulesManager creates: it keeps the context and the manager's call
 * interface, and gives the module its ways to answer a caller and to talk to other modules.
 */
package com.netease.ntunisdk.modules.base;

import android.content.Context;
import android.content.Intent;

import com.netease.ntunisdk.modules.base.call.IModulesCall;
import com.netease.ntunisdk.modules.base.utils.LogModule;

public abstract class BaseModules {
    private static final String TAG = "BaseModules";

    /** The context the module was created with (the game's Activity once the game has started). */
    protected Context context;
    /** The manager that created this module. */
    protected IModulesCall modulesCall;

    public BaseModules(Context context, IModulesCall modulesCall) {
        this.context = context;
        this.modulesCall = modulesCall;
    }

    /** Handles one request; a synchronous answer is returned, a later one goes through callback. */
    public abstract String extendFunc(String callType, String source, String json, Object... args);

    public abstract String getModuleName();

    public abstract String getVersion();

    public Context getContext() {
        return context;
    }

    /** Gives the module a new context, as ModulesManager.reInit does. */
    public void setContext(Context context) {
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** A message that another module sent to this one. */
    public void receiveOthersModulesMsg(String module, String msg) {
        LogModule.d(TAG, getModuleName() + " <- " + module + ": " + msg);
    }

    /** Answers the caller (callType, source) later. */
    protected void callback(String callType, String source, String result) {
        if (modulesCall != null) {
            modulesCall.callback(getModuleName(), callType, source, result);
        }
    }

    /** Asks to receive what module moduleName sends back. */
    protected void registerModuleListener(String moduleName) {
        if (modulesCall != null) {
            modulesCall.registerModuleListener(getModuleName(), moduleName);
        }
    }

    /** Sends msg to module moduleName. */
    protected void callSDKOthersModules(String moduleName, String msg) {
        if (modulesCall != null) {
            modulesCall.callOthersModules(getModuleName(), moduleName, msg);
        }
    }
}
