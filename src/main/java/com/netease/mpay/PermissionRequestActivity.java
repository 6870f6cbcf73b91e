/*
 * Requests the runtime permissions listed in a PermissionIntent and reports the outcome to its
 * PermissionCallback. onCreate asks for every permission at once; a single permission first gets
 * an explanatory dialog. Every system result re-runs checkPermissions, which decides the outcome
 * from the item kinds. Kind 1 is required: if it was already asked and is still missing, the flow
 * ends with onPermissionRefused. Kind 3 gets at most one dialog and never blocks success. When the
 * user is sent to app settings, a TaskGate driven by focus, resume and pause re-runs the check.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.PermissionIntent;
import com.netease.mpay.widget.PermissionUtils;
import com.netease.mpay.widget.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionRequestActivity extends BaseActivity {
    /**
     * Stays null until the go-to-settings path creates it; the lifecycle methods feed it only once
     * it exists.
     */
    private ViewUtils.TaskGate<String> permissionWatcher;
    /**
     * Permissions that have already been shown a dialog. Entries are only added, so each
     * permission gets at most one dialog in this page.
     */
    private ArrayList<String> requestedPermissions = new ArrayList<String>();

    public PermissionRequestActivity(FragmentActivity activity) {
        super(activity);
        // The theme is applied in the constructor, before onCreate sets up any views.
        CompatUtils.applyLoginTheme(activity);
    }

    private static short[] $ = new short[]{5868};

    // Decodes an XOR-masked string from the table above.
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2-i)];
        for (int i4 = 0; i4 < i2-i; i4++) {
            cArr[i4] = (char) (i3 ^ $[i+i4]);
        }
        return new String(cArr);
    }

    /**
     * Example: A is kind 3 and missing, B is kind 1, missing and never asked. The text becomes A's
     * message, the separator, then B's message. A is set as warning first, then B replaces it and
     * the loop stops. If B had already been asked, the page ends with a refusal instead. If only
     * asked kind-3 items are missing, warning stays null, so the toast shows and onAllGranted is
     * called. Other kinds only add their message.
     */
    private void checkPermissions() {
        PermissionUtils.PermissionItem warning = null;
        StringBuffer sb = new StringBuffer();
        for (PermissionUtils.PermissionItem item : ((PermissionIntent) intentArgs).permissions) {
            if (!PermissionUtils.hasPermission(this.activity, item.permission)) {
                String message = this.activity.getString(item.messageRes);
                if (sb.length() > 0) {
                    // The separator comes from the table and is added only between messages, never
                    // before the first.
                    sb.append($(0, 1, 5862));
                }
                sb.append(message);
                if (1 == item.kind) {
                    if (isPermissionRequested(item.permission)) {
                        onPermissionDenied(item);
                        return;
                    } else {
                        warning = item;
                        break;
                    }
                }
                if (3 == item.kind) {
                    // Only the first missing kind-3 item that has not been asked is kept; a later
                    // kind-1 item still overrides it.
                    if (null == warning && !isPermissionRequested(item.permission)) {
                        warning = item;
                    }
                }
            }
        }
        if (null == warning) {
            showWarningToast(sb.toString());
            finishWithResult();
        } else {
            PermissionUtils.PermissionItem permissionItem = warning;
            DialogInterface.OnClickListener listener = null;
            // The listener handles the dialog's cancel button. For kind 1, cancelling counts as a
            // refusal. For kind 3, cancelling re-runs the check, which now skips that item because
            // showPermissionDialog has recorded it.
            switch (warning.kind) {
                case 1:
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onPermissionDenied(permissionItem);
                        }
                    };
                    break;
                case 3:
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermissions();
                        }
                    };
                    break;
            }
            if (null == listener) {
                return;
            }
            showPermissionDialog(warning, listener);
        }
    }

    /**
     * The toast shows and the activity finishes before the callback runs, so the callback cannot
     * rely on this page still being active.
     */
    private void onPermissionDenied(PermissionUtils.PermissionItem permissionItem) {
        String message = this.activity.getString(permissionItem.messageRes);
        this.showWarningToast(message);
        this.activity.finish();
        if (null != this.intentArgs) {
            PermissionCallback callback = ((PermissionIntent)this.intentArgs).pending;
            if (null != callback) {
                callback.onPermissionRefused(message);
            }
        }
    }

    /**
     * The permission is recorded before the dialog opens, so any later check treats it as already
     * asked. When the rationale call is true, the positive button asks the system again. Otherwise
     * it is labelled go-to-settings and opens the settings path. A throw from the rationale call
     * is logged and treated as false.
     */
    private void showPermissionDialog(PermissionUtils.PermissionItem permissionItem, final DialogInterface.OnClickListener onCancel) {
        requestedPermissions.add(permissionItem.permission);
        boolean shouldRequest = false;
        try {
            shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissionItem.permission);
        } catch (Throwable th) {
            Logger.logError(th);
        }
        final PermissionUtils.PermissionItem permissionItem2 = permissionItem;
        final boolean finalShouldRequest = shouldRequest;
        getDialogHelper().showAlert(this.activity.getString(permissionItem.titleRes), this.activity.getString(shouldRequest ? R.string.netease_mpay__ok : R.string.netease_mpay__goto_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalShouldRequest) {
                    requestPermissions(new String[] {permissionItem2.permission});
                } else {
                    // Re-check once the user comes back from the app settings
                    permissionWatcher = new ViewUtils.TaskGate<String>() {
                        @Override
                        public void onExecute() {
                            checkPermissions();
                        }

                        @Override
                        public boolean checkCondition(String key) {
                            // The gate's condition opens the app settings screen and returns that
                            // call's result.
                            return ViewUtils.openAppSettings(activity);
                        }
                    };
                    permissionWatcher.start(permissionItem2.permission);
                }
            }
        }, this.activity.getString(R.string.netease_mpay__cancel), onCancel, false);
    }

    protected PermissionIntent parsePermissionIntent(Intent details) {
        return new PermissionIntent(details);
    }

    @Override
    protected IntentArgs parseIntent(Intent details) {
        return parsePermissionIntent(details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no callback there is nobody to inform, so the page just finishes. A null or empty
        // list counts as all granted.
        if (null == ((PermissionIntent)this.intentArgs).pending) {
            this.activity.finish();
        } else if (null == ((PermissionIntent)this.intentArgs).permissions || ((PermissionIntent) this.intentArgs).permissions.size() < 1) {
            finishWithResult();
        } else {
            final String[] permissions = new String[((PermissionIntent) this.intentArgs).permissions.size()];
            for (int i = 0; i < permissions.length; ++i) {
                permissions[i] = ((PermissionIntent) this.intentArgs).permissions.get(i).permission;
            }
            if (permissions.length == 1) {
                final String [] permissionTempo = permissions.clone();
                PermissionUtils.PermissionItem permAlert = ((PermissionIntent) this.intentArgs).permissions.get(0);
                // This dialog has only an OK button, which starts the system request for the
                // single permission.
                getDialogHelper().showAlert(this.activity.getString(permAlert.titleRes),
                        this.activity.getString(R.string.netease_mpay__ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionTempo);
                            }
                        }, null, null, false);
            } else {
                // Two or more permissions skip the dialog and go straight to the system prompt.
                requestPermissions(permissions);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != permissionWatcher) {
            // Focus changes are passed to the gate, which uses them when the user returns from the
            // settings screen.
            permissionWatcher.onResult(hasFocus);
        }
    }

    private void requestPermissions(String[] permissions) {
        try {
            // The request code is always 1. The result handler ignores the code and the arrays, so
            // any result leads to a fresh checkPermissions.
            ActivityCompat.requestPermissions(this.activity, permissions, 1);
        } catch (Throwable th) {
            // Report every permission as denied so the check still runs
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            this.activity.onRequestPermissionsResult(1, permissions, grantResults);
            Logger.logError(th);
        }
    }

    /**
     * A linear scan using TextUtils.equals, so a null permission matches only a null entry.
     */
    private boolean isPermissionRequested(String perm) {
        for (String value : requestedPermissions) {
            if (TextUtils.equals(perm, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes before calling onAllGranted; this runs even when kind-3 permissions are still
     * missing.
     */
    private void finishWithResult() {
        this.activity.finish();
        if (null != this.intentArgs) {
            PermissionCallback callback = ((PermissionIntent)this.intentArgs).pending;
            if (null != callback) {
                callback.onAllGranted();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != permissionWatcher) {
            // On resume the gate may dispatch its pending re-check; on pause it is only marked
            // ready, so the check never runs while the page is in the background.
            permissionWatcher.complete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != permissionWatcher) {
            permissionWatcher.ready();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arguments are ignored; the check reads the current grant state directly.
        checkPermissions();
    }

    private void showWarningToast(String message) {
        // The toast appears only when autoGrant is set and the message is non-empty. Otherwise
        // missing kind-3 permissions pass silently.
        if (((PermissionIntent)this.intentArgs).autoGrant && !TextUtils.isEmpty(message)) {
            int xOffset;
            if (ViewUtils.isLandscape((Context) this.activity)) {
                // In landscape, the offset is the larger of the resolved dimension and the
                // landscape resource; portrait uses its own resource alone.
                xOffset = Math.max(ViewUtils.resolveDimension(this.activity, 0), this.activity.getResources().getDimensionPixelOffset(R.dimen.netease_mpay__permission_warning_x_offset_landscape));
            } else {
                xOffset = this.activity.getResources().getDimensionPixelOffset(R.dimen.netease_mpay__permission_warning_x_offset_portrait);
            }
            getDialogHelper().showAlerter(message, 0, xOffset);
        }
    }

    /**
     * onAllGranted is called from finishWithResult. onPermissionRefused is called from
     * onPermissionDenied with the refused item's message.
     */
    public interface PermissionCallback {
        void onAllGranted();

        void onPermissionRefused(String reason);
    }

}
