/*
 * Turns a user-center config into an EntryAdapter of rows, deciding each row's icon, title and
 * visibility, and records when a row is applied. buildItemList walks the config entries in order
 * and pairs each with its AccountCache entry by id. It asks getIconResId for a drawable by
 * matching the id against a fixed set of decoded strings. One particular id is visible only when a
 * valid session is stored for userKey, while every other row needs a cache entry that is both
 * active and valid. The adapter's choice listener marks applied entries in memory and in the
 * persisted cache, then forwards every choice to the ItemSelectListener.
 */
package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.AccountCache;
import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.cache.model.ExpiringParams;
import com.netease.mpay.view.widget.EntryAdapter;

import java.util.ArrayList;

public class UserCenterItemBuilder {
    /**
     * Encoded characters that decryptString slices into the ids tested below, in contiguous ranges
     * from 0 to 231.
     */
    private static short[] keyTable = {4474, 4475, 4462, 4465, 4461, 4471, 4458, 2763, 2777, 2761, 2783, 2776, 2803, 2766,
            2757, 2754, 2760, 5939, 5936, 5921, 5933, 5926, 5927, 9876, 9878, 9883, 9872, 9877, 9884, 9894, 9876, 9880,
            9879, 9880, 9886, 9884, 9867, 9931, 6735, 6723, 6731, 6734, 6556, 6554, 6550, 6558, 6552, 6558, 6549, 6543,
            6558, 6537, 5924, 5933, 5936, 5925, 5927, 5942, 5917, 5938, 5923, 5937, 5937, 5941, 5926, 8605, 8598, 8593,
            8603, 8608, 8594, 8592, 8605, 8598, 8595, 8602, 2281, 2287, 2275, 2283, 2257, 2301, 2283, 2300, 2296, 2279,
            2285, 2283, 140, 138, 156, 139, 166, 145, 156, 149, 137, 6148, 6146, 6164, 6147, 6190, 6173, 6174, 6166,
            6168, 6175, 6190, 6172, 6160, 6175, 6160, 6166, 6164, 447, 444, 420, 404, 440, 447, 430, 443, 404, 445, 430,
            441, 418, 429, 418, 424, 426, 447, 418, 420, 421, 3182, 3180, 3191, 3176, 3199, 3197, 3175, 3137, 3199,
            3193, 3180, 3195, 3195, 3187, 3195, 3184, 3178, 9296, 9290, 9284, 9293, 9340, 9294, 9282, 9293, 9282, 9284,
            9286, 973, 975, 975, 963, 985, 962, 984, 1011, 968, 969, 960, 969, 984, 969, 8437, 8416, 8416, 8433, 8423,
            8416, 6869, 6870, 6878, 6870, 6860, 6861, 5435, 5434, 5425, 5387, 5415, 5408, 5425, 5412, 5387, 5412, 5429,
            5421, 5433, 5425, 5434, 5408, 6017, 6022, 6023, 6059, 6022, 6033, 6037, 6040, 6042, 6037, 6041, 6033, 6486,
            6490, 6482, 6487, 3620, 3638, 3622, 3632, 3639, 3612, 3617, 3626, 3629, 3623};

    // Decodes a slice of the key table, XOR-ing each value with the given key
    private static String decryptString(int start, int end, int xorKey) {
        // Each char is the table value XOR-ed with xorKey; the result's length is end minus start.
        char output[] = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            output[i] = (char) (keyTable[i + start] ^ xorKey);
        }
        return new String(output);
    }

    private Context context;
    private AccountStore accountStore;
    private AppCache itemList;
    private String userKey;
    private String accountId;
    private AccountCache itemStatus;
    /**
     * Passed to EntryAdapter unchanged.
     */
    private int mode;
    private ItemSelectListener itemListener;

    public interface ItemSelectListener {
        void onItemSelected(AppCache.AppEntry item);
    }

    /**
     * Opens its own AccountStore for accountId; userKey then selects the session and the account
     * cache inside it.
     */
    public UserCenterItemBuilder(Context appContext, String accountId, String userKey, AppCache list, AccountCache status, int mode, ItemSelectListener listener) {
        context = appContext;
        this.accountId = accountId;
        accountStore = new AccountStore(appContext, accountId);
        this.mode = mode;
        this.userKey = userKey;
        itemList = list;
        itemStatus = status;
        itemListener = listener;
    }

    /**
     * Tests the id against nineteen decoded strings in order, and the first match wins; an
     * unmatched or null id gets the default icon, since equals on null returns false.
     */
    private int getIconResId(String type, boolean isCustom) {
        if (decryptString(0, 7, 4382).equals(type)) {
            return R.drawable.netease_mpay__img_uc_deposit;
        } else if (decryptString(7, 17, 2732).equals(type)) {
            return R.drawable.netease_mpay__img_uc_guest_bind;
        } else if (decryptString(17, 23, 5954).equals(type)) {
            return R.drawable.netease_mpay__img_uc_qrcode;
        } else if (decryptString(23, 38, 9977).equals(type)) {
            return R.drawable.netease_mpay__img_uc_mobile_manager2;
        } else if (decryptString(38, 42, 6690).equals(type)) {
            return R.drawable.netease_mpay__img_uc_mail;
        } else if (decryptString(42, 52, 6651).equals(type)) {
            return R.drawable.netease_mpay__img_uc_gamecenter;
        } else if (decryptString(52, 65, 5954).equals(type)) {
            return R.drawable.netease_mpay__img_uc_forget_passwd;
        } else if (decryptString(65, 76, 8703).equals(type)) {
            return R.drawable.netease_mpay__img_uc_bind_mobile;
        } else if (decryptString(76, 88, 2190).equals(type)) {
            return R.drawable.netease_mpay__img_uc_game_service;
        } else if (decryptString(88, 97, 249).equals(type)) {
            return R.drawable.netease_mpay__img_uc_user_help;
        } else if (decryptString(97, 114, 6257).equals(type)) {
            return R.drawable.netease_mpay__img_uc_user_login_manage;
        } else if (decryptString(114, 135, 459).equals(type)) {
            return R.drawable.netease_mpay__img_uc_two_step_verification;
        } else if (decryptString(135, 152, 3102).equals(type)) {
            return R.drawable.netease_mpay__img_uc_privacy_agreement;
        } else if (decryptString(152, 163, 9251).equals(type)) {
            return R.drawable.netease_mpay__img_uc_sign_manage;
        } else if (decryptString(163, 177, 940).equals(type)) {
            return R.drawable.netease_mpay__img_uc_account_delete;
        } else if (decryptString(177, 183, 8340).equals(type)) {
            return R.drawable.netease_mpay__img_uc_attest;
        } else if (decryptString(183, 189, 6841).equals(type)) {
            return R.drawable.netease_mpay__ic_usercenter_exit;
        } else if (decryptString(189, 205, 5460).equals(type)) {
            return R.drawable.netease_mpay__img_uc_one_step_payment;
        } else if (decryptString(205, 217, 6132).equals(type)) {
            return R.drawable.netease_mpay__img_uc_urs_realname;
        } else {
            return R.drawable.netease_mpay__img_uc_defaulticon;
        }
    }

    public EntryAdapter buildItemList() {
        ArrayList<EntryAdapter.Item> list = new ArrayList<>();
        for (AppCache.AppEntry it : itemList.entries) {
            // A null entry means no cached state, which leaves the row hidden unless it is the
            // session-gated id.
            AccountCache.CacheEntry itemCache = itemStatus.getEntry(it.id);
            // Any type other than BUILTIN counts as custom, including a null type.
            boolean isCustom = !AppCache.EntryType.BUILTIN.equals(it.type);
            String id = it.id;
            boolean visible = false;
            // The id decoded from entries 217–221 depends on a valid stored session (the last
            // checked login, which SessionMonitor keeps) of this account rather than on the cache
            // entry.
            if (decryptString(217, 221, 6459).equals(id)) {
                ExpiringParams session = accountStore.sessionStore().loadRecord();
                visible = session != null && TextUtils.equals(userKey, session.uid) && !session.isExpired();
            } else {
                visible = itemCache != null && itemCache.active && itemCache.valid;
            }
            String title;
            // The id decoded from entries 221–231 shows the localized bind_account string instead
            // of the config title.
            if (decryptString(221, 231, 3651).equals(id)) {
                title = context.getString(R.string.netease_mpay__bind_account);
            } else {
                title = it.title;
            }
            // Each item keeps its config entry, so the choice listener gets back the same object.
            list.add(new EntryAdapter.Item(new EntryAdapter.EntryInfo(title, isCustom, it.description, it.link, getIconResId(it.id, isCustom), visible, null, it.tag), it));
        }

        return new EntryAdapter(context, accountId, mode, list, new EntryAdapter.ChoiceListener<AppCache.AppEntry>() {
            @Override
            public void onChoice(boolean apply, AppCache.AppEntry item) {
                // When applied, the in-memory entry is disabled for this id, as is a fresh copy of
                // the cache that is loaded and saved under userKey.
                if (apply) {
                    AccountCache.CacheEntry cacheEntry = itemStatus.getEntry(item.id);
                    if (cacheEntry != null) {
                        itemStatus.disableEntry(item.id);
                    }
                    AccountCache cacheFile = accountStore.getUserCache().loadRecord(userKey);
                    cacheFile.disableEntry(item.id);
                    accountStore.getUserCache().saveRecord(userKey, cacheFile);
                }
                // The listener hears every choice, whether or not it was applied.
                if (itemListener != null) {
                    itemListener.onItemSelected(item);
                }
            }
        });
    }
}
