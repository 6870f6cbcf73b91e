/*
 * Talks to a separately installed app, identified by UU_PACKAGE_NAME, through its content provider
 * and activities. isUUInstalled gates boost and the synchronous checkBoosting. boost resolves a
 * gid, falling back to a provider lookup by this app's package name, and opens a deep link.
 * checkBoosting queries the provider by gid or by package and scans the rows for the boosting
 * state; its asynchronous overload runs that query on a new thread and reports through
 * CheckCallback. navigateDownloadUU opens a store or web page, and isLaunchedFromUU tests an
 * Intent for a marker extra.
 */
package com.netease.uu.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * UU加速SDK，主要功能:
 *
 * <ol>
 * <li>1.检测当前游戏是否在加速</li>
 * <li>2.跳转UU加速游戏列表</li>
 * <li>3.跳转下载UU助手</li>
 * </ol>
 */
public class UUBooster {

    /**
     * 检测当前游戏是否在加速接口的回调接口，请求是在子线程执行的，{@link CheckResult}中返回的数值是当前游戏加速的状态
     */
    public interface CheckCallback {
        /**
         * 回调
         *
         * @param result {@link CheckResult}
         */
        void onCheckBoosting(@CheckResult int result);
    }

    /**
     * Intent中的标识字段，包含该字段表示由UU加速启动，参见{@link UUBooster#isLaunchedFromUU}
     */
    private static final String UU_LAUNCH_HASH = StringConstants.getString(StringConstants.______EAB_C___A_CEBAD__E_______D);

    /**
     * UU助手的包名
     */
    private static final String UU_PACKAGE_NAME = StringConstants.getString(StringConstants.COM_NETEASE_UU);

    /**
     * 查询UU加速接口的ContentProvider地址
     */
    private static final String UU_PROVIDER_URI = StringConstants.getString(StringConstants.CONTENT___COM_NETEASE_UU_SDK_PROVIDER_GAMES);

    /**
     * 跳转UU加速游戏列表接口URL prefix
     */
    private static final String URL_PREFIX = StringConstants.getString(StringConstants.UU_MOBILE___);

    /**
     * 跳转UU加速游戏列表接口URL host
     */
    private static final String SCHEME_HOST = StringConstants.getString(StringConstants.ACCELERATE_GAME);

    /**
     * 通过包名查询的路径
     */
    private static final String PKG_PATH = StringConstants.getString(StringConstants._PKG_);

    /**
     * 通过gid检测是否加速
     */
    private static final String GID_PATH = StringConstants.getString(StringConstants._GID_);

    /**
     * 数据库中游戏包名字段
     */
    private static final String TABLE_COLUMN_PKG = StringConstants.getString(StringConstants.PKG);

    /**
     * 数据库中游戏名称字段
     */
    private static final String TABLE_COLUMN_NAME = StringConstants.getString(StringConstants.NAME);

    /**
     * 数据库中游戏gid字段
     */
    private static final String TABLE_COLUMN_GID = StringConstants.getString(StringConstants.GID);

    /**
     * 数据库中游戏加速状态字段
     */
    private static final String TABLE_COLUMN_STATE = StringConstants.getString(StringConstants.STATE);

    /**
     * 游戏加速中的状态值
     */
    private static final String STATE_BOOSTING = StringConstants.getString(StringConstants.BOOSTING);

    /**
     * 在GooglePlay上UU助手的详情页面链接地址
     */
    private static final String GP_URL = StringConstants.getString(StringConstants.HTTPS___PLAY_GOOGLE_COM_STORE_APPS_DETAILS_ID_);

    /**
     * 各应用商店中UU助手的详情页面链接地址Uri Scheme
     */
    private static final String MARKET_SCHEME = StringConstants.getString(StringConstants.MARKET___DETAILS_ID_);

    /**
     * 用于打开GooglePlay的包名
     */
    private static final String VENDING_PACKAGE_NAME = StringConstants.getString(StringConstants.COM_ANDROID_VENDING);

    private static final String LAUNCH_PACKAGE = StringConstants.getString(StringConstants.LAUNCH_PACKAGE);

    /**
     * UU官网下载链接地址
     */
    private static final String OFFICIAL_SITE = StringConstants.getString(StringConstants.HTTPS___UU_____COM);

    /**
     * 跳转UU加速包管理下载页面的场景
     */
    @IntDef({DownloadScene.OFFICIAL_SITE, DownloadScene.CURRENT_CHANNEL, DownloadScene.GOOGLE_PLAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadScene {
        int OFFICIAL_SITE = 0;
        int CURRENT_CHANNEL = 1;
        int GOOGLE_PLAY = 2;
    }

    /**
     * 检测当前游戏是否在加速的结果值
     */
    @IntDef({CheckResult.CHECK_RESULT_BOOSTING, CheckResult.CHECK_RESULT_NOT_BOOSTING, CheckResult.CHECK_RESULT_NOT_SUPPORTED, CheckResult.CHECK_RESULT_UNKNOWN_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckResult {
        /**
         * 当前游戏正在进行UU加速
         */
        int CHECK_RESULT_BOOSTING = 0;

        /**
         * 当前游戏未进行UU加速，如果要跳转UU加速，请查看{@link UUBooster#boost}
         */
        int CHECK_RESULT_NOT_BOOSTING = 1;

        /**
         * 用户暂未安装UU或UU当前版本不支持SDK
         */
        int CHECK_RESULT_NOT_SUPPORTED = 2;

        /**
         * 未知错误
         */
        int CHECK_RESULT_UNKNOWN_ERROR = 99;
    }

    /**
     * 调用此方法，可通过UU助手进行加速游戏
     * <p>gid为空时，会根据当前游戏的包名查询gid</p>
     *
     * @param activity       当前Activity
     * @param gid            当前游戏的gid
     *
     * @return 如果设备没有安装UU助手或者查询不到gid将返回false；跳转失败返回为false；成功返回为true
     */
    public static boolean boost(@NonNull Activity activity, @NonNull String gid) {

        // Checked before any gid lookup, so a missing app returns false without touching the
        // provider.
        if (!isUUInstalled(activity)) {
            return false;
        }

        String targetGid = gid;

        // TextUtils.isEmpty treats null and "" alike, so either one falls back to looking up the
        // gid by package name.
        if (TextUtils.isEmpty(targetGid)) {
            targetGid = gidFromPackageName(activity);
        }

        if (TextUtils.isEmpty(targetGid)) {
            return false;
        }

        // The action string comes from encodedChars slice 0 to 26.
        Intent intent = new Intent(decodeString(0, 26, 14269));
        // The link is URL_PREFIX followed by SCHEME_HOST, with the gid appended as a query
        // parameter whose key is TABLE_COLUMN_GID, the same name the provider uses for its gid
        // column.
        Uri uri = Uri.parse(URL_PREFIX + SCHEME_HOST).buildUpon()
                .appendQueryParameter(TABLE_COLUMN_GID, targetGid)
                .build();
        intent.setData(uri);
        // Limiting the Intent to UU_PACKAGE_NAME keeps other apps that handle the same link from
        // receiving it.
        intent.setPackage(UU_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = activity.getPackageManager();
        // Resolving first avoids the ActivityNotFoundException that startActivity throws when no
        // matching activity exists, turning that case into false.
        if (pm.resolveActivity(intent, 0) != null) {
            activity.startActivity(intent);
            return true;
        }
        return false;
    }


    /**
     * 根据游戏的包名查询gid
     *
     * @param context
     * @return gid值
     */
    @Nullable
    private static String gidFromPackageName(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The query Uri is UU_PROVIDER_URI + PKG_PATH + this app's package name, the same form
            // checkBoosting uses when gid is empty.
            Uri uri = Uri.parse(UU_PROVIDER_URI + PKG_PATH + context.getPackageName());
            String[] projection = new String[]{TABLE_COLUMN_GID, TABLE_COLUMN_PKG};
            // try-with-resources closes the cursor on every path, including the early return of
            // the gid.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // Only the first row is read. A missing gid column throws from
                        // getColumnIndexOrThrow, and the outer catch turns that into null, as it
                        // does for an absent provider or a refused query.
                        return cursor.getString(cursor.getColumnIndexOrThrow(TABLE_COLUMN_GID));
                    }
                }
            }
        } catch (Throwable t) {
            // Nothing to do
        }

        return null;
    }

    /**
     * 检验当前游戏加速状态，该操作会产生IO请求，在子线程中进行。
     * @param context        当前Context
     * @param gid            当前游戏的gid
     * @param checkCallback  加速状态检测回调
     * @param callbackHandler 加速状态检测回调所在的线程，如果为null则回调发生在检测所用的子线程中
     */
    public static void checkBoosting(@NonNull Context context, @NonNull String gid,
                                     @NonNull CheckCallback checkCallback, @Nullable Handler callbackHandler) {

        // Each call starts its own thread, named from encodedChars slice 26 to 43, which runs the
        // synchronous overload.
        new Thread(() -> {
            final int checkResult = checkBoosting(context, gid);
            if (checkCallback != null) {
                // With a Handler the callback is posted to that Handler's thread; otherwise it
                // runs on the worker thread itself.
                if (callbackHandler != null) {
                    callbackHandler.post(() -> checkCallback.onCheckBoosting(checkResult));
                } else {
                    checkCallback.onCheckBoosting(checkResult);
                }
            }
        }, decodeString(26, 43, 30290)).start();
    }

    /**
     * 根据gid检查当前游戏加速状态，gid为空时根据包名检查。该操作会产生IO请求，请务必
     * 放到一个子线程中运行。
     * @param context Context
     * @param gid     当前游戏的gid
     * @return CheckResult，根据常量定义来识别结果
     */
    @CheckResult
    public static int checkBoosting(@NonNull Context context, @NonNull String gid) {
        // NOT_SUPPORTED covers two cases: the app being absent, and an installed version that
        // exposes no provider with the authority of UU_PROVIDER_URI.
        if (!isUUInstalled(context)) {
            return CheckResult.CHECK_RESULT_NOT_SUPPORTED;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // If getPackageManager returns null, the provider check is skipped and the query is
            // attempted directly.
            if (packageManager != null) {
                Uri provider = Uri.parse(UU_PROVIDER_URI);
                ProviderInfo info = packageManager.resolveContentProvider(provider.getAuthority(), 0);
                if (info == null) {
                    return CheckResult.CHECK_RESULT_NOT_SUPPORTED;
                }
            }
        }
        String uriString;
        // A non-empty gid selects the GID_PATH query; a null or empty gid queries by this app's
        // package name instead.
        if (!TextUtils.isEmpty(gid)) {
            uriString = UU_PROVIDER_URI + GID_PATH + gid;
        } else {
            uriString = UU_PROVIDER_URI + PKG_PATH + context.getPackageName();
        }

        // check game whether be boosting by query data
        Uri uri = Uri.parse(uriString);
        String[] projection = new String[]{TABLE_COLUMN_NAME, TABLE_COLUMN_GID, TABLE_COLUMN_PKG, TABLE_COLUMN_STATE};

        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor or zero rows is reported as NOT_BOOSTING, not as an error.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // check game whether be boosting by package name or gid
                    do {
                        cursor.getString(cursor.getColumnIndexOrThrow(TABLE_COLUMN_NAME));
                        String gidTmp = cursor.getString(cursor.getColumnIndexOrThrow(TABLE_COLUMN_GID));
                        String pkgTmp = cursor.getString(cursor.getColumnIndexOrThrow(TABLE_COLUMN_PKG));
                        String stateTmp = cursor.getString(cursor.getColumnIndexOrThrow(TABLE_COLUMN_STATE));

                        // Rows are matched on the same key used to build the query, and a row
                        // counts only if its state equals STATE_BOOSTING. For gid "123", a row
                        // with gid "123" and any other state lets the scan continue.
                        if (TextUtils.isEmpty(gid)) {
                            if (context.getPackageName().equals(pkgTmp) && STATE_BOOSTING.equals(stateTmp)) {
                                return CheckResult.CHECK_RESULT_BOOSTING;
                            }
                        } else {
                            if (gid.equals(gidTmp) && STATE_BOOSTING.equals(stateTmp)) {
                                return CheckResult.CHECK_RESULT_BOOSTING;
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }

            // Reached when no row matched, so a game the provider knows but is not boosting gives
            // NOT_BOOSTING.
            return CheckResult.CHECK_RESULT_NOT_BOOSTING;
        } catch (Throwable t) {
            // Nothing to do
        }

        // Only reached when the query or cursor access throws, for example on a missing column or
        // a provider security failure.
        return CheckResult.CHECK_RESULT_UNKNOWN_ERROR;
    }


    /**
     * 检查更新或下载UU助手
     * @param activity     当前Activity
     * @param downloadScene        跳转UU助手包管理页面的场景值
     * @return 如果成功启动跳转，则返回为True，失败则返回为False
     */
    public static boolean navigateDownloadUU(@NonNull Activity activity, @DownloadScene int downloadScene) {
        if (activity == null) {
            return false;
        }

        // The action string comes from encodedChars slice 43 to 69. A scene value outside the
        // three constants sets no data, leaving just the action to resolve.
        Intent uuIntent = new Intent(decodeString(43, 69, -9820));
        if (downloadScene == DownloadScene.GOOGLE_PLAY) {
            // GP_URL is followed by the package name, and setPackage limits handling to
            // VENDING_PACKAGE_NAME.
            uuIntent.setData(Uri.parse(GP_URL + UU_PACKAGE_NAME));
            uuIntent.setPackage(VENDING_PACKAGE_NAME);
        } else if (downloadScene == DownloadScene.CURRENT_CHANNEL) {
            // No package is set here, so any installed app that handles MARKET_SCHEME links may
            // open it.
            uuIntent.setData(Uri.parse(MARKET_SCHEME + UU_PACKAGE_NAME));
        } else if (downloadScene == DownloadScene.OFFICIAL_SITE) {
            uuIntent.setData(Uri.parse(OFFICIAL_SITE));
        }

        PackageManager pm = activity.getPackageManager();
        // As in boost, resolving first turns a missing handler into false instead of an exception.
        if (pm.resolveActivity(uuIntent, 0) != null) {
            activity.startActivity(uuIntent);
            return true;
        }

        return false;
    }

    /**
     * UU助手是否已安装
     * @param context Context
     * @return True表示安装，False表示未安装
     */
    public static boolean isUUInstalled(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; the
            // returned info itself is not needed.
            context.getPackageManager().getPackageInfo(UU_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 通过查询携带的Intent中是否包含 {@link #UU_LAUNCH_HASH} 字段，判断是否由UU加速启动
     *
     * @param intent intent
     * @return 如果Intent中包含 {@link #UU_LAUNCH_HASH} ，则为true，否则为false
     */
    public static boolean isLaunchedFromUU(Intent intent) {
        // Only the presence of the extra is tested, not its value or type.
        return intent != null && intent.hasExtra(UU_LAUNCH_HASH);
    }

    /**
     * Shared by every decodeString call; the slices 0 to 26, 26 to 43 and 43 to 69 are each
     * decoded with their own XOR key.
     */
    private static short[] encodedChars = {14300, 14291, 14297, 14287, 14290, 14292, 14297, 14227, 14292, 14291, 14281, 14296, 14291, 14281, 14227, 14300, 14302, 14281, 14292, 14290, 14291, 14227, 14315, 14324, 14328, 14314, 30247, 30247, 30221, 30257, 30266, 30263, 30257, 30265, 30221, 30256, 30269, 30269, 30241, 30246, 30267, 30268, 30261, -9787, -9782, -9792, -9770, -9781, -9779, -9792, -9846, -9779, -9782, -9776, -9791, -9782, -9776, -9846, -9787, -9785, -9776, -9779, -9781, -9782, -9846, -9742, -9747, -9759, -9741,};

    /**
     * Each output char is encodedChars[start + i] XOR xor, for i from 0 to end - start - 1.
     */
    private static String decodeString(int start, int end, int xor) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xor);
        return new String(chars);
    }

}
