/*
 * Answers whether a set of runtime permissions is granted, and forwards permission requests to
 * ActivityCompat. Each permission is first looked up in a table of minimum SDK levels, and below
 * that level it counts as granted without a check. Otherwise the grant is checked through
 * PermissionChecker, or, on API 23 and up for one manufacturer matched by name, through the app-op
 * state plus the grant. Table keys and the manufacturer name come from decode over the shared
 * encoded array.
 */
package com.netease.epay.brick.picpick.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

/**
 * Permission Utils
 */
public final class PermissionUtils {
	private static short[] encoded={3802,3798,3796,3735,3800,3799,3805,3787,3798,3792,3805,3735,3791,3798,3792,3802,3804,3796,3800,3792,3797,3735,3785,3804,3787,3796,3792,3786,3786,3792,3798,3799,3735,3832,3837,3837,3814,3823,3830,3824,3834,3836,3828,3832,3824,3829,5898,5893,5903,5913,5892,5890,5903,5957,5915,5902,5913,5894,5890,5912,5912,5890,5892,5893,5957,5929,5924,5935,5938,5940,5944,5934,5925,5944,5924,5945,5944,612,619,609,631,618,620,609,555,629,608,631,616,620,630,630,620,618,619,555,599,576,580,577,602,582,580,585,585,602,585,586,578,195,204,198,208,205,203,198,140,210,199,208,207,203,209,209,203,205,204,140,240,231,227,230,253,231,250,246,231,240,236,227,238,253,241,246,237,240,227,229,231,11825,11838,11828,11810,11839,11833,11828,11902,11808,11829,11810,11837,11833,11811,11811,11833,11839,11838,11902,11781,11779,11797,11791,11779,11801,11776,895,880,890,876,881,887,890,816,878,891,876,883,887,877,877,887,881,880,816,841,844,855,842,859,833,861,863,850,850,833,850,849,857,6511,6496,6506,6524,6497,6503,6506,6432,6526,6507,6524,6499,6503,6525,6525,6503,6497,6496,6432,6493,6487,6493,6490,6475,6467,6481,6479,6466,6475,6492,6490,6481,6489,6471,6464,6474,6465,6489,589,578,584,606,579,581,584,514,604,585,606,577,581,607,607,581,579,578,514,635,638,613,632,617,627,639,617,632,632,613,610,619,639,3864,3881,3873,3887,3885,3881};

	/**
	 * Maps a permission name to the SDK level from which it is checked; permissions absent from
	 * the map are always checked.
	 */
	private static final SimpleArrayMap<String, Integer> minSdkByPermission = new SimpleArrayMap<>(8);
	static {
		minSdkByPermission.put(decode(0, 46, 3769),14);
		minSdkByPermission.put(decode(46, 77, 5995),20);
		minSdkByPermission.put(decode(77, 109, 517),16);
		minSdkByPermission.put(decode(109, 149, 162),16);
		minSdkByPermission.put(decode(149, 175, 11856),9);
		minSdkByPermission.put(decode(175, 208, 798),16);
		minSdkByPermission.put(decode(208, 246, 6414),23);
		minSdkByPermission.put(decode(246, 279, 556),23);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}
	
	private static boolean checkPermissionCompat(Context context, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A case-insensitive match against Build.MANUFACTURER sends these devices to the
			// app-op check.
			if (decode(279, 285, 3904).equalsIgnoreCase(Build.MANUFACTURER)) {
				return isOpAllowed(context, permission);
			}
		}

		// A RuntimeException from the checker is reported as not granted rather than thrown.
		try {
			return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (RuntimeException e) {
			return false;
		}
	}
	
	public static boolean hasPermissions(Context context, String... permissions) {
		// Stops at the first required permission that fails; an empty argument list returns true.
		for (String permission : permissions) {
			if (isPermissionRequired(permission)) {
				if (!checkPermissionCompat(context, permission)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	private static boolean isPermissionRequired(String permissions) {
		Integer minSdkVersion = minSdkByPermission.get(permissions);
		// E.g. a permission mapped to 23 on a device at SDK 22 is not required, so hasPermissions
		// skips it.
		return minSdkVersion == null || Build.VERSION.SDK_INT >= minSdkVersion;
	}
	
	private static boolean isOpAllowed(Context context, String permission) {
		String op = AppOpsManagerCompat.permissionToOp(permission);
		// Permissions with no app-op counterpart count as allowed here, without a grant check.
		if (op == null) {
			return true;
		}
		
		// Both must hold: noteOp reports MODE_ALLOWED for this app's uid and package, and the
		// permission itself is granted.
		return AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED
		       && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
	}

	private static String decode(int start,int end,int key){
		char[] result = new char[end-start];for (int i = 0; i < end-start; i++){result[i] = (char)(encoded[start+i]^key);}return new String(result);
	}
}
