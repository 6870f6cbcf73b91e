/*
 * The UU booster check: UUBooster asks the UU app's content provider whether this game is
 * being boosted, by gid or by this app's package name, and answers "not supported" when the UU
 * app is absent.
 */
package com.netease.uu.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UUBoosterTest {
    /** The UU app's game list: one row for gid 42 (boosting) and one for this app (idle). */
    public static class GamesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : new Object[][]{{"game", "42", "other.game", StringConstants.BOOSTING},
                    {"party", "7", getContext().getPackageName(), "idle"}}) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    values[i] = column.equals(StringConstants.NAME) ? row[0] : column.equals(StringConstants.GID) ? row[1]
                            : column.equals(StringConstants.PKG) ? row[2] : row[3];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context installUu() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo uu = new PackageInfo();
        uu.packageName = StringConstants.COM_NETEASE_UU;
        shadowOf(context.getPackageManager()).installPackage(uu);
        String authority = Uri.parse(StringConstants.CONTENT___COM_NETEASE_UU_SDK_PROVIDER_GAMES).getAuthority();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = StringConstants.COM_NETEASE_UU;
        provider.name = GamesProvider.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(GamesProvider.class, authority);
        return context;
    }

    @Test
    public void boostingStateComesFromTheUuProviderByGidOrPackage() {
        Context context = installUu();
        assertEquals(UUBooster.CheckResult.CHECK_RESULT_BOOSTING, UUBooster.checkBoosting(context, "42"));
        assertEquals(UUBooster.CheckResult.CHECK_RESULT_NOT_BOOSTING, UUBooster.checkBoosting(context, "43"));
        assertEquals(UUBooster.CheckResult.CHECK_RESULT_NOT_BOOSTING, UUBooster.checkBoosting(context, ""));
    }

    @Test
    public void withoutTheUuAppTheCheckIsNotSupported() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(UUBooster.CheckResult.CHECK_RESULT_NOT_SUPPORTED, UUBooster.checkBoosting(context, "42"));
    }
}
