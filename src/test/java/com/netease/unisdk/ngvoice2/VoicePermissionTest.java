/*
 * The game asks the voice channel whether it may record, from the program's start: the answer
 * says no until the microphone permission is granted, then yes. The type and key names are the
 * channel's own, read at run time.
 */
package com.netease.unisdk.ngvoice2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.netease.ntunisdk.SdkNgVoiceExtend;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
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
public class VoicePermissionTest {
    private static String name(int start, int end, int key) throws Exception {
        Method m = SdkNgVoiceExtend.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    @Test
    public void recordPermissionAnswerFollowsTheGrant() throws Exception {
        StubServer.start(0);
        NgVoiceManager.clear(); // the engine of an earlier start keeps its context
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        SdkMgr.getInst().setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                answers.add(json);
            }
        });
        String channel = null;
        for (SdkBase sdk : ((SdkBase) SdkMgr.getInst()).getSdkInstMap().values()) {
            if (sdk instanceof SdkNgVoiceExtend) channel = sdk.getChannel();
        }
        String ask = new JSONObject().put(SdkBase.KEY_CHANNEL, channel)
                .put(name(123, 131, 14541), name(90, 104, 10437)).toString();
        String result = name(414, 420, 14464);
        String granted = name(420, 427, 9282);

        SdkMgr.getInst().ntExtendFunc(ask);
        assertEquals(false, new JSONObject(answers.get(answers.size() - 1)).getJSONObject(result).getBoolean(granted));

        shadowOf(client.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SdkMgr.getInst().ntExtendFunc(ask);
        assertEquals(true, new JSONObject(answers.get(answers.size() - 1)).getJSONObject(result).getBoolean(granted));
    }
}
