/*
 * Holds a single SimpleParams pair (account key, name) in a ProviderCache and filters it against a
 * denied list kept in the UserCache device info. deleteAll is the read path: it loads the pair,
 * drops it when it belongs to another account or its name is denied, and returns what remains.
 * saveEntry writes a pair and passes the lifecycle through to the provider save. showDeleteConfirm
 * adds the current name to the denied list, so later reads return null. After one second it posts
 * a task to the main thread that can show a dialog whose confirm button clears the store.
 */
package com.netease.mpay.account.cache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.storage.AASLifecycle;
import com.netease.mpay.storage.ProviderCache;
import com.netease.mpay.cache.model.AccessList;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.cache.model.SimpleParams;
import com.netease.mpay.exception.ServiceException;
import com.netease.mpay.widget.ActivityTracker;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.ViewUtils;

public class GuestAccountCache extends ProviderCache {
    /**
     * Slices 0–5 and 5–10 give the store names for the two constructors; the remaining slices are
     * log messages.
     */
    private static short[] STRINGS = {1585, 1571, 1587, 1573, 1570, 144, 130, 146, 132, 131, 7759, 7757, 7772, 7785, 7768,
            7768, 7787, 7751, 7750, 7758, 7745, 7759, 7705, 2095, 2093, 2108, 2057, 2104, 2104, 2059, 2087, 2086, 2094,
            2081, 2095, 2170, 5602, 5621, 5629, 5631, 5606, 5621, 5585, 5600, 5600, 5587, 5631, 5630, 5622, 5625, 5623,
            5546, 5552, 5623, 5605, 5621, 5603, 5604, 5552, 5600, 5624, 5631, 5604, 5631, 5552, 5630, 5631, 5604, 5552,
            5621, 5608, 5625, 5603, 5604, 5553, 6060, 6075, 6067, 6065, 6056, 6075, 6047, 6062, 6062, 6045, 6065, 6064,
            6072, 6071, 6073, 6116, 6142, 6073, 6075, 6058, 6027, 6027, 6039, 6042, 6142, 6071, 6064, 6142, 6041, 6059,
            6075, 6061, 6058, 6043, 6054, 6058, 6035, 6075, 6074, 6071, 6079, 6142, 6116, 6142};

    // Decodes an XOR-masked string from STRINGS.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The two constructors differ in their final argument, an expiry time or a salt, and use
     * different name slices.
     */
    public GuestAccountCache(Context context, String accountName, long expireTime) {
        super(context, accountName, decode(0, 5, 1622), expireTime);
    }

    public GuestAccountCache(Context context, String accountName, String salt) {
        super(context, accountName, decode(5, 10, 247), salt);
    }

    /**
     * Supplies an empty pair, returned through create as the model template for load.
     */
    protected SimpleParams readFromProvider() {
        return new SimpleParams();
    }

    public void saveEntry(SimpleParams entry, AASLifecycle lifecycle) {
        // A null entry is ignored without a log; save failures are logged and not rethrown.
        if (entry != null)
            try {
                save((Model) entry, lifecycle);
            } catch (ServiceException e) {
                Logger.log(e);
            }
    }

    public SimpleParams deleteAll() {
        SimpleParams entry = null;
        try {
            entry = (SimpleParams)load(true);
        } catch (ServiceException e) {
            Logger.log(e);
            entry = null;
        }
        // Example: a stored pair ("a","x") read by an instance for account "b" becomes null.
        if (entry != null && !TextUtils.equals(entry.firstValue, accountName))
            entry = null;
        Logger.log(decode(10, 23, 7720), new Object[] {
                entry
        });
        if (entry != null) {
            // The denied list is read fresh on every call through a new AccountStore, so a recent
            // deny takes effect on the next read.
            AccountStore accountStore = new AccountStore(context, accountName);
            UserCache userStore = accountStore.getUserCache();
            AccessList denied = userStore.loadDeviceInfo();
            if (denied.isDenied(entry.secondValue))
                entry = null;
        }
        Logger.log(decode(23, 36, 2120), new Object[] {
                entry
        });
        return entry;
    }

    /**
     * Adds the current entry to the denied list and, after a delay, asks the user
     * whether to clear the stored entry.<br/>
     * Only logs when the storage does not exist.
     */
    public void showDeleteConfirm()
    {
        if (!exists()) {
            Logger.log(decode(36, 75, 5520));
        } else {
            // The pair is already null if its name was denied, so the same name is not added to
            // the denied list twice through this path.
            final SimpleParams entry = deleteAll();
            if (entry != null && !TextUtils.isEmpty(entry.secondValue)) {
                Logger.log(decode(75, 119, 6110) + entry.secondValue);
                AccountStore accountStore = new AccountStore(context, accountName);
                UserCache userStore = accountStore.getUserCache();
                AccessList deniedAccessList = userStore.loadDeviceInfo();
                deniedAccessList.deny(entry.secondValue);
                // The changed list must be saved explicitly; deny alone changes only the loaded
                // copy.
                userStore.saveDeviceInfo(deniedAccessList);
            }
            // Posting to the main looper keeps the dialog work on the UI thread even when this
            // method is called from a background thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (ViewUtils.isActivityAlive(activity))
                        return;
                    DialogHelper dialog = new DialogHelper(activity);
                    dialog.showAlert(activity.getString(R.string.netease_mpay__delete_guest_photo_confirm), activity.getString(R.string.netease_mpay__confirm_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the whole store for this instance, not just the entry.
                            GuestAccountCache.this.clear();
                        }
                    }, activity.getString(R.string.netease_mpay__cancel), null, false);

                }
            }, 1000L);
        }
    }

    @Override
    protected Model create() {
        return readFromProvider();
    }
}
