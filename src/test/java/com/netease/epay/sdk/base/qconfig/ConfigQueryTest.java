/*
 * The wallet SDK's configs: entries stored in the config database (as SdkInit opens it) are read
 * back at the next start (preInit), and a config object gets its entry's JSON value; a key without
 * an entry leaves the object as it is.
 */
package com.netease.epay.sdk.base.qconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.database.ConfigDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigQueryTest {

    @Test
    public void storedEntriesAreReadBackAtTheNextStart() {
        List<Database> databases = new ArrayList<>();
        databases.add(new ConfigDatabase());
        DbHelper.init(RuntimeEnvironment.getApplication(), databases);
        DataSupport.saveAll(Collections.singletonList(new ConfigObj("speedConfig", "{\"enable\":true}", "h1")));

        ConfigQuery.getInstance().preInit();

        assertEquals("{\"enable\":true}", ConfigQuery.getInstance().query("speedConfig"));
        final JSONObject[] given = new JSONObject[1];
        ConfigQuery.getInstance().queryCfg("speedConfig", new IConfigFromJson() {
            @Override
            public IConfigFromJson json(JSONObject json) {
                given[0] = json;
                return this;
            }
        });
        assertEquals(true, given[0].optBoolean("enable"));
        assertNull(ConfigQuery.getInstance().query("noSuchKey"));
    }
}
