/*
 * Stand-in for the old support library's PermissionChecker under its old name: hands on to the
 * served androidx PermissionChecker.
 */
package android.support.v4.content;

import android.content.Context;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = androidx.core.content.PermissionChecker.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = androidx.core.content.PermissionChecker.PERMISSION_DENIED;

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
