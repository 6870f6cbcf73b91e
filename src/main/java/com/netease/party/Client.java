/*
 * The game's launcher Activity. It runs on the NeoX engine's host Activity: onCreate starts the
 * UniSDK modules, then lets HookPackageManagerHelper decide about a patched native library and run
 * the base onCreate, which starts the engine plugins that this class registers.
 */
package com.netease.party;

import android.content.Intent;
import android.os.Bundle;

import com.netease.neox.NeoXClient;
import com.netease.neox.PluginCCLive;
import com.netease.neox.PluginCCMini;
import com.netease.neox.PluginCrashHunter;
import com.netease.neox.PluginEnvSDK;
import com.netease.neox.PluginNGPush;
import com.netease.neox.PrePostCallback;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.payconfirm.ConfirmApi;
import com.netease.pushclient.NativePushManager;

public class Client extends NeoXClient {
    /** When the game last cancelled all its scheduled notifications; AlarmReceiver drops older ones. */
    public static long getCancelAllTime() {
        return NativePushManager.getCancelAllTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addPlugin(new PluginNGPush());
        addPlugin(new PluginCrashHunter().setPrePostListener(new PrePostCallback()));
        addPlugin(new PluginEnvSDK());
        addPlugin(new PluginCCMini());
        addPlugin(new PluginCCLive());
        ConfirmApi.onAppCreate(getApplication());
        ModulesManager.getInst().init(this);
        new HookPackageManagerHelper(this).hookNativeActivityPackage(savedInstanceState);
    }

    /** Runs the engine host's onCreate, which creates the registered plugins. */
    public void CallBaseOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Starts the launcher afresh in a new task and ends this one, after a failed start. */
    public void restart_and_cleanup() {
        Intent intent = new Intent(this, Client.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
