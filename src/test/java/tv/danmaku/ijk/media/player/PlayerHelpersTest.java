/*
 * The player helpers' device serial: it is made once, written to external storage and read
 * back from there on the next start.
 */
package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.utils.SNUtils;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelpersTest {
    private static List<File> filesUnder(File dir) {
        List<File> found = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children == null) return found;
        for (File f : children) {
            if (f.isDirectory()) found.addAll(filesUnder(f));
            else found.add(f);
        }
        return found;
    }

    @Test
    public void theSerialIsKeptOnExternalStorageAndReadBack() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        List<File> before = filesUnder(external);
        SNUtils.Init(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        String sn = SNUtils.GetSN();
        for (int i = 0; i < 50 && sn.length() < 8; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            sn = SNUtils.GetSN();
        }
        assertTrue(sn.length() >= 8);
        List<File> after = filesUnder(external);
        after.removeAll(before);
        for (int i = 0; i < 50 && after.isEmpty(); i++) {
            Thread.sleep(100);
            after = filesUnder(external);
            after.removeAll(before);
        }
        assertFalse("the serial file was written", after.isEmpty());

        // a fresh start (no serial in memory, preferences cleared) reads the same serial back
        Field field = SNUtils.class.getDeclaredField("SN");
        field.setAccessible(true);
        field.set(null, "");
        String[] prefs = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs").list();
        for (String name : prefs == null ? new String[0] : prefs) {
            RuntimeEnvironment.getApplication().getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
        }
        Thread worker = new Thread(() -> SNUtils.Init(RuntimeEnvironment.getApplication()));
        worker.start();
        worker.join();
        assertEquals(sn, SNUtils.GetSN());
    }
}
