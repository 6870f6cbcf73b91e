/*
 * The game's calls reach the plugin channel that takes them, from the program's start:
 * a channel that registered a method id with ExtendFunc hears that method even when the call
 * names another channel (the risk detection channel takes its Base64-parameter check addressed to
 * the channel it watches and, without a parameter, answers the game with its failure); a share
 * to GL's share channels goes to the GL channel, which hands it to the installed GL app.
 * The method, key and type names are the channels' own, read at run time.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.netease.godlikeshare.GLSdkConstant;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.party.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelRoutingTest {

    /** A name from a channel's own table, as its code reads it. */
    private static String name(Class<?> channel, int start, int end, int key) throws Exception {
        Method m = channel.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    @Test
    public void registeredChannelHearsAMethodAddressedToAnotherChannel() throws Exception {
        StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        SdkMgr.getInst().setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                answers.add(json);
            }
        });
        String methodKey = name(SdkAiDetect.class, 738, 746, 6738);
        JSONObject call = new JSONObject().put(methodKey, name(SdkAiDetect.class, 828, 841, 14901))
                .put(name(SdkAiDetect.class, 746, 753, 7441), name(SdkAiDetect.class, 841, 849, 14282));
        SdkMgr.getInst().ntExtendFunc(call.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // (channels of earlier starts in this JVM stay registered too, so count no answers)
        assertFalse(answers.isEmpty());
        assertTrue(new JSONObject(answers.get(0)).has(methodKey));
    }

    @Test
    public void shareToGlGoesToTheGlChannel() throws Exception {
        StubServer.start(0);
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        PackageInfo gl = new PackageInfo();
        gl.packageName = GLSdkConstant.GL_APP_PACKAGE_NAME;
        gl.signatures = new Signature[] {new Signature("30820122")};
        gl.applicationInfo = new ApplicationInfo();
        gl.applicationInfo.packageName = gl.packageName;
        gl.applicationInfo.metaData = new Bundle();
        gl.applicationInfo.metaData.putInt(GLSdkConstant.GL_APP_SDK_VERSION_META_NAME, 5);
        shadowOf(client.getPackageManager()).installPackage(gl);

        ShareInfo info = new ShareInfo();
        info.setType(name(SdkGl.class, 271, 285, 18693));
        info.setShareChannel(124);
        info.setText("come and play");
        SdkMgr.getInst().ntShare(info);
        Intent sent = shadowOf(client).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(GLSdkConstant.GL_APP_PACKAGE_NAME, sent.getComponent().getPackageName());
    }
}
