/*
 * Decides which runtime permissions still need asking for and passes only those to a separate
 * request screen, and gates URI access the same way. requestPermissions walks a list of
 * PermissionItem entries and checks each one through hasPermission, which reads
 * getTargetSdkVersion. For kinds 2 and 3 it also uses a per-sid AccessList, loaded from
 * AccountStore, that records what has already been asked. If nothing remains, the callback fires
 * at once; otherwise the remaining items travel inside a PermissionIntent to the launched
 * activity, which is why PermissionItem is Parcelable.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PermissionRequestActivity;
import com.netease.mpay.UriAccessActivity;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.storage.ContextCache;
import com.netease.mpay.cache.model.AccessList;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.PermissionIntent;
import com.netease.mpay.intent.UriIntent;

import java.util.ArrayList;

/**
 * 运行时权限申请的工具集合
 */
public class PermissionUtils {

    /**
     * kind selects the rule in requestPermissions: 1 is checked on every call, 2 and 3 are asked
     * only if not yet recorded in the AccessList, and any other value is never requested.
     */
    public static class PermissionItem implements Parcelable {
        public String permission;
        public int titleRes, messageRes, kind;

        /**
         * Reads fields in exactly the order writeToParcel writes them (string, then titleRes,
         * messageRes, kind); changing the order on one side only would corrupt the rebuilt item.
         */
        protected PermissionItem(Parcel in) {
            permission = in.readString();
            titleRes = in.readInt();
            messageRes = in.readInt();
            kind = in.readInt();
        }

        public static final Creator<PermissionItem> CREATOR = new Creator<PermissionItem>() {
            @Override
            public PermissionItem createFromParcel(Parcel in) {
                return new PermissionItem(in);
            }

            @Override
            public PermissionItem[] newArray(int size) {
                return new PermissionItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(permission);
            dest.writeInt(titleRes);
            dest.writeInt(messageRes);
            dest.writeInt(kind);
        }

        public PermissionItem(String permission, int titleRes, int messageRes, int kind) {
            this.permission = permission;
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.kind = kind;
        }
    }

    /**
     * Reads targetSdkVersion from this app's own PackageInfo; if any exception is thrown it
     * returns 0, which sends hasPermission down the PermissionChecker branch.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logThrowable(e);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
        return targetSdkVersion;
    }

    /**
     * Returns true only when the status equals PERMISSION_GRANTED; an exception from either check
     * leaves granted false, so callers see a failure as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        try {
            int status;

            //  6.0 以上的依赖于 targetSdk
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                status = ContextCompat.checkSelfPermission(context, permission);
            } else {
                status = PermissionChecker.checkSelfPermission(context, permission);
            }
            granted = status == PermissionChecker.PERMISSION_GRANTED;
        } catch (Exception e) {
        }
        return granted;
    }

    /**
     * A null onAction makes the call do nothing. With no URI, or when ContextCache says to skip,
     * onAction runs directly on this thread; otherwise the URI_ACCESS screen is launched and
     * receives onAction inside the UriIntent.
     */
    public static void launchUriPermission(Activity activity, String sid, String cp_trans_id, MpayConfig config, Uri uri, UriAccessActivity.ActionCallback onAction) {
        if (onAction == null) {
            return;
        }
        if (uri == null || ContextCache.skipUriAccess()) {
            onAction.onAction();
            return;
        }
        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.URI_ACCESS,
                new UriIntent(new IntentArgs.Params(sid, cp_trans_id, config), uri, onAction), null, null);

    }

    public static void requestPermissions(Activity activity, String sid, String cp_trans_id, MpayConfig config, ArrayList<PermissionItem> permissionItems, boolean approveAll, PermissionRequestActivity.PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // Below API 23, or with a null or empty list, everything counts as granted and
        // onAllGranted fires without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionItems == null || permissionItems.size() < 1) {
            callback.onAllGranted();
            return;
        }

        boolean hasPermission;
        ArrayList<PermissionItem> needRequests = new ArrayList<PermissionItem>();
        // Loaded lazily, at most once per call, so the store is read only when a kind 2 or 3 item
        // appears.
        AccessList list = null;
        for (PermissionItem item : permissionItems) {
            switch (item.kind) {
                case 1:
                    // 每次都检测
                    hasPermission = hasPermission(activity, item.permission);
                    if (!hasPermission) needRequests.add(item);
                    break;
                case 2:
                case 3:
                    // 未记录过且未授权时才申请，并记录下来
                    if (list == null) {
                        list = new AccountStore(activity, sid).accessListStore().load();
                    }
                    // The permission is marked allowed and the list is saved as soon as the item
                    // is queued, before the user answers. Example: A (kind 2, unrecorded, not
                    // granted) and B (kind 2, recorded) produce a request for A only, and a later
                    // call can skip A from the saved record.
                    if (!list.isAllowed(item.permission) && !hasPermission(activity, item.permission)) {
                        needRequests.add(item);
                        list.allow(item.permission);

                        new AccountStore(activity, sid).accessListStore().save(list);
                    }
                    break;
                default:
                    break;
            }
        }
        // The callback fires here only when every item was granted or filtered out; otherwise
        // approveAll and the filtered list go to the PERMISSION_REQUEST screen.
        if (needRequests.size() < 1) {
            callback.onAllGranted();
            return;
        }

        ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.PERMISSION_REQUEST, new PermissionIntent(new IntentArgs.Params(sid, cp_trans_id, config), needRequests, approveAll,
                callback), null, null);
    }
}
