/*
 * Binding the engine's socket to a network: the engine's request is answered through
 * NativeInterface.NativeOnJsonCallback, once; a request without its parameters is answered at once.
 */
package com.netease.party;

import static org.junit.Assert.assertEquals;

import com.netease.neox.NeoXClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindSocketRequestTest {

    private static long answers() {
        return NeoXClient.getEngineCalls().stream()
                .filter(c -> c.startsWith("NativeInterface.NativeOnJsonCallback")).count();
    }

    @Test
    public void requestWithoutParametersIsAnsweredOnceToTheEngine() throws Exception {
        NeoXClient.loadEngine();
        long before = answers();
        BindSocketRequest request = new BindSocketRequest(RuntimeEnvironment.getApplication());
        request.bindSocketToNetWork(new JSONObject());
        assertEquals(before + 1, answers());
        String answer = NeoXClient.getEngineCalls().get(NeoXClient.getEngineCalls().size() - 1);
        assertEquals(true, answer.contains(":" + Status.PARAMETER_ERROR.ordinal()));
    }

    @Test
    public void aRequestAfterAParameterErrorIsAnsweredToo() throws Exception {
        NeoXClient.loadEngine();
        long before = answers();
        BindSocketRequest request = new BindSocketRequest(RuntimeEnvironment.getApplication());
        request.bindSocketToNetWork(new JSONObject());
        request.bindSocketToNetWork(new JSONObject());
        assertEquals(before + 2, answers());
    }
}
