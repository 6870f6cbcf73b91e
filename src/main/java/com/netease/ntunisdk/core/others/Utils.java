/*
 * Static helpers for permission checks, package and resource lookups, external storage state and
 * starting activities. isSdCardReady builds on checkSelfPermission, which picks its check by the
 * app's target SDK from getTargetSdkVersion. openBrowser builds an intent with a decoded action
 * and the URL as data, then hands it to startActivity with resolution checking on. Most methods
 * swallow failures and return false, 0 or a caller-supplied default instead of throwing.
 */
package com.netease.ntunisdk.core.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.netease.ntunisdk.core.logs.LoggingCore;

public class Utils {

	private static short[] encoded = {30136, 30143, 30122, 30143, 30142, 30136, 30100, 30121, 30122, 30137, 30100, 30115,
			30126, 30114, 30124, 30115, 30143, 19571, 19582, 19578, 19570, 19577, 21167, 21152, 21162, 21180, 21153,
			21159, 21162, 8185, 8182, 8188, 8170, 8183, 8177, 8188, 8118, 8168, 8189, 8170, 8181, 8177, 8171, 8171,
			8177, 8183, 8182, 8118, 8143, 8138, 8145, 8140, 8157, 8135, 8157, 8128, 8140, 8157, 8138, 8150, 8153, 8148,
			8135, 8139, 8140, 8151, 8138, 8153, 8159, 8157, 4480, 4482, 4504, 4483, 4505, 4488, 4489, -10961, -10976,
			-10966, -10948, -10975, -10969, -10966, -10912, -10969, -10976, -10950, -10965, -10976, -10950, -10912,
			-10961, -10963, -10950, -10969, -10975, -10976, -10912, -10984, -11001, -10997, -10983};

	// Decodes an XOR-masked slice of the encoded table
	private static String decode(int i, int i2, int i3) {
		char[] chars = new char[i2 - i];
		for (int i4 = 0; i4 < i2 - i; i4++) {
			chars[i4] = (char) (encoded[i + i4] ^ i3);
		}
		return new String(chars);
	}

	/**
	 * 检查权限
	 *
	 * @return 如果有返回true，否则返回false
	 */
	public static boolean checkSelfPermission(Context context, String permission) {
		try {

			int targetSdkVersion = Utils.getTargetSdkVersion(context);

			boolean isGranted = false;
			// Apps targeting API 23 or higher use ContextCompat; older targets go through
			// PermissionChecker.
			if (targetSdkVersion >= 23) {
				if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
					isGranted = true;
				}
			} else {
				@SuppressWarnings("deprecation")
				int res = PermissionChecker.checkSelfPermission(context, permission);
				if (res == PermissionChecker.PERMISSION_GRANTED) {
					isGranted = true;
				}
			}
			
			if (isGranted) {
				return true;
			}
		} catch (Throwable t) {
		}

		// A denied permission and any Throwable raised during the check both end here as false.
		return false;
	}
	public static int getStatusBarHeight(Context context, int notFoundHeight) {

        int result = notFoundHeight;
        try {
            // The identifier is looked up by a decoded name, type and package. getIdentifier
            // returns 0 when no such resource exists, and the check below turns that into
            // notFoundHeight.
            int resourceId = context.getResources().getIdentifier(decode(0, 17, 30155)
                    , decode(17, 22, 19479), decode(22, 29, 21198));
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                result = notFoundHeight;
            }
        } catch (Throwable t) {
            result = notFoundHeight;
        }

        return result;
    }


	public static int getTargetSdkVersion(Context context) {
		// Stays 0 when the package info cannot be read, so checkSelfPermission then takes the
		// below-23 branch.
		int target = 0;

		try {
			target = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			LoggingCore.logStacktrace(e);

		} catch (Exception e) {
			LoggingCore.logStacktrace(e);
		}

		return target;
	}

    public static boolean isClassInstalled(String className) {
        try {
            // Class.forName throws rather than returning null, and it also runs the class's static
            // initializer; any Throwable, including linkage errors, gives false.
            if (null != Class.forName(className)) {
                return true;
            }
        } catch (Throwable t) {
        }

        return false;
    }

	/**
	 * 判断SD卡是否准备就绪
	 */
	public static boolean isSdCardReady(Context context) {
		// The permission is checked first, so a missing grant returns false without reading the
		// storage state. The state must then equal the decoded value exactly.
		if (checkSelfPermission(context, decode(29, 70, 8088))) {
			String state = Environment.getExternalStorageState();
			if (decode(70, 77, 4589).equals(state)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 打开一个浏览器
	 *
	 * @return 如果系统有安装Browser则返回true，否则返回false
	 */
	public static boolean openBrowser(Activity context, String url) {
		Intent intent = new Intent(decode(77, 103, -10930));
		try {
			intent.setData(Uri.parse(url));
			// Resolution is checked, so a device with no matching activity yields false instead of
			// an exception. A null url is caught and logged, which also gives false.
			return startActivity(context, intent, true);
		} catch (NullPointerException e) {
			LoggingCore.logStacktrace(e);
		} catch (Exception e) {
			LoggingCore.logStacktrace(e);
		}
		return false;
	}

	/**
	 * 启动Activity
	 *
	 * @param checkResolvable true: 会在连接系统强制检查是否设置了Intent-filter, 未设置则返回false<br>
	 *                        false: 直接调用startActivity()<br>
	 *
	 * @return 返回true为可以启动
	 */
	public static boolean startActivity(Context context, Intent intent, boolean checkResolvable) {
		if (null != context && null != intent) {
			PackageManager manager = context.getPackageManager();
			// MATCH_DEFAULT_ONLY limits matches to activities that accept the default category,
			// which startActivity needs for implicit intents.
			if (checkResolvable && null == manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
				return false;
			}
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LoggingCore.logStacktrace(e);
				return false;
			} catch (Exception e) {
				LoggingCore.logStacktrace(e);
				return false;
			}

			// true means the start call returned without throwing, not that the activity is shown.
			return true;
		}
		return false;
	}

}
