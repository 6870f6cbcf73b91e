/*
 * Text review as PluginEnvSDK asks for it: with a rule set in place, EnvManager flags a nickname
 * that a rule matches (code 202) and passes a clean one (code 200); before initSDK nothing is
 * reviewed, and before any rule file has come every text passes; chat words that a rule of the
 * sensitive section matches come back as code 207. A rule that does not compile is left out (the
 * others still apply) with a InvalidPatternException that points at the place. The section names of
 * the rule document are ConfigCache's own, read from it at run time.
 */
package com.netease.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.AppConfig;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.matcher.InvalidPatternException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EnvManagerTest {
    /** A section name of the rule document, as ConfigCache.updateConfigs reads it. */
    private static String section(int start, int end, int key) throws Exception {
        Method decode = ConfigCache.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    private static int code(String result) throws Exception {
        return new JSONObject(result).getInt("code");
    }

    @Test
    public void nicknameMatchedByARuleIsFlaggedAndACleanOnePasses() throws Exception {
        StubServer.start(0);
        // As in a fresh process: no initSDK yet (an earlier test's game may have set it up).
        ReflectionHelpers.setStaticField(AppConfig.class, "context", null);
        assertEquals(100, code(EnvManager.reviewNicknameV2("anyone")));

        Context context = RuntimeEnvironment.getApplication();
        for (String m : new String[] {"primaryConfigs", "secondaryConfigs", "tertiaryConfigs", "fallbackConfigs", "specialConfigs"}) {
            ReflectionHelpers.setStaticField(ConfigCache.class, m, null);
        }
        EnvManager.initSDK(context, "g37", "0123456789abcdef", "env-review.example");
        assertEquals(200, code(EnvManager.reviewNicknameV2("anyone"))); // no rule file yet
        JSONObject rules = new JSONObject().put(section(158, 166, 4926),
                new JSONObject().put("broken", "wall(hack").put("cheat", "che+at|外挂"));
        for (int[] s : new int[][] {{166, 172, 8773}, {172, 181, 7580}, {181, 188, 9455}, {188, 194, 6354}}) {
            rules.put(section(s[0], s[1], s[2]), new JSONObject());
        }
        ConfigCache.updateConfigs(rules);

        assertEquals(202, code(EnvManager.reviewNicknameV2("super cheeeat 99")));
        assertEquals(202, code(EnvManager.reviewNicknameV2("卖外挂")));
        assertEquals(200, code(EnvManager.reviewNicknameV2("quiet gardener")));
    }

    @Test
    public void chatWordsMatchedByASensitiveRuleAreReported() throws Exception {
        StubServer.start(0);
        EnvManager.initSDK(RuntimeEnvironment.getApplication(), "g37", "0123456789abcdef", "env-review.example");
        JSONObject rules = new JSONObject().put(section(188, 194, 6354), new JSONObject().put("wallhack", "wall ?hack"));
        for (int[] s : new int[][] {{158, 166, 4926}, {166, 172, 8773}, {172, 181, 7580}, {181, 188, 9455}}) {
            rules.put(section(s[0], s[1], s[2]), new JSONObject());
        }
        ConfigCache.updateConfigs(rules);

        assertEquals(207, code(EnvManager.reviewWordsV2("zh", "world", "selling wallhack now")));
        assertEquals(200, code(EnvManager.reviewWordsV2("zh", "world", "see you at the castle")));
    }

    @Test
    public void aRuleThatDoesNotCompileTellsWhere() {
        try {
            ConfigEntry.parse("wall(hack", 2);
            fail();
        } catch (InvalidPatternException e) {
            assertTrue(e.getMessage().endsWith("wall(hack" + System.lineSeparator() + "         ^"));
        }
    }
}
