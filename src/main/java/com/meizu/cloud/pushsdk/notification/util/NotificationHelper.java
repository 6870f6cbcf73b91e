/*
 * Changes notifications through reflection and the system notification service, and keeps an
 * in-memory registry of notification ids grouped by tag. The static initializer resolves three
 * Field handles once, and setPendingIntent and setExtraFlag do nothing when their handle is null.
 * addNotificationId, removeNotificationId and the cancel methods all share notificationIdsByTag,
 * so a tag can later be cancelled as a group. getRingtoneUri fills a lower-cased name-to-Uri cache
 * on first use, and unregisterAlias links PackageUtils alias bookkeeping to the registry under
 * lock.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    /**
     * decode reads fixed [start, end) slices of this table, each with its own XOR key. The slices
     * serve as class names, field names, service names and log text, so editing the array shifts
     * every later offset.
     */
    private static short[] encodedChars = new short[]{3419, 3440, 3418, 3407, 3419, 3411, 3448, 3417, 3394, 3423, 3408,
            3423, 3413, 3415, 3394, 3423, 3417, 3416, 4749, 4738, 4744, 4766, 4739, 4741, 4744, 4802, 4749, 4764, 4764, 4802, 4770, 4739,
            4760, 4741, 4746, 4741, 4751, 4749, 4760, 4741, 4739, 4738, 4777, 4756, 4760, 6152, 6159, 6165, 6148, 6163, 6159, 6144, 6157,
            6176, 6161, 6161, 11560, 11583, 11562, 11574, 11555, 11539, 11572, 11566, 11583, 11572, 11566, 2669, 2666, 2669, 2672, 2596,
            2634, 2667, 2672, 2669, 2658, 2669, 2663, 2661, 2672, 2669, 2667, 2666, 2641, 2672, 2669, 2664, 2679, 2596, 2657,
            2678, 2678, 2667, 2678, 2596, 4527, 4494, 4501, 4488, 4487, 4488, 4482, 4480, 4501, 4488, 4494, 4495, 4532, 4501, 4488, 4493,
            4498, 1620, 1602, 1619, 1653, 1602, 1623, 1611, 1630, 1646, 1609, 1619, 1602, 1609, 1619, 1543, 1602, 1621, 1621, 1608, 1621,
            1543, 2199, 2230, 2221, 2224, 2239, 2224, 2234, 2232, 2221, 2224, 2230, 2231, 2188, 2221, 2224, 2229, 2218, 3099, 3085, 3100,
            3105, 3078, 3100, 3085, 3098, 3078, 3081, 3076, 3113, 3096, 3096, 3144, 3085, 3098, 3098, 3079, 3098, 3144, 1163, 1194, 1201,
            1196, 1187, 1196, 1190, 1188, 1201, 1196, 1194, 1195, 1168, 1201, 1196, 1193, 1206, 7681, 7680, 7707, 7686, 7689, 7686, 7692, 7694,
            7707, 7686, 7680, 7681, 3568, 3569, 3562, 3575, 3576, 3575, 3581, 3583, 3562, 3575, 3569, 3568, 927, 912, 921, 925, 910, 988,
            914, 915, 904, 917, 922, 901, 949, 920, 988, 2006, 1944, 1945, 1922, 1951, 1936, 1951, 1941, 1943, 1922, 1951, 1945, 1944, 5158, 5127, 5148,
            5121, 5134, 5121, 5131, 5129, 5148, 5121, 5127, 5126, 5181, 5148, 5121, 5124, 5147, 5614, 5615, 5620, 5609, 5606, 5609, 5603, 5601, 5620, 5609, 5615, 5614, 2410,
            2405, 2412, 2408, 2427, 2345, 2410, 2405, 2412, 2408, 2427, 2375, 2406, 2429, 2400, 2415, 2400, 2410, 2408, 2429, 2400, 2406, 2407, 2345, 2407, 2406, 2429, 2400, 2415, 2416, 2368, 2413, 2345, 7723, 7690,
            7697, 7692, 7683, 7692, 7686, 7684, 7697, 7692, 7690, 7691, 7728, 7697, 7692, 7689, 7702, 1404, 1373, 1350, 1371, 1364, 1371, 1361, 1363, 1350, 1371, 1373, 1372, 1383, 1350, 1371, 1374,
            1345, 3190, 3169, 3177, 3179, 3186, 3169, 3146, 3179, 3184, 3181, 3170, 3197, 3151, 3169, 3197, 3108, 37, 107, 106, 113, 108, 99, 124, 76, 97, 37, 5618, 5587, 5576, 5589,
            5594, 5589, 5599, 5597, 5576, 5589, 5587, 5586, 5609, 5576, 5589, 5584, 5583, 1299, 1297, 1280, 1364, 1286, 1309, 1306, 1299, 1280, 1307, 1306, 1297, 1364, 1309, 1306,
            1298, 1307, 1364, 1297, 1286, 1286, 1307, 1286, 1368, 1364, 1691, 1692, 1671, 1690, 1677, 1736, 1670, 1671, 1692, 1665, 1678, 1681, 1697, 1676, 1736, 8382, 8351, 8324,
            8345, 8342, 8345, 8339, 8337, 8324, 8345, 8351, 8350, 8357, 8324, 8345, 8348, 8323, 6726, 6737, 6745, 6747, 6722, 6737, 6676, 6746, 6747, 6720, 6749, 6738, 6733, 6781,
            6736, 6676, 4690, 4723, 4712, 4725, 4730, 4725, 4735, 4733, 4712, 4725, 4723, 4722, 4681, 4712, 4725, 4720, 4719};

    /**
     * Only unregisterAlias synchronizes on this object; the other registry methods do not take it.
     */
    private static final Object lock = new Object();
    /**
     * Ids are kept as decimal strings, so cancelNotificationsByTag parses them back with
     * Integer.parseInt. The inner sets are created in addNotificationId.
     */
    private static final Map<String, Set<String>> notificationIdsByTag = new ConcurrentHashMap();
    /**
     * The three Field handles are set once in the static block and stay null if their lookup
     * fails.
     */
    private static Field notificationExtraField;
    private static Field extraFlagField;
    private static Field pendingIntentField;
    private static volatile Map<String, Uri> ringtoneUris;

    static {
        // The lookups run in order, and an exception stops the remaining ones. For example, if the
        // class lookup fails, notificationExtraField is set while extraFlagField and
        // pendingIntentField stay null.
        try {
            notificationExtraField = Notification.class.getDeclaredField(decode(0, 18, 3382));
            extraFlagField = Class.forName(decode(18, 45, 4844)).getDeclaredField(decode(45, 56, 6241));
            // setAccessible lets set() write non-public fields. Without it, set throws
            // IllegalAccessException, which the setters only log.
            extraFlagField.setAccessible(true);
            pendingIntentField = Notification.class.getDeclaredField(decode(56, 67, 11610));
            pendingIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            DebugLogger.e(decode(96, 113, 4577), decode(67, 96, 2564) + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int noise) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ noise);
        }
        return new String(chars);
    }

    /**
     * The PendingIntent is written straight into the Notification field found by reflection. If
     * that field could not be resolved, nothing happens.
     */
    public static void setPendingIntent(Notification notification, PendingIntent pendingIntent) {
        if (pendingIntentField != null) {
            try {
                pendingIntentField.set(notification, pendingIntent);
            } catch (IllegalAccessException e) {
                DebugLogger.e(decode(134, 151, 2265), decode(113, 134, 1575) + e.getMessage());
            }
        }
    }

    /**
     * The object held in notificationExtraField is read from the notification, and a boxed Integer
     * is written into its extraFlagField: true becomes 1 and false becomes 0.
     */
    public static void setExtraFlag(Notification notification, boolean value) {
        if (notificationExtraField != null && extraFlagField != null) {
            try {
                Object extra = notificationExtraField.get(notification);
                extraFlagField.set(extra, Integer.valueOf(value ? 1 : 0));
            } catch (IllegalAccessException e) {
                DebugLogger.e(decode(172, 189, 1221), decode(151, 172, 3176) + e.getMessage());
            }
        }
    }

    public static void cancelAllNotifications(Context context) {
        // cancelAll dismisses every notification this app posted, but notificationIdsByTag keeps
        // its recorded ids.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decode(189, 201, 7791));
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void cancelNotificationsByTag(Context context, String tag) {
        // A missing service or an empty tag makes this a no-op.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decode(201, 213, 3486));
        if (notificationManager != null && !TextUtils.isEmpty(tag)) {
            Set<String> ids = notificationIdsByTag.get(tag);
            if (ids != null) {
                // Each id is cancelled with the untagged cancel(int); it parses back because
                // addNotificationId stored it with String.valueOf(int).
                for (String id : ids) {
                    DebugLogger.i(decode(241, 258, 5224), decode(213, 228, 1020) + id + decode(228, 241, 2038));
                    notificationManager.cancel(Integer.parseInt(id));
                }
                // The set is emptied, but the map entry stays, so later adds for the tag reuse it.
                ids.clear();
            }
        }
    }

    public static void cancelNotification(Context context, String tag, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(decode(258, 270, 5504));
        if (notificationManager != null) {
            DebugLogger.i(decode(303, 320, 7781), decode(270, 303, 2313) + notificationId);
            // The notification is cancelled even when the tag has no registry entry; only the
            // registry removal depends on that entry.
            notificationManager.cancel(notificationId);
            Set<String> ids = notificationIdsByTag.get(tag);
            if (ids != null) {
                ids.remove(String.valueOf(notificationId));
            }
        }
    }

    /**
     * An empty alias returns false with no other effect. Otherwise the alias's id comes from
     * PackageUtils and is dropped from the registry under the packageName tag, without cancelling
     * the notification. The result is whether PackageUtils removed the alias mapping.
     */
    public static boolean unregisterAlias(Context context, String packageName, String alias) {
        boolean result;
        synchronized (lock) {
            if (TextUtils.isEmpty(alias)) {
                result = false;
            } else {
                int notificationId = PackageUtils.getAliasNotificationId(context, packageName, alias);
                DebugLogger.e(decode(320, 337, 1330), decode(337, 353, 3076) + alias + decode(353, 363, 5) + notificationId);
                removeNotificationId(context, packageName, notificationId);
                result = PackageUtils.removeAliasNotificationId(context, packageName, alias);
            }
        }
        return result;
    }

    public static Uri getRingtoneUri(Context context, String ringtoneName) {
        if (context == null || TextUtils.isEmpty(ringtoneName)) {
            return null;
        }
        // 2 is RingtoneManager.TYPE_NOTIFICATION. When no default notification sound is set, the
        // lookup returns null without loading the cache.
        if (RingtoneManager.getActualDefaultRingtoneUri(context, 2) == null) {
            return null;
        }
        // This unsynchronized check avoids locking on every call, and loadRingtoneCache checks
        // again under the class lock. If the cursor comes back null, the cache stays null and the
        // next call retries.
        if (ringtoneUris == null) {
            loadRingtoneCache(context);
        }
        if (ringtoneUris == null || ringtoneUris.size() == 0) {
            return null;
        }
        // The match ignores case because both the stored keys and the query are lower-cased.
        return ringtoneUris.get(ringtoneName.toLowerCase());
    }

    private static synchronized void loadRingtoneCache(Context context) {
        if (ringtoneUris == null) {
            Cursor cursor = null;
            try {
                RingtoneManager ringtoneManager = new RingtoneManager(context);
                // The cursor then lists notification sounds. Its columns 0, 1 and 2 are
                // RingtoneManager's row id, title and base URI.
                ringtoneManager.setType(2);
                cursor = ringtoneManager.getCursor();
                if (cursor != null) {
                    Map<String, Uri> uris = new HashMap(cursor.getCount());
                    boolean moveToFirst = cursor.moveToFirst();
                    while (moveToFirst) {
                        String name = cursor.getString(1);
                        // The row id is appended to the base URI as a final path segment; for
                        // example, id 42 adds "/42".
                        Uri uri = ContentUris.withAppendedId(Uri.parse(cursor.getString(2)), cursor.getLong(0));
                        // Rows with an empty title are skipped. Titles equal apart from case share
                        // one key, so the later row wins.
                        if (!(TextUtils.isEmpty(name) || uri == null)) {
                            uris.put(name.toLowerCase(), uri);
                        }
                        moveToFirst = cursor.moveToNext();
                    }
                    ringtoneUris = uris;
                }
            } catch (Exception e) {
                DebugLogger.e(decode(363, 380, 5564), decode(380, 405, 1396) + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The first id for a tag creates its set, and repeated ids collapse because the set holds each
     * string once.
     */
    public static void addNotificationId(Context context, String tag, int id) {
        Set<String> ids = notificationIdsByTag.get(tag);
        DebugLogger.i(decode(420, 437, 8432), decode(405, 420, 1768) + id);
        if (ids == null) {
            synchronized (notificationIdsByTag) {
                ids = notificationIdsByTag.get(tag);
                if (ids == null) {
                    ids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                    notificationIdsByTag.put(tag, ids);
                }
            }
        }
        ids.add(String.valueOf(id));
    }

    /**
     * Nothing is logged when the tag has no set. Removing an id that is absent from an existing
     * set still logs.
     */
    public static void removeNotificationId(Context context, String tag, int id) {
        Set<String> ids = notificationIdsByTag.get(tag);
        if (ids != null) {
            ids.remove(String.valueOf(id));
            DebugLogger.i(decode(453, 470, 4636), decode(437, 453, 6708) + id);
        }
    }
}
