/*
 * Bridges cached account entries and Record objects. loadPending reads entries from CacheStore and
 * keeps those whose game type the current AccountStore settings allow. It then drops any whose
 * userId is already in RecordStore, and toRecords turns the survivors into Records. saveRecord
 * goes the other way: it maps an account response to an entry, removes its phone number from
 * RecordStore and writes the entry to CacheStore. Two one-character game-type codes from decode
 * stand for account types 7 and 1.
 */
package com.netease.mpay.d.c.accountcache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.TextHelper;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.AccountStore;
import com.netease.mpay.widget.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordManager {
    private static short[] table = new short[]{3351, 1351, 5642, 5681, 5688, 5675, 5692, 5653, 5686, 5694, 5680,
            5687, 5731, 5753, 5694, 5692, 5677, 5653, 5686, 5694, 5680,
            5687, 5648, 5687, 5695, 5686, 5674, 5731, 5753, 1708, 946, 9734, 9789, 9780,
            9767, 9776, 9753, 9786, 9778, 9788, 9787, 9839, 9845, 9779, 9788, 9767,
            9766, 9761, 9747, 9788, 9785, 9761, 9776, 9767, 9753, 9786, 9778, 9788,
            9787, 9753, 9788, 9766, 9761, 9839, 9845, 6929, 7518};private static Record toRecord(RecordEntry entry) {
        // Maps the two known game-type codes to account types 7 and 1 and returns null for any
        // other code, which toRecords skips. A null gameType throws NullPointerException. The
        // session token becomes the Record title, deviceId becomes extraText, the record is
        // flagged, and serverId is not carried over.
        AccountResponse2 account = new AccountResponse2();
        account.phone = entry.userId;
        String gameType = entry.gameType;
        if (gameType.equals(decode(0, 1, 3360))) {
            account.type = 7;
        } else if (gameType.equals(decode(1, 2, 1398))) {
            account.type = 1;
        } else {
            return null;
        }
        account.specialText = entry.displayName;
        account.needCaptcha = false;
        Record r = new Record(account, false, false);
        r.flagged = true;
        r.extraText = entry.deviceId;
        r.setTitle(entry.sessionToken);
        return r;
    }

    public static List<RecordEntry> loadPending(Context context, String instanceId) {
        AccountStore accountStore = AccountStore.load(context, instanceId);
        boolean mobile = accountStore.getAccount(1).enabled;
        boolean jwt = accountStore.getAccount(7).enabled;
        boolean capJWT = accountStore.getAccountInfo(7).allowAll;

        CacheStore cacheStore = new CacheStore(context);
        // When load() returns non-null it is called a second time to read entries; a null result
        // gives an empty list.
        List<RecordEntry> records = cacheStore.load() == null ? new ArrayList<RecordEntry>() : cacheStore.load().entries;
        Logger.log((decode(2, 29, 5721)) + records.toString());
        List<RecordEntry> pending = new ArrayList<>();
        for (RecordEntry entry : records) {
            String gameType = entry.gameType;
            boolean include;
            if (gameType.equals(decode(29, 30, 1691))) {
                // A type-7 entry needs that type enabled, plus either an empty first part from
                // splitName on its session token or allowAll for type 7. For example, jwt true,
                // capJWT false and a non-empty first part excludes it. Type-1 entries follow only
                // the mobile flag, and all other codes are dropped.
                include = (TextUtils.isEmpty(TextHelper.splitName(entry.sessionToken).firstPart) || capJWT) && jwt;
            } else if (gameType.equals(decode(30, 31, 899))) {
                include = mobile;
            } else {
                include = false;
            }
            if (include) {
                pending.add(entry);
            }
        }
        Logger.log((decode(31, 65, 9813)) + pending.toString());

        RecordStore recordStore = new RecordStore(context);
        Set<String> saved = recordStore.loadRecords();
        return excludeSaved(pending, saved);
    }

    /**
     * Keeps the input order and drops an entry only when its userId is exactly a member of saved.
     */
    public static List<RecordEntry> excludeSaved(List<RecordEntry> records, Set<String> saved) {
        List<RecordEntry> entries = new ArrayList<>();
        for (RecordEntry record : records) {
            if (!saved.contains(record.userId)) {
                entries.add(record);
            }
        }
        return entries;
    }

    /**
     * Collects each Record's content into a set, so duplicate contents collapse to one key.
     */
    public static Set<String> savedKeys(List<Record> records) {
        Set<String> metas = new HashSet<>();
        for (Record record : records) {
            metas.add(record.content);
        }
        return metas;
    }

    /**
     * Returns without saving for account types other than 1 and 7. The codes chosen here must
     * decode to the same characters that toRecord and loadPending test. captchaUrl fills the
     * sessionToken slot and the app name fills deviceId. Removing the phone from RecordStore first
     * means the next loadPending no longer excludes this entry.
     */
    public static void saveRecord(Activity activity, String serverId, AccountResponse2 account) {

        String gameType;
        switch (account.type) {
            case 1:
                gameType = (decode(66, 67, 7535));
                break;
            case 7:
                gameType = decode(65, 66, 6950);
                break;
            default:
                return;
        }

        String deviceName = CommonUtils.getAppName(activity);
        RecordEntry entry = new RecordEntry(
                account.phone,
                gameType,
                account.captchaUrl,
                account.specialText,
                serverId,
                deviceName
        );

        RecordStore recordStore = new RecordStore(activity);
        recordStore.remove(account.phone);

        CacheStore cacheStore = new CacheStore(activity);
        cacheStore.putEntry(entry);
    }

    public static List<Record> toRecords(List<RecordEntry> entries) {
        List<Record> records = new ArrayList<>();
        for (RecordEntry entry : entries) {
            Record record = toRecord(entry);
            if (record == null) continue;
            records.add(record);
        }
        return records;
    }

    /**
     * Decodes the slice [i, i2) of table by XORing each entry with i3.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (table[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
