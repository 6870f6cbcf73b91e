/*
 * The game's launcher Activity. It runs on the NeoX engine's host Activity: onCreate registers the
 * engine plugins, starts the UniSDK modules and UniSDK itself (SdkMgr with the main channel, each
 * plugin channel added under its name, then init), then lets HookPackageManagerHelper decide about
 * a patched native library and run the base onCreate, which starts the plugins. The Activity's
 * life goes on to UniSDK, which hands it to every channel.
 */
package com.netease.party;

import android.content.Intent;
import android.os.Bundle;

import com.netease.neox.NXLog;
import com.netease.neox.NeoXClient;
import com.netease.neox.PluginCCLive;
import com.netease.neox.PluginCCMini;
import com.netease.neox.PluginCrashHunter;
import com.netease.neox.PluginEnvSDK;
import com.netease.neox.PluginNGPush;
import com.netease.neox.PrePostCallback;
import com.netease.ntunisdk.SdkAiDetect;
import com.netease.ntunisdk.SdkAmapLocation;
import com.netease.ntunisdk.SdkChildProtection;
import com.netease.ntunisdk.SdkClipboard;
import com.netease.ntunisdk.SdkCloudGameCommon;
import com.netease.ntunisdk.SdkDownload;
import com.netease.ntunisdk.SdkGl;
import com.netease.ntunisdk.SdkNetease;
import com.netease.ntunisdk.SdkNgDetect;
import com.netease.ntunisdk.SdkNgVoiceExtend;
import com.netease.ntunisdk.SdkNgplugin;
import com.netease.ntunisdk.SdkUusdk;
import com.netease.ntunisdk.SdkWebviewOrbit;
import com.netease.ntunisdk.Sdkgmbridge;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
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
        SdkBase main = new SdkNetease(this);
        SdkMgr.init(main);
        for (SdkBase channel : new SdkBase[]{new SdkClipboard(this), new SdkDownload(this),
                new SdkChildProtection(this), new SdkAmapLocation(this), new SdkNgplugin(this),
                new SdkUusdk(this), new SdkNgVoiceExtend(this), new SdkAiDetect(this), new SdkGl(this),
                new Sdkgmbridge(this), new SdkWebviewOrbit(this), new SdkCloudGameCommon(this),
                new SdkNgDetect(this)}) {
            main.addSdk(channel);
        }
        main.ntInit(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                NXLog.i(0, "UniSDK init: " + code);
            }
        });
        new HookPackageManagerHelper(this).hookNativeActivityPackage(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInst().handleOnResume();
    }

    @Override
    protected void onPause() {
        SdkMgr.getInst().handleOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SdkMgr.getInst().handleOnStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkMgr.getInst().handleOnRestart();
    }

    @Override
    protected void onDestroy() {
        SdkMgr.getInst().handleOnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkMgr.getInst().handleOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus);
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
