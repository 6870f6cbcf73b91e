/*
 * Encrypted storage: a value saved through DefaultPreference comes back as saved, while the
 * preferences file holds only its encrypted form.
 */
package com.netease.ntunisdk.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DefaultPreferenceTest {

    @Test
    public void savedValueComesBackAndIsStoredEncrypted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DefaultPreference store = new DefaultPreference(ctx, "game-key", "tokens");
        store.save("token", "secret-value");
        assertEquals("secret-value", store.get("token"));
        assertEquals("secret-value", new DefaultPreference(ctx, "game-key", "tokens").get("token"));
        File prefsDir = new File(ctx.getApplicationInfo().dataDir, "shared_prefs");
        for (File f : prefsDir.listFiles()) {
            String name = f.getName().replace(".xml", "");
            SharedPreferences sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
                assertFalse(String.valueOf(e.getValue()).contains("secret-value"));
            }
        }
    }
}
